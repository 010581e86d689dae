package com.jalmeno.zqzr.ui;

/**
 * Link node for a VpList; both links start as null.
 */
class ChainLinkVp {
	ChainLinkVp left;
	ChainLinkVp right;

	ChainLinkVp() {
		this.left = null;
		this.right = null;
	}
}
