package com.tz.sdk.view;

/**
 * The object the web page sees as "handler".
 */
final class WebViewHolder {

	final WebViewActivity activity;

	WebViewHolder(WebViewActivity activity) {
		this.activity = activity;
	}
}
