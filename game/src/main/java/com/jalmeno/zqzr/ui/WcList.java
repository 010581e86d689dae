/*
 * Circular list of BattleUnit nodes around a sentinel head. append adds at the end, remove drops
 * matching units, first reads the front payload and clear empties the list.
 */
package com.jalmeno.zqzr.ui;

final class WcList {
	BattleUnitLink head;

	WcList() {
		this.head = new WcHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final NodeIterator4 iterator() {
		NodeIterator4 iterator = new NodeIterator4();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * The new node becomes head.right and is returned to the caller.
	 */
	public final BattleUnitLink append(BattleUnit payload) {
		BattleUnitLink node = new BattleUnitLink();
		BattleUnitLink next = this.head;
		BattleUnitLink previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}

	/**
	 * Relinks only the sentinel to itself; returns 0.
	 */
	public final int clear() {
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	/**
	 * Every node holding the same object as item is unlinked, so a unit appended twice is removed
	 * twice. The saved next keeps the walk going past an unlinked node.
	 */
	public final void remove(BattleUnit item) {
		BattleUnitLink next;
		for (BattleUnitLink node = this.head.left; node != this.head; node = next) {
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

	/**
	 * On an empty list this reads the sentinel's payload rather than failing.
	 */
	public final BattleUnit first() {
		return this.head.left.payload;
	}
}
