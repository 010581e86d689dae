package com.jalmeno.zqzr.ui;

final class  TextEntryCursor
{
	// fields
	TextEntry cursor = null;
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
	public final TextEntry  next()
	{
		// Requires hasNext; iteration ends once successor() yields null.
		TextEntry r = cursor;
		cursor = cursor.successor();
		return r;
	}
}
