package com.jalmeno.zqzr.ui;

/**
 * The shop's categories in a ring whose head carries no record; an empty list's head points at
 * itself.
 */
final class ItemRecordList {
	ItemRecordLink head;

	ItemRecordList() {
		this.head = new ItemRecordLink();
		this.head.prev = this.head;
		this.head.next = this.head;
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
