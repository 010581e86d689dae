package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Heroes from the city: the list and a hero's view, strengthen, talents, sale, bag slots, the battle array, companions. */
@RunWith(RobolectricTestRunner.class)
public class HeroJobsTest extends LoginStandIns {
	int cId;
	/** The player's own hero. */
	int lead = 1001;
	/** Run on the stand-in's player before it signs in, or null. */
	java.util.function.Consumer<stubs.game.GameServer.Player> setUp;

	/** A returning player (made on the game server) with a second hero and extra's rewards (space apart) signs in and reaches the city. */
	void toCity(String name, int lv, String extra) throws Exception {
		String uid = String.valueOf(tz.addAccount(name, "secret").getInt("id"));
		game.addSession(uid, "earlier");
		cId = game.addPlayer(uid, "Ash", 1, lead);
		// the guide is done (every chain past its last step), so the city opens without its intro
		game.setProperty(cId, "Guide", "99,99,99,99,99,99,99,99,99,99");
		game.give(cId, "Hero:1002:1");
		game.setProperty(cId, "Lv", lv);
		game.setProperty(cId, "HeroSoul", 500);
		game.setProperty(cId, "Coin", 10000);
		for (String reward : extra == null ? new String[0] : extra.split(" ")) {
			game.give(cId, reward);
		}
		if (setUp != null) {
			setUp.accept(game.player(cId));
		}
		GameLoginTest.toLoginScene();
		enterAndSignIn(name, "secret");
		GameLoginTest.toCity();
		// the city is shown and every request of the login is answered (a late equipment or treasure list
		// counts as the formation form's own)
		GameStart.runFrames(() -> GlobalServices.sceneManager.overlay.blockerLayer != null
				&& !GlobalServices.sceneManager.overlay.blockerLayer.isLoadedAndVisible()
				&& GlobalServices.gameApi.packetTree.root == null, 30000);
	}

	/**
	 * Each test leaves the city with its forms closed through their close buttons, as a player does: the game's
	 * loaded-file cache outlives a test's game.
	 */
	@After
	public void closeForms() {
		for (int i = 0; i < 4 && GameStart.sceneType() == 6 && !dmeGame.renderer.crashed; i++) {
			for (String name : new String[] {"select_item_form", "hero_strengthen_form", "hero_form", "hero_setposition_form"}) {
				DialogView form = SceneSwitcher.findActive(name);
				if (form != null && form.closeButton != null) {
					LoginStandIns.tap(form.closeButton);
					frames(10);
				} else if (form != null) {
					SceneSwitcherAccess.getInstance().releasePage(name);
					frames(10);
				}
			}
		}
	}

	/** The city's hero button, then the formation form once its lists are bound. */
	HeroFormationForm openHeroes() throws Exception {
		return openHeroes(1, null);
	}

	HeroFormationForm openHeroes(int lv, String extra) throws Exception {
		toCity("player1", lv, extra);
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		tap(city.heroButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_setposition_form") != null
				&& ((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).listHolder != null, 30000);
		frames(10);
		return (HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form");
	}

	/**
	 * A tap once the widget is shown and stands still (its form's UI file played, its list laid out), as a player
	 * waits to see it: ActivityJobsTest.press, then LoginStandIns.tap.
	 */
	static void tap(DisplayObject widget) {
		ActivityJobsTest.press(widget);
	}

	/** Runs frames until the loading overlay of a sent request is gone. */
	static void answered() {
		frames(3);
		GameStart.runFrames(() -> !SceneSwitcherAccess.getInstance().busy, 30000);
		frames(5);
	}

	/** Two purchases: the box asks KeyValue's HeroBag_Buy_Price by purchases made (20, then 40) for its HeroBag_Buy_Slots (5). */
	@Test
	public void buyBagSlotsRaisesTheHeroMax() throws Exception {
		HeroFormationForm form = openHeroes();
		game.setProperty(cId, "Gold", 150);
		GlobalServices.configLoader.activeState.putValue("Gold", 150);
		tap(form.packetAddBtn);
		assertEquals("您确定要花费20水晶,购买5格背包么?", GlobalServices.sceneManager.overlay.msgParts[0]);
		tap(GlobalServices.sceneManager.overlay.confirmBtn);
		answered();
		assertEquals("携带数:2/25", form.heroCountLabel.text);
		assertEquals(130, game.player(cId).number("Gold"));
		tap(form.packetAddBtn);
		assertEquals("您确定要花费40水晶,购买5格背包么?", GlobalServices.sceneManager.overlay.msgParts[0]);
		tap(GlobalServices.sceneManager.overlay.confirmBtn);
		answered();
		assertEquals("携带数:2/30", form.heroCountLabel.text);
		assertEquals(90, GlobalServices.configLoader.activeState.getValue("Gold"));
		assertEquals(90, game.player(cId).number("Gold"));
		assertEquals(30, game.player(cId).number("HeroMax"));
		assertEquals(2, game.player(cId).number("BuyHeroBagTimes"));
	}

	/** At HeroMax a mail's hero is refused (BagFull): the box's Sell and Expand open the hero list, Smelt the smelting form. */
	@Test
	public void aFullBagOffersSellSmeltAndExpand() throws Exception {
		setUp = p -> p.properties.put("HeroMax", 2);
		toCity("player1", 1, null);
		int mail = game.part(stubs.game.PlayerOps.class).addMail(cId, 1, "Hero", "A hero", "Hero:1003:1");
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		for (String[] button : new String[][] {{"btn_1", "hero_setposition_form"}, {"btn_2", "smelting_form"}, {"btn_3", "hero_setposition_form"}}) {
			if (SceneSwitcher.findActive("email_form") == null) {
				tap(((CityScene) GlobalServices.sceneManager.currentScene).mailButton);
			}
			GameStart.runFrames(() -> SceneSwitcher.findActive("email_form") != null && ((MailScreen) SceneSwitcher.findActive("email_form")).sysItems.get(mail) != null, 30000);
			tap(((MailScreen) SceneSwitcher.findActive("email_form")).getAllButton);
			answered();
			assertEquals("当前背包已满,请做以下操作", overlay.msgParts[0]);
			tap(overlay.messageBox.findByName("btnlayer_3", -2, 0, 0).findByName(button[0], -2, 0, 0));
			GameStart.runFrames(() -> SceneSwitcher.findActive(button[1]) != null && SceneSwitcher.findActive(button[1]).closeButton != null, 30000);
			tap(SceneSwitcher.findActive(button[1]).closeButton);
			GameStart.runFrames(() -> SceneSwitcher.findActive(button[1]) == null, 30000);
		}
		assertEquals(2, game.player(cId).heroes.size());
		assertEquals(java.util.Set.of(mail), game.part(stubs.game.PlayerOps.class).mails(cId).keySet());
	}

	@Test
	public void buyBagSlotsWithTooLittleGoldShowsTheNoGoldBox() throws Exception {
		HeroFormationForm form = openHeroes();
		tap(form.packetAddBtn);
		assertTrue(GlobalServices.sceneManager.overlay.noGoldLayer.isLoadedAndVisible());
		assertEquals("携带数:2/20", form.heroCountLabel.text);
		assertEquals(20, game.player(cId).number("HeroMax"));
	}

	@Test
	public void sellAHero() throws Exception {
		HeroFormationForm form = openHeroes();
		tap(form.heroSellBtn);
		tap(form.itemCheckCache.get("sale_init#2").findByName("hitem_check", -2, 0, 0));
		assertEquals("100", form.saleSilverLabel.text);
		tap(form.onekeySaleBtn);
		answered();
		assertEquals(null, GlobalServices.configLoader.dataFile.get(2));
		assertEquals("携带数:1/20", form.heroCountLabel.text);
		assertEquals(10100, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(1, game.player(cId).heroes.size());
		assertEquals(10100, game.player(cId).number("Coin"));
	}

	/** Hero 1002 (3 stars) is a companion (slot 10): the sale list leaves it out, and so does picking the 3-star heroes. */
	@Test
	public void selectByStarLeavesACompanionOut() throws Exception {
		setUp = p -> p.heroes.get(1)[4] = 10;
		HeroFormationForm form = openHeroes();
		tap(form.heroSellBtn);
		assertNull(form.itemCheckCache.get("sale_init#2"));
		tap(form.onekeySaleBtn);
		tap(form.starChecks[2]);
		tap(form.chooseStarBtn);
		frames(10);
		assertEquals("0", form.saleSilverLabel.text);
		assertEquals("一键出售", form.saleBtnLabel.text);
		assertEquals(0, form.saleSelection.size());
		assertEquals(2, game.player(cId).heroes.size());
	}

	@Test
	public void aHeroSetIntoTheBattleArrayStaysThere() throws Exception {
		HeroFormationForm form = openHeroes();
		tap(form.setPosCheck);
		tap(form.cells[1]);
		tap(form.itemCheckCache.get("select_init#2"));
		assertTrue(form.teamMap.get(2) != null);
		// closing the form saves the formation
		tap(form.closeButton);
		GameStart.runFrames(() -> SceneSwitcherAccess.holder.dialogs.get("hero_setposition_form") == null
				&& GlobalServices.configLoader.dataFile.get(2).getInt("hero_position") == 2, 10000);
		assertEquals(2, game.player(cId).heroes.get(1)[4]);
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		// the city takes one tap in 700 ms
		GameStart.runFrames(() -> Clock.elapsedMillis() > city.lastClickTime + 800, 5000);
		tap(city.heroButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_setposition_form") != null
				&& ((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).listHolder != null, 30000);
		HeroFormationForm again = (HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form");
		assertEquals("battle_human#2#1", again.cells[1].getChildren()[0].tagName);
	}

	/** The formation form's list item for hero onlyId, then the hero form once its views are bound. */
	HeroForm openHero(HeroFormationForm form, int onlyId) {
		tap(form.itemCheckCache.get("list_init#" + onlyId));
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_form") != null
				&& ((HeroForm) SceneSwitcher.findActive("hero_form")).heroNameLabel != null, 30000);
		frames(10);
		return (HeroForm) SceneSwitcher.findActive("hero_form");
	}

	@Test
	public void heroListShowsTheHeroesAndOneOpens() throws Exception {
		HeroFormationForm form = openHeroes();
		assertEquals("Ash", ((TextLabel) form.itemCheckCache.get("list_init#1").findByName("hitem_name", -2, 0, 0)).text);
		TextLabel second = (TextLabel) form.itemCheckCache.get("list_init#2").findByName("hitem_name", -2, 0, 0);
		assertTrue(second.isLoadedAndVisible());
		assertEquals("Hero 2", second.text);
		assertEquals("携带数:2/20", form.heroCountLabel.text);
		HeroForm hero = openHero(form, 2);
		assertTrue(hero.heroNameLabel.isLoadedAndVisible());
		assertEquals("Hero 2", hero.heroNameLabel.text);
		assertEquals("1", hero.heroLvLabel.text);
		assertTrue(hero.strengthenBtn.isLoadedAndVisible());
		drawnInside(hero, hero.closeButton); // the form spans the screen
		// a player holding no items: the talent pop-up asks for the list, then shows its cost cells and takes taps
		tap(hero.lockCheck);
		answered();
		ExpeditionJobsTest.stacked(hero.itemList, 2, true);
	}

	@Test
	// native graphics: the pop-up's labels have their text's height
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void unlockATalent() throws Exception {
		HeroFormationForm form = openHeroes();
		game.give(cId, "Item:3009:7");
		GlobalServices.gameApi.requestAllItems();
		GameStart.runFrames(() -> GlobalServices.configLoader.gemItems.get(3009) == 7, 30000);
		HeroForm hero = openHero(form, 2);
		tap(hero.lockCheck);
		assertTrue(hero.unlockBtn.isLoadedAndVisible());
		// the unlock pop-up: its cost cells side by side, its level line, close button and talent panel inside its
		// background, which stands on the screen with the side panel docked (a hero of three stars); the panel clear
		// of the cells, its level line of the unlock button, its title of the close
		ExpeditionJobsTest.stacked(hero.itemList, 2, true);
		DisplayObject background = hero.talentPanel.findByName("talent_bg", -2, 0, 0);
		for (DisplayObject part : new DisplayObject[] {hero.needLvLabel, hero.closeBtn, hero.rightPanel}) {
			drawnInside(background, part);
		}
		for (DisplayObject part : new DisplayObject[] {background, hero.talentHeroName, hero.talentHeroLv}) {
			drawnInside(hero, part); // the form spans the screen
		}
		apart(hero.rightPanel, hero.itemList);
		apart(hero.needLvLabel, hero.unlockBtn);
		apart(hero.talentName, hero.closeBtn);
		tap(hero.unlockBtn);
		GameStart.runFrames(() -> GlobalServices.configLoader.dataFile.get(2).getInt("lock_talent_num") == 1, 10000);
		assertEquals(1, game.player(cId).heroes.get(1)[7]);
		assertEquals(5, (int) game.player(cId).items.get(3009));
		assertEquals(5, GlobalServices.configLoader.gemItems.get(3009));
		assertEquals("解锁天赋【Talent 2】", hero.talentName.text);
		// the pop-up telling of it, over the hero form, its OK about the screen's centre: a tap there closes it
		SpriteLayer popup = GlobalServices.sceneManager.overlay.talentLayer;
		assertEquals("Unlocked Talent 1", ((TextLabel) popup.findByName("talent_txt", -2, 0, 0)).text);
		DisplayObject ok = popup.findByName("btn_ok", -2, 0, 0);
		frames(3);
		assertEquals(480, (int) (ok.hitX0 + ok.hitX1) / 2);
		assertTrue(ok.hitY0 > 320 && ok.hitY1 < 640);
		tap(ok);
		assertNull(popup.parent);
		// the next talent (its 4 stones held) needs hero level 2: the level-1 hero is refused, nothing taken
		tap(hero.unlockBtn);
		ActivityJobsTest.showsMessage(GlobalServices.configLoader.localize("LvNotEnough"));
		assertEquals(1, game.player(cId).heroes.get(1)[7]);
		assertEquals(1, GlobalServices.configLoader.dataFile.get(2).getInt("lock_talent_num"));
		assertEquals(5, (int) game.player(cId).items.get(3009));
		assertEquals(5, GlobalServices.configLoader.gemItems.get(3009));
		// the details' talents count, whole beside its title, on the title's bar in the list
		tap(hero.closeBtn);
		tap(hero.detailPropertyBtn);
		GameStart.runFrames(() -> hero.talentPreviewLabel != null && hero.talentPreviewLabel.isLoadedAndVisible(), 10000);
		frames(10);
		assertEquals("已解锁：1/2", hero.talentPreviewLabel.text);
		drawnInside(hero.heroProListView, hero.talentPreviewLabel);
		drawnInside(hero.talentGroup.findByName("Image_74", -2, 0, 0), hero.talentPreviewLabel);
		// with the details shown the pop-up is not moved: on the screen too
		tap(hero.lockCheck);
		answered();
		drawnInside(hero, hero.talentPanel.findByName("talent_bg", -2, 0, 0));
	}

	/** Hero 2 at level 2 with talent 1 unlocked: unlocking its last talent (2 of 2) shows the pop-up too. */
	@Test
	public void unlockTheLastTalent() throws Exception {
		setUp = player -> {
			player.heroes.get(1)[2] = 2;
			player.heroes.get(1)[7] = 1;
		};
		HeroForm hero = openHero(openHeroes(2, "Item:3009:4"), 2);
		tap(hero.lockCheck);
		tap(hero.unlockBtn);
		GameStart.runFrames(() -> GlobalServices.configLoader.dataFile.get(2).getInt("lock_talent_num") == 2, 10000);
		assertEquals(2, game.player(cId).heroes.get(1)[7]);
		SpriteLayer popup = GlobalServices.sceneManager.overlay.talentLayer;
		assertTrue("no pop-up", popup != null && popup.parent != null);
		assertEquals("Unlocked Talent 2", ((TextLabel) popup.findByName("talent_txt", -2, 0, 0)).text);
	}

	/** A worn piece's slot opens its tips beside the hero (the hero panel moves left); the next arrow turns to the next hero. */
	@Test
	public void aSlotOpensItsTipsBesideTheHero() throws Exception {
		HeroForm hero = openHero(openHeroes(1, "Equipment:10001:1"), 1);
		tap(hero.oneKeyEquipBtn);
		answered();
		GameStart.runFrames(() -> hero.itemSlots.get(3).isLoadedAndVisible(), 10000);
		tap(hero.itemSlots.get(3));
		GameStart.runFrames(() -> SceneSwitcher.getPage("1") != null && ((EquipmentPanel) SceneSwitcher.getPage("1")).ready, 10000);
		GameStart.runFrames(() -> (int) hero.mainPanel.x == 45, 10000);
		tap(hero.rightBtn);
		GameStart.runFrames(() -> "Hero 2".equals(hero.heroNameLabel.text), 10000);
	}

	/** A player of level lv with 500 souls, 10000 coin and reward extra: hero 2's form, its strengthen button, the strengthen form. */
	HeroStrengthenForm openStrengthenAt(int lv, String extra) throws Exception {
		HeroFormationForm list = openHeroes(lv, extra);
		HeroForm hero = openHero(list, 2);
		tap(hero.strengthenBtn);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_strengthen_form") != null
				&& ((HeroStrengthenForm) SceneSwitcher.findActive("hero_strengthen_form")).heroNameLabel != null, 30000);
		frames(10);
		return (HeroStrengthenForm) SceneSwitcher.findActive("hero_strengthen_form");
	}

	@Test
	public void strengthenWithAHeroAsMaterial() throws Exception {
		HeroStrengthenForm form = openStrengthenAt(10, "Hero:1001:1");
		tap(form.addButtons.getItem(0));
		GameStart.runFrames(() -> SceneSwitcher.findActive("select_item_form") != null, 10000);
		frames(10);
		SelectItemForm select = (SelectItemForm) SceneSwitcher.findActive("select_item_form");
		tap(select.itemMap.get(3));
		assertEquals("10", form.normalGetExpLabel.text);
		tap(form.startStrengthenBtn);
		answered();
		assertEquals(null, GlobalServices.configLoader.dataFile.get(3));
		assertEquals(10, GlobalServices.configLoader.dataFile.get(2).getInt("hero_exp"));
		assertEquals("10/100", form.expLabel.text);
		assertEquals(2, game.player(cId).heroes.size());
		assertEquals(10, game.player(cId).heroes.get(1)[3]);
		assertEquals(GlobalServices.configLoader.activeState.getValue("Coin"), game.player(cId).number("Coin"));
	}

	/** A hero-exp item (Item.json 3001, Effect HeroExp 30) as material: Hero/UpByItem gives the hero its exp. */
	@Test
	public void strengthenWithAnExpItem() throws Exception {
		// hero 2 at Lv.2: the feed gains no level, and its hp stays 1000 + LvHp 100 * 1 / 100
		setUp = p -> p.heroes.get(1)[2] = 2;
		HeroStrengthenForm form = openStrengthenAt(10, "Item:3001:1");
		tap(form.addButtons.getItem(0));
		GameStart.runFrames(() -> SceneSwitcher.findActive("select_item_form") != null, 10000);
		frames(10);
		tap(((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap.get(3001));
		assertEquals("30", form.normalGetExpLabel.text);
		tap(form.startStrengthenBtn);
		answered();
		assertEquals(30, GlobalServices.configLoader.dataFile.get(2).getInt("hero_exp"));
		assertEquals("1001", form.hpValue.text);
		assertEquals(30, game.player(cId).heroes.get(1)[3]);
		assertEquals(0, (int) game.player(cId).items.get(3001));
	}

	/** Hero 2 with 50 of 100 exp, the player at Lv.2: two 3003 (100 exp each) give Lv.2 and 150 of 200, a third would pass Lv.2. */
	@Test
	public void aRefusedPickKeepsTheExpOfThePlacedOne() throws Exception {
		setUp = p -> p.heroes.get(1)[3] = 50;
		HeroStrengthenForm form = openStrengthenAt(2, "Item:3003:3");
		for (int slot = 0; slot < 3; slot++) {
			tap(form.addButtons.getItem(slot));
			GameStart.runFrames(() -> SceneSwitcher.findActive("select_item_form") != null, 10000);
			frames(10);
			tap(((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap.get(3003));
		}
		ActivityJobsTest.showsMessage(GlobalServices.configLoader.localize("Hero/UpByItem_MaxLv"));
		tap(form.startStrengthenBtn);
		answered();
		assertEquals(150, game.player(cId).heroes.get(1)[3]);
		assertEquals(150, GlobalServices.configLoader.dataFile.get(2).getInt("hero_exp"));
	}

	/** Hero 2 with 50 of 100 exp: the soul tab and back show the stored exp, not an empty preview. */
	@Test
	public void backFromTheSoulTabShowsTheStoredExp() throws Exception {
		setUp = p -> p.heroes.get(1)[3] = 50;
		HeroStrengthenForm form = openStrengthenAt(10, null);
		tap(form.soulStrengthenBtn);
		tap(form.normalStrengthenBtn);
		assertEquals("50/100", form.expLabel.text);
		assertEquals(form.barWidth / 2, (int) form.expProgress.width);
	}

	/** Hero 2 at Lv.3 with 200 of 300 exp: a 3003 (100 exp) takes it to Lv.4, Hero_UpExp's last level ("max"). */
	@Test
	public void strengthenToTheLastLevel() throws Exception {
		setUp = p -> {
			p.heroes.get(1)[2] = 3;
			p.heroes.get(1)[3] = 200;
		};
		HeroStrengthenForm form = openStrengthenAt(5, "Item:3003:1");
		tap(form.autoAddHeroBtn);
		assertEquals("max", form.expLabel.text);
		tap(form.startStrengthenBtn);
		answered();
		assertEquals(4, GlobalServices.configLoader.dataFile.get(2).getInt("hero_level"));
		assertEquals(4, game.player(cId).heroes.get(1)[2]);
		assertEquals(GlobalServices.configLoader.activeState.getValue("Coin"), game.player(cId).number("Coin"));
	}

	/** Auto-add fills the slots with the shown exp items 3003, 3002, 3001 (100 + 60 + 30 exp: Lv.2, 90 of 200). */
	@Test
	public void autoAddFillsTheSlotsWithExpItems() throws Exception {
		HeroStrengthenForm form = openStrengthenAt(10, "Item:3001:1 Item:3002:1 Item:3003:1");
		tap(form.autoAddHeroBtn);
		assertEquals(3003, form.strengthenItemList.iterator().next().configId);
		assertEquals("190", form.normalGetExpLabel.text);
		// one level's growth: Lv.2's hp 1000 + 100 * 1 / 100 against Lv.1's 1000
		assertEquals("+1", form.hpUpLabel.text);
		tap(form.startStrengthenBtn);
		answered();
		assertEquals("Lv.2", form.heroLevelLabel.text);
		assertEquals("90/200", form.expLabel.text);
		assertEquals(2, game.player(cId).heroes.get(1)[2]);
		assertEquals(90, game.player(cId).heroes.get(1)[3]);
		assertEquals(0, (int) game.player(cId).items.get(3003));
	}

	@Test
	public void strengthenWithSouls() throws Exception {
		HeroStrengthenForm form = openStrengthenAt(10, null);
		tap(form.soulStrengthenBtn);
		assertEquals("100", form.upLevelSoulLabel.text);
		tap(form.startStrengthenBtn);
		answered();
		assertEquals(2, GlobalServices.configLoader.dataFile.get(2).getInt("hero_level"));
		assertEquals("Lv.2", form.heroLevelLabel.text);
		assertEquals(2, game.player(cId).heroes.get(1)[2]);
		assertEquals(400, game.player(cId).number("HeroSoul"));
		assertEquals(8000, game.player(cId).number("Coin"));
		assertEquals(8000, GlobalServices.configLoader.activeState.getValue("Coin"));
	}

	@Test
	public void strengthenPastThePlayersLevelIsRefused() throws Exception {
		HeroStrengthenForm form = openStrengthenAt(1, "Hero:1001:1");
		tap(form.addButtons.getItem(0));
		ActivityJobsTest.showsMessage(GlobalServices.configLoader.localize("Hero/UpByItem_MaxLv"));
		assertEquals(null, SceneSwitcher.findActive("select_item_form"));
		assertEquals(3, game.player(cId).heroes.size());
	}

	@Test
	public void equipAllPutsTheBestPieceOnTheHero() throws Exception {
		HeroForm hero = openHero(openHeroes(1, "Equipment:10001:1"), 1);
		// an empty slot with nothing to wear there says so in words (LanguageConfig), not by its key
		tap(hero.bootGroup);
		ActivityJobsTest.showsMessage("No equipment");
		tap(hero.oneKeyEquipBtn);
		answered();
		assertEquals(1, game.player(cId).equipment.get(0)[7]);
		assertEquals(1, GlobalServices.configLoader.audioPlayer.get(3).position);
		// the piece's icon shows in its slot once its image has loaded
		GameStart.runFrames(() -> hero.itemSlots.get(3).isLoadedAndVisible(), 10000);
	}

	/** The lead's empty weapon slot lists the piece hero 2 wears; its change (Equipment/Switch) moves it to the lead, on both heroes' views. */
	@Test
	public void changeToAPieceAnotherHeroWears() throws Exception {
		setUp = p -> p.equipment.get(0)[7] = p.heroes.get(1)[4] = 2;
		HeroForm hero = openHero(openHeroes(1, "Equipment:10001:1"), 1);
		int piece = game.player(cId).equipment.get(0)[0];
		tap(hero.weaponGroup);
		GameStart.runFrames(() -> SceneSwitcher.findActive("change_equip_form") != null
				&& ((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes != null
				&& ((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes.iterator().hasNext(), 30000);
		frames(10);
		tap(((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes.get(0).findByName("change_ebtn", -2, 0, 0));
		answered();
		assertEquals(1, game.player(cId).equipment.get(0)[7]);
		GameStart.runFrames(() -> hero.itemSlots.get(piece) != null && hero.itemSlots.get(piece).isLoadedAndVisible(), 10000);
		assertEquals(hero.weaponGroup, hero.itemSlots.get(piece).parent);
		tap(hero.rightBtn);
		GameStart.runFrames(() -> "Hero 2".equals(hero.heroNameLabel.text), 10000);
		assertNull(hero.itemSlots.getNode(piece));
	}

	/** inner drawn whole inside outer (each from its place, screenX and screenY, less its pivot, of its size). */
	static void drawnInside(DisplayObject outer, DisplayObject inner) {
		float left = outer.screenX - outer.pivotX, top = outer.screenY - outer.pivotY;
		float x = inner.screenX - inner.pivotX, y = inner.screenY - inner.pivotY;
		assertTrue(inner.name + " " + x + "," + y + " " + inner.width + "x" + inner.height + " in " + left + "," + top + " "
				+ outer.width + "x" + outer.height, x >= left && y >= top && x + inner.width <= left + outer.width
				&& y + inner.height <= top + outer.height);
	}

	/** a and b drawn clear of each other (each from its place less its pivot, of its size, as drawnInside reads them). */
	static void apart(DisplayObject a, DisplayObject b) {
		float ax = a.screenX - a.pivotX, ay = a.screenY - a.pivotY, bx = b.screenX - b.pivotX, by = b.screenY - b.pivotY;
		assertTrue(a.name + " " + ax + "," + ay + " " + a.width + "x" + a.height + " over " + b.name + " " + bx + "," + by + " "
				+ b.width + "x" + b.height, ax + a.width <= bx || bx + b.width <= ax || ay + a.height <= by || by + b.height <= ay);
	}

	/** The loaded and visible object under node whose tag is tag, or null. */
	static DisplayObject tagged(DisplayObject node, String tag) {
		if (node.tagName.equals(tag) && node.isLoadedAndVisible()) {
			return node;
		}
		for (DisplayNode child = node.childList == null ? null : node.childList.firstNode(); child != null; child = child.left.self()) {
			DisplayObject found = tagged(child.payload, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The formation tab's companions button, then the companion form once its slots are laid out. */
	FriendForm openFriends(int lv, String extra) throws Exception {
		HeroFormationForm list = openHeroes(lv, extra);
		tap(list.setPosCheck);
		tap(list.friendBtn);
		GameStart.runFrames(() -> SceneSwitcher.findActive("friend_form") != null
				&& ((FriendForm) SceneSwitcher.findActive("friend_form")).listView != null, 30000);
		frames(10);
		return (FriendForm) SceneSwitcher.findActive("friend_form");
	}

	/** Companion slot n's picture. */
	static DisplayObject slot(FriendForm form, int n) {
		return form.heroSlots.get(n).findByName("hero_img", -2, 0, 0);
	}

	/** A tap on opener (a slot, the card's change button), then on the listed hero tagged heroImg_<onlyId>_<slot+10>_<mode>_<old>. */
	static void pick(FriendForm form, DisplayObject opener, String tag) {
		tap(opener);
		GameStart.runFrames(() -> tagged(form.heroListPanel, tag) != null, 10000);
		tap(tagged(form.heroListPanel, tag));
	}

	/** A level 2 player (Friend opens at 2, and with it the first slot) sets a companion: the slots opened at 10, 20, 30. */
	@Test
	public void setACompanion() throws Exception {
		FriendForm form = openFriends(2, null);
		pick(form, slot(form, 1), "heroImg_2_11_0_0");
		assertEquals("heroitem_2_11", slot(form, 1).tagName);
		tap(form.closeButton2);
		// the reply handled (the stand-in has set the position before it answers)
		GameStart.runFrames(() -> GlobalServices.configLoader.dataFile.get(2).getInt("hero_position") == 11, 10000);
		assertEquals(11, game.player(cId).heroes.get(1)[4]);
	}

	/**
	 * Hero 1001 in the battle array: its card in the companion form's list shows its four combo lines, run past the list's
	 * view, the first in it; a drag up brings the last into it.
	 */
	@Test
	// native graphics: the lines get a height (legacy graphics measure no text)
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aCardsComboLinesScrollIntoView() throws Exception {
		lead = 500;
		setUp = player -> player.heroes.get(2)[4] = 2;
		FriendForm form = openFriends(4, "Hero:1001:1");
		java.util.List<TextLabel> lines = new java.util.ArrayList<>();
		for (MapCursor2 it = form.heroLabels.iterator(); it.hasNext();) {
			lines.add(it.next());
		}
		assertEquals(4, lines.size());
		lines.sort((a, b) -> Float.compare(a.y, b.y));
		DisplayObject list = form.listView, first = lines.get(0), last = lines.get(3);
		float top = list.screenY - list.pivotY, bottom = top + list.height;
		assertTrue(first.screenY + " in " + top + " to " + bottom, first.screenY >= top && first.screenY + first.height <= bottom);
		float x = list.screenX - list.pivotX + list.width / 2;
		drag(x, bottom - 10, x, top + 10);
		frames(10);
		assertTrue(last.screenY + " to " + (last.screenY + last.height) + " in " + top + " to " + bottom,
				last.screenY >= top && last.screenY + last.height <= bottom);
	}

	/**
	 * The own hero (500) in the array: HeroCombo links it with 1001-1003 (only 1001 with 1002 did), so the level 4
	 * player fills the three slots, changing slot 1's 1001 for 1003 on the way (the card's change button; the card lists
	 * 1001's combo lines one under another).
	 */
	@Test
	// native graphics: the card's combo lines get a height (legacy graphics measure no text)
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void fillTheCompanionSlotsAndChangeOne() throws Exception {
		lead = 500;
		FriendForm form = openFriends(4, "Hero:1001:1 Hero:1003:1");
		pick(form, slot(form, 1), "heroImg_3_11_0_0");
		pick(form, slot(form, 2), "heroImg_2_12_0_0");
		tap(slot(form, 1));
		// its card lists 1001's equipment combo and its three hero combos, one under another
		assertEquals(4, ExpeditionJobsTest.stacked(form.detailsList, 4, false).size());
		pick(form, form.changeButton, "heroImg_4_11_1_3");
		pick(form, slot(form, 3), "heroImg_3_13_0_0");
		assertEquals("heroitem_4_11", slot(form, 1).tagName);
		assertEquals("heroitem_2_12", slot(form, 2).tagName);
		assertEquals("heroitem_3_13", slot(form, 3).tagName);
		tap(form.closeButton2);
		answered();
		// heroes 1002, 1001, 1003 (onlyIds 2, 3, 4)
		assertEquals(12, game.player(cId).heroes.get(1)[4]);
		assertEquals(13, game.player(cId).heroes.get(2)[4]);
		assertEquals(11, game.player(cId).heroes.get(3)[4]);
	}
}
