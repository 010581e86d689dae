/*
 * Exit callback handed to GameSdk.exit by the exit button; its exitGame method does nothing.
 */
package com.example.miyu;

import com.ralberen.game.lib.callback.MiYuGameExitCallback;

/**
 * 退出游戏回调
 */
final class ExitCallback implements MiYuGameExitCallback {
	final MainActivity activity;
	ExitCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void exitGame() {
		//不做处理
	}
}
