package com.ralberen.game.lib.util;

final class ActivityHolder {

    ActivityHolder(WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;

}
