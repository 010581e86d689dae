package com.jalmeno.zqzr.ui;

final class  TextOrderCursor
{
	// fields
	TextOrderNode cursor = null;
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
	public final TextOrderNode  next()
	{
		// Advances to the in-order successor, giving ascending order.
		TextOrderNode r = cursor;
		TextOrderNode x = cursor;
		{
			TextOrderNode input = x;
			// Without a right subtree, climb while a right child; null after the largest node.
			if (input.right == null) {
				for (;;) {
					TextOrderNode p = input.parent;
					if (p == null || input != p.right) {
						input = p;
						break;
					}
					input = p;
				}
			} else {
				TextOrderNode s = input.right;
				while (s.left != null) {
					s = s.left;
				}
				input = s;
			}
			TextOrderNode next = input;
			x = next;
		}
		cursor = x;
		return r;
	}
}
