package com.jalmeno.zqzr.ui;

/**
 * Link node for a UpList; both links start as null.
 */
class ChainLinkUp {
	ChainLinkUp left;
	ChainLinkUp right;

	ChainLinkUp() {
		this.left = null;
		this.right = null;
	}
}
