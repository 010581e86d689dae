/*
 * Circular list of Margins nodes around a sentinel head; iterator starts a VuIter at head.left,
 * the first node.
 */
package com.jalmeno.zqzr.ui;

final class VuList {
	MarginsLink head;

	VuList() {
		this.head = new VuHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final VuIter iterator() {
		VuIter iterator = new VuIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * Links the node in as the new last element, between the old head.right and head, and returns
	 * it.
	 */
	public final MarginsLink append(Margins payload) {
		MarginsLink node = new MarginsLink();
		MarginsLink next = this.head;
		MarginsLink previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
}
