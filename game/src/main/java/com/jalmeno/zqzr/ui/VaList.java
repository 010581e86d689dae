package com.jalmeno.zqzr.ui;

final class VaList {
	SelfLinkVa head;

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
	 * Appends at the end and returns the node.
	 */
	public final SelfLinkVa append(SpriteSheet payload) {
		SelfLinkVa node = new SelfLinkVa();
		SelfLinkVa next = this.head;
		SelfLinkVa previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	/**
	 * Unlike reading head.left directly, this gives null instead of the head on an empty list.
	 */
	public final SelfLinkVa peekFirst() {
		return this.head.left == this.head ? null : this.head.left;
	}

	/**
	 * The head linking to itself is the only empty state.
	 */
	public final boolean isEmpty() {
		return this.head.left == this.head;
	}
}
