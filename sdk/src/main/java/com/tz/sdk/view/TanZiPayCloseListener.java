/*
 * On click, reports the payment outcome to TanZiPayActivity's static payListener, as success when
 * paySuccess is true and as cancel otherwise, then finishes the pay activity.
 */
package com.tz.sdk.view;

import android.view.View;

final class TanZiPayCloseListener implements View.OnClickListener {

	TanZiPayCloseListener(TanZiPayActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void onClick(View view) {

		if (activity.paySuccess) {
			TanZiPayActivity.payListener.onPaySuccess();
		} else {
			TanZiPayActivity.payListener.onPayCancel();
		}
		activity.finish();
	}

	final TanZiPayActivity activity;
}
