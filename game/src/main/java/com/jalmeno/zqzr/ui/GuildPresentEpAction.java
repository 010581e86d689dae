/*
 * Collects EP presented by guild members. process reads EpNum, defaulting to 0, and adds it to the
 * stored EP. presentEp then lowers epCount by the same amount and updates the badge that
 * GuildPlayersAction set up.
 */
package com.jalmeno.zqzr.ui;

final class GuildPresentEpAction extends ServerRequest
{
	private static int presentEp(boolean isSucceed, int epNum)
	{
		if (GlobalServices.sceneManager.currentScene.sceneType == 14)
		{
			GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
			if (isSucceed)
			{
				// For example, epCount 5 with 3 collected leaves 2, which is shown. With 7
				// collected it would be -2, so it is clamped to 0 and the badge is unloaded.
				guildLayer.epCount -= epNum;
				if(guildLayer.epCount > 0)
				{
					((SpriteImage)Util.castTo(SpriteImage.class, guildLayer.memberLayer.findByName("member_imgredpoint", -2, 0, 0)))
						.stopAllTweens();
					// 显示具体数值
					((TextLabel)Util.castTo(TextLabel.class, guildLayer.memberLayer.findByName("member_getep_count", -2, 0, 0)))
						.setText("" + guildLayer.epCount);
				}
				else
				{
					guildLayer.epCount = 0;
					((SpriteImage)Util.castTo(SpriteImage.class, guildLayer.memberLayer.findByName("member_imgredpoint", -2, 0, 0))).unload();
				}
			}
	
            GuildLayer.applyScreenFade(false, true, 0.5F);
		}

		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/GetPresentEp", err);
		presentEp(false, 0);
		return 0;
	}

	@Override
	public final boolean process()
	{
		int getEpNum = packet.getInt("EpNum", 0);
		// EP is credited even when the current scene is not of type 14 and the screen is not
		// updated.
		GlobalServices.configLoader.activeState.setInt("EP", GlobalServices.configLoader.activeState.getInt("EP") + getEpNum);
		
		presentEp(true, getEpNum);
		return true;
	}
}
