package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of LevelState entries, able to unlink itself.
 */
class LevelStateLink
{
	LevelStateLink prev = null;
	LevelStateLink next = null;
	LevelState state = null;

	/**
	 * Both prev and next must be non-null or this throws; this link keeps its own pointers.
	 */
	public final int remove()
	{
		this.prev.next = this.next;
		this.next.prev = this.prev;
		return 0;
	}
}
