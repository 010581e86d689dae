/*
 * Asks in an alert dialog whether to hide the floating button until the game next starts. Confirm
 * goes to DialogStopServiceClick and cancel to DialogCancelClick, each given this activity. The
 * window is also set to full screen with no title bar.
 */
package com.tz.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class DialogActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("悬浮窗在下次启动游戏前不显示");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogStopServiceClick(this));
		builder.setNegativeButton("取消", new DialogCancelClick(this));
		builder.show();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
