package com.jalmeno.zqzr.ui;

/**
 * Tree node for a PanelNode; the key, the colour and every link start at zero or null.
 */
final class PanelNodeTreeNode {
	int    key;
	PanelNodeTreeNode      left;
	PanelNodeTreeNode      right;
	PanelNode  value;
	int     color;
	PanelNodeTreeNode      parent;

	PanelNodeTreeNode() {
		this.key   = 0;
		this.left    = null;
		this.right   = null;
		this.value = null;
		this.color  = 0;
		this.parent  = null;
	}
}
