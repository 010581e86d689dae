package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by a String that starts empty, with a parent link for upward walks.
 */
final class DataValueNamedNode
{
	String key = "";
	DataValueNamedNode left = null;
	DataValueNamedNode right = null;
	JsonValue value = null;
	int color = 0;
	DataValueNamedNode parent = null;

	// Adds the number of nodes in this subtree to total.
	public final int count(int total)
	{
		if (this.right != null)
		{
			total = this.right.count(total);
		}

		return (this.left != null ? this.left.count(total) : total) + 1;
	}

	// In-order successor, walking on from AbstractStringTreeMap.firstNode: leftmost node of the right subtree, else the first ancestor reached from its left side.
	public final DataValueNamedNode next()
	{
		DataValueNamedNode current = this;
		DataValueNamedNode node;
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
			// Climbs while arriving from a right child, and returns null when this node is the
			// rightmost.
			for (node = this.parent; node != null && current == node.right; node = node.parent)
			{
				current = node;
			}

			return node;
		}
	}
}
