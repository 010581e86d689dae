/*
 * Holds the root of a DropNode tree and two rotations that reshape it around a node, keeping
 * left-to-right order and parent links; compare is left to subclasses.
 */
package com.jalmeno.zqzr.ui;

abstract class IntTreeRotator
{
	DropNode root = null;
	
	public abstract int compare(int key1, int key2);
	
	/**
	 * Requires n.right to be non-null. When n was root, root moves to that child.
	 */
	public final int rotateLeft(DropNode n) {
        DropNode r = n.right;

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
	
	public final int rotateRight(DropNode n) {
        DropNode l = n.left;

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
}
