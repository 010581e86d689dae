package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A real touch goes to the front-most widget under it: a button of the city or of a form over it, not the map beneath. */
@RunWith(RobolectricTestRunner.class)
public class TouchOrderTest extends LoginStandIns {

	/** From the city, a real tap on the bag button opens the bag and a real tap on its close button closes it. */
	@Test
	public void bagOpensAndClosesWithRealTaps() throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		// every guide step done: the city neither plays the opening story nor leads through the guide
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> (overlay.blockerLayer == null || !overlay.blockerLayer.isLoadedAndVisible())
				&& SceneSwitcherAccess.getInstance().loadingScreen == null
				&& GlobalServices.gameApi.packetTree.root == null, 60000);

		tap(((CityScene) GlobalServices.sceneManager.currentScene).bagButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("package_form") != null
				&& SceneSwitcher.findActive("package_form").closeButton != null
				&& SceneSwitcherAccess.getInstance().loadingScreen == null, 30000);
		DialogView bag = SceneSwitcher.findActive("package_form");
		assertTrue("the bag is open", bag instanceof PackageForm);

		// a release within 300 ms of the last one, more than 20 px away, is no tap (GameLayer.update's tap pairing)
		long opened = System.currentTimeMillis();
		GameStart.runFrames(() -> System.currentTimeMillis() - opened > 400, 10000);
		tap(bag.closeButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("package_form") == null, 10000);
		assertNull("the bag is closed", SceneSwitcher.findActive("package_form"));
	}
}
