/*
 * Carries one LayoutSlot between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class LayoutSlotLinkNode {
	LayoutSlotLinkNode  left;
	LayoutSlotLinkNode right;
	LayoutSlot payload;

	LayoutSlotLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
