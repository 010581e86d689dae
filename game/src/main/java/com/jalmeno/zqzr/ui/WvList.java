/*
 * Circular list of WvItem nodes around a sentinel head; append adds at the end, and iterator
 * starts a WvIter at the first node.
 */
package com.jalmeno.zqzr.ui;

final class WvList {
	UnlinkableNodeWv head;

	WvList() {
		this.head = new WvHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final WvIter iterator() {
		WvIter iterator = new WvIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * Returns the spliced-in node, now head.right, so the caller holds a handle to it.
	 */
	public final UnlinkableNodeWv append(WvItem payload) {
		UnlinkableNodeWv node = new UnlinkableNodeWv();
		UnlinkableNodeWv next = this.head;
		UnlinkableNodeWv previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
}
