/*
 * Circular list of ChainLinkVr around a sentinel head, with a ShareConfig in each node's info
 * field. clear, size, findNode and getItem all work from head.left along left links.
 */
package com.jalmeno.zqzr.ui;

final class VrList {
	ChainLinkVr head;

	VrList() {
		this.head = new VrHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final int clear() {
		this.head.left = this.head;
		this.head.right = this.head;
		return 0;
	}

	/**
	 * Returns the node at index, or null when index is negative or not below size; unlike getItem,
	 * it does not call Util.fail.
	 */
	public final ChainLinkVr findNode(int index) {
		int position = 0;

		for (ChainLinkVr node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node;
			}

			++position;
		}

		return null;
	}

	public final int size() {
		int count = 0;

		for (ChainLinkVr node = this.head.left; node != this.head; node = node.left) {
			++count;
		}

		return count;
	}

	/**
	 * Same walk as findNode, but returns the node's info and calls Util.fail when the index is out
	 * of range.
	 */
	public final ShareConfig getItem(int index) {
		int position = 0;

		for (ChainLinkVr node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node.info;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}
}
