/*
 * Demo screen for the SDK. onCreate binds one click listener to each of nine buttons. It then runs
 * init, splash and login straight away and shows the APK's MD5. The listener and callback classes
 * hold this activity and call back into it through its context and loginInfo fields and its
 * initSdk, showSplash, login and finish methods.
 */
package com.tz.sdk.ceshi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AccountLogin;
import unnamed.UserBean;
import unnamed.Logger;
import unnamed.AccountValidator;

public class MainActivity extends Activity{

	private EditText input1;
	private EditText input2;
	private EditText input3;
	private EditText input4;
	private EditText input5;
	private Button btnInit;
	private Button btnSplash;
	private Button btnLogin;
	private Button btnPay;
	private Button btnExit;
	private Button btnCreateRole;
	private Button btnEnterGame;
	private Button btnLevelUp;
	private Button btnExitReport;
	private TextView md5Text;
	/**
	 * Set by LoginCallback after a successful login and null until then.
	 */
	UserBean loginInfo;
	Context context;

	/**
	 * Applies one View visibility constant to all nine buttons. onCreate passes 8 (View.GONE) and
	 * then 0 (View.VISIBLE).
	 */
	private void setButtonsVisibility(int visibility) {
		btnInit.setVisibility(visibility);
		btnSplash.setVisibility(visibility);
		btnLogin.setVisibility(visibility);
		btnPay.setVisibility(visibility);
		btnExit.setVisibility(visibility);
		btnCreateRole.setVisibility(visibility);
		btnEnterGame.setVisibility(visibility);
		btnLevelUp.setVisibility(visibility);
		btnExitReport.setVisibility(visibility);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initSdk and showSplash run, because both pass this field to
		// AccountLogin, and the listeners read it as activity.context.
		context = this; 
		setContentView(R.layout.activity_main);

		// 查找 XML 中定义的控件
		input1 = (EditText) findViewById(R.id.edittext1);
		input2 = (EditText) findViewById(R.id.edittext2);
		input3 = (EditText) findViewById(R.id.edittext3);
		input4 = (EditText) findViewById(R.id.edittext4);
		input5 = (EditText) findViewById(R.id.edittext5);
		md5Text = (TextView) findViewById(R.id.md5text);
		btnInit = (Button) findViewById(R.id.btn_init);
		btnSplash = (Button) findViewById(R.id.btn_splash);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnExit = (Button) findViewById(R.id.btn_exit);
		btnCreateRole = (Button) findViewById(R.id.btn_create_role);
		btnEnterGame = (Button) findViewById(R.id.btn_enter_game);
		btnLevelUp = (Button) findViewById(R.id.btn_level_up);
		btnExitReport = (Button) findViewById(R.id.btn_exit_report);


			// 设置按钮不可见
			setButtonsVisibility(8);

		// 绑定监听器到各个按钮
		btnInit.setOnClickListener(new InitClickListener(this));
		btnSplash.setOnClickListener(new SplashClickListener(this));
		btnLogin.setOnClickListener(new LoginClickListener(this));
		btnPay.setOnClickListener(new PayClickListener(this));
		btnExit.setOnClickListener(new ExitClickListener(this));
		btnCreateRole.setOnClickListener(new CreateRoleClickListener(this));
		btnEnterGame.setOnClickListener(new EnterGameClickListener(this));
		btnLevelUp.setOnClickListener(new LevelChangeClickListener(this));
		btnExitReport.setOnClickListener(new ExitReportClickListener(this));
		// 将该视图设为不可见
		View divider = findViewById(R.id.divider);
		// 8 is View.GONE, so the divider takes no space in the layout.
		divider.setVisibility(8);

		// 显示按钮
		setButtonsVisibility(0);

		// 初始化、闪屏、登录
		initSdk();
		// After initSdk, splash and login run on every onCreate without a button press. The
		// buttons can repeat any of these steps later.
		showSplash();
		login();

		// 获取MD5值并显示
		String md5Str = AccountValidator.getApkMd5(this);
		// The MD5 value comes from AccountValidator.getApkMd5 and is shown with a fixed prefix.
		md5Text.setText("APK包md5: " + md5Str);
	}

	// 执行登录操作
	final void login() {
		// Passes the activity itself rather than the context field, and each call creates a new
		// LoginCallback.
		AccountLogin.login(this, new LoginCallback(this));
	}

	// 展示闪屏
	final void showSplash() {
		Logger.logInfo("dosp 闪屏");
		AccountLogin.showSplash(context);
	}

	final void initSdk() {
		Logger.logInfo("doinit 初始化");
		// 传入注销成功时的回调
		AccountLogin.init(context, new LogoutCallback(this));
	}
	@Override
	protected void onPause() {
		// The SDK pause hook runs before super.onPause, while the resume hook below runs after
		// super.onResume.
		AccountLogin.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccountLogin.onResume();
	}

}
