package com.jalmeno.zqzr.ui;

/**
 * Link node for a WvList; the links and the payload start as null.
 */
class UnlinkableNodeWv {
	UnlinkableNodeWv left;
	UnlinkableNodeWv right;
	WvItem payload;

	UnlinkableNodeWv() {
		this.left = null;
		this.right = null;
		this.payload = null;
	}
}
