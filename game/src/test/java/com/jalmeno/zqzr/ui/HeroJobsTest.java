package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Heroes from the city: the list and a hero's view, strengthen, talents, sale, bag slots, the battle array, companions. */
@RunWith(RobolectricTestRunner.class)
public class HeroJobsTest extends LoginStandIns {
	int cId;

	/** A returning player (made on the game server) with a second hero signs in and reaches the city. */
	void toCity(String name) throws Exception {
		String uid = String.valueOf(tz.addAccount(name, "secret").getInt("id"));
		game.addSession(uid, "earlier");
		cId = game.addPlayer(uid, "Ash", 1, 1001);
		// the guide is done (every chain past its last step), so the city opens without its intro
		game.setProperty(cId, "Guide", "99,99,99,99,99,99,99,99,99,99");
		game.give(cId, "Hero:1002:1");
		GameLoginTest.toLoginScene();
		enterAndSignIn(name, "secret");
		GameLoginTest.toCity();
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.blockerLayer != null
				&& !GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible(), 30000);
	}

	/** Each test leaves the city with its forms closed: the game's resource index outlives a test's game. */
	@After
	public void closeForms() {
		if (GameStart.sceneType() == 6) {
			SceneSwitcherAccess.getInstance().dispose();
			frames(5);
		}
	}

	/**
	 * The city's hero button, then the formation form once its lists are bound. The city's draggable map
	 * (mapLayer, full screen, touchable) takes a real touch first, so the city gets the button's onTouchUp
	 * as a tap ends.
	 */
	HeroFormationForm openHeroes() throws Exception {
		toCity("player1");
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		frames(3);
		city.onTouchUp(city.heroButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_setposition_form") != null
				&& ((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).listHolder != null, 30000);
		frames(10);
		return (HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form");
	}

	/**
	 * What a tap on a form's widget ends with: its owner's handler (a check box flips first). The city's map
	 * (bglayer under mapLayer, draggable, full screen) is older than any form and takes a real touch first.
	 */
	static void press(DisplayObject w) {
		frames(3);
		assertTrue(w.name + " " + w.tagName, w.isLoadedAndVisible());
		if (w instanceof ImageButton) {
			((ImageButton) w).notifyChildHit(w);
		} else {
			w.notifyChildEnter(w);
		}
		frames(5);
	}

	/** Runs frames until the loading overlay of a sent request is gone. */
	static void answered() {
		frames(3);
		GameStart.runFrames(() -> !SceneSwitcherAccess.getInstance().busy, 30000);
		frames(5);
	}

	@Test
	public void buyBagSlotsRaisesTheHeroMax() throws Exception {
		HeroFormationForm form = openHeroes();
		game.setProperty(cId, "Gold", 100);
		GlobalServices.configLoader.activeState.putValue("Gold", 100);
		press(form.packetAddBtn);
		press(GlobalServices.sceneManager.overlay.confirmBtn);
		answered();
		assertEquals("携带数:2/25", form.heroCountLabel.text);
		assertEquals(80, GlobalServices.configLoader.activeState.getValue("Gold"));
		assertEquals(80, game.player(cId).number("Gold"));
		assertEquals(25, game.player(cId).number("HeroMax"));
	}

	@Test
	public void buyBagSlotsWithTooLittleGoldShowsTheNoGoldBox() throws Exception {
		HeroFormationForm form = openHeroes();
		press(form.packetAddBtn);
		assertTrue(GlobalServices.sceneManager.overlay.noGoldLayer.isLoadedAndVisible());
		assertEquals("携带数:2/20", form.heroCountLabel.text);
		assertEquals(20, game.player(cId).number("HeroMax"));
	}

	@Test
	public void sellAHero() throws Exception {
		HeroFormationForm form = openHeroes();
		press(form.heroSellBtn);
		press(form.itemCheckCache.get("sale_init#2").findByName("hitem_check", -2, 0, 0));
		assertEquals("100", form.saleSilverLabel.text);
		press(form.onekeySaleBtn);
		answered();
		assertEquals(null, GlobalServices.configLoader.dataFile.get(2));
		assertEquals("携带数:1/20", form.heroCountLabel.text);
		assertEquals(100, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(1, game.player(cId).heroes.size());
		assertEquals(100, game.player(cId).number("Coin"));
	}

	@Test
	public void aHeroSetIntoTheBattleArrayStaysThere() throws Exception {
		HeroFormationForm form = openHeroes();
		press(form.setPosCheck);
		press(form.cells[1]);
		press(form.itemCheckCache.get("select_init#2"));
		assertTrue(form.teamMap.get(2) != null);
		// closing the form saves the formation
		press(form.closeButton);
		GameStart.runFrames(() -> SceneSwitcherAccess.holder.dialogs.get("hero_setposition_form") == null
				&& GlobalServices.configLoader.dataFile.get(2).getInt("hero_position") == 2, 10000);
		assertEquals(2, game.player(cId).heroes.get(1)[4]);
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		// the city takes one tap in 700 ms
		GameStart.runFrames(() -> Clock.elapsedMillis() > city.lastClickTime + 800, 5000);
		city.onTouchUp(city.heroButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_setposition_form") != null
				&& ((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).listHolder != null, 30000);
		HeroFormationForm again = (HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form");
		assertEquals("battle_human#2#1", again.cells[1].getChildren()[0].tagName);
	}
}
