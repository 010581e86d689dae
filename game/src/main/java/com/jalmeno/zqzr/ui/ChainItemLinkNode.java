/*
 * Carries one ChainItem between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class ChainItemLinkNode {
	ChainItemLinkNode left;
	ChainItemLinkNode right;
	ChainItem    payload;

	ChainItemLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
