/*
 * On a successful logout callback, routes event 7 named "logout" with argument 0 through
 * EventRouter.
 */
package com.jalmeno.zqzr.ui;

import com.ralberen.game.lib.callback.MiYuGameLogoutListener;

final class LogoutListener2 implements MiYuGameLogoutListener {

    LogoutListener2(dmeGame game) {
    }

    @Override
    public void onLogoutSuccess() {
        EventRouter.route(7, "logout", 0);
    }
}
