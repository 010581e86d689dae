/*
 * Carries one MailEntry between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class MailEntryLinkNode {
	MailEntryLinkNode  left;
	MailEntryLinkNode right;
	MailEntry payload;

	MailEntryLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
