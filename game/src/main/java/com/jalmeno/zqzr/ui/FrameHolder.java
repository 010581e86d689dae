package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class FrameHolder {
	FrameList head;
	LinkedNode current;

	FrameHolder() {
		head = (FrameList) null;
		current = (LinkedNode) null;
	}
}
