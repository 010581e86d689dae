/*
 * Handles the update check reply started by VersionReportCallback. Only when result is 1 and the
 * nested flag is 1 does it show an update dialog through UpdateManager, using the url field as the
 * download path. Every other reply is dropped, and JSON errors are only printed.
 */
package com.ralberen.game.lib.util;

import android.content.Context;

import com.ralberen.game.lib.callback.MiYuGameCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckCallback implements MiYuGameCallback {

    UpdateCheckCallback(Context context) {
        this.context = context;
    }

    private final Context context;

    @Override
    public final void onMiYuGameSucess(String msg) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);
            int statusCode = jsonObject.optInt("result");
            if (1 == statusCode) {
                String data = jsonObject.optString("data");
                // optString turns a nested object into its JSON text, so data works as either an
                // object or a string. If data is missing or is not JSON, the constructor throws a
                // JSONException, which the catch block prints.
                JSONObject jsonObject2 = new JSONObject(data);
                int flag = jsonObject2.optInt("flag");
                if (1 == flag) {
                    jsonObject2.optString("version_code");
                    String apkPath = jsonObject2.optString("url");
                    UpdateManager mUpdateManager = new UpdateManager(context);
                    mUpdateManager.configure(true, "版本更新", "请您更新游戏版本", apkPath);
                    mUpdateManager.createInitDialog().show();
                }
            } else {
                jsonObject.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onMiYuGameFailure() {
    }

    @Override
    public final void onMiYuGameCancel() {
    }

}
