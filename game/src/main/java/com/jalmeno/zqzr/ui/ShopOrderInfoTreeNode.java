/*
 * Tree node for a ShopOrderInfo labelled by a String, empty at first, with parent links and a zero
 * height.
 */
package com.jalmeno.zqzr.ui;

final class ShopOrderInfoTreeNode {
	ShopOrderInfoTreeNode  left;
	ShopOrderInfoTreeNode right;
	ShopOrderInfoTreeNode parent;

	String text;
	ShopOrderInfo      payload;
	int     height;

	ShopOrderInfoTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text = "";
		this.payload = null;
		this.height  = 0;
	}
}
