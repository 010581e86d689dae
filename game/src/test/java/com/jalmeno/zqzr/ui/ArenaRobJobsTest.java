package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ArenaRobOps;
import stubs.game.GameServer;

/** The arena and the treasure raids, from the city: ranking, a fight for a better rank. */
@RunWith(RobolectricTestRunner.class)
public class ArenaRobJobsTest extends LoginStandIns {
	GameServer.Player player;
	GameServer.Player rival;

	/**
	 * A returning player (two heroes in its formation, rank 3) signs in and reaches the city; the game server also
	 * holds a rival (one hero, rank 1). The player also gets the rewards given.
	 */
	void toCity(int prestige, String... rewards) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		player = game.player(game.addPlayer(uid, "Ash", 1, 1001));
		game.give(player.id, "Hero:1002:1");
		player.heroes.get(1)[4] = 2;
		player.properties.put("PvpRank", 3);
		player.properties.put("Lv", 5);
		player.properties.put("Prestige", prestige);
		for (String reward : rewards) {
			game.give(player.id, reward);
		}
		String uid2 = String.valueOf(tz.addAccount("player2", "secret").getInt("id"));
		game.addSession(uid2, "other");
		rival = game.player(game.addPlayer(uid2, "Bo", 2, 1003));
		rival.properties.put("PvpRank", 1);
		// every guide step done: the city neither plays the opening story nor leads through the guide
		game.setProperty(player.id, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> (overlay.blockerLayer == null || !overlay.blockerLayer.isLoadedAndVisible())
				&& SceneSwitcherAccess.getInstance().loadingScreen == null && GlobalServices.gameApi.packetTree.root == null, 60000);
	}

	static GameScene scene() {
		return GlobalServices.sceneManager.currentScene;
	}

	/** The city's building tag, the map dragged to it and tapped: its scene once started. */
	static void openBuilding(String tag, int sceneType) {
		ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(scene(), w -> w.tagName.equals(tag)));
		tapBuilding(tag);
		GameStart.runFrames(() -> GameStart.sceneType() == sceneType && scene().started, 60000);
		settle();
	}

	/** Waits until no request is in flight and no fade or loading mask is up (they take the taps). */
	static void settle() {
		frames(10);
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> GlobalServices.gameApi.packetTree.root == null && SceneSwitcherAccess.getInstance().loadingScreen == null
				&& (overlay.blockerLayer == null || !overlay.blockerLayer.isLoadedAndVisible()), 30000);
		frames(3);
	}

	/** The arena opened from the city: its rank, the rival ranked above the player. */
	ArenaLayer openArena(int prestige) throws Exception {
		toCity(prestige);
		openBuilding("10003", 13);
		ArenaLayer arena = (ArenaLayer) scene();
		GameStart.runFrames(() -> arena.rankNodes.get(1) != null, 30000);
		settle();
		assertTrue(((TextLabel) arena.rankNodes.get(1).findByName("player_lvandname", -2, 0, 0)).text.contains("Bo"));
		assertTrue(arena.rankText.text.contains(">3<"));
		return arena;
	}

	/**
	 * The ranking (Pvp/HeroRank) lists every ranked player, best first: each row the server's player of that rank, with
	 * rank 1 to 3 as its rank picture and rank 4 as a number.
	 */
	@Test
	public void arenaRanking() throws Exception {
		ArenaLayer arena = openArena(0);
		GameServer.Player[] ranked = {rival, null, player, null};
		for (int rank : new int[] {2, 4}) {
			game.addSession("rank" + rank, "r");
			ranked[rank - 1] = game.player(game.addPlayer("rank" + rank, "P" + rank, 1, 1002));
			ranked[rank - 1].properties.put("PvpRank", rank);
		}
		tap(arena.heroButton);
		GameStart.runFrames(() -> arena.heroNodes.get(4) != null, 30000);
		settle();
		for (int rank = 1; rank <= 4; rank++) {
			SpriteLayer row = arena.heroNodes.get(rank);
			assertTrue(((TextLabel) row.findByName("hero_lvandname", -2, 0, 0)).text.contains((String) ranked[rank - 1].properties.get("Name")));
			assertEquals(rank, ranked[rank - 1].number("PvpRank"));
			assertEquals(rank < 4 ? "" : "4", ((BitmapText) row.findByName("hero_rank", -2, 0, 0)).text);
			if (rank == 4) {
				HeroJobsTest.drawnInside(row, row.findByName("hero_rank", -2, 0, 0));
			}
			assertTrue(rank == 4 || row.findByName("rankbg" + rank, -2, 0, 0).isLoadedAndVisible());
		}
		tap(arena.rankLayer.findByName("btn_closehero", -2, 0, 0));
		assertTrue(!arena.rankLayer.isLoadedAndVisible());
	}

	/** A fight won against the rival ranked above: the player takes its rank, pays the EP and gets the prestige. */
	@Test
	public void arenaFightTakesRank() throws Exception {
		ArenaLayer arena = openArena(0);
		// a real tap once the row stands still
		ExpeditionJobsTest.press(arena.rankNodes.get(1).findByName("btn_fight", -2, 0, 0));
		// the reply starts the arena's battle (phase 11) with the fight's record, played through to the result's cards
		BattleResultScene result = pickCard(11);
		assertEquals(1, GlobalServices.configLoader.activeState.getValue("PvpRank"));
		assertEquals("10", ExpeditionJobsTest.atlas(result, "Money_Num"));
		// the prestige right of its '+', of its text's width
		BitmapText prestige = (BitmapText) result.findByName("Money_Num", -2, 0, 0);
		DisplayObject plus = result.findByName("Money_Add", -2, 0, 0);
		assertEquals(prestige.textLength, prestige.width, 0f);
		float left = prestige.screenX - prestige.pivotX, plusRight = plus.screenX - plus.pivotX + plus.width;
		assertTrue(left + " " + plusRight, plus.isLoadedAndVisible() && left >= plusRight);
		assertEquals(1, player.number("PvpRank"));
		assertEquals(3, rival.number("PvpRank"));
		assertEquals(8, player.number("EP"));
		assertEquals(10, player.number("Prestige"));
		assertEquals(1, (int) player.items.get(3001));
		assertEquals(1, GlobalServices.configLoader.gemItems.get(3001));
		// the result's 返回 back to the arena, as its end mask
		tap(((BattleScene) scene()).nextButton);
		GameStart.runFrames(() -> GameStart.sceneType() == 13 && scene().started, 60000);
		settle();
		assertEquals(10, GlobalServices.configLoader.activeState.getValue("Prestige"));
		assertTrue(((ArenaLayer) scene()).rankText.text.contains(">1<"));
	}

	/**
	 * EP short (1 of the 2 a fight takes): Fight offers the EP item (3005) in the use pop-up, drawn on the screen; OK
	 * uses the count picked (2), the arena shows and the server holds the EP it gave, and Fight then fights.
	 */
	@Test
	public void arenaFightOffersTheEpItem() throws Exception {
		toCity(0, "Item:3005:3", "Property:EP:-9");
		openBuilding("10003", 13);
		ArenaLayer arena = (ArenaLayer) scene();
		GameStart.runFrames(() -> arena.rankNodes.get(1) != null, 30000);
		settle();
		ExpeditionJobsTest.press(arena.rankNodes.get(1).findByName("btn_fight", -2, 0, 0));
		assertTrue(((TextLabel) EquipmentJobsTest.popup(5, "item_name")).text.contains("EP Potion"));
		tap(EquipmentJobsTest.popup(5, "add"));
		tap(EquipmentJobsTest.popup(5, "select_ok_btn"));
		GameStart.runFrames(() -> player.number("EP") == 21, 30000);
		settle();
		assertEquals(1, (int) player.items.get(3005));
		assertTrue(arena.epText.text.contains("21"));
		ExpeditionJobsTest.press(arena.rankNodes.get(1).findByName("btn_fight", -2, 0, 0));
		GameStart.runFrames(() -> scene() instanceof BattleScene, 60000);
		assertEquals(19, player.number("EP"));
	}

	/** A fight lost to a stronger rival (its lead at level 50, the player's one hero): the cards on the screen, one picked; the ranks stay. */
	@Test
	public void arenaFightLost() throws Exception {
		ArenaLayer arena = openArena(0);
		rival.heroes.get(0)[2] = 50;
		player.heroes.get(1)[4] = 0;
		ExpeditionJobsTest.press(arena.rankNodes.get(1).findByName("btn_fight", -2, 0, 0));
		lostCardsOnScreen();
		pickCard(11);
		assertEquals(3, player.number("PvpRank"));
	}

	/** After a fight, Report (Pvp/Report) lists it ("VS Bo 胜"); its row (Pvp/GetBattleLog) replays it (phase 12), back to the arena. */
	@Test
	public void arenaLogReplaysFight() throws Exception {
		ArenaLayer arena = openArena(0);
		// a real tap once the row stands still
		ExpeditionJobsTest.press(arena.rankNodes.get(1).findByName("btn_fight", -2, 0, 0));
		pickCard(11);
		backFromBattle(13);
		ArenaLayer back = (ArenaLayer) scene();
		tap(back.reportButton);
		TextLabel row = (TextLabel) ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(back, w -> w.tagName.equals("10007_1_0_1_Bo")));
		assertEquals("VS Bo \u80dc", row.text);
		tap(row);
		GameStart.runFrames(() -> scene() instanceof BattleScene, 60000);
		assertEquals(12, GlobalServices.featureGate.pendingTips.phase);
		assertEquals("Bo", GlobalServices.featureGate.pendingTips.opponentName);
		// the replay ends without a result, straight back to the arena
		GameStart.runFrames(() -> GameStart.sceneType() == 13 && scene().started, 240000);
		assertEquals(1, player.number("PvpRank"));
	}

	/**
	 * The battle of phase played through to its result's four cards: the first picked shows the reward won (the
	 * stand-in's drop, item 3001, also credited on the client), the others what they held.
	 */
	static BattleResultScene pickCard(int phase) {
		GameStart.runFrames(() -> scene() instanceof BattleScene && ((BattleScene) scene()).flopPanel != null
				&& ((BattleScene) scene()).flopPanel.state == 4, 240000);
		assertEquals(phase, GlobalServices.featureGate.pendingTips.phase);
		BattleResultScene result = ((BattleScene) scene()).flopPanel;
		// a real tap at the card's drawn centre (a SpriteImage orders its hit corners otherwise than tap reads them)
		ExpeditionJobsTest.press(result.cardMasks[0]);
		GameStart.runFrames(() -> result.state == 6, 30000);
		frames(10);
		// the picked card turned: its back stays hidden, its reward shown
		assertTrue("the picked card's back shown", !result.cardMasks[0].isLoadedAndVisible());
		assertEquals("Hero Exp 1", result.cardItems[0].text);
		assertEquals("Hero Exp 1", result.cardItems[3].text);
		return result;
	}

	/** A lost battle's result at its card pick: each card drawn on the screen (a lost one put them 320 px right of a won one's: card 4 off it). */
	static void lostCardsOnScreen() {
		GameStart.runFrames(() -> scene() instanceof BattleScene && ((BattleScene) scene()).flopPanel != null
				&& ((BattleScene) scene()).flopPanel.state == 4, 240000);
		assertEquals(0, GlobalServices.featureGate.pendingTips.isWin);
		frames(10);
		for (SpriteImage mask : ((BattleScene) scene()).flopPanel.cardMasks) {
			float x = (mask.hitX0 + mask.hitX1 + mask.hitX2 + mask.hitX3) / 4;
			assertTrue("a card at x " + x, x > 0 && x < GameState.currentScene.getWidth());
		}
	}

	/** The result's full-screen end mask tapped: back to the scene the battle came from, once its requests and dim are done. */
	static void backFromBattle(int sceneType) {
		tap(((BattleScene) scene()).endMask);
		GameStart.runFrames(() -> GameStart.sceneType() == sceneType && scene().started, 60000);
		settle();
	}

	/**
	 * The arena shop (tap Shop; two goods, 4 of each a day): its goods with their prestige price and stock; Buy, 2 in the
	 * count pop-up, Buy pays 2 times the price; the rebuilt list shows the prestige and the stock the server then holds.
	 */
	@Test
	public void arenaShopBuys() throws Exception {
		game.setVersioned("PvpShop", new org.json.JSONArray("[{\"Id\":1,\"Goods\":\"Item:3001:1\",\"Price\":10,\"BuyNum\":4},"
				+ "{\"Id\":2,\"Goods\":\"Item:3007:1\",\"Price\":12,\"BuyNum\":4}]"));
		ArenaLayer arena = openArena(35);
		SpriteLayer goods = openShop(arena);
		assertTrue(((TextLabel) goods.findByName("itemprice", -2, 0, 0)).text.contains(">10<"));
		assertTrue(((TextLabel) goods.findByName("itemnum", -2, 0, 0)).text.contains(">4<"));
		assertEquals("35", arena.shopPrestigeText.text);
		tap(goods.findByName("btn_getitem", -2, 0, 0));
		tap(EquipmentJobsTest.popup(4, "add_btn"));
		tap(EquipmentJobsTest.popup(4, "buy_btn"));
		// the reply credits the goods; the shop's label and the rebuilt row show what the server holds
		GameStart.runFrames(() -> player.items.containsKey(3001) && arena.itemNodes.get(1) != goods, 30000);
		frames(10);
		assertEquals(2, (int) player.items.get(3001));
		assertEquals(15, player.number("Prestige"));
		assertEquals(String.valueOf(player.number("Prestige")), arena.shopPrestigeText.text);
		assertEquals(15, GlobalServices.configLoader.activeState.getValue("Prestige"));
		assertTrue(((TextLabel) arena.itemNodes.get(1).findByName("itemnum", -2, 0, 0)).text.contains(">2<"));
		int rows = 0;
		for (DisplayNode n = arena.itemListLayer.childList.firstNode(); n != null; n = n.left.self()) {
			rows += n.payload.isLoadedAndVisible() ? 1 : 0;
		}
		assertEquals(2, rows);
	}

	/** Goods dearer than the player's prestige: the arena's own message, nothing bought. */
	@Test
	public void arenaShopRefusesWithoutPrestige() throws Exception {
		ArenaLayer arena = openArena(5);
		tap(openShop(arena).findByName("btn_getitem", -2, 0, 0));
		assertEquals("\u8d2d\u4e70\u58f0\u671b\u4e0d\u8db3", GameLoginTest.shownMessage());
		frames(30);
		assertEquals(5, player.number("Prestige"));
		assertEquals(null, player.items.get(3001));
	}

	/**
	 * The treasure raids opened from the city (scene 11) with the fragments given, then the Others tab (treasures of
	 * place 6): treasure 12002 listed and selected, its three fragment slots shown.
	 */
	RobMainLayer openRaids(String... fragments) throws Exception {
		toCity(0, fragments);
		openBuilding("10001", 11);
		RobMainLayer rob = (RobMainLayer) scene();
		tapRob(rob.selectButtons[1]);
		GameStart.runFrames(() -> rob.chipLayers.get(12002) != null, 10000);
		assertTrue(rob.chipGroups.get("3").isLoadedAndVisible());
		return rob;
	}

	/** The icon of item id in its slot under host, once its image (ts_icon/iconts_<Icon>.png) has loaded. */
	static void iconShown(DisplayObject host, int id) {
		GameStart.runFrames(() -> {
			ItemSlot slot = (ItemSlot) ExpeditionJobsTest.find(host, w -> w instanceof ItemSlot && ((ItemSlot) w).itemId == id);
			return slot != null && slot.iconImg.isLoadedAndVisible() && slot.iconImg.texture.isReady() != 0;
		}, 10000);
	}

	/** A real tap on the raid screen's widget once it is shown. */
	static void tapRob(DisplayObject widget) {
		GameStart.runFrames(() -> widget.isLoadedAndVisible(), 30000);
		tap(widget);
		frames(10);
	}

	/** A missing fragment's slot tapped: Raiders/Refresh lists the rival, who holds it, with its level, name and power. */
	@Test
	public void raidsListTargets() throws Exception {
		RobMainLayer rob = openRaids("Item:3018:1");
		game.give(rival.id, "Item:3019:1");
		tapRob(rob.chipGroups.get("3_2"));
		GameStart.runFrames(() -> rob.lvNames[0].text.contains("Bo") && ExpeditionJobsTest.find(rob, w -> w.tagName.equals("10017")) != null, 30000);
		assertTrue(rob.layerSelectPlayer.isLoadedAndVisible());
		assertTrue(rob.fightvalNames[0].text.length() > 4);
		assertEquals("", rob.lvNames[1].text);
		assertEquals(rival.id, ((ListCell) ExpeditionJobsTest.find(rob, w -> w.tagName.equals("10017"))).itemCount);
	}

	/** Chip 3019's slot tapped, then the listed holder's figure (Raiders/Plunder). */
	static void plunder(RobMainLayer rob) {
		tapRob(rob.chipGroups.get("3_2"));
		GameStart.runFrames(() -> ExpeditionJobsTest.find(rob, w -> w.tagName.equals("10017")) != null, 30000);
		tapRob(ExpeditionJobsTest.find(rob, w -> w.tagName.equals("10017")));
	}

	/**
	 * A listed holder's figure tapped: Raiders/Plunder fights it; won, the chip moves to the player and the battle starts;
	 * the result's 返回 goes back to the raids, whose screen shows the EP the server holds.
	 */
	@Test
	public void raidsPlunderWins() throws Exception {
		RobMainLayer rob = openRaids("Item:3018:1");
		iconShown(rob.chipGroups.get("3_1"), 3018);
		game.give(rival.id, "Item:3019:1");
		plunder(rob);
		// the reply starts the raid's battle (phase 3) with the fight's record, played through to the result's cards
		BattleResultScene result = pickCard(3);
		assertEquals(1, GlobalServices.featureGate.pendingTips.isWin);
		assertEquals("\u83b7\u5f97", ((TextLabel) result.findByName("chip_isget", -2, 0, 0)).text);
		iconShown(result.findByName("layer_chip", -2, 0, 0), 3019);
		// the won chip's block (获得, its name and icon) below the cards, clear of them
		DisplayObject chip = result.findByName("layer_chip", -2, 0, 0);
		for (int i = 1; i <= 4; i++) {
			DisplayObject card = result.findByName("Card_" + i, -2, 0, 0);
			float bottom = card.screenY - card.pivotY + card.height;
			assertTrue("chip block from " + (chip.screenY - chip.pivotY) + ", card to " + bottom, chip.screenY - chip.pivotY >= bottom);
		}
		assertEquals(1, (int) player.items.get(3019));
		assertEquals(0, (int) rival.items.get(3019));
		assertEquals(8, player.number("EP"));
		assertEquals(1, (int) player.items.get(3001));
		assertEquals(1, GlobalServices.configLoader.gemItems.get(3001));
		tap(((BattleScene) scene()).nextButton);
		GameStart.runFrames(() -> GameStart.sceneType() == 11 && scene().started, 60000);
		settle();
		assertEquals(1, GlobalServices.configLoader.gemItems.get(3019));
		assertEquals("\u8010\u529b: 8/10", ((RobMainLayer) scene()).epVal.text);
	}

	/**
	 * A plunder lost by one hero to a stronger holder (its lead at level 50), EP 4: the result's four cards all stand on
	 * the screen and a card is picked by a tap; no chip won, so 再次挑战 shows, and its tap plunders again (the last 2
	 * EP); lost again, 再次挑战 offers the EP buy.
	 */
	@Test
	public void raidsPlunderLostRetries() throws Exception {
		RobMainLayer rob = openRaids("Item:3018:1", "Property:EP:-6");
		game.give(rival.id, "Item:3019:1");
		rival.heroes.get(0)[2] = 50;
		player.heroes.get(1)[4] = 0;
		plunder(rob);
		lostCardsOnScreen();
		pickCard(3);
		BattleScene battle = (BattleScene) scene();
		assertEquals("\u518d\u6b21\u6311\u6218", ((TextLabel) ExpeditionJobsTest.find(battle.retryButton, w -> w instanceof TextLabel)).text);
		tap(battle.retryButton);
		GameStart.runFrames(() -> scene() instanceof BattleScene && scene() != battle, 60000);
		assertEquals(0, player.number("EP"));
		pickCard(3);
		// EP short: the EP buy offered (no EP item held)
		tap(((BattleScene) scene()).retryButton);
		assertTrue(ExpeditionJobsTest.dialog("buytips_form").isLoadedAndVisible());
		assertEquals(1, (int) rival.items.get(3019));
	}

	/**
	 * The rival (its lead hero at level 50) has plundered chip 3019 from the player in the raids; Report (Raiders/Report)
	 * lists it ("Bo took your Treasure 2 chip 2"), and its row opens the report.
	 */
	RobMainLayer openReport() throws Exception {
		RobMainLayer rob = openRaids("Item:3018:1", "Item:3019:1");
		rival.heroes.get(0)[2] = 50;
		ArenaRobOps.plunder(game, rival, player, 3019);
		rival.heroes.get(0)[2] = 1;
		tapRob(rob.btnReport);
		TextLabel row = (TextLabel) ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(rob.messageList, w -> w.tagName.equals("10019_1")));
		assertTrue(row.text.contains("Bo") && row.text.contains("Treasure 2") && row.text.endsWith("2"));
		tapRob(row);
		assertTrue(rob.reportLayer.isLoadedAndVisible());
		return rob;
	}

	/** A raid report's Play (Raiders/GetBattleLog): the plunder's fight replayed (phase 5), lost, back to the raids. */
	@Test
	public void raidsReportReplays() throws Exception {
		RobMainLayer rob = openReport();
		tapRob(rob.reportBtnPlay);
		GameStart.runFrames(() -> scene() instanceof BattleScene && ((BattleScene) scene()).flopPanel != null
				&& ((BattleScene) scene()).flopPanel.state == 6, 240000);
		assertEquals(5, GlobalServices.featureGate.pendingTips.phase);
		assertTrue(((BattleScene) scene()).flopPanel.loseTip.text.contains("\u62a2\u8d70"));
		backFromBattle(11);
		assertEquals(0, (int) player.items.get(3019));
	}

	/**
	 * A raid report's Recapture (Raiders/Recapture): the player beats the raider, takes the chip back, picks a card;
	 * back on the raids, the screen shows the EP the server holds.
	 */
	@Test
	public void raidsRecaptureWins() throws Exception {
		RobMainLayer rob = openReport();
		tapRob(rob.reportBtnRob);
		BattleResultScene result = pickCard(4);
		assertEquals("\u83b7\u5f97", ((TextLabel) result.findByName("chip_isget", -2, 0, 0)).text);
		assertEquals(1, (int) player.items.get(3019));
		assertEquals(0, (int) rival.items.get(3019));
		assertEquals(8, player.number("EP"));
		backFromBattle(11);
		assertEquals("\u8010\u529b: 8/10", ((RobMainLayer) scene()).epVal.text);
	}

	/** The truce (countdown, then Gold): Raiders/WarFree takes the gold and starts the truce. */
	@Test
	public void raidsTruceByGold() throws Exception {
		RobMainLayer rob = openRaids("Item:3018:1", "Property:Gold:30");
		tapRob(rob.countdownImg);
		tapRob(rob.useGold);
		GameStart.runFrames(() -> GlobalServices.configLoader.activeState.getValue("RaidersWarFreeTime") > 0, 30000);
		assertEquals(3600, player.number("RaidersWarFreeTime"));
		assertEquals(10, player.number("Gold"));
		assertEquals(10, GlobalServices.configLoader.activeState.getValue("Gold"));
	}

	/**
	 * All three fragments held: Blend takes one of each and gives treasure 12002, which the reward list shows; its OK
	 * leaves the raid screen rebuilt (no fragment left, so no treasure listed). Blend again: the server's refusal, and
	 * no dim left over the screen.
	 */
	@Test
	public void raidsBlendTreasure() throws Exception {
		RobMainLayer rob = openRaids("Item:3018:1", "Item:3019:1", "Item:3020:1");
		assertEquals("10012_12002_enough", rob.btnCom.tagName);
		tapRob(rob.btnCom);
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		assertEquals(0, GlobalServices.configLoader.gemItems.get(3018));
		assertEquals(12002, player.treasures.get(0)[1]);
		assertEquals(0, (int) player.items.get(3020));
		assertEquals(null, rob.chipLayers.get(12002));
		assertTrue(!rob.chipGroups.get("3").isLoadedAndVisible());
		ExpeditionJobsTest.press(overlay.tipsLayer.findByName("btn_ok", -2, 0, 0));
		settle();
		tapRob(rob.btnCom);
		GameStart.runFrames(() -> overlay.messageLayer != null && "No fragments".equals(GameLoginTest.shownMessage()), 30000);
		frames(10);
		assertTrue(!overlay.blockerLayer.isLoadedAndVisible());
		assertEquals(1, player.treasures.size());
	}

	/** A fragment missing: Blend shows the raid screen's own message and sends nothing. */
	@Test
	public void raidsBlendRefusesMissingFragment() throws Exception {
		RobMainLayer rob = openRaids("Item:3018:1", "Item:3019:1");
		tapRob(rob.btnCom);
		assertEquals("\u788e\u7247\u4e0d\u8db3\u65e0\u6cd5\u5408\u6210", GameLoginTest.shownMessage());
		frames(30);
		assertTrue(player.treasures.isEmpty());
		assertEquals(1, (int) player.items.get(3018));
	}

	/** The arena's Shop button opens its shop; the goods' row once listed. */
	static SpriteLayer openShop(ArenaLayer arena) {
		tap(arena.shopButton);
		GameStart.runFrames(() -> arena.itemNodes.get(1) != null, 30000);
		settle();
		assertTrue(arena.shopLayer.isLoadedAndVisible());
		return arena.itemNodes.get(1);
	}
}
