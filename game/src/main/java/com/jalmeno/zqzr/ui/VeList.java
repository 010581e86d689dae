/*
 * Circular list of RectInfo around a sentinel head; each read walks again from head.left along
 * left links.
 */
package com.jalmeno.zqzr.ui;

final class VeList {
	RectInfoLink head;

	VeList() {
		this.head = new VeHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Counts the nodes in one full walk; returns 0 when the list is empty.
	 */
	public final int size3() {
		int count = 0;

		for (RectInfoLink node = this.head.left; node != this.head; node = node.left) {
			++count;
		}

		return count;
	}

	/**
	 * With two items, index 2 never matches, so the walk ends at head and Util.fail is called
	 * before null is returned.
	 */
	public final RectInfo getItem(int index) {
		int position = 0;

		for (RectInfoLink node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node.payload;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}
}
