/*
 * Circular list of SpriteSheet nodes around a sentinel head. append adds at the end (head.right),
 * while peekFirst, isEmpty and iterator all look at head.left, the first node.
 */
package com.jalmeno.zqzr.ui;

final class VaList {
	SpriteSheetLink head;

	VaList() {
		this.head = new VaHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final VaIter iterator() {
		VaIter iterator = new VaIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * The new node goes between the old last node and head and becomes the new head.right.
	 */
	public final SpriteSheetLink append(SpriteSheet payload) {
		SpriteSheetLink node = new SpriteSheetLink();
		SpriteSheetLink next = this.head;
		SpriteSheetLink previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	/**
	 * Returns null rather than the sentinel when the list is empty.
	 */
	public final SpriteSheetLink peekFirst() {
		return this.head.left == this.head ? null : this.head.left;
	}

	public final boolean isEmpty() {
		return this.head.left == this.head;
	}
}
