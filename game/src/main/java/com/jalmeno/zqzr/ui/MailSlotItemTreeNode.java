/*
 * Holds one MailSlotItem with left, right and parent links plus count and height fields, all zero
 * or null at first.
 */
package com.jalmeno.zqzr.ui;

final class MailSlotItemTreeNode {
	int    count;
	MailSlotItemTreeNode      left;
	MailSlotItemTreeNode      right;
	MailSlotItem payload;
	int     height;
	MailSlotItemTreeNode      parent;

	MailSlotItemTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
