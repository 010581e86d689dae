/*
 * Static entry points the game calls. init stores the application context and logout callback and
 * starts the float service. login chooses automatic or manual login, and pay packs the order into
 * an Intent for the pay activity. The four submit methods share one role report. pay depends on
 * login having stored a user and otherwise only shows a message. onPause and onResume only hide
 * and show the float view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.tz.sdk.listener.ExitGame;
import com.tz.sdk.listener.LoginListener;
import com.tz.sdk.listener.LogoutListener;
import com.tz.sdk.listener.NetResultListener;
import com.tz.sdk.listener.PayListener;
import com.tz.sdk.service.FxService;
import com.tz.sdk.view.TanZiPayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: init, splash, login, pay, exit and the role reports.
 */
public final class AccountLogin {

	/** Keeps the logout callback, shows the float window again and starts it. */
	public static void init(Context context, LogoutListener listener) {
		// The application context is kept instead of the passed one, so the static holder does not
		// hold on to an activity.
		AppContextHolder.context = context.getApplicationContext();
		FloatView.logoutListener = listener;
		// Setting hideFloat back to 0 makes isFloatEnabled true again, so each init undoes an
		// earlier hide.
		AccountValidator.putInt(context, "hideFloat", 0);
		context.startService(new Intent(context, FxService.class));
	}

	/** Shows the logo full screen for two seconds. */
	public static void showSplash(Context context) {
		final FullScreenDialog splash = new FullScreenDialog(context, ResourceIds.styleId(context, "tz_style_Dialog"));
		splash.show();
		// new Handler() binds to the calling thread's looper, so showSplash has to run on a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dialog may already be gone before the two seconds end, for example if the
				// user dismissed it.
				if (splash.isShowing())
					splash.dismiss();
			}
		}, 2000);
	}

	/** Logs in with the stored account if there is one, else opens the login dialog. */
	public static void login(Activity activity, LoginListener listener) {
		String stored = DataStore.getStoredData(activity);
		// Only stored data that contains a comma counts as a saved account; null, empty or
		// comma-free data opens the login dialog instead.
		if (!TextUtils.isEmpty(stored) && stored.contains(",")) {
			AutoLogin autoLogin = new AutoLogin(activity);
			autoLogin.loginListener = listener;
			autoLogin.createDialog().show();
		} else {
			showLogin(activity, listener);
		}
	}

	public static void showLogin(Context context, LoginListener listener) {
		LoginDialogBuilder builder = new LoginDialogBuilder(context);
		// The button's click listener only dismisses the dialog; the LoginListener is handed to
		// the builder separately.
		builder.setLoginButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, listener);
		builder.create().show();
	}

	/** Opens the pay centre with the order; the outcome goes to listener. */
	public static void pay(Activity activity, String orderId, String serverId, String serverName, String roleId,
			String roleName, String level, String partyName, String vip, String productName, String productDes,
			int ratio, String money, String ext, PayListener listener) {
		UserBean user = AppConfig.getCurrentUser();
		if (user == null) {
			AccountValidator.showMessage(activity, "请先登录");
			return;
		}
		// A HashMap is used because putExtra takes it as a Serializable. userId, loginName and
		// systemName come from the logged-in user, not from the caller.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		map.put("serverId", serverId);
		map.put("serverName", serverName);
		map.put("userId", user.getId());
		map.put("loginName", user.getLoginName());
		map.put("systemName", user.getSystemName());
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("level", level);
		map.put("partyname", partyName);
		map.put("vip", vip);
		map.put("productName", productName);
		map.put("productDes", productDes);
		map.put("ratio", ratio);
		map.put("money", money);
		map.put("ext", ext);
		TanZiPayActivity.setPayListener(listener);
		Intent intent = new Intent(activity, TanZiPayActivity.class);
		intent.putExtra("map", map);
		activity.startActivity(intent);
	}

	public static void exit(Context context, ExitGame exitGame) {
		new ExitDialogBuilder(context, exitGame).create().show();
	}

	public static void onPause() {
		if (FxService.floatView != null)
			FxService.floatView.setVisibility(View.GONE);
	}

	public static void onResume() {
		// The float view reappears only when the service has created it and hideFloat is still 0.
		if (FxService.floatView != null && AccountValidator.isFloatEnabled(FxService.floatView.getContext()))
			FxService.floatView.setVisibility(View.VISIBLE);
	}

	/**
	 * The four submit methods differ only in the action string they pass on: createrole,
	 * entergame, levelup or exitgame.
	 */
	public static void submitCreateRole(Context context, String serverId, String serverName, String roleId, String roleName,
			String level, String partyName, String vip, String balance, String roleCTime, String roleChangeTime) {
		submitRole(context, "createrole", serverId, serverName, roleId, roleName, level, partyName, vip, balance, roleCTime, roleChangeTime);
	}

	public static void submitEnterGame(Context context, String serverId, String serverName, String roleId, String roleName,
			String level, String partyName, String vip, String balance, String roleCTime, String roleChangeTime) {
		submitRole(context, "entergame", serverId, serverName, roleId, roleName, level, partyName, vip, balance, roleCTime, roleChangeTime);
	}

	public static void submitLevelChange(Context context, String serverId, String serverName, String roleId, String roleName,
			String level, String partyName, String vip, String balance, String roleCTime, String roleChangeTime) {
		submitRole(context, "levelup", serverId, serverName, roleId, roleName, level, partyName, vip, balance, roleCTime, roleChangeTime);
	}

	public static void submitExitGame(Context context, String serverId, String serverName, String roleId, String roleName,
			String level, String partyName, String vip, String balance, String roleCTime, String roleChangeTime) {
		submitRole(context, "exitgame", serverId, serverName, roleId, roleName, level, partyName, vip, balance, roleCTime, roleChangeTime);
	}

	/** Role report, protocol 10021; action tells which report it is. */
	private static void submitRole(Context context, final String action, String serverId, String serverName, String roleId,
			String roleName, String level, String partyName, String vip, String balance, String roleCTime, String roleChangeTime) {
		UserBean user = AppConfig.getCurrentUser();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("protocol", 10021);
		map.put("action", action);
		// With no logged-in user the report is still sent, with userid 0.
		map.put("userid", user == null ? 0 : user.getId());
		map.put("serverid", serverId);
		map.put("servername", serverName);
		map.put("roleid", roleId);
		map.put("rolename", roleName);
		map.put("level", level);
		map.put("partyname", partyName);
		map.put("vip", vip);
		map.put("balance", balance);
		map.put("roleCTime", roleCTime);
		map.put("rolechangeTime", roleChangeTime);
		// The reply is only logged, prefixed with the action; nothing is shown to the user.
		new RequestTask(context, map, new NetResultListener() {
			@Override
			public void getResult(String result) {
				Logger.logInfo(action + " report: " + result);
			}
		}).execute();
	}
}
