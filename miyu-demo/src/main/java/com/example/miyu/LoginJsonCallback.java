/*
 * Login callback passed by MainActivity.login; only success acts, by parsing the returned string
 * as JSON.
 */
package com.example.miyu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调，解析返回的登录信息
 */
final class LoginJsonCallback implements com.ralberen.game.lib.callback.MiYuGameCallback {
	final MainActivity activity;
	LoginJsonCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onMiYuGameCancel() {
		//登录取消时不做处理
	}

	@Override
	public final void onMiYuGameFailure() {
		//登录失败时不做处理
	}

	@Override
	public final void onMiYuGameSucess(String realResult) {
		//处理成功返回的登录信息
		try {
			JSONObject data = new JSONObject(realResult);
			// userId changes only when result is 1. optInt gives 0 for a missing result, and
			// optString gives an empty string for a missing userid.
			if (1 == data.optInt("result")) {
				activity.userId= data.optString("userid");
				String token= data.optString("sessionid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
