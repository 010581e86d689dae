package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class PageCursor {
	PageList head;
	PageNode current;

	PageCursor() {
		head = (PageList) null;
		current = (PageNode) null;
	}
}
