/*
 * Holds one ListCell with left, right and parent links plus height and size, both starting at
 * zero.
 */
package com.jalmeno.zqzr.ui;

final class ListCellTreeNode {
	ListCellTreeNode  left;
	ListCellTreeNode right;
	ListCellTreeNode parent;
	
	ListCell payload;
	
	int     height;
	int size;

	ListCellTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.payload = null;
		
		this.height  = 0;
		this.size = 0;
	}
}
