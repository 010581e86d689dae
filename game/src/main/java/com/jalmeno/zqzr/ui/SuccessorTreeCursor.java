package com.jalmeno.zqzr.ui;

final class  SuccessorTreeCursor
{
	// fields
	SuccessorTreeNode cursor = null;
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
	public final SuccessorTreeNode  next()
	{
		// Requires hasNext; the walk stops when successor() returns null.
		SuccessorTreeNode p = cursor;
		cursor = cursor.successor();
		return p;
	}
}
