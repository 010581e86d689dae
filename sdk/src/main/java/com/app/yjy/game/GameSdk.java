/*
 * Static entry points a game calls. init reports device info and hands a logout listener to the
 * account login. login keeps the game's callback and starts account sign-in with a listener bound
 * to the activity, while exit and the pause and resume hooks pass straight to the account login.
 * pay opens a web page, and five role reports share one helper call told apart by an action code.
 * The logout listener and login callback live in static fields, so only one of each is held and a
 * later call replaces the earlier one.
 */
package com.app.yjy.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralberen.game.lib.callback.MiYuGameCallback;
import com.ralberen.game.lib.callback.MiYuGameExitCallback;
import com.ralberen.game.lib.callback.MiYuGameLogoutListener;
import com.ralberen.game.lib.util.GameSdkHelper;
import com.ralberen.game.lib.util.WebViewActivity;

import unnamed.AccountLogin;

/**
 * 游戏SDK入口：初始化（激活）、登录（账号SDK登录后到SDK服务器验证）、支付页、退出（账号SDK的退出框）、角色信息上报。
 * 支付页地址来自设置 gamesdk.pay.url。
 */
public final class GameSdk {

	/**
	 * setLogoutListener only stores the listener; its activity argument is not used.
	 */
	static MiYuGameLogoutListener logoutListener;
	/**
	 * Set by both login and setLoginCallback, so whichever ran last is the one held.
	 */
	static MiYuGameCallback loginCallback;

	public static void setLogoutListener(Activity activity, MiYuGameLogoutListener listener) {
		logoutListener = listener;
	}

	/**
	 * Device info is reported before the account login is set up with the SDK's own logout
	 * listener.
	 */
	public static void init(Activity activity) {
		GameSdkHelper.reportDeviceInfo(activity);
		AccountLogin.init(activity, new SdkLogoutListener());
	}

	public static void login(Activity activity, MiYuGameCallback callback) {
		loginCallback = callback;
		AccountLogin.login(activity, new SdkLoginListener(activity));
	}

	public static void setLoginCallback(Activity activity, MiYuGameCallback callback) {
		loginCallback = callback;
	}

	public static void exit(Activity activity, MiYuGameExitCallback callback) {
		AccountLogin.exit(activity, callback);
	}

	public static void onPause() {
		AccountLogin.onPause();
	}

	public static void onResume() {
		AccountLogin.onResume();
	}

	public static void pay(Activity activity, String userId, String orderId, int money, String productId,
			String productDes, String productName, String currency, String vip, int ratio, String partyName,
			String roleId, String serverName, String serverId, String roleName, String ext, String balance,
			MiYuGameCallback callback) {
		// Every order field becomes a query parameter, for example money 600 as money=600; with
		// gamesdk.pay.url unset the base is empty and the address is only the query string.
		Uri url = Uri.parse(System.getProperty("gamesdk.pay.url", "")).buildUpon()
				.appendQueryParameter("userid", userId).appendQueryParameter("orderid", orderId)
				.appendQueryParameter("money", String.valueOf(money)).appendQueryParameter("productid", productId)
				.appendQueryParameter("productdes", productDes).appendQueryParameter("productname", productName)
				.appendQueryParameter("currency", currency).appendQueryParameter("vip", vip)
				.appendQueryParameter("ratio", String.valueOf(ratio)).appendQueryParameter("partyname", partyName)
				.appendQueryParameter("roleid", roleId).appendQueryParameter("servername", serverName)
				.appendQueryParameter("serverid", serverId).appendQueryParameter("rolename", roleName)
				.appendQueryParameter("ext", ext).appendQueryParameter("balance", balance)
				.appendQueryParameter("gameid", GameSdkHelper.getAppId(activity))
				.appendQueryParameter("channel", GameSdkHelper.getChannel(activity)).build();
		// The callback travels in a static field rather than the intent, so a later pay call
		// replaces it even while an earlier page is still open.
		WebViewActivity.callback = callback;
		Intent intent = new Intent(activity, WebViewActivity.class);
		// The page receives the product name and the full address as extras.
		intent.putExtra("name", productName);
		intent.putExtra("url", url.toString());
		activity.startActivity(intent);
	}

	public static void selectServer(Activity activity, String userId, String serverId, String serverName, String ext) {
		// Action codes run from 1 for the server choice to 5 for role submission; the server
		// choice sends empty role fields and zero times.
		GameSdkHelper.reportRoleInfo(activity, userId, serverId, serverName, "", "", "", "", "", ext, 0, 0, 1);
	}

	public static void createRole(Activity activity, String userId, String serverId, String serverName, String roleId,
			String roleName, String level, String partyName, String vip, String balance, String ext, long roleCTime,
			long roleChangeTime) {
		// Action 2; the role's creation and change times pass through as given.
		GameSdkHelper.reportRoleInfo(activity, userId, serverId, serverName, roleId, roleName, level, partyName, vip,
				ext, roleCTime, roleChangeTime, 2);
	}

	public static void enterGame(Activity activity, String userId, String serverId, String serverName, String roleId,
			String roleName, String level, String partyName, String vip, String balance, String ext, long roleCTime,
			long roleChangeTime) {
		GameSdkHelper.reportRoleInfo(activity, userId, serverId, serverName, roleId, roleName, level, partyName, vip,
				ext, roleCTime, roleChangeTime, 3);
	}

	public static void roleLevelUp(Activity activity, String userId, String serverId, String serverName, String roleId,
			String roleName, String level, String partyName, String vip, String balance, String ext, long roleCTime,
			long roleChangeTime) {
		GameSdkHelper.reportRoleInfo(activity, userId, serverId, serverName, roleId, roleName, level, partyName, vip,
				ext, roleCTime, roleChangeTime, 4);
	}

	public static void submitRoleInfo(Activity activity, String userId, String serverId, String serverName,
			String roleId, String roleName, String level, String partyName, String vip, String ext) {
		// Action 5, sent with both times 0.
		GameSdkHelper.reportRoleInfo(activity, userId, serverId, serverName, roleId, roleName, level, partyName, vip,
				ext, 0, 0, 5);
	}
}
