package com.jalmeno.zqzr.ui;

/**
 * Steps through a RemovableIntTreeMap by successor() and hands back each node's slot.
 */
final class ItemSlotValueIterator {
	SuccessorTreeNode cursor = null;

	public final boolean hasNext() {
		return cursor != null;
	}

	public final ItemSlot next() {
		SuccessorTreeNode current = cursor;
		cursor = cursor.successor();
		return current.value;
	}
}
