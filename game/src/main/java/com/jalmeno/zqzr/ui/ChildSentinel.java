package com.jalmeno.zqzr.ui;

/**
 * Head of a ChildList: returning null from self lets callers tell it from real entries.
 */
final class ChildSentinel extends ResourceLoader2LinkNode {
	@Override
	public final ResourceLoader2LinkNode self() {
		return (ResourceLoader2LinkNode) null;
	}
}
