package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from current; set list and current before calling hasNext.
 */
final class AnimationSpriteIterator {
	AnimationSpriteList list;
	AnimationSpriteNode current;

	AnimationSpriteIterator() {
		list = (AnimationSpriteList) null;
		current = (AnimationSpriteNode) null;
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
	public final AnimationSprite next() {
		AnimationSprite result = current.item;
		current = current.prev;
		return result;
	}
}
