package com.jalmeno.zqzr.ui;

/**
 * Link node for a VyList; the links and the payload start as null.
 */
class ChainLinkVy {
	ChainLinkVy left;
	ChainLinkVy right;
	VyItem payload;

	ChainLinkVy() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
