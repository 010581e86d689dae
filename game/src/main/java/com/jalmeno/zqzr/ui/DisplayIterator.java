package com.jalmeno.zqzr.ui;

/**
 * Walks a DisplayDataList from its first display to its last.
 */
final class DisplayIterator {
	DisplayDataList list = null;
	int index = 0;

	public final boolean hasNext() {
		return index < list.items.size();
	}

	public final DisplayData next() {
		return list.items.get(index++);
	}
}
