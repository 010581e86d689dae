/*
 * Pairs a LinkedNodeList with a current LinkedNode, both starting null.
 */
package com.jalmeno.zqzr.ui;

final class FrameHolder {
	LinkedNodeList head;
	LinkedNode current;

	FrameHolder() {
		head = (LinkedNodeList) null;
		current = (LinkedNode) null;
	}
}
