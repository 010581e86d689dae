/*
 * Holds one LabeledItem with left, right and parent links plus count and height fields, all zero
 * or null when built.
 */
package com.jalmeno.zqzr.ui;

final class LabeledItemTreeNode {
	int    count;
	LabeledItemTreeNode      left;
	LabeledItemTreeNode      right;
	LabeledItem payload;
	int     height;
	LabeledItemTreeNode      parent;

	LabeledItemTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
