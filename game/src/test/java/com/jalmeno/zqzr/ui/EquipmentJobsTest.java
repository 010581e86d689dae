package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dataeye.model.EventRecord;
import com.dataeye.storage.UiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Equipment, treasures and the bag, from the city: list, sell, use, strengthen, refine, join fragments. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentJobsTest extends LoginStandIns {
	/** A returning player holding what the jobs use (given on the game server) signs in and reaches the city. */
	void toCity(String... rewards) throws Exception {
		toCityWith(1, () -> { }, rewards);
	}

	/** Waits until the stand-in has answered, its reply handled, and the screen is not loading. */
	static void settle() {
		frames(3);
		GameStart.runFrames(() -> SceneSwitcherAccess.getInstance().loadingScreen == null && GlobalServices.gameApi.packetTree.root == null, 30000);
		frames(3);
	}

	/** The city's bag button (tag 10020) opens the bag; its equipment tab is built once the icons have loaded. */
	PackageForm openBag() {
		tap(((CityScene) GlobalServices.sceneManager.currentScene).bagButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("package_form") != null
				&& ((PackageForm) SceneSwitcher.findActive("package_form")).loadedTabs[0] == 0
				&& ((PackageForm) SceneSwitcher.findActive("package_form")).cellMaps[0].size() == player.equipment.size(), 60000);
		settle();
		return (PackageForm) SceneSwitcher.findActive("package_form");
	}

	/** A tab of the bag: a tap on its box shows its list. */
	static void showTab(PackageForm bag, int tab) {
		tap(bag.checkBoxes[tab]);
		settle();
		assertEquals(tab, bag.currentTab);
	}

	/** The bag lists the player's equipment, fragments, treasures and items, each kind on its tab. */
	@Test
	public void bagListsItemsByKind() throws Exception {
		toCity("Equipment:10001:1", "EquipmentFragment:11001:4", "Treasure:12001:1", "Item:3001:3");
		PackageForm bag = openBag();
		assertTrue(bag.listPanels[0].isLoadedAndVisible());
		assertEquals(player.equipment.get(0)[0], bag.cellMaps[0].root.key);
		assertEquals(1, bag.cellMaps[0].size());
		showTab(bag, 1);
		assertEquals(4, bag.cellMaps[1].get(11001).parseLevel());
		showTab(bag, 2);
		assertEquals(1, bag.cellMaps[2].size());
		showTab(bag, 3);
		assertTrue(bag.listPanels[3].isLoadedAndVisible());
		assertTrue(!bag.listPanels[0].isLoadedAndVisible());
		assertEquals(3, bag.cellMaps[3].get(3001).parseLevel());
		assertTrue(bag.cellMaps[3].get(3001).isLoadedAndVisible());
	}

	/** The pop-up (OverlayManager id: 1 sale confirm, 2 count) once shown, and its widget by name. */
	static DisplayObject popup(int id, String widget) {
		GameStart.runFrames(() -> InstanceHolder.getInstance().forms.store.get(id) != null
				&& InstanceHolder.getInstance().forms.store.get(id).isLoadedAndVisible(), 30000);
		frames(3);
		return InstanceHolder.getInstance().forms.store.get(id).findByName(widget, -2, 0, 0);
	}

	/** Quick sale: two of three items, the count chosen in the count pop-up, confirmed; coin up, the count down. */
	@Test
	public void sellItemsByCount() throws Exception {
		toCity("Equipment:10001:1", "Item:3001:3");
		PackageForm bag = openBag();
		showTab(bag, 3);
		// all three put on the list, then the quick sale cancelled: the list starts over
		tap(bag.quickSaleButton);
		tap(bag.cellMaps[3].get(3001));
		tap(popup(2, "select_ok_btn"));
		assertEquals("3", bag.selectedItemCount.text);
		tap(bag.quickSaleButton);
		tap(bag.quickSaleButton);
		tap(bag.cellMaps[3].get(3001));
		TextLabel count = (TextLabel) popup(2, "count_content");
		assertEquals("3", count.text);
		tap(popup(2, "minus"));
		assertEquals("2", count.text);
		tap(popup(2, "select_ok_btn"));
		assertEquals("2", bag.selectedItemCount.text);
		assertEquals("20", bag.quickSaleTotalPrice.text);
		tap(bag.quickSalePost);
		assertEquals("20", ((TextLabel) popup(1, "sale_sure_price")).text);
		tap(popup(1, "sale_sure_btn"));
		GameStart.runFrames(() -> bag.selectedCount == 0, 30000);
		settle();
		assertEquals(1, bag.cellMaps[3].get(3001).parseLevel());
		assertEquals(1, (int) player.items.get(3001));
		assertEquals(20, player.number("Coin"));
		assertEquals(20, GlobalServices.configLoader.activeState.getValue("Coin"));
	}

	/**
	 * An item opens its tips, its description whole inside their content area; Use sends Item/Use: its effect (60 AP) is
	 * credited and the count goes down.
	 */
	@Test
	// native graphics: the description's text has its pixel size
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void useAnItem() throws Exception {
		toCity("Equipment:10001:1", "Item:3004:2", "Item:3016:1");
		PackageForm bag = openBag();
		showTab(bag, 3);
		// the quick sale's caption on its button
		HeroJobsTest.drawnInside(bag.quickSaleButton, bag.quickSaleLabel);
		tap(bag.cellMaps[3].get(3004));
		GameStart.runFrames(() -> SceneSwitcher.getPage("1") != null && ((EquipmentPanel) SceneSwitcher.getPage("1")).ready, 30000);
		settle();
		EquipmentPanel tips = (EquipmentPanel) SceneSwitcher.getPage("1");
		assertTrue(tips.formTipsName.text.contains("AP Potion"));
		// the name, level and quality clear of the bag's close (its X stood over the name), the tips on the screen
		for (DisplayObject label : new DisplayObject[] {tips.formTipsName, tips.levelLabel, tips.qualityLabel}) {
			HeroJobsTest.apart(bag.closeButton, label);
		}
		HeroJobsTest.drawnInside(bag, tips.itemTipsPanel);
		TextLabel text = tips.descPanel.textNode;
		HeroJobsTest.drawnInside(tips.contentPanel, text);
		assertTrue(text.height > 0 && text.screenY - text.pivotY == tips.contentPanel.screenY - tips.contentPanel.pivotY);
		tap(tips.useButton);
		GameStart.runFrames(() -> player.items.get(3004) == 1, 30000);
		settle();
		assertEquals(1, bag.cellMaps[3].get(3004).parseLevel());
		assertEquals(160, player.number("AP"));
		assertEquals(160, GlobalServices.configLoader.activeState.getValue("AP"));
		// a chest is opened on the dragon box page: its Use sends nothing and it stays
		tap(bag.cellMaps[3].get(3016));
		settle();
		tap(tips.useButton);
		settle();
		assertEquals(1, (int) player.items.get(3016));
		assertEquals(1, bag.cellMaps[3].get(3016).parseLevel());
	}

	/** The tips' Sell, confirmed: Bag/Sell takes the piece for its price; it leaves the bag. */
	@Test
	public void sellFromTheTips() throws Exception {
		toCity("Equipment:10001:1", "Item:3001:2", "Item:3004:1");
		int[] row = player.equipment.get(0);
		PackageForm bag = openBag();
		EquipmentPanel tips = openTips(bag, 0, row[0]);
		assertTrue(tips.descPanel.isLoadedAndVisible());
		tap(tips.saleButton);
		assertEquals("100", ((TextLabel) popup(1, "sale_sure_price")).text);
		tap(popup(1, "sale_sure_btn"));
		GameStart.runFrames(() -> player.equipment.isEmpty(), 30000);
		settle();
		assertEquals(null, bag.cellMaps[0].get(row[0]));
		assertEquals(100, player.number("Coin"));
		assertEquals(100, GlobalServices.configLoader.activeState.getValue("Coin"));
		// two sold through the count pop-up, then a single AP item: it is taken (and reported) once
		showTab(bag, 3);
		tap(openTips(bag, 3, 3001).saleButton);
		tap(popup(2, "select_ok_btn"));
		GameStart.runFrames(() -> !player.items.containsKey(3001), 30000);
		settle();
		tap(openTips(bag, 3, 3004).saleButton);
		tap(popup(1, "sale_sure_btn"));
		GameStart.runFrames(() -> !player.items.containsKey(3004), 30000);
		settle();
		EventRecord used = (EventRecord) UiManager.getInstance()
				.loadEvents(String.valueOf(GlobalServices.jsonSerializer.getInt("aId")), UiManager.getDbHelper().getReadableDatabase()).get(0);
		assertEquals("3004 1", used.params.get("itemId") + " " + used.params.get("count"));
	}

	/** The tips of the bag's cell on the given tab (EquipmentPanel, page "1"), once shown. */
	static EquipmentPanel openTips(PackageForm bag, int tab, int id) {
		tap(bag.cellMaps[tab].get(id));
		GameStart.runFrames(() -> SceneSwitcher.getPage("1") != null && ((EquipmentPanel) SceneSwitcher.getPage("1")).ready, 30000);
		settle();
		return (EquipmentPanel) SceneSwitcher.getPage("1");
	}

	/**
	 * Strengthen: Equipment/Up raises the level by one for the fee shown (20 coin at level 1 for quality 50); Auto
	 * (Equipment/AutoUp) pays 40, 60, 80, 100 to level 6, where Equipment_Up_Coin ends (from level 4 a level was free); there
 * Strengthen is refused as the top level.
	 */
	@Test
	public void strengthenEquipment() throws Exception {
		toCity("Equipment:10002:1", "Property:Coin:310");
		int[] row = player.equipment.get(0);
		EquipmentPanel tips = openTips(openBag(), 0, row[0]);
		tap(tips.strengthenButton);
		assertTrue(tips.upEPanel.isLoadedAndVisible());
		assertEquals("Lv.1", tips.eupLevelLabel.text);
		assertEquals("20", tips.eupFeeLabel.text);
		tap(tips.eupButton);
		GameStart.runFrames(() -> tips.eupLevelLabel.text.equals("Lv.2"), 30000);
		assertEquals("290", tips.eupTotalCoinLabel.text);
		assertEquals(2, row[3]);
		assertEquals(290, player.number("Coin"));
		assertEquals(20, row[8]);
		tap(tips.eupAutoButton);
		GameStart.runFrames(() -> !tips.eupLevelLabel.text.equals("Lv.2"), 30000);
		settle();
		assertEquals("Lv.6", tips.eupLevelLabel.text);
		assertEquals(6, row[3]);
		assertEquals(10, player.number("Coin"));
		// the top level: the stand-in's own code and text (it said "Not enough coin"), nothing taken
		tap(tips.eupButton);
		settle();
		assertEquals("Already at the top level", GameLoginTest.shownMessage());
		assertEquals(6, row[3]);
		assertEquals(10, player.number("Coin"));
	}

	/** Without the fee's coin (and no coin purchases left), the code's message; nothing is sent. */
	@Test
	public void strengthenWithoutCoinIsRefused() throws Exception {
		toCity("Equipment:10001:1", "Property:Coin:5", "Property:BuyCoinTimes:3");
		int[] row = player.equipment.get(0);
		EquipmentPanel tips = openTips(openBag(), 0, row[0]);
		tap(tips.strengthenButton);
		tap(tips.eupButton);
		settle();
		assertEquals(GlobalServices.configLoader.localize("Hero/UpByItem_NotEnoughCoin"), GameLoginTest.shownMessage());
		assertEquals("Lv.1", tips.eupLevelLabel.text);
		assertEquals(1, row[3]);
		assertEquals(5, player.number("Coin"));
	}

	/** Refine (a three-star piece): Equipment/Refine shows the new values for a stone; SaveRefine keeps them. */
	@Test
	public void refineAndSaveTheRefine() throws Exception {
		toCity("Equipment:10002:1", "Item:3007:2", "Property:Lv:4");
		int[] row = player.equipment.get(0);
		EquipmentPanel tips = openTips(openBag(), 0, row[0]);
		tap(tips.refineButton);
		assertTrue(tips.refineEPanel.isLoadedAndVisible());
		assertEquals("2", tips.refeHasStoneLabel.text);
		tap(tips.refeButton);
		GameStart.runFrames(() -> tips.refeHasStoneLabel.text.equals("1"), 30000);
		int hp = row[10];
		assertTrue(hp > 0);
		assertTrue(tips.refeAddValLabels[0].text, tips.refeAddValLabels[0].text.contains("+" + hp + "<CE>"));
		assertEquals(1, (int) player.items.get(3007));
		tap(tips.saveeButton);
		EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(row[0]);
		GameStart.runFrames(() -> equip.hpStone == hp, 30000);
		assertTrue(tips.refeAddValLabels[0].text, tips.refeAddValLabels[0].text.startsWith("( +" + hp + " "));
		assertEquals(0, row[10]);
	}

	/** Enough fragments join into their equipment (EquipmentFragment/Use): it is on the equipment tab, the fragments gone. */
	@Test
	public void joinEquipmentFragments() throws Exception {
		toCity("Equipment:10002:1", "EquipmentFragment:11001:10");
		PackageForm bag = openBag();
		showTab(bag, 1);
		EquipmentPanel tips = openTips(bag, 1, 11001);
		tap(tips.assembleButton);
		GameStart.runFrames(() -> bag.cellMaps[0].size() == 2, 30000);
		settle();
		assertEquals(2, player.equipment.size());
		int made = player.equipment.get(1)[0];
		assertEquals(10001, player.equipment.get(1)[1]);
		assertTrue(bag.cellMaps[0].get(made) != null);
		assertEquals(null, bag.cellMaps[1].get(11001));
		assertTrue(player.equipmentFragments.isEmpty());
	}

	/**
	 * Treasure refine (Treasure/Refine): a like treasure, a stone and the coin go; the refine count and its bonus show.
	 * The like treasure's and the stone's cells stand side by side, two before and after; a tap on the first shows its tips.
	 */
	@Test
	public void refineATreasure() throws Exception {
		toCity("Equipment:10001:1", "Treasure:12002:2", "Item:3008:1", "Property:Coin:600");
		int[] row = player.treasures.get(0);
		PackageForm bag = openBag();
		showTab(bag, 2);
		EquipmentPanel tips = openTips(bag, 2, row[0]);
		tap(tips.refineButton);
		assertTrue(tips.refineTopPanel.isLoadedAndVisible());
		// the like treasure's cell and the stone's, side by side
		ItemSlot like = tips.refineEffects.iterator().next();
		DisplayObject stone = tips.effectTree.get(3008).parent;
		PlayerJobsTest.standingStill(like);
		assertTrue(like.parent.x + " " + stone.x, stone.x >= like.parent.x + like.parent.getWidth());
		tap(tips.reftButton);
		TreasureInstance treasure = GlobalServices.configLoader.effectManager.get(row[0]);
		GameStart.runFrames(() -> treasure.enhanceCount == 1, 30000);
		settle();
		assertTrue(tips.reftPropertyLabel.isLoadedAndVisible());
		assertTrue(tips.reftPropertyLabel.text, tips.reftPropertyLabel.text.endsWith("+50"));
		assertEquals(1, row[7]);
		assertEquals(1, player.treasures.size());
		assertEquals(100, player.number("Coin"));
		assertEquals(100, GlobalServices.configLoader.activeState.getValue("Coin"));
		assertEquals(null, player.items.get(3008));
		// still two cells (no second stone's); a tap on the first shows its tips
		assertEquals(2, tips.reftList.childList.size());
		tap(like);
		assertEquals("<C1>Treasure 2<CE>", ((TextLabel) GlobalServices.sceneManager.overlay.itemTipsLayer.findByName("item_name", -2, 0, 0)).text);
	}

	/** The opener (a piece's tips' Change, a hero form's empty slot) lists rows; the named row's Equip puts it on (Equipment/Equip, Treasure/Equip). */
	static void equipFrom(DisplayObject opener, String rowName) {
		tap(opener);
		GameStart.runFrames(() -> SceneSwitcher.findActive("change_equip_form") != null
				&& ((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes != null
				&& ((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes.iterator().hasNext(), 30000);
		settle();
		EquipChangeForm change = (EquipChangeForm) SceneSwitcher.findActive("change_equip_form");
		SpriteLayer row = change.itemNodes.iterator().next();
		assertEquals(rowName, ((TextLabel) row.findByName("elist_iname", -2, 0, 0)).text);
		tap(row.findByName("equip_ebtn", -2, 0, 0));
		GameStart.runFrames(() -> SceneSwitcher.findActive("change_equip_form") == null, 30000);
		settle();
	}

	/** Equip the lead hero, then change to another piece: the new one is on the hero, the old one back in the bag. */
	@Test
	public void equipAHeroAndChangeItsEquipment() throws Exception {
		toCity("Equipment:10001:2");
		int[] first = player.equipment.get(0), second = player.equipment.get(1);
		PackageForm bag = openBag();
		equipFrom(openTips(bag, 0, first[0]).changeButton, "Ash");
		assertEquals(1, first[7]);
		assertEquals(1, GlobalServices.configLoader.audioPlayer.get(first[0]).position);
		assertTrue(bag.cellMaps[0].get(first[0]).nameLabel.isLoadedAndVisible());
		assertEquals("<C2>Ash<CE>", bag.cellMaps[0].get(first[0]).nameLabel.text);
		equipFrom(openTips(bag, 0, second[0]).changeButton, "Ash");
		assertEquals(1, second[7]);
		assertEquals(0, first[7]);
		assertEquals(1, GlobalServices.configLoader.audioPlayer.get(second[0]).position);
		assertEquals(0, GlobalServices.configLoader.audioPlayer.get(first[0]).position);
		assertTrue(bag.cellMaps[0].get(second[0]).nameLabel.isLoadedAndVisible());
		assertTrue(!bag.cellMaps[0].get(first[0]).nameLabel.isLoadedAndVisible());
		// the quick sale, begun on the items' tab, takes the piece in the bag, not the one the hero wears
		showTab(bag, 3);
		tap(bag.quickSaleButton);
		showTab(bag, 0);
		tap(bag.cellMaps[0].get(second[0]));
		tap(bag.cellMaps[0].get(first[0]));
		assertEquals(1, bag.cellMap.size());
		assertEquals(null, bag.cellMap.get(second[0]));
	}

	/**
	 * A treasure's Change puts it on the lead hero (Treasure/Equip), in a treasure's place; the lead's hero form, its
	 * empty magic-weapon slot, Equip: that treasure shows in the slot.
	 */
	@Test
	public void equipATreasure() throws Exception {
		toCity("Treasure:12002:1", "Treasure:12001:1");
		int[] row = player.treasures.get(0), magic = player.treasures.get(1);
		PackageForm bag = openBag();
		showTab(bag, 2);
		equipFrom(openTips(bag, 2, row[0]).changeButton, "Ash");
		assertEquals(1, row[4]);
		assertEquals(1, GlobalServices.configLoader.effectManager.get(row[0]).position);
		tap(bag.closeButton);
		CityScene city = (CityScene) GlobalServices.sceneManager.currentScene;
		// the city takes one tap in 700 ms
		GameStart.runFrames(() -> SceneSwitcher.findActive("package_form") == null && Clock.elapsedMillis() > city.lastClickTime + 800, 30000);
		tap(city.heroButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_setposition_form") != null
				&& ((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).listHolder != null, 30000);
		settle();
		tap(((HeroFormationForm) SceneSwitcher.findActive("hero_setposition_form")).itemCheckCache.get("list_init#" + player.heroes.get(0)[0]));
		GameStart.runFrames(() -> SceneSwitcher.findActive("hero_form") != null
				&& ((HeroForm) SceneSwitcher.findActive("hero_form")).heroNameLabel != null, 30000);
		settle();
		HeroForm hero = (HeroForm) SceneSwitcher.findActive("hero_form");
		equipFrom(hero.magicWeaponGroup, "Treasure 1");
		assertEquals(1, magic[4]);
		GameStart.runFrames(() -> hero.itemSlots.get(magic[0]) != null && hero.itemSlots.get(magic[0]).isLoadedAndVisible(), 30000);
		assertEquals(hero.magicWeaponGroup, hero.itemSlots.get(magic[0]).parent);
	}

	/** An equipped piece moves to another hero in the formation (Change, then that hero's change button: Equipment/Switch). */
	@Test
	public void moveEquipmentToAnotherHero() throws Exception {
		toCityWith(1, () -> player.heroes.get(1)[4] = 2, "Hero:1002:1", "Equipment:10001:1");
		int[] piece = player.equipment.get(0);
		PackageForm bag = openBag();
		equipFrom(openTips(bag, 0, piece[0]).changeButton, "Ash");
		tap(openTips(bag, 0, piece[0]).changeButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("change_equip_form") != null
				&& ((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes != null
				&& ((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes.iterator().hasNext(), 30000);
		settle();
		SpriteLayer row = ((EquipChangeForm) SceneSwitcher.findActive("change_equip_form")).itemNodes.get(0);
		String other = GlobalServices.configLoader.localize(GlobalServices.configLoader.characterMap.get(1002).name);
		assertEquals(other, ((TextLabel) row.findByName("elist_iname", -2, 0, 0)).text);
		tap(row.findByName("change_ebtn", -2, 0, 0));
		GameStart.runFrames(() -> SceneSwitcher.findActive("change_equip_form") == null, 30000);
		settle();
		assertEquals(2, piece[7]);
		assertEquals(2, GlobalServices.configLoader.audioPlayer.get(piece[0]).position);
		assertEquals("<C2>" + other + "<CE>", bag.cellMaps[0].get(piece[0]).nameLabel.text);
	}

	/**
	 * Treasure strengthen: two treasures picked and fed (Treasure/Up), 165 exp (5 of a level-1, 160 of a level-6: its
	 * Treasure_DevourExp row was missing) across five levels (needs 5, 10, 20, 40, 80), 10 left; the panel shows level 6
	 * and its need, 160, for the fee shown (the exp at 10 to 60 coin by level), and the stand-in holds the same. The
	 * need after a level gained was the level left's.
	 */
	@Test
	public void strengthenATreasure() throws Exception {
		toCityWith(1, () -> player.treasures.get(2)[3] = 6, "Equipment:10001:1", "Treasure:12001:3", "Property:Coin:7050");
		int[] row = player.treasures.get(0);
		PackageForm bag = openBag();
		showTab(bag, 2);
		EquipmentPanel tips = openTips(bag, 2, row[0]);
		tap(tips.strengthenButton);
		assertTrue(tips.upTopPanel.isLoadedAndVisible());
		assertEquals("Lv.1", tips.tupLevelLabel.text);
		for (int i = 1; i <= 2; i++) {
			int food = player.treasures.get(i)[0];
			tap(tips.tupAddButtons[i - 1]);
			GameStart.runFrames(() -> SceneSwitcher.findActive("select_item_form") != null
					&& ((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap != null
					&& ((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap.get(food) != null, 30000);
			settle();
			tap(((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap.get(food));
		}
		assertEquals("Lv.6", tips.tupLevelLabel.text);
		assertEquals("10/160", tips.tupPexpLabel.text);
		assertEquals(": 7050", tips.tupFeeLabel.text);
		tap(tips.tupButton);
		TreasureInstance treasure = GlobalServices.configLoader.effectManager.get(row[0]);
		GameStart.runFrames(() -> treasure.level == 6, 30000);
		settle();
		assertEquals("0", tips.tupCoinLabel.text);
		assertEquals(6, row[3]);
		assertEquals(10, row[2]);
		assertEquals(1, player.treasures.size());
		assertEquals(0, player.number("Coin"));
	}

	/** A treasure of two stats (12004: Atk from level 1, Hp from level 2): its strengthen panel lists them one under another. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void treasureStatsStandOneUnderAnother() throws Exception {
		toCity("Equipment:10001:1", "Treasure:12004:1");
		PackageForm bag = openBag();
		showTab(bag, 2);
		EquipmentPanel tips = openTips(bag, 2, player.treasures.get(0)[0]);
		// the refine's caption on its button
		HeroJobsTest.drawnInside(tips.refineButton, tips.refineBtnLabel);
		tap(tips.strengthenButton);
		assertTrue(tips.upTopPanel.isLoadedAndVisible());
		PlayerJobsTest.standingStill(tips.tipsPool.get(2));
		PlayerJobsTest.rowUnder(tips.tipsPool.get(1), tips.tipsPool.get(2));
	}

	/** Refining a piece under three stars: the code's message, the refine tab stays closed, nothing is taken. */
	@Test
	public void refineUnderThreeStarsIsRefused() throws Exception {
		toCity("Equipment:10001:1", "Item:3007:2");
		int[] row = player.equipment.get(0);
		EquipmentPanel tips = openTips(openBag(), 0, row[0]);
		tap(tips.refineButton);
		settle();
		assertEquals("低于三星的装备不能洗练!", GameLoginTest.shownMessage());
		assertTrue(!tips.refineEPanel.isLoadedAndVisible());
		assertEquals(2, (int) player.items.get(3007));
		assertEquals(0, row[10]);
	}
}
