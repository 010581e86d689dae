package com.jalmeno.zqzr.ui;

/**
 * Sentinel ring of ShopItemLinkNode entries. The PoolCursor from iterator starts at head.left.
 */
final class ProductList{
	public final PoolCursor iterator()
	{
		PoolCursor iterator = new PoolCursor();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
	ShopItemLinkNode head;

	ProductList()
	{
		this.head = new ProductSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
