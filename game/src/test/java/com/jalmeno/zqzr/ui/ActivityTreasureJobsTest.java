package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ActivityOps;

/**
 * The rows the activities hall, the treasure strengthen and the smelting picker ask for: an event stage of the second
 * slot, a dragon chest of the second slot, the treasure exp item 3997 and a treasure of aptitude 50 smelted and reborn.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTreasureJobsTest extends LoginStandIns {
	/** A returning player at level 5, its guide over, given the rewards, signs in and reaches the settled city. */
	void toCity(String... rewards) throws Exception {
		toCityWith(5, () -> { }, rewards);
	}

	/** The event stage tab's second slot (event 102, three plays): its difficulty picker's first stage is fought and won. */
	@Test
	public void fightAnEventStageOfTheSecondSlot() throws Exception {
		toCity();
		ActivityForm form = ActivityJobsTest.openHall();
		ActivityJobsTest.press(form.pageNoSelectImgs[2]);
		GameStart.runFrames(() -> form.actCopyBtnTexts[1] != null && "\u6311\u6218x3".equals(form.actCopyBtnTexts[1].text), 30000);
		ActivityJobsTest.press(form.actCopyBtns[1]);
		ActivityJobsTest.press(form.selectLvBgs[0]);
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() instanceof BattleScene && ((BattleScene) ExpeditionJobsTest.scene()).flopPanel != null
				&& ((BattleScene) ExpeditionJobsTest.scene()).flopPanel.state == 6, 120000);
		assertEquals(102, GlobalServices.featureGate.pendingTips.stageId);
		assertEquals(1, GlobalServices.featureGate.pendingTips.isWin);
		ActivityJobsTest.press(((BattleScene) ExpeditionJobsTest.scene()).endMask);
		GameStart.runFrames(() -> SceneSwitcher.findActive("activity_form") != null, 60000);
		ActivityForm hall = (ActivityForm) SceneSwitcher.findActive("activity_form");
		GameStart.runFrames(() -> hall.actCopyBtnTexts[1] != null && "\u6311\u6218x2".equals(hall.actCopyBtnTexts[1].text), 30000);
		assertEquals(1, game.part(ActivityOps.class).eventPlays(player.id, 102));
		assertEquals(2, (int) player.items.get(3001));
	}

	/** The dragon box page's second chest (box 3010, key 3011) opens: both counts drop, its award is credited. */
	@Test
	public void openAChestOfTheSecondSlot() throws Exception {
		toCity("Item:3010:2", "Item:3011:1");
		ActivityForm form = ActivityJobsTest.openHall();
		assertEquals("2", form.dboxBoxCounts[1].text);
		ActivityJobsTest.press(form.dboxBtns[1]);
		GameStart.runFrames(() -> "1".equals(form.dboxBoxCounts[1].text), 30000);
		assertEquals("0", form.dboxKeyCounts[1].text);
		assertEquals(1, (int) player.items.get(3010));
		assertEquals(0, (int) player.items.get(3011));
		assertEquals(2, (int) player.items.get(3001));
		assertEquals(2, GlobalServices.configLoader.countOwned(4, 3001, false));
	}

	/**
	 * Treasure strengthen with the exp item 3997 at level 3: picked, it fills the level (20 exp); tapped at its middle, it
	 * comes out (the slot's "+" lay over it); picked again, Strengthen; level 4, whose need shows.
	 */
	@Test
	public void strengthenATreasureWithExpItems() throws Exception {
		toCityWith(5, () -> player.treasures.get(0)[3] = 3, "Treasure:12002:1", "Item:3997:23", "Property:Coin:650");
		int[] row = player.treasures.get(0);
		tap(((CityScene) GlobalServices.sceneManager.currentScene).bagButton);
		GameStart.runFrames(() -> SceneSwitcher.findActive("package_form") != null
				&& ((PackageForm) SceneSwitcher.findActive("package_form")).loadedTabs[0] == 0, 60000);
		EquipmentJobsTest.settle();
		PackageForm bag = (PackageForm) SceneSwitcher.findActive("package_form");
		EquipmentJobsTest.showTab(bag, 2);
		EquipmentPanel tips = EquipmentJobsTest.openTips(bag, 2, row[0]);
		tap(tips.strengthenButton);
		for (int pick = 0; pick < 2; pick++) {
			tap(tips.tupAddButtons[0]);
			GameStart.runFrames(() -> SceneSwitcher.findActive("select_item_form") != null
					&& ((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap != null
					&& ((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap.get(3997) != null, 30000);
			EquipmentJobsTest.settle();
			tap(((SelectItemForm) SceneSwitcher.findActive("select_item_form")).itemMap.get(3997));
			assertEquals("Lv.4", tips.tupLevelLabel.text);
			assertEquals("0/40", tips.tupPexpLabel.text);
			if (pick == 0) {
				tap(ExpeditionJobsTest.find(tips.tupItemPanels[0], w -> w.tagName.startsWith("strengthen_item#")));
				assertEquals("Lv.3", tips.tupLevelLabel.text);
				assertEquals(null, ExpeditionJobsTest.find(tips.tupItemPanels[0], w -> w.tagName.startsWith("strengthen_item#")));
			}
		}
		tap(tips.tupButton);
		TreasureInstance treasure = GlobalServices.configLoader.effectManager.get(row[0]);
		GameStart.runFrames(() -> treasure.level == 4, 30000);
		EquipmentJobsTest.settle();
		assertEquals(4, row[3]);
		assertEquals(3, (int) player.items.get(3997));
		assertEquals(3, GlobalServices.configLoader.countOwned(4, 3997, false));
		assertEquals(50, player.number("Coin"));
	}

	/** The smelting picker's treasure tab (its box checked, then shown), once loaded; its first row. */
	static DisplayObject pickerTreasure() {
		SmeltSelectScreen select = (SmeltSelectScreen) ShopJobsTest.form("smelt_select_form");
		ShopJobsTest.tapLater(select.checkBoxes[2]);
		ShopJobsTest.tapLater(select.checkBoxes[2]);
		GameStart.runFrames(() -> select.selectLists[2].findByName("smelt_select_bg", -2, 0, 0) != null, 30000);
		return select.selectLists[2].findByName("smelt_select_bg", -2, 0, 0);
	}

	/**
	 * Three treasures of aptitude 50: one picked in the first slot's picker, another in the second's, which offers the
	 * other two only (it offered the placed one again); the second, tapped at its middle, comes out (the slot's "+" lay
	 * over it); the first smelted; the other two put in by the treasure "+" and smelted.
	 */
	@Test
	public void smeltTreasures() throws Exception {
		toCity("Treasure:12003:3");
		ShopJobsTest.tapLater(ShopJobsTest.city("10006"));
		SmeltingForm smelting = (SmeltingForm) ShopJobsTest.form("smelting_form");
		int[] picked = new int[2];
		for (int slot = 0; slot < 2; slot++) {
			ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "smelt_addbtn" + slot));
			DisplayObject row = pickerTreasure();
			DisplayObject list = ((SmeltSelectScreen) ShopJobsTest.form("smelt_select_form")).selectLists[2];
			assertEquals(null, ExpeditionJobsTest.find(list, w -> w.tagName.startsWith("smelt_select_bg#" + picked[0] + "#")));
			int id = picked[slot] = Integer.parseInt(row.tagName.split("#")[1]);
			ShopJobsTest.tapLater(row);
			GameStart.runFrames(() -> smelting.selectedIds.contains(id), 30000);
		}
		ShopJobsTest.tapLater(ExpeditionJobsTest.find(smelting.itemContents[1], w -> w.tagName.equals("item_icon#" + picked[1])));
		assertEquals(1, smelting.selectedCount);
		assertTrue(!smelting.selectedIds.contains(picked[1]));
		ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "smelt_post_btn"));
		GameStart.runFrames(() -> ShopJobsTest.property("SoulJade") == 10, 30000);
		assertEquals(10, player.number("SoulJade"));
		assertEquals(2, player.treasures.size());
		assertEquals(null, GlobalServices.configLoader.effectManager.get(picked[0]));
		SceneState2 overlay = GlobalServices.sceneManager.overlay;
		GameStart.runFrames(() -> overlay.tipsLayer != null && overlay.tipsLayer.isLoadedAndVisible(), 30000);
		ShopJobsTest.tapLater(ShopJobsTest.widget(overlay.tipsLayer, "btn_ok"));
		ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "smelt_addartifact_btn"));
		assertEquals(2, smelting.selectedCount);
		ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "smelt_post_btn"));
		GameStart.runFrames(() -> ShopJobsTest.property("SoulJade") == 30, 30000);
		assertEquals(30, player.number("SoulJade"));
		assertTrue(player.treasures.isEmpty());
		assertEquals(null, GlobalServices.configLoader.effectManager.get(picked[1]));
	}

	/**
	 * Rebirth of a level-2 treasure of aptitude 50, picked on the picker's treasure tab (tapped out of its slot and picked
	 * again): back to level 1 for 10 gold.
	 */
	@Test
	public void rebirthATreasure() throws Exception {
		toCityWith(5, () -> player.treasures.get(0)[3] = 2, "Treasure:12003:1", "Property:Gold:100");
		int onlyId = player.treasures.get(0)[0];
		ShopJobsTest.tapLater(ShopJobsTest.city("10006"));
		SmeltingForm smelting = (SmeltingForm) ShopJobsTest.form("smelting_form");
		ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "reborn_btn"));
		ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "reborn_addbtn"));
		ShopJobsTest.tapLater(pickerTreasure());
		// the placed treasure tapped at its middle comes out (the "+" lay over it), and goes in again
		ShopJobsTest.tapLater(smelting.selectedIcon);
		assertEquals(null, smelting.selectedIcon);
		ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "reborn_addbtn"));
		ShopJobsTest.tapLater(pickerTreasure());
		ShopJobsTest.tapLater(ShopJobsTest.widget(smelting, "reborn_post_btn"));
		GameStart.runFrames(() -> ShopJobsTest.property("Gold") == 90, 30000);
		assertEquals(1, GlobalServices.configLoader.effectManager.get(onlyId).level);
		assertEquals(1, player.treasures.get(0)[3]);
		assertEquals(90, player.number("Gold"));
	}
}
