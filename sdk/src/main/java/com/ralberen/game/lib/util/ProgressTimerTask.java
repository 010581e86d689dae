/*
 * Runs on the Timer's thread and only posts message 1, so the progress views are updated on the
 * handler's thread.
 */
package com.ralberen.game.lib.util;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	final UpdateManager manager;

	ProgressTimerTask(UpdateManager manager) {
		this.manager = manager;
	}

	public final void run() {
		manager.handler.sendEmptyMessage(1);  //更新进度
	}
}
