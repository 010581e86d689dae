package com.tz.sdk.view;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and hides the progress bar when a page is loaded.
 */
final class WebViewClientImpl extends WebViewClient {

	final WebViewActivity activity;

	WebViewClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebViewActivity.loadPage(view, url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.pb.setVisibility(View.GONE);
	}
}
