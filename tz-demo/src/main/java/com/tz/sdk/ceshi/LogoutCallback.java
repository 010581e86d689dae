/*
 * Given to AccountLogin.init by MainActivity. After a logout succeeds it only shows a message
 * saying that it is back at the login page.
 */
package com.tz.sdk.ceshi;

import com.tz.sdk.listener.LogoutListener;

import unnamed.AccountValidator;

final class LogoutCallback implements LogoutListener {
	final MainActivity activity;

	LogoutCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLogoutSucess() {
		AccountValidator.showMessage(activity.context, "注销成功,回到游戏登录页面");
	}
}
