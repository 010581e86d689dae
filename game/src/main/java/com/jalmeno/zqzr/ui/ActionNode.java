package com.jalmeno.zqzr.ui;

/**
 * Link of an AnimationList: link leads on to the action added after this one, next back to the
 * one added before (an empty list's head links both to itself);
 * self() answers this link, and null on the list's head.
 */
class ActionNode {
	ActionNode link = null;
	ActionNode next = null;
	Animation value = null;

	public ActionNode self() {
		return this;
	}
}
