package com.jalmeno.zqzr.ui;

/**
 * Tree node for an ItemCount; the height and the size both start at zero.
 */
final class ItemCountTreeNode {
	ItemCountTreeNode  left;
	ItemCountTreeNode right;
	ItemCountTreeNode parent;
	
	ItemCount value;
	
	int     height;
	int size;

	ItemCountTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.value = null;
		
		this.height  = 0;
		this.size = 0;
	}
}
