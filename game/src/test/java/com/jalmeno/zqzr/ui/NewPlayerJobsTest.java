package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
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
	 * "|" parts, a tap anywhere showing the next); then a tap in the middle of the hole, on the widget under it.
	 */
	static void guideStep(String point) {
		GuideScene guide = GlobalServices.sceneManager.topLayer;
		String[] parts = GlobalServices.configLoader.playerGuides.get(point).productCode.split("\\|");
		GameStart.runFrames(() -> guide.isShowing() && guide.dialogText != null
				&& guide.dialogText.textNode.text.equals("<C22>" + parts[0] + "<CE>"), 120000);
		for (int i = 1; i < parts.length; i++) {
			PlayerJobsTest.standingStill(guide.typingTimer);
			tap(guide.typingTimer);
			assertEquals("<C22>" + parts[i] + "<CE>", guide.dialogText.textNode.text);
		}
		ArenaRobJobsTest.settle();
		float x = guide.centerX * GameState.currentScene.scaleX, y = guide.centerY * GameState.currentScene.scaleY;
		GameStart.runFrames(() -> System.currentTimeMillis() > lastTap + 400, 10000);
		touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(android.view.MotionEvent.ACTION_UP, x, y);
		frames(3);
		lastTap = System.currentTimeMillis();
	}

	/**
	 * A new player's guide, by the player's taps from the first login: the opening, the guide's talk, then each step
	 * the code shows (its text over the hole, the tap on the widget in it), the game server keeping the steps the game
	 * sends (Player/Guide).
	 */
	@Test
	public void newPlayerWalksThroughTheGuide() throws Exception {
		GameServer.Player player = newPlayer(false);
		// the opening (scene 12), then the guide's talk over the city
		GameStart.runFrames(() -> SceneSwitcher.findActive("guidetalk_form") != null
				&& ((GuideTalkForm) SceneSwitcher.findActive("guidetalk_form")).currentStep != null, 60000);
		assertEquals("1", guide(player));
		PlayerJobsTest.tapLater(((GuideTalkForm) SceneSwitcher.findActive("guidetalk_form")).background);
		GameStart.runFrames(() -> "2".equals(guide(player)), 30000);
		// to the first fight: the expedition, chapter 1, its first stage, Fight
		guideStep("2-1");
		GameStart.runFrames(() -> GameStart.sceneType() == 10 && GlobalServices.sceneManager.currentScene.started, 60000);
		guideStep("2-2");
		ExpeditionJobsTest.dialog("selection_level_form");
		guideStep("2-3");
		ExpeditionJobsTest.stageForm();
		guideStep("2-4");
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() instanceof BattleScene && ((BattleScene) ExpeditionJobsTest.scene()).flopPanel != null
				&& ((BattleScene) ExpeditionJobsTest.scene()).flopPanel.state == 6, 120000);
		assertEquals(1, ExpeditionOps.stages(player).get(101)[0]);
		guideStep("2-5");
	}
}
