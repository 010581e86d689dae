package com.jalmeno.zqzr.ui;

/**
 * The guild members' logs (Guild/PlayerLog), in a ring whose head carries no step; an empty list's
 * head points at itself.
 */
final class GuideStepList {
	GuideStepLink head;

	GuideStepList() {
		this.head = new GuideStepLink();
		this.head.prev = this.head;
		this.head.next = this.head;
	}

	/**
	 * Starts at the first entry, or at the head when the list is empty.
	 */
	public final RecordIterator iterator() {
		RecordIterator iterator = new RecordIterator();
		iterator.list = this;
		iterator.cursor = this.head.next;
		return iterator;
	}

	/**
	 * Resets the head links only; returns 0.
	 */
	public final int clear() {
		this.head.prev = this.head;
		this.head.next = this.head;
		return 0;
	}

	/**
	 * The number of logs held.
	 */
	public final int size() {
		int count = 0;
		for (GuideStepLink node = this.head.next; node != this.head; node = node.next)
			++count;
		return count;
	}
}
