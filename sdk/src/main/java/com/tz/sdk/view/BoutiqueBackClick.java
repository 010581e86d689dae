/*
 * Back button of BoutiqueActivity; finishing it leaves the boutique list.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the screen.
 */
final class BoutiqueBackClick implements View.OnClickListener {

	final BoutiqueActivity activity;

	BoutiqueBackClick(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
