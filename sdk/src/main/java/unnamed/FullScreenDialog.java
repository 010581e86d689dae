/*
 * Dialog that shows a logo image filling the whole window.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class FullScreenDialog extends Dialog {
	Context context;
	boolean landscape;

	public FullScreenDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// show picks the landscape logo while this flag is true and the portrait one otherwise.
		this.landscape = true;
	}

	@Override
	public void show() {
		LinearLayout logoLayout = new LinearLayout(this.context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1280, 720);
		logoLayout.setLayoutParams(layoutParams);
		if (landscape)
			logoLayout.setBackgroundResource(ResourceIds.drawableId(this.context, "tz_img_logo_l"));
		else
			logoLayout.setBackgroundResource(ResourceIds.drawableId(this.context, "tz_img_logo_p"));

		setContentView(logoLayout);
		super.show();
		// Once the dialog is shown, the window's width and height are set to -1 (MATCH_PARENT) so
		// the dialog covers the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = -1;
		params.height = -1;
		getWindow().setAttributes(params);
	}
}
