/*
 * Tree node for a PendingLoad labelled by a String, empty at first, with parent links and a height
 * starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class PendingLoadTreeNode {
	PendingLoadTreeNode  left;
	PendingLoadTreeNode right;
	PendingLoadTreeNode parent;

	String text;
	PendingLoad payload;
	int     height;
	/**
	 * Adds the right subtree, then the left, then this node to countSoFar; the recursion goes as
	 * deep as the subtree is tall, and a lone node given 2 returns 3.
	 */
	public final int count(int countSoFar) {
	        PendingLoadTreeNode tmp = this;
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

	PendingLoadTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text    = "";
		this.payload = null;
		this.height  = 0;
	}
}
