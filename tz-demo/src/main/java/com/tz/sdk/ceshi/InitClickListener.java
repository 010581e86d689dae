/*
 * Handles the init button by calling MainActivity.initSdk, the same step onCreate runs.
 */
package com.tz.sdk.ceshi;

import android.view.View;

final class InitClickListener implements View.OnClickListener {
	final MainActivity activity;

	InitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.initSdk();
	}
}
