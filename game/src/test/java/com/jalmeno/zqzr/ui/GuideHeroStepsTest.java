package com.jalmeno.zqzr.ui;

import static com.jalmeno.zqzr.ui.NewPlayerJobsTest.guideStep;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ExpeditionOps;
import stubs.game.GameServer;

/** The guide's steps 5-1 .. 5-12: the second stage, then the lead hero strengthened, by the player's taps. */
@RunWith(RobolectricTestRunner.class)
public class GuideHeroStepsTest extends LoginStandIns {

	/**
	 * A player past guide steps 2, 3 and 4 (level 2 with exp 0, as 2-5 leaves it; stage 101 won; the four-star hero
	 * 1003 that 4-4 places in the formation; a spare hero 1002 to feed): the guide leads from the city to stage 102,
	 * twice (the second win brings level 3, whose award claimed shows 5-6), then to the heroes, hero 1003 and its
	 * strengthening fed with hero 1002; the game server keeps guide 5 at 12 (Player/Guide a=5 s=12).
	 */
	@Test
	public void guideLeadsToTheSecondStageAndAHerosStrengthening() throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret1").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 500);
		GameServer.Player player = game.player(cId);
		game.setProperty(cId, "Guide", "2,5,4,6,0," + String.join(",", java.util.Collections.nCopies(15, "99")));
		game.setProperty(cId, "Lv", 2);
		game.setProperty(cId, "LvUpAward", 2);
		ExpeditionOps.stages(player).put(101, new int[] {3, 2});
		game.give(cId, "Hero:1003:1");
		player.heroes.get(1)[4] = 2;
		game.give(cId, "Hero:1002:1");
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret1");
		GameLoginTest.toCity();
		guideStep("5-1");
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		guideStep("5-2");
		ExpeditionJobsTest.dialog("selection_level_form");
		guideStep("5-3");
		ExpeditionJobsTest.stageForm();
		guideStep("5-4");
		DisplayObject battle = NewPlayerJobsTest.battleResult(null);
		GameStart.runFrames(() -> ExpeditionOps.stages(player).containsKey(102), 30000);
		// the hole over the result's fight-again button: stage 102 once more, which takes the player to level 3
		guideStep("5-5");
		NewPlayerJobsTest.battleResult(battle);
		assertEquals(2, ExpeditionOps.stages(player).get(102)[1]);
		ExpeditionJobsTest.press(((BattleScene) ExpeditionJobsTest.scene()).endMask);
		LevelUpForm levelUp = (LevelUpForm) ExpeditionJobsTest.dialog("lvup_form");
		GameStart.runFrames(() -> levelUp.uiLayer.findByName("btn_getitem", -2, 0, 0) != null, 60000);
		ExpeditionJobsTest.press(levelUp.uiLayer.findByName("btn_getitem", -2, 0, 0));
		GameStart.runFrames(() -> player.number("LvUpAward") == 3, 60000);
		guideStep("5-6");
		assertEquals(3, player.number("Lv"));
		GameLoginTest.toCity();
		guideStep("5-7");
		ExpeditionJobsTest.dialog("hero_setposition_form");
		guideStep("5-8");
		guideStep("5-9");
		guideStep("5-10");
		guideStep("5-11");
		guideStep("5-12");
		GameStart.runFrames(() -> String.valueOf(player.properties.get("Guide")).startsWith("2,5,4,6,12,"), 60000);
		assertEquals(12, GlobalServices.configLoader.guide.findNode(5).value);
	}
}
