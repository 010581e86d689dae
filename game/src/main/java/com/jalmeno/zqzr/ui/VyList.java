/*
 * Circular list of VyItem nodes around a sentinel head; append adds at the end, and the VyIter
 * from iterator starts at the first node.
 */
package com.jalmeno.zqzr.ui;

final class VyList {
	ChainLinkVy head;

	VyList() {
		this.head = new VyHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final VyIter iterator() {
		VyIter iterator = new VyIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * Returns the new node, which now sits between the previous last node and head.
	 */
	public final ChainLinkVy append(VyItem payload) {
		ChainLinkVy node = new ChainLinkVy();
		ChainLinkVy next = this.head;
		ChainLinkVy previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
}
