package com.jalmeno.zqzr.ui;

final class  ChainedEntryCursor
{
	// fields
	DataValueNamedNode cursor = null;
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
	public final DataValueNamedNode  next()
	{
		// Requires hasNext; iteration ends once cursor.next() yields null.
		DataValueNamedNode r = cursor;
		cursor = cursor.next();
		return r;
	}
}
