package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.game.GameServer;
import org.robolectric.RobolectricTestRunner;

/** The level locks (LvUpAward.json's UnlockModule and UnlockApi): a building shown locked and refused below its level, opened by the level-up. */
@RunWith(RobolectricTestRunner.class)
public class LevelLockJobsTest extends LoginStandIns {

	/**
	 * A level 2 player (its level award taken, 160 of the 200 exp to level 3) sees the raids building (Raiders, level 3)
	 * locked, and its tap refused with the level it needs: the city stays, nothing is sent. Stage 101 won (50 exp) raises
	 * it to level 3; the level-up form names what opened, the raids among them (a plain line shows no arrow, the companion
	 * slots' {arrow} line its arrow and new count), and its claim takes the award; back in the city the building shows no
	 * lock and opens the raids.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void raidsOpenAtTheirLevel() throws Exception {
		GameServer.Player player = toCity(2, 160);
		ButtonGroup raids = ((CityScene) ExpeditionJobsTest.scene()).buildGroups.get(10001);
		assertTrue(raids.badge != null && raids.badge.isLoadedAndVisible());
		tapBuilding("10001");
		ActivityJobsTest.showsMessage("夺宝功能需要3级开放");
		frames(30);
		assertEquals(6, GameStart.sceneType());
		assertEquals(null, GlobalServices.gameApi.packetTree.root);

		// the expedition (the map dragged back to it; the city takes no tap within 700 ms of the last) opens the chapter map
		long refused = System.currentTimeMillis();
		GameStart.runFrames(() -> System.currentTimeMillis() > refused + 800, 10000);
		LevelUpForm form = levelUpAfterAWin();
		assertEquals(3, player.number("Lv"));
		java.util.List<String> opened = new java.util.ArrayList<>();
		for (ObjIterator it = form.funItems.iterator(); it.hasNext();) {
			SpriteLayer line = it.next();
			String text = ((TextLabel) line.findByName("fun_label", -2, 0, 0)).text;
			opened.add(text);
			// the arrow and the second text on the {arrow} line only (the companion slots, 1 to 2)
			assertEquals(text, text.equals("小伙伴栏位1"), line.findByName("fun_arrow", -2, 0, 0).isLoadedAndVisible());
			assertEquals(text, text.equals("小伙伴栏位1"), line.findByName("fun_label2", -2, 0, 0).isLoadedAndVisible());
		}
		assertTrue(opened.toString(), opened.contains("夺宝") && opened.contains("小伙伴栏位1"));
		assertEquals(4, opened.size());
		linesAboveTheRewards(form);
		ExpeditionJobsTest.press(form.uiLayer.findByName("btn_getitem", -2, 0, 0));
		GameStart.runFrames(() -> SceneSwitcher.findActive("lvup_form") == null, 60000);
		assertEquals(3, player.number("LvUpAward"));
		assertEquals(3, GlobalServices.configLoader.activeState.getValue("LvUpAward"));

		// the chapter map's city button (tag 10000) goes back to the city, whose buildings are made anew
		ExpeditionJobsTest.press(ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.tagName.equals("10000"))));
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 60000);
		ArenaRobJobsTest.settle();
		assertEquals(null, ((CityScene) ExpeditionJobsTest.scene()).buildGroups.get(10001).badge);
		ArenaRobJobsTest.openBuilding("10001", 11);
		assertTrue(ExpeditionJobsTest.scene() instanceof RobMainLayer);
	}

	/**
	 * The level-up to 4: its four lines stand one under another between the new level and the rewards (all were drawn at
	 * one point); its claim taken, the new-function layer shows the row's names without the {br} markers on its
	 * background, which holds the cat, the icon, the text and Go (it was drawn off to the lower right), and its Go
	 * button opens the row's GoInterface, the horoscope (Star); it did nothing.
	 */
	@Test
	public void levelUpGoesToWhatOpened() throws Exception {
		GameServer.Player player = toCity(3, 390);
		LevelUpForm form = levelUpAfterAWin();
		assertEquals(4, player.number("Lv"));
		linesAboveTheRewards(form);
		ExpeditionJobsTest.press(form.uiLayer.findByName("btn_getitem", -2, 0, 0));
		GuidePanel panel = (GuidePanel) ExpeditionJobsTest.dialog("guide_form");
		GameStart.runFrames(() -> panel.gotoButton != null, 60000);
		assertEquals("名将 活跃度奖励 竞技场 占星", panel.funText.text);
		backgroundHolds(panel, panel.catPanel, panel.funIcon, panel.funText, panel.gotoButton);
		assertEquals(4, player.number("LvUpAward"));
		ExpeditionJobsTest.press(panel.gotoButton);
		assertTrue(ExpeditionJobsTest.dialog("horoscrope_form") instanceof HoroscopeScene);
	}

	/**
	 * The level-up form's lines: each line's centre (its label 26 px high) below the one above, the last line above the
	 * reward icons, which stand with their names above the claim button.
	 */
	static void linesAboveTheRewards(LevelUpForm form) {
		frames(10);
		float above = form.uiLayer.findByName("now_level", -2, 0, 0).screenY;
		for (ObjIterator it = form.funItems.iterator(); it.hasNext();) {
			float line = it.next().findByName("fun_label", -2, 0, 0).screenY;
			assertTrue(line + " under " + above, line >= above + 26);
			above = line;
		}
		float button = ShopJobsTest.top(form.uiLayer.findByName("btn_getitem", -2, 0, 0));
		DisplayObject rewards = form.uiLayer.findByName("item_layer", -2, 0, 0);
		java.util.List<DisplayObject> shown = new java.util.ArrayList<>();
		for (DisplayNode cell = rewards.childList.firstNode(); cell != null; cell = cell.left.self()) {
			for (DisplayNode each = cell.payload.childList.firstNode(); each != null; each = each.left.self()) {
				shown.add(each.payload);
			}
		}
		// each placed at its first drawing, once its image has loaded (10 frames are not always enough)
		GameStart.runFrames(() -> shown.stream().allMatch(reward -> reward.screenY != 0), 30000);
		for (DisplayObject reward : shown) {
			float top = reward.screenY - reward.pivotY, bottom = top + reward.height;
			assertTrue(top + " to " + bottom + ", last line to " + (above + 13), above + 13 <= top);
			assertTrue(top + " to " + bottom + ", button from " + button, bottom <= button);
		}
	}

	/**
	 * A guide layer's background (guide_bg.png, 600 x 360: a layer's own image or an image under it) drawn on the
	 * screen, each widget's drawn centre on it.
	 */
	static void backgroundHolds(DialogView panel, DisplayObject... widgets) {
		frames(10);
		DisplayObject bg = ExpeditionJobsTest.find(panel.uiLayer, w -> w.width == 600 && (w instanceof SpriteImage || w.richText != null));
		float left = bg.screenX - bg.pivotX, top = bg.screenY - bg.pivotY;
		String at = ", background " + left + "," + top + " to " + (left + 600) + "," + (top + 360);
		assertTrue(at, left >= 0 && top >= 0 && left + 600 <= 960 && top + 360 <= 640);
		for (DisplayObject w : widgets) {
			float x = w.screenX - w.pivotX + w.width / 2, y = w.screenY - w.pivotY + w.height / 2;
			assertTrue(w.name + " at " + x + "," + y + at, x > left && x < left + 600 && y > top && y < top + 360);
		}
	}

	/** A returning player at level lv, its level award taken and exp toward the next, its guide over, in the settled city. */
	GameServer.Player toCity(int lv, int exp) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		GameServer.Player player = game.player(game.addPlayer(uid, "Ash", 1, 1001));
		// every guide step done: the city neither plays the opening story nor leads through the guide
		game.setProperty(player.id, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		game.setProperty(player.id, "Lv", lv);
		game.setProperty(player.id, "LvUpAward", lv);
		game.setProperty(player.id, "Exp", exp);
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		ArenaRobJobsTest.settle();
		return player;
	}

	/** From the city: the expedition (its building), stage 101 won, the battle's end, and the level-up form it opens. */
	static LevelUpForm levelUpAfterAWin() {
		tapBuilding("10000");
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		ArenaRobJobsTest.settle();
		ExpeditionJobsTest.fight(ExpeditionJobsTest.toStage(1).fightBtn1);
		ExpeditionJobsTest.press(((BattleScene) ExpeditionJobsTest.scene()).endMask);
		LevelUpForm form = (LevelUpForm) ExpeditionJobsTest.dialog("lvup_form");
		GameStart.runFrames(() -> form.uiLayer.findByName("btn_getitem", -2, 0, 0) != null, 60000);
		return form;
	}
}
