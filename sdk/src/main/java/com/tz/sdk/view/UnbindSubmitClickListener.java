/*
 * Submits the unbind request, protocol 10011, with the login name, phone and verification code
 * read fresh from the unbind screen's fields, and handles the reply. Only an empty code stops the
 * click. The name and phone are sent as typed, without the checks the code request makes. On
 * result 1 the in-memory user's phone becomes an empty string.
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

import unnamed.AppConfig;
import unnamed.RequestTask;

/**
 * 解绑手机提交 (protocol 10011: loginname, pnumber, random); on success the user's phone is cleared and the screen closes.
 */
final class UnbindSubmitClickListener implements View.OnClickListener, NetResultListener {

	final UNBindPhoneActivity activity;

	UnbindSubmitClickListener(UNBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.userName = activity.userEdit.getText().toString().trim();
		activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
		// All three fields are read again here, so any edits made after the code was requested are
		// what gets sent.
		activity.validateCode = activity.validateEdit.getText().toString().trim();
		if (TextUtils.isEmpty(activity.validateCode)) {
			Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10011);
		map.put("loginname", activity.userName);
		map.put("pnumber", activity.phoneNumber);
		map.put("random", activity.validateCode);
		map.put("isshowLoading", "true");
		map.put("msg", "提交数据中...");
		new RequestTask(activity, map, this).execute();
	}

	@Override
	public final void getResult(String result) {
		if (result == null)
			return;
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("result") == 1) {
				Toast.makeText(activity, "解绑成功", Toast.LENGTH_SHORT).show();
				// The phone is cleared only when a user is logged in; on success the screen closes
				// either way.
				if (AppConfig.getCurrentUser() != null)
					AppConfig.getCurrentUser().setPhone("");
				activity.finish();
			} else {
				Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
