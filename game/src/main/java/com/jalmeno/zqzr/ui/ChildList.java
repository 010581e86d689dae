/*
 * Sentinel ring of ResourceLoader2LinkNode entries whose iterator starts at head.left. The ring
 * starts empty, with the sentinel linked to itself.
 */
package com.jalmeno.zqzr.ui;

final class ChildList{
	public final LayerIterator iterator()
	{
		LayerIterator iterator = new LayerIterator();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
	ResourceLoader2LinkNode head;

	ChildList()
	{
		this.head = new ChildSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
