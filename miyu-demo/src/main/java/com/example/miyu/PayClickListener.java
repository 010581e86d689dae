/*
 * Button click handler (button8) that reports role creation through GameSdk.createRole, passing
 * the activity's userId and fixed sample role values.
 */
package com.example.miyu;

import android.view.View;

import com.app.yjy.game.GameSdk;

final class PayClickListener implements View.OnClickListener {
	final MainActivity activity;
	PayClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		GameSdk.createRole(activity, activity.userId, "10", "4服-虞美人", "122222222", "火腿肠里没有腿", "0", "无", "vip0", "0", "扩展参数", 1234567891L, 1234567891L);
	}
}
