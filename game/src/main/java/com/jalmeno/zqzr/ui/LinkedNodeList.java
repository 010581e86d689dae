package com.jalmeno.zqzr.ui;

/**
 * Holds only a sentinel LinkedNode ring, linked to itself so the list starts empty.
 */
final class LinkedNodeList{
	LinkedNode head;

	LinkedNodeList()
	{
		this.head = new LinkedNodeSentinel();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
