/*
 * Demo screen that drives the game SDK. onCreate sets the logout listener, initialises the SDK,
 * requests a login and then binds one listener per button. The userId field is the shared state:
 * login callbacks write it, and the pay and role-reporting listeners read it, so it stays null
 * until a login succeeds. onPause and onResume forward to GameSdk, while the other lifecycle
 * overrides only log.
 */
package com.example.miyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.app.yjy.game.GameSdk;
import com.ralberen.game.lib.util.Logger;

public class MainActivity extends Activity {
	/**
	 * Written on success by LoginJsonCallback and LoginCallback. It is package-private so those
	 * classes can assign it directly.
	 */
	String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//设置登出回调
		GameSdk.setLogoutListener(MainActivity.this, new LogoutCallback(this));
		//初始化游戏SDK
		GameSdk.init(MainActivity.this);
		// Login is requested only after the logout listener is set and init has run; the result
		// arrives in LoginJsonCallback.
		login();
		
		//为各按钮设置点击处理
		((Button) findViewById(R.id.button1)).setOnClickListener(new LoginClickListener(this));
		((Button) findViewById(R.id.button2)).setOnClickListener(new LoginWithCallbackClickListener(this));
		((Button) findViewById(R.id.button3)).setOnClickListener(new BuyCoinsClickListener(this));
		((Button) findViewById(R.id.button4)).setOnClickListener(new ExitClickListener(this));
		((Button) findViewById(R.id.button5)).setOnClickListener(new PayExtraClickListener(this));
		((Button) findViewById(R.id.button8)).setOnClickListener(new PayClickListener(this));
		((Button) findViewById(R.id.button6)).setOnClickListener(new PayRecordClickListener(this));
		((Button) findViewById(R.id.button7)).setOnClickListener(new PayOrderClickListener(this));
		((Button) findViewById(R.id.button9)).setOnClickListener(new OrderClickListener(this));
	}
	
	/**
	 * 登录，结果通过回调返回
	 */
	protected final void login() {
		GameSdk.login(MainActivity.this, new LoginJsonCallback(this));
	}
	
	/**
	 * 模拟游戏内购买游戏币
	 */
	protected final void buyGameCoins() {
		// The order id is the current time in milliseconds as text, so a reading of 1234 ms gives
		// "1234". Two purchases in the same millisecond therefore share an id.
		GameSdk.pay(
			MainActivity.this,
			userId,//用户id
			System.currentTimeMillis()+"",//订单id
			1,
			"122222",
			"购买游戏币",
			"100元宝",
			"元宝",
			"vip3",
			14,
			"王朝",
			"12222",
			"轩辕丘",
			"4",
			"虞美人",
			"订单自定义参数",
			"188元宝",
			new PaymentCallback(this)
		);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logDebug("母包 onActivityResult");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger.logDebug("母包 onBackPressed");
	}

	@Override
	protected void onDestroy() {
		Logger.logDebug("母包 onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.logDebug("母包 onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		//通知游戏SDK界面已暂停
		GameSdk.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Logger.logDebug("母包 onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		//通知游戏SDK界面已恢复
		GameSdk.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		Logger.logDebug("母包 onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.logDebug("母包 onStop");
		super.onStop();
	}

}
