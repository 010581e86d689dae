package com.jalmeno.zqzr.ui;

/**
 * One guild row of a Guild/List or Guild/Search reply, as GuildForm.showGuildInfo shows it.
 */
final class GuildInfo {
	int id = 0;
	int guildId = 0;
	int ownerId = 0;
	String name = "";
	int level = 0;
	int fightValue = 0;
	int rank = 0;
	int memberCount = 0;
	int memberMax = 0;
	/** 1 once the player has applied to this guild. */
	int applied = 0;
	String notice = "";
}
