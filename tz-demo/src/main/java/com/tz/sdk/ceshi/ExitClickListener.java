/*
 * Handles the exit button by logging and calling AccountLogin.exit with an ExitGameCallback bound
 * to the same activity, which does the follow-up work.
 */
package com.tz.sdk.ceshi;

import android.view.View;

import unnamed.Logger;
import unnamed.AccountLogin;

final class ExitClickListener implements View.OnClickListener {
	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        Logger.logInfo("doexit 游戏退出");
        // 调用退出接口，传入回调接口实例
        AccountLogin.exit(activity.context, new ExitGameCallback(activity));
    }
}
