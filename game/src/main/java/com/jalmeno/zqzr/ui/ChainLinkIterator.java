package com.jalmeno.zqzr.ui;

/**
 * Walks a GuideHintList forward from cursor; set list and cursor before calling hasNext.
 */
final class ChainLinkIterator {
	GuideHintList list;
	GuideHintLink cursor;

	ChainLinkIterator() {
		list = (GuideHintList) null;
		cursor = (GuideHintLink) null;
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
	public final GuideHint next() {
		GuideHint result = cursor.hint;
		cursor = cursor.next;
		return result;
	}
}
