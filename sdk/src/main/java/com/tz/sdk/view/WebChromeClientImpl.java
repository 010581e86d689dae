/*
 * Passes each progress update of the web view, a value from 0 to 100, straight to the activity's
 * progress bar pb.
 */
package com.tz.sdk.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress.
 */
final class WebChromeClientImpl extends WebChromeClient {

	final WebViewActivity activity;

	WebChromeClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.pb.setProgress(newProgress);
	}
}
