/*
 * Carries one RequestQueue between left and right links, all null at construction.
 */
package com.jalmeno.zqzr.ui;

class RequestQueueLinkNode {
	RequestQueueLinkNode  left;
	RequestQueueLinkNode right;
	RequestQueue     payload;

	RequestQueueLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
