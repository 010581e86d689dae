/*
 * Ends the unbind-phone activity on click, with no request and no change of state.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the screen.
 */
final class UnbindBackClickListener implements View.OnClickListener {

	final UNBindPhoneActivity activity;

	UnbindBackClickListener(UNBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
