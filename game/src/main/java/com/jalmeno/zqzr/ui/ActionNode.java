package com.jalmeno.zqzr.ui;

/**
 * Link of an AnimationList: link leads to the next action added, prev back to the one before;
 * self() answers this link, and null on the list's head.
 */
class ActionNode {
	ActionNode link = null;
	ActionNode prev = null;
	Animation value = null;

	public ActionNode self() {
		return this;
	}
}
