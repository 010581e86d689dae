/*
 * Holds one IntKeyedValue with left, right and parent links plus count and height fields, all zero
 * or null at construction.
 */
package com.jalmeno.zqzr.ui;

final class IntKeyedValueTreeNode {
	int    count;
	IntKeyedValueTreeNode      left;
	IntKeyedValueTreeNode      right;
	IntKeyedValue payload;
	int     height;
	IntKeyedValueTreeNode      parent;

	IntKeyedValueTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
