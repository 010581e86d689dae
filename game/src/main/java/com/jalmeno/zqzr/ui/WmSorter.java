/*
 * Circular list of TreasureInstance nodes around a sentinel head that sorts itself by relinking
 * nodes in a bottom-up merge. append adds at the end; sort calls compare, which here only calls
 * Util.fail and returns 0.
 */
package com.jalmeno.zqzr.ui;

class WmSorter {
	ChainLinkWm head;

	WmSorter() {
		this.head = new WmHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public int compare(TreasureInstance first, TreasureInstance second) {
		Util.fail("Unable to compare items");
		return 0;
	}

	// Bottom-up merge sort of the linked nodes; a non-zero argument sorts ascending.
	public final int sort(int ascending) {
		int direction;
		if (ascending != 0) {
			direction = 1;
		} else {
			direction = -1;
		}

		// Runs start as single nodes; runSize doubles after every pass that merged more than one
		// pair.
		int runSize = 1;

		while (true) {
			ChainLinkWm tail = this.head;
			ChainLinkWm node = this.head.left;
			int mergeCount = 0;

			while (node != this.head) {
				++mergeCount;
				// scan walks to the first node of the right run, and leftSize records how long the
				// left run really is.
				ChainLinkWm scan = node.left;
				int leftSize;
				for (leftSize = 1; leftSize < runSize && scan != this.head; ++leftSize) {
					scan = scan.left;
				}

				ChainLinkWm leftNode = node;
				node = scan;
				int rightSize = runSize;

				while (true) {
					ChainLinkWm nextLeft;
					ChainLinkWm nextRight;
					if (leftSize != 0 && rightSize != 0 && node != this.head) {
						// With direction -1, compare(a, b) = 2 becomes -2, so a is taken first and
						// larger items lead.
						if (this.compare(leftNode.payload, node.payload) * direction <= 0) {
							nextLeft = leftNode.left;
							--leftSize;
							nextRight = node;
							node = leftNode;
						} else {
							nextRight = node.left;
							--rightSize;
							nextLeft = leftNode;
						}
					} else if (leftSize != 0) {
						nextLeft = leftNode.left;
						--leftSize;
						nextRight = node;
						// When taking from the left run, node briefly names the taken node for the
						// shared append step, while nextRight holds the right cursor.
						node = leftNode;
					} else {
						if (rightSize == 0 || node == this.head) {
							break;
						}

						nextRight = node.left;
						--rightSize;
						nextLeft = leftNode;
					}

					node.right = tail;
					tail.left = node;
					tail = node;
					node = nextRight;
					leftNode = nextLeft;
				}
			}

			// The last merged node links forward to head, and head.right points back to it,
			// restoring the ring.
			tail.left = this.head;
			this.head.right = tail;
			// When a pass merged only one pair, the list is fully sorted.
			if (mergeCount <= 1) {
				return 0;
			}

			runSize *= 2;
		}
	}

	public final ChainLinkWm append(TreasureInstance payload) {
		ChainLinkWm node = new ChainLinkWm();
		ChainLinkWm next = this.head;
		ChainLinkWm previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
}
