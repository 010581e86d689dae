/*
 * Button click handler that runs the activity's login again, which uses the JSON-parsing login
 * callback.
 */
package com.example.miyu;

import android.view.View;

/**
 * 点击登录
 */
final class LoginClickListener implements View.OnClickListener {
	final MainActivity activity;
	LoginClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.login();
	}
}
