/*
 * Adds one page of guilds from the Guilds array to an open guild_form, calling showGuildInfo once
 * per entry. On both success and error the fade is cleared and, if the form is open, its
 * loadedMore is reset to 0.
 */
package com.jalmeno.zqzr.ui;

final class GuildListAction extends ServerRequest
{
	// 公会头榜单覆盖
	private static int loadGuildList(boolean isSucceed, JsonObject jsonPkt)
	{
		GuildForm guildForm;
		
		SceneSwitcherAccess.getInstance();
		guildForm = (GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
		// The fade is cleared even when no guild_form is open.
		GameScene.applyScreenFade(false, true, 0.5F);
		if (guildForm != null)
		{
			if (isSucceed)
			{
				JsonIterator iter = ((JsonArray) Util.castTo(JsonArray.class, jsonPkt.get("Guilds"))).items.iterator();
				while (iter.hasNext()) 
				{
					// Each entry must hold exactly 9 items: id, guildId, name, level, member
					// count, fight value, rank, member limit and notice. Any other size goes to
					// Util.fail.
					JsonArray guildSet = (JsonArray) Util.castTo(JsonArray.class, iter.next());
					// 数据有误
					if (guildSet.items.size() != 9)
					{
						Util.fail("Guild jsonPkt Error");
					}
				
					GuildInfo guildInfo = new GuildInfo();

					guildInfo.id = guildSet.items.get(0).asInt();
					guildInfo.guildId = guildSet.items.get(1).asInt();
					guildInfo.name = guildSet.items.get(2).asString();
					guildInfo.level =guildSet.items.get(3).asInt();
					guildInfo.memberCount = guildSet.items.get(4).asInt();
					guildInfo.fightValue = guildSet.items.get(5).asInt();
					guildInfo.rank = guildSet.items.get(6).asInt();
					guildInfo.memberLimit = guildSet.items.get(7).asInt();
					guildInfo.notice = guildSet.items.get(8).asString();
					// After the loop, nextPage holds the guildId of the last entry. An empty array
					// leaves it unchanged.
					guildForm.nextPage = guildInfo.guildId;
					guildForm.showGuildInfo(guildInfo);
				}
			}

			guildForm.loadedMore = 0;
		}
		
		return 0;
	}

	@Override
	public final int onResponse(String err)
	{
		showError("Guild/GetAll", err);
		loadGuildList(false, null);
		return 0;
	}

	@Override
	public final boolean process()
	{
		loadGuildList(true, packet);
		return true;
	}

	int pageCount = 0;
	int pageOffset = 0;
}
