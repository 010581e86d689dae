package com.jalmeno.zqzr.ui;

/**
<<<<<<< HEAD
 * One guild row of a Guild/List or Guild/Search reply, as GuildForm.showGuildInfo shows it.
=======
 * One guild as the guild list and the guild search send it: ids, owner, name, fight value, level,
 * members and their limit, whether the player has applied, its rank in the list and its notice.
>>>>>>> main
 */
final class GuildInfo {
	int id = 0;
	int guildId = 0;
	int ownerId = 0;
	String name = "";
<<<<<<< HEAD
	int level = 0;
	int fightValue = 0;
	int rank = 0;
	int memberCount = 0;
	int memberMax = 0;
	/** 1 once the player has applied to this guild. */
	int applied = 0;
=======
	int fightValue = 0;
	int level = 0;
	int memberCount = 0;
	int memberLimit = 0;
	int applied = 0;
	int rank = 0;
>>>>>>> main
	String notice = "";
}
