/*
 * Starts UNBindPhoneActivity on click without finishing the user centre, so that screen stays
 * beneath it.
 */
package com.tz.sdk.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens UNBindPhoneActivity.
 */
final class UserCenterUnbindClick implements View.OnClickListener {

	final UserCenterActivity activity;

	UserCenterUnbindClick(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, UNBindPhoneActivity.class));
	}
}
