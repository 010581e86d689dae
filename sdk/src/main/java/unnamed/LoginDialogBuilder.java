/*
 * Builds the account login dialog and holds the state its listeners share. Each listener keeps a
 * reference to this builder and reads or writes its fields: the form views, the entered name and
 * password, and the account history. setLoginButton must run before create(), or the login button
 * gets no text and no click handler. create() fills the form from the last saved login, or else
 * from the file record.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.sdk.listener.LoginListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号登录对话框(创建登录界面)
 */
public final class LoginDialogBuilder {
    EditText accountEdit;
    /**
     * LoginResultListener calls this with the login dialog after a successful login; the
     * auto-login fallback passes a listener that dismisses it.
     */
    DialogInterface.OnClickListener loginClickListener;
    EditText passwordEdit;
    LoginListener loginListener;
    Context context;
    CheckBox agreeCheck;
    /**
     * LoginClickListener writes loginName and password once the form passes its checks.
     */
    String loginName;
    String password;
    private String buttonText;
    /**
     * Raw rows from UserDao, each a Map read by its "account" key, loaded when the history popup
     * opens.
     */
    List  accounts;
    SpinnerPopupWindow accountPopup;
    /**
     * The same list instance goes to the popup and is rebuilt in place.
     */
    List<String> accountHistory = new ArrayList<String>();

    public LoginDialogBuilder(Context context) {
        this.context = context;
    }

    public LoginDialogBuilder setLoginButton(String buttonText, DialogInterface.OnClickListener listener, LoginListener loginListener) {
        this.buttonText = buttonText;
        this.loginClickListener = listener;
        this.loginListener = loginListener;
        return this;
    }

    /**
     * 从json串中获取用户信息
     *
     * @param jsonStr json串
     * @return UserBean对象
     */
    static UserBean parseAccount(String jsonStr) {
        UserBean user = new UserBean();
        try {
            JSONObject json = new JSONObject(jsonStr);
            user.setLoginName(json.optString("loginname"));
            user.setSessionId(json.optString("sessionid"));
            user.setSystemName(json.optString("systemname"));
            String id = json.optString("id");
            // A missing or non-numeric id throws NumberFormatException, so the fields set before
            // it are kept and phone and ext stay unset.
            int finalid = Integer.parseInt(id);
            user.setId(finalid);
            user.setPhone(json.optString("pnumber"));
            user.setExt(json.optString("ext"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // On a parse error the partly filled or empty bean is still returned, never null.
        return user;
    }

    public LoginDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int loginResId = ResourceIds.styleId(context, "tz_style_Dialog");
        LoginDialog loginDialog = new LoginDialog(context, loginResId);
        // Setting this false means the back key cannot close the dialog; only the listeners
        // dismiss it.
        loginDialog.setCancelable(false);
        View loginView = inflater.inflate(ResourceIds.layoutId(context, "tz_dialog_login"), null);
        loginDialog.addContentView(loginView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        agreeCheck = (CheckBox) loginView.findViewById(ResourceIds.resId(context, "tz_checkbox"));
        View textView = loginView.findViewById(ResourceIds.resId(context, "tz_tv_protocol"));
        textView.setOnClickListener(new OpenProtocolListener(this));
        // Without button text, the login button keeps its layout text and gets no handler; it also
        // needs a non-null callback.
        if (this.buttonText != null) {
            Button loginBtn = ((Button) loginView.findViewById(ResourceIds.resId(context, "tz_btn_login")));
            loginBtn.setText(this.buttonText);
            if (this.loginClickListener != null) {
                Button button = (Button) loginView.findViewById(ResourceIds.resId(context, "tz_btn_login"));
                button.setOnClickListener(new LoginClickListener(this, loginDialog));
            }
        }
        accountEdit = (EditText) loginView.findViewById(ResourceIds.resId(context, "tz_et_account"));
        passwordEdit = (EditText) loginView.findViewById(ResourceIds.resId(context, "tz_et_pwd"));
        View regBtn = loginView.findViewById(ResourceIds.resId(context, "tz_btn_reg"));
        regBtn.setOnClickListener(new RegisterClickListener(this, loginDialog));
        TextView forgetPwdTv = (TextView) loginView.findViewById(ResourceIds.resId(context, "tz_tv_forget_pwd"));
        forgetPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdTv.getPaint().setAntiAlias(true);
        forgetPwdTv.setOnClickListener(new ForgetPwdClickListener(this));
        // The popup starts with the history list, which stays empty until the choice area is
        // tapped.
        accountPopup = new SpinnerPopupWindow(context);
        accountPopup.setData(accountHistory);
        accountPopup.setOnItemSelectListener(new AccountSelectListener(this));
        LinearLayout ll_choice = (LinearLayout) loginView.findViewById(ResourceIds.resId(context, "tz_ll_choice"));
        ll_choice.setOnClickListener(new ShowAccountsClickListener(this));
        // 读取保存的账号信息
        String jsonStr = DataStore.loadFileData(context);
        jsonStr.toString();
		// The value is stored as "account,password" and split with a limit of 2, so "bob,a,b"
		// gives the account bob and the password a,b.
		String account_password_lastLogin = DataStore.getStoredData(context);// 获取上次登录的账号和密码
        if (null != account_password_lastLogin && !TextUtils.isEmpty(account_password_lastLogin)) {
            String[] accountStrs = account_password_lastLogin.split(",", 2);
            accountEdit.setText(accountStrs[0]);
            passwordEdit.setText(accountStrs.length > 1 ? accountStrs[1] : "");
        } else if (jsonStr != "") {
            try {
                JSONObject json = new JSONObject(jsonStr);
                accountEdit.setText(json.getString("account"));
                passwordEdit.setText(json.getString("pwd"));
            } catch (Exception e) {
                e.printStackTrace();
                AccountValidator.showMessage(context, "读取文件info失败");
            }
        }
        loginDialog.setContentView(loginView);
        return loginDialog;
    }
}
