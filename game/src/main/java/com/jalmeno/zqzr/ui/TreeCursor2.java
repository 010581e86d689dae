package com.jalmeno.zqzr.ui;

/**
 * Walks the list through prev links; set head and current before calling hasNext.
 */
final class TreeCursor2 {
	TreeList head;
	ChainNode current;

	TreeCursor2() {
		head = (TreeList) null;
		current = (ChainNode) null;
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
	public final TreeItem next() {
		TreeItem result = current.value;
		current = current.prev;
		return result;
	}
}
