/*
 * Loads the guild's member list. On success it clears the member map, passes each Players entry to
 * showMemberInfo and stores EpNum as epCount, which drives the red-point badge. On error all
 * layers are hidden. Both paths clear the fade, but only when the current scene's type is 14.
 */
package com.jalmeno.zqzr.ui;

final class GuildPlayersAction extends ServerRequest
{
	// 加载公会成员
	private static int loadPlayers(boolean isSucceed, JsonObject jsonPkt)
	{
		if (GlobalServices.sceneManager.currentScene.sceneType == 14)
		{
			GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);

            if (isSucceed)
            {
				guildLayer.clearMemberMap();

				JsonIterator iter = ((JsonArray) Util.castTo(JsonArray.class, jsonPkt.get("Players"))).items.iterator();
				while (iter.hasNext()) 
				{
					guildLayer.showMemberInfo((JsonArray) Util.castTo(JsonArray.class, iter.next()), "");
				}

				// epCount is read here and later lowered by GuildPresentEpAction.
				guildLayer.epCount = jsonPkt.get("EpNum").asInt();
				// A positive count stops the badge's tweens and shows the number. Zero or less
				// unloads the badge.
				if(guildLayer.epCount > 0)
				{
					((SpriteImage)Util.castTo(SpriteImage.class, guildLayer.memberLayer.findByName("member_imgredpoint", -2, 0, 0)))
						.stopAllTweens();
					// 显示具体数值
					((TextLabel)Util.castTo(TextLabel.class, guildLayer.memberLayer.findByName("member_getep_count", -2, 0, 0)))
						.setText("" + guildLayer.epCount);
				}
				else
					((SpriteImage)Util.castTo(SpriteImage.class, guildLayer.memberLayer.findByName("member_imgredpoint", -2, 0, 0)))
						.unload();
            }
            else
            {
 			  guildLayer.hideAllLayers();
            }

            GuildLayer.applyScreenFade(false, true, 0.5F);
        }
        
		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/Players", err);
		loadPlayers(false, null);
		return 0;
	}

	@Override
	public final boolean process()
	{
		loadPlayers(true, packet);
		return true;
	}
}
