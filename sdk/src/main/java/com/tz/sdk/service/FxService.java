/*
 * Keeps the floating button in an overlay window above other apps. onCreate builds the window
 * parameters and restores the last saved position. It then gets the shared FloatView, adds it to
 * the window manager, and hides it when AccountValidator.isFloatEnabled says no. Each later start
 * shows it again if floating is enabled, resets its image and restarts its hide timer. onDestroy
 * removes it and recycles its bitmap.
 */
package com.tz.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import unnamed.AccountValidator;
import unnamed.FloatView;
import unnamed.ResourceIds;

/**
 * 悬浮球界面  初始化
 */
public class FxService extends Service{
	private boolean showFloat=true;
	public static FloatView floatView;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		layoutParams = new WindowManager.LayoutParams();
		windowManager =(WindowManager) getSystemService("window");
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		// These flags keep key focus with the app beneath and let touches outside the view pass
		// through to it.
		layoutParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		Display display = windowManager.getDefaultDisplay();
		SharedPreferences preferences = getSharedPreferences("sdk_location", MODE_PRIVATE);
		layoutParams.x =preferences.getInt("x",0);
		// With no saved position, the ball starts at the left edge halfway down: a 1920-pixel-high
		// display gives y = 960.
		layoutParams.y =preferences.getInt("y",display.getHeight()/2);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;		
		floatView = FloatView.getInstance(this,layoutParams,windowManager);
		windowManager.addView(floatView, layoutParams);
		if(!AccountValidator.isFloatEnabled(FxService.this))  floatView.setVisibility(View.GONE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView.recycleBitmap();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(AccountValidator.isFloatEnabled(FxService.this) && floatView!=null){
			floatView.setVisibility(View.VISIBLE);
			floatView.setImageResource(ResourceIds.drawableId(FxService.this, "tz_img_float"));
			floatView.restartHideTimer();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
