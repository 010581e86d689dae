/*
 * Circular doubly linked list of float weights around a sentinel head, read by position from
 * head.left along left links.
 */
package com.jalmeno.zqzr.ui;

final class FloatList {
	WeightLink head;

	FloatList() {
		this.head = new FloatHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * For example, with two values, getFloat(1) returns the second, while 2 or -1 never matches,
	 * so Util.fail is called and 0.0F is returned.
	 */
	public final float getFloat(int index) {
		int position = 0;

		for (WeightLink node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node.payload;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return 0.0F;
	}
}
