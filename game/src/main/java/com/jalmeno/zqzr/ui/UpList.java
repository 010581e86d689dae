/*
 * Circular list of ChainLinkUp with a self-linked sentinel head; iterator hands out an UpIter
 * placed on the first node, or on head when the list is empty.
 */
package com.jalmeno.zqzr.ui;

final class UpList {
	ChainLinkUp head;

	UpList() {
		this.head = new UpHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final UpIter iterator() {
		UpIter iterator = new UpIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
}
