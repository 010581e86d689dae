/*
 * Carries one ShopItem between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class ShopItemLinkNode {
	ShopItemLinkNode  left;
	ShopItemLinkNode right;
	ShopItem    payload;

	ShopItemLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
