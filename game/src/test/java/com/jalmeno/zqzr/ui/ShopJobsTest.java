package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.GameServer;

/** Smelting and rebirth, the soul-jade shop, the shop, recharge and first recharge, buying coin, AP and EP. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends LoginStandIns {
	GameServer.Player player;

	/** A returning player with gold gold (made on the game server) signs in and reaches the city. */
	void toCity(int gold) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		int cId = game.addPlayer(uid, "Ash", 1, 1001);
		player = game.player(cId);
		game.setProperty(cId, "Gold", gold);
		// the opening and the guide are behind this player, and its five liveness boxes are opened
		game.setProperty(cId, "LivenessAwardState", 62);
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
	}

	/** The city's widget tagged tag (a building or a button). */
	static DisplayObject city(String tag) {
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		return tag.equals("10006") ? city.buildGroups.get(10006).background : city.findByTag(tag, -2, 0, 0);
	}

	/** The open form name, once it shows. */
	static DialogView form(String name) {
		GameStart.runFrames(() -> SceneSwitcher.findActive(name) != null, 30000);
		frames(10);
		return SceneSwitcher.findActive(name);
	}

	static DisplayObject widget(DisplayObject form, String name) {
		return form.findByName(name, -2, 0, 0);
	}

	static String text(DisplayObject form, String name) {
		return ((TextLabel) widget(form, name)).text;
	}

	static int property(String name) {
		return GlobalServices.configLoader.activeState.getValue(name);
	}

	/**
	 * A tap on a widget of the city or of a form over it. The city map (mapLayer, touchable, the size of the
	 * screen, under the city's header and menu and under every form) takes a real touch before them, and a
	 * modal form's mask before its buttons; so the widget's owner gets the call a tap ends with.
	 */
	static void press(DisplayObject widget) {
		frames(3);
		widget.notifyChildEnter(widget);
		frames(3);
	}

	/** Coin "+": one purchase of coin for gold, at the price and for the amount the dialog shows. */
	@Test
	public void buyCoin() throws Exception {
		toCity(100);
		press(city("10014"));
		DialogView tips = form("buytips_form");
		assertEquals("今日可用次数x3", text(tips, "buycoin_count"));
		assertEquals("10", text(tips, "buycoin_gold"));
		assertEquals("1000", text(tips, "buycoin_coin"));
		press(widget(tips, "buycoin_btnok"));
		GameStart.runFrames(() -> property("BuyCoinTimes") == 1, 30000);
		assertEquals("今日可用次数x2", text(tips, "buycoin_count"));
		assertEquals("20", text(tips, "buycoin_gold"));
		assertEquals(90, player.number("Gold"));
		assertEquals(1000, player.number("Coin"));
		assertEquals(90, property("Gold"));
		assertEquals(1000, property("Coin"));
	}

	/** AP "+": one purchase of AP for gold. */
	@Test
	public void buyAp() throws Exception {
		toCity(100);
		press(city("10016"));
		DialogView tips = form("buytips_form");
		assertEquals("要花费20水晶购买60体力吗？", text(tips, "buyap_text"));
		press(widget(tips, "buyap_btnok"));
		GameStart.runFrames(() -> property("BuyApTimes") == 1, 30000);
		assertEquals("要花费40水晶购买60体力吗？", text(tips, "buyap_text"));
		assertEquals("(今日可购买2次)", text(tips, "buyap_count"));
		assertEquals(80, player.number("Gold"));
		assertEquals(160, player.number("AP"));
		assertEquals(160, property("AP"));
	}

	/** Without the gold a purchase costs, the code's no-gold box shows and nothing is sent. */
	@Test
	public void buyCoinWithoutGoldShowsNoGold() throws Exception {
		toCity(5);
		press(city("10014"));
		press(widget(form("buytips_form"), "buycoin_btnok"));
		assertTrue(GlobalServices.sceneManager.overlay.noGoldLayer != null);
		frames(30);
		assertEquals(0, player.number("BuyCoinTimes"));
		assertEquals(5, player.number("Gold"));
		assertEquals(0, player.number("Coin"));
	}
}
