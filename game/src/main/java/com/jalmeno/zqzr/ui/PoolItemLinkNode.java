/*
 * Carries one PoolItem between left and right links, all null; self() returns this same node.
 */
package com.jalmeno.zqzr.ui;

class PoolItemLinkNode {
	PoolItemLinkNode left;
	PoolItemLinkNode right;
	PoolItem        payload;

	PoolItemLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}

	public PoolItemLinkNode self() { return this; }
}
