/*
 * Circular doubly linked list of IntRect around a sentinel head: head.left is the first element,
 * and each node's left link leads on until the walk comes back to head.
 */
package com.jalmeno.zqzr.ui;

final class AbaList {
	IntRectLink head;

	AbaList() {
		this.head = new AbaHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Counts positions while walking from head.left, so cost grows with index; a negative index,
	 * or one not below the size, reaches Util.fail and then returns null.
	 */
	public final IntRect getItem(int index) {
		int position = 0;

		for (IntRectLink node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node.payload;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}
}
