/*
 * Button click handler that calls GameSdk.exit with a fresh ExitCallback bound to the same
 * activity.
 */
package com.example.miyu;

import android.view.View;

import com.app.yjy.game.GameSdk;

/**
 * 设置退出游戏时处理的退出回调
 */
final class ExitClickListener implements View.OnClickListener {
	final MainActivity activity;
	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		GameSdk.exit(activity, new ExitCallback(activity));
	}
}
