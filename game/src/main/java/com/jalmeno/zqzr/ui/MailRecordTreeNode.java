/*
 * Holds one MailRecord with left, right and parent links plus count and height fields, all zero or
 * null at first.
 */
package com.jalmeno.zqzr.ui;

final class MailRecordTreeNode {
	int    count;
	MailRecordTreeNode      left;
	MailRecordTreeNode      right;
	MailRecord payload;
	int     height;
	MailRecordTreeNode      parent;

	MailRecordTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
