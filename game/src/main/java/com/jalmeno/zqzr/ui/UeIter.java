package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class UeIter {
	UeList list;
	ServerRequestLink current;

	UeIter() {
		list = (UeList) null;
		current = (ServerRequestLink) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.left.right != current) {
			current = current.left;
		}
		return current != list.head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final ServerRequest next() {
		ServerRequest result = current.payload;
		current = current.left;
		return result;
	}
}
