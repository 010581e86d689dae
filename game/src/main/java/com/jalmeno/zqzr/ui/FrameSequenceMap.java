package com.jalmeno.zqzr.ui;

/**
 * A sprite sheet's named frame sequences, in a binary search tree keyed by name: a name that
 * compares greater goes right. SpriteSheet.findFrame searches it.
 */
final class FrameSequenceMap {
	FrameSequenceNode root = null;

	/** String.compareTo order: case-sensitive UTF-16. */
	public final int compare(String key, String nodeKey) {
		return key.compareTo(nodeKey);
	}

	/**
	 * Adds the sequence under name. An equal name returns false and keeps the stored sequence.
	 */
	public final boolean put(String name, FrameSequence sequence) {
		FrameSequenceNode parent = null;
		FrameSequenceNode node = this.root;
		int cmp = 0;
		while (node != null) {
			cmp = compare(name, node.key);
			if (cmp == 0) {
				return false;
			}
			parent = node;
			node = cmp > 0 ? node.right : node.left;
		}
		FrameSequenceNode added = new FrameSequenceNode();
		added.key = name;
		added.value = sequence;
		if (parent == null) {
			this.root = added;
		} else if (cmp > 0) {
			parent.right = added;
		} else {
			parent.left = added;
		}
		return true;
	}
}
