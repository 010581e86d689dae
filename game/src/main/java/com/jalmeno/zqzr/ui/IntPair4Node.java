package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, with a parent link and color.
 */
final class IntPair4Node
{
	int key = 0;
	IntPair4Node left = null;
	IntPair4Node right = null;
	IntPair4 value = null;
	int color = 0;
	IntPair4Node parent = null;

	// Adds the number of nodes in this subtree to total.
	public final int count(int total)
	{
		// The right subtree is counted first; the order does not change the sum.
		if (this.right != null)
		{
			total = this.right.count(total);
		}

		// A leaf returns total + 1, so count(0) on a single node gives 1.
		return (this.left != null ? this.left.count(total) : total) + 1;
	}
}
