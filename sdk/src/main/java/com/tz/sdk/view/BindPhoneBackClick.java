/*
 * Back button of BindPhoneSecondActivity; finishing it returns to the screen that started it.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the screen.
 */
final class BindPhoneBackClick implements View.OnClickListener {

	final BindPhoneSecondActivity activity;

	BindPhoneBackClick(BindPhoneSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
