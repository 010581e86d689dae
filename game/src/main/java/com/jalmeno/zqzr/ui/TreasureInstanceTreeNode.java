package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a TreasureInstance, keyed by an int; color is -1 for red and 1 for black.
 */
final class TreasureInstanceTreeNode {
	int key = 0;
	TreasureInstanceTreeNode left = null;
	TreasureInstanceTreeNode right = null;
	TreasureInstance value = null;
	int color = 0;
	TreasureInstanceTreeNode parent = null;

	/** In-order successor: leftmost node of the right subtree, else the first ancestor reached from its left side; null after the last. */
	public final TreasureInstanceTreeNode successor()
	{
		TreasureInstanceTreeNode current = this;
		TreasureInstanceTreeNode node;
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
