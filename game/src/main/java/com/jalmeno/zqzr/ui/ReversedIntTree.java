/*
 * Holds a binary search tree of SizedTreeNode entries keyed by int, ordered by the subclass's
 * compare. get descends from root and returns the matching node's payload, or null when no key
 * matches. rotateLeft and rotateRight pivot around a node and update parent links and root.
 * entries hands a new ReversedCountCursor a reference to this tree.
 */
package com.jalmeno.zqzr.ui;

abstract class ReversedIntTree 
{
	SizedTreeNode root = null;
	
	public abstract int compare(int key1, int key2);
	
	public final SheetKey get(int key) {
        SizedTreeNode n = root;
		
		while (n != null) {
			int result = compare(key, n.key);
			
			if (result > 0) {
				n = n.right;
			} else if (result < 0) {
				n = n.left;
			} else {
				return n.payload;
			}
		}
		
		return null;
	}
	
	/**
	 * Requires n.right to be non-null. The in-order sequence of n and its subtrees is the same
	 * after the pivot.
	 */
	public final int rotateLeft(SizedTreeNode n) {
        SizedTreeNode r = n.right;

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
			this.root = r;  
		}
		
		r.left = n;
		n.parent = r;
		
		return 0;
	}
	
	public final int rotateRight(SizedTreeNode n) {
        SizedTreeNode l = n.left;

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
	
	public final ReversedCountCursor entries() {
		ReversedCountCursor s = new ReversedCountCursor();
		s.tree = this;
		return s;
	}
}
