package com.jalmeno.zqzr.ui;

/**
 * Head of a DisplayList. self() answers null, so a walk over the links stops at the head.
 */
final class DisplaySentinel extends DisplayNode {
	@Override
	public final DisplayNode self() {
		return null;
	}
}
