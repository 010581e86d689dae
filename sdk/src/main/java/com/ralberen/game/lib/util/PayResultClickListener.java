/*
 * On click, reports success to WebViewActivity's static callback only when the stored page body
 * contains "success". Otherwise it reports failure, including when no body has arrived, and then
 * it closes the activity.
 */
package com.ralberen.game.lib.util;

import android.view.View;

final class PayResultClickListener implements View.OnClickListener {

    PayResultClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.payResult != null && activity.payResult.contains("success")) {
            WebViewActivity.callback.onMiYuGameSucess("支付成功");
        } else {
            WebViewActivity.callback.onMiYuGameFailure();
        }
        activity.finish();
    }

}
