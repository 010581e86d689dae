package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: walks a RewardButtonMap's entries from first().
 */
final class  RewardButtonEntryIterator
{
	// fields
	RewardButtonEntry cursor = null;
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
	public final RewardButtonEntry  next()
	{
		// Requires hasNext; iteration ends once next() yields null.
		RewardButtonEntry r = cursor;
		cursor = cursor.next();
		return r;
	}
}
