/*
 * Result callback: success carries a message, while failure and cancel carry nothing.
 */
package com.ralberen.game.lib.callback;

/**
 * 游戏SDK的结果回调（登录、支付、请求结果）
 */
public interface MiYuGameCallback {

    void onMiYuGameSucess(String msg);

    void onMiYuGameFailure();

    void onMiYuGameCancel();

}
