package com.jalmeno.zqzr.ui;

/**
 * Sortable list of EquipItem entries around the sentinel sorter (walked through next, as
 * FeatureGate does). Base class: compare must be overridden, because this version only calls
 * Util.fail.
 */
class ListSorter {
	ChainLinkEquipment sorter;

	ListSorter() {
		this.sorter = new ChainLinkEquipment();
		this.sorter.next = this.sorter;
		this.sorter.prev = this.sorter;
	}

	/**
	 * A result of zero or less puts first ahead of second in ascending order.
	 */
	public int compare(EquipItem first, EquipItem second) {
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

		// Length of the sorted runs merged in this pass; it doubles after each pass.
		int runSize = 1;

		while (true) {
			ChainLinkEquipment tail = this.sorter;
			ChainLinkEquipment node = this.sorter.next;
			// Counts the merges in this pass; one or zero means the list is a single sorted run.
			int mergeCount = 0;

			while (node != this.sorter) {
				++mergeCount;
				ChainLinkEquipment scan = node.next;
				int leftSize;
				// The left run holds up to runSize nodes; it is shorter when the list ends first,
				// which leaves the right run empty.
				for (leftSize = 1; leftSize < runSize && scan != this.sorter; ++leftSize) {
					scan = scan.next;
				}

				ChainLinkEquipment leftNode = node;
				node = scan;
				int rightSize = runSize;

				while (true) {
					ChainLinkEquipment nextLeft;
					ChainLinkEquipment nextRight;
					if (leftSize != 0 && rightSize != 0 && node != this.sorter) {
						// Ties take the left node, so the sort is stable; direction flips the sign
						// for a descending sort.
						if (this.compare(leftNode.item, node.item) * direction <= 0) {
							nextLeft = leftNode.next;
							--leftSize;
							nextRight = node;
							node = leftNode;
						} else {
							nextRight = node.next;
							--rightSize;
							nextLeft = leftNode;
						}
					} else if (leftSize != 0) {
						nextLeft = leftNode.next;
						--leftSize;
						nextRight = node;
						node = leftNode;
					} else {
						if (rightSize == 0 || node == this.sorter) {
							break;
						}

						nextRight = node.next;
						--rightSize;
						nextLeft = leftNode;
					}

					// Appends the chosen node to the rebuilt list, fixing both links.
					node.prev = tail;
					tail.next = node;
					tail = node;
					node = nextRight;
					leftNode = nextLeft;
				}
			}

			// Closes the circle so that sorter.prev is the new last element.
			tail.next = this.sorter;
			this.sorter.prev = tail;
			// Example: 5 items take passes with runSize 1, 2, 4 (3, 2, 1 merges); an empty list
			// stops after one pass. Always returns 0.
			if (mergeCount <= 1) {
				return 0;
			}

			runSize *= 2;
		}
	}

	/**
	 * Appends at the end and returns the node.
	 */
	public final ChainLinkEquipment append(EquipItem payload) {
		ChainLinkEquipment node = new ChainLinkEquipment();
		ChainLinkEquipment next = this.sorter;
		ChainLinkEquipment previous = this.sorter.prev;
		node.next = next;
		node.prev = previous;
		node.next.prev = node;
		node.prev.next = node;
		node.item = payload;
		return node;
	}
}
