package com.jalmeno.zqzr.ui;

/**
 * Head of a KeyList: returning null from self lets callers tell it from real entries.
 */
final class KeySentinel extends DrawCommandLinkNode {
	@Override
	public final DrawCommandLinkNode self() {
		return (DrawCommandLinkNode) null;
	}
}
