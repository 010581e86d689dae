package com.jalmeno.zqzr.ui;

/**
 * Holds only a sentinel FontNode ring, linked to itself so the store starts empty.
 */
final class FontStore{
	FontNode head;

	FontStore()
	{
		this.head = new FontSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
