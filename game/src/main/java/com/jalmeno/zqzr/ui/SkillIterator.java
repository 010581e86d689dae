package com.jalmeno.zqzr.ui;

/**
 * In-order walk over a MotivationEventMap (a hero's motivation events by event name); current is
 * the next node, null at the end.
 */
final class SkillIterator {
	EventNode current = null;

	/**
	 * Call only while current is not null; steps current to its in-order successor.
	 */
	public final MotivationEvent next() {
		EventNode node = this.current;
		EventNode next;
		if (node.right != null) {
			for (next = node.right; next.left != null; next = next.left) {
			}
		} else {
			EventNode child = node;
			next = node.parent;
			while (next != null && child == next.right) {
				child = next;
				next = next.parent;
			}
		}
		this.current = next;
		return node.payload;
	}
}
