/*
 * Script-callable holder: the script injected by PayWebViewClient calls show, which stores the pay
 * page body in WebViewActivity.payResult.
 */
package com.ralberen.game.lib.util;

import android.webkit.JavascriptInterface;

final class ActivityHolder {

    ActivityHolder(WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;

    /** 支付页加载完后由页面脚本传回正文，作为支付结果 */
    @JavascriptInterface
    public void show(String html) {
        activity.payResult = html;
    }

}
