package com.jalmeno.zqzr.ui;

/**
 * Link node for a VdList; both links start as null.
 */
class ChainLinkVd {
	ChainLinkVd left;
	ChainLinkVd right;

	ChainLinkVd() {
		this.left = null;
		this.right = null;
	}
}
