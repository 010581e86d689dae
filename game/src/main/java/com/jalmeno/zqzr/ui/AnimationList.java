package com.jalmeno.zqzr.ui;

/**
 * An armature's actions in file order (AnimationGroup.actions): a ring around a head that holds
 * no action. Following link from first() gives the order they were added.
 */
final class AnimationList {
	ActionNode head;

	AnimationList() {
		this.head = new ActionNodeSentinel();
		this.head.link = this.head;
		this.head.next = this.head;
	}

	public final ActionNode add(Animation animation) {
		ActionNode node = new ActionNode();
		node.link = this.head;
		node.next = this.head.next;
		node.link.next = node;
		node.next.link = node;
		node.value = animation;
		return node;
	}

	/** The first action added, or null when there is none. */
	public final ActionNode first() {
		return this.head.link != this.head ? this.head.link : null;
	}
}
