package com.jalmeno.zqzr.ui;

/**
 * Walks a MarqueeList forward from cursor; set list and cursor before calling hasNext.
 */
final class MarqueeIterator {
	MarqueeList list;
	ListNode cursor;

	MarqueeIterator() {
		list = (MarqueeList) null;
		cursor = (ListNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (cursor.next.prev != cursor) {
			cursor = cursor.next;
		}
		return cursor != list.head;
	}

	/**
	 * Call only after hasNext returns true.
	 */
	public final MarqueeMessage next() {
		MarqueeMessage result = cursor.value;
		cursor = cursor.next;
		return result;
	}
}
