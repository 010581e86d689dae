package com.jalmeno.zqzr.ui;

/**
 * Walks a SpriteImageList from current towards the head through prev, so items come in insertion
 * order; set list and current before calling hasNext.
 */
final class SpriteImageIterator {
	SpriteImageList list = null;
	SpriteImageNode current = null;

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (current.prev.next != current) {
			current = current.prev;
		}
		return current != list.head;
	}

	/**
	 * Call only after hasNext returns true.
	 */
	public final SpriteImage next() {
		SpriteImage result = current.item;
		current = current.prev;
		return result;
	}
}
