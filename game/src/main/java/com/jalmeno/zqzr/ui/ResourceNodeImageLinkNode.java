/*
 * Carries one ResourceNodeImage between left and right links, all null at construction; self()
 * returns this same node.
 */
package com.jalmeno.zqzr.ui;

class ResourceNodeImageLinkNode {
	ResourceNodeImageLinkNode               left;
	ResourceNodeImageLinkNode               right;
	ResourceNodeImage payload;

	ResourceNodeImageLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public ResourceNodeImageLinkNode self() { return this; }
}
