/*
 * Circular list of ChainLinkVd with a self-linked sentinel head; iterator places a VdIter on the
 * first node, or on head when the list is empty.
 */
package com.jalmeno.zqzr.ui;

final class VdList {
	ChainLinkVd head;

	VdList() {
		this.head = new VdHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final VdIter iterator() {
		VdIter iterator = new VdIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
}
