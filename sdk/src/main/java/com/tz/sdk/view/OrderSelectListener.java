package com.tz.sdk.view;

/**
 * Held by the user centre; nothing in it is called.
 */
final class OrderSelectListener {

	final UserCenterActivity activity;

	OrderSelectListener(UserCenterActivity activity) {
		this.activity = activity;
	}
}
