package com.jalmeno.zqzr.ui;

final class  CountedSearchCursor
{
	// fields
	CountedSearchNode cursor = null;
	// public instance methods
	/**
	 * <p>Checks if there are more items in the iteration.</p>
	 */
	public final boolean  hasNext()
	{
		return cursor != null;
	}
	/**
	 * <p>Returns the next item and advances the iteration.</p>
	 */
	public final CountedSearchNode  next()
	{
		// Steps to the in-order predecessor, so nodes come largest first.
		CountedSearchNode r = cursor;
		CountedSearchNode x = cursor;
		{
			CountedSearchNode input = x;
			// No left subtree: climb while a left child; null follows the smallest node.
			if (input.left == null) {
				for (;;) {
					CountedSearchNode p = input.parent;
					if (p == null || input != p.left) {
						input = p;
						break;
					}
					input = p;
				}
			} else {
				CountedSearchNode s = input.left;
				while (s.right != null) {
					s = s.right;
				}
				input = s;
			}
			CountedSearchNode next = input;
			x = next;
		}
		cursor = x;
		return r;
	}
}
