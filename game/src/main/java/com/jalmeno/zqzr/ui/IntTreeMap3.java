/*
 * Maps int keys to LevelButton values in a red-black tree ordered by the subclass's compare, with
 * color -1 for red and 1 for black. get searches by compare. put inserts a red node at the bottom
 * and repairs colors upward with the private rotations, which update root when they rotate at it.
 */
package com.jalmeno.zqzr.ui;

abstract class IntTreeMap3
{
	LevelButtonNode root = null;
	
	
	public abstract int compare(int key1, int key2);
	
	public final LevelButton get(int key) {
        LevelButtonNode n = root;
		
		while (n != null) {
			int result = compare(key, n.key);
			
			if (result > 0) {
				n = n.right;
			} else if (result < 0) {
				n = n.left;
			} else {
				return n.value;
			}
		}
		
		return null;
	}

	/**
	 * A duplicate key returns false and leaves the stored value unchanged; a true return means a
	 * node was inserted.
	 */
	public final boolean put(int key, LevelButton value) {
        LevelButtonNode x = root;
        LevelButtonNode y = null;
		int result = 0;

		while (x != null) {
			result = compare(key, x.key);

			if (result > 0) {
				y = x;
				x = x.right;
			} 
			else if (result < 0) {
				y = x;
				x = x.left;
			} else {
				return false;
			}
		}

        LevelButtonNode node = new LevelButtonNode();
        node.key = key;
        node.value = value;
		node.color = -1;

		node.parent = y;

		if (y != null) {
			if (result > 0) {
				y.right = node;
			} else {
				y.left = node;
			}

			// Repair runs while node's parent is red and a grandparent exists; a black parent ends
			// it.
			while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
				if (node.parent == node.parent.parent.left) {
                    LevelButtonNode parentsSibling = node.parent.parent.right;

					// Red uncle: parent and uncle turn black, the grandparent turns red, and the
					// loop continues from the grandparent.
					if (parentsSibling != null && parentsSibling.color == -1) {
						node.parent.color = 1;
						parentsSibling.color = 1;
						parentsSibling.parent.color = -1;
						node = parentsSibling.parent;
					} else {
						// An inner child is first rotated into outer position. The final rotation
						// at the grandparent then lifts the now-black parent, which ends the loop.
						if (node == node.parent.right) {
							node = node.parent;
							rotateLeft(node);
						}

						node.parent.color = 1;
						node.parent.parent.color = -1;

						rotateRight(node.parent.parent);
					}
				} else {
                    LevelButtonNode parentsSibling = node.parent.parent.left;

					if (parentsSibling != null && parentsSibling.color == -1) {
						node.parent.color = 1;
						parentsSibling.color = 1;
						parentsSibling.parent.color = -1;
						node = parentsSibling.parent;
					} else {
						if (node == node.parent.left) {
							node = node.parent;
							rotateRight(node);
						}

						node.parent.color = 1;
						node.parent.parent.color = -1;

						rotateLeft(node.parent.parent);
					}
				}
			}

			// Blackens whichever node is root after the rotations, covering a red grandparent that
			// reached the top.
			root.color = 1;
		}
		else {
			// The first node becomes root without being blackened; the blackening step above does
			// that on the next put.
			root = node;
		}

		return true;
	}

    private int rotateLeft(LevelButtonNode n) {
        LevelButtonNode r = n.right;

		n.right = r.left;

		if (r.left != null) {
			r.left.parent = n;
		}

		r.parent = n.parent;

		if (n.parent != null) {
			if (n == n.parent.left) {
				n.parent.left = r;
			}
			else {
				n.parent.right = r;
			}
		}
		else {
			root = r;
		}

		r.left = n;
		n.parent = r;

		return 0;
	}

    private int rotateRight(LevelButtonNode n) {
        LevelButtonNode l = n.left;

		n.left = l.right;

		if (l.right != null) {
			l.right.parent = n;
		}

		l.parent = n.parent;

		if (n.parent != null) {
			if (n == n.parent.right) {
				n.parent.right = l;
			}
			else {
				n.parent.left = l;
			}
		}
		else {
			root = l;
		}

		l.right = n;
		n.parent = l;

		return 0;
	}
}
