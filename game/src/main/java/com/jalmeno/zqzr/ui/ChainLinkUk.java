package com.jalmeno.zqzr.ui;

/**
 * Link node for a UkList; both links start as null.
 */
class ChainLinkUk {
	ChainLinkUk left;
	ChainLinkUk right;

	ChainLinkUk() {
		this.left = null;
		this.right = null;
	}
}
