/*
 * Forwards a float-window logout to GameSdk.logoutListener, and does nothing when none is set.
 */
package com.app.yjy.game;

import com.tz.sdk.listener.LogoutListener;

/**
 * 账号SDK（浮窗）里的登出，转给GameSdk的登出回调
 */
final class SdkLogoutListener implements LogoutListener {

	@Override
	public final void onLogoutSucess() {
		if (GameSdk.logoutListener != null) {
			GameSdk.logoutListener.onLogoutSuccess();
		}
	}
}
