package com.jalmeno.zqzr.ui;

/**
 * Link node for a ZaList; both links start as null.
 */
class LinkNodeZa {
	LinkNodeZa left;
	LinkNodeZa right;

	LinkNodeZa() {
		this.left = null;
		this.right = null;
	}
}
