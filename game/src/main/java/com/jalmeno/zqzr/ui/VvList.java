/*
 * Circular list of ChainLinkVv around a sentinel head; size counts nodes from head.left until the
 * walk returns to head.
 */
package com.jalmeno.zqzr.ui;

final class VvList {
	ChainLinkVv head;

	VvList() {
		this.head = new VvHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final int size() {
		int count = 0;

		for (ChainLinkVv node = this.head.left; node != this.head; node = node.left) {
			++count;
		}

		return count;
	}
}
