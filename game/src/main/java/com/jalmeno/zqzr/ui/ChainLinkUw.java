package com.jalmeno.zqzr.ui;

/**
 * Link node for a UwList; both links start as null.
 */
class ChainLinkUw {
	ChainLinkUw left;
	ChainLinkUw right;

	ChainLinkUw() {
		this.left = null;
		this.right = null;
	}
}
