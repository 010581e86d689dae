/*
 * Drives the resend countdown on the password-recovery code button, handling one message per
 * second.
 */
package com.tz.sdk.view;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

final class RetrievePwdHandler extends Handler {

	RetrievePwdHandler(RetrievePwdActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void handleMessage(Message msg) {
		// While seconds remain, it shows for example 120S后重发, decrements the count to 119 and
		// reposts itself one second later through the activity's handler, so the loop ends when
		// the count reaches 0.
		if (activity.countdownSeconds > 0) {
			activity.getCodeButton.setText((new StringBuilder(String
					.valueOf(activity.countdownSeconds))).append("S后重发").toString());
			RetrievePwdActivity retrievepwdactivity = activity;
			retrievepwdactivity.countdownSeconds = retrievepwdactivity.countdownSeconds - 1;
			activity.handler.sendEmptyMessageDelayed(1, 1000L);
			return;
		}
		try {
			// At zero it restores the button label, re-enables the button and resets the count to
			// 120 for the next request.
			activity.getCodeButton.setText("获取验证码");
			activity.getCodeButton.setEnabled(true);
			activity.countdownSeconds = 120;
			return;
		} catch (Resources.NotFoundException notfoundexception) {
			notfoundexception.printStackTrace();
		}

	}

    final RetrievePwdActivity activity;
}
