package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class LayerIterator {
	ChildList list;
	ResourceLoader2LinkNode current;

	LayerIterator() {
		list = (ChildList) null;
		current = (ResourceLoader2LinkNode) null;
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
	public final ResourceLoader2 next() {
		ResourceLoader2 result = current.payload;
		current = current.left;
		return result;
	}
}
