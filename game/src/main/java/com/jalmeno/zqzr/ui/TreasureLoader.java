/*
 * Loads the player's treasure items from the "Items" array and derives each item's stats from its
 * template's level bonuses and its enhancement count. Each result is stored in
 * configLoader.effectManager keyed by its unique id. Afterwards it notifies whichever of four
 * forms are open: package, equipment change, hero and hero formation. onResponse shows the
 * Treasure/GetAll error and sends each open form the failure value instead.
 */
package com.jalmeno.zqzr.ui;

final class TreasureLoader extends ServerRequest {
	@Override
	public int onResponse(String response) {
		showError("Treasure/GetAll", response);

		SceneSwitcherAccess.getInstance();
		DialogView packageDialog = SceneSwitcher.findActive("package_form");
		SceneSwitcherAccess.getInstance();
		DialogView equipDialog = SceneSwitcher.findActive("change_equip_form");
		SceneSwitcherAccess.getInstance();
		// Forms are looked up on every call and notified only when open; failure passes false,
		// with -1 wherever a page or tab index is taken.
		HeroForm heroForm = (HeroForm) Util.castTo(HeroForm.class,
				SceneSwitcher.findActive("hero_form"));
		SceneSwitcherAccess.getInstance();
		HeroFormationForm formationForm = (HeroFormationForm) Util.castTo(
				HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));

		if (packageDialog != null) {
			((PackageForm) Util.castTo(PackageForm.class, packageDialog)).showNextPage(false, -1);
		}

		if (equipDialog != null) {
			((EquipChangeForm) Util.castTo(EquipChangeForm.class, equipDialog)).closeForm(false);
		}

		if (heroForm != null) {
			heroForm.onTabLoaded(false, -1);
		}

		if (formationForm != null) {
			formationForm.onSlotCountChanged(false);
		}

		return 0;
	}

	@Override
	public boolean process() {
		JsonIterator iterator;
		JsonArray itemsArray = (JsonArray) Util.castTo(JsonArray.class,
				this.packet.get("Items"));
		for (iterator = itemsArray.items.iterator(); iterator.hasNext();) {
			JsonArray itemArray = (JsonArray) Util.castTo(JsonArray.class,
					iterator.next());
			TreasureInstance packageItem = new TreasureInstance();
			// Rows are positional: 0 unique id, 1 template id, 2 exp, 3 level, 4 position, 7
			// enhance count. Columns 5 and 6 are not read, but a row must still hold at least
			// eight entries.
			packageItem.uniqueId = itemArray.items.get(0).asInt();
			packageItem.templateId = itemArray.items.get(1).asInt();
			packageItem.exp = itemArray.items.get(2).asInt();
			packageItem.level = itemArray.items.get(3).asInt();
			packageItem.position = itemArray.items.get(4).asInt();
			packageItem.enhanceCount = itemArray.items.get(7).asInt();
			MapIterator rowIterator;
			// The template is looked up by templateId in timerWheel, and its bonuses rows drive
			// the stat calculation below.
			ScoreState itemData = GlobalServices.configLoader.timerWheel.get(packageItem.templateId);

			// accumulate stat growth for every row unlocked at the item's level
			for (rowIterator = itemData.bonuses.entries().iterator(); rowIterator.hasNext();) {
				RowData row = rowIterator.next();
				// A row applies once the level reaches row.index and contributes offsetX plus
				// offsetY for each level above that index. For example, index 1, offsetX 10 and
				// offsetY 2.5 at level 5 give 10 + 4 * 2.5 = 20. Rows that share a label are
				// summed, and each result is truncated to int when stored.
				if (row.index <= packageItem.level) {
					if (packageItem.stats.containsKey(row.label)) {
						float total = packageItem.stats.getValue(row.label)
								+ row.offsetX;
						total += (packageItem.level
								- row.index) * row.offsetY;
						packageItem.stats.update(row.label, (int) total);
					} else {
						packageItem.stats.put(row.label, (int) (row.offsetX
								+ (packageItem.level - row.index) * row.offsetY));
					}
				}
			}

			// Enhancement adds a single bonus, FeatureGate.sumStatsUpTo for the template and
			// enhance count. It is stored under the name of the PlayerInfo that gestureHandler
			// returns for the template, and an enhance count of 0 skips this step.
			if (packageItem.enhanceCount != 0) {
				PlayerInfo heroInfo = GlobalServices.configLoader.gestureHandler.get(packageItem.templateId);
				if (packageItem.extraAttrs.containsKey(heroInfo.name)) {
					int current = packageItem.extraAttrs.getValue(heroInfo.name);
					packageItem.extraAttrs.update(heroInfo.name, current
							+ FeatureGate.sumStatsUpTo(packageItem.templateId, packageItem.enhanceCount));
				} else {
					packageItem.extraAttrs.put(heroInfo.name, FeatureGate.sumStatsUpTo(
							packageItem.templateId, packageItem.enhanceCount));
				}
			}
			// The key is read again from column 0, the same value as uniqueId.
			GlobalServices.configLoader.effectManager.put(itemArray.items.get(0).asInt(), packageItem);
		}

		IntFlags.values[2] = 2;

		SceneSwitcherAccess.getInstance();
		DialogView packageDialog = SceneSwitcher.findActive("package_form");

		SceneSwitcherAccess.getInstance();
		DialogView equipDialog = SceneSwitcher.findActive("change_equip_form");

		SceneSwitcherAccess.getInstance();
		HeroForm heroForm = (HeroForm) Util.castTo(HeroForm.class,
				SceneSwitcher.findActive("hero_form"));

		SceneSwitcherAccess.getInstance();
		HeroFormationForm formationForm = (HeroFormationForm) Util.castTo(
				HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));

		// Success passes 2 where onResponse passes -1.
		if (packageDialog != null) {
			((PackageForm) Util.castTo(PackageForm.class, packageDialog)).showNextPage(true, 2);
		}

		if (equipDialog != null) {
			((EquipChangeForm) Util.castTo(EquipChangeForm.class, equipDialog)).closeForm(true);
		}

		if (heroForm != null) {
			heroForm.onTabLoaded(true, 2);
		}

		if (formationForm != null) {
			formationForm.onSlotCountChanged(true);
		}

		return false;
	}
}
