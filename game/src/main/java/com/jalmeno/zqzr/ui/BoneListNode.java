package com.jalmeno.zqzr.ui;

/**
 * Link of a BoneList; self() answers this link, and null on the list's head.
 */
class BoneListNode {
	BoneListNode left = null;
	BoneListNode right = null;
	BoneData payload = null;

	public BoneListNode self() {
		return this;
	}
}
