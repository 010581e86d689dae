package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A real touch goes to what it aims at: the front-most widget under it (a form's button over the city, a UI file's
 * ZOrder), a drag scrolls a scrolling layer, a text box takes typing.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchOrderTest extends LoginStandIns {

	/** A returning player in the city, every guide step done, the login's loading down. */
	void toCity() throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		// every guide step done: the city neither plays the opening story nor leads through the guide
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		game.setProperty(cId, "Lv", 5);
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> (overlay.blockerLayer == null || !overlay.blockerLayer.isLoadedAndVisible())
				&& SceneSwitcherAccess.getInstance().loadingScreen == null
				&& GlobalServices.gameApi.packetTree.root == null, 60000);
	}

	/** A new account at the lead's scene. */
	void toCreateLead() throws Exception {
		tz.addAccount("player1", "secret");
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameStart.runFrames(() -> GameStart.sceneType() == 5 && GlobalServices.sceneManager.currentScene.started, 60000);
		frames(10);
	}

	/** From the city, a real tap on the bag button opens the bag and a real tap on its close button closes it. */
	@Test
	public void bagOpensAndClosesWithRealTaps() throws Exception {
		toCity();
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

	/** The city's map (created with scroll flag 2, 1704 wide) follows a drag left, as far as its width allows. */
	@Test
	public void cityMapScrollsWithADrag() throws Exception {
		toCity();
		SpriteLayer map = ((CityScene) GlobalServices.sceneManager.currentScene).mapLayer;
		drag(800, 320, 150, 320);
		assertEquals(-650, map.scrollX, 1);
		drag(800, 320, 150, 320);
		assertEquals(GameState.currentScene.getWidth() - 1704, map.scrollX, 1);
	}

	/** A name typed into the lead's name box, then a tap on Enter below it, makes the lead with that name. */
	@Test
	public void leadNameTakesTyping() throws Exception {
		toCreateLead();
		CreateLeadScene lead = (CreateLeadScene) GlobalServices.sceneManager.currentScene;
		type(lead.leadNameInput, "Zed");
		tap(lead.enterButton);
		GameLoginTest.toCity();
		assertEquals("Zed", GlobalServices.configLoader.activeState.getString("Name"));
	}

	/** The arena's buttons (ZOrder 1, after its background panel in the UI file) take taps over its touchable background. */
	@Test
	public void arenaButtonOverItsBackground() throws Exception {
		toCity();
		tapBuilding("10003");
		GameStart.runFrames(() -> GameStart.sceneType() == 13 && GlobalServices.sceneManager.currentScene.started, 60000);
		ArenaLayer arena = (ArenaLayer) GlobalServices.sceneManager.currentScene;
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> GlobalServices.gameApi.packetTree.root == null
				&& (overlay.blockerLayer == null || !overlay.blockerLayer.isLoadedAndVisible()), 30000);
		frames(10);
		tap(arena.heroButton);
		GameStart.runFrames(() -> arena.overlayLayer.isLoadedAndVisible(), 30000);
	}

	/** A sprite-sheet image takes a tap anywhere on it: the dice (it rolls the lead's name) at its lower middle. */
	@Test
	public void spriteImageTakesATapAtItsLowerMiddle() throws Exception {
		toCreateLead();
		CreateLeadScene lead = (CreateLeadScene) GlobalServices.sceneManager.currentScene;
		String name = lead.leadNameInput.getText();
		// a roll may draw the same name again
		for (int i = 0; i < 5 && name.equals(lead.leadNameInput.getText()); i++) {
			tapAt(lead.saiziImage, 0.5f, 0.8f);
		}
		assertNotEquals(name, lead.leadNameInput.getText());
	}
}
