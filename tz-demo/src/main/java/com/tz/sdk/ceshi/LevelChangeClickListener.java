/*
 * Handles a button click by showing a message, logging and submitting a level-change report
 * through AccountLogin with fixed sample values and the current millisecond time as text.
 */
package com.tz.sdk.ceshi;

import android.view.View;

import unnamed.Logger;
import unnamed.AccountValidator;
import unnamed.AccountLogin;

final class LevelChangeClickListener implements View.OnClickListener {
	final MainActivity activity;

	LevelChangeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        AccountValidator.showMessage(activity.context, "等级变化上报");
        Logger.logInfo("dochange 等级变化上报");
        // 调用等级变化上报接口
        AccountLogin.submitLevelChange(activity.context, "3", "虞美人", "10033", "SDK测试", "16", "无", "12", "888元宝", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
    }
}
