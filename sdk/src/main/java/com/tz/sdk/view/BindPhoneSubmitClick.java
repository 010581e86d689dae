/*
 * Submit button and reply handler for phone binding. The click copies the phone and code fields
 * into the activity and sends protocol 10006 through RequestTask, with this object as the
 * listener. On result 1, the current user's phone is updated and the screen closes.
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
import unnamed.RequestTask;
import unnamed.UserBean;

/**
 * 绑定手机提交 (protocol 10006: userid, pnumber, random); on success the user's phone is set and the screen closes.
 */
final class BindPhoneSubmitClick implements View.OnClickListener, NetResultListener {

	final BindPhoneSecondActivity activity;

	BindPhoneSubmitClick(BindPhoneSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Stored on the activity so getResult later records the same number that was sent.
		activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
		activity.smsCode = activity.validateEdit.getText().toString().trim();
		UserBean user = AppConfig.getCurrentUser();
		// Without a logged-in user there is no userid to send, so nothing is requested.
		if (user == null) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the code is checked for emptiness before sending.
		if (activity.smsCode.length() == 0) {
			Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10006);
		map.put("userid", user.getId());
		map.put("pnumber", activity.phoneNumber);
		map.put("random", activity.smsCode);
		// isshowLoading and msg travel in the same map as the request fields.
		map.put("isshowLoading", "true");
		map.put("msg", "提交数据中...");
		new RequestTask(activity, map, this).execute();
	}

	@Override
	public final void getResult(String result) {
		// A null result means the request failed, so nothing is shown.
		if (result == null)
			return;
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("result") == 1) {
				Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
				// phoneNumber was captured at click time, so edits made while the request is
				// pending do not change the stored phone.
				AppConfig.getCurrentUser().setPhone(activity.phoneNumber);
				activity.finish();
			} else {
				// Any other result shows the server's msg text.
				Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
