/*
 * Updates the guild scene after a present-EP request for one member, and only while the current
 * scene's sceneType is 14. process marks that member's entry as sent and removes its give button.
 * onResponse only reports the error. Both paths lift the screen fade.
 */
package com.jalmeno.zqzr.ui;

final class GuildPresentEp extends ServerRequest {
    int slot = 0;

    private int applyPresentEp(boolean flag)
    {
        if(GlobalServices.sceneManager.currentScene.sceneType == 14)
        {
            GuildLayer guildlayer = (GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            int i = slot;
            if(flag)
            {
                // slot is the key into memberMap, and epSent is set to 1 before that member's
                // button is unloaded.
                IntMapValue intmapvalue = guildlayer.memberMap.get(i);
                intmapvalue.epSent = 1;
                Button2 button2 = (Button2)Util.castTo(Button2.class, intmapvalue.findByName("memberinfo_btngiveep", -2, 0, 0));
                button2.unload();
            }
            GuildLayer.applyScreenFade(false, true, 0.5F);
        }
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Guild/PresentEp", s);
        applyPresentEp(false);
        return 0;
    }

    @Override
    public final boolean process()
    {
        applyPresentEp(true);
        return true;
    }
}
