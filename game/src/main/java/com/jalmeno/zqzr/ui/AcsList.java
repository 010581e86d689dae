/*
 * Circular doubly linked list of Tween nodes around a sentinel head, where head.left is the first
 * node and head.right is the last.
 */
package com.jalmeno.zqzr.ui;

final class AcsList {
	TweenLinkNode head;

	AcsList() {
		this.head = new AcsHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	/**
	 * Splices the new node between the last node (head.right) and head, so it becomes the last. On
	 * an empty list both of head's links end up on it. The node is returned so the caller can keep
	 * it.
	 */
	public final TweenLinkNode append(Tween payload) {
		TweenLinkNode node = new TweenLinkNode();
		TweenLinkNode next = this.head;
		TweenLinkNode previous = this.head.right;
		node.left = next;
		node.right = previous;
		node.left.right = node;
		node.right.left = node;
		node.payload = payload;
		return node;
	}
}
