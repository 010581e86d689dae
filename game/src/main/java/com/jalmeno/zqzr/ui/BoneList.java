package com.jalmeno.zqzr.ui;

/**
 * An armature's bones in file order (AnimationGroup.bones): a ring around a head that holds no
 * bone. Walking left from first() gives the order they were added.
 */
final class BoneList {
	BoneListNode head;

	BoneList() {
		this.head = new BoneListSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final BoneListNode add(BoneData bone) {
		BoneListNode node = new BoneListNode();
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = bone;
		return node;
	}

	/** The first bone added, or null when there is none. */
	public final BoneListNode first() {
		return this.head.left != this.head ? this.head.left : null;
	}
}
