package com.jalmeno.zqzr.ui;

/**
 * The marquee messages the server sent, in a ring whose head carries no message.
 */
final class MarqueeList {
	ListNode head;

	MarqueeList() {
		this.head = new ListNode();
		this.head.prev = this.head;
		this.head.next = this.head;
	}

	/**
	 * Starts at the first message, or at the head when the list is empty.
	 */
	public final MarqueeIterator iterator() {
		MarqueeIterator iterator = new MarqueeIterator();
		iterator.list = this;
		iterator.cursor = this.head.next;
		return iterator;
	}

	/**
	 * Unlinks every node that holds message.
	 */
	public final void remove(MarqueeMessage message) {
		ListNode next;
		for (ListNode node = this.head.next; node != this.head; node = next) {
			next = node.next;
			if (node.value == message) {
				node.prev.next = node.next;
				node.next.prev = node.prev;
			}
		}
	}

	/**
	 * Orders the messages by ascending sortKey (insertion sort; equal keys keep their order).
	 */
	public final void sort() {
		ListNode node = this.head.next;
		while (node != this.head) {
			ListNode next = node.next;
			ListNode place = node.prev;
			while (place != this.head && place.value.sortKey > node.value.sortKey) {
				place = place.prev;
			}
			if (place != node.prev) {
				node.prev.next = node.next;
				node.next.prev = node.prev;
				node.prev = place;
				node.next = place.next;
				place.next.prev = node;
				place.next = node;
			}
			node = next;
		}
	}
}
