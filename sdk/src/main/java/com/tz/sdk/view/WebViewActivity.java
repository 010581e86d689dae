/*
 * Full-screen web page host. It reads a title and URL from the launching intent, shows the title
 * in a header with a back area, and loads the URL into a WebView with JavaScript enabled. An
 * object is exposed to page scripts under the name handler, and page and progress events go to
 * client classes built with this activity.
 */
package com.tz.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ResourceIds;

public class WebViewActivity extends Activity {
	ProgressBar pb;
	private String pageName;
	private String pageUrl;
	String txt;

	/**
	 * Delegates straight to loadUrl; here it is called only with a non-empty URL.
	 */
	public static void loadPage(WebView webView, String url) {
		webView.loadUrl(url);
	}

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window-feature requests after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.layoutId(this, "tz_webview"));
		pageName = getIntent().getStringExtra("name");
		pageUrl = getIntent().getStringExtra("url");
		// A missing or empty name falls back to a default title.
		if (TextUtils.isEmpty(pageName)) {
			pageName = "示例中心";
		}
		View.OnClickListener btnBackListener = new WebViewBackClick(this);
		View llback = findViewById(ResourceIds.resId(
				WebViewActivity.this, "tz_ll_black"));
		llback.setOnClickListener(btnBackListener);
		TextView contly = (TextView) findViewById(ResourceIds.resId(
				WebViewActivity.this, "tz_tv_title"));
		contly.setText(pageName);
		pb = (ProgressBar) findViewById(ResourceIds.resId(WebViewActivity.this,
				"tz_pb"));
		webView = (WebView) findViewById(ResourceIds.resId(WebViewActivity.this,
				"tz_webView"));

		webView.setHorizontalScrollBarEnabled(false);
		// A wide viewport with overview mode lays pages out at their declared width and zooms out
		// to fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebViewHolder(this), "handler");
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.setWebChromeClient(new WebChromeClientImpl(this));
		// With no URL, the WebView stays blank.
		if (!TextUtils.isEmpty(pageUrl)) {
			loadPage(webView, pageUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Adds nothing to the default key handling, so Back closes the activity rather than moving
		// back through the page history.
		return super.onKeyDown(keyCode, event);
	}

}
