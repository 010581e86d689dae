/*
 * Handles the server reply to a password change started by PwdSubmitListener, reading the account
 * and new password from that listener's ReceivePwdActivity.
 */
package com.tz.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataStore;

final class PwdChangeResultListener implements NetResultListener{

	final PwdSubmitListener submitListener;
	
	PwdChangeResultListener(PwdSubmitListener submitListener){
		this.submitListener=submitListener;
	}
	
	@Override
	public final void getResult(String msg) {
		if (msg != null && !TextUtils.isEmpty(msg)) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				int result = jsonObject.optInt("result");
				String tip = jsonObject.optString("msg");
				// Result 1 saves the new credentials through DataStore, the second call as one
				// comma-joined account and password string, and then closes the screen, which
				// requires the activity's context to be an Activity. Result 0 shows the server's
				// msg text; other values and empty replies do nothing.
				if (1 == result) {
					Toast.makeText(submitListener.activity.context, "修改密码成功", Toast.LENGTH_SHORT).show();
					DataStore.saveRecord(submitListener.activity.context, submitListener.activity.account, submitListener.activity.newPwd);
					DataStore.saveData(submitListener.activity.context, submitListener.activity.account + "," + submitListener.activity.newPwd);
					((Activity) submitListener.activity.context).finish();
				} else if (0 == result) {
					Toast.makeText(submitListener.activity.context, tip, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(submitListener.activity.context, "json数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
