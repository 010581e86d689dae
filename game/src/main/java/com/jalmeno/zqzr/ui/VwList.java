package com.jalmeno.zqzr.ui;

final class VwList {
	DataValueLink head;

	VwList() {
		this.head = new VwHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Starts at the first element, or at the head itself when the list is empty.
	 */
	public final JsonIterator iterator() {
		JsonIterator iterator = new JsonIterator();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}

	/**
	 * Zero-based; an index out of range reaches Util.fail, then null is returned.
	 */
	public final DataValue getItem(int index) {
		int position = 0;

		for (DataValueLink node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node.payload;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}

	/**
	 * Walks every node; there is no cached count.
	 */
	public final int size5() {
		int count = 0;

		for (DataValueLink node = this.head.left; node != this.head; node = node.left) {
			++count;
		}

		return count;
	}
}
