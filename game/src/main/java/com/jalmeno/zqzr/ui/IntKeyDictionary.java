/*
 * Stores MailTip values in a red-black search tree keyed by int, ordered only by the subclass's
 * compare. put walks down from root to an empty slot, links a new red node there, then recolours
 * and rotates upward until no red node sits under a red parent. The two private rotations also
 * reset root when they move the node at the top. get follows the same walk without changing the
 * tree.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyDictionary {

	/**
	 * Null until the first put; a rotation replaces it whenever it lifts a child above the current
	 * top node.
	 */
	MailTipNode root = null;

	/**
	 * Moves node's right child into node's place, so node.right must not be null. The child's old
	 * left subtree becomes node's right subtree, which keeps the in-order key order unchanged.
	 */
	private int rotateLeft(MailTipNode node) {
		MailTipNode right = node.right;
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

	private int rotateRight(MailTipNode node) {
		MailTipNode prev = node.left;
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
	 * A positive result sends a search right, a negative one left, and zero means equal keys. It
	 * must give a consistent total order, or stored keys become unreachable.
	 */
	public abstract int compare(int key1, int key2);

	public final MailTip get(int key) {
		MailTipNode current;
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

	public final boolean put(int key, MailTip value) {
		MailTipNode current;
		MailTipNode parent;
		int cmp;

		current = this.root;
		parent = null;
		cmp = 0;
		// Tracks the last node visited and the last cmp, because together they decide which side
		// of parent the new node hangs on.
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

		MailTipNode inserted = new MailTipNode();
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
			// Example with an ascending compare, inserting 1, 2 and 3 in turn. After 3 is added,
			// its parent 2 is red, is a right child, and has no uncle. So 2 turns black, 1 turns
			// red, and rotateLeft(1) makes 2 the root over 1 and 3.
			while (inserted.parent != null
					&& inserted.parent.color == -1
					&& inserted.parent.parent != null) {
				if (inserted.parent == inserted.parent.parent.left) {
					MailTipNode child = inserted.parent.parent.right;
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
					MailTipNode child = inserted.parent.parent.left;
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

}
