/*
 * Holds one ResultHolder with left, right and parent links plus height and size, both starting at
 * zero.
 */
package com.jalmeno.zqzr.ui;

final class ResultHolderTreeNode {
	ResultHolderTreeNode  left;
	ResultHolderTreeNode right;
	ResultHolderTreeNode parent;
	
	ResultHolder payload;
	
	int     height;
	int size;

	ResultHolderTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.payload = null;
		
		this.height  = 0;
		this.size = 0;
	}
}
