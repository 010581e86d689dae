package com.jalmeno.zqzr.ui;

final class  CountedLinkCursor
{
	// fields
		AnimationSpriteTreeNode cursor = null;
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
		public final AnimationSpriteTreeNode  next()
	{
		// Requires hasNext; iteration ends once successor() yields null.
		AnimationSpriteTreeNode r = cursor;
		cursor = cursor.successor();
		return r;
	}
}
