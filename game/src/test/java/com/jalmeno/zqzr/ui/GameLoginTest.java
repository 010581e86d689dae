package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login against the stand-ins: a new account, a returning one, a session the game server refuses, a server that does not answer. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest extends LoginStandIns {

	static void toLoginScene() {
		GameStart.startGame();
		GameStart.runFrames(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started, 120000);
	}

	static void toCity() {
		GameStart.runFrames(() -> GameStart.sceneType() == 6 && GlobalServices.sceneManager.currentScene.started, 120000);
	}

	/** The text of the message the scene manager shows (SceneManager.showMessage). */
	static String shownMessage() {
		DisplayObject layer = GlobalServices.sceneManager.overlay.messageLayer;
		for (DisplayNode node = layer.childList.firstNode(); node != null; node = node.left.self()) {
			if (node.payload instanceof TextLabel) {
				return ((TextLabel) node.payload).text;
			}
		}
		return null;
	}

	private static String asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("dmeproject/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	@Test
	public void newAccountCreatesItsLeadThenEntersTheCity() throws Exception {
		tz.addAccount("player1", "secret1");
		toLoginScene();
		enterAndSignIn("player1", "secret1");
		createLead();
		toCity();
		// the lead's name is drawn from the three name lists that ship as data
		String name = GlobalServices.configLoader.activeState.getString("Name");
		// a male lead (the default): a first name from name0.txt and a suffix from name1.txt, as much as the name box
		// takes (5 characters: its align, the native field's length limit)
		boolean drawn = false;
		for (String first : asset("name0.txt").split(",")) {
			for (String suffix : asset("name1.txt").split(",")) {
				drawn |= name.equals((first + suffix).substring(0, Math.min(5, (first + suffix).length())));
			}
		}
		assertTrue(name, drawn);
		assertEquals(1, GlobalServices.configLoader.activeState.getValue("Lv"));
	}

	@Test
	// native graphics: the labels' text has its pixel size
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void returningAccountGoesStraightToTheCity() throws Exception {
		String uid = String.valueOf(tz.addAccount("player2", "secret2").getInt("id"));
		game.addSession(uid, "earlier");
		game.addPlayer(uid, "Ash", 1, 1001);
		game.addServer("2", "S2");
		toLoginScene();
		LoginScene login = (LoginScene) GlobalServices.sceneManager.currentScene;
		signIn("player2", "secret2");
		GameStart.runFrames(() -> login.accountMode && GlobalServices.gameApi.view != null, 60000);
		// the server's name opens the list: each item in its slot (the last login's above the first), its labels on it
		tap(login.changeServerButton);
		DisplayObject other = null;
		for (DisplayObject slot : new DisplayObject[] {login.lastLoginServerLayer, login.loginServerLayers[0], login.loginServerLayers[1], login.selectServerListLayer}) {
			DisplayObject bg = ExpeditionJobsTest.shown(() -> ExpeditionJobsTest.find(slot, w -> w.name.matches("serverbg|rangebg")));
			HeroJobsTest.drawnInside(slot, bg);
			for (String label : new String[] {"servername", "serverstate", "rangename"}) {
				if (RecruitJobsTest.widget(slot, label) != null) {
					HeroJobsTest.drawnInside(bg, RecruitJobsTest.widget(slot, label));
				}
			}
			if (slot != login.lastLoginServerLayer && bg.tagName.startsWith("10003_")
					&& GlobalServices.gameApi.cache.findNode(Integer.parseInt(bg.tagName.substring(6))).info != GlobalServices.gameApi.view) {
				other = bg;
			}
		}
		// the list's box starts at the screen's centre: no background of its own (it stood in the lower right corner)
		assertNull(ExpeditionJobsTest.find(login.serverLayer, w -> w.richText != null));
		float lastBottom = login.lastLoginServerLayer.screenY - login.lastLoginServerLayer.pivotY + login.lastLoginServerLayer.height;
		float firstTop = login.loginServerLayers[0].screenY - login.loginServerLayers[0].pivotY;
		assertTrue("last login's to " + lastBottom + ", first server's from " + firstTop, lastBottom <= firstTop);
		// a tap on the other server picks it, closes the list and shows Enter game, which logs in with it
		ShareConfig picked = GlobalServices.gameApi.cache.findNode(Integer.parseInt(other.tagName.substring(6))).info;
		tap(other);
		assertTrue(GlobalServices.gameApi.view == picked && !login.serverLayer.isLoadedAndVisible() && login.enterGameButton.isLoadedAndVisible());
		PlayerJobsTest.standingStill(login.enterGameButton);
		tap(login.enterGameButton);
		toCity();
		assertEquals(picked.title, GlobalServices.jsonSerializer.getString("lastLoginServer"));
		assertEquals("Ash", GlobalServices.configLoader.activeState.getString("Name"));
		// and stays there past the 15 s request time-out: the city's fetches (the versioned files
		// that Server/GetVer names among them) are all answered
		long until = System.currentTimeMillis() + 17000;
		GameStart.runFrames(() -> System.currentTimeMillis() > until, 60000);
		assertEquals(6, GameStart.sceneType());
		// the header's name and level (UI file labels) drawn at their places on the screen, of their text's size
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		for (TextLabel label : new TextLabel[] {city.nameLabel, city.levelLabel}) {
			float left = label.screenX - label.pivotX;
			assertTrue(label.text + " from " + left + ", " + label.width + " wide", left >= 0
					&& left + label.width <= GameState.currentScene.getWidth() && label.width == label.layoutWidth);
		}
		// the shown menu buttons' badges on their buttons (a button's children are placed from its centre)
		int shown = 0;
		for (int tag = 10011; tag <= 10023; tag++) {
			SpriteImage badge = city.badges.getValue(tag);
			if (badge != null && badge.isLoadedAndVisible() && badge.parent.isLoadedAndVisible()) {
				HeroJobsTest.drawnInside(badge.parent, badge);
				shown++;
			}
		}
		assertTrue(shown > 0);
	}

	/** A session the game server does not take: Player/Login fails and the scene shows its error. */
	@Test
	public void refusedSessionShowsTheLoginError() throws Exception {
		tz.addAccount("stranger", "secret3");
		toLoginScene();
		enterAndSignIn("stranger", "secret3");
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.messageLayer != null, 60000);
		assertEquals(GlobalServices.configLoader.localize("SessionInvalid"), shownMessage());
		assertEquals(2, GameStart.sceneType());
	}

	/** No answer to Player/Login: one resend after 15 s, then the time-out message and the login scene. */
	@Test
	public void serverTimeoutRetriesThenReturnsToLogin() throws Exception {
		tz.addAccount("player1", "secret1");
		toLoginScene();
		LoginScene login = (LoginScene) GlobalServices.sceneManager.currentScene;
		signIn("player1", "secret1");
		GameStart.runFrames(() -> login.accountMode && GlobalServices.gameApi.view != null, 60000);
		game.stop();
		PlayerJobsTest.standingStill(login.enterGameButton);
		long sent = System.currentTimeMillis();
		tap(login.enterGameButton);
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.messageLayer != null, 60000);
		assertEquals("与服务器连接超时", shownMessage());
		assertTrue(System.currentTimeMillis() - sent >= 30000);
		assertEquals(2, GameStart.sceneType());
	}
}
