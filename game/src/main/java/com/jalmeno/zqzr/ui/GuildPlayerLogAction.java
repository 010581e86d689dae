package com.jalmeno.zqzr.ui;

final class GuildPlayerLogAction extends ServerRequest
{
	@Override
	public final int onResponse(String err)
	{
		showError("Guild/GuildPlayerLog", err);

		GuildForm guildForm;
		UiManager.getInstance();
		guildForm = (GuildForm)Util.castTo(GuildForm.class, FormRegistry.findForm("guild_form"));
		if (guildForm != null)
		{
	        guildForm.refreshRecords(false);
		}

		return 0;
	}

	@Override
	public final boolean process()
	{
		
		for (PlayerLogIter iter = Game.player.playerLogList.iterator(); iter.more();)
		{
			iter.next();
		}
		Game.player.playerLogList.clear();

	 	JsonArray array = (JsonArray)Util.castTo(JsonArray.class, packet.get("GuildPlayerLogs"));
		if (array != null)
		{
			Iterator iter = array.items.iterator();

			while (iter.hasNext())
			{
				JsonArray logSet = (JsonArray)Util.castTo(JsonArray.class, iter.next());

				// 数据有误
				if (logSet.items.size() != 3)
				{
					Util.fail("GuildPlayerLog");
				}

				GuideStep newLog = new GuideStep();
				newLog.text = logSet.items.get(0).asString();
				newLog.level = logSet.items.get(1).asInt();
				newLog.key = logSet.items.get(2).asString();

				// 插入到链表头部
				PlayerLogNode node = new PlayerLogNode();
				PlayerLogNode head = Game.player.playerLogList.head;
				PlayerLogNode first = Game.player.playerLogList.head.next;
				node.prev = head;
				node.next = first;
				node.prev.next = node;
				node.next.prev = node;
				node.value = newLog;
			}
		}

		GuildForm guildForm;
		UiManager.getInstance();
		guildForm = (GuildForm)Util.castTo(GuildForm.class, FormRegistry.findForm("guild_form"));
		if (guildForm != null)
		{
	        guildForm.refreshRecords(true);
		}

		return true;
	}
}
