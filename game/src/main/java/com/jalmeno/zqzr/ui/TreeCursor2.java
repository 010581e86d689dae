package com.jalmeno.zqzr.ui;

/**
 * Walks the list through prev links; set head and current before calling hasNext.
 */
final class TreeCursor2 {
	ChainNodeList head;
	ChainNode current;

	TreeCursor2() {
		head = (ChainNodeList) null;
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
	public final IntIndexValue next() {
		IntIndexValue result = current.item;
		current = current.prev;
		return result;
	}
}
