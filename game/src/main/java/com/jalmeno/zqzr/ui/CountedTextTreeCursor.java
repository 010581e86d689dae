package com.jalmeno.zqzr.ui;

final class  CountedTextTreeCursor
{
	// fields
	AnimEventCounterNode cursor = null;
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
	public final AnimEventCounterNode  next()
	{
		// Requires hasNext; the walk stops when cursor.next() returns null.
		AnimEventCounterNode r = cursor;
		cursor = cursor.next();
		return r;
	}
}
