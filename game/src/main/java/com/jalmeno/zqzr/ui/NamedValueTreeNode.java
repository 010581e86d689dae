/*
 * Holds one NamedValue with left, right and parent links plus count and height fields, all zero or
 * null when built.
 */
package com.jalmeno.zqzr.ui;

final class NamedValueTreeNode {
	int    count;
	NamedValueTreeNode      left;
	NamedValueTreeNode      right;
	NamedValue payload;
	int     height;
	NamedValueTreeNode      parent;

	NamedValueTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
