/*
 * Builds the registration dialog and keeps the state its listeners share. setPositiveButton and
 * setNegativeButton store button text, a dialog callback and the login listener, and must run
 * before create(). A button gets a click handler only when both its text and callback are set.
 * create() inflates tz_dialog_reg, binds the agreement box and fields, and wires the protocol
 * link, both register buttons and two back controls.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.tz.sdk.listener.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建造者模式,注册对话框
 */
public final class RegisterDialogBuilder {
    String account;
    EditText accountEdit;
    Context context;
    CheckBox agreeCheck;
    DialogInterface.OnClickListener negativeListener;
    private String negativeText;
    String password;
    EditText passwordEdit;
    /**
     * OneKeyRegConfirmListener calls this with the register dialog once the password dialog is
     * confirmed.
     */
    DialogInterface.OnClickListener positiveListener;
    private String positiveText;
    String sourceFile = "RegDialog.java";
    LoginListener loginListener;

    public RegisterDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Works like the login builder's parser but does not read the phone number; a non-numeric id
     * leaves ext unset and the bean is still returned.
     */
    static UserBean parseAccount(String jsonStr) {
        UserBean user = new UserBean();
        try {
            JSONObject json = new JSONObject(jsonStr);
            user.setLoginName(json.optString("loginname"));
            user.setSessionId(json.optString("sessionid"));
            user.setSystemName(json.optString("systemname"));
            String id = json.optString("id");
            int finalid = Integer.parseInt(id);
            user.setId(finalid);
            user.setExt( json.optString("ext"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return user;
    }

    public final RegisterDialog create() {
        RegisterDialog registerDialog;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int regResId = ResourceIds.styleId(context, "tz_style_Dialog");
        registerDialog = new RegisterDialog(context, regResId);
        // Touching outside closes the dialog, and so does the back key, since setCancelable is
        // left at its default.
        registerDialog.setCanceledOnTouchOutside(true);
        View regView = inflater.inflate(ResourceIds.layoutId(context, "tz_dialog_reg"), null);
        registerDialog.addContentView(regView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        agreeCheck = (CheckBox) regView.findViewById(ResourceIds.resId(context, "tz_checkbox_select"));
        accountEdit = (EditText) regView.findViewById(ResourceIds.resId(context, "tz_et_account"));
        passwordEdit = (EditText) regView.findViewById(ResourceIds.resId(context, "tz_et_pwd"));
        View textView = regView.findViewById(ResourceIds.resId(context, "tz_tv_protocol"));
        textView.setOnClickListener(new RegProtocolClickListener(this));
        // The one-key button shows the positive text, and with a callback it gets
        // OneKeyRegClickListener, which checks the agreement box before opening the password
        // dialog.
        if (this.positiveText != null) {
            Button positiveBtn = (Button) regView.findViewById(ResourceIds.resId(context, "tz_btn_onekey_reg"));
            positiveBtn.setText(this.positiveText);
            Logger.logInfo("positiveButtonText = " + positiveText);
            if (this.positiveListener != null) {
                Button btn = (Button) regView.findViewById(ResourceIds.resId(context, "tz_btn_onekey_reg"));
                btn.setOnClickListener(new OneKeyRegClickListener(this, registerDialog));
            }
        }
        // The register button follows the same rule with the negative text and callback, using
        // RegisterClickListener2.
        if (this.negativeText != null) {
            Button negativeBtn = (Button) regView.findViewById(ResourceIds.resId(context, "tz_btn_reg"));
            negativeBtn.setText(this.negativeText);
            Logger.logInfo("negativeButtonText = " + negativeText);
            if (this.negativeListener != null) {
                Button btn = (Button) regView.findViewById(ResourceIds.resId(context, "tz_btn_reg"));
                btn.setOnClickListener(new RegisterClickListener2(this, registerDialog));
            }
        }
        // The back icon and the back text each get their own listener, both holding this builder
        // and the dialog.
        ImageView returnIv = (ImageView) regView.findViewById(ResourceIds.resId(context, "tz_iv_back"));
        returnIv.setOnClickListener(new DismissClickListener2(this, registerDialog));
        View returnTv = regView.findViewById(ResourceIds.resId(context, "tz_tv_back"));
        returnTv.setOnClickListener(new CancelClickListener(this, registerDialog));
        registerDialog.setContentView(regView);
        return registerDialog;
    }

    /**
     * Returns this so calls can be chained; loginListener is shared with setNegativeButton, and
     * the last call wins.
     */
    public RegisterDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener, LoginListener loginListener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        this.loginListener = loginListener;
        return this;
    }

    public RegisterDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener, LoginListener loginListener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        this.loginListener = loginListener;
        return this;
    }
}
