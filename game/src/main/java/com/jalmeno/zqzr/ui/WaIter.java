package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class WaIter {
	WaList list;
	LevelStateLink current;

	WaIter() {
		list = (WaList) null;
		current = (LevelStateLink) null;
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
	public final LevelState next() {
		LevelState result = current.payload;
		current = current.left;
		return result;
	}
}
