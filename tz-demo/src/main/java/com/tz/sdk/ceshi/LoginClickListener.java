/*
 * Handles the login button by calling MainActivity.login, which starts a new login with a fresh
 * LoginCallback.
 */
package com.tz.sdk.ceshi;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
	final MainActivity activity;

	LoginClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.login();
	}
}
