/*
 * Dialog that lists candidates for an equipment change and sends the chosen one to the game API.
 * onMessage reads selectedSlot, playerLevel and tabType from callback, plus targetIndex on tab 0.
 * It then either requests the data, when the matching IntFlags value is -1, or calls refreshList.
 * refreshList adds one elist_item row per candidate to changeListNode, using TreasureInstance data
 * when playerLevel exceeds 4 and EquipmentInstance data otherwise. Row buttons carry '#'-separated
 * tags that onAfterShow splits to call switchEquipment, equipTreasure or equipItem; onClosed
 * releases every cell and row.
 */
package com.jalmeno.zqzr.ui;

class EquipChangeForm extends DialogView
{
	/**
	 * Rows built by the list builders; onClosed releases each one and drops the list.
	 */
	ObjList itemNodes;
	/**
	 * Cells placed in each row's icon node; onClosed releases them before the rows.
	 */
	ItemSlotList cellList;
	HitStarList tempBuffer;
	SpriteLayer changeListNode;
	SpriteLayer elistItemNode;
	SpriteImage tipMaskTop;
	SpriteImage tipMaskBottom;
	/**
	 * Hero position read from callback slot 0. On tab 0 a value of 0 gives rows the equip path and
	 * any other value the change path; on tab 1 items at this position and heroes stationed here
	 * are left out.
	 */
	int selectedSlot;
	/**
	 * Used as a kind selector: above 4 the form reads treasures from effectManager and timerWheel,
	 * otherwise equipment from audioPlayer and equipmentConfigs. It is also compared with config
	 * fields and passed on to the API calls.
	 */
	int playerLevel;
	/**
	 * 0 lists heroes for one target item, 1 lists items for selectedSlot; any other value builds
	 * no rows.
	 */
	int tabType;
	/**
	 * Unique id of the target item, read from callback only on tab 0; it stays -1 on tab 1.
	 */
	int targetIndex;
	/**
	 * Tab 0 only: maps an item's unique id to the hero position that already holds an item of the
	 * target's kind. It is rebuilt on each tab 0 refresh.
	 */
	AscendingIntIntTreeMap occupiedSlots;
	/**
	 * Held item id, or -1, for the row being built on tab 0 when selectedSlot is 0; it is written
	 * into that row's equip tag.
	 */
	int currentSlot;
	/**
	 * Tab 1 only: maps hero_only_id to hero position for stationed heroes outside selectedSlot.
	 */
	AscendingIntIntTreeMap availableHeroes;

	EquipChangeForm()
	{
		this.itemNodes = null;
		this.cellList = null;
		this.tempBuffer = null;
		this.changeListNode = null;
		this.elistItemNode = null;
		this.tipMaskTop = null;
		this.tipMaskBottom = null;
		this.selectedSlot = 0;
		this.playerLevel = 0;
		this.tabType = 0;
		this.targetIndex = -1;
		this.occupiedSlots = null;
		this.currentSlot = -1;
		this.availableHeroes = null;
	}

	// Hero id stationed at the given position, or -1 when there is none.
	private int findChildByState(int i)
	{
		// availableHeroes is only built on tab 1, so this lookup is only valid from the tab 1 row
		// builders.
		CountedEntryCursor cursor = this.availableHeroes.iterator();

		// Linear scan by value. If several heroes share a position, the first entry the cursor
		// yields wins.
		while (cursor.hasNext())
		{
			IntValueTreeNode entry = cursor.next();
			if (i == entry.value)
			{
				return entry.key;
			}
		}

		return -1;
	}

	/**
	 * Builds tab 1 rows for treasures. It skips a treasure whose template place ends in 9, whose
	 * template wins differs from playerLevel, or that already sits at selectedSlot.
	 */
	private int updateTweens()
	{
		ChainIterator itemIter = GlobalServices.configLoader.effectManager.entries().iterator();

		while (itemIter.hasNext())
		{
			TreasureInstance item = itemIter.next();
			ScoreState config = GlobalServices.configLoader.timerWheel
					.get(item.templateId);
			// For example, place 19 gives kind 9, so the treasure is skipped.
			int kind = config.place % 10;
			if (kind == 9)
			{
				continue;
			}

			if (config.wins != playerLevel)
			{
				continue;
			}

			if (item.position == this.selectedSlot)
			{
				continue;
			}

			SpriteLayer row = new SpriteLayer().resetAndShow();
			row.playUi(this.changeListNode,
					"geng_huan_zhuang_bei_1.json", "elist_item", null);
			row.setPositionInt(410, 118);
			this.itemNodes.add(row);
			row.hitTestable = true;
			TextLabel levelLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("elist_ilv", -2, 0, 0));
			levelLabel.setText("" + String.valueOf(item.level));
			TextLabel nameLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("elist_iname", -2, 0, 0));
			nameLabel.setText(
					GlobalServices.configLoader.localize(config.name));

			SpriteLayer iconNode = (SpriteLayer) Util.castTo(SpriteLayer.class,
					row.findByName("elist_icon", -2, 0, 0));

			ItemSlot cell = new ItemSlot().create();
			// Treasure rows pass cell kind 3, equipment rows 1 and hero rows 0; the other setup
			// arguments are the same in all three builders.
			cell.setup(iconNode, 3, item.uniqueId, 88, 88, 1, true, 20,
					true, false, 0, true, false);
			cell.tagName = "item";
			cell.setPivotMode(1);
			cell.setPercentX(50.0F);
			cell.setPercentY(50.0F);
			this.cellList.add(cell);

			TextLabel equippedLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("isequip_text", -2, 0, 0));
			TextLabel unequippedLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("noequip_text", -2, 0, 0));

			Button2 equipButton = (Button2) Util.castTo(Button2.class,
					row.findByName("equip_ebtn", -2, 0, 0));
			Button2 changeButton = (Button2) Util.castTo(Button2.class,
					row.findByName("change_ebtn", -2, 0, 0));
			ImageButton background = (ImageButton) Util.castTo(ImageButton.class,
					row.findByName("elist_bg", -2, 0, 0));

			// The unique id after '#' is the only payload. On tab 1, onAfterShow reads element 1
			// as the item id.
			changeButton.tagName = "change_ebtn#" + String.valueOf(item.uniqueId);
			equipButton.tagName = "equip_ebtn#" + String.valueOf(item.uniqueId);
			changeButton.setRootObject(this);
			equipButton.setRootObject(this);

			// -1 means no stationed hero outside selectedSlot holds the item. The row then unloads
			// the equipped label and the change button, calls stopAllTweens on the not-equipped
			// label and the equip button, and leaves the background untoggled. When a holder is
			// found, each pair is reversed.
			int heroIndex = findChildByState(item.position);
			if (heroIndex == -1)
			{
				equippedLabel.unload();
				unequippedLabel.stopAllTweens();
				changeButton.unload();
				equipButton.stopAllTweens();
				background.setToggled(false);
				continue;
			}

			equippedLabel.stopAllTweens();
			unequippedLabel.unload();
			changeButton.stopAllTweens();
			equipButton.unload();
			background.setToggled(true);

			// heroIndex is a hero_only_id key, so it indexes dataFile directly.
			PlayerProperty hero = GlobalServices.configLoader.dataFile.get(heroIndex);
			int heroId = hero.getInt("heroid");
			HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(heroId);
			String heroName;
			// A nonzero is_character flag takes the name from activeState's Name instead of the
			// localized template name.
			if (hero.getInt("is_character") != 0)
			{
				heroName = GlobalServices.configLoader.activeState.getString("Name");
			}
			else
			{
				heroName = GlobalServices.configLoader.localize(heroTemplate.name);
			}

			equippedLabel.setText("" + heroName);
		}

		return 0;
	}

	/**
	 * Same row layout as updateTweens, but for equipment. It keeps equipment whose config place
	 * equals playerLevel and that is not at selectedSlot; there is no place % 10 filter here.
	 */
	private int populateHeroList()
	{
		TextBlockNodeIterator equipIter = GlobalServices.configLoader.audioPlayer.entries().iterator();

		while (equipIter.hasNext())
		{
			EquipmentInstance equip = equipIter.next();
			EquipmentInfo config = GlobalServices.configLoader.equipmentConfigs
					.get(equip.templateId);
			if (config.place != this.playerLevel)
			{
				continue;
			}

			if (equip.position == this.selectedSlot)
			{
				continue;
			}

			SpriteLayer row = new SpriteLayer().resetAndShow();
			row.playUi(this.changeListNode, "geng_huan_zhuang_bei_1.json",
					"elist_item", null);
			row.setPositionInt(410, 118);
			this.itemNodes.add(row);
			row.hitTestable = true;
			TextLabel levelLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("elist_ilv", -2, 0, 0));
			levelLabel.setText("" + String.valueOf(equip.level));
			TextLabel nameLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("elist_iname", -2, 0, 0));
			nameLabel.setText(GlobalServices.configLoader.localize(config.name));
			SpriteLayer iconNode = (SpriteLayer) Util.castTo(SpriteLayer.class,
					row.findByName("elist_icon", -2, 0, 0));

			ItemSlot cell = new ItemSlot().create();
			cell.setup(iconNode, 1, equip.uniqueId, 88, 88, 1, true, 20,
					true, false, 0, true, false);
			cell.tagName = "item";
			cell.setPivotMode(1);
			cell.setPercentX(50.0F);
			cell.setPercentY(50.0F);
			this.cellList.add(cell);

			TextLabel equippedLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("isequip_text", -2, 0, 0));
			TextLabel unequippedLabel = (TextLabel) Util.castTo(TextLabel.class,
					row.findByName("noequip_text", -2, 0, 0));

			Button2 equipButton = (Button2) Util.castTo(Button2.class,
					row.findByName("equip_ebtn", -2, 0, 0));
			Button2 changeButton = (Button2) Util.castTo(Button2.class,
					row.findByName("change_ebtn", -2, 0, 0));
			ImageButton background = (ImageButton) Util.castTo(ImageButton.class,
					row.findByName("elist_bg", -2, 0, 0));

			changeButton.tagName = "change_ebtn#" + String.valueOf(equip.uniqueId);
			equipButton.tagName = "equip_ebtn#" + String.valueOf(equip.uniqueId);
			changeButton.setRootObject(this);
			equipButton.setRootObject(this);

			// Same two-state row setup and holder naming as the treasure rows.
			int heroIndex = findChildByState(equip.position);
			if (heroIndex == -1)
			{
				equippedLabel.unload();
				unequippedLabel.stopAllTweens();
				changeButton.unload();
				equipButton.stopAllTweens();
				background.setToggled(false);
				continue;
			}

			equippedLabel.stopAllTweens();
			unequippedLabel.unload();
			changeButton.stopAllTweens();
			equipButton.unload();
			background.setToggled(true);

			PlayerProperty hero = GlobalServices.configLoader.dataFile.get(heroIndex);
			HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(
					(GlobalServices.configLoader.dataFile.get(heroIndex))
							.getInt("heroid"));
			String heroName;
			if (hero.getInt("is_character") != 0)
			{
				heroName = GlobalServices.configLoader.activeState.getString("Name");
			}
			else
			{
				heroName = GlobalServices.configLoader.localize(heroTemplate.name);
			}

			equippedLabel.setText("" + heroName);
		}

		return 0;
	}

	// Tab 0 lists the heroes that may take the target item, tab 1 lists the items that fit the selected slot.
	private int refreshList()
	{
		// Rows are appended to itemNodes and cellList; this method removes nothing built earlier.
		if (this.tabType == 0)
		{
			// Each hero's own entry is added before its row searches the map, so the search only
			// needs entries filled so far.
			this.occupiedSlots = new AscendingIntIntTreeMap();
			ListNodeIterator heroIter = GlobalServices.configLoader.dataFile.values().iterator();

			while (heroIter.hasNext())
			{
				PlayerProperty hero = heroIter.next();
				int slot = hero.getInt("hero_position");
				// Only positions 1 to 9 count as stationed; every other hero gets no row.
				if (slot > 0 && slot < 10)
				{
					// Records the first treasure at this hero's position whose template wins
					// equals the target's. The break keeps at most one entry per position.
					if (this.playerLevel > 4)
					{
						TreasureInstance targetItem = GlobalServices.configLoader.effectManager
								.get(this.targetIndex);
						ScoreState targetConfig = GlobalServices.configLoader.timerWheel
								.get(targetItem.templateId);
						ChainIterator itemIter = GlobalServices.configLoader.effectManager
								.entries().iterator();
						while (itemIter.hasNext())
						{
							TreasureInstance item = itemIter.next();
							if (item.position != slot)
							{
								continue;
							}

							ScoreState config = GlobalServices.configLoader.timerWheel
									.get(item.templateId);
							if (config.wins == targetConfig.wins)
							{
								this.occupiedSlots.put(item.uniqueId,
										item.position);
								break;
							}

						}
						// The hero already at the target item's position gets no row, though its
						// entry stays in the map.
						if (slot == targetItem.position)
						{
							continue;
						}

					}
					else
					{
						// Same search for equipment, matching config place instead of wins.
						EquipmentInstance targetEquip = GlobalServices.configLoader.audioPlayer
								.get(this.targetIndex);
						EquipmentInfo targetEquipConfig = GlobalServices.configLoader.equipmentConfigs
								.get(targetEquip.templateId);
						TextBlockNodeIterator equipIter = GlobalServices.configLoader.audioPlayer
								.entries().iterator();
						while (equipIter.hasNext())
						{
							EquipmentInstance equip = equipIter.next();
							if (equip.position != slot)
							{
								continue;
							}

							EquipmentInfo equipConfig = GlobalServices.configLoader.equipmentConfigs
									.get(equip.templateId);
							if (equipConfig.place == targetEquipConfig.place)
							{
								this.occupiedSlots.put(equip.uniqueId,
										equip.position);
								break;
							}
						}
						if (slot == targetEquip.position)
						{
							continue;
						}

					}
					HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap
							.get(hero.getInt("heroid"));
					SpriteLayer row = new SpriteLayer().resetAndShow();
					row.playUi(this.changeListNode,
							"geng_huan_zhuang_bei_1.json", "elist_item", null);
					row.setPositionInt(410, 118);
					this.itemNodes.add(row);
					row.hitTestable = true;
					TextLabel equippedLabel = (TextLabel) Util.castTo(
							TextLabel.class,
							row.findByName("isequip_text", -2, 0, 0));
					TextLabel unequippedLabel = (TextLabel) Util.castTo(
							TextLabel.class,
							row.findByName("noequip_text", -2, 0, 0));
					TextLabel levelLabel = (TextLabel) Util.castTo(
							TextLabel.class,
							row.findByName("elist_ilv", -2, 0, 0));
					TextLabel nameLabel = (TextLabel) Util.castTo(
							TextLabel.class,
							row.findByName("elist_iname", -2, 0, 0));
					Button2 equipButton = (Button2) Util.castTo(Button2.class,
							row.findByName("equip_ebtn", -2, 0, 0));
					Button2 changeButton = (Button2) Util.castTo(Button2.class,
							row.findByName("change_ebtn", -2, 0, 0));
					ImageButton background = (ImageButton) Util.castTo(
							ImageButton.class,
							row.findByName("elist_bg", -2, 0, 0));
					SpriteLayer iconNode = (SpriteLayer) Util.castTo(SpriteLayer.class,
							row.findByName("elist_icon", -2, 0, 0));

					ItemSlot cell = new ItemSlot().create();
					// Hero rows use cell kind 0 keyed by hero_only_id.
					cell.setup(iconNode, 0, hero.getInt("hero_only_id"), 88, 88, 1, true,
							20, true, false, 0, true, false);
					cell.tagName = "item";
					cell.setPivotMode(1);
					cell.setPercentX(50.0F);
					cell.setPercentY(50.0F);
					this.cellList.add(cell);

					// Unlike tab 1 rows, tab 0 rows set button tags only in the branches below.
					// The selectedSlot 0 branch tags only the equip button.
					changeButton.setRootObject(this);
					equipButton.setRootObject(this);

					String equippedName = "";
					int searchSlot = slot;
					int equippedIndex = -1;
					// Finds the item this hero holds of the target's kind, or leaves -1.
					CountedEntryCursor cursor = this.occupiedSlots.iterator();
					while (cursor.hasNext())
					{
						IntValueTreeNode entry = cursor.next();
						if (searchSlot == entry.value)
						{
							equippedIndex = entry.key;
							break;
						}
					}

					// Equip path: currentSlot records the held item or -1, and the tag becomes
					// equip_ebtn#target#position#held. For example, target 57 going to position 3
					// with nothing held there gives equip_ebtn#57#3#-1.
					if (this.selectedSlot == 0)
					{
						changeButton.unload();
						equipButton.stopAllTweens();
						if (this.playerLevel > 4)
						{
							if (equippedIndex != -1)
							{
								TreasureInstance equippedItem = GlobalServices.configLoader.effectManager
										.get(equippedIndex);
								equippedName = GlobalServices.configLoader.timerWheel
										.get(equippedItem.templateId).name;
								this.currentSlot = equippedIndex;
							}
							else
							{
								this.currentSlot = -1;
								equippedName = "";
							}
						}
						else
						{
							if (equippedIndex != -1)
							{
								this.currentSlot = equippedIndex;
								EquipmentInstance equippedEquip = GlobalServices.configLoader.audioPlayer
										.get(equippedIndex);
								equippedName = GlobalServices.configLoader.equipmentConfigs
										.get(equippedEquip.templateId).name;
							}
							else
							{
								this.currentSlot = -1;
								equippedName = "";
							}
						}
						equipButton.tagName = "equip_ebtn#" + String.valueOf(this.targetIndex) + "#"
								+ String.valueOf(slot) + "#" + String.valueOf(this.currentSlot);
					}
					else
					{
						// Change path. With nothing held, the tag is
						// change_ebtn#target#position#playerLevel (four parts). With an item held,
						// it is change_ebtn#held#selectedSlot (three parts). onAfterShow tells the
						// two apart by part count.
						changeButton.stopAllTweens();
						equipButton.unload();
						if (this.playerLevel > 4)
						{
							if (equippedIndex != -1)
							{
								TreasureInstance equippedItem = GlobalServices.configLoader.effectManager
										.get(equippedIndex);
								equippedName = GlobalServices.configLoader.timerWheel
										.get(equippedItem.templateId).name;
							}
						}
						else if (equippedIndex != -1)
						{
							EquipmentInstance equippedEquip = GlobalServices.configLoader.audioPlayer
									.get(equippedIndex);
							equippedName = GlobalServices.configLoader.equipmentConfigs
									.get(equippedEquip.templateId).name;
						}
						if (equippedIndex == -1)
						{
							changeButton.tagName = "change_ebtn#" + String.valueOf(this.targetIndex)
									+ "#" + String.valueOf(slot) + "#" + String.valueOf(this.playerLevel);
						}
						else
						{
							changeButton.tagName = "change_ebtn#" + String.valueOf(equippedIndex) + "#"
									+ String.valueOf(this.selectedSlot);
						}
					}
					// A held item's name decides the row state: the equipped label gets the
					// localized name and the background is toggled on. An empty name reverses the
					// labels and untoggles the background.
					if (equippedName.compareTo("") != 0)
					{
						equippedLabel.setText("" + GlobalServices.configLoader.localize(equippedName));
						equippedLabel.stopAllTweens();
						unequippedLabel.unload();
						background.setToggled(true);
					}
					else
					{
						equippedLabel.unload();
						unequippedLabel.stopAllTweens();
						background.setToggled(false);
					}
					String heroName;
					if (hero.getInt("is_character") != 0)
					{
						heroName = GlobalServices.configLoader.activeState.getString("Name");
					}
					else
					{
						heroName = GlobalServices.configLoader.localize(heroTemplate.name);
					}
					levelLabel.setText("" + String.valueOf(hero.getInt("hero_level")));
					nameLabel.setText(heroName);
				}
			}

		}
		else if (this.tabType == 1)
		{
			// Tab 1 first records stationed heroes outside selectedSlot, so each item row can name
			// its holder through findChildByState.
			this.availableHeroes = new AscendingIntIntTreeMap();
			ListNodeIterator heroIter = GlobalServices.configLoader.dataFile.values().iterator();
			while (heroIter.hasNext())
			{
				PlayerProperty hero = heroIter.next();
				int position = hero.getInt("hero_position");
				if (position > 0 && position < 10 && position != this.selectedSlot)
				{
					this.availableHeroes.put(
							hero.getInt("hero_only_id"), position);
				}
			}
			if (this.playerLevel > 4)
			{
				updateTweens();
			}
			else
			{
				populateHeroList();
			}
		}
		return 0;
	}

	@Override
	public final int onMessage(String s)
	{
		// These lists must exist before refreshList, which appends to them.
		this.itemNodes = new ObjList();
		this.cellList = new ItemSlotList();
		this.tempBuffer = new HitStarList();
		this.uiLayer.playUi(this, "geng_huan_zhuang_bei_1.json");
		// Centres the 960 by 640 layout in the scene. For example, a scene 720 high gives y = 0.5
		// * (720 - 640) = 40.
		this.uiLayer.setX(0.5F * (GameState.currentScene.getWidth()
				- 960F));
		this.uiLayer.setY(0.5F * (GameState.currentScene.getHeight()
				- 640F));
		this.changeListNode = (SpriteLayer) Util.castTo(
				SpriteLayer.class, findByName("change_elist", -2, 0, 0));
		this.elistItemNode = (SpriteLayer) Util.castTo(
				SpriteLayer.class, findByName("elist_item", -2, 0, 0));
		this.tipMaskTop = (SpriteImage) Util.castTo(SpriteImage.class, findByName(
				"tipelist_tmask", -2, 0, 0));
		this.tipMaskBottom = (SpriteImage) Util.castTo(SpriteImage.class,
				findByName("tipelist_bmask", -2, 0, 0));
		// The elist_item found in the dialog's own layout is unloaded; each list row loads its own
		// elist_item from the same file.
		this.elistItemNode.unload();
		// callback must hold at least three values, four on tab 0: position, kind selector, tab,
		// then target id.
		this.selectedSlot = callback.get(0);
		this.playerLevel = callback.get(1);
		this.tabType = callback.get(2);
		if (this.tabType == 0)
		{
			this.targetIndex = callback.get(3);
		}
		if (this.playerLevel > 4)
		{
			// A flag of -1 sends a request and builds no rows in this call; closeForm(true) can
			// build them later.
			if (IntFlags.values[2] == -1)
			{
				GlobalServices.gameApi.requestTreasures();
			}
			else
			{
				refreshList();
			}
		}
		else if (IntFlags.values[0] == -1)
		{
			GlobalServices.gameApi.requestEquipments();
		}
		else
		{
			refreshList();
		}
		stopAllTweens();
		return 0;
	}

	public final EquipChangeForm build()
	{
		super.init();
		return this;
	}

	public final int closeForm(boolean refresh)
	{
		// In both cases setLoading(false, true) is called on the scene switcher afterwards.
		if (refresh)
		{
			refreshList();
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}

	@Override
	public final int onAfterShow(DisplayObject source)
	{
		// The first '#' part of the pressed node's tag selects the action; tags matching neither
		// name do nothing.
		if (Util.split(source.tagName, "#")[0].compareTo("change_ebtn") == 0)
		{
			String parts[] = Util.split(source.tagName, "#");
			int type;

			if (this.tabType == 0)
			{
				int value;
				// Four parts mean nothing was held, so the kind is negated. For example,
				// change_ebtn#57#3#2 with playerLevel 2 calls switchEquipment(3, 57, -2), while
				// change_ebtn#81#4 calls switchEquipment(4, 81, 2).
				if (Util.arrayLength(parts) > 3)
				{
					value = -this.playerLevel;
				}
				else
				{
					value = this.playerLevel;
				}
				type = value;
				GlobalServices.gameApi.switchEquipment(Util.parseIntSafe(parts[2].trim()), Util.parseIntSafe(parts[1].trim()), type);
			}
			else
			{
				// Tab 1 change tags carry only the item id, so the position comes from
				// selectedSlot.
				GlobalServices.gameApi.switchEquipment(this.selectedSlot, Util.parseIntSafe(parts[1].trim()), this.playerLevel);
			}
		}
		if (Util.split(source.tagName, "#")[0].compareTo("equip_ebtn") == 0)
		{
			String parts[];
			// Tab 0 equip tags carry item, position and held item in parts 1 to 3. Tab 1 sends the
			// item to selectedSlot with 0 as the last argument.
			if (this.tabType == 0)
			{
				parts = Util.split(source.tagName, "#");
				int itemIndex = Util.parseIntSafe(parts[1].trim());
				if (this.playerLevel > 4)
				{
					GlobalServices.gameApi.equipTreasure(itemIndex,
							Util.parseIntSafe(parts[2].trim()), Util.parseIntSafe(parts[3].trim()));
				}
				else
				{
					GlobalServices.gameApi.equipItem(itemIndex, Util.parseIntSafe(parts[2].trim()),
							Util.parseIntSafe(parts[3].trim()));
				}
			}
			else
			{
				int itemIndex = Util.parseIntSafe(Util.split(source.tagName, "#")[1].trim());
				if (this.playerLevel > 4)
				{
					GlobalServices.gameApi.equipTreasure(itemIndex, this.selectedSlot, 0);
				}
				else
				{
					GlobalServices.gameApi.equipItem(itemIndex, this.selectedSlot, 0);
				}
			}
		}

		return 0;
	}

	@Override
	public final int onClosed()
	{
		// Releases every cell, then every row, then nulls both lists so a repeated call skips
		// them.
		if (this.cellList != null)
		{
			IconIterator cellIter = this.cellList.iterator();
			while (cellIter.hasNext())
			{
				ItemSlot cell = cellIter.next();
				if (cell != null)
				{
					cell.release();
				}
			}
			this.cellList.clear();
			this.cellList = null;
		}
		if (this.itemNodes != null)
		{
			ObjIterator nodeIter = this.itemNodes.iterator();
			while (nodeIter.hasNext())
			{
				SpriteLayer node = nodeIter.next();
				if (node != null)
				{
					node.release();
				}
			}
			this.itemNodes.clear();
			this.itemNodes = null;
		}
		return 0;
	}

	@Override
	public final int onInit2()
	{
		NodeFactory.newNode(this, "change_equip_form",
				"geng_huan_zhuang_bei_1.json");
		return 0;
	}

	@Override
	public final int onPreUpdate2()
	{
		// changeListNode stays null until onMessage runs, so earlier updates do nothing.
		if (this.changeListNode != null)
		{
			if (this.changeListNode.scrollY < 0.0F)
			{
				this.tipMaskTop.stopAllTweens();
			}
			else
			{
				this.tipMaskTop.unload();
			}
			// The bottom limit is height minus contentHeight. Content 900 high in a 500-high node
			// gives -400, so the bottom mask gets stopAllTweens while scrollY is above -400 and is
			// unloaded otherwise.
			if (this.changeListNode.scrollY > -this.changeListNode.contentHeight
					+ this.changeListNode.height)
			{
				this.tipMaskBottom.stopAllTweens();
			}
			else
			{
				this.tipMaskBottom.unload();
			}
		}
		return 0;
	}
}
