package com.jalmeno.zqzr.ui;

/**
 * Walks the list through prev links; set head and current before calling hasNext.
 */
final class IntIterator {
	Buffer2 head;
	IntNode current;

	IntIterator() {
		head = (Buffer2) null;
		current = (IntNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.prev.next != current) {
			current = current.prev;
		}
		return current != head.head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final int next() {
		int result = current.value;
		current = current.prev;
		return result;
	}
}
