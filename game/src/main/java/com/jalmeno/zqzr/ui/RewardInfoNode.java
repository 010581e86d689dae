package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, with a parent link and height.
 */
final class RewardInfoNode
{
	RewardInfoNode left = null;
	RewardInfoNode right = null;
	int key = 0;
	RewardInfo reward = null;
	int height = 0;
	RewardInfoNode parent = null;

	// Adds the number of nodes in this subtree to total.
	public final int count(int total)
	{
		// The left subtree is counted first; the order does not change the sum.
		if (this.left != null)
		{
			total = this.left.count(total);
		}

		return (this.right != null ? this.right.count(total) : total) + 1;
	}
}
