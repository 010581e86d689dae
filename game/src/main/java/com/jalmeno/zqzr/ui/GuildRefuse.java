/*
 * Handles the reply to a guild refuse request while the current scene's sceneType is 14. On
 * success the guild layer clears its review items. On failure the error is shown. Both paths lift
 * the screen fade.
 */
package com.jalmeno.zqzr.ui;

final class GuildRefuse extends ServerRequest {

    private static int refuseApplications(boolean flag)
    {
        if(GlobalServices.sceneManager.currentScene.sceneType == 14)
        {
            GuildLayer guildlayer = (GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            if(flag)
                guildlayer.clearReviewItems();
            GuildLayer.applyScreenFade(false, true, 0.5F);
        }
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Guild/Refuse", s);
        refuseApplications(false);
        return 0;
    }

    @Override
    public final boolean process()
    {
        refuseApplications(true);
        return true;
    }

}
