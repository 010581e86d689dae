package com.jalmeno.zqzr.ui;

final class  CountedOrderCursor
{
	// fields
	IndexedEntryTreeNode cursor = null;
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
	public final IndexedEntryTreeNode  next()
	{
		// Steps to the in-order successor, so nodes come smallest first.
		IndexedEntryTreeNode r = cursor;
		IndexedEntryTreeNode x = cursor;
		{
			IndexedEntryTreeNode input = x;
			// No right subtree: climb while a right child; null follows the largest node.
			if (input.right == null) {
				for (;;) {
					IndexedEntryTreeNode p = input.parent;
					if (p == null || input != p.right) {
						input = p;
						break;
					}
					input = p;
				}
			} else {
				IndexedEntryTreeNode s = input.right;
				while (s.left != null) {
					s = s.left;
				}
				input = s;
			}
			IndexedEntryTreeNode next = input;
			x = next;
		}
		cursor = x;
		return r;
	}
}
