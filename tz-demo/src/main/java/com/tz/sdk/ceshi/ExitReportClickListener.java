/*
 * Handles a button click by submitting the same exit-game report that ExitGameCallback sends.
 * Unlike that callback, it leaves the activity open afterwards.
 */
package com.tz.sdk.ceshi;

import android.view.View;

import unnamed.Logger;
import unnamed.AccountValidator;
import unnamed.AccountLogin;

final class ExitReportClickListener implements View.OnClickListener {
	final MainActivity activity;

	ExitReportClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        Logger.logInfo("doexitSub 游戏退出上报");
        AccountValidator.showMessage(activity.context, "游戏退出上报");
        // 调用游戏退出上报接口
        AccountLogin.submitExitGame(activity.context, "3",
                "虞美人", "10033", "SDK测试", "16", "无", "12", "888元宝", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
    }
}
