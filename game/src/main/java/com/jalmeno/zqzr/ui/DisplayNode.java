package com.jalmeno.zqzr.ui;

/**
 * Link in a DisplayList of DisplayObjects; left, right and payload start null.
 */
class DisplayNode
{
	DisplayNode left = null;
	DisplayNode right = null;
	DisplayObject payload = null;

	/** This link; the list head answers null, which ends a walk over the links. */
	public DisplayNode self()
	{
		return this;
	}
}
