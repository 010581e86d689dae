package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ExpeditionOps;
import stubs.game.GameServer;
import stubs.game.RecruitOps;

/** Recruit at the altar (tokens, ten at once, hero fragments), gifts to a favourite hero, and the horoscope's stars. */
@RunWith(RobolectricTestRunner.class)
public class RecruitJobsTest extends LoginStandIns {
	GameServer.Player player;
	/** The stages the player has cleared (id, stars, times today), held by the game server before the login. */
	int[][] stages = {};
	/** The player's draws and next free draw by recruit, held by the game server before the login. */
	Map<Integer, long[]> recruits = new HashMap<>();

	/** A returning player (made on the game server, given what the job needs) signs in and reaches the city. */
	void toCity(String... rewards) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		player = game.player(cId);
		// every guide step done: the city neither plays the intro nor leads through the guide
		game.setProperty(cId, "Guide", String.join(",", Collections.nCopies(20, "99")));
		game.setProperty(cId, "Lv", 5);
		for (int[] stage : stages) {
			ExpeditionOps.stages(player).put(stage[0], new int[] {stage[1], stage[2]});
		}
		RecruitOps.recruits(player).putAll(recruits);
		for (String reward : rewards) {
			game.give(cId, reward);
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		// every ask of the login has its answer (the recruit list, which the altar's form would take on arrival)
		GameStart.runFrames(() -> IntFlags.values[5] != -1 && settled(), 60000);
		frames(30);
	}

	/** No request of the game's is out and no reply waits to be read: the dim a request raises is down. */
	static boolean settled() {
		return GlobalServices.gameApi.packetTree.root == null
				&& GlobalServices.gameApi.packetList.head.left == GlobalServices.gameApi.packetList.head;
	}

	/** A real tap (LoginStandIns.tap) once the game has settled, as a player waits for the dim to go. */
	static void tap(DisplayObject widget) {
		GameStart.runFrames(RecruitJobsTest::settled, 60000);
		LoginStandIns.tap(widget);
	}

	/** The first loaded and visible object under node that has the name (or, for a city building, the tag name). */
	static DisplayObject widget(DisplayObject node, String name) {
		if (!node.isLoadedAndVisible()) {
			return null;
		}
		if (name.equals(node.name) || name.equals(node.tagName)) {
			return node;
		}
		for (DisplayNode child = node.childList == null ? null : node.childList.firstNode(); child != null; child = child.left.self()) {
			DisplayObject found = widget(child.payload, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The city building with the tag, then its form once shown. */
	static DialogView open(String building, String form) {
		tapBuilding(building);
		GameStart.runFrames(() -> SceneSwitcher.findActive(form) != null, 60000);
		return SceneSwitcher.findActive(form);
	}

	/** The altar, once its recruit panels are up. */
	static LotteryScreen openAltar() {
		LotteryScreen altar = (LotteryScreen) open("10008", "lottery_main_form");
		GameStart.runFrames(() -> altar.initialized, 30000);
		frames(5);
		return altar;
	}

	/** A drawn hero's name and stars (title) end just above its figure (card), centred on it. */
	static void titleOnItsCard(DisplayObject title, DisplayObject card) {
		GameStart.runFrames(() -> title.y == 0, 10000); // its move to its panel's top done
		frames(2);
		float bottom = title.screenY - title.pivotY + title.height, top = card.screenY - card.pivotY;
		float middle = title.screenX - title.pivotX + title.width / 2, cardMiddle = card.screenX - card.pivotX + card.width / 2;
		assertTrue(title.name + " to " + bottom + " at " + middle + ", " + card.name + " from " + top + " at " + cardMiddle,
				bottom <= top && bottom >= top - 20 && middle == cardMiddle);
	}

	/** The recruits the game server serves: 1 by recruit token (item 3006), 2 by gold. */
	void serveRecruits() throws Exception {
		game.setVersioned("RecruitHero", new JSONArray().put(new JSONObject("{\"Id\":1,\"Pic\":\"recruit_1\",\"ExpendType\":1,"
				+ "\"ExpendId\":3006,\"Price\":1,\"TenPrice\":9,\"FreeInterval\":0,\"BeginTime\":\"\",\"EndTime\":\"\","
				+ "\"HitStar5\":[10],\"Heros\":[\"1001\",\"1002\",\"1003\"]}")).put(new JSONObject("{\"Id\":2,\"Pic\":\"recruit_2\","
				+ "\"ExpendType\":2,\"ExpendId\":0,\"Price\":100,\"TenPrice\":900,\"FreeInterval\":24,\"BeginTime\":\"\",\"EndTime\":\"\","
				+ "\"HitStar5\":[10],\"Heros\":[\"1001\",\"1002\",\"1003\"]}")));
	}

	/**
	 * One recruit with a token: the drawn hero is shown, its name and stars above its figure, and joins the player's
	 * heroes; the token is spent. Again recruits once more.
	 */
	@Test
	public void recruitOnceWithAToken() throws Exception {
		serveRecruits();
		toCity("Item:3006:3");
		LotteryScreen altar = openAltar();
		assertEquals("3", altar.lotteryTokenCount.text);
		tap(widget(altar, "lottery_hero_btn"));
		GameStart.runFrames(() -> altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		assertEquals(2, player.heroes.size());
		assertEquals(name(player.heroes.get(1)[1]), altar.titleNameNormal.text + altar.titleNameSuper.text);
		assertTrue(altar.normalPanel.isLoadedAndVisible());
		assertEquals("2", altar.lotteryTokenCount.text);
		assertEquals(2, (int) player.items.get(3006));
		GameStart.runFrames(() -> altar.lotoneAgainPanel.isLoadedAndVisible(), 30000);
		if (altar.titleNameSuper.text.isEmpty()) {
			titleOnItsCard(altar.heroTitleNormal, altar.heroSpriteNormal);
			HeroJobsTest.drawnInside(altar.heroTitleNormal, altar.lotteryHstarNormal);
		} else {
			titleOnItsCard(altar.heroTitleSuper, altar.heroSpriteSuper);
			HeroJobsTest.drawnInside(altar.heroTitleSuper, altar.lotteryHstarSuper);
		}
		tap(altar.againOneBtn);
		GameStart.runFrames(() -> player.heroes.size() == 3 && "1".equals(altar.lotteryTokenCount.text), 30000);
		assertEquals(1, (int) player.items.get(3006));
	}

	/**
	 * Ten recruits at once: the ten drawn heroes are shown card by card, each name and stars above its card and clear of
	 * the close button, and join the player's heroes.
	 */
	@Test
	public void recruitTenWithTokens() throws Exception {
		serveRecruits();
		toCity("Item:3006:9");
		LotteryScreen altar = openAltar();
		tap(widget(altar, "lottory_hero_ten_btn"));
		GameStart.runFrames(() -> altar.tenAgainPanel.isLoadedAndVisible(), 60000);
		assertEquals(11, player.heroes.size());
		List<String> drawn = new ArrayList<>(), shown = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			drawn.add(name(player.heroes.get(i + 1)[1]));
			shown.add(altar.titleNames[i].text);
		}
		Collections.sort(drawn);
		Collections.sort(shown);
		assertEquals(drawn, shown);
		DisplayObject close = widget(altar, "lottery_closebtn");
		for (int i = 0; i < 10; i++) {
			titleOnItsCard(altar.heroTitles[i], altar.heroSprites[i]);
			HeroJobsTest.drawnInside(altar.heroTitles[i], altar.heroStars[i]); // its stars in its card's column
			float left = altar.heroTitles[i].screenX - altar.heroTitles[i].pivotX, top = altar.heroTitles[i].screenY - altar.heroTitles[i].pivotY;
			assertTrue(i + " under the close button", left + altar.heroTitles[i].width <= Math.min(close.hitX0, close.hitX1)
					|| top >= Math.max(close.hitY0, close.hitY1));
		}
		assertEquals("0", altar.lotteryTokenCount.text);
		assertEquals(null, player.items.get(3006));
	}

	/**
	 * One recruit with gold, its button below the recruit list's view until the list is dragged up: the gold is spent. The
	 * server kept 7 draws and the free draw an hour off: the altar shows 3 draws left to the five-star hero, then 2.
	 */
	@Test
	public void recruitOnceWithGold() throws Exception {
		serveRecruits();
		recruits.put(2, new long[] {7, System.currentTimeMillis() / 1000 + 3600});
		toCity("Property:Gold:150");
		LotteryScreen altar = openAltar();
		// the gold draw's panel, the list's second, stands on the screen under the token one
		GameStart.runFrames(RecruitJobsTest::settled, 60000);
		PlayerJobsTest.standingStill(altar.glotteryBtn);
		assertEquals("3", altar.glotteryTimes.text);
		GameStart.runFrames(() -> altar.freeTimeLabel.text.startsWith("00:59:"), 30000);
		tap(altar.glotteryBtn);
		GameStart.runFrames(() -> altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		assertEquals(2, player.heroes.size());
		assertEquals(50, player.number("Gold"));
		assertEquals("2", altar.glotteryTimes.text);
		assertEquals(8, RecruitOps.recruits(player).get(2)[0]);
	}

	/** A new player's gold draw is free (with no gold): it restarts the 24 hours to the next; Again is refused. */
	@Test
	public void theFreeGoldDraw() throws Exception {
		serveRecruits();
		toCity();
		LotteryScreen altar = openAltar();
		GameStart.runFrames(() -> "本次免费招募".equals(altar.glotteryBtnLabel.text), 30000);
		PlayerJobsTest.standingStill(altar.glotteryBtn);
		tap(altar.glotteryBtn);
		GameStart.runFrames(() -> altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		assertEquals(2, player.heroes.size());
		assertEquals(0, player.number("Gold"));
		assertEquals(System.currentTimeMillis() / 1000 + 86400, RecruitOps.recruits(player).get(2)[1], 60);
		assertEquals("招募1次(水晶 100)", altar.glotteryBtnLabel.text);
		GameStart.runFrames(() -> altar.freeTimeLabel.text.startsWith("23:59:") && altar.lotoneAgainPanel.isLoadedAndVisible(), 30000);
		tap(altar.againOneBtn);
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.messageLayer != null, 30000);
		assertEquals("水晶不足！", GameLoginTest.shownMessage());
		assertEquals(2, player.heroes.size());
	}

	/** The altar on the game server's own recruit file: the gold recruit (2) is offered at its price. */
	@Test
	public void altarOnTheServersOwnRecruits() throws Exception {
		toCity();
		LotteryScreen altar = openAltar();
		assertTrue(altar.glotteryBtn.isLoadedAndVisible());
		assertEquals("招募1次(水晶 100)", altar.glotteryBtnLabel.text);
	}

	/**
	 * The altar tapped while the recruit file (which each login fetches again) is on its way: the file arrives before the
	 * form is built, and the panels are set up once, when both are there.
	 */
	@Test
	public void altarOpenedAsTheRecruitFileArrives() throws Exception {
		toCity();
		LotteryScreen altar;
		GlobalServices.gameApi.requestServerVersion("RecruitHero", false);
		GameStart.runFrames(() -> GlobalServices.gameApi.packetList.iterator().hasNext(), 30000);
		synchronized (game) { // the file's fetch waits on the game server until the form stands, unbuilt
			altar = (LotteryScreen) open("10008", "lottery_main_form");
			assertEquals(null, altar.heroListPanel);
		}
		// the file is in before the form's next frame
		long until = System.currentTimeMillis() + 10000;
		while (GlobalServices.gameApi.pendingTask.status == 0 && System.currentTimeMillis() < until) {
			Thread.sleep(10);
		}
		GameStart.runFrames(() -> altar.initialized && settled(), 30000);
		frames(5);
		assertEquals(1, altar.heroListPanel.childList.size());
		assertTrue(altar.glotteryBtn.isLoadedAndVisible());
	}

	/**
	 * The altar tapped while the fragment list (which each login asks, HeroFragment/GetAll) is on its way: the list
	 * arrives before the form is built, which then stands with its fragments button.
	 */
	@Test
	public void altarOpenedAsTheFragmentListArrives() throws Exception {
		toCity("HeroFragment:4001:5");
		LotteryScreen altar;
		synchronized (game) { // the list waits on the game server until the form stands, unbuilt
			GlobalServices.gameApi.requestHeroFagments();
			altar = (LotteryScreen) open("10008", "lottery_main_form");
			assertEquals(null, altar.heroFragPanel);
		}
		// the list is in before the form's next frame
		long until = System.currentTimeMillis() + 10000;
		while (!GlobalServices.gameApi.packetList.iterator().hasNext() && System.currentTimeMillis() < until) {
			Thread.sleep(10);
		}
		GameStart.runFrames(() -> altar.initialized && settled(), 30000);
		frames(5);
		assertEquals(5, GlobalServices.configLoader.heroFragments.get(4001));
		assertTrue(widget(altar, "herosoul_synthesis_btn") != null);
	}

	/** The limited recruit (3), its window holding the server's date: its panel below the list's view, ten draws for gold, then the free one. */
	@Test
	public void recruitFromTheLimitedRecruit() throws Exception {
		toCity("Property:Gold:1600");
		LotteryScreen altar = openAltar();
		GameStart.runFrames(() -> altar.llotteryTenBtn != null, 30000);
		assertEquals("招募10次(水晶1350)", altar.llotteryTenBtnLabel.text);
		assertEquals("10", altar.limitTimes.text);
		DisplayObject list = altar.listScroll;
		drag(480, list.hitY1 - 20, 480, list.hitY0 + 20);
		PlayerJobsTest.standingStill(altar.llotteryTenBtn);
		assertTrue(altar.limitLookAtBtn.isLoadedAndVisible() && altar.llotteryBtn.isLoadedAndVisible());
		tap(altar.llotteryTenBtn);
		GameStart.runFrames(() -> altar.tenAgainPanel.isLoadedAndVisible(), 60000);
		assertEquals(11, player.heroes.size());
		assertEquals(player.heroes.subList(1, 11).stream().map(hero -> name(hero[1])).sorted().toList(),
				Arrays.stream(altar.titleNames).map(title -> title.text).sorted().toList());
		assertEquals(250, player.number("Gold"));
		// the tenth draw completes HitStar5's 10: the recruit's highest-star hero (1003, Star 40)
		assertEquals(1003, player.heroes.get(10)[1]);
		assertEquals("10", altar.limitTimes.text);
		tap(altar.lotterySureBtn);
		PlayerJobsTest.standingStill(altar.llotteryBtn);
		// the single draw is free: nothing spent, one draw fewer to the next
		assertEquals("本次免费招募", altar.llotteryBtnLabel.text);
		tap(altar.llotteryBtn);
		GameStart.runFrames(() -> altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		assertEquals(name(player.heroes.get(11)[1]), altar.titleNameNormal.text + altar.titleNameSuper.text);
		assertEquals(250, player.number("Gold"));
		assertEquals("250", altar.lotteryGoldCount.text);
		assertEquals("9", altar.limitTimes.text);
	}

	/** Without a token the altar says so, and nothing is drawn. */
	@Test
	public void recruitWithoutATokenIsRefused() throws Exception {
		serveRecruits();
		toCity();
		LotteryScreen altar = openAltar();
		tap(widget(altar, "lottery_hero_btn"));
		frames(10);
		assertEquals("招募令不足！", GameLoginTest.shownMessage());
		assertEquals(1, player.heroes.size());
		assertFalse(altar.normalPanel.isLoadedAndVisible());
	}

	/** Hero fragments join into their hero: the fragment list (one cell a hero) shows the fragments left, the new hero is shown. */
	@Test
	public void joinAHeroFromItsFragments() throws Exception {
		serveRecruits();
		toCity("HeroFragment:4001:12", "HeroFragment:4002:15");
		LotteryScreen altar = openAltar();
		tap(widget(altar, "herosoul_synthesis_btn"));
		GameStart.runFrames(() -> altar.heroPanelMap.get(4002) != null && widget(altar.heroPanelMap.get(4002), "assemble_btn") != null, 30000);
		frames(5);
		TextLabel count = (TextLabel) widget(altar.heroPanelMap.get(4002), "exchange_num");
		assertEquals("15/10", count.text);
		tap(widget(altar.heroPanelMap.get(4002), "assemble_btn"));
		GameStart.runFrames(() -> altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		assertEquals(name(1002), altar.titleNameNormal.text + altar.titleNameSuper.text);
		assertEquals("<C14>5<CE>/10", count.text);
		assertTrue(widget(altar.heroPanelMap.get(4002), "seek_get_btn") != null);
		assertEquals(1002, player.heroes.get(1)[1]);
		assertEquals(5, (int) player.heroFragments.get(4002));
		assertEquals(12, (int) player.heroFragments.get(4001));
		// the fade the heroes' fetch (Hero/GetAll) raised is down once answered: it would take every tap
		GameStart.runFrames(() -> GlobalServices.gameApi.packetTree.root == null, 30000);
		frames(3);
		assertFalse(GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible());
	}

	/** Get on a fragment short of its join shows where it drops, over the dim: Close closes it (the list takes taps again), Go opens the stage. */
	@Test
	public void fragmentDropsGoToTheStage() throws Exception {
		// level 5's award taken: no level-up form opens over the stage map
		toCity("HeroFragment:4001:5", "Property:LvUpAward:5");
		LotteryScreen altar = openAltar();
		tap(widget(altar, "herosoul_synthesis_btn"));
		GameStart.runFrames(() -> altar.heroPanelMap.get(4001) != null && widget(altar.heroPanelMap.get(4001), "seek_get_btn") != null, 30000);
		// the fragment's icon shows its hero's (1001) tips: its bond (EquipmentCombo), then its fetters (HeroCombo 1-3), a
		// row each; a tap outside closes them
		tap(altar.fragmentIconMap.get(4001));
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.itemTipsLayer != null, 30000);
		DisplayObject info = overlay.itemTipsLayer.findByName("item_info", -2, 0, 0);
		DisplayObject bonds = ExpeditionJobsTest.find(info, w -> w.parent == info && w.findByName("Label_33", -2, 0, 0) instanceof TextLabel title
				&& "英雄羁绊".equals(title.text));
		List<String> rows = new ArrayList<>();
		for (DisplayNode child = bonds.childList.firstNode(); child != null; child = child.left.self()) {
			if (child.payload instanceof TextLabel) {
				rows.add(((TextLabel) child.payload).text);
			}
		}
		assertEquals(List.of("【Combo 1】Combo 1", "【Combo 1】Combo 1", "【Combo 2】Combo 2", "【Combo 3】Combo 3"), rows);
		LoginStandIns.tapAt(ExpeditionJobsTest.find(overlay.itemTipsLayer, w -> w.tagName.equals("closslayer")), 0.05f, 0.05f);
		GameStart.runFrames(() -> overlay.itemTipsLayer == null, 30000);
		tap(widget(altar.heroPanelMap.get(4001), "seek_get_btn"));
		assertTrue(altar.getPlacePanel.isLoadedAndVisible());
		tap(altar.placeCloseBtn);
		assertFalse(altar.getPlacePanel.isLoadedAndVisible());
		tap(widget(altar.heroPanelMap.get(4001), "seek_get_btn"));
		// stage 101, where HeroFragmentDrop.json drops 4001
		tap(widget(altar.placeItemScroll, "goto_btn"));
		GameStart.runFrames(() -> SceneSwitcher.findActive("start_fight_form") != null, 60000);
		assertEquals(10, GameStart.sceneType());
	}

	/**
	 * A gift to a favourite hero (a hero of quality 40 and above the player holds): its favour rises, the gift is gone.
	 * The two heroes stand one under another, the two gifts side by side, the locked levels one under another (the
	 * unlocked level leaves no gap); the second hero's row shows that hero. The hero's name and favour level stand
	 * clear of the stats rows and the favour table (native graphics: labels of their text's size).
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void donateAGiftToAFavouriteHero() throws Exception {
		toCity("Hero:1003:1", "Hero:1004:1", "Gift:13001:2", "Gift:13002:1");
		FavoriteHeroPanel form = (FavoriteHeroPanel) open("10004", "greatsoldier_form");
		GameStart.runFrames(() -> form.flavorLabel != null && form.giftCells.get(13002) != null, 30000);
		frames(10);
		ItemSlot gift = form.giftCells.get(13001), other = form.giftCells.get(13002);
		PlayerJobsTest.standingStill(other);
		PlayerJobsTest.rowUnder(form.heroPanels.get(1003), form.heroPanels.get(1004));
		PlayerJobsTest.rowUnder(form.levelPanels.get(0), form.levelPanels.get(1));
		PlayerJobsTest.rowUnder(form.levelPanels.get(1), form.levelPanels.get(2));
		assertTrue(gift.x + " " + other.x, other.x >= gift.x + gift.getWidth());
		assertEquals(name(1003), form.nameLabel.text.replaceAll("<C\\d*>|<CE>", ""));
		assertTrue(form.flavorLabel.text, form.flavorLabel.text.endsWith("Lv0"));
		for (DisplayObject row : new DisplayObject[] {form.hpLabel, form.hpValueLabel, form.atkLabel, form.atkValueLabel, form.defLabel,
				form.defValueLabel, form.mdefLabel, form.mdefValueLabel, form.levelPanels.get(0), form.levelPanels.get(1), form.levelPanels.get(2)}) {
			HeroJobsTest.apart(form.nameLabel, row);
			HeroJobsTest.apart(form.flavorLabel, row);
		}
		assertEquals("selectgift_13001_1003_2", gift.tagName);
		tap(gift);
		GameStart.runFrames(() -> form.flavorLabel.text.endsWith("Lv1"), 30000);
		assertEquals("0/20", form.expNumLabel.text);
		assertEquals(1, form.giftCells.get(13001).parseLevel());
		assertEquals(List.of(1003, 1, 0), List.of(player.favorites.get(0)[0], player.favorites.get(0)[1], player.favorites.get(0)[2]));
		assertEquals(1, (int) player.gifts.get(13001));
		frames(3);
		assertEquals(0, form.levelPanels.get(1).y, 0);
		PlayerJobsTest.rowUnder(form.levelPanels.get(1), form.levelPanels.get(2));
		tap(form.heroToggles.get(1004));
		assertEquals(name(1004), form.nameLabel.text.replaceAll("<C\\d*>|<CE>", ""));
	}

	/**
	 * The horoscope: the next star opens when the stages' stars cover its cost, which is then spent. The stars are
	 * those the game server holds for the stages won (1 + 3), not the elite stages that stage 102 opens.
	 */
	@Test
	public void openAStar() throws Exception {
		stages = new int[][] {{101, 1, 0}, {102, 3, 0}};
		toCity();
		HoroscopeScene form = openHoroscope();
		assertEquals(1, GlobalServices.configLoader.cellPool.get(1101).x);
		assertEquals(4, ExpeditionOps.stages(player).values().stream().mapToInt(won -> won[0]).sum());
		assertEquals("4", form.haveNumLabel.text);
		// the wheel's numbers shown on the wheel
		int shown = 0;
		for (int i = 1; i <= 12; i++) {
			DisplayObject number = form.wheel.findByName("show_img_" + i, -2, 0, 0);
			if (number.isLoadedAndVisible()) {
				HeroJobsTest.drawnInside(form.wheel, number);
				shown++;
			}
		}
		assertTrue(shown > 0);
		ImageButton star = (ImageButton) form.starList.getItem(0);
		assertEquals("starChk_1", star.tagName);
		tap(star);
		GameStart.runFrames(() -> form.haveNumLabel.text.equals("3"), 30000);
		// a star brings stats, no rewards: no empty reward list comes up
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		assertFalse(overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible());
		assertTrue(star.toggled);
		assertEquals(1, player.number("StarLv"));
		assertEquals("starChk_2_1", ((ImageButton) form.starList.getItem(1)).tagName);
	}

	/** Without stars from the stages the horoscope says so, and nothing is opened. */
	@Test
	public void openAStarWithoutStarsIsRefused() throws Exception {
		toCity();
		HoroscopeScene form = openHoroscope();
		tap(form.starList.getItem(0));
		frames(10);
		assertEquals("副本星星不足", GameLoginTest.shownMessage());
		assertFalse(form.starList.getItem(0).toggled);
		assertEquals(0, player.number("StarLv"));
	}

	static HoroscopeScene openHoroscope() {
		HoroscopeScene form = (HoroscopeScene) open("10009", "horoscrope_form");
		GameStart.runFrames(() -> form.haveNumLabel != null && form.starList.getItem(0) != null, 30000);
		frames(10);
		return form;
	}

	static String name(int heroId) {
		return GlobalServices.configLoader.localize(GlobalServices.configLoader.characterMap.get(heroId).name);
	}
}
