package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set head and current before calling hasNext.
 */
final class StackCursor {
	NodeHead head;
	WidgetLinkNode current;

	StackCursor() {
		head = (NodeHead) null;
		current = (WidgetLinkNode) null;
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
	public final Widget next() {
		Widget result = current.payload;
		current = current.left;
		return result;
	}
}
