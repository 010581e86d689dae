/*
 * Circular doubly linked list of ServerRequest around a sentinel head; every walk starts at
 * head.left and follows left links until it reaches head again.
 */
package com.jalmeno.zqzr.ui;

final class UeList {
	ServerRequestLink head;

	UeList() {
		this.head = new UeHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * The iterator starts on the first node, or on head itself when the list is empty.
	 */
	public final UeIter iterator() {
		UeIter iterator = new UeIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * Unlinks every node whose payload is the same object as item (identity, not equals), so an
	 * item added twice is removed twice.
	 */
	public final void remove(ServerRequest item) {
		ServerRequestLink next;
		for (ServerRequestLink node = this.head.left; node != this.head; node = next) {
			// The successor is saved before any unlinking, so the walk can continue past a removed
			// node.
			next = node.left;
			boolean matches = false;
			if (node.payload == item) {
				matches = true;
			}

			if (matches) {
				node.left.right = node.right;
				node.right.left = node.left;
			}
		}

	}
}
