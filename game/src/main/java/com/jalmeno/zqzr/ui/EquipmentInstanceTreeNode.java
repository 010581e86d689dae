package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a EquipmentInstance, keyed by an int; color is -1 for red and 1 for black.
 */
final class EquipmentInstanceTreeNode {
	int key = 0;
	EquipmentInstanceTreeNode left = null;
	EquipmentInstanceTreeNode right = null;
	EquipmentInstance value = null;
	int color = 0;
	EquipmentInstanceTreeNode parent = null;

	/** In-order successor: leftmost node of the right subtree, else the first ancestor reached from its left side; null after the last. */
	public final EquipmentInstanceTreeNode successor()
	{
		EquipmentInstanceTreeNode current = this;
		EquipmentInstanceTreeNode node;
		if (this.right != null)
		{
			for (node = this.right; node.left != null; node = node.left)
			{
			}
			return node;
		}
		for (node = this.parent; node != null && current == node.right; node = node.parent)
		{
			current = node;
		}
		return node;
	}
}
