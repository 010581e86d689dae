/*
 * Parses the user-info reply. On result 1 it posts the datas object to the user centre's
 * userInfoHandler as message 1, so the views are filled through that handler. Any other result
 * toasts the server's msg.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息回调 (protocol 10020): hands datas{loginname, pnumber} to the user centre's handler.
 */
final class UserInfoResultListener implements NetResultListener {

	final UserCenterActivity activity;

	UserInfoResultListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void getResult(String result) {
		if (result == null || TextUtils.isEmpty(result))
			return;
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("result") == 1) {
				// A reply with result 1 but no datas object throws JSONException and shows the
				// parse-error toast.
				activity.userInfoHandler.sendMessage(activity.userInfoHandler.obtainMessage(1, json.getJSONObject("datas")));
			} else {
				Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
