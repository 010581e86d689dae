/*
 * Keeps GuidePoint values in a red-black tree keyed by int under the subclass's compare. put
 * descends to an empty slot, links a red node, and rebalances with recolouring and the private
 * rotations, which keep root current. getNode does the same descent and returns the node itself.
 * getValue builds on getNode to hand back just the stored value.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyTable {

	GuidePointNode root = null;

	private int rotateLeft(GuidePointNode node) {
		GuidePointNode right = node.right;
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

	private int rotateRight(GuidePointNode node) {
		GuidePointNode prev = node.left;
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

	public abstract int compare(int key1, int key2);

	/**
	 * Returns the matching node rather than its value, or null when the walk runs off the tree.
	 */
	public final GuidePointNode getNode(int key) {
		GuidePointNode current;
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

		return current;
	}

	/**
	 * Returns false and keeps the old value when compare finds the key. Otherwise it inserts and
	 * returns true.
	 */
	public final boolean put(int key, GuidePoint value) {
		GuidePointNode current;
		GuidePointNode parent;
		int cmp;

		current = this.root;
		parent = null;
		cmp = 0;
		while (current != null) {
			cmp = compare(key, current.key);
			if (cmp > 0) {
				parent = current;
				current = current.right;
			} else if (cmp < 0) {
				parent = current;
				current = current.left;
			} else {
				return false;
			}
		}

		GuidePointNode inserted = new GuidePointNode();
		inserted.key = key;
		inserted.value = value;
		// -1 marks a red node, 1 a black one
		inserted.color = -1;
		inserted.parent = parent;
		if (parent != null) {
			if (cmp > 0)
				parent.right = inserted;
			else
				parent.left = inserted;
			while (inserted.parent != null
					&& inserted.parent.color == -1
					&& inserted.parent.parent != null) {
				if (inserted.parent == inserted.parent.parent.left) {
					// Here the parent is a left child, so the uncle is the grandparent's right
					// child. With a black or missing uncle, an inserted right child is first
					// rotated into line. A single rotateRight at the grandparent, with the parent
					// black and the grandparent red, then ends the fix.
					GuidePointNode child = inserted.parent.parent.right;
					if (child != null && child.color == -1) {
						inserted.parent.color = 1;
						child.color = 1;
						child.parent.color = -1;
						inserted = child.parent;
					} else {
						if (inserted == inserted.parent.right) {
							inserted = inserted.parent;
							rotateLeft(inserted);
						}
						inserted.parent.color = 1;
						inserted.parent.parent.color = -1;
						rotateRight(inserted.parent.parent);
					}
				} else {
					GuidePointNode child = inserted.parent.parent.left;
					if (child != null && child.color == -1) {
						inserted.parent.color = 1;
						child.color = 1;
						child.parent.color = -1;
						inserted = child.parent;
					} else {
						if (inserted == inserted.parent.left) {
							inserted = inserted.parent;
							rotateRight(inserted);
						}
						inserted.parent.color = 1;
						inserted.parent.parent.color = -1;
						rotateLeft(inserted.parent.parent);
					}
				}
			}
			this.root.color = 1;
		} else {
			this.root = inserted;
		}

		return true;
	}

	/**
	 * Goes through getNode, so a missing key and a stored null value both yield null.
	 */
	public final GuidePoint getValue(int key) {
		GuidePointNode current;

		current = getNode(key);
		return (current != null) ? current.value : null;
	}

}
