/*
 * Screen for unbinding a phone number from the current account. onCreate inflates a portrait or
 * landscape layout, binds the back area, title, three input fields and two buttons, and attaches
 * listeners. Each listener receives this activity and works on its package-visible fields. The
 * countdown and handler fields hold state shared by the code-sending and countdown helpers. The
 * user field is prefilled with the current login name when a user is signed in.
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

public class UNBindPhoneActivity extends BaseActivity {
	String userName, phoneNumber, validateCode;
	EditText userEdit, phoneEdit, validateEdit;
	Context context;
	Button confirmButton, getCodeButton;

	/**
	 * Seconds shown on the resend button; starts at 120.
	 */
	int countdownSeconds = 120;
	/**
	 * Created with the activity so the listeners can post countdown messages to it.
	 */
	Handler handler = new SmsCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored so the listeners constructed below can reach a Context through this activity.
		context = this;
		View mainView;
		// Orientation picks the layout variant. Both variants must contain every id looked up
		// below; otherwise findViewById returns null and the next call on that view throws.
		if (OrientationUtil.isPortrait(UNBindPhoneActivity.this)) {
			mainView = LayoutInflater.from(this).inflate(
					ResourceIds.layoutId(context, "tz_activity_unbindphone_p"),
					null);
		} else {
			mainView = LayoutInflater.from(this).inflate(
					ResourceIds.layoutId(context, "tz_activity_unbindphone_l"),
					null);
		}

		View.OnClickListener btnBackListener = new UnbindBackClickListener(UNBindPhoneActivity.this);
		View llback = mainView.findViewById(ResourceIds
				.resId(UNBindPhoneActivity.this, "tz_ll_black"));
		llback.setOnClickListener(btnBackListener);
		TextView contly = (TextView) mainView.findViewById(ResourceIds
				.resId(UNBindPhoneActivity.this, "tz_tv_title"));
		contly.setText("解绑手机");

		userEdit = (EditText) mainView.findViewById(ResourceIds.resId(
				UNBindPhoneActivity.this, "tz_ev_user"));
		phoneEdit = (EditText) mainView.findViewById(ResourceIds.resId(
				UNBindPhoneActivity.this, "tz_ev_phoneno"));
		validateEdit = (EditText) mainView.findViewById(ResourceIds.resId(
				UNBindPhoneActivity.this, "tz_ev_validate"));
		confirmButton = (Button) mainView.findViewById(ResourceIds.resId(
				UNBindPhoneActivity.this, "tz_btn_confirm"));
		getCodeButton = (Button) mainView.findViewById(ResourceIds.resId(
				UNBindPhoneActivity.this, "tz_btn_getcode"));
		getCodeButton.setOnClickListener(new SendCodeClickListener(
				UNBindPhoneActivity.this));
		validateEdit
				.addTextChangedListener(new UnbindPhoneTextWatcher(
						UNBindPhoneActivity.this));
		confirmButton.setOnClickListener(new UnbindSubmitClickListener(
				UNBindPhoneActivity.this));

		// With no current user, the user field stays empty for manual entry.
		UserBean user = AppConfig.getCurrentUser();
		if (user != null) {
			userEdit.setText(user.getLoginName());
		}

		// Content is set last, after every view in the inflated tree has been wired.
		setContentView(mainView);
	}
}
