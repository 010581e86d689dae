/*
 * Applies a guild review setting after its request, while the scene's sceneType is 14. process
 * stores setting in guildData.recordEnable and shows its localized text. onResponse reports the
 * error. Both paths lift the screen fade.
 */
package com.jalmeno.zqzr.ui;

final class GuildSetting extends ServerRequest {
    int setting = 0;

    private int applySetting(boolean flag)
    {
        if(GlobalServices.sceneManager.currentScene.sceneType == 14)
        {
            GuildLayer guildlayer = (GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            if(flag)
            {
                guildlayer.guildData.recordEnable = setting;
                TextLabel textlabel = (TextLabel)Util.castTo(TextLabel.class, guildlayer.reviewSettingLayer.findByName("reviewsetting_text", -2, 0, 0));
                // The text key is built from the stored value; for example, setting 1 looks up
                // Guild_RecordEnable1.
                textlabel.setText(GlobalServices.configLoader.localize((new StringBuilder()).append("Guild_RecordEnable").append(String.valueOf(guildlayer.guildData.recordEnable)).toString()));
            }
            GuildLayer.applyScreenFade(false, true, 0.5F);
        }
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Guild/Setting", s);
        applySetting(false);
        return 0;
    }

    @Override
    public final boolean process()
    {
        applySetting(true);
        return true;
    }

}
