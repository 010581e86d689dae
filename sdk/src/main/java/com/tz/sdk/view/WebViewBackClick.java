/*
 * Finishes the web view activity on click, whatever page history the web view holds.
 */
package com.tz.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the screen.
 */
final class WebViewBackClick implements View.OnClickListener {

	final WebViewActivity activity;

	WebViewBackClick(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
