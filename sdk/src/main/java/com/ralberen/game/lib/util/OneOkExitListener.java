/*
 * Handles a click on the prompt's single confirm button: dismisses the dialog, then ends the
 * process with System.exit(0).
 */
package com.ralberen.game.lib.util;

import android.view.View;

final class OneOkExitListener implements View.OnClickListener{
	private final InitDialog dialog;
	final UpdateManager manager;

	OneOkExitListener(UpdateManager manager, InitDialog dialog) {
		this.manager = manager;
		this.dialog=dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
		System.exit(0);
	}
}
