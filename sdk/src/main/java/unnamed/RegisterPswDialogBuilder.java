/*
 * Builds the password-only registration dialog and holds the state its helpers share. buildDialog
 * inflates the layout, keeps the password field and its visibility icon in fields, and wires up
 * CloseClickListener2, SubmitPasswordListener and TogglePasswordListener, each of which reads back
 * through this builder. setListeners must be called before a successful reply arrives, because
 * PswRegisterResultListener calls both listeners.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.tz.sdk.listener.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterPswDialogBuilder {
    /**
     * loginListener LoginListener 登陆接口
     */
    LoginListener loginListener;
    /**
     * listener DialogInterface.OnClickListener 点击事件
     */
    DialogInterface.OnClickListener listener;
    /**
     * context Context 当前上下文
     */
    Context context;
    /**
     * passwordInput EditText 密码输入框
     */
    EditText passwordInput;
    /**
     * passwordToggle ImageView 密码显示切换图标
     */
    ImageView passwordToggle;

    public RegisterPswDialogBuilder(Context context) {
        this.context = context;
    }


    /**
     * *
     * 方法描述 : 解析账号数据,返回UserBean
     *
     * @param str params
     * @return UserBean
     */
    static UserBean parseAccount(String str) {

        UserBean user = new UserBean();


        // Missing keys read as empty strings. A missing or non-numeric id makes parseInt throw, so
        // loginname, sessionid and systemname stay set while id and ext keep the UserBean
        // defaults. Invalid JSON leaves every field at its default.
        try {
            JSONObject json = new JSONObject(str);
            user.setLoginName(json.optString("loginname"));
            user.setSessionId(json.optString("sessionid"));
            user.setSystemName(json.optString("systemname"));
            user.setId(Integer.parseInt(json.optString("id")));
            user.setExt(json.optString("ext"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return user;

    }

    public StyledDialog buildDialog() {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        StyledDialog dialog = new StyledDialog(context, ResourceIds.styleId(context, "tz_style_Dialog"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View layout = inflater.inflate(ResourceIds.layoutId(context, "tz_dialog_register_psw"), null);
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
        dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));

        View close = layout.findViewById(ResourceIds.resId(context, "tz_iv_back"));
        close.setOnClickListener(new CloseClickListener2(this, dialog));
        // These two fields must be filled before the listeners below run, because
        // TogglePasswordListener and SubmitPasswordListener read them from the builder.
        passwordInput = (EditText) layout.findViewById(ResourceIds.resId(context, "tz_et_login_psw"));
        passwordToggle = (ImageView) layout.findViewById(ResourceIds.resId(context, "tz_iv_login_password_icon"));
        layout.findViewById(ResourceIds.resId(context, "tz_btn_login")).setOnClickListener(new SubmitPasswordListener(this, dialog));
        passwordToggle.setOnClickListener(new TogglePasswordListener(this));

        return dialog;
    }

    public RegisterPswDialogBuilder setListeners(DialogInterface.OnClickListener mPListener, LoginListener loginListener) {
        this.listener = mPListener;
        this.loginListener = loginListener;
        return this;
    }

}
