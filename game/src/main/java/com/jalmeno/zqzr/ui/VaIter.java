package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class VaIter {
	VaList list;
	SpriteSheetLink current;

	VaIter() {
		list = (VaList) null;
		current = (SpriteSheetLink) null;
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
	public final SpriteSheet next() {
		SpriteSheet result = current.payload;
		current = current.left;
		return result;
	}
}
