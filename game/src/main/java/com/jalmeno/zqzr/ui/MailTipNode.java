package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by an int, with a parent link and color.
 */
final class MailTipNode
{
	int key = 0;
	MailTipNode left = null;
	MailTipNode right = null;
	MailTip value = null;
	int color = 0;
	MailTipNode parent = null;

	// Adds the number of nodes in this subtree to total.
	public final int count(int total)
	{
		// The right subtree is counted first; the order does not change the sum.
		if (this.right != null)
		{
			total = this.right.count(total);
		}

		// A leaf returns total + 1, so count(4) on a leaf gives 5.
		return (this.left != null ? this.left.count(total) : total) + 1;
	}
}
