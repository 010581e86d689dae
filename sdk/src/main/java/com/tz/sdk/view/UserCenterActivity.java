/*
 * User center screen that shows the login name and phone, with bind, unbind and change-password
 * buttons. onCreate inflates the portrait or landscape layout, wires the views and listeners, and
 * requests user info. onResume requests it again, so the screen refreshes when the user returns
 * from other screens. The request carries protocol 10020 and the current user's id.
 * UserInfoResultListener handles the reply using this activity's package-visible view and state
 * fields.
 */
package com.tz.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.Logger;
import unnamed.OrientationUtil;
import unnamed.RequestTask;
import unnamed.ResourceIds;
import unnamed.UserBean;

public class UserCenterActivity extends BaseActivity {

	Context mContext;
	Button bindButton, unbindButton;
	private Button changePwdButton;
	TextView phoneView, loginNameView;

	int bindState, unbindState;

	String amounts[] = { "5元", "10元", "50元", "100元", "200元", "500元" };
	private boolean mChoice[] = { true, false, false, false, false, false, false };

	private OrderSelectListener userCenterReceiver = new OrderSelectListener(
			UserCenterActivity.this);

	Handler userInfoHandler = new PayResultHandler(UserCenterActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the Context for resource lookups, inflation and requests.
		mContext = UserCenterActivity.this;
		View mainView;
		// Orientation picks the layout variant, and each variant must hold every id looked up
		// below.
		if (OrientationUtil.isPortrait(mContext)) {
			mainView = LayoutInflater.from(mContext).inflate(
					ResourceIds.layoutId(mContext, "tz_activity_usercenter_p"), null);
		} else {
			mainView = LayoutInflater.from(mContext).inflate(
					ResourceIds.layoutId(mContext, "tz_activity_usercenter_l"), null);
		}

		View.OnClickListener btnBackListener = new UserCenterBackClickListener(this);
		View llback = mainView.findViewById(ResourceIds
				.resId(this, "tz_ll_black"));
		llback.setOnClickListener(btnBackListener);
		TextView contly = (TextView) mainView.findViewById(ResourceIds
				.resId(this, "tz_tv_title"));
		contly.setText("用户中心");
		
		loginNameView = (TextView) mainView.findViewById(ResourceIds.resId(mContext,
				"tz_tv_loginname"));
		phoneView = (TextView) mainView.findViewById(ResourceIds.resId(mContext,
				"tz_tv_phone"));
		bindButton = (Button) mainView.findViewById(ResourceIds.resId(mContext,
				"tz_btn_bind"));
		unbindButton = (Button) mainView.findViewById(ResourceIds.resId(mContext,
				"tz_btn_unbind"));
		changePwdButton = (Button) mainView.findViewById(ResourceIds.resId(mContext,
				"tz_btn_changepwd"));

		bindButton.setOnClickListener(new BindPhoneClickListener(this));
		unbindButton.setOnClickListener(new UserCenterUnbindClick(this));
		changePwdButton.setOnClickListener(new UserCenterPasswordClick(this));

		// Because onResume always follows onCreate, the info request is sent twice on first
		// launch, each time with its own loading message.
		loadUserInfo();

		setContentView(mainView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the displayed info whenever the screen comes back to the foreground.
		loadUserInfo();
	}

	/**
	 * Does nothing when no user is signed in. Otherwise it sends protocol 10020 with the user id
	 * and a loading message.
	 */
	private void loadUserInfo() {
		Logger.logInfo("initDate");
		UserBean user = AppConfig.getCurrentUser();
		if (user != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("protocol", 10020);
			map.put("userid", user.getId());
			map.put("isshowLoading", "true");
			map.put("msg", "获取数据中...");
			new RequestTask(mContext, map, new UserInfoResultListener(
					UserCenterActivity.this)).execute();
		}
	}

}
