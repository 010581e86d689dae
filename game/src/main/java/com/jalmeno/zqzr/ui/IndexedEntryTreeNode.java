/*
 * Tree node for an IndexedEntry with parent links plus height and size fields, all zero or null at
 * construction.
 */
package com.jalmeno.zqzr.ui;

final class IndexedEntryTreeNode {
	IndexedEntryTreeNode  left;
	int    height;
	IndexedEntryTreeNode      right;
	
	IndexedEntry payload;
	
	IndexedEntryTreeNode      parent;
	int     size;
	/**
	 * Adds the nodes of this subtree to countSoFar, left side first, without reading or setting
	 * size; a root with one leaf child given 0 returns 2.
	 */
	public final int count(int countSoFar) {
	        IndexedEntryTreeNode tmp = this;
	        int count = countSoFar;
	        if (tmp.left != null) {
	                count = tmp.left.count(count);
	        }
	        if (tmp.right != null) {
	                count = tmp.right.count(count);
	        }
	        count++;
	        return count;
	}

	IndexedEntryTreeNode() {
		this.left    = null;
		this.height   = 0;
		this.right   = null;
		
		this.payload = null;
		
		this.parent  = null;
		this.size  = 0;
	}
}
