package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class MapCursor2 {
	IconGroupList list;
	TextLabelLinkNode current;

	MapCursor2() {
		list = (IconGroupList) null;
		current = (TextLabelLinkNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.left.right != current) {
			current = current.left;
		}
		return current != list.m_head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final TextLabel next() {
		TextLabel result = current.payload;
		current = current.left;
		return result;
	}
}
