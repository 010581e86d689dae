/*
 * Circular list of IntPair2 nodes around a sentinel head; append adds at the end, and iterator
 * gives a RuleIterator that starts at the first node.
 */
package com.jalmeno.zqzr.ui;

final class VtList {
	IntPair2Link head;

	VtList() {
		this.head = new VtHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final RuleIterator iterator() {
		RuleIterator iterator = new RuleIterator();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * Insertion order is kept: after appending a and then b, walking left from head gives a, then
	 * b.
	 */
	public final IntPair2Link append(IntPair2 payload) {
		IntPair2Link node = new IntPair2Link();
		IntPair2Link next = this.head;
		IntPair2Link previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
}
