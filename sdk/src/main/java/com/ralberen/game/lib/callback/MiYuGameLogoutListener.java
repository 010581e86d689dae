/*
 * Single no-argument callback, so implementations receive no account data.
 */
package com.ralberen.game.lib.callback;

/**
 * 登出回调
 */
public interface MiYuGameLogoutListener {

    void onLogoutSuccess();

}
