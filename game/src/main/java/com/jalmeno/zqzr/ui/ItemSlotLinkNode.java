/*
 * Carries one ItemSlot between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class ItemSlotLinkNode {
	ItemSlotLinkNode left;
	ItemSlotLinkNode right;
	ItemSlot   payload;

	ItemSlotLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
