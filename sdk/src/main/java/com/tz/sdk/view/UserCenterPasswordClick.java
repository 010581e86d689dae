/*
 * Starts ReceivePwdActivity on click without finishing the user centre, so that screen stays
 * beneath it.
 */
package com.tz.sdk.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens ReceivePwdActivity.
 */
final class UserCenterPasswordClick implements View.OnClickListener {

	final UserCenterActivity activity;

	UserCenterPasswordClick(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, ReceivePwdActivity.class));
	}
}
