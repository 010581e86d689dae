package com.jalmeno.zqzr.ui;

import com.ralberen.game.lib.callback.MiYuGameExitCallback;

/**
 * The game's answer to the SDK's exit dialog (Analytics.checkUpdate, on the back key): once the
 * player confirms, the game's activity closes.
 */
final class UpdateDialog implements MiYuGameExitCallback {
	@Override
	public final void exitGame() {
		if (dmeGame.activity != null) {
			dmeGame.activity.finish();
		}
	}
}
