/*
 * Tree node for a String, empty at first, with parent links plus count and height fields.
 */
package com.jalmeno.zqzr.ui;

final class IntTextTreeNode {
	int    count;
	IntTextTreeNode      left;
	IntTextTreeNode      right;
	String text;
	int     height;
	/**
	 * Adds the right subtree, then the left, then this node to countSoFar; a leaf turns 4 into 5,
	 * and the count field plays no part.
	 */
	public final int count(int countSoFar) {
	        IntTextTreeNode tmp = this;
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
	IntTextTreeNode      parent;

	IntTextTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.text = "";
		this.height  = 0;
		this.parent  = null;
	}
}
