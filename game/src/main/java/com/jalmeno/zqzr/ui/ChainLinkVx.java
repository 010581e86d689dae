package com.jalmeno.zqzr.ui;

/**
 * Link node for a VxList; both links start as null.
 */
class ChainLinkVx {
	ChainLinkVx left;
	ChainLinkVx right;

	ChainLinkVx() {
		this.left = null;
		this.right = null;
	}
}
