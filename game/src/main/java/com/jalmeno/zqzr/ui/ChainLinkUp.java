package com.jalmeno.zqzr.ui;

/**
 * Link node for a UpList; the links and the payload start as null.
 */
class ChainLinkUp {
	ChainLinkUp left;
	ChainLinkUp right;
	MessageEntry payload;

	ChainLinkUp() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
