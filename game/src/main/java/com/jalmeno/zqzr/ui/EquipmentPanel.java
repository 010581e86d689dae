/*
 * Shows the details of one item and runs its upgrade, strengthen and refine screens. menuType
 * picks the config table the item comes from, and itemId picks the entry in it. onMessage, and
 * later setListener, read the ids, build the item icon and call switchTab(0), refreshInfoLabels
 * and refreshDescription to fill the info view. onAfterShow routes every touched control by its
 * tagName: it switches to one of four sub-panels, edits the pending strengthen selection, or sends
 * a server request after turning on the loading state. The public apply methods change the cached
 * records and labels and then turn that loading state off. Several of them read fees and exp back
 * out of label text that the refresh methods wrote earlier, so those refreshes must run first.
 */
package com.jalmeno.zqzr.ui;

class EquipmentPanel extends DialogView {

	/**
	 * Ids chosen as strengthen material. addStrengthenItem appends one, removeStrengthenItem
	 * removes every copy of one, refreshRefinePanel2 empties the list, and the tup_btn branch
	 * sends all ids except 3997 as the tId list. applyTreasureStrengthen walks the same list to
	 * consume the treasures.
	 */
	HitStarList formArgs = null;
	/**
	 * Set once the panel has built its layout and filled its labels.
	 */
	boolean ready = false;
	/**
	 * Labels of the strengthen attribute rows. The value label is keyed by the bonus index as a
	 * string, and the gain label by that string plus "a", so index 5 uses the keys "5" and "5a".
	 */
	LexicalComparatorO tipsNodeList = null;
	/**
	 * Row containers of the strengthen attribute list, keyed by bonus index. refreshAttrList
	 * reuses an existing entry instead of building a second row.
	 */
	AscendingRedBlackIntMap2 tipsPool = null;
	/**
	 * Rising-arrow image of each attribute row, keyed by bonus index like tipsPool.
	 */
	AscendingIntRbEntryMap tipsGroup = null;
	/**
	 * Count labels of the treasure refine material cells, keyed by the material id given to
	 * addEffectNode. effectTree.get(id) is how refreshPanelState and applyRefine rewrite the
	 * owned/needed text.
	 */
	AscendingRedBlackIntLookup effectTree = null;
	/**
	 * Icons placed in the three strengthen slots. Each carries a strengthen_item tag, so touching
	 * it removes it from the selection.
	 */
	ItemSlotList treasureEffects = null;
	/**
	 * Material icons made by addEffectNode; releaseEffects frees and clears them.
	 */
	ItemSlotList refineEffects = null;
	/**
	 * Circular list with a sentinel head that holds the PopupLayer cells made by addEffectNode,
	 * newest first.
	 */
	LinkedNodeList effectList = null;
	/**
	 * Animation resource list passed to every effect sprite played after an upgrade or a
	 * strengthen.
	 */
	ItemList sceneAnim = null;

	/**
	 * The controls below are found by name in onMessage. The eup, refe, tup and reft prefixes mark
	 * the controls of the four sub-panels that switchTab shows.
	 */
	TextLabel formTipsName = null;
	TextLabel levelLabel = null;
	TextLabel qualityLabel = null;
	TextLabel priceLabel = null;
	TextLabel pinjiLabel = null;
	BitmapText starIcon = null;
	Button2 saleButton = null;
	Button2 assembleButton = null;
	Button2 useButton = null;
	TextLabel noSaleLabel = null;
	TextLabel refineBtnLabel = null;
	Button2 changeButton = null;
	Button2 refineButton = null;
	Button2 strengthenButton = null;
	SpriteLayer itemIconPanel = null;
	SpriteLayer itemTipsPanel = null;
	SpriteLayer contentPanel = null;

	SpriteLayer refineTopPanel = null;
	SpriteLayer refineEPanel = null;
	SpriteLayer salePanel = null;
	SpriteLayer upTopPanel = null;
	SpriteLayer upEPanel = null;

	TextLabel eupNameLabel = null;
	TextLabel eupLevelLabel = null;
	TextLabel eupAptitudeLabel = null;
	TextLabel eupCurrLevelLabel = null;
	TextLabel eupNextLevelLabel = null;
	TextLabel eupCurrVal1Label = null;
	TextLabel eupNextVal1Label = null;
	TextLabel eupCurrName1Label = null;
	TextLabel eupCurrName2Label = null;
	TextLabel eupCurrVal2Label = null;
	TextLabel eupNextVal2Label = null;
	TextLabel eupTotalCoinLabel = null;
	TextLabel eupFeeLabel = null;
	Button2 eupButton = null;
	Button2 eupRtnButton = null;
	Button2 eupAutoButton = null;
	SpriteLayer eupIcon = null;
	SpriteLayer eupValue2Panel = null;
	SpriteLayer erefIcon = null;
	TextLabel refeNameLabel = null;
	TextLabel refeLevelLabel = null;
	TextLabel refeAptiLabel = null;
	TextLabel refeHasStoneLabel = null;
	TextLabel refeNormalSfeeLabel = null;
	TextLabel refeCoinFeeLabel = null;
	TextLabel refeCoinSfeeLabel = null;
	TextLabel refeSuperFeeLabel = null;
	TextLabel refeSuperSfeeLabel = null;
	Button2 refeRtnButton = null;
	Button2 refeButton = null;
	Button2 saveeButton = null;

	TextLabel tupNameLabel = null;
	TextLabel tupAptiLabel = null;
	TextLabel tupCoinLabel = null;
	TextLabel tupLevelLabel = null;
	TextLabel tupPexpLabel = null;
	TextLabel tupFeeLabel = null;
	TextLabel tupGetExpLabel = null;
	SpriteLayer tupIcon = null;
	SpriteLayer tupProList = null;
	SpriteImage tupTopMask = null;
	SpriteImage tupBotMask = null;
	Button2 tupButton = null;
	Button2 tupRtnButton = null;
	ProgressBar2 tupProgressBar = null;

	SpriteLayer reftIcon = null;
	SpriteLayer reftList = null;
	TextLabel reftNameLabel = null;
	TextLabel reftLevelLabel = null;
	TextLabel reftAptiLabel = null;
	TextLabel reftPtitleLabel = null;
	TextLabel reftPropertyLabel = null;
	TextLabel reftFeeLabel = null;
	Button2 reftButton = null;
	Button2 reftRtnButton = null;
	SpriteImage reftMaskLeft = null;
	SpriteImage reftMaskRight = null;

	/**
	 * The ten steps of treasure refine progress. updateStars lights the first enhanceCount rows.
	 */
	TextLabel[] reftPorderLabels = new TextLabel[10];
	ImageButton[] pcheckBoxes = new ImageButton[10];

	/**
	 * Four equipment refine rows in the order hp, def, mdef, atk. refreshRefinePanel and the bool
	 * form of applyRefine use the same order.
	 */
	TextLabel[] refeValLabels = new TextLabel[4];
	TextLabel[] refeVnameLabels = new TextLabel[4];
	TextLabel[] refeAddValLabels = new TextLabel[4];
	SpriteLayer[] refePanels = new SpriteLayer[4];
	SpriteImage[] refeUpImages = new SpriteImage[4];
	SpriteImage[] refeDownImages = new SpriteImage[4];

	/**
	 * Three entries only. onMessage fills these for rows 0..2 and skips row 3.
	 */
	ImageButton[] refeChecks = new ImageButton[3];
	SpriteLayer[] tupItemPanels = new SpriteLayer[3];
	Button2[] tupAddButtons = new Button2[3];

	/**
	 * Picks the source table. 0 reads dataFile with characterMap, 1 equipment, 2 equipment
	 * fragment, 3 treasure, 4 gameRules and 5 giftTree. Any other value leaves tier and sell price
	 * at 0.
	 */
	int menuType = 0;

	int itemId = 0;
	/**
	 * Index into dataFile of the owner named in the description. -1 means no owner, so the part
	 * before the <hname><br><br> marker is dropped.
	 */
	int selectIndex = -1;

	/**
	 * Main icon of the info view. setListener rebuilds it and onClosed frees it.
	 */
	ItemSlot itemIcon = null;

	/**
	 * Levels the current strengthen selection would add, found by refreshStrengthen.
	 * refreshAttrList and the add-slot check read it, and applyTreasureStrengthen adds it to the
	 * level.
	 */
	int expGain = 0;
	/**
	 * Total exp the chosen materials give. addStrengthenItem and removeStrengthenItem keep it in
	 * step with formArgs, and refreshStrengthen spends it level by level.
	 */
	int pendingExp = 0;
	/**
	 * Coin cost found by refreshStrengthen. tup_btn compares it with the Coin balance before it
	 * sends anything.
	 */
	int upgradeCost = 0;

	/**
	 * Chosen equipment refine option, 0 to 2. The request sends it plus one, and applyRefine
	 * charges the fees shown for it.
	 */
	int refineType = 0;
	/**
	 * Set by refreshPanelState; false when either material count is below its target. reft_btn
	 * refuses to send while it is false.
	 */
	boolean materialEnough = true;

	/**
	 * Last refine deltas for hp, atk, def and mdef, matching the IntMargins fields left, top,
	 * right and bottom. applyTreasureUp adds them to the stone values.
	 */
	int refineDelta1 = 0;
	int refineDelta2 = 0;
	int refineDelta3 = 0;
	int refineDelta4 = 0;

	/**
	 * Item icon shown inside the active sub-panel. switchTab frees and rebuilds it each time a
	 * sub-panel opens.
	 */
	ItemSlot formIcon = null;
	/**
	 * Values refreshInfoLabels gathers before it writes the labels. A heroLevel or qualityValue of
	 * -1 hides the matching label.
	 */
	String heroName = "";
	int heroLevel = 0;
	String qualityText = "";
	int qualityValue = 0;
	int priceValue = 0;
	/**
	 * Description layer, freed and rebuilt by each refreshDescription call.
	 */
	SpriteLayer descPanel = null;
	/**
	 * Amount of item 3997 in the current selection. While it is nonzero, further slot picks are
	 * blocked; it is sent as the exp parameter and consumed on success.
	 */
	int expItemCount = 0;
	/**
	 * Slot index, 0 to 2, taken from the last tup_addbtn touch. New material icons go into
	 * tupItemPanels at this index.
	 */
	int pendingSlot = -1;
	/**
	 * Effect sprite played over the icon after an upgrade or a strengthen. Each replay frees the
	 * previous one first.
	 */
	AnimationSprite actionAnim = null;

	/**
	 * Gathers the name, level, star text, quality and price for the current menuType and decides
	 * which action buttons remain. It then writes the shared labels and chooses between the sale
	 * panel and a no-sale message. Each branch must set tier and sellPrice, because the shared
	 * code after the branches reads both.
	 */
	private int refreshInfoLabels() {
		int menuType = this.menuType;
		int tier;
		int sellPrice;
		if (menuType == 0) {
			// The dataFile entry's heroid picks the characterMap template. Star is divided by 10
			// before zeros builds the star text, so star 35 gives zeros(3).
			HeroTemplate chara = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(itemId).getInt("heroid"));
			heroName = GlobalServices.configLoader.localize(chara.name);
			heroLevel = GlobalServices.configLoader.dataFile.get(itemId).getInt("hero_level");
			SceneSwitcherAccess.getInstance();
			qualityText = SceneSwitcher.zeros(chara.star / 10);
			qualityValue = chara.quality;
			priceValue = chara.salePrice;
			tier = chara.star;
			sellPrice = chara.salePrice;
		}
		else if (menuType == 1) {
			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);
			EquipmentInfo equipData = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
			heroName = GlobalServices.configLoader.localize(equipData.name);
			heroLevel = GlobalServices.configLoader.audioPlayer.get(itemId).level;
			SceneSwitcherAccess.getInstance();
			qualityText = SceneSwitcher.zeros(equipData.star / 10);
			qualityValue = equipData.quality;
			int basePrice = equipData.salePrice;
			// applyUpgrade adds each upgrade's coin cost to extraB, so the shown price rises with
			// spending. For example, sale price 200 plus 500 spent shows 700. The sale check below
			// still uses the bare config sale price.
			priceValue = equip.extraB + basePrice;
			tier = equipData.star;
			sellPrice = equipData.salePrice;
			// Equipment keeps change, refine and strengthen and drops assemble and use. Every
			// branch uses the same pair: stopAllTweens only on a control that is not
			// loaded-and-visible, and unload only on one that is.
			if (!changeButton.isLoadedAndVisible()) {
				changeButton.stopAllTweens();
			}
			if (!refineButton.isLoadedAndVisible()) {
				refineButton.stopAllTweens();
			}
			if (!strengthenButton.isLoadedAndVisible()) {
				strengthenButton.stopAllTweens();
			}
			if (assembleButton.isLoadedAndVisible()) {
				assembleButton.unload();
			}
			if (useButton.isLoadedAndVisible()) {
				useButton.unload();
			}
			// The same button gets one label for equipment here and another in the treasure
			// branch.
			refineBtnLabel.setText("洗 练");
		}
		else if (menuType == 2) {
			// The fragment row field gives the equipment template used for quality. Fragments show
			// no level, and sellPrice is 0, so they always take the no-sale path.
			MailSlotItem fragMeta = GlobalServices.configLoader.equipmentFragmentConfigs.get(itemId);
			EquipmentInfo lookup = GlobalServices.configLoader.equipmentConfigs.get(fragMeta.row);
			heroName = GlobalServices.configLoader.localize(fragMeta.name);
			heroLevel = -1;
			SceneSwitcherAccess.getInstance();
			qualityText = SceneSwitcher.zeros(fragMeta.star / 10);
			qualityValue = lookup.quality;
			tier = fragMeta.star;
			priceValue = 0;
			if (changeButton.isLoadedAndVisible()) {
				changeButton.unload();
			}
			if (refineButton.isLoadedAndVisible()) {
				refineButton.unload();
			}
			if (strengthenButton.isLoadedAndVisible()) {
				strengthenButton.unload();
			}
			if (!assembleButton.isLoadedAndVisible()) {
				assembleButton.stopAllTweens();
			}
			if (useButton.isLoadedAndVisible()) {
				useButton.unload();
			}
			sellPrice = 0;
		}
		else if (menuType == 4) {
			// Plain items show no level and no quality and keep only the use button.
			LabeledItem item = GlobalServices.configLoader.gameRules.get(itemId);
			heroName = GlobalServices.configLoader.localize(item.name);
			heroLevel = -1;
			SceneSwitcherAccess.getInstance();
			qualityText = SceneSwitcher.zeros(item.star / 10);
			qualityValue = -1;
			priceValue = item.salePrice;
			tier = item.star;
			sellPrice = item.salePrice;
			if (changeButton.isLoadedAndVisible()) {
				changeButton.unload();
			}
			if (refineButton.isLoadedAndVisible()) {
				refineButton.unload();
			}
			if (strengthenButton.isLoadedAndVisible()) {
				strengthenButton.unload();
			}
			if (assembleButton.isLoadedAndVisible()) {
				assembleButton.unload();
			}
			if (!useButton.isLoadedAndVisible()) {
				useButton.stopAllTweens();
			}
		}
		else if (menuType == 3) {
			// The treasure template comes from timerWheel by the instance's templateId. Its losses
			// field is shown as the quality value.
			ScoreState treasureMeta = GlobalServices.configLoader.timerWheel.get(GlobalServices.configLoader.effectManager.get(itemId).templateId);
			heroName = GlobalServices.configLoader.localize(treasureMeta.name);
			heroLevel = GlobalServices.configLoader.effectManager.get(itemId).level;
			SceneSwitcherAccess.getInstance();
			qualityText = SceneSwitcher.zeros(treasureMeta.star / 10);
			qualityValue = treasureMeta.losses;
			priceValue = treasureMeta.salePrice;
			tier = treasureMeta.star;
			sellPrice = treasureMeta.salePrice;
			if (!changeButton.isLoadedAndVisible()) {
				changeButton.stopAllTweens();
			}
			if (!refineButton.isLoadedAndVisible()) {
				refineButton.stopAllTweens();
			}
			if (!strengthenButton.isLoadedAndVisible()) {
				strengthenButton.stopAllTweens();
			}
			if (assembleButton.isLoadedAndVisible()) {
				assembleButton.unload();
			}
			if (useButton.isLoadedAndVisible()) {
				useButton.unload();
			}
			refineBtnLabel.setText("精 炼");
		}
		else if (menuType == 5) {
			// Gift entries keep the use button and show no level or quality. priceValue is fixed
			// at 0, while sellPrice from the entry still decides whether the sale panel appears.
			ShopSlotState shopItem = GlobalServices.configLoader.giftTree.get(itemId);
			heroName = GlobalServices.configLoader.localize(shopItem.name);
			heroLevel = -1;
			SceneSwitcherAccess.getInstance();
			qualityText = SceneSwitcher.zeros(shopItem.star / 10);
			tier = shopItem.star;
			sellPrice = shopItem.salePrice;
			qualityValue = -1;
			priceValue = 0;
			if (changeButton.isLoadedAndVisible()) {
				changeButton.unload();
			}
			if (refineButton.isLoadedAndVisible()) {
				refineButton.unload();
			}
			if (strengthenButton.isLoadedAndVisible()) {
				strengthenButton.unload();
			}
			if (assembleButton.isLoadedAndVisible()) {
				assembleButton.unload();
			}
			if (!useButton.isLoadedAndVisible()) {
				useButton.stopAllTweens();
			}
		}
		else {
			// Other types keep the name, level and quality fields from the previous item and only
			// zero tier and price, so the sale panel is hidden.
			sellPrice = 0;
			tier = 0;
		}

		// Wraps the name in a color tag chosen by tier. A tier index of 4 gives <C4>name<CE>.
		String colorTag = "<C" + String.valueOf(ConfigLoader.getTierIndex(tier)) + ">";
		formTipsName.setText(colorTag + heroName + "<CE>");
		starIcon.setText(qualityText);

		if (heroLevel == -1) {
			levelLabel.unload();
		}
		else {
			levelLabel.stopAllTweens();
			levelLabel.setText("Lv." + String.valueOf(heroLevel));
		}

		if (qualityValue == -1) {
			qualityLabel.unload();
			pinjiLabel.unload();
		}
		else {
			qualityLabel.stopAllTweens();
			pinjiLabel.stopAllTweens();
			qualityLabel.setText(String.valueOf(qualityValue));
		}

		// The sale panel shows only for a nonzero sell price while no hero_form page is active.
		// Otherwise one of two fixed no-sale messages replaces it.
		if (sellPrice == 0) {
			salePanel.unload();
			noSaleLabel.stopAllTweens();
			noSaleLabel.setText("该物品不能出售!");
		}
		else {
			SceneSwitcherAccess.getInstance();
			if (SceneSwitcher.findActive("hero_form") != null) {
				salePanel.unload();
				noSaleLabel.stopAllTweens();
				noSaleLabel.setText("已装备的物品不能出售!");
			}
			else {
				salePanel.stopAllTweens();
				noSaleLabel.unload();
				priceLabel.setText(String.valueOf(priceValue));
			}
		}

		return 0;
	}

	/**
	 * Replaces descPanel with a fresh layer sized to contentPanel and fills it with a localized
	 * template for the current menuType. Each branch has its own template key and placeholders,
	 * and each ends by turning every <br> into a newline. A menuType outside 1 to 5 leaves the
	 * layer with empty text.
	 */
	private int refreshDescription() {
		if (descPanel != null) {
			// Freeing the previous layer first keeps repeated calls from stacking description
			// layers.
			descPanel.release();
		}
		descPanel = new SpriteLayer().resetAndShow();
		descPanel.create(contentPanel, (int) contentPanel.width, (int) contentPanel.height, GlobalServices.sceneManager.overlayScene, "");
		descPanel.setPercentX(50.0F);
		descPanel.setPercentY(50.0F);
		descPanel.setPivotMode(1);
		descPanel.setTouchEnabled(true);
		String text = "";

		if (menuType == 1) {
			String tipsTemplate = GlobalServices.configLoader.localize("EqTpis_1");
			// The split on the header marker lets the header be cut away when no owner is
			// selected. With the template <hname><br><br>body, parts[1] is body.
			String[] tipsParts = Util.split(tipsTemplate, "<hname><br><br>");
			if (selectIndex != -1) {
				HeroTemplate character = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(selectIndex).getInt("heroid"));
				tipsTemplate = Util.replaceAll(tipsTemplate, "<hname>", GlobalServices.configLoader.localize(character.name));
			}
			else if (Util.arrayLength(tipsParts) > 1) {
				tipsTemplate = tipsParts[1];
			}
			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);
			EquipmentInfo config = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);

			// A nonzero stored stat, set by applyUpgrade, replaces the config base, and the refine
			// stone bonus is added either way. For example, primaryStat 0, config hp 300 and
			// hpStone 12 give 312.
			int health = equip.primaryStat != 0 ? equip.primaryStat + equip.hpStone : config.hp + equip.hpStone;
			int attack = equip.secondaryStat != 0 ? equip.secondaryStat + equip.atkStone : config.atk + equip.atkStone;
			int defense = equip.tertiaryStat != 0 ? equip.tertiaryStat + equip.defStone : config.pdef + equip.defStone;
			int magicDef;
			if (equip.quaternaryStat != 0) {
				magicDef = equip.mdefStone + equip.quaternaryStat;
			}
			else {
				magicDef = equip.mdefStone + config.mdef;
			}

			tipsTemplate = Util.replaceAll(tipsTemplate, "<hpv>", String.valueOf(health));
			tipsTemplate = Util.replaceAll(tipsTemplate, "<atkv>", String.valueOf(attack));
			tipsTemplate = Util.replaceAll(tipsTemplate, "<pdefv>", String.valueOf(defense));
			tipsTemplate = Util.replaceAll(tipsTemplate, "<mdefv>", String.valueOf(magicDef));
			tipsTemplate = Util.replaceAll(tipsTemplate, "<describe>", GlobalServices.configLoader.localize(config.description));
			text = Util.replaceAll(tipsTemplate, "<br>", "\n");
		}

		if (menuType == 3) {
			String tipsFormat = GlobalServices.configLoader.localize("TrumpTpis");
			TreasureInstance effEntry = GlobalServices.configLoader.effectManager.get(itemId);
			ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effEntry.templateId);

			String[] parts = Util.split(tipsFormat, "<hname><br><br>");
			if (selectIndex != -1) {
				HeroTemplate heroCfg = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(selectIndex).getInt("heroid"));
				tipsFormat = Util.replaceAll(tipsFormat, "<hname>", GlobalServices.configLoader.localize(heroCfg.name));
			}
			else if (Util.arrayLength(parts) > 1) {
				tipsFormat = parts[1];
			}
			String attrText = "";
			// Extra attributes gained from refining are listed first, one per line. The level
			// stats from stats follow.
			TextTreeCursor extraIter = effEntry.extraAttrs.iterator();
			while (extraIter.hasNext()) {
				TextTreeNode extraCounter = extraIter.next();
				attrText = attrText + FeatureGate.getAttributeName(extraCounter.text) + FormatUtils.formatDecimal((float) extraCounter.height) + "\n";
			}

			TextTreeCursor mapIter = effEntry.stats.iterator();
			while (mapIter.hasNext()) {
				TextTreeNode mapCounter = mapIter.next();
				// Non-rate stats are printed as stored with a percent sign. Only the four rate
				// names are scaled in the next step.
				if (mapCounter.text.compareTo("AtkRate") != 0 && mapCounter.text.compareTo("HpRate") != 0 && mapCounter.text.compareTo("PdefRate") != 0 && mapCounter.text.compareTo("MdefRate") != 0) {
					attrText = attrText + FeatureGate.getAttributeName(mapCounter.text) + FormatUtils.formatDecimal((float) mapCounter.height) + "%\n";
					continue;
				}
				// rate attributes are stored in hundredths of a percent
				attrText = attrText + FeatureGate.getAttributeName(mapCounter.text) + FormatUtils.formatDecimal(mapCounter.height * 0.01F) + "%\n";
			}

			tipsFormat = Util.replaceAll(tipsFormat, "<property>", attrText);
			tipsFormat = Util.replaceAll(tipsFormat, "<describe>", GlobalServices.configLoader.localize(treasureCfg.description));
			text = Util.replaceAll(tipsFormat, "<br>", "\n");
		}

		if (menuType == 2) {
			MailSlotItem fragCfg = GlobalServices.configLoader.equipmentFragmentConfigs.get(itemId);

			String tipsFormat = GlobalServices.configLoader.localize("EqSPTpis_1");
			// Shows the owned fragment count over the count needed in column, for example 3/10.
			String progressText = String.valueOf(GlobalServices.configLoader.cachedMap.get(itemId)) + "/" + String.valueOf(fragCfg.column);
			tipsFormat = Util.replaceAll(tipsFormat, "<progress>", progressText);
			tipsFormat = Util.replaceAll(tipsFormat, "<describe>", GlobalServices.configLoader.localize(fragCfg.description));
			text = Util.replaceAll(tipsFormat, "<br>", "\n");
		}

		if (menuType == 4) {
			LabeledItem itemCfg = GlobalServices.configLoader.gameRules.get(itemId);
			String tipsFormat = GlobalServices.configLoader.localize("ItemTpis");

			tipsFormat = Util.replaceAll(tipsFormat, "<describe>", GlobalServices.configLoader.localize(itemCfg.description));
			text = Util.replaceAll(tipsFormat, "<br>", "\n");
		}

		if (menuType == 5) {
			ShopSlotState slotCfg = GlobalServices.configLoader.giftTree.get(itemId);
			String tipsFormat = GlobalServices.configLoader.localize("ItemTpis");

			tipsFormat = Util.replaceAll(tipsFormat, "<describe>", GlobalServices.configLoader.localize(slotCfg.description));
			text = Util.replaceAll(tipsFormat, "<br>", "\n");
		}

		descPanel.setText(text);
		return 0;
	}

	/**
	 * Sets the child alpha of the tips panel when the panel exists. The return buttons call it
	 * before rebuilding the description.
	 */
	private int refreshItemTips() {
		SpriteLayer itemTipsPanel = this.itemTipsPanel;
		if (itemTipsPanel != null) {
			setChildrenAlpha(itemTipsPanel, true);
		}
		return 0;
	}

	/**
	 * Builds one material cell for the treasure refine list. The cell is a container in reftList
	 * holding an item icon of the given type and key, plus a count label. The label is indexed in
	 * effectTree by itemKey so callers can set its text afterwards.
	 */
	private int addEffectNode(int itemKey, int itemType) {
		PopupLayer container = new PopupLayer().updateTweens();
		container.onTouchAt(reftList, 0, 0);
		container.setPositionInt(90, 90);

		LinkedNodeList list = this.effectList;
		// Links the cell right after the sentinel head of the circular list, so the newest cell
		// comes first. releaseEffects walks this list to free the cells.
		LinkedNode listNode = new LinkedNode();
		LinkedNode prev = list.head;
		LinkedNode next = list.head.next;
		listNode.prev = prev;
		listNode.next = next;
		listNode.prev.next = listNode;
		listNode.next.prev = listNode;
		listNode.item = container;

		// The icon is added to refineEffects so releaseEffects frees it along with the others.
		ItemSlot icon = new ItemSlot().create();
		icon.setup(container, itemType, itemKey, 88, 88, 1, false, 20, false, false, 0, true, false);
		refineEffects.add(icon);

		TextLabel levelText = new TextLabel().updateTweens();
		levelText.init(container, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
		// The count label is placed at 90% of the container's width and height.
		levelText.setPivotMode(6);
		levelText.setPercentX(90.0F);
		levelText.setPercentY(90.0F);

		// red-black tree insert of the count label keyed by item id
		RedBlackIntLookup tree = this.effectTree;
		// Walks down from the root comparing itemKey. An equal key returns at once, so a second
		// call with the same key leaves the first label in effectTree.
		IntLookupNode cursor = tree.root;
		IntLookupNode parent = null;
		int order = 0;
		while (cursor != null) {
			order = tree.compare(itemKey, cursor.key);
			if (order > 0) {
				IntLookupNode right = cursor.right;
				parent = cursor;
				cursor = right;
				continue;
			}
			if (order >= 0) {
				return 0;
			}
			IntLookupNode left = cursor.left;
			parent = cursor;
			cursor = left;
		}

		// New nodes start red (-1). The loop below restores the rule that no red node has a red
		// parent, and the root is painted black (1) at the end.
		IntLookupNode newNode = new IntLookupNode();
		newNode.key = itemKey;
		newNode.value = levelText;
		newNode.color = -1;
		newNode.parent = parent;

		if (parent != null) {
			if (order > 0) {
				parent.right = newNode;
			}
			else {
				parent.left = newNode;
			}
			while (newNode.parent != null && newNode.parent.color == -1 && newNode.parent.parent != null) {
				if (newNode.parent == newNode.parent.parent.left) {
					// Red uncle: paint the parent and uncle black and the grandparent red, then
					// repeat from the grandparent.
					IntLookupNode uncle = newNode.parent.parent.right;
					if (uncle != null && uncle.color == -1) {
						newNode.parent.color = 1;
						uncle.color = 1;
						uncle.parent.color = -1;
						newNode = uncle.parent;
						continue;
					}
					// Inner child: rotate it to the outside first, so one rotation at the
					// grandparent finishes the fix.
					if (newNode == newNode.parent.right) {
						newNode = newNode.parent;
						tree.rotateLeft(newNode);
					}
					newNode.parent.color = 1;
					newNode.parent.parent.color = -1;
					tree.rotateRight(newNode.parent.parent);
					continue;
				}
				// Mirror of the cases above, for a parent that is a right child.
				IntLookupNode uncle = newNode.parent.parent.left;
				if (uncle != null && uncle.color == -1) {
					newNode.parent.color = 1;
					uncle.color = 1;
					uncle.parent.color = -1;
					newNode = uncle.parent;
					continue;
				}
				if (newNode == newNode.parent.left) {
					newNode = newNode.parent;
					tree.rotateRight(newNode);
				}
				newNode.parent.color = 1;
				newNode.parent.parent.color = -1;
				tree.rotateLeft(newNode.parent.parent);
			}
			tree.root.color = 1;
		}
		else {
			tree.root = newNode;
		}
		return 0;
	}

	/**
	 * Makes the three refine option checks act as one group: only the check at index stays on. An
	 * index outside 0 to 2 turns all three off.
	 */
	private int findChildByState(int index) {
		int i = 0;
		while (i < Util.arrayLength(refeChecks)) {
			if (i == index) {
				refeChecks[i].setToggled(true);
			}
			else {
				refeChecks[i].setToggled(false);
			}
			i ++;
		}
		return 0;
	}

	/**
	 * Adds a chosen material's exp to pendingExp, records its id in formArgs and shows the new
	 * total. A treasure gives runGlyphs at its level minus one, times the quality ratio, over 10.
	 * With a runBounds value of 2000 (ratio 2) and a table value of 50, that is 10 exp.
	 */
	private int addStrengthenItem(int itemIndex, String name) {
		this.formArgs.add(itemIndex);
		if (name.compareTo("exp") != 0) {
			TreasureInstance effEntry = GlobalServices.configLoader.effectManager.get(itemIndex);
			ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effEntry.templateId);
			// Integer division by 1000 drops any fraction, so a runBounds value of 1500 gives
			// ratio 1.
			int qualityLevelRatio = GlobalServices.configLoader.config.runBounds.getValue(String.valueOf(treasureCfg.losses)) / 1000;
			int pendingExp = this.pendingExp;
			this.pendingExp = GlobalServices.configLoader.config.runGlyphs.get(effEntry.level - 1) * qualityLevelRatio / 10 + pendingExp;
		}
		else if (expItemCount == 0) {
			// Reads current/needed from the progress label, so the exp item supplies exactly the
			// rest of the current level. 30/100 gives 70.
			String[] parts = Util.split(tupPexpLabel.text, "/");
			int recGained = Util.parseIntSafe(parts[1].trim()) - Util.parseIntSafe(parts[0].trim());

			if (pendingSlot != -1) {
				ItemSlot extraIcon = new ItemSlot().create();
				// The icon shows the amount as its count. Its tag carries id 3997 and type exp, so
				// touching it routes back through removeStrengthenItem with that type.
				extraIcon.setup(tupItemPanels[pendingSlot], 4, 3997, 88, 88, recGained, false, 20, true, false, 0, true, false);

				extraIcon.tagName = "strengthen_item#3997#exp";
				extraIcon.setPivotMode(1);
				extraIcon.setPercentX(50.0F);
				extraIcon.setPercentY(50.0F);
				extraIcon.setTouchEnabled(true);

				extraIcon.setRootObject(this);
				this.treasureEffects.add(extraIcon);
			}
			this.pendingExp += recGained;

			expItemCount = recGained;
		}
		tupGetExpLabel.setText(String.valueOf(this.pendingExp));

		return 0;
	}

	/**
	 * Reverses addStrengthenItem. A treasure subtracts the value from the same formula; the exp
	 * item subtracts expItemCount and clears it. removeAll drops every copy of the id from
	 * formArgs.
	 */
	private int removeStrengthenItem(int itemIndex, String name) {
		if (name.compareTo("exp") != 0) {
			TreasureInstance effEntry = GlobalServices.configLoader.effectManager.get(itemIndex);
			ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effEntry.templateId);
			int qualityLevelRatio = GlobalServices.configLoader.config.runBounds.getValue(String.valueOf(treasureCfg.losses)) / 1000;

			pendingExp -= GlobalServices.configLoader.config.runGlyphs.get(effEntry.level - 1) * qualityLevelRatio / 10;
		}
		else {
			pendingExp -= expItemCount;
			expItemCount = 0;
		}
		tupGetExpLabel.setText(String.valueOf(pendingExp));
		formArgs.removeAll(itemIndex);
		return 0;
	}

	/**
	 * Marks the first starCount of the ten refine steps as reached, with yellow text and a checked
	 * box, and greys the rest. With starCount 3, rows 0, 1 and 2 are lit.
	 */
	private int updateStars(int starCount) {
		int i = 0;
		while (i < Util.arrayLength(reftPorderLabels)) {
			if (i < starCount) {
				reftPorderLabels[i].setColorRgb255(255.0F, 255.0F, 0.0F);
				pcheckBoxes[i].setToggled(true);
			}
			else {
				reftPorderLabels[i].setColorRgb255(89.0F, 87.0F, 81.0F);
				pcheckBoxes[i].setToggled(false);
			}
			i ++;
		}
		return 0;
	}

	/**
	 * Hides all four sub-panels, then shows the one for tabIndex: 1 the eup panel, 2 the tup
	 * panel, 3 the refe panel, 4 the reft panel. It refreshes that panel and rebuilds formIcon
	 * inside the panel's icon layer. Any other index, 0 included, returns right after hiding,
	 * which is how every return button goes back to the info view.
	 */
	private int switchTab(int tabIndex) {
		// When the current page is a HeroForm, the tips panel moves to the sub-panels' x, so both
		// start at the same x.
		if (Util.castTo(HeroForm.class, SceneSwitcherAccess.getInstance().current) != null && itemTipsPanel != null && upEPanel != null) {
			itemTipsPanel.setX(upEPanel.x);
		}
		upTopPanel.unload();
		upEPanel.unload();
		refineEPanel.unload();
		refineTopPanel.unload();

		SpriteLayer sourceLayer;
		SpriteLayer targetLayer;

		if (tabIndex == 1) {
			upEPanel.stopAllTweens();
			targetLayer = upEPanel;
			sourceLayer = eupIcon;
			refreshUpPanel();
		}
		else if (tabIndex == 2) {
			upTopPanel.stopAllTweens();
			targetLayer = upTopPanel;
			sourceLayer = tupIcon;
			refreshUpPanel();
		}
		else if (tabIndex == 3) {
			refineEPanel.stopAllTweens();
			targetLayer = refineEPanel;
			sourceLayer = erefIcon;
			refreshPanelState();
			// Re-shows a refine result saved for this item but not yet kept. The IntMargins fields
			// left/top/right/bottom carry hp/atk/def/mdef. updateOnly = true means nothing is
			// charged again.
			if (GlobalServices.configLoader.equipMargins.containsKey(itemId)) {
				IntSetNode saved = GlobalServices.configLoader.equipMargins.find(itemId);
				IntMargins delta;
				if (saved != null) {
					delta = saved.data;
				}
				else {
					delta = null;
				}
				applyRefine(true, delta.left, delta.top, delta.right, delta.bottom, true);
			}
		}
		else {
			if (tabIndex != 4) {
				return 0;
			}
			refineTopPanel.stopAllTweens();
			targetLayer = refineTopPanel;
			sourceLayer = reftIcon;
			refreshPanelState();
		}

		// Every branch that reaches this point has set targetLayer, so the tips panel is hidden
		// whenever a sub-panel opens.
		if (targetLayer != null) {
			itemTipsPanel.unload();
		}

		if (formIcon != null) {
			formIcon.release();
			formIcon = null;
		}
		formIcon = new ItemSlot().create();
		formIcon.setup(sourceLayer, menuType, itemId, 88, 88, 1, true, 20, true, false, 0, true, false);

		formIcon.setPivotMode(1);
		formIcon.setPercentX(50.0F);
		formIcon.setPercentY(50.0F);
		// On a PackageForm page the move goes the other way: the shown sub-panel takes the tips
		// panel's x.
		if (Util.castTo(PackageForm.class, SceneSwitcherAccess.getInstance().current) != null && itemTipsPanel != null && targetLayer != null) {
			targetLayer.setX(itemTipsPanel.x);
		}
		return 0;
	}

	/**
	 * Builds or updates one row in tupProList for each bonus entry of the treasure config. Rows
	 * are created once and cached in tipsNodeList, tipsGroup and tipsPool by bonus index, so
	 * entries sharing an index share a row. Each row shows the value at the current level and,
	 * while expGain is positive, the gain and an arrow. refreshRefinePanel2 empties these caches,
	 * so the next call builds fresh rows.
	 */
	private int refreshAttrList() {
		TreasureInstance effEntry = GlobalServices.configLoader.effectManager.get(itemId);
		ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effEntry.templateId);

		if (effEntry != null) {
			MapIterator statsIter = treasureCfg.bonuses.entries().iterator();
			while (statsIter.hasNext()) {
				RowData statEntry = statsIter.next();

				PopupLayer panel;
				TextLabel labelPlain;
				TextLabel labelPercent;
				SpriteImage img;
				if (this.tipsNodeList.get(String.valueOf(statEntry.index)) == null) {
					labelPlain = new TextLabel().updateTweens();
					labelPercent = new TextLabel().updateTweens();
					img = new SpriteImage().updateTweens();
					panel = new PopupLayer().updateTweens();
					panel.onTouchAt(tupProList, 0, 0);
					labelPlain.init(panel, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
					labelPercent.init(panel, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
					img.CreateFromSheetName(panel, 0, 0, "hero_zhuang_bei0.plist", "shangshengtubiao.png");
					panel.setPositionInt((int) tupProList.width, (int) labelPlain.height);

					this.tipsNodeList.put(String.valueOf(statEntry.index), labelPlain);
					this.tipsNodeList.put(String.valueOf(statEntry.index) + "a", labelPercent);
					tipsGroup.put(statEntry.index, img);
					tipsPool.put(statEntry.index, panel);

					img.setPercentX(50.0F);
					img.setPercentY(50.0F);
					labelPlain.setPercentX(2.0F);
					labelPercent.setPercentX(60.0F);
					labelPlain.setPivotMode(2);
					labelPercent.setPivotMode(2);
					img.setTouchEnabled(true);
					panel.setTouchEnabled(true);
				}
				else {
					labelPlain = this.tipsNodeList.get(String.valueOf(statEntry.index));
					labelPercent = this.tipsNodeList.get(String.valueOf(statEntry.index) + "a");
					img = tipsGroup.getValue(statEntry.index);
					panel = tipsPool.get(statEntry.index);
				}

				String plainFormatted;
				String percentFormatted;
				// A bonus whose index is above the level the selection would reach shows its
				// unlock level and only its base offsetX, with no arrow.
				if (statEntry.index > expGain + effEntry.level) {
					percentFormatted = "<C10>( " + String.valueOf(statEntry.index) + "级解锁 )<CE>";
					plainFormatted = statEntry.label.compareTo("AtkRate") != 0 && statEntry.label.compareTo("HpRate") != 0
							&& statEntry.label.compareTo("PdefRate") != 0 && statEntry.label.compareTo("MdefRate") != 0
							? "<C11>" + FeatureGate.getAttributeName(statEntry.label) + FormatUtils.formatDecimal(statEntry.offsetX) + "%<CE>"
							: "<C11>" + FeatureGate.getAttributeName(statEntry.label) + FormatUtils.formatDecimal(statEntry.offsetX * 0.01F) + "%<CE>";
					img.unload();
				}
				else {
					// Gain from the pending levels: expGain 2 with offsetY 50 gives +1.0%. A zero
					// gain hides the arrow and leaves the gain text empty.
					float certainValue = expGain * statEntry.offsetY * 0.01F;
					if (certainValue > 0.0F) {
						percentFormatted = "<C10>+" + FormatUtils.formatDecimal(certainValue) + "%<CE>";
						img.stopAllTweens();
					}
					else {
						img.unload();
						percentFormatted = "";
					}

					// The value at the current level is offsetX plus offsetY for each level past
					// the bonus index. Rate names scale the whole sum by 0.01: offsetX 500,
					// offsetY 50, level 10 and index 5 give 7.5. Other names scale only the growth
					// part and give 502.5.
					float totalValue = statEntry.label.compareTo("AtkRate") != 0 && statEntry.label.compareTo("HpRate") != 0
							&& statEntry.label.compareTo("PdefRate") != 0 && statEntry.label.compareTo("MdefRate") != 0
							? statEntry.offsetX + statEntry.offsetY * (effEntry.level - statEntry.index) * 0.01F
							: (statEntry.offsetX + statEntry.offsetY * (effEntry.level - statEntry.index)) * 0.01F;
					plainFormatted = "<C11>" + FeatureGate.getAttributeName(statEntry.label) + FormatUtils.formatDecimal(totalValue) + "%<CE>";
				}

				labelPlain.setText(plainFormatted);
				labelPercent.setText(percentFormatted);
				panel.setPositionInt((int) tupProList.width, (int) labelPlain.height);
			}
		}
		return 0;
	}

	/**
	 * Turns pendingExp into levels gained, leftover exp and coin cost, then writes the level,
	 * progress bar, fee and attribute rows. Each full level uses up its remaining requirement.
	 * Every exp point costs the charGlyphs value at index level + levelGain - 1 of the level it is
	 * spent in.
	 */
	private int refreshStrengthen() {
		TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(itemId);
		ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId);

		// Exp needed for the next level is wordGlyphs at the current level, times the charBounds
		// quality ratio, over 10. The first step subtracts the exp already held.
		int baseExp = GlobalServices.configLoader.config.wordGlyphs.get(effectEntry.level) * (GlobalServices.configLoader.config.charBounds.getValue(String.valueOf(treasureCfg.losses)) / 1000) / 10;
		int qualityExp = effectEntry.exp;
		int level = effectEntry.level;
		int pendingExpTotal = this.pendingExp;
		int levelGain = 0;
		int totalExpCost = 0;
		int nextNeeded;

		// spend the pending exp level by level, summing the coin cost
		for (int finalExpNeeded = baseExp - qualityExp; pendingExpTotal >= finalExpNeeded; finalExpNeeded = nextNeeded) {
			int tableBase = GlobalServices.configLoader.config.charGlyphs.get(level + levelGain - 1);
			pendingExpTotal -= finalExpNeeded;
			levelGain ++;
			nextNeeded = baseExp = GlobalServices.configLoader.config.wordGlyphs.get(level + levelGain) * (GlobalServices.configLoader.config.charBounds.getValue(String.valueOf(treasureCfg.losses)) / 1000) / 10;
			totalExpCost = finalExpNeeded * tableBase + totalExpCost;
		}

		expGain = levelGain;
		int displayIndex;
		if (expGain == 0) {
			if (pendingExpTotal > 0) {
				// With no level gained, the leftover adds to the held exp and is charged at the
				// current level's rate.
				displayIndex = totalExpCost + GlobalServices.configLoader.config.charGlyphs.get(level + levelGain - 1) * pendingExpTotal;
				qualityExp += pendingExpTotal;
			}
			else {
				displayIndex = 0;
			}
		}
		else {
			// After a gain the leftover becomes the new level's exp. The example costs 80 at
			// charGlyphs[4] plus 70 at charGlyphs[5].
			displayIndex = totalExpCost + GlobalServices.configLoader.config.charGlyphs.get(level + levelGain - 1) * pendingExpTotal;
			qualityExp = pendingExpTotal;
		}
		refreshAttrList();

		// Reaching maxLv shows max and a full bar instead of the exp ratio.
		if (effectEntry.level + expGain >= treasureCfg.maxLv) {
			tupPexpLabel.setText("max");
			tupProgressBar.onProgress(100.0F);
		}
		else {
			tupPexpLabel.setText(String.valueOf(qualityExp) + "/" + String.valueOf(baseExp));
			tupProgressBar.onProgress(qualityExp * 1.0F / baseExp * 100.0F);
		}
		// The fee text keeps the ': N' form because applyTreasureStrengthen splits it on a space
		// to read the fee back.
		tupFeeLabel.setText(": " + String.valueOf(displayIndex));
		upgradeCost = displayIndex;
		tupLevelLabel.setText("Lv." + String.valueOf(levelGain + level));
		return 0;
	}

	/**
	 * For equipment, fills the eup panel. For any other menuType, resets the tup panel for a
	 * treasure: it clears pendingExp, expGain and the shown fee, frees the previous selection
	 * through refreshRefinePanel2, and runs refreshStrengthen so every label starts from the
	 * stored level and exp.
	 */
	private int refreshUpPanel() {
		if (menuType == 1) {
			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);
			EquipmentInfo config = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
			String colorTag = "<C" + String.valueOf(ConfigLoader.getTierIndex(config.star)) + ">";

			eupNameLabel.setText(colorTag + GlobalServices.configLoader.localize(config.name) + "<CE>");
			eupLevelLabel.setText("Lv." + String.valueOf(equip.level));
			eupAptitudeLabel.setText("品级:" + String.valueOf(config.quality));
			eupCurrLevelLabel.setText("Lv." + String.valueOf(equip.level));
			eupNextLevelLabel.setText("Lv." + String.valueOf(equip.level + 1));
			eupTotalCoinLabel.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Coin")));

			// The fee is the lineBounds quality ratio times the wordBounds value for the current
			// level, over 10, in integer steps. Values 2000 and 150 give 2 * 150 / 10 = 30.
			int totalFee = GlobalServices.configLoader.config.lineBounds.getValue(String.valueOf(config.quality)) / 1000 * GlobalServices.configLoader.config.wordBounds.getValue(String.valueOf(equip.level)) / 10;
			eupFeeLabel.setText(String.valueOf(totalFee));

			// place picks which stats grow: 1 attack only, with the second row hidden; 2 hp and
			// mdef; 3 hp and def; 4 mdef and def. Other values leave these labels as they were.
			int statType = config.place;
			if (statType == 1) {
				eupCurrName1Label.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Atk") + ":");
				// The current value is base plus growth for each level past the first, in
				// hundredths: atk 100, addAtk 250 and level 3 give 105. The next column shows the
				// step to the next level, computed against the number just written, here 107 minus
				// 105, so +2.
				eupCurrVal1Label.setText(String.valueOf(config.atk + config.addAtk * (equip.level - 1) / 100));
				int base = config.atk;
				int growth = config.addAtk;
				eupNextVal1Label.setText("+" + String.valueOf(equip.level * growth / 100 + base - Util.parseIntSafe(eupCurrVal1Label.text.trim())));
				eupValue2Panel.unload();
			}
			else if (statType == 2) {
				eupCurrName1Label.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_HP") + ":");
				eupCurrVal1Label.setText(String.valueOf(config.hp + config.addHp * (equip.level - 1) / 100));
				eupNextVal1Label.setText("+" + String.valueOf(config.hp + config.addHp * equip.level / 100 - Util.parseIntSafe(eupCurrVal1Label.text.trim())));
				eupCurrName2Label.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef") + ":");
				eupCurrVal2Label.setText(String.valueOf(config.mdef + config.addMdef * (equip.level - 1) / 100));
				int baseMdef = config.mdef;
				int growthMdef = config.addMdef;
				eupNextVal2Label.setText("+" + String.valueOf(equip.level * growthMdef / 100 + baseMdef - Util.parseIntSafe(eupCurrVal2Label.text.trim())));
				eupValue2Panel.stopAllTweens();
			}
			else if (statType == 3) {
				eupCurrName1Label.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_HP") + ":");
				eupCurrVal1Label.setText(String.valueOf(config.hp + config.addHp * (equip.level - 1) / 100));
				eupNextVal1Label.setText("+" + String.valueOf(config.hp + config.addHp * equip.level / 100 - Util.parseIntSafe(eupCurrVal1Label.text.trim())));
				eupCurrName2Label.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Def") + ":");
				eupCurrVal2Label.setText(String.valueOf(config.pdef + config.addPdef * (equip.level - 1) / 100));
				int baseDef = config.pdef;
				int growthDef = config.addPdef;
				eupNextVal2Label.setText("+" + String.valueOf(equip.level * growthDef / 100 + baseDef - Util.parseIntSafe(eupCurrVal2Label.text.trim())));
				eupValue2Panel.stopAllTweens();
			}
			else if (statType == 4) {
				eupCurrName1Label.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef") + ":");
				eupCurrVal1Label.setText(String.valueOf(config.mdef + config.addMdef * (equip.level - 1) / 100));
				eupNextVal1Label.setText("+" + String.valueOf(config.mdef + config.addMdef * equip.level / 100 - Util.parseIntSafe(eupCurrVal1Label.text.trim())));
				eupCurrName2Label.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Def") + ":");
				eupCurrVal2Label.setText(String.valueOf(config.pdef + config.addPdef * (equip.level - 1) / 100));
				int baseDef = config.pdef;
				int growthDef = config.addPdef;
				eupNextVal2Label.setText("+" + String.valueOf(equip.level * growthDef / 100 + baseDef - Util.parseIntSafe(eupCurrVal2Label.text.trim())));
				eupValue2Panel.stopAllTweens();
			}
		}
		else {
			TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(itemId);
			ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId);
			String colorTag = "<C" + String.valueOf(ConfigLoader.getTierIndex(treasureCfg.star)) + ">";
			int expNeeded = GlobalServices.configLoader.config.wordGlyphs.get(effectEntry.level) * (GlobalServices.configLoader.config.charBounds.getValue(String.valueOf(treasureCfg.losses)) / 1000) / 10;
			expGain = 0;
			pendingExp = 0;
			tupNameLabel.setText(colorTag + GlobalServices.configLoader.localize(treasureCfg.name) + "<CE>");
			tupLevelLabel.setText("Lv." + String.valueOf(effectEntry.level));
			tupAptiLabel.setText("品级:" + String.valueOf(treasureCfg.losses));
			tupCoinLabel.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Coin")));
			tupPexpLabel.setText(String.valueOf(effectEntry.exp) + "/" + String.valueOf(expNeeded));
			tupFeeLabel.setText("0");
			upgradeCost = 0;
			tupGetExpLabel.setText("0");
			tupProgressBar.onProgress(effectEntry.exp * 1.0F / expNeeded * 100.0F);
			refreshRefinePanel2();
			refreshStrengthen();
		}
		return 0;
	}

	/**
	 * Writes the four equipment refine rows: stored stats in refeValLabels, and the stone bonus
	 * with its cap in refeAddValLabels. The row order is hp, def, mdef, atk, which differs from
	 * the IntMargins order used for the deltas. It ends with every up and down arrow hidden.
	 */
	private int refreshRefinePanel() {
		EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);
		EquipmentInfo config = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);

		refeVnameLabels[0].setText(GlobalServices.configLoader.localize("Main_FavoriteHero_HP"));
		refeVnameLabels[1].setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Def"));
		refeVnameLabels[2].setText(GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef"));
		refeVnameLabels[3].setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Atk"));
		refeValLabels[0].setText(String.valueOf(equip.primaryStat));
		refeValLabels[1].setText(String.valueOf(equip.tertiaryStat));
		refeValLabels[2].setText(String.valueOf(equip.quaternaryStat));
		refeValLabels[3].setText(String.valueOf(equip.secondaryStat));

		// The cap grows by the LvArg value every 20 levels: refineHpMax 50 and refineHpLvArg 10 at
		// level 45 give 50 + 10 * 2 = 70.
		refeAddValLabels[0].setText("( +" + String.valueOf(equip.hpStone) + "  最大 " + String.valueOf(config.refineHpMax + config.refineHpLvArg * (equip.level / 20)) + " )");
		refeAddValLabels[1].setText("( +" + String.valueOf(equip.defStone) + "  最大 " + String.valueOf(config.refinePdefMax + config.refinePdefLvArg * (equip.level / 20)) + " )");
		refeAddValLabels[2].setText("( +" + String.valueOf(equip.mdefStone) + "  最大 " + String.valueOf(config.refineMdefMax + config.refineMdefLvArg * (equip.level / 20)) + " )");
		int baseVal4 = config.refineAtkMax;
		int growthVal4 = config.refineAtkLvArg;
		refeAddValLabels[3].setText("( +" + String.valueOf(equip.atkStone) + "  最大 " + String.valueOf(equip.level / 20 * growthVal4 + baseVal4) + " )");

		int idx = 0;
		while (idx < Util.arrayLength(refeUpImages)) {
			refeUpImages[idx].unload();
			refeDownImages[idx].unload();
			idx ++;
		}
		return 0;
	}

	/**
	 * Frees the strengthen view's cached rows and slot icons and empties formArgs, so
	 * refreshAttrList builds its rows again on the next call. The label tree is walked in order by
	 * hand: start at the leftmost node, then step to each node's in-order successor.
	 */
	private int refreshRefinePanel2() {
		if (this.tipsNodeList != null) {
			LexicalComparatorO tipsNodeList = this.tipsNodeList;
			StringTreeView view = new StringTreeView();
			view.map = tipsNodeList;
			SlotHolder cursor = new SlotHolder();
			StringValueTreeMap3 map = view.map;
			NamedTreeNode first;
			if (map.root == null) {
				first = null;
			}
			else {
				for (first = map.root; first.left != null; first = first.left) {}
			}
			cursor.slot = first;
			// in-order walk, releasing each label
			while (cursor.slot != null) {
				NamedTreeNode current = cursor.slot;
				NamedTreeNode walk = cursor.slot;
				NamedTreeNode next;
				if (walk.right == null) {
					while (true) {
						next = walk.parent;
						if (next == null || walk != next.right) {
							break;
						}
						walk = next;
					}
				}
				else {
					for (next = walk.right; next.left != null; next = next.left) {}
				}
				cursor.slot = next;
				current.data.release();
			}
			// Each root is dropped only after all its values are released, so the maps start empty
			// on the next refresh.
			this.tipsNodeList.root = null;
		}
		if (tipsGroup != null) {
			TreeSetIterator iter = tipsGroup.values().iterator();
			while (iter.hasNext()) {
				iter.next().release();
			}
			tipsGroup.root = null;
		}
		if (this.tipsPool != null) {
			LookupIterator iter = this.tipsPool.newView().cursor();
			while (iter.hasNext()) {
				iter.next().release();
			}
			this.tipsPool.root = null;
		}
		if (treasureEffects != null) {
			IconIterator iter = treasureEffects.iterator();
			while (iter.hasNext()) {
				iter.next().release();
			}
			treasureEffects.clear();
		}
		if (this.formArgs != null) {
			this.formArgs.clear();
		}
		return 0;
	}

	/**
	 * Frees the treasure refine material cells: the icons in refineEffects, the count labels in
	 * effectTree by the same in-order walk as refreshRefinePanel2, and then the containers in
	 * effectList. Each collection is left empty so refreshPanelState can add fresh cells.
	 */
	private int releaseEffects() {
		if (refineEffects != null) {
			IconIterator iter = refineEffects.iterator();
			while (iter.hasNext()) {
				iter.next().release();
			}
			refineEffects.clear();
		}
		if (this.effectTree != null) {
			AscendingRedBlackIntLookup effectTree = this.effectTree;
			RedBlackIntLookupHolder view = new RedBlackIntLookupHolder();
			view.tree = effectTree;
			RefHolder cursor = new RefHolder();
			RedBlackIntLookup map = view.tree;
			IntLookupNode first;
			if (map.root == null) {
				first = null;
			}
			else {
				for (first = map.root; first.left != null; first = first.left) {}
			}
			cursor.slot = first;
			while (cursor.slot != null) {
				IntLookupNode current = cursor.slot;
				IntLookupNode walk = cursor.slot;
				IntLookupNode next;
				if (walk.right == null) {
					while (true) {
						next = walk.parent;
						if (next == null || walk != next.right) {
							break;
						}
						walk = next;
					}
				}
				else {
					for (next = walk.right; next.left != null; next = next.left) {}
				}
				cursor.slot = next;
				current.value.release();
			}
			this.effectTree.root = null;
		}
		if (this.effectList != null) {
			LinkedNodeList list = this.effectList;
			FrameHolder iter = new FrameHolder();
			iter.head = list;
			// Walks the circular list backwards from the last node and moves on before each
			// release. Reaching the sentinel ends the walk and relinks the head to itself, which
			// marks the list empty.
			iter.current = list.head.prev;
			while (true) {
				// A node whose predecessor no longer points back at it is stepped over without
				// being released.
				if (iter.current.prev.next != iter.current) {
					iter.current = iter.current.prev;
					continue;
				}
				if (iter.current == iter.head.head) {
					LinkedNodeList cleared = this.effectList;
					cleared.head.prev = cleared.head;
					cleared.head.next = cleared.head;
					return 0;
				}
				PopupLayer item = iter.current.item;
				iter.current = iter.current.prev;
				item.release();
			}
		}
		return 0;
	}

	/**
	 * Fills the refine panel for the item. For equipment it shows the owned 3007 count, the fees
	 * of refine options 1 to 3 and the stone rows, and resets the choice to option 0. For a
	 * treasure it rebuilds the material cells, shows the coin fee from config.maxWidth, the refine
	 * bonus so far and the ten-step progress, and sets materialEnough.
	 */
	private int refreshPanelState() {
		if (menuType == 1) {
			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);
			EquipmentInfo config = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
			String colorTag = "<C" + String.valueOf(ConfigLoader.getTierIndex(config.star)) + ">";

			refeNameLabel.setText(colorTag + GlobalServices.configLoader.localize(config.name) + "<CE>");
			refeLevelLabel.setText("Lv." + String.valueOf(equip.level));
			refeAptiLabel.setText("品级:" + String.valueOf(config.quality));
			// The 3007 count is shown as 0 when gemItems has no entry for it.
			int selected = GlobalServices.configLoader.gemItems.findNode(3007) != null ? GlobalServices.configLoader.gemItems.get(3007) : 0;
			refeHasStoneLabel.setText(String.valueOf(selected));
			// Rows 1, 2 and 3 of equipmentRefineMap fill the fee labels that applyRefine reads
			// back for refineType 0, 1 and 2.
			refeNormalSfeeLabel.setText(String.valueOf(GlobalServices.configLoader.equipmentRefineMap.get(1).refineStone));
			refeCoinFeeLabel.setText(String.valueOf(GlobalServices.configLoader.equipmentRefineMap.get(2).coin));
			refeCoinSfeeLabel.setText(String.valueOf(GlobalServices.configLoader.equipmentRefineMap.get(2).refineStone));
			refeSuperFeeLabel.setText(String.valueOf(GlobalServices.configLoader.equipmentRefineMap.get(3).gold));
			refeSuperSfeeLabel.setText(String.valueOf(GlobalServices.configLoader.equipmentRefineMap.get(3).refineStone));
			refreshRefinePanel();
			findChildByState(0);
			refineType = 0;
		}
		else {
			// Old cells are freed first because addEffectNode keeps the existing label for any key
			// that effectTree already holds.
			releaseEffects();
			TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(itemId);
			ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId);
			String colorTag = "<C" + String.valueOf(ConfigLoader.getTierIndex(treasureCfg.star)) + ">";
			PlayerInfo rateEntry = GlobalServices.configLoader.gestureHandler.get(effectEntry.templateId);
			int globalFee = GlobalServices.configLoader.config.maxWidth;

			reftNameLabel.setText(colorTag + GlobalServices.configLoader.localize(treasureCfg.name) + "<CE>");
			reftLevelLabel.setText("Lv." + String.valueOf(effectEntry.level));
			reftAptiLabel.setText("品级:" + String.valueOf(treasureCfg.losses));

			// The fee text gets the <C14> color tag when Coin is below the fee.
			if (GlobalServices.configLoader.activeState.getValue("Coin") < globalFee) {
				reftFeeLabel.setText("消耗      :<C14>" + String.valueOf(globalFee) + "<CE>");
			}
			else {
				reftFeeLabel.setText("消耗      :" + String.valueOf(globalFee));
			}
			if (effectEntry.enhanceCount == 0) {
				reftPtitleLabel.unload();
				reftPropertyLabel.unload();
			}
			else {
				reftPtitleLabel.stopAllTweens();
				reftPropertyLabel.stopAllTweens();
				reftPropertyLabel.setText(FeatureGate.getAttributeName(rateEntry.name) + "+" + String.valueOf(FeatureGate.sumStatsUpTo(effectEntry.templateId, effectEntry.enhanceCount)));
			}
			// Material cell for treasures of rateEntry.level. Its label shows countUnequippedItems
			// over the experience target; a short count such as 1/2 gets the <C14> tag and sets
			// materialEnough to false.
			addEffectNode(rateEntry.level, 3);

			int itemCount = FeatureGate.countUnequippedItems(rateEntry.level, itemId);
			int slotTarget = rateEntry.experience;
			if (itemCount >= slotTarget) {
				materialEnough = true;
				this.effectTree.get(rateEntry.level).setText("<C0>" + String.valueOf(itemCount) + "/" + String.valueOf(slotTarget) + "<CE>");
			}
			else {
				this.effectTree.get(rateEntry.level).setText("<C14>" + String.valueOf(itemCount) + "<CE><C0>/" + String.valueOf(slotTarget) + "<CE>");
				materialEnough = false;
			}
			int extraTarget = rateEntry.gold;
			// A nonzero gold field adds a second cell for item 3008, and a shortage there also
			// clears materialEnough.
			if (extraTarget != 0) {
				addEffectNode(3008, 4);

				int matCount;
				if (GlobalServices.configLoader.gemItems.findNode(3008) != null) {
					matCount = GlobalServices.configLoader.gemItems.get(3008);
				}
				else {
					matCount = 0;
				}

				if (matCount >= extraTarget) {
					this.effectTree.get(3008).setText("<C0>" + String.valueOf(matCount) + "/" + String.valueOf(extraTarget) + "<CE>");
				}
				else {
					this.effectTree.get(3008).setText("<C14>" + String.valueOf(matCount) + "<CE><C0>/" + String.valueOf(extraTarget) + "<CE>");
					materialEnough = false;
				}
			}

			updateStars(effectEntry.enhanceCount);
		}
		return 0;
	}

	/**
	 * For a nonzero result, applies a treasure refine. It charges config.maxWidth coins, adds one
	 * refine step and its profile value to extraAttrs, and removes the treasures listed in sender.
	 * It also charges the 3008 items and updates the counts and any open HeroForm slot. A zero
	 * result only turns the loading state off.
	 */
	public final int applyRefine(int result, String sender) {
		if (result != 0) {
			TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(this.itemId);
			PlayerInfo rateEntry = GlobalServices.configLoader.gestureHandler.get(effectEntry.templateId);
			int coins = GlobalServices.configLoader.activeState.getValue("Coin");
			GlobalServices.configLoader.activeState.putValue("Coin", coins - GlobalServices.configLoader.config.maxWidth);
			effectEntry.enhanceCount ++;
			updateStars(effectEntry.enhanceCount);
			if (!reftPtitleLabel.isLoadedAndVisible()) {
				reftPtitleLabel.stopAllTweens();
			}
			if (!reftPropertyLabel.isLoadedAndVisible()) {
				reftPropertyLabel.stopAllTweens();
			}
			reftPropertyLabel.setText(FeatureGate.getAttributeName(rateEntry.name) + "+" + String.valueOf(FeatureGate.sumStatsUpTo(effectEntry.templateId, effectEntry.enhanceCount)));

			if (effectEntry.extraAttrs.containsKey(rateEntry.name)) {
				int prevValue = effectEntry.extraAttrs.getValue(rateEntry.name);
				// Step n adds profile[n-1]: after the increment, enhanceCount 1 reads profile[0].
				// A value already stored under the same name is added to.
				effectEntry.extraAttrs.update(rateEntry.name, rateEntry.profile.get(effectEntry.enhanceCount - 1) + prevValue);
			}
			else {
				effectEntry.extraAttrs.put(rateEntry.name, rateEntry.profile.get(effectEntry.enhanceCount - 1));
			}

			// sender is a bracketed id list: [12,40] becomes 12 and 40. Each id is removed from
			// any PackageForm list and consumed, and empty parts are skipped.
			String[] parts = Util.split(Util.replaceAll(Util.replaceAll(sender, "[", ""), "]", ""), ",");
			for (int idx = 0; idx < Util.arrayLength(parts); idx ++) {
				if (parts[idx].compareTo("") != 0) {
					PackageForm packageForm = (PackageForm) Util.castTo(PackageForm.class, SceneSwitcherAccess.getInstance().current);
					if (packageForm != null) {
						packageForm.removeItem(Util.parseIntSafe(parts[idx].trim()), 2, false, 1);
					}
					GlobalServices.configLoader.consumeItem(3, Util.parseIntSafe(parts[idx].trim()), 1);
				}
			}

			int itemCount = FeatureGate.countUnequippedItems(rateEntry.level, this.itemId);
			int slotTarget = rateEntry.experience;
			if (itemCount >= slotTarget) {
				this.effectTree.get(rateEntry.level).setText("<C0>" + String.valueOf(itemCount) + "/" + String.valueOf(slotTarget) + "<CE>");
			}
			else {
				this.effectTree.get(rateEntry.level).setText("<C14>" + String.valueOf(itemCount) + "<CE><C0>/" + String.valueOf(slotTarget) + "<CE>");
			}
			if (rateEntry.gold != 0) {
				GlobalServices.configLoader.consumeItem(4, 3008, rateEntry.gold);
				int extraTarget = rateEntry.gold;
				if (extraTarget != 0) {
					// refreshPanelState made the stone's cell and keyed its label under 3008, which
					// effectTree.get(3008) below updates.

					int matCount;
					if (GlobalServices.configLoader.gemItems.findNode(3008) != null) {
						matCount = GlobalServices.configLoader.gemItems.get(3008);
					}
					else {
						matCount = 0;
					}

					if (matCount >= extraTarget) {
						this.effectTree.get(3008).setText("<C0>" + String.valueOf(matCount) + "/" + String.valueOf(extraTarget) + "<CE>");
					}
					else {
						this.effectTree.get(3008).setText("<C14>" + String.valueOf(matCount) + "<CE><C0>/" + String.valueOf(extraTarget) + "<CE>");
					}
				}
			}
			SceneSwitcherAccess.getInstance();
			// An open hero_form page gets the new step count on this treasure's slot label.
			HeroForm heroForm = (HeroForm) Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
			if (heroForm != null) {
				int itemId = this.itemId;
				ItemSlot slot = heroForm.itemSlots.get(itemId);
				int enhanceCount = GlobalServices.configLoader.effectManager.get(itemId).enhanceCount;
				if (slot.levelLabel != null) {
					slot.levelLabel.setText(String.valueOf(enhanceCount));
				}
			}
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}

	/**
	 * Forwards input to the parent page when that page is a PackageForm.
	 */
	@Override
	public final int onInput(StringList input) {
		if (Util.castTo(PackageForm.class, parent3) != null) {
			((PackageForm) Util.castTo(PackageForm.class, parent3)).onInput(input);
		}
		return 0;
	}

	/**
	 * Sets up the dialog. It creates the caches, plays the layout and finds every named control.
	 * It reads itemId, menuType and selectIndex from callback, builds the item icon, and tags and
	 * roots each button so its touch comes back to onAfterShow. It then shows the info view
	 * through switchTab(0), refreshInfoLabels and refreshDescription before setting ready.
	 */
	@Override
	public final int onMessage(String name) {
		this.formArgs = new HitStarList();
		tipsNodeList = new LexicalComparatorO();
		tipsPool = new AscendingRedBlackIntMap2();
		tipsGroup = new AscendingIntRbEntryMap();
		effectTree = new AscendingRedBlackIntLookup();
		this.treasureEffects = new ItemSlotList();
		refineEffects = new ItemSlotList();
		effectList = new LinkedNodeList();
		this.sceneAnim = new ItemList();
		this.sceneAnim.insert("scene_ani/shengjiqianghua_qh.json");
		uiLayer.playUi(this, "hero_zhuang_bei_1.json");
		// Centers the fixed 960 by 640 layout. A scene 1136 wide gives x = (1136 - 960) * 0.5 =
		// 88.
		uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
		uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);
		this.formTipsName = (TextLabel) Util.castTo(TextLabel.class, findByName("form_tips_name", -2, 0, 0));
		levelLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("ftips_level", -2, 0, 0));
		qualityLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("ftips_quality", -2, 0, 0));
		priceLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("ftips_price", -2, 0, 0));
		pinjiLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("pinji", -2, 0, 0));
		starIcon = (BitmapText) Util.castTo(BitmapText.class, findByName("ftips_star", -2, 0, 0));
		saleButton = (Button2) Util.castTo(Button2.class, findByName("ftips_sale_btn", -2, 0, 0));
		assembleButton = (Button2) Util.castTo(Button2.class, findByName("ftips_assemble_btn", -2, 0, 0));
		useButton = (Button2) Util.castTo(Button2.class, findByName("ftips_use_btn", -2, 0, 0));
		this.noSaleLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("no_sale", -2, 0, 0));
		refineBtnLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refine_btn_label", -2, 0, 0));
		changeButton = (Button2) Util.castTo(Button2.class, findByName("ftips_change_btn", -2, 0, 0));
		refineButton = (Button2) Util.castTo(Button2.class, findByName("ftips_refine_btn", -2, 0, 0));
		strengthenButton = (Button2) Util.castTo(Button2.class, findByName("ftips_strengthen_btn", -2, 0, 0));
		itemIconPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("ftips_item_icon", -2, 0, 0));
		itemTipsPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("item_tips_panel", -2, 0, 0));
		contentPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("ftips_content", -2, 0, 0));
		refineTopPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("refine_tpanel", -2, 0, 0));
		refineEPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("refine_epanel", -2, 0, 0));
		salePanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("sale_panel", -2, 0, 0));
		upTopPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("up_tpanel", -2, 0, 0));
		upEPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("up_epanel", -2, 0, 0));
		eupNameLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_name", -2, 0, 0));
		eupLevelLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_level", -2, 0, 0));
		eupAptitudeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_aptitude", -2, 0, 0));
		eupCurrLevelLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_currlevel", -2, 0, 0));
		eupNextLevelLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_nextlevel", -2, 0, 0));
		eupCurrVal1Label = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_curr_val1", -2, 0, 0));
		eupNextVal1Label = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_next_val1", -2, 0, 0));
		eupCurrName1Label = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_curr_name1", -2, 0, 0));
		eupCurrName2Label = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_curr_name2", -2, 0, 0));
		eupCurrVal2Label = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_curr_val2", -2, 0, 0));
		eupNextVal2Label = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_next_val2", -2, 0, 0));
		eupTotalCoinLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_totlecoin", -2, 0, 0));
		eupFeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("eup_fee", -2, 0, 0));
		eupButton = (Button2) Util.castTo(Button2.class, findByName("eup_btn", -2, 0, 0));
		eupRtnButton = (Button2) Util.castTo(Button2.class, findByName("eup_rtn_btn", -2, 0, 0));
		eupAutoButton = (Button2) Util.castTo(Button2.class, findByName("eup_auto_btn", -2, 0, 0));
		eupIcon = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("eup_icon", -2, 0, 0));
		eupValue2Panel = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("eup_value2", -2, 0, 0));
		erefIcon = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("eref_icon", -2, 0, 0));
		refeNameLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_name", -2, 0, 0));
		refeLevelLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_level", -2, 0, 0));
		refeAptiLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_apti", -2, 0, 0));
		refeHasStoneLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_has_stone", -2, 0, 0));
		refeNormalSfeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_normal_sfee", -2, 0, 0));
		refeCoinFeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_coin_fee", -2, 0, 0));
		refeCoinSfeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_coin_sfee", -2, 0, 0));
		refeSuperFeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_super_fee", -2, 0, 0));
		refeSuperSfeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_super_sfee", -2, 0, 0));
		refeRtnButton = (Button2) Util.castTo(Button2.class, findByName("refe_rtn_btn", -2, 0, 0));
		refeButton = (Button2) Util.castTo(Button2.class, findByName("refe_btn", -2, 0, 0));
		saveeButton = (Button2) Util.castTo(Button2.class, findByName("savee_btn", -2, 0, 0));
		tupNameLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("tup_name", -2, 0, 0));
		tupAptiLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("tup_apti", -2, 0, 0));
		tupCoinLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("tup_coin", -2, 0, 0));
		tupLevelLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("tup_level", -2, 0, 0));
		tupPexpLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("tup_pexp", -2, 0, 0));
		tupFeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("tup_fee", -2, 0, 0));
		tupGetExpLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("tup_getexp", -2, 0, 0));
		tupIcon = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("tup_icon", -2, 0, 0));
		tupProList = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("tup_prolist", -2, 0, 0));
		tupTopMask = (SpriteImage) Util.castTo(SpriteImage.class, findByName("tup_topmask", -2, 0, 0));
		tupBotMask = (SpriteImage) Util.castTo(SpriteImage.class, findByName("tup_botmask", -2, 0, 0));
		tupButton = (Button2) Util.castTo(Button2.class, findByName("tup_btn", -2, 0, 0));
		tupRtnButton = (Button2) Util.castTo(Button2.class, findByName("tup_rtn_btn", -2, 0, 0));
		tupProgressBar = (ProgressBar2) Util.castTo(ProgressBar2.class, findByName("tup_pbar", -2, 0, 0));
		reftIcon = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("reft_icon", -2, 0, 0));
		reftList = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("reft_list", -2, 0, 0));
		reftNameLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("reft_name", -2, 0, 0));
		reftLevelLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("reft_level", -2, 0, 0));
		reftAptiLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("reft_apti", -2, 0, 0));
		reftPtitleLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("reft_ptitle", -2, 0, 0));
		reftPropertyLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("reft_property", -2, 0, 0));
		reftFeeLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("reft_fee", -2, 0, 0));
		reftButton = (Button2) Util.castTo(Button2.class, findByName("reft_btn", -2, 0, 0));
		reftRtnButton = (Button2) Util.castTo(Button2.class, findByName("reft_rtn_btn", -2, 0, 0));
		reftMaskLeft = (SpriteImage) Util.castTo(SpriteImage.class, findByName("reft_mask_left", -2, 0, 0));
		reftMaskRight = (SpriteImage) Util.castTo(SpriteImage.class, findByName("reft_mask_right", -2, 0, 0));
		for (int i = 0; i < Util.arrayLength(reftPorderLabels); i ++) {
			reftPorderLabels[i] = (TextLabel) Util.castTo(TextLabel.class, findByName("reft_porder" + String.valueOf(i), -2, 0, 0));
			pcheckBoxes[i] = (ImageButton) Util.castTo(ImageButton.class, findByName("pcheck" + String.valueOf(i), -2, 0, 0));
		}
		// Four refine rows; only rows 0 to 2 also have a check and a strengthen slot.
		for (int i = 0; i < 4; i ++) {
			refeValLabels[i] = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_val" + String.valueOf(i), -2, 0, 0));
			refeVnameLabels[i] = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_vname" + String.valueOf(i), -2, 0, 0));
			refeAddValLabels[i] = (TextLabel) Util.castTo(TextLabel.class, findByName("refe_add_val" + String.valueOf(i), -2, 0, 0));
			refePanels[i] = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("refe_panel" + String.valueOf(i), -2, 0, 0));
			refeUpImages[i] = (SpriteImage) Util.castTo(SpriteImage.class, findByName("refe_upimg" + String.valueOf(i), -2, 0, 0));
			refeDownImages[i] = (SpriteImage) Util.castTo(SpriteImage.class, findByName("refe_downimg" + String.valueOf(i), -2, 0, 0));
			refeAddValLabels[i].setPivotMode(6);
			// Places each bonus label at its row's up-arrow x minus the arrow's width.
			refeAddValLabels[i].setX(refeUpImages[i].x - refeUpImages[i].width);
			if (i != 3) {
				refeChecks[i] = (ImageButton) Util.castTo(ImageButton.class, findByName("refe_check" + String.valueOf(i), -2, 0, 0));
				tupItemPanels[i] = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("tup_item" + String.valueOf(i), -2, 0, 0));
				tupAddButtons[i] = (Button2) Util.castTo(Button2.class, findByName("tup_addbtn" + String.valueOf(i), -2, 0, 0));
				// The tag carries the row index after '#'. notifyTouchBegin and onAfterShow split
				// on '#' to read it back.
				refeChecks[i].tagName = "refe_check#" + String.valueOf(i);
				tupAddButtons[i].tagName = "tup_addbtn#" + String.valueOf(i);
				refeChecks[i].setRootObject(this);
				tupAddButtons[i].setRootObject(this);
			}
		}
		// callback keys: 0 = itemId, 1 = menuType, 2 = selectIndex. A missing key keeps the
		// default (0, 0, -1). These must be read before the icon is built.
		if (callback.FindNode(1) != null) {
			menuType = callback.get(1);
		}
		if (callback.FindNode(0) != null) {
			itemId = callback.get(0);
		}
		if (callback.FindNode(2) != null) {
			selectIndex = callback.get(2);
		}
		itemIcon = new ItemSlot().create();
		itemIcon.setup(itemIconPanel, menuType, itemId, 88, 88, 1, true, 20, true, false, 0, true, false);
		itemIcon.setPivotMode(1);
		itemIcon.setPercentX(50.0F);
		itemIcon.setPercentY(50.0F);
		// onAfterShow matches these exact tag strings, so renaming a tag here cuts its button off
		// from its action.
		saleButton.tagName = "ftips_sale_btn";
		changeButton.tagName = "ftips_change_btn";
		refineButton.tagName = "ftips_refine_btn";
		strengthenButton.tagName = "ftips_strengthen_btn";
		assembleButton.tagName = "ftips_assemble_btn";
		useButton.tagName = "ftips_use_btn";
		eupButton.tagName = "eup_btn";
		eupRtnButton.tagName = "eup_rtn_btn";
		eupAutoButton.tagName = "eup_auto_btn";
		refeRtnButton.tagName = "refe_rtn_btn";
		refeButton.tagName = "refe_btn";
		saveeButton.tagName = "savee_btn";
		tupButton.tagName = "tup_btn";
		tupRtnButton.tagName = "tup_rtn_btn";
		reftRtnButton.tagName = "reft_rtn_btn";
		reftButton.tagName = "reft_btn";
		saleButton.setRootObject(this);
		changeButton.setRootObject(this);
		refineButton.setRootObject(this);
		strengthenButton.setRootObject(this);
		assembleButton.setRootObject(this);
		useButton.setRootObject(this);
		eupButton.setRootObject(this);
		eupRtnButton.setRootObject(this);
		eupAutoButton.setRootObject(this);
		refeRtnButton.setRootObject(this);
		refeButton.setRootObject(this);
		saveeButton.setRootObject(this);
		tupButton.setRootObject(this);
		tupRtnButton.setRootObject(this);
		reftRtnButton.setRootObject(this);
		reftButton.setRootObject(this);
		// Hides every sub-panel first, so the info view is what gets filled next.
		switchTab(0);
		refreshInfoLabels();
		stopAllTweens();
		// Resets the tips panel's child alpha and then sets it again before the description is
		// built.
		resetChildrenAlpha(itemTipsPanel);
		setChildrenAlpha(itemTipsPanel, true);
		refreshDescription();
		ready = true;
		return 0;
	}

	/**
	 * Applies a confirmed upgrade by delta levels. It takes cost from Coin and adds it to
	 * extraB (coins spent), which raises the price shown in refreshInfoLabels. Stats are recomputed for the
	 * new level and stored in the *Refine fields, which refreshDescription uses in place of the
	 * config base.
	 */
	public final int applyUpgrade(boolean flag, int delta, int cost) {
		if (flag) {
			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);
			EquipmentInfo config = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
			int newLevel = equip.level + delta;
			GlobalServices.configLoader.audioPlayer.get(itemId).level = newLevel;

			int coins = GlobalServices.configLoader.activeState.getValue("Coin");
			eupTotalCoinLabel.setText(String.valueOf(coins - cost));
			GlobalServices.userCallback.prefix = "Equipment/Up";
			GlobalServices.configLoader.activeState.putValue("Coin", coins - cost);
			equip.extraB += cost;
			int statType = config.place;
			if (statType == 1) {
				int baseAtk = config.atk;
				int growthAtk = config.addAtk;
				// The stored stat uses the refreshUpPanel formula with the new level: atk 100,
				// addAtk 250 and new level 4 give 250 * 3 / 100 + 100 = 107.
				equip.secondaryStat = growthAtk * (newLevel - 1) / 100 + baseAtk;
			}
			else if (statType == 2) {
				equip.primaryStat = config.hp + config.addHp * (newLevel - 1) / 100;
				int baseMdef = config.mdef;
				int growthMdef = config.addMdef;
				equip.quaternaryStat = growthMdef * (newLevel - 1) / 100 + baseMdef;
			}
			else if (statType == 3) {
				equip.primaryStat = config.hp + config.addHp * (newLevel - 1) / 100;
				int baseDef = config.pdef;
				int growthDef = config.addPdef;
				equip.tertiaryStat = growthDef * (newLevel - 1) / 100 + baseDef;
			}
			else if (statType == 4) {
				equip.quaternaryStat = config.mdef + config.addMdef * (newLevel - 1) / 100;
				int baseDef = config.pdef;
				int growthDef = config.addPdef;
				equip.tertiaryStat = growthDef * (newLevel - 1) / 100 + baseDef;
			}
			// The refresh runs after the level and stats change, so the labels show the new level
			// and its next step.
			refreshUpPanel();
			if (actionAnim != null) {
				actionAnim.release();
				actionAnim = null;
			}
			actionAnim = new AnimationSprite().prepare();
			actionAnim.initFromObject(eupIcon, 0, 0, this.sceneAnim, "", "");
			actionAnim.play("action", true);
			actionAnim.setPercentX(50.0F);
			actionAnim.setPercentY(50.0F);
			actionAnim.tag = 1;
			SceneSwitcherAccess.getInstance();
			// An open hero_form page refreshes its icon for this item with type 1.
			HeroForm heroForm = (HeroForm) Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
			if (heroForm != null) {
				heroForm.refreshSlotIcon(itemId, 1);
			}
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}

	/**
	 * Stores the refine deltas in fields and in equipMargins under itemId, replacing any earlier
	 * entry. This lets switchTab(3) show the result again. With updateOnly false, the chosen
	 * option's fees are charged from the fee label texts.
	 */
	public final int applyRefine(boolean flag, int hpVal, int atkVal, int defVal, int mdefVal, boolean updateOnly) {
		if (flag) {
			refineDelta1 = hpVal;
			refineDelta2 = atkVal;
			refineDelta3 = defVal;
			refineDelta4 = mdefVal;
			if (GlobalServices.configLoader.equipMargins.containsKey(itemId)) {
				GlobalServices.configLoader.equipMargins.remove(itemId);
			}
			IntMargins data = new IntMargins();
			data.left = hpVal;
			data.top = atkVal;
			data.right = defVal;
			data.bottom = mdefVal;
			GlobalServices.configLoader.equipMargins.put(itemId, data);

			if (!updateOnly) {
				int refineType = this.refineType;
				// Fees are read from the label texts set by refreshPanelState, so the refine panel
				// must be filled before a paid result is applied.
				if (refineType == 0) {
					GlobalServices.configLoader.consumeItem(4, 3007, Util.parseIntSafe(refeNormalSfeeLabel.text.trim()));
				}
				else if (refineType == 1) {
					GlobalServices.configLoader.consumeItem(4, 3007, Util.parseIntSafe(refeCoinSfeeLabel.text.trim()));
					int coins = GlobalServices.configLoader.activeState.getValue("Coin") - Util.parseIntSafe(refeCoinFeeLabel.text.trim());
					GlobalServices.userCallback.prefix = "Equipment/Refine";
					GlobalServices.configLoader.activeState.putValue("Coin", coins);
				}
				else if (refineType == 2) {
					GlobalServices.configLoader.consumeItem(4, 3007, Util.parseIntSafe(refeSuperSfeeLabel.text.trim()));
					int gold = GlobalServices.configLoader.activeState.getValue("Gold") - Util.parseIntSafe(refeSuperFeeLabel.text.trim());
					GlobalServices.userCallback.prefix = "Equipment/Refine";
					GlobalServices.configLoader.activeState.putValue("Gold", gold);
				}
			}
			int selected = GlobalServices.configLoader.gemItems.findNode(3007) != null ? GlobalServices.configLoader.gemItems.get(3007) : 0;
			refeHasStoneLabel.setText(String.valueOf(selected));

			for (int blockIndex = 0; blockIndex < Util.arrayLength(refeUpImages); blockIndex ++) {
				refeUpImages[blockIndex].unload();
				refeDownImages[blockIndex].unload();
			}

			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);

			String prefix = "";

			// For each stat, a negative delta shows the down arrow and the delta in <C12>, and a
			// positive one the up arrow and the delta in <C13>. A zero delta hides the row's text
			// when there is no stone bonus.
			if (hpVal != 0) {
				if (hpVal < 0) {
					refeUpImages[0].unload();
					refeDownImages[0].stopAllTweens();
					prefix = "<C12>" + String.valueOf(hpVal) + "<CE>";
				}
				if (hpVal > 0) {
					refeUpImages[0].stopAllTweens();
					refeDownImages[0].unload();
					prefix = "<C13>+" + String.valueOf(hpVal) + "<CE>";
				}
				refeAddValLabels[0].stopAllTweens();
				// The row reads the stored stone bonus followed by the pending delta, such as (
				// +12   -3 ) inside the color tags.
				refeAddValLabels[0].setText("( +" + String.valueOf(equip.hpStone) + "   " + prefix + " )");
			}
			else if (equip.hpStone <= 0) {
				refeAddValLabels[0].unload();
			}
			else {
				prefix = "<C13>+" + String.valueOf(hpVal) + "<CE>";
				refeAddValLabels[0].setText("( +" + String.valueOf(equip.hpStone) + "   " + prefix + " )");
			}
			if (defVal != 0) {
				if (defVal < 0) {
					refeUpImages[1].unload();
					refeDownImages[1].stopAllTweens();
					prefix = "<C12>" + String.valueOf(defVal) + "<CE>";
				}
				if (defVal > 0) {
					refeUpImages[1].stopAllTweens();
					refeDownImages[1].unload();
					prefix = "<C13>+" + String.valueOf(defVal) + "<CE>";
				}
				refeAddValLabels[1].stopAllTweens();
				refeAddValLabels[1].setText("( +" + String.valueOf(equip.defStone) + "   " + prefix + " )");
			}
			else if (equip.defStone <= 0) {
				refeAddValLabels[1].unload();
			}
			else {
				prefix = "<C13>+" + String.valueOf(defVal) + "<CE>";
				refeAddValLabels[1].setText("( +" + String.valueOf(equip.defStone) + "   " + prefix + " )");
			}
			if (mdefVal != 0) {
				if (mdefVal < 0) {
					refeUpImages[2].unload();
					refeDownImages[2].stopAllTweens();
					prefix = "<C12>" + String.valueOf(mdefVal) + "<CE>";
				}
				if (mdefVal > 0) {
					refeUpImages[2].stopAllTweens();
					refeDownImages[2].unload();
					prefix = "<C13>+" + String.valueOf(mdefVal) + "<CE>";
				}
				refeAddValLabels[2].stopAllTweens();
				refeAddValLabels[2].setText("( +" + String.valueOf(equip.mdefStone) + "   " + prefix + " )");
			}
			else if (equip.mdefStone <= 0) {
				refeAddValLabels[2].unload();
			}
			else {
				prefix = "<C13>+" + String.valueOf(mdefVal) + "<CE>";
				refeAddValLabels[2].setText("( +" + String.valueOf(equip.mdefStone) + "   " + prefix + " )");
			}
			if (atkVal != 0) {
				if (atkVal < 0) {
					refeUpImages[3].unload();
					refeDownImages[3].stopAllTweens();
					prefix = "<C12>" + String.valueOf(atkVal) + "<CE>";
				}
				if (atkVal > 0) {
					refeUpImages[3].stopAllTweens();
					refeDownImages[3].unload();
					prefix = "<C13>+" + String.valueOf(atkVal) + "<CE>";
				}
				refeAddValLabels[3].stopAllTweens();
				refeAddValLabels[3].setText("( +" + String.valueOf(equip.atkStone) + "   " + prefix + " )");
			}
			else if (equip.atkStone <= 0) {
				refeAddValLabels[3].unload();
			}
			else {
				String atkPrefix = "<C13>+" + String.valueOf(atkVal) + "<CE>";
				refeAddValLabels[3].setText("( +" + String.valueOf(equip.atkStone) + "   " + atkPrefix + " )");
			}
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}

	/**
	 * Runs the base init and returns this, so a caller can chain on the new panel.
	 */
	public final EquipmentPanel open() {
		super.init();
		return this;
	}

	/**
	 * Points an open dialog at another item. It resets the exp selection, rebuilds the item icon,
	 * brings back the tips panel and refreshes the info view. The keys match onMessage: 0 itemId,
	 * 1 menuType, 2 selectIndex.
	 */
	@Override
	public final void setListener(HitStarList args) {
		expItemCount = 0;
		if (itemIcon != null) {
			itemIcon.release();
			itemIcon = null;
		}
		if (args.FindNode(1) != null) {
			menuType = args.get(1);
		}
		if (args.FindNode(0) != null) {
			itemId = args.get(0);
		}
		if (args.FindNode(2) != null) {
			selectIndex = args.get(2);
		}
		itemIcon = new ItemSlot().create();
		itemIcon.setup(itemIconPanel, menuType, args.get(0), 88, 88, 1, true, 20, true, false, 0, true, false);
		itemIcon.setPivotMode(1);
		itemIcon.setPercentX(50.0F);
		itemIcon.setPercentY(50.0F);
		// A hidden tips panel is brought back; a visible one has its child alpha reset instead.
		if (!this.itemTipsPanel.isLoadedAndVisible()) {
			this.itemTipsPanel.stopAllTweens();
		}
		else {
			SpriteLayer tipsPanel = this.itemTipsPanel;
			if (tipsPanel == null) {
				tipsPanel = this.itemTipsPanel;
			}
			if (tipsPanel != null) {
				resetChildrenAlpha(tipsPanel);
			}
		}
		refreshItemTips();
		refreshDescription();
		switchTab(0);
		refreshInfoLabels();
	}

	public final int openRefineTab(boolean flag) {
		if (flag) {
			if (menuType == 3) {
				switchTab(4);
			}
			else {
				switchTab(3);
			}
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}

	/**
	 * Handles a touched control by its tagName. The checks are separate ifs, so only an early
	 * return stops the later ones. Each request branch schedules a packet, turns on the loading
	 * state, clears lastError, and sends seq, channel id, token and the ids; the public apply
	 * methods each end by turning the loading state off.
	 */
	@Override
	public final int onAfterShow(DisplayObject sprite) {
		if (sprite.tagName.compareTo("ftips_sale_btn") == 0) {
			// Equipment always opens the confirm page. Other types open the quantity page with the
			// count when more than one is owned, and the confirm page otherwise.
			StringList parts = new StringList();
			if (menuType == 1) {
				parts.add(String.valueOf(this.itemId));
				parts.add(String.valueOf(menuType));
				InstanceHolder.getInstance().open(this, "beibao_chushou_queding_1.json", 1, false, parts);
			}
			else {
				int selected = GlobalServices.configLoader.gemItems.get(this.itemId);
				if (selected > 1) {
					parts.add(String.valueOf(selected));
					InstanceHolder.getInstance().open(this, "beibao_chushou_shuliang_1.json", 2, false, parts);
				}
				else {
					parts.add(String.valueOf(this.itemId));
					parts.add(String.valueOf(menuType));
					InstanceHolder.getInstance().open(this, "beibao_chushou_queding_1.json", 1, false, parts);
				}
			}
		}
		// Assembly is sent only once the owned fragment progress reaches the needed count (column).
		if (sprite.tagName.compareTo("ftips_assemble_btn") == 0 && GlobalServices.configLoader.cachedMap.get(this.itemId) >= GlobalServices.configLoader.equipmentFragmentConfigs.get(this.itemId).column) {
			GameApi api = GlobalServices.gameApi;
			int itemId = this.itemId;
			EquipmentUseAction action = new EquipmentUseAction();
			api.schedulePacket(action);
			action.index = itemId;
			SceneSwitcherAccess.getInstance().setLoading(true, true);
			GlobalServices.gameApi.lastError = "";
			action.sendRequest(GlobalServices.configLoader.apiUrl, "EquipmentFragment/Use", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&iId=" + String.valueOf(action.index), 1);
		}
		if (sprite.tagName.compareTo("ftips_use_btn") == 0) {
			if (menuType == 5) {
				// Gifts open greatsoldier_form only when the Gift/Donate level constant is 0 or
				// less, or when the player's Lv has reached it.
				int goal = FeatureGate.lookupConstant("Gift/Donate");
				if (goal > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < goal) {
					String message = "名将功能需要" + String.valueOf(goal) + "级开放";
					GlobalServices.sceneManager.showMessage(message, false, 2000);
				}
				else {
					SceneSwitcherAccess.getInstance().createAndShow(this, "greatsoldier_form", -1, -1, 21, 1, true, null, true);
				}
			}
			else if (GlobalServices.configLoader.gameRules.get(this.itemId).canUse) {
				GlobalServices.gameApi.useItem(this.itemId, 1);
			}
		}
		if (sprite.tagName.compareTo("ftips_change_btn") == 0) {
			HitStarList args = new HitStarList();
			SceneSwitcherAccess.getInstance();
			DialogView heroUi = SceneSwitcher.findActive("hero_form");
			int ownerId;
			int slotType;
			// Owner and place come from the equipment or treasure record. A place above 4 picks
			// the treasure no-item message.
			if (menuType == 1) {
				EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(this.itemId);
				EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
				ownerId = equip.position;
				slotType = equipmentInfo.place;
			}
			else {
				TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(this.itemId);
				ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId);
				ownerId = effectEntry.position;
				slotType = treasureCfg.place;
			}
			// With hero_form open, the change page gets owner, place and 1, after hasMatchingItem
			// confirms a candidate exists. Otherwise it gets owner, place, 0 and this item's id.
			if (heroUi != null) {
				String subtype = slotType > 4 ? "No_Treasure" : "No_Equipment";
				if (!FeatureGate.hasMatchingItem(slotType, this.itemId)) {
					GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize(subtype), false, 2000);
					return 0;
				}
				args.add(ownerId);
				args.add(slotType);
				args.add(1);
				SceneSwitcherAccess.getInstance().createAndShow(this, "change_equip_form", -1, -1, 10, 3, false, args, true);
			}
			else {
				args.add(ownerId);
				args.add(slotType);
				args.add(0);
				args.add(this.itemId);
				SceneSwitcherAccess.getInstance().createAndShow(this, "change_equip_form", -1, -1, 10, 2, false, args, true);
			}
			GuideScene guide = GlobalServices.sceneManager.topLayer;
			// Guide 10 is marked done on the server and locally the first time it is found still
			// pending, and the guide layer is then cleared.
			IntValueTreeNode headNode = GlobalServices.configLoader.guide.findNode(10);
			if (headNode != null && headNode.value <= 0) {
				GlobalServices.gameApi.setGuide(10, 1);
				headNode.value = 1;
			}
			guide.updateTweens();
			guide.clearSprites();
		}
		if (sprite.tagName.compareTo("ftips_refine_btn") == 0) {
			// When IntFlags.values[3] is -1, all items are requested instead of opening a refine
			// tab.
			if (IntFlags.values[3] == -1) {
				GlobalServices.gameApi.requestAllItems();
			}
			else if (menuType == 3) {
				// Treasures need won set before they can be refined. Equipment needs star / 10 of
				// at least 3, so star 29 is refused and star 30 is allowed.
				if (!GlobalServices.configLoader.timerWheel.get(GlobalServices.configLoader.effectManager.get(this.itemId).templateId).won) {
					GlobalServices.sceneManager.showMessage("该法宝不能精炼!", false, 2000);
					return 0;
				}
				switchTab(4);
			}
			else {
				EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(this.itemId);
				if (GlobalServices.configLoader.equipmentConfigs.get(equip.templateId).star / 10 < 3) {
					GlobalServices.sceneManager.showMessage("低于三星的装备不能洗练!", false, 2000);
					return 0;
				}
				switchTab(3);
			}
		}
		if (sprite.tagName.compareTo("ftips_strengthen_btn") == 0) {
			if (menuType == 3) {
				TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(this.itemId);
				ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId);
				// Treasures already at maxLv cannot open the strengthen tab.
				if (effectEntry.level >= treasureCfg.maxLv) {
					GlobalServices.sceneManager.showMessage("已是最高等级!", false, 2000);
					return 0;
				}
				switchTab(2);
			}
			else {
				switchTab(1);
			}
		}
		if (sprite.tagName.compareTo("eup_rtn_btn") == 0) {
			switchTab(0);
			refreshItemTips();
			refreshDescription();
			refreshInfoLabels();
		}
		if (sprite.tagName.compareTo("eup_auto_btn") == 0) {
			// The coin check compares the two label texts. When coins are short, the buy-coin page
			// opens while BuyCoinTimes is below config.maxHeight; otherwise a message shows.
			if (Util.parseIntSafe(eupTotalCoinLabel.text.trim()) < Util.parseIntSafe(eupFeeLabel.text.trim())) {
				if (GlobalServices.configLoader.config.maxHeight - GlobalServices.configLoader.activeState.getValue("BuyCoinTimes") > 0) {
					HitStarList args = new HitStarList();
					args.add(1);
					SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int) (GameState.currentScene.getWidth() / 2.0F), (int) (GameState.currentScene.getHeight() / 2.0F), 27, 3, true, args, true);
				}
				else {
					GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Hero/UpByItem_NotEnoughCoin"), false, 2000);
				}
			}
			else {
				GameApi api = GlobalServices.gameApi;
				int itemId = this.itemId;
				AutoUpEquipmentAction action = new AutoUpEquipmentAction();
				api.schedulePacket(action);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				action.sendRequest(GlobalServices.configLoader.apiUrl, "Equipment/AutoUp", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id=" + String.valueOf(itemId), 1);
			}
		}
		if (sprite.tagName.compareTo("eup_btn") == 0) {
			if (Util.parseIntSafe(eupTotalCoinLabel.text.trim()) < Util.parseIntSafe(eupFeeLabel.text.trim())) {
				if (GlobalServices.configLoader.config.maxHeight - GlobalServices.configLoader.activeState.getValue("BuyCoinTimes") > 0) {
					HitStarList args = new HitStarList();
					args.add(1);
					SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int) (GameState.currentScene.getWidth() / 2.0F), (int) (GameState.currentScene.getHeight() / 2.0F), 27, 3, true, args, true);
				}
				else {
					GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Hero/UpByItem_NotEnoughCoin"), false, 2000);
				}
			}
			else {
				GameApi api = GlobalServices.gameApi;
				int itemId = this.itemId;
				UpEquipmentAction action = new UpEquipmentAction();
				api.schedulePacket(action);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				action.sendRequest(GlobalServices.configLoader.apiUrl, "Equipment/Up", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id=" + String.valueOf(itemId), 1);
			}
		}
		if (sprite.tagName.compareTo("refe_rtn_btn") == 0) {
			switchTab(0);
			refreshItemTips();
			refreshDescription();
			refreshInfoLabels();
		}
		if (sprite.tagName.compareTo("refe_btn") == 0) {
			GameApi api = GlobalServices.gameApi;
			int itemId = this.itemId;
			// The option sent is refineType + 1, matching equipmentRefineMap rows 1 to 3 used for
			// the fees.
			int refineType = this.refineType + 1;
			// Refine is gated on the Equipment/Refine level constant only when that constant is
			// positive.
			int level = FeatureGate.lookupConstant("Equipment/Refine");
			if (level > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < level) {
				String message = "装备洗练功能需要" + String.valueOf(level) + "级开放";
				GlobalServices.sceneManager.showMessage(message, false, 2000);
			}
			else {
				RefineEquipmentAction action = new RefineEquipmentAction();
				api.schedulePacket(action);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				action.sendRequest(GlobalServices.configLoader.apiUrl, "Equipment/Refine", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&t=" + String.valueOf(refineType) + "&id=" + String.valueOf(itemId), 1);
			}
		}
		if (sprite.tagName.compareTo("savee_btn") == 0) {
			GameApi api = GlobalServices.gameApi;
			int itemId = this.itemId;
			EquipmentSaveAction action = new EquipmentSaveAction();
			api.schedulePacket(action);
			SceneSwitcherAccess.getInstance().setLoading(true, true);
			GlobalServices.gameApi.lastError = "";
			action.sendRequest(GlobalServices.configLoader.apiUrl, "Equipment/SaveRefine", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id=" + String.valueOf(itemId), 1);
		}
		if (sprite.tagName.compareTo("tup_rtn_btn") == 0) {
			switchTab(0);
			refreshItemTips();
			refreshDescription();
			refreshInfoLabels();
		}
		if (sprite.tagName.compareTo("tup_btn") == 0) {
			if (GlobalServices.configLoader.activeState.getValue("Coin") < upgradeCost) {
				if (GlobalServices.configLoader.config.maxHeight - GlobalServices.configLoader.activeState.getValue("BuyCoinTimes") > 0) {
					HitStarList args = new HitStarList();
					args.add(1);
					SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int) (GameState.currentScene.getWidth() / 2.0F), (int) (GameState.currentScene.getHeight() / 2.0F), 27, 3, true, args, true);
				}
				else {
					GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Hero/UpByItem_NotEnoughCoin"), false, 2000);
				}
			}
			else {
				// Nothing is sent for an empty selection.
				if (this.formArgs.size() <= 0) {
					return 0;
				}
				boolean first = true;
				String itemList = "";
				IntIterator iter = this.formArgs.iterator();
				while (iter.hasNext()) {
					int item = iter.next();
					// Item 3997 goes in exp rather than in the id list: a selection of 12, 3997
					// and 40 sends tId=12,40 and exp=expItemCount.
					if (item != 3997) {
						if (first) {
							first = false;
							itemList = String.valueOf(item);
							continue;
						}
						itemList = itemList + "," + String.valueOf(item);
					}
				}
				GameApi api = GlobalServices.gameApi;
				int itemId = this.itemId;
				int expSpent = this.expItemCount;
				TreasureUpAction action = new TreasureUpAction();
				api.schedulePacket(action);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				action.sendRequest(GlobalServices.configLoader.apiUrl, "Treasure/Up", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id=" + String.valueOf(itemId) + "&tId=" + itemList + "&exp=" + String.valueOf(expSpent), 1);
			}
		}
		if (Util.split(sprite.tagName, "#")[0].compareTo("tup_addbtn") == 0) {
			// Slots accept picks only before an exp item is chosen, and only while level plus
			// expGain is below maxLv.
			if (this.expItemCount == 0) {
				TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(this.itemId);
				ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId);
				if (effectEntry.level >= treasureCfg.maxLv || effectEntry.level + expGain >= treasureCfg.maxLv) {
					GlobalServices.sceneManager.showMessage("等级已达到上限", false, 2000);
					return 0;
				}
				pendingSlot = Util.parseIntSafe(Util.split(sprite.tagName, "#")[1].trim());
				HitStarList args = new HitStarList();
				args.add(this.itemId);
				// The selection page opens one z-order above the parent dialog.
				SceneSwitcherAccess.getInstance().createAndShow(this, "select_item_form", 440, 628, 4, ((DialogView) Util.castTo(DialogView.class, parent3)).zOrder + 1, false, args, true);
			}
			else {
				GlobalServices.sceneManager.showMessage("优先选择宝物经验强化,就无法选择其他宝物进行强化了哦~", false, 2000);
			}
		}
		// Pick tags read select_item#id#type. An exp pick is refused when fewer 3997 items are
		// owned than expItemCount.
		if (Util.split(sprite.tagName, "#")[0].compareTo("select_item") == 0) {
			TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(this.itemId);
			ScoreState treasureCfg = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId);
			String[] parts = Util.split(sprite.tagName, "#");
			String targetType = parts[2];
			int configId = Util.parseIntSafe(parts[1].trim());
			if (effectEntry.level >= treasureCfg.maxLv) {
				GlobalServices.sceneManager.showMessage("等级已达到上限", false, 2000);
				return 0;
			}
			if (targetType.compareTo("exp") == 0 && GlobalServices.configLoader.gemItems.get(3997) < this.expItemCount) {
				GlobalServices.sceneManager.showMessage("当前宝物经验,不足升满一级,请选择宝物强化!", false, 2000);
				return 0;
			}
			SceneSwitcherAccess.getInstance().releasePage("select_item_form");
			// Treasure picks get their slot icon here; an exp pick has its icon built inside
			// addStrengthenItem.
			if (targetType.compareTo("exp") != 0 && pendingSlot != -1) {
				ItemSlot extraIcon = new ItemSlot().create();
				extraIcon.setup(tupItemPanels[pendingSlot], 3, configId, 88, 88, 1, true, 20, true, false, 0, true, false);
				extraIcon.tagName = "strengthen_item#" + String.valueOf(configId) + "#treasure";
				extraIcon.setPivotMode(1);
				extraIcon.setPercentX(50.0F);
				extraIcon.setPercentY(50.0F);
				extraIcon.setTouchEnabled(true);
				extraIcon.setRootObject(this);
				this.treasureEffects.add(extraIcon);
			}
			addStrengthenItem(configId, targetType);
			refreshStrengthen();
		}
		// Touching a placed icon undoes its exp, drops it from treasureEffects, frees it and
		// recomputes the totals.
		if (Util.split(sprite.tagName, "#")[0].compareTo("strengthen_item") == 0) {
			String[] parts = Util.split(sprite.tagName, "#");
			String typeCode = parts[2];
			removeStrengthenItem(Util.parseIntSafe(parts[1].trim()), typeCode);
			this.treasureEffects.remove((ItemSlot) Util.castTo(ItemSlot.class, sprite));
			sprite.release();
			refreshStrengthen();
		}
		if (sprite.tagName.compareTo("reft_rtn_btn") == 0) {
			switchTab(0);
			refreshItemTips();
			refreshDescription();
			refreshInfoLabels();
		}
		if (sprite.tagName.compareTo("reft_btn") == 0) {
			if (!materialEnough) {
				GlobalServices.sceneManager.showMessage("材料不足不能强化!", false, 2000);
			}
			else {
				TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(this.itemId);
				PlayerInfo rateEntry = GlobalServices.configLoader.gestureHandler.get(effectEntry.templateId);
				// Refining stops once enhanceCount reaches the length of the profile list.
				if (effectEntry.enhanceCount >= rateEntry.profile.size()) {
					GlobalServices.sceneManager.showMessage("已是最高等级!", false, 2000);
				}
				else {
					GameApi api = GlobalServices.gameApi;
					int itemId = this.itemId;
					TreasureRefineAction action = new TreasureRefineAction();
					api.schedulePacket(action);
					SceneSwitcherAccess.getInstance().setLoading(true, true);
					GlobalServices.gameApi.lastError = "";
					action.sendRequest(GlobalServices.configLoader.apiUrl, "Treasure/Refine", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id=" + String.valueOf(itemId), 1);
				}
			}
		}
		return 0;
	}

	/**
	 * A true argument adds the deltas from the last applyRefine to the stone values and drops the
	 * saved equipMargins entry. switchTab(3) fills those fields from the saved entry.
	 */
	public final int applyTreasureUp(boolean updateOnly) {
		if (updateOnly) {
			if (GlobalServices.configLoader.equipMargins.containsKey(itemId)) {
				GlobalServices.configLoader.equipMargins.remove(itemId);
			}
			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(itemId);
			if (refineDelta1 != 0) {
				equip.hpStone += refineDelta1;
			}
			if (refineDelta2 != 0) {
				equip.atkStone += refineDelta2;
			}
			if (refineDelta3 != 0) {
				equip.defStone += refineDelta3;
			}
			if (refineDelta4 != 0) {
				equip.mdefStone += refineDelta4;
			}
			// Rows are redrawn from the updated stones, which also hides every arrow.
			refreshRefinePanel();
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}

	@Override
	public final int onClosed() {
		if (itemIcon != null) {
			itemIcon.release();
			itemIcon = null;
		}
		if (descPanel != null) {
			descPanel.release();
			descPanel = null;
		}
		if (actionAnim != null) {
			actionAnim.release();
			actionAnim = null;
		}
		refreshRefinePanel2();
		releaseEffects();
		return 0;
	}

	/**
	 * Commits a successful strengthen. It consumes the chosen exp items and treasures, raises the
	 * level by expGain, takes the leftover exp from the progress label and rebuilds stats. It then
	 * charges the fee read from the fee label and resets the selection. It relies on
	 * refreshStrengthen having written both labels for the same selection.
	 */
	public final int applyTreasureStrengthen(boolean success) {
		if (success) {
			if (expItemCount != 0) {
				PackageForm packageForm = (PackageForm) Util.castTo(PackageForm.class, SceneSwitcherAccess.getInstance().current);
				if (packageForm != null) {
					packageForm.removeItem(3997, 3, false, expItemCount);
				}
				GlobalServices.configLoader.consumeItem(4, 3997, expItemCount);
				expItemCount = 0;
			}
			TreasureInstance effectEntry = GlobalServices.configLoader.effectManager.get(itemId);
			effectEntry.level += expGain;
			// The leftover is the part before the slash, so 70/120 gives 70.
			effectEntry.exp = Util.parseIntSafe(Util.split(tupPexpLabel.text, "/")[0].trim());
			IntIterator iter = this.formArgs.iterator();
			while (iter.hasNext()) {
				int usedId = iter.next();
				if (usedId != 3997) {
					PackageForm packageForm = (PackageForm) Util.castTo(PackageForm.class, SceneSwitcherAccess.getInstance().current);
					if (packageForm != null) {
						packageForm.removeItem(usedId, 2, false, 1);
					}
					GlobalServices.configLoader.effectManager.remove(usedId);
				}
			}
			// rebuild the attribute map for the new level
			effectEntry.stats.root = null;
			MapIterator statsIter = GlobalServices.configLoader.timerWheel.get(effectEntry.templateId).bonuses.entries().iterator();
			while (statsIter.hasNext()) {
				RowData statEntry = statsIter.next();
				if (statEntry.index <= effectEntry.level) {
					if (effectEntry.stats.containsKey(statEntry.label)) {
						float previous = effectEntry.stats.getValue(statEntry.label);
						LexicalComparatorG attrMap = effectEntry.stats;
						String label = statEntry.label;
						float base = previous + statEntry.offsetX;
						float levels = effectEntry.level - statEntry.index;
						attrMap.update(label, (int) (statEntry.offsetY * levels + base));
						continue;
					}
					LexicalComparatorG attrMap = effectEntry.stats;
					String label = statEntry.label;
					float base = statEntry.offsetX;
					float levels = effectEntry.level - statEntry.index;
					attrMap.put(label, (int) (statEntry.offsetY * levels + base));
				}
			}
			String[] feeParts = Util.split(tupFeeLabel.text, " ");
			// ': 123' splits into ':' and '123', giving 123. A plain '0' has one part and gives 0.
			int fee = Util.arrayLength(feeParts) > 1 ? Util.parseIntSafe(feeParts[1].trim()) : 0;
			int coins = GlobalServices.configLoader.activeState.getValue("Coin") - fee;
			GlobalServices.configLoader.activeState.putValue("Coin", coins);
			tupCoinLabel.setText(String.valueOf(coins));
			tupFeeLabel.setText("0");
			upgradeCost = 0;
			tupGetExpLabel.setText("0");
			expGain = 0;
			pendingExp = 0;
			refreshRefinePanel2();
			refreshAttrList();
			if (actionAnim != null) {
				actionAnim.release();
				actionAnim = null;
			}
			actionAnim = new AnimationSprite().prepare();
			actionAnim.initFromObject(tupIcon, 0, 0, this.sceneAnim, "", "");
			actionAnim.play("action", true);
			actionAnim.setPercentX(50.0F);
			actionAnim.setPercentY(50.0F);
			actionAnim.tag = 1;
			SceneSwitcherAccess.getInstance();
			HeroForm heroForm = (HeroForm) Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
			if (heroForm != null) {
				heroForm.refreshSlotIcon(itemId, 3);
			}
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}

	@Override
	public final int onInit2() {
		// Registers the page as normal_equipe_tips_form with its layout and animation files in one
		// comma list.
		NodeFactory.newNode(this, "normal_equipe_tips_form", "hero_zhuang_bei_1.json,scene_ani/shengjiqianghua_qh.json");
		return 0;
	}

	@Override
	public final int onPreUpdate2() {
		// Shows a mask while the list can scroll further. The left one shows once scrollX is below
		// 0. The right one shows while scrollY is above height minus contentHeight, which is -300
		// for content 500 high in a view 200 high.
		if (reftList != null) {
			// show the scroll hint masks while more content lies beyond an edge
			if (reftList.scrollX < 0.0F) {
				reftMaskLeft.stopAllTweens();
			}
			else {
				reftMaskLeft.unload();
			}
			if (reftList.scrollY > -reftList.contentHeight + reftList.height) {
				reftMaskRight.stopAllTweens();
			}
			else {
				reftMaskRight.unload();
			}
		}
		return 0;
	}

	@Override
	public final int onReveal() {
		// For equipment, while guide 10 is still pending and step 10-2 names a product, highlights
		// the change button of page 1 at 1.1 times its size. Screen coordinates are divided by the
		// scene scale.
		if (menuType == 1) {
			GuideScene guide = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode headNode = GlobalServices.configLoader.guide.findNode(10);
			if (headNode != null && headNode.value <= 0) {
				ShopOrderInfo step = GlobalServices.configLoader.playerGuides.get("10-2");
				if (step != null && step.productCode.compareTo("") != 0) {
					SceneSwitcherAccess.getInstance();
					Button2 changeButton = ((EquipmentPanel) Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"))).changeButton;
					if (changeButton != null) {
						guide.showMask(changeButton.screenX / GameState.currentScene.scaleX, changeButton.screenY / GameState.currentScene.scaleY, changeButton.width * 1.1F, changeButton.height * 1.1F);
						guide.showStep(step);
					}
				}
			}
		}
		return 0;
	}

	@Override
	public final int notifyTouchBegin(DisplayObject sprite) {
		// A refe_check#i tag picks refine option i. A check that is off is simply turned on, while
		// touching one that is already on reruns findChildByState so it alone stays on.
		if (Util.split(sprite.tagName, "#")[0].compareTo("refe_check") == 0) {
			int idx = Util.parseIntSafe(Util.split(sprite.tagName, "#")[1].trim());
			refineType = idx;
			if (!refeChecks[idx].toggled) {
				refeChecks[idx].setToggled(true);
			}
			else {
				findChildByState(idx);
			}
		}
		return 0;
	}
}
