package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class NodeIterator3 {
	DisplayList list;
	DisplayNode current;

	NodeIterator3() {
		list = (DisplayList) null;
		current = (DisplayNode) null;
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
	public final DisplayObject next() {
		DisplayObject result = current.payload;
		current = current.left;
		return result;
	}
}
