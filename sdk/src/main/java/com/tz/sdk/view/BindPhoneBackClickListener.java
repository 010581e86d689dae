/*
 * Back button of BindPhoneFirstActivity; finishing it removes that screen from the back stack.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the screen.
 */
final class BindPhoneBackClickListener implements View.OnClickListener {

	final BindPhoneFirstActivity activity;

	BindPhoneBackClickListener(BindPhoneFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
