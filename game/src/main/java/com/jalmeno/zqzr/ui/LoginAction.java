package com.jalmeno.zqzr.ui;

/**
 * Login: Account login (userName, password); the reply's "AccountId" and "Token" start the game
 * login.
 */
final class LoginAction extends ServerRequest {
    String userName = "";
    String password = "";

    @Override
    public final boolean process() {
        GlobalServices.configLoader.activeState.putValue("AccountId", this.packet.getInt("AccountId", 0));
        if (GlobalServices.sceneManager.currentScene.sceneType == 2)
            ((LoginScene) Util.castTo(LoginScene.class, GlobalServices.sceneManager.currentScene)).openServerList(true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Login", errorCode);
        if (GlobalServices.sceneManager.currentScene.sceneType == 2)
            ((LoginScene) Util.castTo(LoginScene.class, GlobalServices.sceneManager.currentScene)).openServerList(false);
        return 0;
    }
}
