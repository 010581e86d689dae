/*
 * Reports a guild update to the current guild scene when its sceneType is 14. process calls
 * onNoticeResult with true, level and name. onResponse shows the error and calls it with false,
 * level and notice.
 */
package com.jalmeno.zqzr.ui;

final class GuildUpdate extends ServerRequest {

    String name = "";
    int level = 0;
    String notice = "";

    private int applyUpdate(boolean flag)
    {
        if(GlobalServices.sceneManager.currentScene.sceneType == 14)
            if(flag)
                ((GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene)).onNoticeResult(flag, level, name);
            else
                ((GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene)).onNoticeResult(flag, level, notice);
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Guild/Update", s);
        applyUpdate(false);
        return 0;
    }

    @Override
    public final boolean process()
    {
        applyUpdate(true);
        return true;
    }

}
