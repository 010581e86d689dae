package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameServer;

/** Recruit at the altar (tokens, ten at once, hero fragments), gifts to a favourite hero, and the horoscope's stars. */
@RunWith(RobolectricTestRunner.class)
public class RecruitJobsTest extends LoginStandIns {
	GameServer.Player player;

	/** A returning player (made on the game server, given what the job needs) signs in and reaches the city. */
	void toCity(String... rewards) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		player = game.player(cId);
		// every guide step done: the city neither plays the intro nor leads through the guide
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		for (String reward : rewards) {
			game.give(cId, reward);
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		// the hero fragments the login asks for come back to a city without the altar's form, which reloads the city
		GameStart.runFrames(() -> IntFlags.values[5] != -1, 60000);
		GameLoginTest.toCity();
		frames(30);
	}

	/** The first loaded and visible object under node that has the name (or, for a city building, the tag name). */
	static DisplayObject widget(DisplayObject node, String name) {
		if (!node.isLoadedAndVisible()) {
			return null;
		}
		if (name.equals(node.name) || name.equals(node.tagName)) {
			return node;
		}
		for (DisplayNode child = node.childList == null ? null : node.childList.firstNode(); child != null; child = child.left.self()) {
			DisplayObject found = widget(child.payload, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String dump(DisplayObject n, String t, int d) {
		String out = t.equals(n.tagName) ? "[" + d + " " + n.isLoadedAndVisible() + " " + n.getClass().getSimpleName() + "]" : "";
		for (DisplayNode c = n.childList == null ? null : n.childList.firstNode(); c != null; c = c.left.self()) {
			out += dump(c.payload, t, d + 1);
		}
		if (t.equals(n.tagName) || out.length() > 0) out += "<" + n.getClass().getSimpleName() + " " + n.name + " vis " + n.isLoadedAndVisible() + ">";
		return out;
	}

	/**
	 * A tap on a widget of a form over the city. A real touch there is taken first by the city's map background
	 * (cityBackground, touchable for dragging the map, updated before the form: the focus goes to it), so the
	 * widget is handed the call a tap on it ends with.
	 */
	static void press(DisplayObject widget) {
		frames(3);
		widget.notifyChildEnter(widget);
		frames(3);
	}

	/** Taps the city building with the tag and waits until its form has loaded. */
	static DialogView open(String building, String form) {
		frames(30);
		for (String t : new String[] {"10000", "10004", "10008", "10009"}) {
			DisplayObject x = widget(GlobalServices.sceneManager.currentScene, t);
			if (x == null) { System.out.println("bld " + t + " none " + GameStart.sceneName() + " " + dump(GlobalServices.sceneManager.currentScene, t, 0)); continue; }
			System.out.println("bld " + t + " " + x.getClass().getSimpleName() + " " + x.hitX0 + "," + x.hitY0 + " " + x.hitX1 + "," + x.hitY1 + " xy " + x.x + "," + x.y + " screen " + x.screenX + "," + x.screenY + " parent " + x.parent.x + "," + x.parent.y + " " + x.parent.parent.x);
		}
		DisplayObject b = widget(GlobalServices.sceneManager.currentScene, building);
		// the map is wider than the screen; the city background under the finger takes a drag's touch first,
		// so the map is scrolled to its right end as the drag would leave it
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		city.mapLayer.scrollX = city.mapLayer.getWidth() - city.mapLayer.contentWidth;
		city.mapLayer.dirty = true;
		frames(5);
		System.out.println("building " + b.getClass().getSimpleName() + " " + b.hitX0 + "," + b.hitY0 + " " + b.hitX1 + "," + b.hitY1 + " touch " + b.touchEnabled + " wh " + b.width + "x" + b.height + " " + b.parent.getClass().getSimpleName() + " " + b.parent.width + "x" + b.parent.height);
		// the building's image is centred on its slot: a finger down and up at its centre
		float x = (b.hitX0 + b.hitX1) / 2, y = b.hitY0 + b.height / 2;
		touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(android.view.MotionEvent.ACTION_UP, x, y);
		GameStart.runFrames(() -> SceneSwitcher.findActive(form) != null, 60000);
		return SceneSwitcher.findActive(form);
	}

	/** The altar with the token and gold recruits the game server serves. */
	LotteryScreen openAltar() throws Exception {
		LotteryScreen altar = (LotteryScreen) open("10008", "lottery_main_form");
		GameStart.runFrames(() -> altar.initialized, 30000);
		frames(5);
		System.out.println("widgets: " + GameStart.visibleWidgets(altar, new StringBuilder()));
		return altar;
	}

	void serveRecruits() throws Exception {
		game.setVersioned("RecruitHero", new JSONArray().put(new JSONObject("{\"Id\":1,\"Pic\":\"recruit_1\",\"ExpendType\":1,"
				+ "\"ExpendId\":3004,\"Price\":1,\"TenPrice\":9,\"FreeInterval\":0,\"BeginTime\":\"\",\"EndTime\":\"\","
				+ "\"HitStar5\":[1003],\"Heros\":[\"1001\",\"1002\",\"1003\"]}")).put(new JSONObject("{\"Id\":2,\"Pic\":\"recruit_2\","
				+ "\"ExpendType\":2,\"ExpendId\":0,\"Price\":100,\"TenPrice\":900,\"FreeInterval\":24,\"BeginTime\":\"\",\"EndTime\":\"\","
				+ "\"HitStar5\":[1003],\"Heros\":[\"1001\",\"1002\",\"1003\"]}")));
	}

	/** One recruit with a token: the drawn hero is shown and joins the player's heroes; the token is spent. */
	@Test
	public void recruitOnceWithAToken() throws Exception {
		serveRecruits();
		toCity("Item:3004:3");
		LotteryScreen altar = openAltar();
		assertEquals("3", altar.lotteryTokenCount.text);
		press(widget(altar, "lottery_hero_btn"));
		System.out.println("after: heroes " + player.heroes.size() + " draw " + altar.drawType + " widgets " + GameStart.visibleWidgets(altar, new StringBuilder()));
		System.out.println("after: heroes " + player.heroes.size() + " draw " + altar.drawType + " widgets " + GameStart.visibleWidgets(altar, new StringBuilder()));
		GameStart.runFrames(() -> player.heroes.size() == 2 && altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		int heroId = player.heroes.get(1)[1];
		String name = GlobalServices.configLoader.localize(GlobalServices.configLoader.characterMap.get(heroId).name);
		assertTrue(name, (altar.titleNameNormal.text + altar.titleNameSuper.text).contains(name));
		assertEquals("2", altar.lotteryTokenCount.text);
		assertEquals(2, (int) player.items.get(3004));
	}
}
