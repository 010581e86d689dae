/*
 * A doubly linked entry that holds one RemovableEntry and can unlink itself from its neighbours.
 */
package com.jalmeno.zqzr.ui;

class RemovableEntryLink
{
	RemovableEntryLink prev = null;
	RemovableEntryLink next = null;
	RemovableEntry item = null;

	public RemovableEntryLink self()
	{
		return this;
	}

	public final int remove()
	{
		// Both prev and next must be non-null; this link keeps its own pointers after removal.
		this.prev.next = this.next;
		this.next.prev = this.prev;
		return 0;
	}
}
