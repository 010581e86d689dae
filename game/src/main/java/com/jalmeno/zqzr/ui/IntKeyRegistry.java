/*
 * Finds SkillConfig entries in a binary search tree of int keys ordered by the subclass's compare.
 * get walks from root and returns the matching node's config. The public rotations are the only
 * link-changing code here, and they update root when they rotate the top node.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyRegistry {

	SkillConfigNode root = null;

	public abstract int compare(int key1, int key2);

	public final int rotateLeft(SkillConfigNode node) {
		SkillConfigNode right = node.right;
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

	public final int rotateRight(SkillConfigNode node) {
		SkillConfigNode prev = node.left;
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

	/**
	 * Reads the node's config field. A miss returns null, as does an entry whose config is null.
	 */
	public final SkillConfig get(int key) {
		SkillConfigNode current;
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

		return (current != null) ? current.config : null;
	}

}
