package com.jalmeno.zqzr.ui;

/**
 * The registry's ring of RequestQueues; the head carries no queue and an empty list's head points
 * at itself.
 */
final class NodeList {
	RequestQueueLinkNode head;

	NodeList() {
		this.head = new RequestQueueLinkNode();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
