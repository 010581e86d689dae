package com.jalmeno.zqzr.ui;

final class  TextListCursor
{
	// fields
	NamedSpriteImageTreeNode cursor = null;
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
	public final NamedSpriteImageTreeNode  next()
	{
		// Requires hasNext first; a null cursor throws NullPointerException.
		NamedSpriteImageTreeNode r = cursor;
		cursor = cursor.successor();
		return r;
	}
}
