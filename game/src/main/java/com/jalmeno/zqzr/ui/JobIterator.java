package com.jalmeno.zqzr.ui;

/**
 * Walks a LinkRing forward from cursor; set list and cursor before calling hasNext.
 */
final class JobIterator {
	LinkRing list;
	RingLink cursor;

	JobIterator() {
		list = (LinkRing) null;
		cursor = (RingLink) null;
	}

	public final boolean hasNext() {
		// back up over links that are no longer linked
		while (cursor.next.prev != cursor) {
			cursor = cursor.next;
		}
		return cursor != list.head;
	}

	/**
	 * Call only after hasNext returns true.
	 */
	public final RequestJob next() {
		RequestJob result = cursor.job;
		cursor = cursor.next;
		return result;
	}
}
