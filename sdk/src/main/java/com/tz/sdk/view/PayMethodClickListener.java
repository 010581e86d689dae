/*
 * On click, asks the server for the pay channels through protocol 10018 with a loading message.
 * The reply goes to PayTypesResultListener, which is given this listener so it can reach the
 * activity.
 */
package com.tz.sdk.view;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.RequestTask;

final class PayMethodClickListener implements View.OnClickListener {

	PayMethodClickListener(TanZiPayActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void onClick(View view) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10018);
		map.put("model", 1);
		map.put("isshowLoading", "true");
		map.put("msg", "获取支付方式...");
		new RequestTask(activity.context, map, new PayTypesResultListener(
				PayMethodClickListener.this)).execute();
	}

	final TanZiPayActivity activity;
}
