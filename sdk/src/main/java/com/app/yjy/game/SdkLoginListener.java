/*
 * Passes the account SDK's login outcome to the shared GameSdk.loginCallback; a success first goes
 * to the SDK server for verification.
 */
package com.app.yjy.game;

import android.app.Activity;

import com.ralberen.game.lib.util.GameSdkHelper;
import com.tz.sdk.listener.LoginListener;

import java.nio.charset.StandardCharsets;

import unnamed.Md5Util;
import unnamed.UserBean;

/**
 * 账号登录的结果：成功后到SDK服务器验证（sign为uid、token、sessionid连接后的MD5），
 * 验证结果、失败与取消都交给GameSdk的登录回调
 */
final class SdkLoginListener implements LoginListener {
	private final Activity activity;

	SdkLoginListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoginSucess(UserBean bean) {
		String uid = String.valueOf(bean.getId());
		String token = bean.getLoginName();
		String sessionId = bean.getSessionId();
		// The sign is the MD5 hex of uid, login name and session id joined with no separator, as
		// UTF-8 bytes; for example, uid 7, token "a" and session "b" hash the text "7ab".
		String sign = Md5Util.md5Hex((uid + token + sessionId).getBytes(StandardCharsets.UTF_8));
		GameSdkHelper.verifyLogin(activity, uid, token, sessionId, sign, GameSdk.loginCallback);
	}

	@Override
	public final void onLoginFailed() {
		GameSdk.loginCallback.onMiYuGameFailure();
	}

	@Override
	public final void onLoginCancelled() {
		GameSdk.loginCallback.onMiYuGameCancel();
	}
}
