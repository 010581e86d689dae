package com.jalmeno.zqzr.ui;

final class  CountedOrderCursor
{
	// fields
	CountedOrderNode cursor = null;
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
	public final CountedOrderNode  next()
	{
		// Steps to the in-order successor, so nodes come smallest first.
		CountedOrderNode r = cursor;
		CountedOrderNode x = cursor;
		{
			CountedOrderNode input = x;
			// No right subtree: climb while a right child; null follows the largest node.
			if (input.right == null) {
				for (;;) {
					CountedOrderNode p = input.parent;
					if (p == null || input != p.right) {
						input = p;
						break;
					}
					input = p;
				}
			} else {
				CountedOrderNode s = input.right;
				while (s.left != null) {
					s = s.left;
				}
				input = s;
			}
			CountedOrderNode next = input;
			x = next;
		}
		cursor = x;
		return r;
	}
}
