package com.jalmeno.zqzr.ui;

/**
 * The instances of an EquipmentInstanceTreeMap in key order (EquipmentInstanceTreeMap.entries);
 * iterator() starts at the leftmost node.
 */
final class EquipmentInstanceEntries {
	EquipmentInstanceTreeMap tree = null;

	public final TextBlockNodeIterator iterator() {
		TextBlockNodeIterator iterator = new TextBlockNodeIterator();
		EquipmentInstanceTreeNode node = this.tree.root;
		if (node != null) {
			while (node.left != null) {
				node = node.left;
			}
		}
		iterator.cursor = node;
		return iterator;
	}
}
