/*
 * Receives the payment outcome from AccountLogin.pay. Both success and cancel are left empty, so
 * nothing follows either result.
 */
package com.tz.sdk.ceshi;

import com.tz.sdk.listener.PayListener;

final class PayCallback implements PayListener {
	final MainActivity activity;

	PayCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPaySuccess() {
	}

	@Override
	public final void onPayCancel() {
	}
}
