package com.jalmeno.zqzr.ui;

/**
 * Head of a BoneList: self() answers null, so a walk over the bones stops here.
 */
final class BoneListSentinel extends BoneListNode {
	@Override
	public final BoneListNode self() {
		return null;
	}
}
