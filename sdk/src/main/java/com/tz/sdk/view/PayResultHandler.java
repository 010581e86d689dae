package com.tz.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import unnamed.AppConfig;

/**
 * Shows the user info in the user centre: the name, the phone, and bind or unbind by whether a phone is bound.
 */
final class PayResultHandler extends Handler {

	final UserCenterActivity activity;

	PayResultHandler(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		JSONObject info = (JSONObject) msg.obj;
		String phone = info.optString("pnumber");
		activity.loginNameView.setText(info.optString("loginname"));
		activity.phoneView.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
		if (AppConfig.getCurrentUser() != null)
			AppConfig.getCurrentUser().setPhone(phone);
		activity.bindState = TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE;
		activity.unbindState = TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE;
		activity.bindButton.setVisibility(activity.bindState);
		activity.unbindButton.setVisibility(activity.unbindState);
	}
}
