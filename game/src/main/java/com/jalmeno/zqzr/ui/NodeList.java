package com.jalmeno.zqzr.ui;

/**
 * Circular list of RequestQueue links with a sentinel head; a new list points the head at itself.
 * HoroscopeConfig.peers holds the queues that SceneManager.onUpdate walks.
 */
final class NodeList {
	RequestQueueLinkNode head;

	NodeList() {
		this.head = new RequestQueueLinkNode();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
