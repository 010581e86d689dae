/*
 * Maps String keys to RouteList values in a red-black tree ordered by the subclass's compare. put
 * descends to the key's slot. On a new key it attaches a red node and rebalances through
 * recolouring and the private rotations, which also keep root current. get walks the same path
 * read-only.
 */
package com.jalmeno.zqzr.ui;

abstract class StringKeyDictionary {

	NodeListNamedNode root = null;

	private int rotateLeft(NodeListNamedNode node) {
		NodeListNamedNode right = node.right;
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
	 * Requires node.left to be non-null. The left child replaces node, and its right subtree moves
	 * over to become node's left.
	 */
	private int rotateRight(NodeListNamedNode node) {
		NodeListNamedNode prev = node.left;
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
	 * Same sign convention as the searches: positive goes right, negative left, zero is a match.
	 * It must order every key consistently.
	 */
	public abstract int compare(String key1, String key2);

	public final RouteList get(String key) {
		NodeListNamedNode current;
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
	 * The tree's shape and colours change only when this returns true.
	 */
	public final boolean put(String key, RouteList value) {
		NodeListNamedNode current;
		NodeListNamedNode parent;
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
				// an existing key gets the new value but counts as not inserted
				current.value = value;
				return false;
			}
		}

		NodeListNamedNode inserted = new NodeListNamedNode();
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
				// Example with an ascending order, adding "a", "b", "c". The red parent "b" is a
				// right child with no uncle, so it turns black, "a" turns red, and rotateLeft("a")
				// leaves "b" as root over "a" and "c".
				if (inserted.parent == inserted.parent.parent.left) {
					NodeListNamedNode child = inserted.parent.parent.right;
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
					NodeListNamedNode child = inserted.parent.parent.left;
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
			// The upward recolouring can end with the root red, so it is forced black here.
			this.root.color = 1;
		} else {
			this.root = inserted;
		}

		return true;
	}

}
