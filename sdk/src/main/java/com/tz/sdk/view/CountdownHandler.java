/*
 * Ticks the get-code button once a second: each message shows the seconds left, decrements
 * countdown and posts message 1 again after 1000 ms. At zero it re-enables the button and resets
 * countdown to 120.
 */
package com.tz.sdk.view;

import android.os.Handler;
import android.os.Message;

/**
 * 验证码倒计时: counts the resend button down each second, then enables it again.
 */
final class CountdownHandler extends Handler {

	final BindPhoneSecondActivity activity;

	CountdownHandler(BindPhoneSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.countdown > 0) {
			activity.getCodeButton.setText(activity.countdown + "S后重发");
			activity.countdown--;
			activity.handler.sendEmptyMessageDelayed(1, 1000L);
			return;
		}
		activity.getCodeButton.setText("获取验证码");
		activity.getCodeButton.setEnabled(true);
		activity.countdown = 120;
	}
}
