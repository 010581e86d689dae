package com.jalmeno.zqzr.ui;

/**
 * Link node for a VvList; both links start as null.
 */
class ChainLinkVv {
	ChainLinkVv left;
	ChainLinkVv right;

	ChainLinkVv() {
		this.left = null;
		this.right = null;
	}
}
