/*
 * Circular list of ChainLinkUr around a sentinel head; clear empties it by linking head back to
 * itself and always returns 0.
 */
package com.jalmeno.zqzr.ui;

final class UrList {
	ChainLinkUr head;

	UrList() {
		this.head = new UrHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final int clear() {
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}
}
