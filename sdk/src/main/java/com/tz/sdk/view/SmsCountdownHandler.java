/*
 * Counts the get-code button down once per second on the unbind screen by reposting message 1 to
 * the activity's handler.
 */
package com.tz.sdk.view;

import android.os.Handler;
import android.os.Message;

/**
 * 验证码倒计时: counts the resend button down each second, then enables it again.
 */
final class SmsCountdownHandler extends Handler {

	final UNBindPhoneActivity activity;

	SmsCountdownHandler(UNBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Example: from 2 it shows 2S后重发, then 1S后重发; at 0 it restores the label, enables the
		// button and resets the count to 120 for the next send.
		if (activity.countdownSeconds > 0) {
			activity.getCodeButton.setText(activity.countdownSeconds + "S后重发");
			activity.countdownSeconds--;
			activity.handler.sendEmptyMessageDelayed(1, 1000L);
			return;
		}
		activity.getCodeButton.setText("获取验证码");
		activity.getCodeButton.setEnabled(true);
		activity.countdownSeconds = 120;
	}
}
