/*
 * Circular list of Button2 around a sentinel head, read by position from head.left.
 */
package com.jalmeno.zqzr.ui;

final class WnList {
	Button2Link head;

	WnList() {
		this.head = new WnHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Returns the payload at position index, counted from head.left; an out-of-range index reaches
	 * Util.fail and returns null.
	 */
	public final Button2 getItem(int index) {
		int position = 0;

		for (Button2Link node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node.payload;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}
}
