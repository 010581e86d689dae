package com.jalmeno.zqzr.ui;

/**
 * Tree node for a PanelNode; the count, the height and every link start at zero or null.
 */
final class PanelNodeTreeNode {
	int    count;
	PanelNodeTreeNode      left;
	PanelNodeTreeNode      right;
	PanelNode  payload;
	int     height;
	PanelNodeTreeNode      parent;

	PanelNodeTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
