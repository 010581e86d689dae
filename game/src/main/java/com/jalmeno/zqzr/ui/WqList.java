package com.jalmeno.zqzr.ui;

/**
 * Circular list whose sentinel head links to itself when empty.
 */
final class WqList {
	ChainLinkWq head;

	WqList() {
		this.head = new WqHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
