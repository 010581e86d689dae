package com.jalmeno.zqzr.ui;

final class VwList {
	DataValueLink head;

	VwList() {
		this.head = new VwHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Appends value after the last element: head.right is the last node and each node's left leads
	 * to the next one.
	 */
	public final void add(JsonValue value) {
		VwNode node = new VwNode();
		node.payload = value;
		node.left = this.head;
		node.right = this.head.right;
		this.head.right.left = node;
		this.head.right = node;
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
	public final JsonValue get(int index) {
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
	public final int size() {
		int count = 0;

		for (DataValueLink node = this.head.left; node != this.head; node = node.left) {
			++count;
		}

		return count;
	}
}
