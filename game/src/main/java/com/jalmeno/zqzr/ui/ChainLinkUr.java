package com.jalmeno.zqzr.ui;

/**
 * Link node for a UrList; both links start as null.
 */
class ChainLinkUr {
	ChainLinkUr left;
	ChainLinkUr right;

	ChainLinkUr() {
		this.left = null;
		this.right = null;
	}
}
