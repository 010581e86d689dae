/*
 * Handles a button click by logging, showing a message and submitting an enter-game report through
 * AccountLogin with fixed sample values. Its last two arguments are the current millisecond time
 * as text.
 */
package com.tz.sdk.ceshi;

import android.view.View;

import unnamed.Logger;
import unnamed.AccountValidator;
import unnamed.AccountLogin;

final class EnterGameClickListener implements View.OnClickListener {
	final MainActivity activity;

	EnterGameClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        Logger.logInfo("dointo 进入游戏上报");
        AccountValidator.showMessage(activity.context, "进入游戏上报");
        // 调用进入游戏上报接口
        AccountLogin.submitEnterGame(activity.context, "3", "虞美人",
                "10033", "SDK测试", "15", "无", "12", "888元宝", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
    }
}
