/*
 * Logout row of the floating menu: calls the static FloatView.logoutListener and leaves the popup
 * open.
 */
package unnamed;

import android.view.View;

final class LogoutListener2 implements android.view.View.OnClickListener {

	final FloatView floatView;

	LogoutListener2(FloatView fv) {
		floatView = fv;
	}

	public final void onClick(View v) {
		FloatView.logoutListener.onLogoutSucess();
	}
}
