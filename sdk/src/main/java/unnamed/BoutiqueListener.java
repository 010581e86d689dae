/*
 * Handles a tap on the boutique row of the floating menu: closes the popup if it is open, hides
 * the float view and opens BoutiqueActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tz.sdk.view.BoutiqueActivity;

final class BoutiqueListener implements android.view.View.OnClickListener {

	final FloatView floatView;

	BoutiqueListener(FloatView fv) {
		floatView = fv;
	}

	public final void onClick(View view) {
		if (floatView.popup.isShowing())
			floatView.popup.dismiss();
		floatView.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(floatView.context, BoutiqueActivity.class);
		// FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a non-Activity context.
		intent.addFlags(0x10000000);
		floatView.context.startActivity(intent);
	}
}
