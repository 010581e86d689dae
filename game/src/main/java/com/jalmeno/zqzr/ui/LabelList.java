package com.jalmeno.zqzr.ui;

/**
 * Circular list of Label entries around the sentinel head, walked by LabelIterator.
 */
final class LabelList
{
	LabelNode head;

	/**
	 * Empty state: the sentinel links to itself on both sides.
	 */
	LabelList()
	{
		this.head = new LabelNode();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
