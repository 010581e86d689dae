/*
 * Handles the splash button by calling MainActivity.showSplash, which onCreate also runs once at
 * start.
 */
package com.tz.sdk.ceshi;

import android.view.View;

final class SplashClickListener implements View.OnClickListener {
	final MainActivity activity;

	SplashClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showSplash();
	}
}
