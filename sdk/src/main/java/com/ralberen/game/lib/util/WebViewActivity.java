/*
 * Shows a web page under a title bar. The title and URL come from the launching Intent's "name"
 * and "url" extras. JavaScript is enabled, an ActivityHolder is exposed to page scripts as
 * "handler", and PayWebViewClient handles page loading. On a back press, payResult chooses which
 * outcome is reported through the static MiYuGameCallback.
 */
package com.ralberen.game.lib.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralberen.game.lib.callback.MiYuGameCallback;

public class WebViewActivity extends Activity {
	/**
	 * Static, so it is shared by every instance and must be assigned before the activity starts; a
	 * null value throws inside the try in onKeyDown and is swallowed.
	 */
	public static MiYuGameCallback callback;
	ProgressBar progressBar;
	private String url;
	String payResult;
	private String title;
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResourceUtils.getLayoutId(this, "fuse19_layout_webview"));
		this.title = this.getIntent().getStringExtra("name");
		this.url = this.getIntent().getStringExtra("url");
		if(TextUtils.isEmpty(this.title)) {
			// Fallback title when the "name" extra is missing or empty.
			this.title = "SamplePlay";
		}
		this.findViewById(ResourceUtils.getIdId(this, "fuse19_pay_black")).setOnClickListener(new PayResultClickListener(this));
		((TextView)this.findViewById(ResourceUtils.getIdId(this, "fuse19_pay_title"))).setText(this.title);
		this.progressBar = (ProgressBar)this.findViewById(ResourceUtils.getIdId(this, "fuse19_pay_progressBar"));
		this.webView = (WebView)this.findViewById(ResourceUtils.getIdId(this, "fuse19_pay_webView"));
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.addJavascriptInterface(new ActivityHolder(this), "handler");
		this.webView.setWebViewClient(new PayWebViewClient(this));
		// With no "url" extra, nothing is loaded.
		if(!TextUtils.isEmpty(this.url)) {
			this.webView.loadUrl(this.url);
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		 case KeyEvent.KEYCODE_BACK:
			try {
				// Success is reported only when payResult contains "success"; a null or any other
				// value reports failure.
				if(this.payResult != null && this.payResult.contains("success")) {
					callback.onMiYuGameSucess("支付成功");
		        }else {
		        	callback.onMiYuGameFailure();
		        }
			} catch(Exception e) {
				
			}
		// The back case falls through to here, so super.onKeyDown still runs the Activity's own
		// back handling after the result is reported.
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
