/*
 * Validates the login form and sends the account login request. The checks run in order: agreement
 * box, non-empty fields, account format and length, then password pattern. The first failure shows
 * a toast and stops. When all pass, it builds a parameter map for protocol 10003 and runs a
 * RequestTask, whose result goes to LoginResultListener along with this dialog.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 点击登录按钮点击事件监听
 */
final class LoginClickListener implements View.OnClickListener {
    final LoginDialogBuilder owner;
    private final LoginDialog dialog;

    LoginClickListener(LoginDialogBuilder loginDialogBuilder, LoginDialog loginDialog) {
        this.owner = loginDialogBuilder;
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        boolean isChecked = owner.agreeCheck.isChecked();
        if (isChecked) {

            // The trimmed values are stored on the builder, where LoginResultListener later reads
            // them to save the login record.
            owner.loginName = owner.accountEdit.getText().toString().trim();
            owner.password = owner.passwordEdit.getText().toString().trim();

            if (TextUtils.isEmpty(owner.loginName) || TextUtils.isEmpty(owner.password)) {
                Toast.makeText(owner.context, "账号密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean isEmail = AccountValidator.isValidAccount(owner.loginName);
            int length = owner.loginName.length();
            // An account that passes the validator is still rejected above 16 characters; a
            // 17-character name, for example, gets the format toast.
            if (!isEmail || length > 16) {
                Toast.makeText(owner.context, "账号格式不对", Toast.LENGTH_SHORT).show();
                return;
            }
            // This allows six to sixteen letters or digits in all: 5 to 15 from the quantifier
            // plus the final class. So "abc12" (5 characters) fails and "abc123" passes.
            String regex = "[a-zA-Z0-9]{5,15}[a-zA-Z0-9]";
            //判断密码是否符合规则 不为空，且长度在6-16之间
            boolean validPassword = Pattern.matches(regex, owner.password);
            if (!validPassword) {
                Toast.makeText(owner.context, "密码格式不对", Toast.LENGTH_SHORT).show();
                return;
            }
            // 发起帐号登录请求
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("protocol", 10003);
            params.put("loginname", owner.loginName);
            String password = owner.password;
            params.put("password", password);
            params.put("isshowLoading", "true");// 判断是否显示等待对话框
            params.put("msg", "正在登录中...");

            RequestTask task = new RequestTask(owner.context, params, new LoginResultListener(this, dialog));

            task.execute(new Void[0]);
        } else {
            Toast.makeText(owner.context, "请选中用户账号协议", Toast.LENGTH_SHORT).show();
        }


    }
}
