/*
 * Click listener that closes the password-recovery activity by calling finish on it.
 */
package com.tz.sdk.view;

import android.view.View;

final class RetrievePwdBackListener implements View.OnClickListener {


	RetrievePwdBackListener(RetrievePwdActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

    final RetrievePwdActivity activity;
}
