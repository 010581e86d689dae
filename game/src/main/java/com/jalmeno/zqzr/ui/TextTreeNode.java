/*
 * Tree node for a String, empty at first, with parent links plus height and size fields starting
 * at zero.
 */
package com.jalmeno.zqzr.ui;

final class TextTreeNode {
	TextTreeNode  left;
	TextTreeNode right;
	TextTreeNode parent;
	
	String text;
	int     height;
	
	int size;
	/**
	 * Adds the left subtree, then the right, then this node to the running total, never reading
	 * size; a leaf given 0 returns 1.
	 */
	public final int count(int _countSoFar) {
	        int countSoFar = _countSoFar;
	        if (this.left != null) {
	                countSoFar = this.left.count(countSoFar);
	        }
	        if (this.right != null) {
	                countSoFar = this.right.count(countSoFar);
	        }
	        countSoFar++;
	        return countSoFar;
	}

	TextTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.text = "";
		this.height  = 0;
		
		this.size = 0;
	}
}
