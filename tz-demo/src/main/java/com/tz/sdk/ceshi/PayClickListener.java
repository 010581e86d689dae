/*
 * Handles the pay button by logging and calling AccountLogin.pay with the activity, the current
 * millisecond time as text, fixed sample values and a new PayCallback.
 */
package com.tz.sdk.ceshi;

import android.view.View;

import unnamed.Logger;
import unnamed.AccountLogin;

final class PayClickListener implements View.OnClickListener {
	final MainActivity activity;

	PayClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        Logger.logInfo("dopay 拉起支付");
        // 发起支付逻辑
        AccountLogin.pay(activity, System.currentTimeMillis() + "",
                "3",
                "瘦西湖", "10033", "SDK测试", "15", "工会名称",
                "12", "60元宝", "60元宝送30元宝",
                0, "0.01", "扩展参数", new PayCallback(activity));
    }
}
