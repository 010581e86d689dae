/*
 * Pairs an ItemSlotList with a current ItemSlotLinkNode, both null at first.
 */
package com.jalmeno.zqzr.ui;

final class GlyphHolder {
	ItemSlotList head;
	ItemSlotLinkNode current;

	GlyphHolder() {
		head = (ItemSlotList) null;
		current = (ItemSlotLinkNode) null;
	}
}
