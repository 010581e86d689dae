package com.jalmeno.zqzr.ui;

/**
 * A motivation target's events by event name: a red-black tree of EventNode in String.compareTo
 * order, which ConfigLoader.loadMotivation fills.
 */
final class MotivationEventMap {
	EventNode root = null;

	public final int compare(String first, String second) {
		return first.compareTo(second);
	}

	/** Starts at the smallest event name; current is null on an empty map. */
	public final SkillIterator iterator() {
		SkillIterator it = new SkillIterator();
		EventNode node = this.root;
		if (node != null) {
			while (node.left != null) {
				node = node.left;
			}
		}
		it.current = node;
		return it;
	}

	/**
	 * Needs node.right non-null; the right child takes node's place.
	 */
	public final int rotateLeft(EventNode node) {
		EventNode pivot = node.right;
		node.right = pivot.left;
		if (pivot.left != null)
			pivot.left.parent = node;
		pivot.parent = node.parent;
		if (node.parent != null) {
			if (node == node.parent.left)
				node.parent.left = pivot;
			else
				node.parent.right = pivot;
		} else {
			this.root = pivot;
		}
		pivot.left = node;
		node.parent = pivot;
		return 0;
	}

	/**
	 * Mirror of rotateLeft; needs node.left non-null.
	 */
	public final int rotateRight(EventNode node) {
		EventNode pivot = node.left;
		node.left = pivot.right;
		if (pivot.right != null)
			pivot.right.parent = node;
		pivot.parent = node.parent;
		if (node.parent != null) {
			if (node == node.parent.right)
				node.parent.right = pivot;
			else
				node.parent.left = pivot;
		} else {
			this.root = pivot;
		}
		pivot.right = node;
		node.parent = pivot;
		return 0;
	}
}
