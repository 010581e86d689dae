/*
 * Replaces the stored guild invite list with the Invites array from the response, then asks an
 * open guild_form to refresh its invite view. The error path only sends that refresh with false,
 * leaving the list unchanged.
 */
package com.jalmeno.zqzr.ui;

final class GuildInviteLogAction extends ServerRequest
{
	@Override
	public final int onResponse(String err)
	{
		showError("Guild/InviteLog", err);
		GuildForm guildForm;
		SceneSwitcherAccess.getInstance();
		guildForm = (GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
		if (guildForm != null)
		{
	        guildForm.refreshInvites(false);
		}
		return 0;
	}

	@Override
	public final boolean process()
	{
		
		for (ChainLinkIterator iter = GlobalServices.configLoader.guildInvites.iterator(); iter.hasNext();)
		{
			iter.next();
		}
		// The list is emptied before refilling, so the response fully replaces earlier invites.
		GlobalServices.configLoader.guildInvites.clear();
		
		JsonIterator iter = ((JsonArray) Util.castTo(JsonArray.class, packet.get("Invites"))).items.iterator();
		while (iter.hasNext()) 
		{
			// Each entry must have exactly 3 items in this order: key, text, level. Any other size
			// goes to Util.fail.
			JsonArray logSet = (JsonArray) Util.castTo(JsonArray.class, iter.next());
			//数据有误
			if (logSet.items.size() != 3)
			{
				Util.fail("Invite jsonPkt Error");
			}

			GuideHint newLog = new GuideHint();
			newLog.key = logSet.items.get(0).asString();
			newLog.text = logSet.items.get(1).asString();
			newLog.level = logSet.items.get(2).asInt();

			// 插入到链表尾部
			GuideHintLink node = new GuideHintLink();
			// head is a sentinel whose prev is the last node. The new node goes between the old
			// last node and head, so invites keep the response's order.
			GuideHintLink tail = GlobalServices.configLoader.guildInvites.head.prev;
			GuideHintLink head = GlobalServices.configLoader.guildInvites.head;
			node.prev = tail;
			node.next = head;
			// The neighbours are relinked only after the node's own prev and next are set.
			node.prev.next = node;
			node.next.prev = node;
			node.hint = newLog;
		}
		
		GuildForm guildForm;
		SceneSwitcherAccess.getInstance();
		guildForm = (GuildForm)Util.castTo(GuildForm.class, SceneSwitcher.findActive("guild_form"));
		if (guildForm != null)
		{
			guildForm.refreshInvites(true);
		}
		
		return true;
	}
}
