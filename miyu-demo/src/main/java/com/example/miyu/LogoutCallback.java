/*
 * Logout listener registered in MainActivity.onCreate before GameSdk.init; each logout success
 * shows a fixed toast.
 */
package com.example.miyu;

import com.ralberen.game.lib.callback.MiYuGameLogoutListener;
import com.ralberen.game.lib.util.GameSdkHelper;

/**
 * 登出回调
 */
final class LogoutCallback implements MiYuGameLogoutListener {
	final MainActivity activity;
	LogoutCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onLogoutSuccess() {
		GameSdkHelper.showToast(activity, "登出回调");
	}
}
