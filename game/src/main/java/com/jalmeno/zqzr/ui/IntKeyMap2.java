/*
 * Keeps AttackInfo values in a red-black tree keyed by int, ordered by the subclass's compare. put
 * finds the empty slot for the key, attaches a red node, and restores balance by recolouring and
 * by the private rotations, which also update root. get reads along the same path and never
 * changes links or colours.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyMap2 {

	IntNode root = null;

	private int rotateLeft(IntNode node) {
		IntNode right = node.right;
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

	/**
	 * Mirror of rotateLeft: node.left must not be null. The left child takes node's place, and its
	 * old right subtree becomes node's left subtree.
	 */
	private int rotateRight(IntNode node) {
		IntNode prev = node.left;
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

	public final AttackInfo get(int key) {
		IntNode current;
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

	/**
	 * Returns false, leaving the stored value unchanged, when the key is already present. Returns
	 * true after linking a new node.
	 */
	public final boolean put(int key, AttackInfo value) {
		IntNode current;
		IntNode parent;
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

		IntNode inserted = new IntNode();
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
					IntNode child = inserted.parent.parent.right;
					// With a red uncle, parent and uncle turn black and the grandparent turns red.
					// The fix then continues from the grandparent, since it may now sit under a
					// red parent.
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
					IntNode child = inserted.parent.parent.left;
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
			// Recolouring can leave a red node at the top, so the root is set black once the loop
			// ends.
			this.root.color = 1;
		} else {
			this.root = inserted;
		}

		return true;
	}

}
