/*
 * Circular list of LevelState nodes around a sentinel head, with removal by identity and direct
 * access to the first payload.
 */
package com.jalmeno.zqzr.ui;

final class WaList {
	LevelStateLink head;

	WaList() {
		this.head = new WaHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final WaIter iterator() {
		WaIter iterator = new WaIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * Removes each node whose payload is item itself. next is read first because node.remove()
	 * runs before the walk moves on.
	 */
	public final void remove(LevelState item) {
		LevelStateLink next;
		for (LevelStateLink node = this.head.left; node != this.head; node = next) {
			next = node.left;
			boolean matches = false;
			if (node.payload == item) {
				matches = true;
			}

			if (matches) {
				node.remove();
			}
		}

	}

	/**
	 * There is no empty check: with no elements head.left is head, so this returns the sentinel's
	 * own payload field.
	 */
	public final LevelState first() {
		return this.head.left.payload;
	}
}
