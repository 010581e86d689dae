package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameServer;
import stubs.game.GuildOps;

/** The guild from the city: create one, apply to another, devote, the shop, EP, leave, a friendly fight. */
@RunWith(RobolectricTestRunner.class)
public class GuildJobsTest extends LoginStandIns {
	/** A returning player holding the rewards given (on the game server) signs in and reaches the city. */
	void toCity(String... rewards) throws Exception {
		toCityWith(5, () -> { }, rewards);
	}

	/** A second player of the game server, "Bo". */
	GameServer.Player secondPlayer() throws Exception {
		String uid = String.valueOf(tz.addAccount("player2", "secret").getInt("id"));
		game.addSession(uid, "other");
		return game.player(game.addPlayer(uid, "Bo", 1, 1002));
	}

	/** A third player of the game server, "Cy" (it does not sign in). */
	GameServer.Player thirdPlayer() {
		game.addSession("cy", "other");
		return game.player(game.addPlayer("cy", "Cy", 1, 1003));
	}

	/** A second player of the game server, leading its own guild. */
	GuildOps.Guild otherGuild(String name) throws Exception {
		return game.part(GuildOps.class).create(secondPlayer(), name, "Welcome");
	}

	/** A real tap on the widget once no fade or loading mask is up and it is drawn, standing still. */
	static void tap(DisplayObject widget) {
		GameStart.runFrames(() -> SceneSwitcherAccess.getInstance().loadingScreen == null
				&& !GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible(), 30000);
		PlayerJobsTest.standingStill(widget);
		LoginStandIns.tap(widget);
	}

	/** Waits until the stand-in has answered every request and no fade or loading mask is up. */
	static void settle() {
		frames(3);
		GameStart.runFrames(() -> SceneSwitcherAccess.getInstance().loadingScreen == null && GlobalServices.gameApi.packetTree.root == null
				&& !GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible(), 30000);
		frames(3);
	}

	/** The guild building (tag 10002): the guild form for a player without a guild. */
	GuildForm openGuildForm() {
		tapGuildBuilding();
		GameStart.runFrames(() -> SceneSwitcher.findActive("guild_form") != null && SceneSwitcher.findActive("guild_form").isLoadedAndVisible(), 60000);
		settle();
		return (GuildForm) SceneSwitcher.findActive("guild_form");
	}

	/** The guild building (tag 10002), the city's map dragged to it, tapped. */
	static void tapGuildBuilding() {
		ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.tagName.equals("10002")));
		tapBuilding("10002");
	}

	/** The guild scene (14) once its Guild/Get answer is shown. */
	static GuildLayer guildLayer() {
		GameStart.runFrames(() -> GameStart.sceneType() == 14 && GlobalServices.sceneManager.currentScene.started
				&& ((GuildLayer) GlobalServices.sceneManager.currentScene).guildData.guildId != 0, 60000);
		settle();
		return (GuildLayer) GlobalServices.sceneManager.currentScene;
	}

	static String text(DisplayObject layer, String name) {
		return ((TextLabel) layer.findByName(name, -2, 0, 0)).text;
	}

	/**
	 * Create (paid in coin): Guild/Create makes the guild; the guild scene shows its name, level and the leader's post;
	 * its close leads back to the city.
	 */
	@Test
	public void createAGuild() throws Exception {
		toCity("Property:Coin:12000");
		GuildForm form = openGuildForm();
		System.out.println("guild form: " + GameStart.visibleWidgets(form, new StringBuilder()));
		tap(form.createGuildBtn);
		assertTrue(form.createGuildLayer.isLoadedAndVisible());
		type(form.guildNameInput, "Lions");
		type(form.guildInfoInput, "Roar");
		tap(form.useCoinCheckbox);
		tap(form.createBtn);
		GuildLayer guild = guildLayer();
		System.out.println("guild: " + GameStart.visibleWidgets(guild, new StringBuilder()));
		assertEquals("Lions", guild.guildNameText.text);
		assertEquals("1", text(guild.mainLayer, "guild_lv"));
		assertEquals("会长", text(guild.mainLayer, "guild_post"));
		assertEquals("Roar", text(guild.mainLayer, "guild_notice"));
		GuildOps.Guild made = game.part(GuildOps.class).guild(player.number("GuildId"));
		assertEquals("Lions", made.name);
		assertEquals(2000, player.number("Coin"));
		assertEquals(2000, GlobalServices.configLoader.activeState.getValue("Coin"));
		// the scene's close on the screen (it stood past the right edge), back to the city
		float right = guild.closeButton.screenX - guild.closeButton.pivotX + guild.closeButton.width;
		assertTrue(right + " past " + GameState.currentScene.getWidth(), right <= GameState.currentScene.getWidth());
		tap(guild.closeButton);
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 60000);
	}

	/** A guild name typed with '&': the game server gets it as typed ("R&D"), and the guild scene shows it so. */
	@Test
	public void createAGuildNamedWithAnAmpersand() throws Exception {
		toCity("Property:Coin:12000");
		GuildForm form = openGuildForm();
		tap(form.createGuildBtn);
		type(form.guildNameInput, "R&D");
		type(form.guildInfoInput, "Roar");
		tap(form.useCoinCheckbox);
		tap(form.createBtn);
		GuildLayer guild = guildLayer();
		assertEquals("R&D", game.part(GuildOps.class).guild(player.number("GuildId")).name);
		assertEquals("R&D", guild.guildNameText.text);
	}

	/**
	 * Another player's guild, listed and found by name: Guild/Apply records the application (the row then shows it
	 * applied); its leader agrees, the game is told by a push, and the guild building then opens that guild.
	 */
	@Test
	public void applyToAGuildAndTheLeaderAgrees() throws Exception {
		GuildOps.Guild oaks = otherGuild("Oaks");
		toCity();
		GuildForm form = openGuildForm();
		assertTrue(form.guildItems.get(oaks.id).isLoadedAndVisible());
		// the top row: its picture alone, no rank number beside it; its fight value in the row, of its text's width
		BitmapText rank = (BitmapText) form.guildItems.get(oaks.id).findByName("guildinfo_rank", -2, 0, 0);
		assertEquals("", rank.text);
		assertEquals(0f, rank.width, 0f);
		BitmapText fight = (BitmapText) form.guildItems.get(oaks.id).findByName("guildfightval", -2, 0, 0);
		HeroJobsTest.drawnInside(form.guildItems.get(oaks.id), fight);
		assertEquals(fight.textLength, fight.width, 0f);
		type(form.findGuildInput, "Oaks");
		tap(form.findGuildBtn);
		settle();
		SpriteLayer row = form.guildItems.get(oaks.id);
		assertEquals("1/20", text(row, "guildnum"));
		tap(row.findByName("btn_join", -2, 0, 0));
		settle();
		assertTrue(row.findByName("btn_record", -2, 0, 0).isLoadedAndVisible());
		assertEquals("\u7533\u8BF7\u5165\u4F1A\u6210\u529F", GameLoginTest.shownMessage());
		assertEquals(java.util.List.of(player.id), oaks.applicants);
		tap(form.pageSelectImgs[1]);
		settle();
		GameServer.Player leader = game.player(oaks.members.keySet().iterator().next());
		assertEquals(null, game.part(GuildOps.class).agree(game, leader, player.id, true));
		// the game hears of it in the next reply: the guild list's, as the first tab is tapped again
		tap(form.pageSelectImgs[0]);
		GameStart.runFrames(() -> GlobalServices.configLoader.activeState.getValue("GuildId") == oaks.id
				&& SceneSwitcher.findActive("guild_form") == null, 60000);
		// the reply that closed the form also lowers the dim it raised (it stayed, taking every tap)
		frames(10);
		assertTrue(!GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible());
		tapGuildBuilding();
		GuildLayer guild = guildLayer();
		assertEquals("Oaks", guild.guildNameText.text);
		assertEquals("2/20", text(guild.mainLayer, "guild_num"));
		assertEquals("会员", text(guild.mainLayer, "guild_post"));
		assertEquals(oaks.id, player.number("GuildId"));
	}

	/** The player as a member (post 4) of another player's guild, "Oaks". */
	GuildOps.Guild toCityInOaks(String... rewards) throws Exception {
		GuildOps.Guild oaks = otherGuild("Oaks");
		toCityWith(5, () -> GuildOps.join(oaks, player, 4), rewards);
		return oaks;
	}

	/** The guild scene, opened by the guild building for a player in a guild. */
	GuildLayer openGuild() {
		tapGuildBuilding();
		return guildLayer();
	}

	/** Devote (the 20-gold row): Guild/Devote adds its 30 exp to the guild; the day's devotion is then spent. */
	@Test
	public void devote() throws Exception {
		toCityInOaks("Property:Gold:100");
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_don", -2, 0, 0));
		assertEquals("Lv.1", text(guild.donLayer, "guilddon_lv"));
		tap(guild.donLayer.findByName("guilddon_btn1", -2, 0, 0));
		settle();
		assertEquals("30/1000", text(guild.mainLayer, "guildexp_text"));
		assertEquals("\u4eca\u5929\u5df2\u7ecf\u6350\u732e\u8fc7\u4e00\u6b21\u4e86\u54e6~", text(guild.donLayer, "guilddon_text"));
		assertEquals(80, GlobalServices.configLoader.activeState.getValue("Gold"));
		assertEquals(80, player.number("Gold"));
		assertEquals(1, player.number("IsDevote"));
		assertEquals(30, game.part(GuildOps.class).guild(player.number("GuildId")).exp);
	}

	/** Without the row's gold (50), the code's no-gold box; nothing is sent. */
	@Test
	public void devoteWithoutGoldIsRefused() throws Exception {
		GuildOps.Guild oaks = toCityInOaks("Property:Gold:10");
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_don", -2, 0, 0));
		tap(guild.donLayer.findByName("guilddon_btn2", -2, 0, 0));
		assertTrue(GlobalServices.sceneManager.overlay.noGoldLayer.isLoadedAndVisible());
		assertEquals(0, oaks.exp);
		assertEquals(10, player.number("Gold"));
		assertEquals(0, player.number("IsDevote"));
	}

	/** The shop tab: Guild/Refresh lists the goods; buying one (price 10) in the count pop-up spends contribution. */
	@Test
	public void buyInTheGuildShop() throws Exception {
		GuildOps.Guild oaks = toCityInOaks();
		oaks.members.get(player.id)[3] = 25;
		GuildLayer guild = openGuild();
		tap(guild.pageSelectButtons[1]);
		GameStart.runFrames(() -> guild.shopItems.find(1) != null, 30000);
		settle();
		GuideCounter good = guild.shopItems.find(1);
		assertEquals("25", text(guild.shopLayer, "shop_buildval"));
		assertEquals("5", text(good, "item_num"));
		tap(good.findByName("item_btn", -2, 0, 0));
		tap(EquipmentJobsTest.popup(4, "buy_btn"));
		GameStart.runFrames(() -> player.items.containsKey(3001), 30000);
		settle();
		assertEquals("15", text(guild.shopLayer, "shop_buildval"));
		assertEquals("4", text(good, "item_num"));
		assertEquals(1, (int) player.items.get(3001));
		assertEquals(15, oaks.members.get(player.id)[3]);
	}

	/** The shop's list button: Guild.json's ShopDescription rows (title, text) on the screen; its X closes the list. */
	@Test
	public void theGuildShopsList() throws Exception {
		toCityInOaks();
		GuildLayer guild = openGuild();
		tap(guild.pageSelectButtons[1]);
		settle();
		tap(guild.shopLayer.findByName("shop_btnlist", -2, 0, 0));
		settle();
		SpriteLayer row = guild.tickList.get(0);
		assertEquals("Shop", text(row, "shoplistinfo_title"));
		DisplayObject line = ExpeditionJobsTest.find(row, w -> w instanceof TextLabel && "Shop 1".equals(((TextLabel) w).text));
		oneUnderAnother(row.findByName("shoplistinfo_title", -2, 0, 0), line);
		tap(guild.shopListLayer.findByName("shoplist_btnclose", -2, 0, 0));
		settle();
		assertTrue(!guild.shopListLayer.isLoadedAndVisible());
	}

	/** Members: Guild/Players lists them; PresentEp gives the leader 10 EP; GetPresentEp takes the 10 EP given to the player. */
	@Test
	public void presentAndTakeEp() throws Exception {
		GuildOps.Guild oaks = toCityInOaks();
		int leader = oaks.members.keySet().iterator().next();
		oaks.members.get(player.id)[4] = 10;
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_member", -2, 0, 0));
		GameStart.runFrames(() -> guild.memberMap.get(leader) != null, 30000);
		settle();
		assertEquals("10", text(guild.memberLayer, "member_getep_count"));
		BitmapText fight = (BitmapText) guild.memberMap.get(leader).findByName("memberinfo_fightval", -2, 0, 0);
		HeroJobsTest.drawnInside(guild.memberMap.get(leader), fight);
		assertEquals(fight.textLength, fight.width, 0f);
		DisplayObject give = guild.memberMap.get(leader).findByName("memberinfo_btngiveep", -2, 0, 0);
		tap(give);
		settle();
		assertTrue(!give.isLoadedAndVisible());
		assertEquals(10, oaks.members.get(leader)[4]);
		tap(guild.memberLayer.findByName("member_btngetep", -2, 0, 0));
		settle();
		assertTrue(!guild.memberLayer.findByName("member_imgredpoint", -2, 0, 0).isLoadedAndVisible());
		assertEquals(20, player.number("EP"));
		assertEquals(20, GlobalServices.configLoader.activeState.getValue("EP"));
		assertEquals(0, oaks.members.get(player.id)[4]);
	}

	/** Leave (a member's last main button), confirmed: Guild/Exit; back in the city, the building opens the guild form. */
	@Test
	public void leaveTheGuild() throws Exception {
		GuildOps.Guild oaks = toCityInOaks();
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_dissolve", -2, 0, 0));
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.messageBox != null, 30000);
		tap(GlobalServices.sceneManager.overlay.confirmBtn);
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 60000);
		settle();
		assertEquals(0, GlobalServices.configLoader.activeState.getValue("GuildId"));
		assertEquals(0, player.number("GuildId"));
		assertTrue(!oaks.members.containsKey(player.id));
		assertTrue(openGuildForm().isLoadedAndVisible());
	}

	/**
	 * Setting, Review: Guild/ApplyLog lists the applications (Bo's, then Cy's, one under another); Yes (Guild/Agree) on
	 * the lower row takes Cy in and drops that row.
	 */
	@Test
	public void agreeToAnApplication() throws Exception {
		GameServer.Player bo = secondPlayer();
		GameServer.Player cy = thirdPlayer();
		toCityWith(5, () -> game.part(GuildOps.class).create(player, "Lions", "").applicants.addAll(java.util.List.of(bo.id, cy.id)));
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_setting", -2, 0, 0));
		tap(guild.settingLayer.findByName("setting_btnreview", -2, 0, 0));
		GameStart.runFrames(() -> guild.reviewItems.find(bo.id) != null && guild.reviewItems.find(cy.id) != null, 30000);
		settle();
		GuideTimer row = guild.reviewItems.find(cy.id).value;
		assertEquals("Cy", text(row, "reviewinfo_name"));
		PlayerJobsTest.standingStill(row.findByName("reviewinfo_btnok", -2, 0, 0));
		oneUnderAnother(guild.reviewItems.find(bo.id).value, row);
		tap(row.findByName("reviewinfo_btnok", -2, 0, 0));
		GameStart.runFrames(() -> guild.reviewItems.find(cy.id) == null, 30000);
		settle();
		assertEquals(player.number("GuildId"), cy.number("GuildId"));
		assertEquals(0, bo.number("GuildId"));
		assertTrue(game.part(GuildOps.class).guild(player.number("GuildId")).members.containsKey(cy.id));
	}

	/** The leader's guild with Bo and Cy as members, and the member panel of Bo (Members, Bo's View). */
	GuildLayer toBoAsMember(GameServer.Player bo) throws Exception {
		GameServer.Player cy = thirdPlayer();
		toCityWith(5, () -> {
			GuildOps.Guild lions = game.part(GuildOps.class).create(player, "Lions", "");
			GuildOps.join(lions, bo, 4);
			GuildOps.join(lions, cy, 4);
		});
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_member", -2, 0, 0));
		GameStart.runFrames(() -> guild.memberMap.get(bo.id) != null && guild.memberMap.get(cy.id) != null, 30000);
		settle();
		tap(guild.memberMap.get(bo.id).findByName("memberinfo_btnatt", -2, 0, 0));
		settle();
		// the second member's View opens that member (the rows stack)
		assertEquals("Bo", text(guild.memberAttLayer, "mematt_name"));
		return guild;
	}

	/** Kick (a member's panel): Guild/Kicking takes the member out; its row goes. */
	@Test
	public void kickAMember() throws Exception {
		GameServer.Player bo = secondPlayer();
		GuildLayer guild = toBoAsMember(bo);
		tap(guild.memberAttLayer.findByName("mematt_btnkickout", -2, 0, 0));
		GameStart.runFrames(() -> guild.memberMap.get(bo.id) == null, 30000);
		settle();
		assertEquals(0, bo.number("GuildId"));
		assertTrue(!game.part(GuildOps.class).guild(player.number("GuildId")).members.containsKey(bo.id));
	}

	/** Appoint (a member's panel, the third post, officer): Guild/Appoint; the member's row shows the new post. */
	@Test
	public void appointAMember() throws Exception {
		GameServer.Player bo = secondPlayer();
		GuildLayer guild = toBoAsMember(bo);
		tap(guild.memberAttLayer.findByName("mematt_btnsetclass", -2, 0, 0));
		tap(guild.memberAttLayer.findByName("mematt_imgsetclass2", -2, 0, 0));
		settle();
		assertEquals("官员", text(guild.memberMap.get(bo.id), "memberinfo_class"));
		assertEquals("官员", text(guild.memberAttLayer, "mematt_class"));
		assertEquals(3, game.part(GuildOps.class).guild(player.number("GuildId")).members.get(bo.id)[0]);
	}

	/** Invitations (the form's second tab): Guild/InviteLog lists them; Yes (Guild/AgreeInvite) joins, the guild opens. */
	@Test
	public void acceptAnInvitation() throws Exception {
		GuildOps.Guild oaks = otherGuild("Oaks");
		toCityWith(5, () -> game.part(GuildOps.class).invite(game, oaks, player));
		GuildForm form = openGuildForm();
		tap(form.pageSelectImgs[1]);
		GameStart.runFrames(() -> form.guildItems.get(oaks.id) != null, 30000);
		settle();
		SpriteLayer row = form.guildItems.get(oaks.id);
		assertEquals("Oaks", text(row, "guildadd_info"));
		tap(row.findByName("guildadd_btnok", -2, 0, 0));
		GuildLayer guild = guildLayer();
		assertEquals("Oaks", guild.guildNameText.text);
		assertEquals(oaks.id, player.number("GuildId"));
		assertTrue(oaks.members.containsKey(player.id));
	}

	/** Invite (the leader's Invite, a name, Invite): Guild/Invite leaves the invitation with that player. */
	@Test
	public void inviteAPlayer() throws Exception {
		GameServer.Player bo = secondPlayer();
		toCityWith(5, () -> game.part(GuildOps.class).create(player, "Lions", ""));
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_addmember", -2, 0, 0));
		type((TextBubble) guild.addMemberLayer.findByName("addmem_inputname", -2, 0, 0), "Bo");
		tap(guild.addMemberLayer.findByName("addmem_btnadd", -2, 0, 0));
		GameStart.runFrames(() -> !game.part(GuildOps.class).invitations(bo).isEmpty(), 30000);
		assertEquals(java.util.Set.of(player.number("GuildId")), game.part(GuildOps.class).invitations(bo));
	}

	/** Setting, Notice, a text, OK: Guild/Update keeps it as the guild's notice; the code's message. */
	@Test
	public void writeTheNotice() throws Exception {
		toCityWith(5, () -> game.part(GuildOps.class).create(player, "Lions", ""));
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_setting", -2, 0, 0));
		tap(guild.settingLayer.findByName("setting_btnnotice", -2, 0, 0));
		type((TextBubble) guild.noticeLayer.findByName("notice_input", -2, 0, 0), "Train daily");
		tap(guild.noticeLayer.findByName("notice_btnok", -2, 0, 0));
		settle();
		assertEquals("\u516c\u4f1a\u5ba3\u8a00\u4fee\u6539\u6210\u529f!", GameLoginTest.shownMessage());
		assertEquals("Train daily", game.part(GuildOps.class).guild(player.number("GuildId")).notice);
	}

	/** Setting, Review, Setting, On: Guild/Setting keeps the leader's review setting; the panel shows it. */
	@Test
	public void changeTheReviewSetting() throws Exception {
		toCityWith(5, () -> game.part(GuildOps.class).create(player, "Lions", ""));
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_setting", -2, 0, 0));
		tap(guild.settingLayer.findByName("setting_btnreview", -2, 0, 0));
		settle();
		tap(guild.reviewLayer.findByName("review_btnsetting", -2, 0, 0));
		tap(guild.reviewSettingLayer.findByName("reviewsetting_btn1", -2, 0, 0));
		settle();
		assertEquals(1, guild.guildData.recordEnable);
		assertEquals(GlobalServices.configLoader.localize("Guild_RecordEnable1"), text(guild.reviewSettingLayer, "reviewsetting_text"));
		assertEquals(1, game.part(GuildOps.class).guild(player.number("GuildId")).setting);
	}

	/** Rank: Guild/Rank lists the guilds by exp, each with its rank, leader and members. */
	@Test
	public void guildRanking() throws Exception {
		GuildOps.Guild oaks = otherGuild("Oaks");
		oaks.exp = 500;
		toCityWith(5, () -> game.part(GuildOps.class).create(player, "Lions", ""));
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_rank", -2, 0, 0));
		GameStart.runFrames(() -> guild.rankItems.root != null, 30000);
		settle();
		GuideLabel lions = rankRow(guild, player.number("GuildId"));
		assertEquals("2", ((BitmapText) lions.findByName("rankinfo_rank", -2, 0, 0)).text);
		// the rank and fight value (numbers) in the row, of their text's width
		for (String name : new String[] {"rankinfo_rank", "rankinfo_fightval"}) {
			BitmapText number = (BitmapText) lions.findByName(name, -2, 0, 0);
			HeroJobsTest.drawnInside(lions, number);
			assertEquals(number.textLength, number.width, 0f);
		}
		// the top row: its picture alone; the rows on the screen, one under another
		assertEquals("", ((BitmapText) rankRow(guild, oaks.id).findByName("rankinfo_rank", -2, 0, 0)).text);
		oneUnderAnother(rankRow(guild, oaks.id), lions);
		assertEquals("Lions", text(lions, "rankinfo_name"));
		assertEquals("Ash", text(lions, "rankinfo_leadname"));
		assertEquals("Bo", text(rankRow(guild, oaks.id), "rankinfo_leadname"));
	}

	/** Two rows of a list drawn on the screen, the second under the first. */
	static void oneUnderAnother(DisplayObject upper, DisplayObject lower) {
		assertTrue(upper.screenY + " " + lower.screenY, upper.screenY >= 0 && lower.screenY >= upper.screenY + upper.getHeight()
				&& lower.screenY + lower.getHeight() <= GameState.currentScene.getHeight());
	}

	/** The rank list's row of guild id. */
	static GuideLabel rankRow(GuildLayer guild, int id) {
		for (GuideLabelNode n = guild.rankItems.root; n != null; n = id < n.key ? n.left : n.right) {
			if (n.key == id) {
				return n.payload;
			}
		}
		return null;
	}

	/** The log list's row at index (the reply's order). */
	static GuideButton recordRow(GuildLayer guild, int index) {
		for (RecordTreeNode n = guild.recordItems.root; n != null; n = index < n.key ? n.left : n.right) {
			if (n.key == index) {
				return n.value;
			}
		}
		return null;
	}

	/** The leader's last main button (disband), confirmed: Guild/Disband; back in the city, the guild is gone. */
	@Test
	public void disbandTheGuild() throws Exception {
		toCityWith(5, () -> game.part(GuildOps.class).create(player, "Lions", ""));
		int id = player.number("GuildId");
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_dissolve", -2, 0, 0));
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.messageBox != null, 30000);
		tap(GlobalServices.sceneManager.overlay.confirmBtn);
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 60000);
		assertEquals(0, GlobalServices.configLoader.activeState.getValue("GuildId"));
		assertEquals(0, player.number("GuildId"));
		assertEquals(null, game.part(GuildOps.class).guild(id));
	}

	/** Log (the guild's main page): Guild/GuildLog lists the guild's log, here Cy's and Bo's joining on the leader's yes. */
	@Test
	public void guildLog() throws Exception {
		GameServer.Player bo = secondPlayer();
		GameServer.Player cy = thirdPlayer();
		toCityWith(5, () -> {
			GuildOps.Guild lions = game.part(GuildOps.class).create(player, "Lions", "");
			lions.applicants.add(bo.id);
			game.part(GuildOps.class).agree(game, player, bo.id, true);
			lions.applicants.add(cy.id);
			game.part(GuildOps.class).agree(game, player, cy.id, true);
		});
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_record", -2, 0, 0));
		GameStart.runFrames(() -> guild.recordItems.root != null && guild.recordItems.root.count(0) == 2, 30000);
		settle();
		GuideButton first = recordRow(guild, 0), row = recordRow(guild, 1);
		assertEquals(2, game.part(GuildOps.class).guild(player.number("GuildId")).log.size());
		assertEquals(game.part(GuildOps.class).guild(player.number("GuildId")).log.get(0).getString(0), text(row, "recordinfo_time"));
		assertEquals("<C7>Cy<CE> joined the guild", text(first, "recordinfo_text"));
		assertEquals("<C7>Bo<CE> joined the guild", text(row, "recordinfo_text"));
		// the code draws the later index first (setSortKeyX(0))
		oneUnderAnother(row, first);
	}

	/** The guild form's third tab: Guild/GuildPlayerLog lists the player's own log, here Oaks refusing the application. */
	@Test
	public void playerLog() throws Exception {
		GuildOps.Guild oaks = otherGuild("Oaks");
		toCityWith(5, () -> {
			oaks.applicants.add(player.id);
			game.part(GuildOps.class).agree(game, game.player(oaks.members.keySet().iterator().next()), player.id, false);
		});
		GuildForm form = openGuildForm();
		tap(form.pageSelectImgs[2]);
		GameStart.runFrames(() -> form.guildItems.get(0) != null, 30000);
		settle();
		assertEquals("Oaks refused your application", text(form.guildItems.get(0), "myrecord_info"));
		assertEquals(game.part(GuildOps.class).playerLog(player).get(0).getString(0), text(form.guildItems.get(0), "myrecord_date"));
		assertTrue(form.guildItems.get(0).findByName("myrecord_icon1", -2, 0, 0).isLoadedAndVisible());
	}

	/** A guild name shorter than GuildNameLength's 2: the code's message; nothing is sent. */
	@Test
	public void createWithAShortNameIsRefused() throws Exception {
		toCity("Property:Coin:12000");
		GuildForm form = openGuildForm();
		tap(form.createGuildBtn);
		type(form.guildNameInput, "L");
		tap(form.useCoinCheckbox);
		tap(form.createBtn);
		settle();
		assertEquals("\u516C\u4F1A\u540D\u79F0\u957F\u5EA6\u4E0D\u6B63\u786E", GameLoginTest.shownMessage());
		assertEquals(0, player.number("GuildId"));
		assertEquals(12000, player.number("Coin"));
	}

	/**
	 * A member's formation (Guild/BattleArray) and a friendly fight against it (Guild/Fighting): the player's level-30
	 * lead beats the leader's level-1 one; the battle (phase 13) plays the record and goes back to the guild scene.
	 */
	@Test
	public void fightAMember() throws Exception {
		GuildOps.Guild oaks = otherGuild("Oaks");
		toCityWith(5, () -> {
			GuildOps.join(oaks, player, 4);
			player.heroes.get(0)[2] = 30;
		});
		int leader = oaks.members.keySet().iterator().next();
		GuildLayer guild = openGuild();
		tap(guild.mainLayer.findByName("btn_member", -2, 0, 0));
		GameStart.runFrames(() -> guild.memberMap.get(leader) != null, 30000);
		settle();
		tap(guild.memberMap.get(leader).findByName("memberinfo_btnatt", -2, 0, 0));
		settle();
		assertEquals("Bo", text(guild.memberAttLayer, "mematt_name"));
		assertTrue(guild.frameList.iterator().hasNext());
		tap(guild.memberAttLayer.findByName("mematt_btnfight", -2, 0, 0));
		// the battle plays the record; phase 13 has no result panel: its end goes straight back to the guild scene
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() instanceof BattleScene, 120000);
		assertEquals(13, GlobalServices.featureGate.pendingTips.phase);
		assertEquals(1, GlobalServices.featureGate.pendingTips.isWin);
		assertEquals("Bo", GlobalServices.featureGate.pendingTips.opponentName);
		assertTrue(GlobalServices.featureGate.pendingTips.slots[0].startsWith("1001_"));
		GuildLayer back = guildLayer();
		assertEquals("Oaks", back.guildNameText.text);
		// a friendly fight changes nothing on the game server
		assertEquals(oaks.id, player.number("GuildId"));
		assertEquals(2, oaks.members.size());
		assertEquals(0, oaks.exp);
	}
}
