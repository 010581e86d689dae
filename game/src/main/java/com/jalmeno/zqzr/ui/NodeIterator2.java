package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class NodeIterator2 {
	NodeHead list;
	WidgetLinkNode current;

	NodeIterator2() {
		list = (NodeHead) null;
		current = (WidgetLinkNode) null;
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
	public final Widget next() {
		Widget result = current.payload;
		current = current.left;
		return result;
	}
}
