/*
 * Drives the pay WebView. It shows the activity's progress bar while a page loads and hides it on
 * finish or error. It hands WeChat pay links to another app. After each load it asks page script
 * to send the body HTML back through window.handler, so the result can be checked.
 */
package com.ralberen.game.lib.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayWebViewClient extends WebViewClient {

    PayWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Runs after every finished page, so payResult is replaced by the body of the latest page.
        view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // WeChat pay links are handed to an external app
        if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Returning true keeps the WebView from loading the link. If no app handles the
            // intent, startActivity throws ActivityNotFoundException.
            activity.startActivity(intent);
            return true;

        } else
            return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.progressBar.setVisibility(View.GONE);
    }

}
