/*
 * Tree node mapping an int key to a Widget with parent links and a balance field, all zero or null
 * when built.
 */
package com.jalmeno.zqzr.ui;

final class WidgetTreeNode {
	int    key;
	WidgetTreeNode      left;
	WidgetTreeNode      right;
	Widget value;
	int     balance;
	WidgetTreeNode      parent;

	WidgetTreeNode() {
		this.key   = 0;
		this.left    = null;
		this.right   = null;
		this.value = null;
		this.balance  = 0;
		this.parent  = null;
	}
}
