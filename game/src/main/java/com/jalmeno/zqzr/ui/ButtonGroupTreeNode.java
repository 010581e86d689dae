/*
 * Plain holder for one ButtonGroup with left, right and parent links plus count and height fields,
 * all zero or null at construction.
 */
package com.jalmeno.zqzr.ui;

final class ButtonGroupTreeNode {
	int    count;
	ButtonGroupTreeNode      left;
	ButtonGroupTreeNode      right;
	ButtonGroup payload;
	ButtonGroupTreeNode      parent;
	int     height;

	ButtonGroupTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.parent  = null;
		this.height  = 0;
	}
}
