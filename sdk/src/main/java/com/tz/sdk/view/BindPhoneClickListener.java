/*
 * Click handler in UserCenterActivity that opens BindPhoneSecondActivity on top of it, so the user
 * centre stays in the back stack.
 */
package com.tz.sdk.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens BindPhoneSecondActivity.
 */
final class BindPhoneClickListener implements View.OnClickListener {

	final UserCenterActivity activity;

	BindPhoneClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, BindPhoneSecondActivity.class));
	}
}
