package com.jalmeno.zqzr.ui;

/**
 * One guild as the guild list and the guild search send it: ids, owner, name, fight value, level,
 * members and their limit, whether the player has applied, its rank in the list and its notice.
 */
final class GuildInfo {
	int id = 0;
	int guildId = 0;
	int ownerId = 0;
	String name = "";
	int fightValue = 0;
	int level = 0;
	int memberCount = 0;
	int memberLimit = 0;
	int applied = 0;
	int rank = 0;
	String notice = "";
}
