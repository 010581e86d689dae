package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
		game.setProperty(cId, "Guide", String.join(",", Collections.nCopies(20, "99")));
		for (String reward : rewards) {
			game.give(cId, reward);
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		// the login's last ask, the hero fragments, has come back
		GameStart.runFrames(() -> IntFlags.values[5] != -1, 60000);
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

	/**
	 * Taps the city building with the tag and waits for its form. The map is wider than the screen: a drag would
	 * bring the right-hand buildings into view, but the city background under the finger takes a drag's touch
	 * first, so the map is scrolled to its right end as the drag leaves it; then a real tap at the building's
	 * centre (its image is centred on its slot).
	 */
	static DialogView open(String building, String form) {
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		city.mapLayer.scrollX = city.mapLayer.getWidth() - city.mapLayer.contentWidth;
		city.mapLayer.dirty = true;
		frames(5);
		DisplayObject b = widget(city, building);
		float x = (b.hitX0 + b.hitX1) / 2, y = b.hitY0 + b.height / 2;
		touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(android.view.MotionEvent.ACTION_UP, x, y);
		GameStart.runFrames(() -> SceneSwitcher.findActive(form) != null, 60000);
		return SceneSwitcher.findActive(form);
	}

	/** The altar, once its recruit panels are up. */
	static LotteryScreen openAltar() {
		// the recruit list the login fetches (the form asks for it itself only when none is held)
		GameStart.runFrames(() -> GlobalServices.configLoader.recruitHeroes.get(2) != null, 30000);
		LotteryScreen altar = (LotteryScreen) open("10008", "lottery_main_form");
		GameStart.runFrames(() -> altar.initialized, 30000);
		frames(5);
		return altar;
	}

	/** The recruits the game server serves: 1 by recruit token (item 3004), 2 by gold. */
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
		GameStart.runFrames(() -> altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		assertEquals(2, player.heroes.size());
		assertEquals(name(player.heroes.get(1)[1]), altar.titleNameNormal.text + altar.titleNameSuper.text);
		assertTrue(altar.normalPanel.isLoadedAndVisible());
		assertEquals("2", altar.lotteryTokenCount.text);
		assertEquals(2, (int) player.items.get(3004));
	}

	/** Ten recruits at once: the ten drawn heroes are shown card by card and join the player's heroes. */
	@Test
	public void recruitTenWithTokens() throws Exception {
		serveRecruits();
		toCity("Item:3004:9");
		LotteryScreen altar = openAltar();
		press(widget(altar, "lottory_hero_ten_btn"));
		GameStart.runFrames(() -> altar.tenAgainPanel.isLoadedAndVisible(), 60000);
		assertEquals(11, player.heroes.size());
		List<String> drawn = new ArrayList<>(), shown = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			drawn.add(name(player.heroes.get(i + 1)[1]));
			shown.add(altar.titleNames[i].text);
		}
		Collections.sort(drawn);
		Collections.sort(shown);
		assertEquals(drawn, shown);
		assertEquals("0", altar.lotteryTokenCount.text);
		assertEquals(null, player.items.get(3004));
	}

	/** Without a token the altar says so, and nothing is drawn. */
	@Test
	public void recruitWithoutATokenIsRefused() throws Exception {
		serveRecruits();
		toCity();
		LotteryScreen altar = openAltar();
		press(widget(altar, "lottery_hero_btn"));
		frames(10);
		assertEquals("招募令不足！", GameLoginTest.shownMessage());
		assertEquals(1, player.heroes.size());
		assertFalse(altar.normalPanel.isLoadedAndVisible());
	}

	/** Hero fragments join into their hero: the fragment list shows the fragments left, the new hero is shown. */
	@Test
	public void joinAHeroFromItsFragments() throws Exception {
		serveRecruits();
		toCity("HeroFragment:4002:15");
		LotteryScreen altar = openAltar();
		press(widget(altar, "herosoul_synthesis_btn"));
		GameStart.runFrames(() -> widget(altar.heroFragList, "assemble_btn") != null, 30000);
		TextLabel count = (TextLabel) widget(altar.heroFragList, "exchange_num");
		assertEquals("15/10", count.text);
		press(widget(altar.heroFragList, "assemble_btn"));
		GameStart.runFrames(() -> altar.titleNameNormal.text.length() + altar.titleNameSuper.text.length() > 0, 30000);
		assertEquals(name(1002), altar.titleNameNormal.text + altar.titleNameSuper.text);
		assertEquals("<C14>5<CE>/10", count.text);
		assertTrue(widget(altar.heroFragList, "seek_get_btn") != null);
		assertEquals(1002, player.heroes.get(1)[1]);
		assertEquals(5, (int) player.heroFragments.get(4002));
	}

	static String name(int heroId) {
		return GlobalServices.configLoader.localize(GlobalServices.configLoader.characterMap.get(heroId).name);
	}
}
