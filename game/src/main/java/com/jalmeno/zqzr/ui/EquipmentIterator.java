package com.jalmeno.zqzr.ui;

/**
 * Steps over an EquipmentInstanceTreeMap's nodes in key order (EquipmentInstanceTreeMap.iterator),
 * for readers that need each node's key as well as its instance.
 */
final class EquipmentIterator {
	EquipmentInstanceTreeNode current = null;

	public final boolean hasNext() {
		return current != null;
	}

	public final EquipmentInstanceTreeNode next() {
		EquipmentInstanceTreeNode node = current;
		current = current.successor();
		return node;
	}
}
