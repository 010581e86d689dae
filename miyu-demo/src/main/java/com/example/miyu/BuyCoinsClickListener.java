/*
 * Button click handler that starts the simulated coin purchase by calling the activity's
 * buyGameCoins.
 */
package com.example.miyu;

import android.view.View;

/**
 * 模拟游戏内购买游戏币
 */
final class BuyCoinsClickListener implements View.OnClickListener {
	final MainActivity activity;
	BuyCoinsClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.buyGameCoins();
	}
}
