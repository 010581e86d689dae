/*
 * Cancel button of the hide-float dialog: it starts FxService again so the float window returns,
 * then closes the dialog activity.
 */
package com.tz.sdk.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.tz.sdk.service.FxService;

/**
 * 取消隐藏悬浮窗: the float window shows again.
 */
final class DialogCancelClick implements DialogInterface.OnClickListener {

	final DialogActivity activity;

	DialogCancelClick(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startService(new Intent(activity, FxService.class));
		activity.finish();
	}
}
