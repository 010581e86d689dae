/*
 * Holds one ShopSlotState with left, right and parent links plus count and height fields, each
 * zero or null at construction.
 */
package com.jalmeno.zqzr.ui;

final class ShopSlotStateTreeNode {
	int    count;
	ShopSlotStateTreeNode      left;
	ShopSlotStateTreeNode      right;
	ShopSlotState payload;
	int     height;
	ShopSlotStateTreeNode      parent;

	ShopSlotStateTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
