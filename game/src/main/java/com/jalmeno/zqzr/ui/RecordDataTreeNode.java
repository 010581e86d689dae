/*
 * Holds one RecordData with left, right and parent links plus count and height fields, all zero or
 * null when built.
 */
package com.jalmeno.zqzr.ui;

final class RecordDataTreeNode {
	int    count;
	RecordDataTreeNode      left;
	RecordDataTreeNode      right;
	RecordData payload;
	int     height;
	RecordDataTreeNode      parent;

	RecordDataTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
