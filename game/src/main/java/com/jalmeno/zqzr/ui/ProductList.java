package com.jalmeno.zqzr.ui;

final class ProductList{
	/**
	 * Starts at head.left, which is the sentinel itself when the list is empty.
	 */
	public final NodeIterator iterator()
	{
		NodeIterator iterator = new NodeIterator();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
	ProductNode head;

	ProductList()
	{
		this.head = new ProductSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
