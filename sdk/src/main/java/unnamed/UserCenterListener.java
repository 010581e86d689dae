/*
 * Account row of the floating menu: when AppConfig has a current user it closes the popup, hides
 * the float view and opens UserCenterActivity; with no user it only shows a toast and leaves the
 * popup open.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tz.sdk.view.UserCenterActivity;

final class UserCenterListener implements android.view.View.OnClickListener {

	final FloatView floatView;

	UserCenterListener(FloatView fv) {
		floatView = fv;
	}

	public final void onClick(View view) {
		if (AppConfig.getCurrentUser() != null) {
			if (floatView.popup.isShowing())
				floatView.popup.dismiss();
			floatView.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(floatView.context,
					UserCenterActivity.class);
			intent.addFlags(0x10000000);
			floatView.context.startActivity(intent);
		} else {
			Toast.makeText(
					floatView.context,
					"",
					Toast.LENGTH_SHORT).show();
		}
	}
}
