/*
 * Fetches the guild's records and, when the current scene's type is 14, hands the outcome to
 * GuildLayer.showRecordList. Success passes true with the packet; error passes false with a null
 * packet, so showRecordList must cope with both.
 */
package com.jalmeno.zqzr.ui;

// 日志获取
final class GuildLogAction extends ServerRequest
{
	// 公会记录
	private static int guildLog(boolean isSucceed, JsonObject jsonPkt)
	{
		if (GlobalServices.sceneManager.currentScene.sceneType == 14)
		{
			GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);


			if (!isSucceed)
			{
				guildLayer.showRecordList(isSucceed, jsonPkt);
			}
			else
			{
				guildLayer.showRecordList(isSucceed, jsonPkt);
			}
		}

		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/GuildLog", err);
		guildLog(false, null);
		return 0;
	}

	@Override
	public final boolean process()
	{
		guildLog(true, packet);
		return true;
	}
}
