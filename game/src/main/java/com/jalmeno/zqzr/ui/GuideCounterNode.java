package com.jalmeno.zqzr.ui;

/**
 * Binary tree node with no key field; it holds a red-black colour.
 */
final class GuideCounterNode
{
	GuideCounterNode left = null;
	GuideCounterNode right = null;
	GuideCounterNode parent = null;
	GuideCounter value = null;
	int key = 0;
	int color = 0;

	// Adds the number of nodes in this subtree to total.
	public final int count(int total)
	{
		// The left subtree is counted first; a leaf returns total + 1.
		if (this.left != null)
		{
			total = this.left.count(total);
		}

		return (this.right != null ? this.right.count(total) : total) + 1;
	}
}
