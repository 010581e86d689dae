/*
 * Tree node mapping a String key, empty at first, to a DialogView, with parent links and a balance
 * field that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class DialogViewTreeNode {
	DialogViewTreeNode  left;
	DialogViewTreeNode right;
	DialogViewTreeNode parent;
	
	DialogView value;
	
	String key;
	/**
	 * Adds this subtree's node count to countSoFar, visiting the left side first; a lone leaf
	 * turns 0 into 1, and neither key nor balance affects the result.
	 */
	public final int count(int countSoFar) {
	        DialogViewTreeNode tmp = this;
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
	int     balance;

	DialogViewTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.value = null;
		
		this.key   = "";
		this.balance  = 0;
	}
}
