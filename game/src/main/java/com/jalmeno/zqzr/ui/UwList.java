/*
 * Circular list of ChainLinkUw around a sentinel head, offering clear, a counted size and a UwIter
 * that starts at the first node.
 */
package com.jalmeno.zqzr.ui;

final class UwList {
	ChainLinkUw head;

	UwList() {
		this.head = new UwHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final int clear() {
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	/**
	 * Counts by walking the whole ring, so cost grows with length; an empty list gives 0.
	 */
	public final int size() {
		int count = 0;

		for (ChainLinkUw node = this.head.left; node != this.head; node = node.left) {
			++count;
		}

		return count;
	}

	public final UwIter iterator() {
		UwIter iterator = new UwIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
}
