/*
 * Runs when AccountLogin's exit flow calls exitGame. It logs, shows a message and submits an
 * exit-game report with fixed sample values, then closes the activity.
 */
package com.tz.sdk.ceshi;

import com.tz.sdk.listener.ExitGame;

import unnamed.Logger;
import unnamed.AccountValidator;
import unnamed.AccountLogin;

final class ExitGameCallback implements ExitGame {
    final MainActivity activity;

    ExitGameCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void exitGame() {
        Logger.logInfo("doexitSub 游戏退出上报");
        AccountValidator.showMessage(activity.context, "游戏退出上报");
        // 游戏退出上报
        AccountLogin.submitExitGame(activity.context, "3", "虞美人", "10033", "SDK测试", "16", "无", "12", "888元宝", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
        // The activity is finished only after the exit report call has returned.
        activity.finish();
    }
}
