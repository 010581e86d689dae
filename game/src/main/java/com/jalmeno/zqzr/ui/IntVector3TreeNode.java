/*
 * Tree node for an IntVector3 with parent links plus count and height fields, all zero or null
 * when built.
 */
package com.jalmeno.zqzr.ui;

final class IntVector3TreeNode {
	int    count;
	IntVector3TreeNode      left;
	IntVector3TreeNode      right;
	IntVector3 payload;
	IntVector3TreeNode      parent;
	int     height;

	IntVector3TreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.parent  = null;
		this.height  = 0;
	}
	/**
	 * Adds the right subtree, then the left, then this node to countSoFar, ignoring the count
	 * field; a node with two leaf children given 0 returns 3.
	 */
	public final int count(int countSoFar) {
	        IntVector3TreeNode tmp = this;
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
