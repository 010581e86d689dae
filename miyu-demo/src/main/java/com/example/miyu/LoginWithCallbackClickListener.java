/*
 * Button click handler that registers a LoginCallback with GameSdk.setLoginCallback; it starts no
 * login itself.
 */
package com.example.miyu;

import android.view.View;

import com.app.yjy.game.GameSdk;

/**
 * 使用回调方式，重新设置登录成功时处理回调
 */
final class LoginWithCallbackClickListener implements View.OnClickListener {
	final MainActivity activity;
	LoginWithCallbackClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		GameSdk.setLoginCallback(activity, new LoginCallback(activity));
	}
}
