package com.jalmeno.zqzr.ui;

/**
 * Head of a ChildList: returning null from self lets callers tell it from real entries.
 */
final class ChildSentinel extends DisplayObjectLinkNode {
	@Override
	public final DisplayObjectLinkNode self() {
		return (DisplayObjectLinkNode) null;
	}
}
