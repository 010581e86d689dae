package com.jalmeno.zqzr.ui;

/**
 * Tree node keyed by a groupId string, which starts empty, holding a ShopOrderInfo payload.
 */
final class ShopOrderInfoTreeNode {
	ShopOrderInfoTreeNode  left;
	ShopOrderInfoTreeNode right;
	ShopOrderInfoTreeNode parent;

	String groupId;
	ShopOrderInfo      payload;
	int     height;

	ShopOrderInfoTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.groupId = "";
		this.payload = null;
		this.height  = 0;
	}
}
