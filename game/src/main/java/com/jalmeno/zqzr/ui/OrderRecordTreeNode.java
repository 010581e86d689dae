/*
 * Tree node for an OrderRecord labelled by a String, empty at first, with parent links and a zero
 * height.
 */
package com.jalmeno.zqzr.ui;

final class OrderRecordTreeNode {
	OrderRecordTreeNode  left;
	OrderRecordTreeNode right;
	OrderRecordTreeNode parent;

	String text;
	OrderRecord  payload;
	int     height;

	OrderRecordTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text = "";
		this.payload = null;
		this.height  = 0;
	}
}
