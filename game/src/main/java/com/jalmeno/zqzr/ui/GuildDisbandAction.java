/*
 * Disbands the guild. process sets the stored GuildId to 0 and then sends the guild screen to step
 * 6. The error path only clears the fade. Both screen changes happen only when the current scene's
 * type is 14.
 */
package com.jalmeno.zqzr.ui;

final class GuildDisbandAction extends ServerRequest
{
	private static int disband(boolean isSucceed)
	{
		if (GlobalServices.sceneManager.currentScene.sceneType == 14)
		{
			GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            if (!isSucceed)
            {
            	GuildLayer.applyScreenFade(false, true, 0.5F);
            }
            else
            {
            	guildLayer.setStep(6);
            }
        }
        
		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/Disband", err);
		disband(false);
		return 0;
	}

	@Override
	public final boolean process()
	{
		// GuildId is cleared before the screen changes, even if the guild scene is not showing.
		GlobalServices.configLoader.activeState.setInt("GuildId", 0);
		disband(true);
		return true;
	}
}
