package com.jalmeno.zqzr.ui;

/**
 * Head of a LinkedRing: returning null from self lets callers tell it from real entries.
 */
final class LinkedRingHead extends AnimationGroupLinkNode {
	@Override
	public final AnimationGroupLinkNode self() {
		return (AnimationGroupLinkNode) null;
	}
}
