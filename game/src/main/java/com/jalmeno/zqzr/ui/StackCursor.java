package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set head and current before calling hasNext.
 */
final class StackCursor {
	NodeHead head;
	StackItemLinkNode current;

	StackCursor() {
		head = (NodeHead) null;
		current = (StackItemLinkNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.left.right != current) {
			current = current.left;
		}
		return current != head.head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final StackItem next() {
		StackItem result = current.value;
		current = current.left;
		return result;
	}
}
