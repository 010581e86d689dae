/*
 * Receives login results from AccountLogin.login. On success it keeps the user on the activity. It
 * then submits, in order, a create-role report, an enter-game report and a level-change report,
 * each with fixed sample values.
 */
package com.tz.sdk.ceshi;

import com.tz.sdk.listener.LoginListener;

import unnamed.UserBean;
import unnamed.Logger;
import unnamed.AccountValidator;
import unnamed.AccountLogin;

final class LoginCallback implements LoginListener {
    final MainActivity activity;

    LoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoginSucess(UserBean userBean) {
        // Stored first, so loginInfo holds the user before any report is sent.
        activity.loginInfo = userBean;
        // 用户登录成功后的创建角色上报
        AccountValidator.showMessage(activity.context, "创建角色上报");
        Logger.logInfo("docreateRole 创建角色上报");
        AccountLogin.submitCreateRole(activity.context, "3", "虞美人", "10033",
                "SDK测试", "0", "无", "0",
                "0元宝", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
        // 进入游戏的时候的上报
        Logger.logInfo("dointo 进入游戏上报");
        AccountValidator.showMessage(activity.context, "进入游戏上报");
        AccountLogin.submitEnterGame(activity.context, "3",
                "虞美人", "10033", "SDK测试", "15", "无", "12", "888元宝",
                System.currentTimeMillis() + "", System.currentTimeMillis() + "");
        // 等级变化
        AccountValidator.showMessage(activity.context, "等级变化上报");
        Logger.logInfo("dochange 等级变化上报");
        AccountLogin.submitLevelChange(activity.context, "3", "虞美人", "10033", "SDK测试", "16", "无", "12", "888元宝", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
    }

    /**
     * Failure and cancellation do nothing here: no report is sent and loginInfo keeps its previous
     * value.
     */
    @Override
    public final void onLoginFailed() {
    }

    @Override
    public final void onLoginCancelled() {
    }
}
