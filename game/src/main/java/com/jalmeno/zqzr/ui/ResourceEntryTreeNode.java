/*
 * Tree node for a ResourceEntry with parent links plus count and height fields, all zero or null
 * when built.
 */
package com.jalmeno.zqzr.ui;

final class ResourceEntryTreeNode {
	int    count;
	ResourceEntryTreeNode      left;
	ResourceEntryTreeNode      right;
	ResourceEntry payload;
	int     height;
	ResourceEntryTreeNode      parent;

	ResourceEntryTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
	/**
	 * Counts the right subtree, then the left, then this node onto countSoFar, leaving the count
	 * field as it is; a node with one leaf child given 0 returns 2.
	 */
	public final int count(int countSoFar) {
	        ResourceEntryTreeNode tmp = this;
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
}
