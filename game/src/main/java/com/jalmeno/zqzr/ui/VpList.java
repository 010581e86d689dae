package com.jalmeno.zqzr.ui;

/**
 * Circular list with a sentinel head; a new list points the head at itself.
 */
final class VpList {
	ChainLinkVp head;

	VpList() {
		this.head = new VpHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
