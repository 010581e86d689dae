/*
 * Extends ExitGame and restates its exitGame, so one implementation serves both types.
 */
package com.ralberen.game.lib.callback;

import com.tz.sdk.listener.ExitGame;

/**
 * 退出游戏回调（账号SDK退出框确认后调用）
 */
public interface MiYuGameExitCallback extends ExitGame {

    void exitGame();

}
