package com.jalmeno.zqzr.ui;

/**
 * Circular list of Cell entries around the sentinel head, walked by CellIterator.
 */
final class CellList
{
	CellNode head;

	/**
	 * Empty state: the sentinel links to itself on both sides.
	 */
	CellList()
	{
		this.head = new CellNode();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
