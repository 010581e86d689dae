package com.jalmeno.zqzr.ui;

/**
 * Head of a ActionFrameList: returning null from self lets callers tell it from real entries.
 */
final class ActionFrameSentinel extends ActionFrameLinkNode {
	@Override
	public final ActionFrameLinkNode self() {
		return (ActionFrameLinkNode) null;
	}
}
