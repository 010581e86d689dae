package com.jalmeno.zqzr.ui;

final class  TextOrderCursor
{
	// fields
	OrderRecordTreeNode cursor = null;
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
	public final OrderRecordTreeNode  next()
	{
		// Advances to the in-order successor, giving ascending order.
		OrderRecordTreeNode r = cursor;
		OrderRecordTreeNode x = cursor;
		{
			OrderRecordTreeNode input = x;
			// Without a right subtree, climb while a right child; null after the largest node.
			if (input.right == null) {
				for (;;) {
					OrderRecordTreeNode p = input.parent;
					if (p == null || input != p.right) {
						input = p;
						break;
					}
					input = p;
				}
			} else {
				OrderRecordTreeNode s = input.right;
				while (s.left != null) {
					s = s.left;
				}
				input = s;
			}
			OrderRecordTreeNode next = input;
			x = next;
		}
		cursor = x;
		return r;
	}
}
