/*
 * Starts a Timer that runs one HideTask two seconds after construction; callers cancel it through
 * timer.
 */
package unnamed;

import java.util.Timer;

final class HideTimer {

	final FloatView floatView;
	Timer timer;

	public HideTimer(FloatView fv) {
		floatView = fv;
		timer = new Timer();
		timer.schedule(new HideTask(this), 2000L);
	}
}
