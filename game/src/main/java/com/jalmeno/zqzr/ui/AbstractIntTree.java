/*
 * Holds a binary search tree of LevelConfigNode entries keyed by int and ordered by the subclass's
 * compare, where a positive result sends the search right. get descends from root and returns the
 * matching node's value, or null after passing a leaf. The two rotations move links around one
 * node but keep key order and parent pointers consistent.
 */
package com.jalmeno.zqzr.ui;

abstract class AbstractIntTree 
{
	LevelConfigNode root = null;
	
	public abstract int compare(int key1, int key2);
	
	public final LvUpConfig get(int key) {
        LevelConfigNode n = root;
		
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
	 * n.right must be non-null. It takes n's place under n's parent, or becomes root, and n
	 * becomes its left child.
	 */
	public final int rotateLeft(LevelConfigNode n) {
        LevelConfigNode r = n.right;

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
	
	public final int rotateRight(LevelConfigNode n) {
        LevelConfigNode l = n.left;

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
