/*
 * Confirm button of the hide-float dialog: it stores hideFloat as 1 through AccountValidator,
 * stops FxService and closes the dialog activity.
 */
package com.tz.sdk.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.tz.sdk.service.FxService;

import unnamed.AccountValidator;

/**
 * 确认隐藏悬浮窗: the float window stays hidden until the next init.
 */
final class DialogStopServiceClick implements DialogInterface.OnClickListener {

	final DialogActivity activity;

	DialogStopServiceClick(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The flag is stored before the service stops, so it is already set when the window
		// disappears.
		AccountValidator.putInt(activity, "hideFloat", 1);
		activity.stopService(new Intent(activity, FxService.class));
		activity.finish();
	}
}
