/*
 * Click listener that closes the bind-phone activity it was built with by calling finish on it.
 */
package com.tz.sdk.view;

import android.view.View;

final class BindPhoneFirstBackListener implements View.OnClickListener {

	BindPhoneFirstBackListener(BindPhoneFirstActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

    final BindPhoneFirstActivity activity;
}
