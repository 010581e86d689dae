/*
 * Holds a binary search tree of StageDetailNode entries keyed by int, ordered by the subclass's
 * compare. get follows compare from root and yields the equal key's value, or null. The rotations
 * pivot around a node and replace root when the pivot had no parent. entries returns a new
 * ReversedIntCursor bound to this tree.
 */
package com.jalmeno.zqzr.ui;

abstract class ReversedIntTreeMap
{
	StageDetailNode root = null;
	
	public abstract int compare(int key1, int key2);
	
	public final StageDetail get(int key) {
        StageDetailNode n = root;
		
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
	
	public final int rotateLeft(StageDetailNode n) {
        StageDetailNode r = n.right;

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
	
	/**
	 * Requires n.left to be non-null; it takes n's place and n becomes its right child.
	 */
	public final int rotateRight(StageDetailNode n) {
        StageDetailNode l = n.left;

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
	
	public final ReversedIntCursor entries() {
		ReversedIntCursor s = new ReversedIntCursor();
		s.tree = this;
		return s;
	}
}
