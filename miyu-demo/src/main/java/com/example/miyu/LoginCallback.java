/*
 * Login callback installed through GameSdk.setLoginCallback. Cancel and failure show a toast.
 * Success stores the given string as the activity's userId, which later pay and role calls read.
 */
package com.example.miyu;

import com.ralberen.game.lib.util.GameSdkHelper;

/**
 * 登录回调
 */
final class LoginCallback implements com.ralberen.game.lib.callback.MiYuGameCallback {
	final MainActivity activity;
	LoginCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onMiYuGameCancel() {
		GameSdkHelper.showToast(activity, "登录取消");
	}

	@Override
	public final void onMiYuGameFailure() {
		GameSdkHelper.showToast(activity, "登录失败");
	}

	@Override
	public final void onMiYuGameSucess(String userId) {
		//保存用户id
		activity.userId = userId;
	}
}
