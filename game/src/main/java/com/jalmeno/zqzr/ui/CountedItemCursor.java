package com.jalmeno.zqzr.ui;

final class  CountedItemCursor
{
	// fields
	CountedItem cursor = null;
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
	public final CountedItem  next()
	{
		// Requires hasNext first; a null cursor throws NullPointerException.
		CountedItem r = cursor;
		cursor = cursor.successor();
		return r;
	}
}
