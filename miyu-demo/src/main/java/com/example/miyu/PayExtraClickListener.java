/*
 * Button click handler (button5) that reports a server choice through GameSdk.selectServer with
 * the activity's userId and fixed server values.
 */
package com.example.miyu;

import android.view.View;

import com.app.yjy.game.GameSdk;

final class PayExtraClickListener implements View.OnClickListener {
	final MainActivity activity;
	PayExtraClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		GameSdk.selectServer(
			activity,
			activity.userId,
			"10",
			"4服-虞美人",
			"扩展参数"
		);
	}
}
