/*
 * Circular list of ChainLinkUv around a sentinel head; iterator starts a UvIter at head.left, the
 * first node.
 */
package com.jalmeno.zqzr.ui;

final class UvList {
	ChainLinkUv head;

	UvList() {
		this.head = new UvHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Only head's links are reset, and the detached nodes are left as they are. Always returns 0.
	 */
	public final int clear() {
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	public final UvIter iterator() {
		UvIter iterator = new UvIter();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
}
