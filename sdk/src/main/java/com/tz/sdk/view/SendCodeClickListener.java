/*
 * Asks the server for an unbind verification code, as protocol 10010, for the login name and phone
 * typed on the unbind screen, and toasts the reply. Unlike the bind flow it needs no logged-in
 * user. It checks only that the name is not blank and that the number matches the phone pattern.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OrientationUtil;
import unnamed.RequestTask;

/**
 * 解绑手机获取验证码 (protocol 10010: loginname, pnumber), and its reply.
 */
final class SendCodeClickListener implements View.OnClickListener, NetResultListener {

	final UNBindPhoneActivity activity;

	SendCodeClickListener(UNBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.userName = activity.userEdit.getText().toString().trim();
		activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(activity.userName)) {
			Toast.makeText(activity, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// isValidPhone wants 11 digits: a 1, then a digit from 3 to 9, then nine more digits, for
		// example 13800000000.
		if (!OrientationUtil.isValidPhone(activity.phoneNumber)) {
			Toast.makeText(activity, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The countdown starts before the request is sent, so it runs even if the request fails.
		activity.getCodeButton.setEnabled(false);
		activity.handler.sendEmptyMessageDelayed(1, 1000L);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10010);
		map.put("loginname", activity.userName);
		map.put("pnumber", activity.phoneNumber);
		map.put("isshowLoading", "true");
		map.put("msg", "正在获取验证码...");
		new RequestTask(activity, map, this).execute();
	}

	@Override
	public final void getResult(String result) {
		if (result == null)
			return;
		try {
			JSONObject json = new JSONObject(result);
			Toast.makeText(activity, json.optInt("result") == 1 ? "获取验证码成功" : json.optString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
