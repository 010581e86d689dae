package com.jalmeno.zqzr.ui;

/**
 * TextRenderer's ring of glyph pages. The head is a sentinel linked to itself while the list is
 * empty; newPage links each new page right after it, so head.left is the oldest page.
 */
final class PageList {
	AnimationConfigLinkNode head;

	PageList() {
		this.head = new AnimationConfigLinkNode();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
