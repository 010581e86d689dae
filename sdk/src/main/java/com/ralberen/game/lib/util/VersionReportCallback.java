/*
 * Wraps the caller's login callback. On success it passes the reply on first, then posts the
 * version, package MD5 and device details as an update check handled by UpdateCheckCallback.
 * Failure is forwarded to the caller, and cancel is dropped.
 */
package com.ralberen.game.lib.util;

import android.content.Context;

import com.ralberen.game.lib.callback.MiYuGameCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountValidator;
import unnamed.HttpPostTask;
import unnamed.RequestType;

final class VersionReportCallback implements MiYuGameCallback {

    /**
     * May be null, and each use of it is guarded.
     */
    private final MiYuGameCallback callback;
    private final Context context;

    VersionReportCallback(MiYuGameCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onMiYuGameSucess(String msg) {
        // The caller is notified before the update check is built, and the check still runs when
        // callback is null.
        if (callback != null) {
            callback.onMiYuGameSucess(msg);
        }

        // The message is not inspected, so the update check follows any reply delivered as a
        // success, whatever its result field says.
        Context context = this.context;
        List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
        valuePairs.add(new BasicNameValuePair("versionname", Config
                .getVersionName(context)));
        valuePairs.add(new BasicNameValuePair("versioncode", new StringBuilder(
                String.valueOf(Config.getVersionCode(context))).toString()));
        valuePairs.add(new BasicNameValuePair("gameid", GameSdkHelper.getAppId(context)));
        valuePairs.add(new BasicNameValuePair("aid", new StringBuilder(String
                .valueOf(Config.getAid(context))).toString()));
        valuePairs.add(new BasicNameValuePair("pid", new StringBuilder(String
                .valueOf(Config.getPid(context))).toString()));
        valuePairs.add(new BasicNameValuePair("md5", AccountValidator.getApkMd5(context)));
        valuePairs.add(new BasicNameValuePair("channel", GameSdkHelper.getChannel(context)));
        valuePairs.add(new BasicNameValuePair("deviceid", Config.getDeviceId(context)));
        valuePairs.add(new BasicNameValuePair("imei", Config.getImei(context)));
        valuePairs.add(new BasicNameValuePair("imsi", Config.getImsi(context)));
        valuePairs.add(new BasicNameValuePair("mac", Config.getMacAddress(context)));
        valuePairs.add(new BasicNameValuePair("ptype", Config.getPhoneType()));
        valuePairs.add(new BasicNameValuePair("nettype", Config.getNetType(context)));
        valuePairs.add(new BasicNameValuePair("pwidth", new StringBuilder(String
                .valueOf(Config.getScreenWidth(context))).toString()));
        valuePairs.add(new BasicNameValuePair("pheight", new StringBuilder(String
                .valueOf(Config.getScreenHeight(context))).toString()));
        valuePairs.add(new BasicNameValuePair("ApiLevel", new StringBuilder(String
                .valueOf(Config.getApiLevel())).toString()));
        valuePairs.add(new BasicNameValuePair("ip", Config.getIpAddress()));
        valuePairs.add(new BasicNameValuePair("gameName", GameSdkHelper.getAppName(context)));
        HttpPostTask mHttpPostTask = new HttpPostTask(context, RequestType.updateCheck, valuePairs,
                new UpdateCheckCallback(context));
        // The check is started but not awaited. Its reply arrives later in UpdateCheckCallback,
        // which may show a dialog using this context.
        mHttpPostTask.execute();
    }

    @Override
    public final void onMiYuGameFailure() {
        // No update check is made after a failure.
        if (callback != null) {
            callback.onMiYuGameFailure();
        }
    }

    @Override
    public final void onMiYuGameCancel() {
    }

}
