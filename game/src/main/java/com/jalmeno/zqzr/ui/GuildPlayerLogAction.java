/*
 * Rebuilds guildPlayerLogs from the GuildPlayerLogs array, then asks an open guild_form to refresh
 * its records with true. The error path only asks for a refresh with false and leaves the stored
 * list as it was.
 */
package com.jalmeno.zqzr.ui;

final class GuildPlayerLogAction extends ServerRequest
{
	@Override
	public final int onResponse(String err)
	{
		showError("Guild/GuildPlayerLog", err);

		GuildForm guildForm;
		SceneSwitcherAccess.getInstance();
		guildForm = (GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
		if (guildForm != null)
		{
	        guildForm.refreshRecords(false);
		}

		return 0;
	}

	@Override
	public final boolean process()
	{
		
		for (RecordIterator iter = GlobalServices.configLoader.guildPlayerLogs.iterator(); iter.hasNext();)
		{
			iter.next();
		}
		// The list is emptied first, so a response without the array leaves it empty but still
		// triggers the refresh.
		GlobalServices.configLoader.guildPlayerLogs.clear();

	 	JsonArray array = (JsonArray)Util.castTo(JsonArray.class, packet.get("GuildPlayerLogs"));
		if (array != null)
		{
			JsonIterator iter = array.items.iterator();

			while (iter.hasNext())
			{
				// Each entry must hold exactly 3 items: text, level, key. This order differs from
				// the invite entries. Any other size goes to Util.fail.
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
				GuideStepLink node = new GuideStepLink();
				// Each node is placed right after the head sentinel, so the list ends up reversed.
				// For example, response entries A, B, C are stored as C, B, A.
				GuideStepLink head = GlobalServices.configLoader.guildPlayerLogs.head;
				GuideStepLink first = GlobalServices.configLoader.guildPlayerLogs.head.next;
				node.prev = head;
				node.next = first;
				node.prev.next = node;
				node.next.prev = node;
				node.step = newLog;
			}
		}

		GuildForm guildForm;
		SceneSwitcherAccess.getInstance();
		guildForm = (GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
		if (guildForm != null)
		{
	        guildForm.refreshRecords(true);
		}

		return true;
	}
}
