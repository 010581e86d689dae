/*
 * Back button of GiftActivity; finishing it leaves the gift list.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the screen.
 */
final class GiftBackClick implements View.OnClickListener {

	final GiftActivity activity;

	GiftBackClick(GiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
