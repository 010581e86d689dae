package com.jalmeno.zqzr.ui;

/**
 * Head of an AnimationList: self() answers null, so a walk over the actions stops here.
 */
final class ActionNodeSentinel extends ActionNode {
	@Override
	public final ActionNode self() {
		return null;
	}
}
