/*
 * Pairs a PageList with one AnimationConfigLinkNode; both start as null.
 */
package com.jalmeno.zqzr.ui;

final class PageCursor {
	PageList list;
	AnimationConfigLinkNode node;

	PageCursor() {
		list = (PageList) null;
		node = (AnimationConfigLinkNode) null;
	}
}
