/*
 * Lets the user change a password, with account, old password and new password fields and a submit
 * button. onCreate inflates the portrait or landscape layout and wires the back area, a text
 * watcher on the new-password field and the submit listener. Each of these holds this activity, so
 * they can read its inputs and its account, oldPwd and newPwd fields. The account field is filled
 * from the current user when one is logged in.
 */
package com.tz.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AppConfig;
import unnamed.OrientationUtil;
import unnamed.ResourceIds;
import unnamed.UserBean;

/**
 * 修改密码
 */
public class ReceivePwdActivity extends BaseActivity {
	Context context2;
	Button submitButton;
	String account;
	String oldPwd;
	String newPwd;
	EditText accountInput;
    EditText oldPwdInput;
    EditText newPwdInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context2 is this same activity, used for the resource lookups below.
		context2 = this;
		View rootView;
		if (OrientationUtil.isPortrait(this)) {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(context2, "tz_activity_receviepwd_p"), null);
		} else {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(context2, "tz_activity_receviepwd_l"), null);
		}
		View backView=rootView.findViewById(ResourceIds.resId(context2,"tz_ll_black"));
		backView.setOnClickListener(new ReceivePwdCloseListener(ReceivePwdActivity.this));
		TextView titleView=(TextView) rootView.findViewById(ResourceIds.resId(context2,"tz_tv_title"));
		titleView.setText("修改密码");
		accountInput=(EditText) rootView.findViewById(ResourceIds.resId(context2,"tz_ev_user"));
		oldPwdInput=(EditText) rootView.findViewById(ResourceIds.resId(context2,"tz_ev_oldpwd"));
		newPwdInput=(EditText) rootView.findViewById(ResourceIds.resId(context2,"tz_ev_newpwd"));
		submitButton=(Button) rootView.findViewById(ResourceIds.resId(context2,"tz_btn_confirm"));
		newPwdInput.addTextChangedListener(new PwdTextWatcher(ReceivePwdActivity.this));
		submitButton.setOnClickListener(new PwdSubmitListener(ReceivePwdActivity.this));
		UserBean user = AppConfig.getCurrentUser();
        if (user != null)accountInput.setText(user.getLoginName());
		// Views are looked up on rootView itself, so setting it as the content last still finds
		// all of them.
		setContentView(rootView);
	}

}
