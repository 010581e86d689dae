package com.jalmeno.zqzr.ui;

/**
 * The instances of a TreasureInstanceTreeMap in key order (TreasureInstanceTreeMap.entries);
 * iterator() starts at the leftmost node.
 */
final class TreasureInstanceEntries {
	TreasureInstanceTreeMap tree = null;

	public final ChainIterator iterator() {
		ChainIterator iterator = new ChainIterator();
		TreasureInstanceTreeNode node = this.tree.root;
		if (node != null) {
			while (node.left != null) {
				node = node.left;
			}
		}
		iterator.current = node;
		return iterator;
	}
}
