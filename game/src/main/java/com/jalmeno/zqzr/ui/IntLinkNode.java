/*
 * Node of an int chain with prev and next links and a value starting at 0.
 */
package com.jalmeno.zqzr.ui;

class IntLinkNode {
	IntLinkNode prev;
	IntLinkNode next;

	int   value;

	IntLinkNode() {
		this.prev  = null;
		this.next  = null;
		this.value = 0;
	}
	
	/**
	 * Splices the two neighbours together, so both prev and next must be non-null; this node's own
	 * links stay as they were, and it always returns 0.
	 */
	public final int unlink() {
        prev.next = next;
        next.prev = prev;
        return 0;
	}
}
