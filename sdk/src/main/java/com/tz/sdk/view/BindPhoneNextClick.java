/*
 * Next button of BindPhoneFirstActivity: it finishes the first step and starts the second, so
 * pressing back on the second step skips the first.
 */
package com.tz.sdk.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens BindPhoneSecondActivity.
 */
final class BindPhoneNextClick implements View.OnClickListener {

	final BindPhoneFirstActivity activity;

	BindPhoneNextClick(BindPhoneFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A finishing activity can still start another one, so this order works.
		activity.finish();
		activity.startActivity(new Intent(activity, BindPhoneSecondActivity.class));
	}
}
