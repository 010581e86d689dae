/*
 * Carries one ResourceNodeBMFont between left and right links, all null at first; self() returns
 * this same node.
 */
package com.jalmeno.zqzr.ui;

class ResourceNodeBMFontLinkNode {
	ResourceNodeBMFontLinkNode        left;
	ResourceNodeBMFontLinkNode        right;
	ResourceNodeBMFont payload;

	ResourceNodeBMFontLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public ResourceNodeBMFontLinkNode self() { return this; }
}
