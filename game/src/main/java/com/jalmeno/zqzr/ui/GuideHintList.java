package com.jalmeno.zqzr.ui;

/**
 * The guild invitations (Guild/InviteLog), in a ring whose head carries no hint; an empty list's
 * head points at itself.
 */
final class GuideHintList {
	GuideHintLink head;

	GuideHintList() {
		this.head = new GuideHintLink();
		this.head.prev = this.head;
		this.head.next = this.head;
	}

	/**
	 * Starts at the first entry, or at the head when the list is empty.
	 */
	public final ChainLinkIterator iterator() {
		ChainLinkIterator iterator = new ChainLinkIterator();
		iterator.list = this;
		iterator.cursor = this.head.next;
		return iterator;
	}

	/**
	 * Resets the head links only; returns 0.
	 */
	public final int clear() {
		this.head.prev = this.head;
		this.head.next = this.head;
		return 0;
	}
}
