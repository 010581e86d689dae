package com.jalmeno.zqzr.ui;

/**
 * Walks a UeList leftward from current; set list and current before calling hasNext.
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
	 * Call only after hasNext returns true.
	 */
	public final ServerRequest next() {
		ServerRequest result = current.payload;
		current = current.left;
		return result;
	}
}
