/*
 * Pairs a MailList with a current MailEntryLinkNode, both starting as null.
 */
package com.jalmeno.zqzr.ui;

final class PathHolder {
	MailList head;
	MailEntryLinkNode current;

	PathHolder() {
		head = (MailList) null;
		current = (MailEntryLinkNode) null;
	}
}
