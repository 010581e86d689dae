/*
 * Kicks a member. process calls kickMember(true), which hides the sub-layers and removes and
 * releases the memberMap entry keyed by memberIndex. Both outcomes clear the fade, but only when
 * the current scene's type is 14.
 */
package com.jalmeno.zqzr.ui;

final class GuildKickAction extends ServerRequest
{
	// 踢人
	private int kickMember(boolean isSucceed)
	{
		if (GlobalServices.sceneManager.currentScene.sceneType == 14)
		{
			GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);

            int index = memberIndex;
            if (isSucceed)
            {
				guildLayer.hideSubLayers();
				// 清除进行即时刷新
				IntMapValue refData = guildLayer.memberMap.get(index);
				// If memberIndex has no entry, the map is left unchanged.
				if (refData != null)
				{
					guildLayer.memberMap.remove(index);
					refData.release();
				}
            }

            GuildLayer.applyScreenFade(false, true, 0.5F);
		}

		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/Kicking", err);
		kickMember(false);


		return 0;
	}

	@Override
	public final boolean process()
	{
		kickMember(true);

		return true;
	}

	/**
	 * Key into memberMap of the member to remove; it must be set before the response arrives.
	 */
	int memberIndex = 0;
}
