package com.jalmeno.zqzr.ui;

/**
 * Steps over a TreasureInstanceTreeMap's nodes in key order (TreasureInstanceTreeMap.iterator),
 * for readers that need each node's key as well as its instance.
 */
final class TreasureIterator {
	TreasureInstanceTreeNode current = null;

	public final boolean hasNext() {
		return current != null;
	}

	public final TreasureInstanceTreeNode next() {
		TreasureInstanceTreeNode node = current;
		current = current.successor();
		return node;
	}
}
