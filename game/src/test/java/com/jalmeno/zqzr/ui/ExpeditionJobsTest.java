package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.game.ExpeditionOps;
import stubs.game.GameServer;
import org.robolectric.RobolectricTestRunner;

/** The expedition from the city: chapter map, stage, battle, result, sweep, star boxes, elite stages, level-up. */
@RunWith(RobolectricTestRunner.class)
public class ExpeditionJobsTest extends LoginStandIns {
	int cId;
	/** The lead hero's level on the game server. */
	int leadLevel = 1;
	/** The player's AP on the game server. */
	int ap = 100;
	/** The player's level (its level award taken) and exp on the game server. */
	int lv = 1;
	int exp = 0;
	/** Rewards the game server gives the player before the login. */
	String[] given = {};

	/** A returning player (made on the game server, the stages cleared already won at tier 1 once) signs in and reaches the city. */
	void toCity(String name, int... cleared) throws Exception {
		String uid = String.valueOf(tz.addAccount(name, "secret").getInt("id"));
		game.addSession(uid, "earlier");
		cId = game.addPlayer(uid, "Ash", 1, 1001);
		game.player(cId).heroes.get(0)[2] = leadLevel;
		game.setProperty(cId, "AP", ap);
		game.setProperty(cId, "Lv", lv);
		game.setProperty(cId, "Exp", exp);
		// every guide step done (the guide leads no stage of these tests) and the level's award taken
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		game.setProperty(cId, "LvUpAward", lv);
		// the liveness boxes 1..5 taken, so the city's badge check reads no box the shipped table lacks
		game.setProperty(cId, "LivenessAwardState", 62);
		for (String reward : given) {
			game.give(cId, reward);
		}
		for (int stage : cleared) {
			ExpeditionOps.stages(game.player(cId)).put(stage, new int[] {1, 1});
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn(name, "secret");
		GameLoginTest.toCity();
		// the login's replies in, as a player sees the city settle
		ArenaRobJobsTest.settle();
	}

	/** The first loaded and visible display object under node that matches. */
	static DisplayObject find(DisplayObject node, Predicate<DisplayObject> match) {
		if (!node.isLoadedAndVisible()) {
			return null;
		}
		if (match.test(node)) {
			return node;
		}
		if (node.childList != null) {
			for (DisplayNode child = node.childList.firstNode(); child != null; child = child.left.self()) {
				DisplayObject found = find(child.payload, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A tap at the widget's drawn centre, the middle of its four hit corners (a SpriteImage orders its corners
	 * otherwise than LoginStandIns.tap reads them), once the widget stands still (a map still scrolling moves it) and
	 * 400 ms on (a release within 300 ms of the last one, far from it, is no tap).
	 */
	static void press(DisplayObject widget) {
		long start = System.currentTimeMillis();
		float[] last = {Float.NaN, Float.NaN};
		int[] still = {0};
		GameStart.runFrames(() -> {
			still[0] = widget.hitX0 == last[0] && widget.hitY0 == last[1] ? still[0] + 1 : 0;
			last[0] = widget.hitX0;
			last[1] = widget.hitY0;
			return widget.isLoadedAndVisible() && still[0] > 10 && System.currentTimeMillis() - start > 400;
		}, 60000);
		float x = (widget.hitX0 + widget.hitX1 + widget.hitX2 + widget.hitX3) / 4;
		float y = (widget.hitY0 + widget.hitY1 + widget.hitY2 + widget.hitY3) / 4;
		touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(android.view.MotionEvent.ACTION_UP, x, y);
		frames(3);
		// taken once the frames have read the release: the game times the next one from that frame
		lastTap = System.currentTimeMillis();
	}

	/** The widget once it is drawn (its tap area laid out). */
	static DisplayObject shown(java.util.function.Supplier<DisplayObject> widget) {
		GameStart.runFrames(() -> widget.get() != null && widget.get().isLoadedAndVisible()
				&& Math.max(Math.max(widget.get().hitX0, widget.get().hitX1), Math.max(widget.get().hitX2, widget.get().hitX3)) > widget.get().hitX0 + 1, 60000);
		return widget.get();
	}

	/**
	 * The shown children of a list's container (at least count of them), a few frames on (the layout done as they
	 * are drawn): each laid out under the one before (or, across, right of it).
	 */
	static java.util.List<DisplayObject> stacked(DisplayObject container, int count, boolean across) {
		java.util.List<DisplayObject> rows = new java.util.ArrayList<>();
		GameStart.runFrames(() -> {
			rows.clear();
			for (DisplayNode child = container.childList.firstNode(); child != null; child = child.left.self()) {
				if (child.payload.isLoadedAndVisible()) {
					rows.add(child.payload);
				}
			}
			return rows.size() >= count;
		}, 30000);
		frames(5);
		for (int i = 1; i < rows.size(); i++) {
			DisplayObject upper = rows.get(i - 1), lower = rows.get(i);
			if (across) {
				assertTrue(upper.x + " " + lower.x, lower.x >= upper.x + upper.getWidth());
			} else {
				PlayerJobsTest.rowUnder(upper, lower);
			}
		}
		return rows;
	}

	static DisplayObject scene() {
		return GlobalServices.sceneManager.currentScene;
	}

	/** From the city: the expedition building opens the chapter map. */
	void toChapterMap() {
		press(shown(() -> find(scene(), w -> w.tagName.equals("10000"))));
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		ArenaRobJobsTest.settle();
	}

	/** A dialog of the switcher (selection_level_form, start_fight_form, ...) once it is open and shown, its requests answered. */
	static DialogView dialog(String name) {
		GameStart.runFrames(() -> SceneSwitcher.findActive(name) != null && SceneSwitcher.findActive(name).isLoadedAndVisible(), 60000);
		ArenaRobJobsTest.settle();
		return SceneSwitcher.findActive(name);
	}

	/** From the chapter map: chapter 1, then stage level's detail. */
	static MopupStageForm toStage(int level) {
		press(shown(() -> find(scene(), w -> w.name.equals("1") && w.tagName.equals("10002"))));
		LevelSelectForm levels = (LevelSelectForm) dialog("selection_level_form");
		GameStart.runFrames(() -> levels.levelButtons.get(level) != null, 60000);
		press(levels.levelButtons.get(level).levelBtn);
		return stageForm();
	}

	/** The stage detail once its UI file is laid out (its labels set, its fight button shown). */
	static MopupStageForm stageForm() {
		MopupStageForm stage = (MopupStageForm) dialog("start_fight_form");
		GameStart.runFrames(() -> stage.fightBtn1 != null && stage.fightBtn1.isLoadedAndVisible(), 60000);
		return stage;
	}

	/** Taps fight on the open stage detail and waits for the battle's result panel to finish counting (state 6). */
	static BattleResultScene fight(DisplayObject button) {
		press(button);
		GameStart.runFrames(() -> scene() instanceof BattleScene && ((BattleScene) scene()).flopPanel != null
				&& ((BattleScene) scene()).flopPanel.state == 6, 120000);
		frames(10);
		return ((BattleScene) scene()).flopPanel;
	}

	static String atlas(DisplayObject panel, String name) {
		return ((BitmapText) panel.findByName(name, -2, 0, 0)).text;
	}

	/**
	 * Stage 101 won: the battle plays its record to the end, the result shows the stage's coin, soul and the exp,
	 * and the result's return (the back-to command "Instance:1") reopens chapter 1 with the stage's star; the stage
	 * then shows the fights left and the game the AP that the game server holds.
	 */
	@Test
	public void winStage() throws Exception {
		ap = 63;
		toCity("player1");
		toChapterMap();
		MopupStageForm stage = toStage(1);
		assertEquals("1", ((LevelSelectForm) SceneSwitcher.findActive("selection_level_form")).levelButtons.get(1).starsGroup.text);
		BattleResultScene result = fight(stage.fightBtn1);
		assertEquals(1, GlobalServices.featureGate.pendingTips.isWin);
		assertEquals("Level 1", result.titleText.text);
		assertEquals("100", atlas(result, "Money_Num"));
		assertEquals("1", atlas(result, "Soul_Num"));
		assertEquals("50", atlas(result, "Exp_Num"));
		GameServer.Player player = game.player(cId);
		assertEquals(100, player.number("Coin"));
		assertEquals(1, player.number("HeroSoul"));
		assertEquals(50, player.number("Exp"));
		assertEquals(58, player.number("AP"));
		assertEquals(1, ExpeditionOps.stages(player).get(101)[0]);
		// the result's full-screen mask (tag 1003) ends the battle
		press(((BattleScene) scene()).endMask);
		LevelSelectForm levels = (LevelSelectForm) dialog("selection_level_form");
		GameStart.runFrames(() -> levels.levelButtons.get(1) != null, 60000);
		assertEquals(10, GameStart.sceneType());
		assertEquals("0", levels.levelButtons.get(1).starsGroup.text);
		assertEquals(1, GlobalServices.configLoader.cellPool.get(101).x);
		assertEquals(100, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals("", GlobalServices.configLoader.displayName);
		assertEquals(58, GlobalServices.configLoader.activeState.getValue("AP"));
		press(levels.levelButtons.get(1).levelBtn);
		MopupStageForm again = stageForm();
		assertEquals("4/5", again.fightTimesLabel.text);
		assertEquals(1, ExpeditionOps.stages(player).get(101)[1]);
	}

	/**
	 * AP short (2 of the 5 stage 101 takes): its fight offers the AP item (3004) in the use pop-up, drawn on the screen;
	 * OK uses the count picked (2), the game and the server hold the AP it gave, and the fight then starts.
	 */
	@Test
	public void apItemWhenApShort() throws Exception {
		ap = 2;
		given = new String[] {"Item:3004:3"};
		toCity("player1");
		toChapterMap();
		MopupStageForm stage = toStage(1);
		press(stage.fightBtn1);
		assertTrue(((TextLabel) EquipmentJobsTest.popup(5, "item_name")).text.contains("AP Potion"));
		tap(EquipmentJobsTest.popup(5, "add"));
		tap(EquipmentJobsTest.popup(5, "select_ok_btn"));
		GameStart.runFrames(() -> game.player(cId).number("AP") == 122, 30000);
		ArenaRobJobsTest.settle();
		assertEquals(1, (int) game.player(cId).items.get(3004));
		assertEquals(122, GlobalServices.configLoader.activeState.getValue("AP"));
		// the form takes no tap within 2 s of its last
		GameStart.runFrames(() -> Clock.elapsedMillis() > stage.lastClickTime + 2000, 10000);
		press(stage.fightBtn1);
		GameStart.runFrames(() -> scene() instanceof BattleScene, 60000);
		assertEquals(117, game.player(cId).number("AP"));
	}

	/** Stage 102 (two monsters) against the lone lead hero: the battle is lost, the result says so, nothing is credited. */
	@Test
	public void loseStage() throws Exception {
		toCity("player1", 101);
		toChapterMap();
		BattleResultScene result = fight(toStage(2).fightBtn1);
		assertEquals(0, GlobalServices.featureGate.pendingTips.isWin);
		assertFalse(result.findByName("TextWin", -2, 0, 0).isLoadedAndVisible());
		assertTrue(result.loseTip.text.length() > 1);
		GameServer.Player player = game.player(cId);
		assertEquals(0, player.number("Coin"));
		assertEquals(100, player.number("AP"));
		assertNull(ExpeditionOps.stages(player).get(102));
		assertEquals(0, GlobalServices.configLoader.activeState.getValue("Coin"));
	}

	/**
	 * Sweep of cleared stage 101: its remaining 4 fights' coin, soul and award items, listed and credited; the stage then
	 * shows no fights left, and the game the AP, level and exp that the game server holds.
	 */
	@Test
	public void sweepStage() throws Exception {
		ap = 73;
		lv = 2;
		toCity("player1", 101);
		toChapterMap();
		MopupStageForm stage = toStage(1);
		press(stage.fightTenBtn1);
		GameStart.runFrames(() -> GlobalServices.configLoader.activeState.getValue("Coin") == 400, 60000);
		GameServer.Player player = game.player(cId);
		assertEquals(400, player.number("Coin"));
		assertEquals(4, player.number("HeroSoul"));
		assertEquals(4, (int) player.items.get(3001));
		assertEquals(53, player.number("AP"));
		assertEquals(5, ExpeditionOps.stages(player).get(101)[1]);
		assertEquals(4, GlobalServices.configLoader.activeState.getValue("HeroSoul"));
		assertEquals("0/5", stage.fightTimesLabel.text);
		assertEquals(53, GlobalServices.configLoader.activeState.getValue("AP"));
		assertEquals(player.number("Lv"), GlobalServices.configLoader.activeState.getValue("Lv"));
		assertEquals(player.number("Exp"), GlobalServices.configLoader.activeState.getValue("Exp"));
		assertTrue(player.number("Lv") > 1);
		// the list of the rewards, a row each, one under another
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		assertEquals(3, stacked(overlay.tipsLayer.findByName("listlayer_item", -2, 0, 0), 3, false).size());
	}

	/** Chapter 1's first star box (10 stars) opened once stages 101-110 are won: its coin credited, the box shown open. */
	@Test
	public void openStarBox() throws Exception {
		toCity("player1", 101, 102, 103, 104, 105, 106, 107, 108, 109, 110);
		toChapterMap();
		press(shown(() -> find(scene(), w -> w.name.equals("1") && w.tagName.equals("10002"))));
		LevelSelectForm levels = (LevelSelectForm) dialog("selection_level_form");
		GameStart.runFrames(() -> levels.awardBoxClose[0] != null && "awardbox_1".equals(levels.awardBoxClose[0].tagName)
				&& GlobalServices.configLoader.levelTree.get(1) != null, 60000);
		// a box not yet earned shows its rewards; a tap beside the list closes it
		press(levels.awardBoxClose[1]);
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		tapAt(overlay.fadeNode, 0.1f, 0.5f);
		GameStart.runFrames(() -> overlay.tipsLayer == null, 30000);
		press(levels.awardBoxClose[0]);
		GameStart.runFrames(() -> GlobalServices.configLoader.activeState.getValue("Coin") == 100, 60000);
		frames(10);
		assertTrue(levels.awardBoxOpen[0].isLoadedAndVisible());
		assertEquals(1, GlobalServices.configLoader.levelTree.get(1).channels[0]);
		assertEquals(100, game.player(cId).number("Coin"));
	}

	/** A win whose exp crosses level 2 (Player_Exp 100): back on the chapter map the level-up form offers the Lv 2 award, claimed. */
	@Test
	public void levelUpAfterFight() throws Exception {
		exp = 60;
		toCity("player1");
		toChapterMap();
		BattleResultScene result = fight(toStage(1).fightBtn1);
		assertTrue(result.findByName("LVUP", -2, 0, 0).isLoadedAndVisible());
		assertEquals(2, game.player(cId).number("Lv"));
		assertEquals(10, game.player(cId).number("Exp"));
		press(((BattleScene) scene()).endMask);
		LevelUpForm form = (LevelUpForm) dialog("lvup_form");
		GameStart.runFrames(() -> form.uiLayer.findByName("btn_getitem", -2, 0, 0) != null, 60000);
		assertEquals(2, GlobalServices.configLoader.activeState.getValue("Lv"));
		press(form.uiLayer.findByName("btn_getitem", -2, 0, 0));
		GameStart.runFrames(() -> GlobalServices.configLoader.activeState.getValue("LvUpAward") == 2, 60000);
		assertEquals(200, game.player(cId).number("Coin"));
		assertEquals(2, game.player(cId).number("LvUpAward"));
		assertEquals(200, GlobalServices.configLoader.activeState.getValue("Coin"));
	}

	/** From the city: the chapter map's elite tab, chapter 1's elite button, then the elite form's fight button. */
	DisplayObject toEliteFight() {
		toChapterMap();
		return eliteFight();
	}

	/** On the chapter map: its elite tab, chapter 1's elite button, then the elite form's fight button. */
	static DisplayObject eliteFight() {
		CopyMainForm map = (CopyMainForm) scene();
		press(shown(() -> map.modeButtons[1]));
		press(shown(() -> map.eliteButtons.getValue(1)));
		EliteStageForm form = (EliteStageForm) dialog("selection_elite_form");
		return shown(() -> find(form, w -> w.name.equals("elite_btn")));
	}

	/**
	 * Stage 102 won by a level-20 lead at the top level (Lv 5, Player_Exp's last row, Exp 60): the result shows no exp,
	 * and the game and the server hold Exp 0; the win opens elite 1101 (the elite tab shows with chapter 2's elite 1201,
	 * open as stage 201 is won). Elite 1101 then: the elite tab, chapter 1's elite button, the elite form's fight; the battle plays to its
	 * win, the result shows the elite's coin and soul, and its return reopens the chapter map in elite mode, which
	 * follows a drag; the game server holds the elite won, the fight counted and the award credited.
	 */
	@Test
	public void eliteStage() throws Exception {
		leadLevel = 20;
		lv = 5;
		exp = 60;
		toCity("player1", 101, 201);
		toChapterMap();
		BattleResultScene opening = fight(toStage(2).fightBtn1);
		assertEquals("0", atlas(opening, "Exp_Num"));
		assertEquals(0, game.player(cId).number("Exp"));
		assertEquals(5, game.player(cId).number("Lv"));
		// the elite guide (step 12) done, the return opens the chapter's levels ("Instance:1"), whose return closes them
		press(((BattleScene) scene()).endMask);
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		press(((LevelSelectForm) dialog("selection_level_form")).closeButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("selection_level_form") == null, 60000);
		ArenaRobJobsTest.settle();
		assertEquals(0, GlobalServices.configLoader.activeState.getValue("Exp"));
		assertTrue(((CopyMainForm) scene()).modeButtons[1].isLoadedAndVisible());
		BattleResultScene result = fight(eliteFight());
		assertEquals(1, GlobalServices.featureGate.pendingTips.isWin);
		assertEquals("Chapter 1", result.titleText.text);
		assertEquals("200", atlas(result, "Money_Num"));
		assertEquals("2", atlas(result, "Soul_Num"));
		GameServer.Player player = game.player(cId);
		assertEquals(1, ExpeditionOps.stages(player).get(1101)[1]);
		assertEquals(1, player.number("EliteInstanceTimes"));
		assertEquals(80, player.number("AP"));
		assertEquals(300, player.number("Coin"));
		assertEquals(1, (int) player.heroFragments.get(4001));
		// the result's 返回 (it retried a stage from pendingTips.chapterNo, an elite's id, and crashed) back as the end mask
		press(((BattleScene) scene()).nextButton);
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		frames(20);
		CopyMainForm back = (CopyMainForm) scene();
		GameStart.runFrames(() -> back.modeSelected[1] != null && back.modeSelected[1].isLoadedAndVisible(), 60000);
		assertTrue(back.eliteButtons.getValue(1).isLoadedAndVisible());
		assertEquals(300, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(1, GlobalServices.configLoader.heroFragments.get(4001));
		assertEquals(80, GlobalServices.configLoader.activeState.getValue("AP"));
		assertEquals(1, GlobalServices.configLoader.activeState.getValue("EliteInstanceTimes"));
		// the chapter map (1704 wide, scroll flag 2; chapter 1 not all won, shown at its left end) follows a drag left
		assertEquals(0, back.scrollLayer.scrollX, 1);
		drag(450, 320, 150, 320);
		assertEquals(-300, back.scrollLayer.scrollX, 1);
	}

	/**
	 * Chapter 2's two elites (1201, 1202, both opened by stage 201): their pages stand side by side, 1201's shown first;
	 * the right arrow pages to 1202's, whose fight (Instance/EliteBattle) wins that elite.
	 */
	@Test
	public void eliteStagePages() throws Exception {
		lv = 5;
		toCity("player1", 101, 201);
		toChapterMap();
		CopyMainForm map = (CopyMainForm) scene();
		press(shown(() -> map.modeButtons[1]));
		press(shown(() -> map.eliteButtons.getValue(2)));
		EliteStageForm form = (EliteStageForm) dialog("selection_elite_form");
		DisplayObject strip = form.uiLayer.findByName("layerselect", -2, 0, 0);
		java.util.Map<String, DisplayObject> pages = new java.util.HashMap<>();
		for (DisplayObject page : stacked(strip, 2, true)) {
			pages.put(((TextLabel) page.findByName("level_name", -2, 0, 0)).text, page);
		}
		assertEquals(0, pages.get("Elite 2").x + strip.scrollX, 0);
		press(shown(() -> form.uiLayer.findByName("toright", -2, 0, 0)));
		assertEquals(0, pages.get("Elite 3").x + strip.scrollX, 0);
		fight(pages.get("Elite 3").findByName("elite_btn", -2, 0, 0));
		GameServer.Player player = game.player(cId);
		assertEquals(1, ExpeditionOps.stages(player).get(1202)[1]);
		assertNull(ExpeditionOps.stages(player).get(1201));
	}

	/**
	 * Elite 1101 with the day's fights used (EliteInstanceTimes 3 of EliteLevel_Times_Everyday 3): the form says so,
	 * nothing is sent. Its award's tips show first.
	 */
	@Test
	public void eliteStageTimesUsed() throws Exception {
		lv = 5;
		toCity("player1", 101, 102, 201);
		game.setProperty(cId, "EliteInstanceTimes", 3);
		GlobalServices.configLoader.activeState.putValue("EliteInstanceTimes", 3);
		DisplayObject fight = toEliteFight();
		// the award's hero fragment (4001) shows its hero's tips: stats, skills, bonds and talents one under another
		press(find(SceneSwitcher.findActive("selection_elite_form"), w -> w instanceof ItemSlot));
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.itemTipsLayer != null, 30000);
		assertEquals(4, stacked(overlay.itemTipsLayer.findByName("item_info", -2, 0, 0), 4, false).size());
		tapAt(find(overlay.itemTipsLayer, w -> w.tagName.equals("closslayer")), 0.05f, 0.05f);
		GameStart.runFrames(() -> overlay.itemTipsLayer == null, 30000);
		press(fight);
		assertEquals("精英副本挑战次数已达上限", GameLoginTest.shownMessage());
		frames(30);
		assertEquals(10, GameStart.sceneType());
		assertEquals(100, game.player(cId).number("AP"));
		assertNull(ExpeditionOps.stages(game.player(cId)).get(1101));
	}
}
