/*
 * Handles a button click by showing a message, logging, and submitting a create-role report
 * through AccountLogin with fixed sample values. Both of the last two arguments are the current
 * time in milliseconds as text.
 */
package com.tz.sdk.ceshi;

import android.view.View;

import unnamed.Logger;
import unnamed.AccountValidator;
import unnamed.AccountLogin;

final class CreateRoleClickListener implements View.OnClickListener {
	final MainActivity activity;

	CreateRoleClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        AccountValidator.showMessage(activity.context, "创建角色上报");
        Logger.logInfo("docreateRole 创建角色上报");
        // 调用创建角色上报接口
        AccountLogin.submitCreateRole(activity.context, "3",
                "虞美人", "10033", "SDK测试", "0", "无", "0", "0元宝", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
    }
}
