/*
 * Circular list of ImageButton nodes around a sentinel head; buttons are appended at the end and
 * read back by position.
 */
package com.jalmeno.zqzr.ui;

final class WpList {
	ImageButtonLink head;

	WpList() {
		this.head = new WpHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Cost grows with index, since each call walks from the first node; index 0 on an empty list
	 * goes straight to Util.fail.
	 */
	public final ImageButton getItem(int index) {
		int position = 0;

		for (ImageButtonLink node = this.head.left; node != this.head; node = node.left) {
			if (index == position) {
				return node.payload;
			}

			++position;
		}

		Util.fail("index out size(List::Get)");
		return null;
	}

	/**
	 * After an append, getItem(size - 1) returns the same button, since the new node becomes the
	 * last one.
	 */
	public final ImageButtonLink append(ImageButton payload) {
		ImageButtonLink node = new ImageButtonLink();
		ImageButtonLink next = this.head;
		ImageButtonLink previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
}
