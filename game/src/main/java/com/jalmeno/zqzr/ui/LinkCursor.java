package com.jalmeno.zqzr.ui;

final class  LinkCursor
{
	// fields
	CountedListNode current = null;
	// public instance methods
	/**
	 * <p>Checks if there are more items in the iteration.</p>
	 */	
	public final boolean  hasNext()
	{
		return current != null;
	}
	/**
	 * <p>Returns the next item and advances the iteration.</p>
	 */	
	public final CountedListNode  next()
	{
		// Call only after hasNext is true; a null current throws NullPointerException.
		CountedListNode n = current;
		current = current.successor();
		return n;
	}
}
