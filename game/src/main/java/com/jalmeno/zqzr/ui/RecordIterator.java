package com.jalmeno.zqzr.ui;

/**
 * Walks a GuideStepList forward from cursor; set list and cursor before calling hasNext.
 */
final class RecordIterator {
	GuideStepList list;
	GuideStepLink cursor;

	RecordIterator() {
		list = (GuideStepList) null;
		cursor = (GuideStepLink) null;
	}

	public final boolean hasNext() {
		// skip links that are no longer linked
		while (cursor.next.prev != cursor) {
			cursor = cursor.next;
		}
		return cursor != list.head;
	}

	/**
	 * Call only after hasNext returns true.
	 */
	public final GuideStep next() {
		GuideStep result = cursor.step;
		cursor = cursor.next;
		return result;
	}
}
