/*
 * Holds one ShopProduct with left, right and parent links plus count and height fields, all zero
 * or null when built.
 */
package com.jalmeno.zqzr.ui;

final class ShopProductTreeNode {
	int    count;
	ShopProductTreeNode      left;
	ShopProductTreeNode      right;
	ShopProduct payload;
	int     height;
	ShopProductTreeNode      parent;

	ShopProductTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
