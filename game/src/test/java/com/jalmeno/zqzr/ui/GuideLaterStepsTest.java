package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ExpeditionOps;
import stubs.game.GameServer;

/** The guide's later steps (11-x the chapter's star box, 12-x the elite stages, 10-x the bag's equipment), by real taps. */
@RunWith(RobolectricTestRunner.class)
public class GuideLaterStepsTest extends LoginStandIns {

	/**
	 * A player past the guide's steps 1-9 (Guide 2,5,4,6,12,0,0,0,1, as the game sends them) at level 3, the level a
	 * new player has reached by stage 110 (its award taken), chapter 1's stages 101-110 won (102 opens the elites), a
	 * piece of equipment in the bag: 11-1 over chapter 1, 11-2 over its first star box, 12-1 over a won fight's
	 * result, 12-2 over the chapter map's elite tab, 10-1 over the bag's equipment, 10-2 over its Change; the game
	 * server keeps steps 11, 12 and 10 done.
	 */
	@Test
	public void laterGuideSteps() throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		GameServer.Player player = game.player(cId);
		player.heroes.get(0)[2] = 20;
		game.setProperty(cId, "AP", 100);
		game.setProperty(cId, "Lv", 3);
		game.setProperty(cId, "LvUpAward", 3);
		game.setProperty(cId, "Guide", "2,5,4,6,12,0,0,0,1");
		game.setProperty(cId, "LivenessAwardState", 62);
		game.give(cId, "Equipment:10001:1");
		for (int stage = 101; stage <= 110; stage++) {
			ExpeditionOps.stages(player).put(stage, new int[] {1, 1});
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		ArenaRobJobsTest.settle();
		// stage 110 won: the chapter map (chapter 2 open, its first stage not yet won) leads to chapter 1's star box
		ExpeditionJobsTest.press(ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.tagName.equals("10000"))));
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		NewPlayerJobsTest.guideStep("11-1");
		LevelSelectForm levels = (LevelSelectForm) ExpeditionJobsTest.dialog("selection_level_form");
		NewPlayerJobsTest.guideStep("11-2");
		GameStart.runFrames(() -> GlobalServices.configLoader.activeState.getValue("Coin") == 100, 60000);
		assertEquals("2,5,4,6,12,0,0,0,1,0,2", player.properties.get("Guide"));
		assertEquals(100, player.number("Coin"));
		// the box's award listed, closed by its OK
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		ExpeditionJobsTest.press(overlay.tipsLayer.findByName("btn_ok", -2, 0, 0));
		GameStart.runFrames(() -> overlay.tipsLayer == null, 30000);
		assertTrue(levels.awardBoxOpen[0].isLoadedAndVisible());
		// a won fight (the elites open at level 3): 12-1 over its result ends it, then the chapter map's elite tab
		GameStart.runFrames(() -> levels.levelButtons.get(1) != null, 60000);
		ExpeditionJobsTest.press(levels.levelButtons.get(1).levelBtn);
		ExpeditionJobsTest.fight(ExpeditionJobsTest.stageForm().fightBtn1);
		NewPlayerJobsTest.guideStep("12-1");
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		NewPlayerJobsTest.guideStep("12-2");
		GameStart.runFrames(() -> "2,5,4,6,12,0,0,0,1,0,2,2".equals(player.properties.get("Guide")), 30000);
		CopyMainForm map = (CopyMainForm) ExpeditionJobsTest.scene();
		GameStart.runFrames(() -> map.modeSelected[1] != null && map.modeSelected[1].isLoadedAndVisible(), 60000);
		assertTrue(map.eliteButtons.getValue(1).isLoadedAndVisible());
		// back in the city, the bag: its equipment, then Change
		ExpeditionJobsTest.press(ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(ExpeditionJobsTest.scene(), w -> w.tagName.equals("10000"))));
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 60000);
		ArenaRobJobsTest.settle();
		ExpeditionJobsTest.press(((CityScene) GlobalServices.sceneManager.currentScene).bagButton);
		NewPlayerJobsTest.guideStep("10-1");
		NewPlayerJobsTest.guideStep("10-2");
		GameStart.runFrames(() -> SceneSwitcher.findActive("change_equip_form") != null, 30000);
		GameStart.runFrames(() -> "2,5,4,6,12,0,0,0,1,1,2,2".equals(player.properties.get("Guide")), 30000);
		assertFalse(GlobalServices.sceneManager.topLayer.isShowing());
	}
}
