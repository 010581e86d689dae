package com.jalmeno.zqzr.ui;

/**
 * Tree node for an IntIndexValue; the count, the height and all links start at zero or null.
 */
final class IntIndexValueTreeNode {
	int    count;
	IntIndexValueTreeNode      left;
	IntIndexValueTreeNode      right;
	IntIndexValue payload;
	int     height;
	IntIndexValueTreeNode      parent;

	IntIndexValueTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
