/*
 * Builds form parameter lists from app metadata, device details and caller input, and posts them
 * with HttpPostTask for three request types: login verification, device activation and role info.
 * A login verification reply goes to VersionReportCallback, which forwards it to the caller and,
 * after a success, posts an update check whose reply UpdateCheckCallback handles. Activation
 * replies go to ActivateCallback, and role reports go to EmptyCallback. The metadata readers
 * getAppId and getChannel and the resource reader getAppName are shared with
 * VersionReportCallback, and each one catches its own exceptions and returns a fallback value.
 */
package com.ralberen.game.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.app.yjy.game.SdkState;
import com.ralberen.game.lib.callback.MiYuGameCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import unnamed.HttpPostTask;
import unnamed.RequestType;

public final class GameSdkHelper {

    /**
     * Sends the credentials with game id, channel, IP, device id and game name. The caller's
     * callback is reached only through VersionReportCallback, so its cancel method is never called
     * from this path.
     */
    public static void verifyLogin(Context context, String uid, String token, String sessionId, String sign,
            MiYuGameCallback callback) {
        List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
        valuePairs.add(new BasicNameValuePair("token", token));
        valuePairs.add(new BasicNameValuePair("sessionid", sessionId));
        valuePairs.add(new BasicNameValuePair("uid", uid));
        valuePairs.add(new BasicNameValuePair("sign", sign));
        // getAppId and getChannel return null when the metadata is missing, and the pair is still
        // added with a null value.
        valuePairs.add(new BasicNameValuePair("gameid", getAppId(context)));
        valuePairs.add(new BasicNameValuePair("channel", getChannel(context)));
        valuePairs.add(new BasicNameValuePair("ip", Config.getIpAddress()));
        valuePairs.add(new BasicNameValuePair("deviceid", Config.getDeviceId(context)));
        valuePairs.add(new BasicNameValuePair("gameName", getAppName(context)));

        HttpPostTask mHttpPostTask = new HttpPostTask(context, RequestType.verifyLogin, valuePairs,
                new VersionReportCallback(callback, context));
        mHttpPostTask.execute();
    }

    /**
     * Reports device and app details under the activate request type, and the reply goes to
     * ActivateCallback, which may show a dialog.
     */
    public static void reportDeviceInfo(Context context) {
        // 初始化SDK
        SdkState.status = "0";
        List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
        valuePairs.add(new BasicNameValuePair("deviceid", Config.getDeviceId(context)));
        valuePairs.add(new BasicNameValuePair("imei", Config.getImei(context)));
        valuePairs.add(new BasicNameValuePair("imsi", Config.getImsi(context)));
        valuePairs.add(new BasicNameValuePair("mac", Config.getMacAddress(context)));
        valuePairs.add(new BasicNameValuePair("ptype", Config.getPhoneType()));
        valuePairs.add(new BasicNameValuePair("nettype", Config.getNetType(context)));
        // Numbers are sent as decimal text, so a width of 1080 becomes "1080"; the StringBuilder
        // wrapper leaves the text unchanged.
        valuePairs.add(new BasicNameValuePair("pwidth", new StringBuilder(String
                .valueOf(Config.getScreenWidth(context))).toString()));
        valuePairs.add(new BasicNameValuePair("pheight", new StringBuilder(String
                .valueOf(Config.getScreenHeight(context))).toString()));
        valuePairs.add(new BasicNameValuePair("ApiLevel", new StringBuilder(String
                .valueOf(Config.getApiLevel())).toString()));
        valuePairs.add(new BasicNameValuePair("ip", Config.getIpAddress()));
        valuePairs.add(new BasicNameValuePair("versionCode", new StringBuilder(String
                .valueOf(Config.getVersionCode(context))).toString()));
        valuePairs.add(new BasicNameValuePair("versionName", Config.getVersionName(context)));
        valuePairs.add(new BasicNameValuePair("gameid", getAppId(context)));
        valuePairs.add(new BasicNameValuePair("channel", getChannel(context)));
        // A second ip pair is added here, so the request carries two ip entries, each read by its
        // own Config.getIpAddress call.
        valuePairs.add(new BasicNameValuePair("ip", Config.getIpAddress()));
        valuePairs.add(new BasicNameValuePair("gameName", getAppName(context)));
        HttpPostTask mHttpPostTask = new HttpPostTask(context, RequestType.activate, valuePairs,
                new ActivateCallback(context));
        mHttpPostTask.execute();
    }

    /**
     * Reports one role action. Most caller strings go through String.valueOf, so a null
     * serverName, roleId, roleName, level, partyName, vip or ext is sent as the text "null". A
     * null userid or serverId is passed on as a null value.
     */
    public static void reportRoleInfo(Context context, String userid, String serverId, String serverName,
            String roleId, String roleName, String level, String partyName, String vip, String ext, long roleCTime,
            long roleChangeTime, int roleAction) {
        List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
        valuePairs.add(new BasicNameValuePair("userid", userid)); // 用戶ID
        valuePairs.add(new BasicNameValuePair("deviceid", Config.getDeviceId(context)));
        valuePairs.add(new BasicNameValuePair("gameid", getAppId(context))); // 游戏ID
        valuePairs.add(new BasicNameValuePair("channel", getChannel(context))); // 渠道
        valuePairs.add(new BasicNameValuePair("serverid", serverId)); // 区服ID
        valuePairs.add(new BasicNameValuePair("servername", new StringBuilder(String.valueOf(serverName)).toString())); // 区服名称
        valuePairs.add(new BasicNameValuePair("roleid", new StringBuilder(String.valueOf(roleId)).toString())); // 用户区服角色ID
        valuePairs.add(new BasicNameValuePair("rolename", new StringBuilder(String.valueOf(roleName)).toString())); // 用户区服角色名
        valuePairs.add(new BasicNameValuePair("level", new StringBuilder(String.valueOf(level)).toString())); // 玩家角色用户等级
        valuePairs.add(new BasicNameValuePair("partyname", new StringBuilder(String.valueOf(partyName)).toString())); // 玩家角色用户所在工会帮派组织
        // roleAction and both long times are sent as decimal text, so a roleAction of 2 becomes
        // "2".
        valuePairs.add(new BasicNameValuePair("action", new StringBuilder(String.valueOf(roleAction)).toString())); // 角色行为动作
        valuePairs.add(new BasicNameValuePair("vip", new StringBuilder(String.valueOf(vip)).toString())); // vip等级
        valuePairs.add(new BasicNameValuePair("ext", new StringBuilder(String.valueOf(ext)).toString()));
        valuePairs.add(new BasicNameValuePair("rolechangeTime", new StringBuilder(String.valueOf(roleChangeTime))
                .toString()));
        valuePairs.add(new BasicNameValuePair("roleCTime", new StringBuilder(String.valueOf(roleCTime)).toString())); // 角色创建时间
        valuePairs.add(new BasicNameValuePair("ip", Config.getIpAddress()));
        valuePairs.add(new BasicNameValuePair("gameName", getAppName(context)));
        // The reply is ignored because EmptyCallback does nothing on success, failure or cancel.
        HttpPostTask mHttpPostTask = new HttpPostTask(context, RequestType.roleInfo, valuePairs, new EmptyCallback());
        mHttpPostTask.execute();
    }

    /**
     * Toast needs a thread with a Looper, so call this from the UI thread.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the integer metadata mould_appid as decimal text. An absent key gives "0" because
     * Bundle.getInt defaults to 0. A missing metadata bundle throws NullPointerException, which is
     * caught, so the method returns null.
     */
    public static String getAppId(Context ctx) {
        String appId = null;
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            appId = new StringBuilder(String.valueOf(applicationInfo.metaData.getInt("mould_appid"))).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * Returns null if tz_channeltype is absent or is not a string, and also when the whole
     * metadata bundle is missing, through the caught exception.
     */
    public static String getChannel(Context ctx) {
        String channel = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("tz_channeltype");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Looks up app_name by resource name in the app's own package. If no such resource exists,
     * getIdentifier gives 0, getString throws, and the empty string is returned.
     */
    public static String getAppName(Context ctx) {
        String appName = "";
        try {
            int labelRes = ctx.getResources().getIdentifier("app_name", "string", ctx.getPackageName());
            appName = ctx.getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

}
