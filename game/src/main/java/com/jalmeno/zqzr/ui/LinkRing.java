package com.jalmeno.zqzr.ui;

/**
 * A RequestQueue's jobs in a ring whose head carries no job; an empty ring's head points at itself.
 */
final class LinkRing {
	RingLink head;

	LinkRing() {
		this.head = new RingLink();
		this.head.prev = this.head;
		this.head.next = this.head;
	}

	/**
	 * Starts at the first link, or at the head when the ring is empty.
	 */
	public final JobIterator iterator() {
		JobIterator iterator = new JobIterator();
		iterator.list = this;
		iterator.cursor = this.head.next;
		return iterator;
	}
}
