/*
 * Sends the order with the pay type chosen on the pay screen as protocol 10017 when the order
 * button is clicked, then routes the reply. The request is built from the order fields the
 * activity holds, so the pay type has to be set before the click. RequestTask passes the reply
 * text back to getResult. On success, the pay result in datas is broadcast for wxpay and posted to
 * the activity's handler for every other type.
 */
package com.tz.sdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestTask;

/**
 * 确认下单 (protocol 10017): sends the order with the chosen pay type; the channel's answer goes
 * to the pay handler (alipay: message 1, upmp: message 3) or, for wxpay, to the pay broadcast.
 */
final class PayOrderClickListener implements View.OnClickListener, NetResultListener {

	final TanZiPayActivity activity;

	PayOrderClickListener(TanZiPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10017);
		map.put("userid", activity.userId);
		map.put("cporderid", activity.orderId);
		map.put("paytype", activity.payType);
		map.put("money", activity.money);
		map.put("serverid", activity.serverId);
		map.put("roleid", activity.roleId);
		map.put("productname", activity.productName);
		map.put("ext", activity.ext);
		map.put("isshowLoading", "true");
		map.put("msg", "正在下单...");
		new RequestTask(activity.context, map, this).execute();
	}

	@Override
	public final void getResult(String result) {
		// A null reply returns here without any toast.
		if (result == null)
			return;
		try {
			JSONObject json = new JSONObject(result);
			// Any result other than 1 shows the server's msg and stops, including a missing result
			// field, which optInt reads as 0.
			if (json.optInt("result") != 1) {
				Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			String payResult = json.getJSONObject("datas").optString("payresult");
			if (activity.payType.equals("wxpay")) {
				Intent intent = new Intent("com.merchant.demo.broadcast");
				intent.putExtra("result", payResult);
				activity.sendBroadcast(intent);
			} else {
				// Every type other than wxpay and alipay, such as upmp or upmpthird, is posted as
				// message 3 with the pay result as its object.
				activity.handler.sendMessage(activity.handler.obtainMessage(activity.payType.equals("alipay") ? 1 : 3, payResult));
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
