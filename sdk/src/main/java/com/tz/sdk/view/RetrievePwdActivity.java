/*
 * Lets the user recover a password by account, phone number, SMS code and new password. The
 * heading comes from the intent's name extra, so the caller decides the title. onCreate picks the
 * portrait or landscape layout and wires the get-code button, a watcher on the password field and
 * the confirm listener, each given this activity. It prefills the account from the current user.
 * The listeners and RetrievePwdHandler share its fields, including code, phone, account, password
 * and countdownSeconds.
 */
package com.tz.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
 * 
 *         找回密码
 */
public class RetrievePwdActivity extends BaseActivity {
	Context context3;
	Handler handler = new RetrievePwdHandler(this);
	/**
	 * The countdown starts at 120 and is one field shared by the handler and listeners.
	 */
	int countdownSeconds = 120;
	Button confirmButton;
	Button getCodeButton;
	EditText accountEdit;
	EditText phoneEdit;
	EditText codeEdit;
	EditText passwordEdit;
	String code;
	String phone;
	String account;
	String password;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context3 = this;
		View rootView;
		// With no name extra, title is null and the title view shows no text.
		title = getIntent().getStringExtra("name");
		if (OrientationUtil.isPortrait(this)) {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(context3, "tz_activity_retrievepwd_p"), null);
		} else {
			rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(context3, "tz_activity_retrievepwd_l"), null);
		}
		View backView=rootView.findViewById(ResourceIds.resId(this,"tz_ll_black"));
		backView.setOnClickListener(new RetrievePwdBackListener(RetrievePwdActivity.this));
		TextView titleView=(TextView)rootView.findViewById(ResourceIds.resId(this,"tz_tv_title"));
		titleView.setText(title);
		accountEdit=(EditText)rootView.findViewById(ResourceIds.resId(context3,"tz_ev_user"));
		phoneEdit=(EditText)rootView.findViewById(ResourceIds.resId(context3,"tz_ev_phoneno"));
		codeEdit=(EditText)rootView.findViewById(ResourceIds.resId(context3,"tz_ev_validate"));
		passwordEdit=(EditText)rootView.findViewById(ResourceIds.resId(context3,"tz_ev_newpwd"));
		confirmButton=(Button)rootView.findViewById(ResourceIds.resId(context3,"tz_btn_confirm"));
		getCodeButton=(Button)rootView.findViewById(ResourceIds.resId(context3,"tz_btn_getcode"));
		getCodeButton.setOnClickListener(new RetrievePwdNextListener(RetrievePwdActivity.this));
		passwordEdit.addTextChangedListener(new RetrievePwdTextWatcher(RetrievePwdActivity.this));
		confirmButton.setOnClickListener(new RetrievePwdSubmitListener(RetrievePwdActivity.this));
		UserBean user = AppConfig.getCurrentUser();
        // The account is prefilled only when a user is logged in; otherwise the field stays empty.
        if (user != null)accountEdit.setText(user.getLoginName());
		setContentView(rootView);
	}

}
