package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from cursor; set list and cursor before calling hasNext.
 */
final class ListIterator {
	MailList list;
	MailEntryLinkNode cursor;

	ListIterator() {
		list = (MailList) null;
		cursor = (MailEntryLinkNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (cursor.left.right != cursor) {
			cursor = cursor.left;
		}
		return cursor != list.head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final MailEntry next() {
		MailEntry result = cursor.payload;
		cursor = cursor.left;
		return result;
	}
}
