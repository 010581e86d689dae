/*
 * Turns payment results posted as messages into the pay activity's result text and its paySuccess
 * flag, which the close and done listeners later report. The message's what code decides how obj,
 * a string, is read: 1 parses a status code through PayResult, 2 and 3 compare plain words, and 4
 * parses a JSON reply. The result layout is made visible for every message, including unknown
 * codes.
 */
package com.tz.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PayResult;

final class TanZiPayHandler extends Handler {

	TanZiPayHandler(TanZiPayActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.resultLayout.setVisibility(View.VISIBLE);

		switch (msg.what) {
		case 1:
			PayResult result = new PayResult((String) msg.obj);
			String resultStatus = result.getResultStatus();
			// 9000 means success. 8000 only shows a pending toast and leaves paySuccess and the
			// text unchanged. Any other code counts as failure.
			if (TextUtils.equals(resultStatus, "9000")) {
				activity.paySuccess = true;
				activity.resultText.setText("支付成功!已充值完成!");
			} else {
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();
				} else {
					activity.paySuccess = false;
					activity.resultText.setText("支付失败!充值未完成!");
				}
			}
			break;
		case 2:
			// Strings other than success, fail or cancel, compared ignoring case, change neither
			// the flag nor the text.
			String str1 = (String) msg.obj;
			if (str1.equalsIgnoreCase("success")) {
				activity.paySuccess = true;
				activity.resultLayout.setVisibility(View.VISIBLE);
				activity.resultText.setText("支付成功!已充值完成!");
			} else if (str1.equalsIgnoreCase("fail")) {
				activity.paySuccess = false;
				activity.resultText.setText("支付失败!充值未完成!");
			} else if (str1.equalsIgnoreCase("cancel")) {
				activity.paySuccess = false;
				activity.resultText.setText("支付取消!充值未完成!");
			}
			break;
		case 3:
			String str = (String) msg.obj;
			// Anything but success, compared ignoring case, is treated as failure.
			if (str.equalsIgnoreCase("success")) {
				activity.paySuccess = true;
				activity.resultLayout.setVisibility(View.VISIBLE);
				activity.resultText.setText("支付成功!已充值完成!");
			} else {
				activity.paySuccess = false;
				activity.resultText.setText("支付失败!充值未完成!");
			}
			break;
		case 4:
			String responseStr = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(responseStr);
				// A respCode other than 0000 fails and returns early, and W101 takes the same
				// failure path. Status is examined only after 0000 or when respCode is absent.
				if (json.has("respCode")) {
					String respCode = json.getString("respCode");
					if ("W101".equals(respCode)) {
						activity.paySuccess = false;
						activity.resultText.setText("支付失败!充值未完成!");
						return;
					}
					if (!"0000".equals(respCode)) {
						activity.paySuccess = false;
						activity.resultText.setText("支付失败!充值未完成!");
						return;
					}
				}
				// Status 02 means success and any other Status means failure. With no Status key,
				// the text and flag stay as they were.
				if (json.has("Status")) {
					String status = json.getString("Status");
					if ("02".equals(status)) {
						activity.paySuccess = true;
						activity.resultLayout.setVisibility(View.VISIBLE);
						activity.resultText.setText("支付成功!已充值完成!");
					} else {
						activity.paySuccess = false;
						activity.resultText.setText("支付失败!充值未完成!");
					}
				}
			} catch (JSONException e) {
				// Bad JSON is only logged; the layout is already visible, but the text and flag
				// are unchanged.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

    final TanZiPayActivity activity;
}
