/*
 * Changes the float view's icon on the handler's thread. Message 1 restores the normal icon.
 * Message 2, which HideTask posts from a Timer thread, tucks the button against its edge, but only
 * while no popup is showing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class FloatHandler extends Handler {

	final FloatView floatView;

	FloatHandler(FloatView fv) {
		floatView = fv;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			floatView.setImageResource(ResourceIds.drawableId(
					floatView.context, "tz_img_float"));
		} else if (msg.what == 2
				&& (floatView.popup == null || !floatView.popup.isShowing()))
			if (floatView.layoutParams.x < floatView.windowManager
					.getDefaultDisplay().getWidth() / 2) {
				// On a 1080-pixel display, x 300 is below 540, so the view stays in place with the
				// left icon; x 700 is moved to 1080 before the right icon is set.
				floatView.setImageResource(ResourceIds.drawableId(
						floatView.context, "tz_img_float_left_h"));
			} else {
				floatView.layoutParams.x = floatView.windowManager
						.getDefaultDisplay().getWidth();
				floatView.windowManager.updateViewLayout(floatView,
						floatView.layoutParams);
				floatView.setImageResource(ResourceIds.drawableId(
						floatView.context, "tz_img_float_right_h"));
			}
	}
}
