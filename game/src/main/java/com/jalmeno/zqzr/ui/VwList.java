/*
 * Circular list of JsonValue linked through next and prev rather than left and right: head.next is
 * the first element and head.prev the last. add appends, get and size walk forward along next, and
 * iterator starts a JsonIterator at head.next.
 */
package com.jalmeno.zqzr.ui;

final class VwList {
	DataValueLink head;

	VwList() {
		this.head = new VwHead();
		this.head.next = this.head;
		this.head.prev = this.head;
	}

	/**
	 * Appends value after the last element: head.prev is the last node and each node's next leads
	 * to the following one.
	 */
	public final void add(JsonValue value) {
		DataValueLink node = new DataValueLink();
		node.value = value;
		node.next = this.head;
		node.prev = this.head.prev;
		this.head.prev.next = node;
		this.head.prev = node;
	}

	public final JsonIterator iterator() {
		JsonIterator iterator = new JsonIterator();
		iterator.list = this;
		iterator.current = this.head.next;
		return iterator;
	}

	/**
	 * Walks from the first element counting positions. For example, get(1) on three values returns
	 * the second, while 3 or any negative index reaches Util.fail and returns null.
	 */
	public final JsonValue get(int index) {
		int position = 0;

		for (DataValueLink node = this.head.next; node != this.head; node = node.next) {
			if (index == position) {
				return node.value;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}

	public final int size() {
		int count = 0;

		for (DataValueLink node = this.head.next; node != this.head; node = node.next) {
			++count;
		}

		return count;
	}
}
