/*
 * Completes a login request; a reply drives finishLogin(true) and an error drives
 * finishLogin(false). finishLogin acts only when the current scene type is 2, asking the login
 * scene to request servers, and otherwise reports a failure.
 */
package com.jalmeno.zqzr.ui;

import com.dataeye.DCAccount;

final class LoginTask extends ServerRequest {
    String userName = "";
    String password = "";
    int accountId = 0;

    /**
     * Always returns 0. True makes the scene continue and passes the account id as a string to
     * DCAccount.login; false re-enables featureGate instead.
     */
    private int finishLogin(boolean continueLogin) {

        if (GlobalServices.sceneManager.currentScene.sceneType == 2) {
            LoginScene gScene = (LoginScene)Util.castTo(LoginScene.class,
                    GlobalServices.sceneManager.currentScene);
            gScene.requestServers(continueLogin);

            if (continueLogin) {
                DCAccount.login(String.valueOf(this.accountId));
            } else {
                GlobalServices.featureGate.enabled = true;
            }

            new StringBuilder("gmarket.OnLoginSuccess aId=").append(String.valueOf(this.accountId));
        } else {
            Util.fail("MiyuLogin:gamescene is not GAMESCENE_LOGIN");
        }

        return 0;
    }

    @Override
    public final int onResponse(final String reason) {
        showError("Miyu/Login", reason);
        finishLogin(false);

        return 0;
    }

    @Override
    public final boolean process() {
        GlobalServices.jsonSerializer.putString("UserName", this.userName);
        // A missing AccountId yields 0, which is then stored as "aId" and passed on to the account
        // login.
        accountId = packet.getInt("AccountId", 0);
        GlobalServices.jsonSerializer.putInt("aId", accountId);
        finishLogin(true);

        return true;
    }
}
