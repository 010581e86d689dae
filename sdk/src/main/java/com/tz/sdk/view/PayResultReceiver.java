/*
 * Forwards the result extra of each broadcast it receives to the pay activity's handler as message
 * 2, so wxpay outcomes reach the same handler as the other channels.
 */
package com.tz.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信支付结果广播: hands "success", "fail" or "cancel" to the pay handler.
 */
final class PayResultReceiver extends BroadcastReceiver {

	final TanZiPayActivity activity;

	PayResultReceiver(TanZiPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.handler.sendMessage(activity.handler.obtainMessage(2, intent.getStringExtra("result")));
	}
}
