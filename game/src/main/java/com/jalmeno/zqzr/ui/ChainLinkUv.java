package com.jalmeno.zqzr.ui;

/**
 * Link node for a UvList; both links start as null.
 */
class ChainLinkUv {
	ChainLinkUv left;
	ChainLinkUv right;

	ChainLinkUv() {
		this.left = null;
		this.right = null;
	}
}
