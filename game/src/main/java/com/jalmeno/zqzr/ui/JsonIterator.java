package com.jalmeno.zqzr.ui;

/**
 * Walks the list forward (next) from current; set list and current before calling hasNext.
 */
final class JsonIterator {
	VwList list;
	DataValueLink current;

	JsonIterator() {
		list = (VwList) null;
		current = (DataValueLink) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.next.prev != current) {
			current = current.next;
		}
		return current != list.head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final JsonValue next() {
		JsonValue result = current.value;
		current = current.next;
		return result;
	}
}
