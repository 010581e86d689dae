package com.jalmeno.zqzr.ui;

/**
 * The Guild.json settings: name and notice lengths, disband rules, limits, costs, members per level, exp per level, donations and shop descriptions.
 */
final class GuildConfig {
	int serverId = 0;
	int level = 0;
	int state = 0;
	int errorMsg = 0;
	int levelReq = 0;
	int itemData = 0;
	int huntNum = 0;
	int spAtk = 0;
	int userExist = 0;
	AscendingIntStringTreeMap playerName = new AscendingIntStringTreeMap();
	AscendingIntStringTreeMap rewardValue = new AscendingIntStringTreeMap();
	LexicalComparatorD albums = new LexicalComparatorD();
	AscendingIntStringTreeMap userCount = new AscendingIntStringTreeMap();
	AbaList takePartIds = new AbaList();
	ShopDescriptionList joinlimit = new ShopDescriptionList();
}
