package com.jalmeno.zqzr.ui;

/**
 * Head of a FontStore. self() answers null, so a walk over the nodes stops at the head.
 */
final class FontSentinel extends FontNode {
	@Override
	public final FontNode self() {
		return null;
	}
}
