package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class ChainNodeIterator {
	ChainNodeList list;
	ChainNode current;

	ChainNodeIterator() {
		list = (ChainNodeList) null;
		current = (ChainNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.prev.next != current) {
			current = current.prev;
		}
		return current != list.head;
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
