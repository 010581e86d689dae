/*
 * Maps String keys to MailDraft values in a red-black tree ordered by the subclass's compare. put
 * finds the empty slot, links a red node, and restores balance with recolouring and the private
 * rotations, which update root. A key already present keeps its old value. get reads along the
 * same path without any changes.
 */
package com.jalmeno.zqzr.ui;

abstract class StringKeyMap {

	StringKeyNode root = null;

	/**
	 * node.right must not be null. The right child takes node's place and hands its left subtree
	 * to node.
	 */
	private int rotateLeft(StringKeyNode node) {
		StringKeyNode right = node.right;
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

	private int rotateRight(StringKeyNode node) {
		StringKeyNode prev = node.left;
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

	public final MailDraft get(String key) {
		StringKeyNode current;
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
	 * Returns false and leaves the existing MailDraft in place on a duplicate key. Returns true
	 * after inserting.
	 */
	public final boolean put(String key, MailDraft value) {
		StringKeyNode current;
		StringKeyNode parent;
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

		StringKeyNode inserted = new StringKeyNode();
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
					StringKeyNode child = inserted.parent.parent.right;
					// With a red uncle there is no rotation: parent and uncle turn black, the
					// grandparent turns red, and the fix moves up to the grandparent.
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
					StringKeyNode child = inserted.parent.parent.left;
					if (child != null && child.color == -1) {
						inserted.parent.color = 1;
						child.color = 1;
						child.parent.color = -1;
						inserted = child.parent;
					} else {
						// A left child under a right-child parent is first rotated right. This
						// lines all three nodes up, so the following rotateLeft at the grandparent
						// finishes the fix.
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
			// The root is set black after the loop, since recolouring may have turned it red.
			this.root.color = 1;
		} else {
			this.root = inserted;
		}

		return true;
	}

}
