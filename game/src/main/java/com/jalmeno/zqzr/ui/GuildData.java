package com.jalmeno.zqzr.ui;

/**
 * The player's guild as GuildLayer shows it: the Guild/Get reply's fields (id, name, exp, level,
 * notice, fight value, rank, total donation, member count and cap, the player's post, fund and
 * own contribution) and the review setting (Guild/Setting). Numbers start at zero, texts empty.
 */
final class GuildData {
	int guildId = 0;
	String guildName = "";
	int exp = 0;
	int level = 0;
	String notice = "";
	int fightValue = 0;
	int rank = 0;
	int totalDonate = 0;
	int memberCount = 0;
	int memberMax = 0;
	int postType = 0;
	int fund = 0;
	int contribution = 0;
	int recordEnable = 0;
}
