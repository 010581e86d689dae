/*
 * Finishes the user centre activity on click; it makes no request and changes no SDK state.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the screen.
 */
final class UserCenterBackClickListener implements View.OnClickListener {

	final UserCenterActivity activity;

	UserCenterBackClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
