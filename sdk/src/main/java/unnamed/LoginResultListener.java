/*
 * Handles the response to a manual login started from the login dialog, reaching the builder
 * through owner.owner. On result 1 it parses the user, runs the builder's callback with the
 * dialog, and saves the user and credentials. It then notifies the login listener and may open the
 * phone binding screen. Result 0 reports failure with the server message; empty responses are
 * ignored, and bad JSON only shows a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;
import com.tz.sdk.view.BindPhoneFirstActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击登录时返回处理类
 */
final class LoginResultListener implements NetResultListener {
    private final LoginDialog dialog;
    final LoginClickListener owner;

    LoginResultListener(LoginClickListener loginClickListener, LoginDialog loginDialog) {
        this.owner = loginClickListener;
        this.dialog = loginDialog;
    }

    @Override
    public final void getResult(String result) {
        if (result != null && !TextUtils.isEmpty(result)){
            try {
                JSONObject json = new JSONObject(result);
                int statusCode = json.optInt("result");
                String resultJson = json.optString("datas");
                String msg = json.optString("msg");
                // 检查登录是否成功
                if (1 == statusCode) {
                    // 保存用户信息
                    UserBean user = LoginDialogBuilder.parseAccount(resultJson);
                    // The builder's callback receives the login dialog so the caller can close it;
                    // the auto-login fallback's listener dismisses it.
                    owner.owner.loginClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    Toast.makeText(owner.owner.context, "登录成功", Toast.LENGTH_SHORT).show();
                    AppConfig.saveUser(user);
                    // 保存本次登录的帐号
                    DataStore.saveRecord(owner.owner.context, owner.owner.loginName, owner.owner.password);
                    String loginName_pwd = owner.owner.loginName + "," + owner.owner.password;
                    DataStore.saveData(owner.owner.context, loginName_pwd);
                    //更新文件账号密码记录
                    DataStore.writeFileData(owner.owner.context, owner.owner.loginName, owner.owner.password);
                    owner.owner.loginListener.onLoginSucess(user);

                    // 提示绑定手机
                    String bindingPhone = user.getPhone();
                    // Despite its name, this is true when no phone number is bound.
                    boolean isBinding = TextUtils.isEmpty(bindingPhone);
                    if (isBinding) {
                        int androidTimes = AccountValidator.getInt(owner.owner.context, "loginTimes");
                        Logger.logInfo("times = " + androidTimes);
                        // 只有当登录次数为5的倍数时提示一次
                        if (androidTimes % 5 == 0) {
                            Logger.logInfo("times%5 = " + androidTimes % 5);
                            Intent bindingIntent = new Intent(owner.owner.context, BindPhoneFirstActivity.class);
                            bindingIntent.putExtra("isPortriat", OrientationUtil.isPortrait(owner.owner.context));
                            owner.owner.context.startActivity(bindingIntent);
                        }
                        // The count only grows while no phone is bound.
                        androidTimes++;
                        AccountValidator.putInt(owner.owner.context, "loginTimes", androidTimes);
                    }

                } else if (0 == statusCode) {
                    // 显示登录失败提示
                    owner.owner.loginListener.onLoginFailed();
                    Toast.makeText(owner.owner.context, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(owner.owner.context, "json数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
