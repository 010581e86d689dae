/*
 * Holds one IntPair in the item field with left, right and parent links plus height and size, both
 * starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntPairTreeNode {
	IntPairTreeNode  left;
	IntPairTreeNode right;
	IntPairTreeNode parent;
	
	IntPair item;
	
	int     height;
	int size;

	IntPairTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.item = null;
		
		this.height  = 0;
		this.size = 0;
	}
}
