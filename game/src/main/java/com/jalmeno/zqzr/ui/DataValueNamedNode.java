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

	// In-order neighbour: rightmost node of the left subtree, else the first ancestor reached from its right side.
	public final DataValueNamedNode next()
	{
		DataValueNamedNode current = this;
		DataValueNamedNode node;
		if (this.left != null)
		{
			for (node = this.left; node.right != null; node = node.right)
			{
				;
			}

			return node;
		}
		else
		{
			// Climbs while arriving from a left child, and returns null when this node is the
			// leftmost.
			for (node = this.parent; node != null && current == node.left; node = node.parent)
			{
				current = node;
			}

			return node;
		}
	}
}
