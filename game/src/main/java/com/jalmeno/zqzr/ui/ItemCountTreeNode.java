/*
 * Holds one ItemCount with left, right and parent links plus height and size, both starting at
 * zero.
 */
package com.jalmeno.zqzr.ui;

final class ItemCountTreeNode {
	ItemCountTreeNode  left;
	ItemCountTreeNode right;
	ItemCountTreeNode parent;
	
	ItemCount payload;
	
	int     height;
	int size;

	ItemCountTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.payload = null;
		
		this.height  = 0;
		this.size = 0;
	}
}
