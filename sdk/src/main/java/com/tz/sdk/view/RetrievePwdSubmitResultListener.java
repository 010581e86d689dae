/*
 * Handles the password-reset reply. On result 1 it shows success, saves the account and new
 * password through DataStore both as a record and as a single account,password string, then
 * finishes the activity held as the context. On result 0 it shows the server's message.
 */
package com.tz.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataStore;

final class RetrievePwdSubmitResultListener implements
		NetResultListener {

	@Override
	public final void getResult(String result) {
		// Null or empty replies are ignored.
		if (null != result && !TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int number = jsonObject.optInt("result");
				String msg = jsonObject.optString("msg");
				if (1 == number) {
					Toast.makeText(parent.activity.context, "修改密码成功", 0).show();
					DataStore.saveRecord(parent.activity.context,
							parent.activity.account, parent.activity.password);
					// The finish step below casts the context to Activity, so the activity's
					// context field must hold an Activity; any other Context would throw
					// ClassCastException after both saves.
					DataStore.saveData(parent.activity.context, parent.activity.account + "," + parent.activity.password);
					((Activity) parent.activity.context).finish();
				} else if (0 == number) {
					Toast.makeText(parent.activity.context, msg, 0).show();
				}
			} catch (JSONException e) {
				// Malformed JSON shows a generic data-error toast and saves nothing.
				e.printStackTrace();
				Toast.makeText(parent.activity.context, "json数据异常", 0).show();
			}
		}
	}

	RetrievePwdSubmitResultListener(RetrievePwdSubmitListener listener) {
		super();
		this.parent = listener;
	}

	final RetrievePwdSubmitListener parent;
}
