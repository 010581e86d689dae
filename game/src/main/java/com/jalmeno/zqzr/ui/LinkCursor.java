package com.jalmeno.zqzr.ui;

final class  LinkCursor
{
	// fields
	PlayerPropertyNode current = null;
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
	public final PlayerPropertyNode  next()
	{
		// Call only after hasNext is true; a null current throws NullPointerException.
		PlayerPropertyNode n = current;
		current = current.successor();
		return n;
	}
}
