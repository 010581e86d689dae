package com.jalmeno.zqzr.ui;

/**
 * Register: Registers an account (account, password); a successful reply logs in with it.
 */
final class RegisterRequest extends ServerRequest {
    String account = "";
    String password = "";

    @Override
    public final boolean process() {
        GlobalServices.gameApi.login(this.account, this.password);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Register", errorCode);
        if (GlobalServices.sceneManager.currentScene.sceneType == 2)
            ((LoginScene) Util.castTo(LoginScene.class, GlobalServices.sceneManager.currentScene)).openServerList(false);
        return 0;
    }
}
