/*
 * Handles a click on the progress dialog's exit button: dismisses it and ends the process with
 * System.exit(0), which also stops a download still running.
 */
package com.ralberen.game.lib.util;

import android.view.View;

final class ProgressExitListener implements View.OnClickListener{
	private final ProgressDialog2 dialog;
	final DownloadDialogBuilder builder;
	ProgressExitListener(DownloadDialogBuilder builder, ProgressDialog2 dialog) {
		this.builder = builder;
		this.dialog=dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
		System.exit(0);
	}
	
}
