package com.jalmeno.zqzr.ui;

/**
 * Head of a ActionNodeList: returning null from self lets callers tell it from real entries.
 */
final class ActionBindingSentinel extends WidgetBindingLinkNode {
	@Override
	public final WidgetBindingLinkNode self() {
		return (WidgetBindingLinkNode) null;
	}
}
