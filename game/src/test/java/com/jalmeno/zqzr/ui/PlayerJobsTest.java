package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.PlayerOps;

/** The city's player jobs: tasks, mail, player info, settings, feedback, the notice, the marquee and the guide's pop-up. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends LoginStandIns {
	int cId;

	/** A returning player (made on the game server) signs in and reaches the city. */
	CityScene toCity(String name) throws Exception {
		String uid = String.valueOf(tz.addAccount(name, "secret").getInt("id"));
		game.addSession(uid, "earlier");
		cId = game.addPlayer(uid, "Ash", 1, 1001);
		// every guide step done: the city neither plays the opening story nor leads through the guide
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		GameLoginTest.toLoginScene();
		enterAndSignIn(name, "secret");
		GameLoginTest.toCity();
		idle();
		return (CityScene) GlobalServices.sceneManager.currentScene;
	}

	/** Until the scene's dim blocker (raised while a reply or a fade is awaited) is gone. */
	static void idle() {
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.blockerLayer != null
				&& !GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible(), 30000);
	}

	PlayerOps ops() {
		return game.part(PlayerOps.class);
	}

	/**
	 * A tap on a widget of the city or of a form over it. A real touch there is taken first by the city's own
	 * full-screen background (CityScene.cityBackground: touchable, scaled over the whole screen, updated before the
	 * forms), so the widget's owner gets the call a tap ends with (onChildDetach, as DisplayObject.notifyChildEnter
	 * makes it).
	 */
	static void press(DisplayObject widget) {
		frames(3);
		widget.rootObject.onChildDetach(widget);
		frames(3);
	}

	/** The open dialog layerName, once it is there. */
	static DialogView form(String layerName) {
		GameStart.runFrames(() -> SceneSwitcher.findActive(layerName) != null, 30000);
		return SceneSwitcher.findActive(layerName);
	}

	static String text(DisplayObject root, String name) {
		return ((TextLabel) root.findByName(name, -2, 0, 0)).text;
	}

	static String noticeTitle() {
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.noticeLayer != null, 30000);
		return text(GlobalServices.sceneManager.overlay.noticeLayer, "notice_title");
	}

	/** The task list shows the finished task; claiming it sends Task/GetGrowTaskAward (once the empty noticeText URL). */
	@Test
	public void taskListAndClaimingAFinishedTasksAward() throws Exception {
		CityScene city = toCity("player1");
		ops().setGrowTask(cId, 1, 1, 1, "Property:Coin:100");
		press(city.taskButton);
		TaskForm form = (TaskForm) form("task_form");
		GameStart.runFrames(() -> form.cache.get("1_1") != null, 30000);
		SpriteLayer entry = form.cache.get("1_1");
		assertEquals("银币+100", text(entry, "task_entry_item1"));
		int coin = GlobalServices.configLoader.activeState.getValue("Coin");
		// the claim button is named by its task, group 1 step 1
		press(entry.findByName("1_1", -2, 0, 0));
		GameStart.runFrames(() -> form.cache.get("1_1") == null, 30000);
		assertEquals(coin + 100, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(100, game.player(cId).number("Coin"));
		assertEquals(2, ops().growTask(cId, 1).state);
	}
}
