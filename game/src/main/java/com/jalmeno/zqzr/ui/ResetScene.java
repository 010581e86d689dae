/*
 * On any reply through onResponse, clears pendingState, switches to scene 2 and lifts the screen
 * fade. process does nothing and returns false.
 */
package com.jalmeno.zqzr.ui;

final class ResetScene extends ServerRequest {

    @Override
    public final int onResponse(String s)
    {
        GlobalServices.sceneManager.pendingState = 0;
        GlobalServices.sceneManager.changeScene(2, false);
        GameScene.applyScreenFade(false, true, 0.5F);
        return 0;
    }

    @Override
    public final boolean process()
    {
        return false;
    }

}
