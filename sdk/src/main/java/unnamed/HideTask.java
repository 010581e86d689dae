/*
 * Timer task that posts message 2 to the float view's handler, so the view changes run on the
 * handler's thread and not on the timer thread.
 */
package unnamed;

import java.util.TimerTask;

final class HideTask extends TimerTask {

	final HideTimer owner;

	HideTask(HideTimer timer) {
		owner = timer;
	}

	public final void run() {
		owner.floatView.handler.sendEmptyMessage(2);
	}
}
