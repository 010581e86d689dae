/*
 * Handles the server reply to the activation report sent by GameSdkHelper.reportDeviceInfo. A
 * result of 1 is only logged, and any other result shows an UpdateManager dialog carrying the
 * reply's msg text, while failure and cancel do nothing.
 */
package com.ralberen.game.lib.util;

import android.content.Context;

import com.ralberen.game.lib.callback.MiYuGameCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivateCallback implements MiYuGameCallback {

    ActivateCallback(Context context) {
        this.context = context;
    }

    private final Context context;

    @Override
    public final void onMiYuGameSucess(String msg) {
        Logger.logDebug("init msg=" + msg);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);
            // optInt returns 0 when result is missing or not a number, so such replies take the
            // dialog branch.
            int statusCode = jsonObject.optInt("result");
            if (1 == statusCode) {
                Logger.logDebug("激活成功");
            } else {
                String msgStr = jsonObject.optString("msg");
                UpdateManager mUpdateManager = new UpdateManager(context);
                mUpdateManager.configure(false, "温馨提示", msgStr + "", "");
                mUpdateManager.createInitDialog().show();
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
