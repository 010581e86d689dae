package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's second start command: the stand-ins on loopback (game server, game SDK server, TZ
 * sign-in), the game to its login scene, "Enter game" through the SDK's TZ login dialog, the game
 * server's login, the new player's lead, and the city; prints the scene and its visible widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginStart extends LoginStandIns {

	@Test
	public void start() throws Exception {
		tz.addAccount("player1", "secret1");
		GameStart.startGame();
		GameStart.runFrames(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started, 120000);
		enterAndSignIn("player1", "secret1");
		createLead();
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 30000);
		System.out.println("scene: " + GameStart.sceneName());
		System.out.println("widgets: " + GameStart.visibleWidgets(GlobalServices.sceneManager.currentScene, new StringBuilder()));
		assertEquals(6, GameStart.sceneType());
	}
}
