package com.jalmeno.zqzr.ui;

/**
 * Tree node for a Widget; the count, the height and every link start at zero or null.
 */
final class WidgetTreeNode {
	int    count;
	WidgetTreeNode      left;
	WidgetTreeNode      right;
	Widget payload;
	int     height;
	WidgetTreeNode      parent;

	WidgetTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
