/*
 * Tree node for a TreeValue under a String key, empty at first, with parent links and a height
 * starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class TreeValueTreeNode {
	String key;
	TreeValueTreeNode left;
	TreeValueTreeNode right;
	
	TreeValue payload;
	
	TreeValueTreeNode parent;
	int     height;
	
	/**
	 * Adds the right subtree, then the left, then this node to countSoFar; the key plays no part,
	 * and a node with two leaf children given 1 returns 4.
	 */
	public final int count(int countSoFar) {
	        TreeValueTreeNode tmp = this;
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

	TreeValueTreeNode() {
		this.key = "";
		this.left    = null;

		this.right   = null;
		
		this.payload = null;
		
		this.parent  = null;
		this.height  = 0;
	}
}
