/*
 * Circular list of CounterSet nodes around a sentinel head: append adds at the end, iterator
 * starts at the first node, and clear empties the list.
 */
package com.jalmeno.zqzr.ui;

final class VsList {
	CounterSetLink head;

	VsList() {
		this.head = new VsHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Relinks only head to itself, so later appends build a fresh list. Returns 0.
	 */
	public final int clear() {
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	/**
	 * On an empty list head.right is head, so the new node ends up as both head.left and
	 * head.right.
	 */
	public final CounterSetLink append(CounterSet payload) {
		CounterSetLink node = new CounterSetLink();
		CounterSetLink next = this.head;
		CounterSetLink previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	public final VsIter iterator() {
		VsIter iterator = new VsIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
}
