/*
 * Walks a parent-linked binary tree starting at cursor. next steps to the in-order successor and
 * advance to the in-order predecessor. Both return the node they left, and cursor becomes null
 * past either end.
 */
package com.jalmeno.zqzr.ui;

final class  TextTreeCursor
{
	// fields
	TextTreeNode cursor = null;
	// public instance methods
	public final TextTreeNode  advance()
	{
		TextTreeNode r = cursor;
		TextTreeNode x = cursor;
		{
			TextTreeNode current = x;
			// With no left subtree, it climbs while arriving from a left child. The first parent
			// reached from the right is the predecessor, or null above the root.
			if (current.left == null) {
				for (;;) {
					TextTreeNode p = current.parent;
					if (p == null || current != p.left) {
						current = p;
						break;
					}
					current = p;
				}
			} else {
				TextTreeNode s = current.left;
				while (s.right != null) {
					s = s.right;
				}
				current = s;
			}
			TextTreeNode next = current;
			x = next;
		}
		cursor = x;
		return r;
	}

	public final boolean hasNext()
	{
		return cursor != null;
	}

	// Returns cursor and steps to its in-order successor (ascending order); cursor must be non-null.
	public final TextTreeNode next()
	{
		TextTreeNode r = cursor;
		TextTreeNode x = cursor;
		if (x.right != null) {
			x = x.right;
			while (x.left != null) {
				x = x.left;
			}
		} else {
			TextTreeNode p = x.parent;
			while (p != null && x == p.right) {
				x = p;
				p = p.parent;
			}
			x = p;
		}
		cursor = x;
		return r;
	}
}
