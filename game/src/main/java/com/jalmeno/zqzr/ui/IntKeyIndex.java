/*
 * Looks up IntIndexValue2 values in a binary search tree of int keys ordered by the subclass's
 * compare. get walks from root toward the key. The public rotations are the only code here that
 * rewrites links; each one keeps in-order order and sets root when the rotated node had no parent.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyIndex {

	IntIndexNode2 root = null;

	public abstract int compare(int key1, int key2);

	public final int rotateLeft(IntIndexNode2 node) {
		IntIndexNode2 right = node.right;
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

	public final int rotateRight(IntIndexNode2 node) {
		IntIndexNode2 prev = node.left;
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
	 * Each comparison drops one subtree, so the cost is the tree's height. A missing key and a key
	 * stored with a null value both give null.
	 */
	public final IntIndexValue2 get(int key) {
		IntIndexNode2 current;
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
