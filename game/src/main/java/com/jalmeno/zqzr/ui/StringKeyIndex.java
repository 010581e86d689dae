/*
 * Finds GuideStateData values in a binary search tree of String keys ordered by the abstract
 * compare. get walks from root toward the key. The two public rotations are the only code here
 * that changes links, and they set root when the rotated node had no parent.
 */
package com.jalmeno.zqzr.ui;

abstract class StringKeyIndex {

	GuideStateNode root = null;

	public final int rotateLeft(GuideStateNode node) {
		GuideStateNode right = node.right;
		node.right = right.left;
		if (right.left != null)
			right.left.parent = node;
		right.parent = node.parent;
		if (node.parent != null) {
			if (node == node.parent.left)
				node.parent.left = right;
			else
				node.parent.right = right;
		} else {
			this.root = right;
		}

		right.left = node;
		node.parent = right;
		return 0;
	}

	public final int rotateRight(GuideStateNode node) {
		GuideStateNode prev = node.left;
		node.left = prev.right;
		if (prev.right != null)
			prev.right.parent = node;
		prev.parent = node.parent;
		if (node.parent != null) {
			if (node == node.parent.right)
				node.parent.right = prev;
			else
				node.parent.left = prev;
		} else {
			this.root = prev;
		}

		prev.right = node;
		node.parent = prev;
		return 0;
	}

	public abstract int compare(String key1, String key2);

	/**
	 * Each comparison drops one subtree. A missing key and a null stored value both return null.
	 */
	public final GuideStateData get(String key) {
		GuideStateNode current;
		int cmp;

		current = this.root;
		while (current != null) {
			cmp = compare(key, current.key);
			if (cmp > 0)
				current = current.right;
			else if (cmp < 0)
				current = current.left;
			else
				break;
		}

		return (current != null) ? current.value : null;
	}

}
