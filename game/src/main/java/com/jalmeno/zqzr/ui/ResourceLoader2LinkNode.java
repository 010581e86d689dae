/*
 * Carries one ResourceLoader2 between left and right links, all null at first; self() returns this
 * same node.
 */
package com.jalmeno.zqzr.ui;

class ResourceLoader2LinkNode {
	ResourceLoader2LinkNode left;
	ResourceLoader2LinkNode right;
	ResourceLoader2           payload;

	ResourceLoader2LinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public ResourceLoader2LinkNode self() { return this; }
}
