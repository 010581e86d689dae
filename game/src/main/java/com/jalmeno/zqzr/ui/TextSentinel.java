package com.jalmeno.zqzr.ui;

/**
 * Head of a TextNodeList: returning null from self lets callers tell it from real entries.
 */
final class TextSentinel extends ResourceNodeImageLinkNode {
	@Override
	public final ResourceNodeImageLinkNode self() {
		return (ResourceNodeImageLinkNode) null;
	}
}
