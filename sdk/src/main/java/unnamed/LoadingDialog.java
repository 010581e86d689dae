/*
 * A spinner-style progress dialog with an empty message.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public final class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		this.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		this.setMessage("");
	}
}
