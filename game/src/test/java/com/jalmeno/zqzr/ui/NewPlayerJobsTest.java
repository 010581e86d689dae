package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ExpeditionOps;
import stubs.game.GameServer;

/** A new player, made through the game's create screen: the guide that leads it, and its own hero. */
@RunWith(RobolectricTestRunner.class)
public class NewPlayerJobsTest extends LoginStandIns {

	/** A new account signs in and makes its lead on the create screen (female: the screen's female box ticked first). */
	GameServer.Player newPlayer(boolean female) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret1").getInt("id"));
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret1");
		if (female) {
			GameStart.runFrames(() -> GameStart.sceneType() == 5 && GlobalServices.sceneManager.currentScene.started, 60000);
			tap(((CreateLeadScene) GlobalServices.sceneManager.currentScene).genderCheckboxes[1]);
		}
		createLead();
		GameLoginTest.toCity();
		return game.player(GlobalServices.gameApi.channelId);
	}

	/** The guide's server state: its comma list of steps. */
	String guide(GameServer.Player player) {
		return String.valueOf(player.properties.getOrDefault("Guide", ""));
	}

	/**
	 * The guide's step point, once its hole is up and its text box shows the step's text (each part of a text in
	 * "|" parts, a tap anywhere showing the next), the frame on the screen beside the hole and each part whole in the
	 * frame's text layer; then a tap in the middle of the hole, on the widget under it.
	 */
	static void guideStep(String point) {
		GuideScene guide = GlobalServices.sceneManager.topLayer;
		String[] parts = GlobalServices.configLoader.playerGuides.get(point).productCode.split("\\|");
		GameStart.runFrames(() -> guide.isShowing() && guide.dialogText != null
				&& guide.dialogText.textNode.text.equals("<C22>" + parts[0] + "<CE>"), 120000);
		frames(3);
		HeroJobsTest.drawnInside(guide.root, guide.bgFrame);
		float left = guide.bgFrame.screenX - guide.bgFrame.pivotX, top = guide.bgFrame.screenY - guide.bgFrame.pivotY;
		assertTrue(point + ": frame " + left + "," + top + " over the hole " + guide.centerX + "," + guide.centerY,
				left + guide.bgFrame.width <= guide.centerX - guide.width4 / 2 || left >= guide.centerX + guide.width4 / 2
				|| top + guide.bgFrame.height <= guide.centerY - guide.height4 / 2 || top >= guide.centerY + guide.height4 / 2);
		HeroJobsTest.drawnInside(guide.dialogText, guide.dialogText.textNode);
		for (int i = 1; i < parts.length; i++) {
			PlayerJobsTest.standingStill(guide.typingTimer);
			tap(guide.typingTimer);
			assertEquals("<C22>" + parts[i] + "<CE>", guide.dialogText.textNode.text);
			frames(3);
			HeroJobsTest.drawnInside(guide.dialogText, guide.dialogText.textNode);
		}
		ArenaRobJobsTest.settle();
		tapHole();
	}

	/** A tap in the middle of the guide's hole. */
	static void tapHole() {
		GuideScene guide = GlobalServices.sceneManager.topLayer;
		float x = guide.centerX * GameState.currentScene.scaleX, y = guide.centerY * GameState.currentScene.scaleY;
		GameStart.runFrames(() -> System.currentTimeMillis() > lastTap + 400, 10000);
		touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(android.view.MotionEvent.ACTION_UP, x, y);
		frames(3);
		lastTap = System.currentTimeMillis();
	}

	/** The battle's unit of the player's own hero (Hero_Name_500). */
	static BattleUnit ownHero(BattleScene battle) {
		for (SlotTriple row : battle.teams[0].rows) {
			for (BattleUnit unit : row.slots) {
				if (unit.nameLabel != null && "Hero_Name_500".equals(unit.state4.boss.name)) {
					return unit;
				}
			}
		}
		return null;
	}

	/** The next battle (another than the scene before) played to its result (the flop panel counted: state 6). */
	static DisplayObject battleResult(DisplayObject before) {
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() != before && ExpeditionJobsTest.scene() instanceof BattleScene
				&& ((BattleScene) ExpeditionJobsTest.scene()).flopPanel != null && ((BattleScene) ExpeditionJobsTest.scene()).flopPanel.state == 6, 120000);
		frames(10);
		return ExpeditionJobsTest.scene();
	}

	/**
	 * A new player's guide, by the player's taps from the first login: the opening, the guide's talk, then each step
	 * the code shows (its text over the hole, the tap on the widget in it), the game server keeping the steps the game
	 * sends (Player/Guide).
	 */
	@Test
	// native graphics: the guide's texts have their pixel size
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void newPlayerWalksThroughTheGuide() throws Exception {
		// the server's recruits: 1 by token, 2 (the altar's single draw, which the guide takes) offered free
		game.setVersioned("RecruitHero", new org.json.JSONArray().put(new org.json.JSONObject("{\"Id\":1,\"Pic\":\"recruit_1\",\"ExpendType\":1,"
				+ "\"ExpendId\":3006,\"Price\":1,\"TenPrice\":9,\"FreeInterval\":0,\"BeginTime\":\"\",\"EndTime\":\"\","
				+ "\"HitStar5\":[1003],\"Heros\":[\"1001\"]}")).put(new org.json.JSONObject("{\"Id\":2,\"Pic\":\"recruit_2\","
				+ "\"ExpendType\":2,\"ExpendId\":0,\"Price\":0,\"TenPrice\":900,\"FreeInterval\":24,\"BeginTime\":\"\",\"EndTime\":\"\","
				+ "\"HitStar5\":[1003],\"Heros\":[\"1003\"]}")));
		GameServer.Player player = newPlayer(false);
		// the opening (scene 12), then the guide's talk over the city
		GameStart.runFrames(() -> SceneSwitcher.findActive("guidetalk_form") != null
				&& ((GuideTalkForm) SceneSwitcher.findActive("guidetalk_form")).currentStep != null, 60000);
		assertEquals("1", guide(player));
		GuideTalkForm talk = (GuideTalkForm) SceneSwitcher.findActive("guidetalk_form");
		PlayerJobsTest.tapLater(talk.background);
		// the player's answer in the talk: its own hero (model 10500) under the player's name
		assertEquals(player.properties.get("Name"), talk.talkTexts[1].text);
		assertEquals(GlobalServices.configLoader.actorPool.get(10500), talk.roleSprites[1].groupName);
		PlayerJobsTest.tapLater(talk.background);
		GameStart.runFrames(() -> "2".equals(guide(player)), 30000);
		// to the first fight: the expedition, chapter 1, its first stage, Fight
		guideStep("2-1");
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		guideStep("2-2");
		ExpeditionJobsTest.dialog("selection_level_form");
		guideStep("2-3");
		ExpeditionJobsTest.stageForm();
		guideStep("2-4");
		// the loading scene before the battle: its tip, bar and mascot on the screen
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() instanceof LoadingScene && ((LoadingScene) ExpeditionJobsTest.scene()).started, 60000);
		LoadingScene loading = (LoadingScene) ExpeditionJobsTest.scene();
		frames(3);
		for (DisplayObject part : new DisplayObject[] {loading.caption, loading.progressBar, loading.panel.findByName("animation", -2, 0, 0)}) {
			HeroJobsTest.drawnInside(loading, part);
		}
		DisplayObject battle = battleResult(null);
		assertEquals(1, ExpeditionOps.stages(player).get(101)[0]);
		// the player's own hero (500, the create screen's) fights under the player's name
		assertEquals(500, player.heroes.get(0)[1]);
		String name = GlobalServices.configLoader.activeState.getString("Name");
		assertEquals(name, player.properties.get("Name"));
		assertEquals(name, ownHero((BattleScene) battle).nameLabel.text);
		// the hole is over the result's fight-again button: stage 101 once more, which takes the player to level 2
		guideStep("2-5");
		battleResult(battle);
		assertEquals(2, ExpeditionOps.stages(player).get(101)[1]);
		ExpeditionJobsTest.press(((BattleScene) ExpeditionJobsTest.scene()).endMask);
		LevelUpForm levelUp = (LevelUpForm) ExpeditionJobsTest.dialog("lvup_form");
		GameStart.runFrames(() -> levelUp.uiLayer.findByName("btn_getitem", -2, 0, 0) != null, 60000);
		ExpeditionJobsTest.press(levelUp.uiLayer.findByName("btn_getitem", -2, 0, 0));
		GameStart.runFrames(() -> player.number("LvUpAward") == 2, 60000);
		// back to the city, where the guide leads to the altar
		guideStep("3-1");
		GameLoginTest.toCity();
		guideStep("3-2");
		ExpeditionJobsTest.dialog("lottery_main_form");
		// the single draw (free, as the server offers it): the four-star hero 1003, guide 3 at 4 on the server (guides 2
		// and 3 up to here the game keeps itself); its big picture shown, 3-4 over the look-hero button
		guideStep("3-3");
		GameStart.runFrames(() -> player.heroes.size() == 2, 60000);
		GameStart.runFrames(() -> "2,0,4".equals(guide(player)), 60000);
		assertEquals(1003, player.heroes.get(1)[1]);
		guideStep("3-4");
		// the hero's card over the altar (the hole still over the look-hero button): a tap there closes it, then 4-1 over
		// the altar's close, which ends the draw's showing; the altar closed, the city leads to the formation
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.itemTipsLayer != null, 30000);
		frames(10);
		tapHole();
		guideStep("4-1");
		LotteryScreen lottery = (LotteryScreen) SceneSwitcher.findActive("lottery_main_form");
		GameStart.runFrames(() -> lottery.mainPanel.isLoadedAndVisible(), 30000);
		ExpeditionJobsTest.press(lottery.closeButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("lottery_main_form") == null, 30000);
		guideStep("4-2");
		ExpeditionJobsTest.dialog("hero_setposition_form");
		// hero 1003 placed in the formation's second cell, then the formation closed
		guideStep("4-3");
		guideStep("4-4");
		guideStep("4-5");
		guideStep("4-6");
		GameStart.runFrames(() -> "2,0,4,6".equals(guide(player)), 30000);
		// back on the city: the second stage, twice (the second win brings level 3, whose award, a spare hero 1002 and a
		// piece of equipment, claimed shows 5-6)
		guideStep("5-1");
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		guideStep("5-2");
		ExpeditionJobsTest.dialog("selection_level_form");
		guideStep("5-3");
		ExpeditionJobsTest.stageForm();
		guideStep("5-4");
		battle = battleResult(null);
		GameStart.runFrames(() -> ExpeditionOps.stages(player).containsKey(102), 30000);
		guideStep("5-5");
		battleResult(battle);
		assertEquals(2, ExpeditionOps.stages(player).get(102)[1]);
		ExpeditionJobsTest.press(((BattleScene) ExpeditionJobsTest.scene()).endMask);
		LevelUpForm levelUp3 = (LevelUpForm) ExpeditionJobsTest.dialog("lvup_form");
		GameStart.runFrames(() -> levelUp3.uiLayer.findByName("btn_getitem", -2, 0, 0) != null, 60000);
		ExpeditionJobsTest.press(levelUp3.uiLayer.findByName("btn_getitem", -2, 0, 0));
		GameStart.runFrames(() -> player.number("LvUpAward") == 3 && player.equipment.size() == 1, 60000);
		guideStep("5-6");
		assertEquals(3, player.number("Lv"));
		// to the heroes: hero 1003, its strengthening fed with the spare hero 1002
		GameLoginTest.toCity();
		guideStep("5-7");
		ExpeditionJobsTest.dialog("hero_setposition_form");
		guideStep("5-8");
		guideStep("5-9");
		guideStep("5-10");
		guideStep("5-11");
		guideStep("5-12");
		GameStart.runFrames(() -> "2,0,4,6,12".equals(guide(player)), 60000);
		assertEquals(2, player.heroes.size());
		// the forms closed, the hero form's last brings the guide's pop-up (step 9 begun), closed by its OK
		for (String form : new String[] {"hero_strengthen_form", "hero_form"}) {
			PlayerJobsTest.tapLater(SceneSwitcher.findActive(form).closeButton);
			GameStart.runFrames(() -> SceneSwitcher.findActive(form) == null, 30000);
		}
		GameStart.runFrames(() -> SceneSwitcher.findActive("guide_form") != null
				&& ((GuidePanel) SceneSwitcher.findActive("guide_form")).confirmBtn != null, 30000);
		PlayerJobsTest.tapLater(((GuidePanel) SceneSwitcher.findActive("guide_form")).confirmBtn);
		GameStart.runFrames(() -> "2,0,4,6,12,0,0,0,1".equals(guide(player)), 30000);
		// chapter 1's stages 103-110 won (a star each: ten in the chapter), which opens its first star box: 11-1 over the
		// chapter, 11-2 over the box, whose coin the server credits
		ExpeditionJobsTest.press(ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.tagName.equals("10000"))));
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		ArenaRobJobsTest.settle();
		for (int stage = 3; stage <= 10; stage++) {
			ExpeditionJobsTest.fight(ExpeditionJobsTest.toStage(stage).fightBtn1);
			ArenaRobJobsTest.backFromBattle(10);
		}
		guideStep("11-1");
		LevelSelectForm levels = (LevelSelectForm) ExpeditionJobsTest.dialog("selection_level_form");
		int coin = player.number("Coin");
		guideStep("11-2");
		GameStart.runFrames(() -> "2,0,4,6,12,0,0,0,1,0,2".equals(guide(player)) && player.number("Coin") == coin + 100, 60000);
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		ExpeditionJobsTest.press(overlay.tipsLayer.findByName("btn_ok", -2, 0, 0));
		GameStart.runFrames(() -> overlay.tipsLayer == null, 30000);
		// chapter 2's first stage won opens its elite stage: 12-1 over the result, 12-2 over the chapter map's elite tab
		ExpeditionJobsTest.press(levels.closeButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("selection_level_form") == null, 30000);
		ExpeditionJobsTest.press(ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.name.equals("2") && w.tagName.equals("10002"))));
		LevelSelectForm chapter2 = (LevelSelectForm) ExpeditionJobsTest.dialog("selection_level_form");
		GameStart.runFrames(() -> chapter2.levelButtons.get(1) != null, 60000);
		ExpeditionJobsTest.press(chapter2.levelButtons.get(1).levelBtn);
		ExpeditionJobsTest.fight(ExpeditionJobsTest.stageForm().fightBtn1);
		guideStep("12-1");
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		guideStep("12-2");
		GameStart.runFrames(() -> "2,0,4,6,12,0,0,0,1,0,2,2".equals(guide(player)), 30000);
		CopyMainForm map = (CopyMainForm) ExpeditionJobsTest.scene();
		GameStart.runFrames(() -> map.modeSelected[1] != null && map.modeSelected[1].isLoadedAndVisible(), 60000);
		// back in the city, the bag: 10-1 over the award's equipment, 10-2 over its Change
		ExpeditionJobsTest.press(ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.tagName.equals("10000"))));
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 60000);
		ArenaRobJobsTest.settle();
		ExpeditionJobsTest.press(((CityScene) GlobalServices.sceneManager.currentScene).bagButton);
		guideStep("10-1");
		guideStep("10-2");
		GameStart.runFrames(() -> SceneSwitcher.findActive("change_equip_form") != null, 30000);
		GameStart.runFrames(() -> "2,0,4,6,12,0,0,0,1,1,2,2".equals(guide(player)), 30000);
		assertFalse(GlobalServices.sceneManager.topLayer.isShowing());
	}

	/** A female new player (the create screen's female box): her own hero answers in the guide's talk with model 10501, under her name. */
	@Test
	public void femalePlayersOwnHeroUsesModel10501() throws Exception {
		GameServer.Player player = newPlayer(true);
		assertEquals(2, player.properties.get("Sex"));
		GameStart.runFrames(() -> SceneSwitcher.findActive("guidetalk_form") != null
				&& ((GuideTalkForm) SceneSwitcher.findActive("guidetalk_form")).currentStep != null, 60000);
		GuideTalkForm talk = (GuideTalkForm) SceneSwitcher.findActive("guidetalk_form");
		PlayerJobsTest.tapLater(talk.background);
		assertEquals(player.properties.get("Name"), talk.talkTexts[1].text);
		assertEquals(GlobalServices.configLoader.actorPool.get(10501), talk.roleSprites[1].groupName);
	}
}
