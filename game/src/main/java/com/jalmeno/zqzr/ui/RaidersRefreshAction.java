package com.jalmeno.zqzr.ui;

/**
 * Raiders/Refresh: Refreshes the list of players holding the chips of item itemId, then reopens
 * the raid panel.
 */
final class RaidersRefreshAction extends ServerRequest {
    int itemId = 0;

    @Override
    public final boolean process() {
        if (GlobalServices.sceneManager.currentScene.sceneType == 11)
            ((RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene)).onRobResult(true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Raiders/Refresh", errorCode);
        if (GlobalServices.sceneManager.currentScene.sceneType == 11)
            ((RobMainLayer) Util.castTo(RobMainLayer.class, GlobalServices.sceneManager.currentScene)).onRobResult(false);
        return 0;
    }
}
