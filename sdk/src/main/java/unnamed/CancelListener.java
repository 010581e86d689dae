/*
 * Cancel button of the auto-login dialog: closes the dialog and opens the manual login screen with
 * the same listener.
 */
package unnamed;

import android.view.View;

final class CancelListener implements android.view.View.OnClickListener {

	final AutoLogin owner;

	CancelListener(AutoLogin al) {
		owner = al;
	}

	public final void onClick(View view) {
		owner.dialog.dismiss();
		AccountLogin.showLogin(owner.context, owner.loginListener);
	}
}
