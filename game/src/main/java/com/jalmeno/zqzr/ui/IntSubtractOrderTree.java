package com.jalmeno.zqzr.ui;

/**
 * A SpriteLayer's frame table: display objects keyed by action binding index, in a red-black
 * tree (node colour -1 red, 1 black) ordered by key - nodeKey. SpriteLayer inserts and looks up
 * itself; this class gives the ordering and the rotations its rebalancing uses.
 */
final class IntSubtractOrderTree {
	DisplayObjectTreeNode root = null;

	public final int compare(int key, int nodeKey) {
		return key - nodeKey;
	}

	/** Lifts node.right into node's place; node.right must exist. Returns 0. */
	public final int rotateLeft(DisplayObjectTreeNode node) {
		DisplayObjectTreeNode pivot = node.right;
		node.right = pivot.left;
		if (pivot.left != null) {
			pivot.left.parent = node;
		}
		pivot.parent = node.parent;
		if (node.parent == null) {
			this.root = pivot;
		} else if (node == node.parent.left) {
			node.parent.left = pivot;
		} else {
			node.parent.right = pivot;
		}
		pivot.left = node;
		node.parent = pivot;
		return 0;
	}

	/** Lifts node.left into node's place; node.left must exist. Returns 0. */
	public final int rotateRight(DisplayObjectTreeNode node) {
		DisplayObjectTreeNode pivot = node.left;
		node.left = pivot.right;
		if (pivot.right != null) {
			pivot.right.parent = node;
		}
		pivot.parent = node.parent;
		if (node.parent == null) {
			this.root = pivot;
		} else if (node == node.parent.right) {
			node.parent.right = pivot;
		} else {
			node.parent.left = pivot;
		}
		pivot.right = node;
		node.parent = pivot;
		return 0;
	}
}
