/*
 * Handles the server response to an automatic login, acting on the AutoLogin controller's dialog,
 * handler and login listener. An empty response or unparsable JSON closes the auto-login dialog
 * and opens the account login dialog instead. Result 1 starts a countdown on the controller's
 * handler, and result 0 reports failure with the server message.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录时的返回结果处理类
 */
final class LoginResultHandler implements NetResultListener {
    final AutoLogin controller;

    LoginResultHandler(AutoLogin autoLogin) {
        this.controller = autoLogin;
    }

    @Override
    public final void getResult(String result) {
        if (result == null || TextUtils.isEmpty(result)){
            // 请求失败时,弹出账号登录界面
            controller.dialog.dismiss();
            LoginDialogBuilder builder = new LoginDialogBuilder(controller.context);
            builder.setLoginButton("账号登录", new CloseClickListener(this), controller.loginListener);
            builder.create().show();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int statusCode = json.optInt("result");
            // This is saved on the controller before the status check, so it is set even when
            // login fails.
            controller.resultJson = json.optString("datas");
            String msg = json.optString("msg");
            // 检查自动登录是否成功
            if (1 == statusCode) {
                // The countdown starts at 2 and message 1 is posted after one second. A status
                // other than 0 or 1 does nothing and leaves the dialog open.
                controller.countdown = 2;
                controller.countdownHandler.sendEmptyMessageDelayed(1, 1000);
            } else if (0 == statusCode) {
                // 显示登录失败提示
                controller.loginListener.onLoginFailed();
                controller.dialog.dismiss();
                Toast.makeText(controller.context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            controller.dialog.dismiss();
            Toast.makeText(controller.context, "json数据异常", Toast.LENGTH_SHORT).show();
            // 数据解析异常时,弹出账号登录界面
            LoginDialogBuilder builder = new LoginDialogBuilder(controller.context);
            builder.setLoginButton("账号登录", new DismissClickListener(this), controller.loginListener);
            builder.create().show();
        }
    }
}
