/*
 * Carries one QueueItem between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class QueueItemLinkNode {
	QueueItemLinkNode  left;
	QueueItemLinkNode right;
	QueueItem     payload;

	QueueItemLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}
