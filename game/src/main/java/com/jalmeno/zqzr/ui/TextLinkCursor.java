package com.jalmeno.zqzr.ui;

final class  TextLinkCursor
{
	// fields
	ItemSlotTreeNode cursor = null;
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
	public final ItemSlotTreeNode  next()
	{
		// Requires hasNext first; a null cursor throws NullPointerException.
		ItemSlotTreeNode r = cursor;
		cursor = cursor.successor();
		return r;
	}
}
