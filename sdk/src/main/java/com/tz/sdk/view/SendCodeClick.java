/*
 * Asks the server to send a verification code to the phone typed on the bind-phone screen, as
 * protocol 10005, and shows the reply as a toast. The click stores the trimmed number on the
 * activity, checks that a user is logged in and that the number has the right format. It then
 * disables the get-code button and starts the activity handler's countdown before sending.
 */
package com.tz.sdk.view;

import android.view.View;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.OrientationUtil;
import unnamed.RequestTask;
import unnamed.UserBean;

/**
 * 绑定手机获取验证码 (protocol 10005: userid, pnumber), and its reply.
 */
final class SendCodeClick implements View.OnClickListener, NetResultListener {

	final BindPhoneSecondActivity activity;

	SendCodeClick(BindPhoneSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
		UserBean user = AppConfig.getCurrentUser();
		if (user == null) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!OrientationUtil.isValidPhone(activity.phoneNumber)) {
			Toast.makeText(activity, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is locked and message 1 is posted one second ahead of the request, so the
		// countdown begins whether or not the request succeeds.
		activity.getCodeButton.setEnabled(false);
		activity.handler.sendEmptyMessageDelayed(1, 1000L);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10005);
		map.put("userid", user.getId());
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
			// Only result 1 shows the fixed success text; any other value shows the server's msg.
			Toast.makeText(activity, json.optInt("result") == 1 ? "获取验证码成功" : json.optString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
