package com.jalmeno.zqzr.ui;

/**
 * The values of a RemovableIntTreeMap: iterator() walks its slots in key order.
 */
final class IntSlotValues {
	RemovableIntTreeMap map = null;

	public final ItemSlotValueIterator iterator() {
		ItemSlotValueIterator it = new ItemSlotValueIterator();
		it.cursor = this.map.firstNode();
		return it;
	}
}
