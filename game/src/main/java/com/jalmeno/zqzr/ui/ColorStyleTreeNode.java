/*
 * Holds one ColorStyle with left, right and parent links plus height and size fields, both
 * starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class ColorStyleTreeNode {
	ColorStyleTreeNode  left;
	ColorStyleTreeNode right;
	ColorStyleTreeNode parent;
	
	ColorStyle payload;
	
	int     height;
	int size;

	ColorStyleTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		
		this.payload = null;
		
		this.height  = 0;
		this.size = 0;
	}
}
