package com.jalmeno.zqzr.ui;

final class  CountedSearchCursor
{
	// fields
	KeyedEntryTreeNode cursor = null;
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
	public final KeyedEntryTreeNode  next()
	{
		// Steps to the in-order predecessor, so nodes come largest first.
		KeyedEntryTreeNode r = cursor;
		KeyedEntryTreeNode x = cursor;
		{
			KeyedEntryTreeNode input = x;
			// No left subtree: climb while a left child; null follows the smallest node.
			if (input.left == null) {
				for (;;) {
					KeyedEntryTreeNode p = input.parent;
					if (p == null || input != p.left) {
						input = p;
						break;
					}
					input = p;
				}
			} else {
				KeyedEntryTreeNode s = input.left;
				while (s.right != null) {
					s = s.right;
				}
				input = s;
			}
			KeyedEntryTreeNode next = input;
			x = next;
		}
		cursor = x;
		return r;
	}
}
