/*
 * Tree node for a KeyedEntry with parent links plus height and size fields, all zero or null when
 * built.
 */
package com.jalmeno.zqzr.ui;

final class KeyedEntryTreeNode {
	int    height;
	KeyedEntryTreeNode      left;
	KeyedEntryTreeNode      right;
	KeyedEntry payload;
	KeyedEntryTreeNode      parent;
	int     size;
	/**
	 * Adds the nodes in this subtree to countSoFar, right side first, without touching size; a
	 * leaf given 0 returns 1.
	 */
	public final int count(int countSoFar) {
	        KeyedEntryTreeNode tmp = this;
	        int count = countSoFar;
	        if (tmp.right != null) {
	                count = tmp.right.count(count);
	        }
	        if (tmp.left != null) {
	                count = tmp.left.count(count);
	        }
	        count++;
	        return count;
	}

	KeyedEntryTreeNode() {
		this.height   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.parent  = null;
		this.size  = 0;
	}
}
