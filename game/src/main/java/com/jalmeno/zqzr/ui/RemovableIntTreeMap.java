/*
 * Maps int keys to ItemSlot values in a red-black tree ordered by the subclass's compare, with -1
 * as red and 1 as black. getNode serves both get and remove. put inserts red and repairs upward;
 * remove splices out a node and repairs a missing black. Both use private rotations that keep root
 * current.
 */
package com.jalmeno.zqzr.ui;

abstract class RemovableIntTreeMap 
{
	SuccessorTreeNode root = null;
	
	public final int size() {
		// An empty tree reports 0 without touching a node; otherwise the count comes from
		// root.countBefore(0).
		return root != null ? root.countBefore(0) : 0;
	}

	public abstract int compare(int key1, int key2);
	
	public final IntTreeCursor newCursor()
	{
		IntTreeCursor cursor = new IntTreeCursor();
		cursor.tree = this;

		return cursor;
	}
	
	public final SuccessorTreeNode firstNode() {
		if (root == null) {
			return null;
		}

		SuccessorTreeNode n = root;

		while (n.left != null) {
			n = n.left;
		}

		return n;
	}

	public final SuccessorTreeCursor entryIterator() {
		SuccessorTreeCursor cursor = new SuccessorTreeCursor();
		cursor.cursor = firstNode();
		return cursor;
	}
	
	public final SuccessorTreeNode getNode(int key) {
        SuccessorTreeNode n = root;

		while (n != null) {
			int result = compare(key, n.key);

			if (result > 0) {
				n = n.right;
			} else if (result < 0) {
				n = n.left;
			} else {
				return n;
			}
		}

		return null;
	}
	
	
	public final ItemSlot get(int key) {
        SuccessorTreeNode node = getNode(key);
		
		return node != null ? node.value : null;
	}
	
	/**
	 * A key already present returns false and keeps its old value. Otherwise a red node is
	 * inserted and repaired as below, and the call returns true.
	 */
	public final boolean put(int key, ItemSlot value) {
        SuccessorTreeNode x = root;
        SuccessorTreeNode y = null;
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

        SuccessorTreeNode node = new SuccessorTreeNode();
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

			while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
				if (node.parent == node.parent.parent.left) {
                    SuccessorTreeNode parentsSibling = node.parent.parent.right;

					if (parentsSibling != null && parentsSibling.color == -1) {
						node.parent.color = 1;
						parentsSibling.color = 1;
						parentsSibling.parent.color = -1;
						node = parentsSibling.parent;
					} else {
						if (node == node.parent.right) {
							node = node.parent;
							rotateLeft(node);
						}

						node.parent.color = 1;
						node.parent.parent.color = -1;

						rotateRight(node.parent.parent);
					}
				} else {
                    SuccessorTreeNode parentsSibling = node.parent.parent.left;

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

			root.color = 1;
		}
		else {
			root = node;
		}

		return true;
	}
		
	/**
	 * Returns 1 when the key was found and removed, 0 when it was absent.
	 */
	public final int remove(int key) {
        SuccessorTreeNode nd = getNode(key);

		if (nd == null) {
			return 0;
		}

		SuccessorTreeNode z;
		SuccessorTreeNode x;
		SuccessorTreeNode y;

		z = nd;

		if (z.left == null) {
			x = z.right;
		} else if (z.right == null) {
			x = z.left;
		} else {
			// Replace with the in-order predecessor and unlink that node instead
			y = z.left;
			while (y.right != null) {
				y = y.right;
			}

			// The predecessor has no right child, so only its left child replaces it. Its key and
			// value move into z, and the predecessor node is unlinked instead. A reference held to
			// that node therefore no longer belongs to the tree.
			x = y.left;

			z.key = y.key;
			z.value = y.value;

			z = y;
		}

        // z now has at most one child, x, which may be null; it is hooked directly to z's parent.
        SuccessorTreeNode parentOfX = z.parent;

		if (x != null) {
			x.parent = parentOfX;
		}

		// Removing the root leaves x as root without any rebalancing or recoloring.
		if (parentOfX == null) {
			root = x;
		} else {

			if (z == parentOfX.left) {
				parentOfX.left = x;
			} else {
				parentOfX.right = x;
			}

			// Unlinking a red node keeps black counts. A black one leaves x's side short by one,
			// which the loop repairs. parentOfX is tracked separately because x may be null.
			if (z.color == 1) {

				// Runs while x is a non-root node, black or null, that carries the missing black.
				while ( !((x == root) || ((x != null) && (x.color != 1))) ) {
					if (x == parentOfX.left) {
                        SuccessorTreeNode w = parentOfX.right;

						// Red sibling: it swaps colors with the parent and the parent is rotated,
						// so x gets a black sibling.
						if (w.color == -1) {
							w.color = 1;
							parentOfX.color = -1;
							rotateLeft(parentOfX);
							w = parentOfX.right;
						}

						// A sibling with no red child turns red, which evens both sides, and the
						// shortage moves up to the parent.
						if ( !( (((w.left != null) && (w.left.color != 1))) || ((w.right != null) && (w.right.color != 1)) ) ) {
							w.color = -1;
							x = parentOfX;
							parentOfX = x.parent;
						} else {
							// A black far nephew means the near one is red: rotating at the
							// sibling puts a red child on the far side.
							if ( (w.right == null) || (w.right.color == 1) ) {
								w.left.color = 1;
								w.color = -1;
								rotateRight(w);
								w = parentOfX.right;
							}

							// The sibling takes the parent's color, and the parent and far nephew
							// turn black. Rotating at the parent supplies the missing black, and x
							// = root ends the loop.
							w.color = parentOfX.color;
							parentOfX.color = 1;
							w.right.color = 1;
							rotateLeft(parentOfX);
							x = root;
						}
					} else {
                        SuccessorTreeNode w = parentOfX.left;

						if (w.color == -1) {
							w.color = 1;
							parentOfX.color = -1;
							rotateRight(parentOfX);
							w = parentOfX.left;
						}

						if ( !(((w.right != null) && (w.right.color != 1)) ||
								((w.left != null) && (w.left.color != 1))) ) {
							w.color = -1;
							x = parentOfX;
							parentOfX = x.parent;
						} else {
							if ( (w.left == null) || (w.left.color == 1) ) {
								w.right.color = 1;
								w.color = -1;
								rotateLeft(w);
								w = parentOfX.left;
							}

							w.color = parentOfX.color;
							parentOfX.color = 1;
							w.left.color = 1;
							rotateRight(parentOfX);
							x = root;
						}
					}
				}

				// A red x absorbs the extra black by turning black; if x reached root, this
				// blackens it.
				if (x != null) {
					x.color = 1;
				}
			}
		}

		return 1;
	}
	
	private int rotateLeft(SuccessorTreeNode n) {
        SuccessorTreeNode r = n.right;

	    n.right = r.left;
		
		if (r.left != null) {
			r.left.parent = n;
		}
		
		r.parent = n.parent;
		
		if (n.parent != null) {
			if (n == n.parent.left) {
				n.parent.left = r;
			} else {
				n.parent.right = r;
			}
		} else {
			root = r; 
		}
		
		r.left = n;
		n.parent = r;
		
		return 0;
	}
	
	private int rotateRight(SuccessorTreeNode n) {
        SuccessorTreeNode l = n.left;

		n.left = l.right;
		
		if (l.right != null) {
			l.right.parent = n;
		}
		
		l.parent = n.parent; 

		if (n.parent != null) {
			if (n == n.parent.right) {
				n.parent.right = l;
			} else {
				n.parent.left = l;
			}
		} else {
			root = l; 
		}
		
		l.right = n;
		n.parent = l;
		
		return 0;
	}

	/**
	 * The slots in key order, for forms that release every icon they stored.
	 */
	public final IntSlotValues values() {
		IntSlotValues view = new IntSlotValues();
		view.map = this;
		return view;
	}
}
