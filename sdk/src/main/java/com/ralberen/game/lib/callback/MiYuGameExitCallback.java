package com.ralberen.game.lib.callback;

/**
 * 退出游戏回调
 */
public interface MiYuGameExitCallback {

    void exitGame();

}
