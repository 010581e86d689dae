package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, with a parent link for upward walks and an order field.
 */
final class AnimEventCounterNode
{
	AnimEventCounterNode left = null;
	AnimEventCounterNode right = null;
	AnimEventCounterNode parent = null;
	int key = 0;
	AnimEventCounter value = null;
	int color = 0;

	// In-order successor: leftmost node of the right subtree, else the first ancestor reached from its left side.
	public final AnimEventCounterNode next()
	{
		AnimEventCounterNode current = this;
		AnimEventCounterNode node;
		if (this.right != null)
		{
			for (node = this.right; node.left != null; node = node.left)
			{
				;
			}

			return node;
		}
		else
		{
			// Climbs while arriving from a right child, and returns null when this node is last in
			// order.
			for (node = this.parent; node != null && current == node.right; node = node.parent)
			{
				current = node;
			}

			return node;
		}
	}
}
