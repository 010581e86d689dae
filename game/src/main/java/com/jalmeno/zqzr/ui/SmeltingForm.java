/*
 * Runs a smelting dialog with two panels: a melt panel with five item slots and a reborn panel
 * with one. Heroes, equipment and treasures from the global config loader are sorted into three
 * sentinel-headed lists. The add buttons walk those lists to auto-fill free slots, while a slot's
 * own button opens a selection form whose picked entry comes back through onAfterShow. All slots
 * must hold one item type, tracked in meltType, and their ids live in selectedIds. Posting spins
 * the yin-yang image; when its rotation tween reports event 1008, onDraw joins the ids and sends
 * the matching Melt request, and pendingMelt blocks input until resetLists clears it.
 */
package com.jalmeno.zqzr.ui;

class SmeltingForm extends DialogView {
	/**
	 * Animation definitions, loaded in onMessage before the sprites built from them and released
	 * in onClosed.
	 */
	ItemList quanAnim = null;
	ItemList shandianAnim = null;
	ItemList beijingAnim = null;
	/**
	 * Ids currently placed in the melt slots; onDraw turns them into the request's id list.
	 */
	HitStarList selectedIds = null;

	/**
	 * Sorted views of the player's heroes, equipment and treasures, filled by updateTweens and
	 * rebuilt per type by resetLists.
	 */
	SortIdComparator heroList = null;
	EquipOrderComparator equipList = null;
	DescendingWmSorter treasureList = null;
	Button2 rebornAddBtn = null;
	Button2 smeltPostBtn = null;
	Button2 rebornPostBtn = null;
	Button2 smeltAddEquipBtn = null;
	Button2 smeltAddHeroBtn = null;
	Button2 smeltAddArtifactBtn = null;
	SpriteLayer smeltBgPanel = null;
	SpriteLayer rebornPanel = null;
	SpriteLayer smeltingPanel = null;
	SpriteLayer sbgEffectPanel = null;
	SpriteLayer rebornItemContent = null;
	SpriteLayer circleEffectPanel = null;
	SpriteImage rebornBtn = null;
	SpriteImage smeltBtn = null;
	SpriteImage yinyangFish = null;
	SpriteImage mysteryShopsBtn = null;
	SpriteImage smeltBgImage = null;
	AnimationSprite quanEffect = null;
	AnimationSprite circleEffect = null;
	/**
	 * The five melt slots; index i maps to the layout nodes item_content i, smelt_addbtn i and
	 * thunder_effect i.
	 */
	SpriteLayer[] itemContents = new SpriteLayer[5];
	Button2[] smeltAddBtns = new Button2[5];
	SpriteLayer[] thunderEffectPanels = new SpriteLayer[5];
	AnimationSprite[] thunderEffects = new AnimationSprite[5];
	/**
	 * Item type of everything in the slots: 0 hero, 1 equipment, 3 treasure, or -1 before any item
	 * has been added.
	 */
	int meltType = -1;
	/**
	 * Set when the melt animation starts. While it is true, onAfterShow and findChildByState
	 * ignore input and onResult sets skipClose; only resetLists clears it.
	 */
	boolean pendingMelt = false;
	/**
	 * Slot that the next addMeltItem fills, set from findFreeSlot or from the number after "#" in
	 * a slot button's tag.
	 */
	int selectedSlot = 0;
	int selectedCount = 0;
	/**
	 * Icon in the single reborn slot, tagged "ritem_icon#id#type" so that reborn_post_btn can read
	 * back what to send.
	 */
	ItemSlot selectedIcon = null;

	/**
	 * Places one item icon into the slot at selectedSlot and records its id. Callers must pick a
	 * free slot and keep the count under five first, since the slot is filled as given.
	 */
	private int addMeltItem(int id, int type) {
		// Types cannot be mixed, so adding a hero to slots that hold equipment first empties every
		// slot and the id set.
		if(this.meltType != -1 && this.meltType != type) {
			this.clearSelection(true);
		}

		++this.selectedCount;
		this.meltType = type;
		ItemSlot icon = (new ItemSlot()).create();
		// Icons are 88 by 88 and are added to the chosen slot's layer.
		icon.setup(this.itemContents[this.selectedSlot], type, id, 88, 88, 1, false, 20, true, false, 0, true, false);
		// The tag lets onAfterShow map a tapped icon back to its id; id 1234 gives
		// "item_icon#1234".
		StringBuilder tagBuilder = (new StringBuilder()).append("item_icon#");
		String idText = String.valueOf(id);
		String tag = tagBuilder.append(idText).toString();
		icon.tagName = tag;
		icon.setRootObject(this);
		this.selectedIds.add(id);
		return 0;
	}

	/**
	 * Auto-fill for the add-hero, add-equipment and add-artifact buttons. It walks the sorted list
	 * for the type and adds each eligible item to the next free slot while fewer than five are
	 * held, then shows a localized notice if nothing was added. It does nothing while a melt is
	 * pending.
	 */
	private int findChildByState(int type) {
		if(!this.pendingMelt) {
			// Switching to another type first empties the slots, as in addMeltItem.
			if(this.meltType != -1 && this.meltType != type) {
				this.clearSelection(true);
			}

			if(type == 0) {
				SortIdComparator heroes = this.heroList;
				HeroSortCursor cursor = new HeroSortCursor();
				cursor.sorter = heroes;
				// The list is circular with a sentinel head and is walked through the left links,
				// so the walk starts at head.left and ends on coming back to head.
				cursor.node = heroes.head.left;
				boolean added = false;

				while(true) {
					// skip nodes that were unlinked from the list
					if(cursor.node.left.right != cursor.node) {
						cursor.node = cursor.node.left;
						continue;
					}

					if(cursor.node == cursor.sorter.head) {
						break;
					}

					PlayerProperty hero = cursor.node.payload;
					// The cursor moves on before the entry is used, so the walk always reaches the
					// head even after the slots fill; the count check below then skips the
					// remaining entries.
					cursor.node = cursor.node.left;
					if(this.selectedCount < 5) {
						int heroOnlyId = hero.getInt("hero_only_id");
						// A hero qualifies when its template quality divided by 10 is at least 4,
						// it is not already selected, hero_position is zero or less, and it is not
						// the hero stored as character_heroOnlyId. Quality 39 gives tier 3 and is
						// skipped; quality 45 gives tier 4.
						if(GlobalServices.configLoader.characterMap.get(hero.getValue("heroid")).quality / 10 >= 4 && !this.selectedIds.contains(heroOnlyId) && hero.getValue("hero_position") <= 0 && heroOnlyId != GlobalServices.configLoader.activeState.getInt("character_heroOnlyId")) {
							// When every slot is taken this returns -1 and the hero is passed
							// over.
							int slot = this.findFreeSlot();
							if(slot != -1) {
								this.selectedSlot = slot;
								this.addMeltItem(heroOnlyId, type);
								added = true;
							}
						}
					}
				}

				if(!added) {
					GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("RongLian_Hero"), false, 2000);
				}

				return 0;
			}

			if(type == 1) {
				EquipOrderComparator equipment = this.equipList;
				EquipSortCursor cursor = new EquipSortCursor();
				cursor.sorter = equipment;
				cursor.node = equipment.head.left;
				boolean added = false;

				while(true) {
					// skip nodes that were unlinked from the list
					if(cursor.node.left.right != cursor.node) {
						cursor.node = cursor.node.left;
						continue;
					}

					if(cursor.node == cursor.sorter.head) {
						break;
					}

					EquipmentInstance entry = cursor.node.payload;
					cursor.node = cursor.node.left;
					if(this.selectedCount < 5) {
						// Integer division turns quality into a tier: 38 gives 3 and 41 gives 4,
						// and both are accepted, while 25 or 50 are not.
						int tier = GlobalServices.configLoader.equipmentConfigs.get(entry.templateId).quality / 10;
						if((tier == 4 || tier == 3) && !this.selectedIds.contains(entry.uniqueId) && entry.position <= 0) {
							int slot = this.findFreeSlot();
							if(slot != -1) {
								this.selectedSlot = slot;
								this.addMeltItem(entry.uniqueId, type);
								added = true;
							}
						}
					}
				}

				if(!added) {
					GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("RongLian_Equipment"), false, 2000);
				}

				return 0;
			}

			if(type == 3) {
				DescendingWmSorter treasures = this.treasureList;
				TreasureSortCursor cursor = new TreasureSortCursor();
				cursor.sorter = treasures;
				cursor.node = treasures.head.left;
				boolean added = false;

				while(true) {
					// skip nodes that were unlinked from the list
					if(cursor.node.left.right != cursor.node) {
						cursor.node = cursor.node.left;
						continue;
					}

					if(cursor.node == cursor.sorter.head) {
						break;
					}

					TreasureInstance entry = cursor.node.payload;
					cursor.node = cursor.node.left;
					// Treasures use the losses field of their timerWheel entry as the quality;
					// only tier 5, values 50 to 59, qualifies.
					if(this.selectedCount < 5 && GlobalServices.configLoader.timerWheel.get(entry.templateId).losses / 10 == 5 && !this.selectedIds.contains(entry.uniqueId) && entry.position <= 0) {
						int slot = this.findFreeSlot();
						if(slot != -1) {
							this.selectedSlot = slot;
							this.addMeltItem(entry.uniqueId, type);
							added = true;
						}
					}
				}

				if(!added) {
					GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("RongLian_Treasure"), false, 2000);
				}

				return 0;
			}
		}

		return 0;
	}

	/**
	 * Empties all five slots by releasing the first child of each non-idle slot layer, and resets
	 * the count. With clearIds false the id set is kept, which playMeltEffect relies on so that
	 * onDraw can still build the request after the icons are gone. Nothing happens when no ids are
	 * held.
	 */
	private int clearSelection(boolean clearIds) {
		if(this.selectedIds.size() != 0) {
			this.selectedCount = 0;
			if(clearIds && this.selectedIds != null) {
				this.selectedIds.clear();
			}

			for(int slot = 0; slot < Util.arrayLength(this.itemContents); ++slot) {
				if(!this.itemContents[slot].isIdle()) {
					this.itemContents[slot].getChildren()[0].release();
				}
			}
		}

		return 0;
	}

	/**
	 * Fills the three sorted lists from the player's heroes, equipment and treasures, writing a
	 * sort key on each entry before appending it. Called once from onMessage after the lists are
	 * created; resetLists repeats one of these blocks after emptying a list.
	 */
	private int updateTweens() {
		LinkCursor heroCursor = GlobalServices.configLoader.dataFile.cursor();

		while(heroCursor.hasNext()) {
			PlayerPropertyNode heroNode = heroCursor.next();
			HeroTemplate template = GlobalServices.configLoader.characterMap.get(heroNode.payload.getInt("heroid"));
			// Quality dominates and level breaks ties: quality 45 at level 30 gives 45030, which
			// ranks above quality 44 at level 99 (44099).
			heroNode.payload.setInt("sortid", template.quality * 1000 + heroNode.payload.getInt("hero_level"));
			this.heroList.append(heroNode.payload);
		}

		this.heroList.sort(0);
		EquipmentIterator equipCursor = GlobalServices.configLoader.audioPlayer.iterator();

		while(equipCursor.hasNext()) {
			EquipmentInstanceTreeNode equipNode = equipCursor.next();
			EquipmentInfo info = GlobalServices.configLoader.equipmentConfigs.get(equipNode.value.templateId);
			// Same scheme with wider spacing: quality 42 at level 7 gives 4200000 + 7000 =
			// 4207000.
			equipNode.value.sortKey = info.quality * 100000 + equipNode.value.level * 1000;
			this.equipList.append(equipNode.value);
		}

		this.equipList.sort(0);
		TreasureIterator treasureCursor = GlobalServices.configLoader.effectManager.iterator();

		while(treasureCursor.hasNext()) {
			TreasureInstanceTreeNode treasureNode = treasureCursor.next();
			ScoreState state = GlobalServices.configLoader.timerWheel.get(treasureNode.value.templateId);
			treasureNode.value.sortKey = state.losses * 100000 + treasureNode.value.level * 1000;
			this.treasureList.append(treasureNode.value);
		}

		this.treasureList.sort(0);
		return 0;
	}

	/**
	 * Starts the melt. It starts all five thunder sprites, spins and fades in the yin-yang image,
	 * and empties the slot visuals while keeping the ids.
	 */
	private int playMeltEffect() {
		for(int index = 0; index < Util.arrayLength(this.thunderEffects); ++index) {
			this.thunderEffects[index].startPlaying();
			this.thunderEffects[index].stopAllTweens();
		}

		// An angle of 0 means no spin is running, because onDraw resets the angle to 0 after each
		// one; a post made during a spin therefore starts no second tween.
		if(this.yinyangFish.angle == 0.0F) {
			this.pendingMelt = true;
			// The rotation goes to 720 degrees, two full turns, with duration 1000, and its
			// completion reaches this form as event 1008.
			this.yinyangFish.transAngle(720.0F, 1000).setTargetOf(1008, this);
			this.yinyangFish.transAlpha(1.0F, 400);
			this.yinyangFish.stopAllTweens();
		}

		this.clearSelection(false);
		return 0;
	}

	/**
	 * Returns the index of the first slot whose layer reports isIdle, or -1 when all five are
	 * taken.
	 */
	private int findFreeSlot() {
		for(int slot = 0; slot < Util.arrayLength(this.itemContents); ++slot) {
			if(this.itemContents[slot].isIdle()) {
				return slot;
			}
		}

		return -1;
	}

	/**
	 * Handles the end of the spin (event 1008) and ignores every other event. Resets the yin-yang
	 * image and the thunder sprites, then sends the melt request for meltType with the selected
	 * ids.
	 */
	@Override
	public final int onDraw(DisplayObject obj, int eventId) {
		if(eventId == 1008) {
			this.yinyangFish.transAlpha(0.0F, 200);
			this.yinyangFish.unload();
			this.yinyangFish.setAngle(0.0F);
			for(int index = 0; index < Util.arrayLength(this.thunderEffects); ++index) {
				this.thunderEffects[index].pausePlaying();
				this.thunderEffects[index].unload();
			}

			// Joins the ids with commas and no trailing comma: ids 12, 34, 56 give "12,34,56", and
			// an empty set gives "".
			String idList = "";
			IntIterator idIter = this.selectedIds.iterator();
			boolean flag = true;

			for(; idIter.hasNext(); flag = false) {
				int id = idIter.next();

				if(flag) {
					idList = String.valueOf(id);
				} else {
					StringBuilder listBuilder = (new StringBuilder()).append(idList).append(",");
					String idText = String.valueOf(id);
					idList = listBuilder.append(idText).toString();
				}
			}

			int type = this.meltType;
			// Each branch schedules the packet, shows the loading overlay and clears lastError
			// before sending; the id list is stored on the packet after the send. Types other than
			// 0, 1 and 3 send nothing.
			if(type == 0) {
				GameApi api = GlobalServices.gameApi;
				HeroMelt melt = new HeroMelt();
				api.schedulePacket(melt);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				melt.sendRequest(GlobalServices.configLoader.serverUrl, "Hero/Melt", "seq=" + melt.seq + "&cId=" + GlobalServices.gameApi.channelId + "&tk=" + GlobalServices.gameApi.token + "&id=" + idList, 1);
				melt.heroIds = idList;
			} else if(type == 1) {
				GameApi api = GlobalServices.gameApi;
				MeltEquipmentAction melt = new MeltEquipmentAction();
				api.schedulePacket(melt);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				melt.sendRequest(GlobalServices.configLoader.serverUrl, "Equipment/Melt", "seq=" + melt.seq + "&cId=" + GlobalServices.gameApi.channelId + "&tk=" + GlobalServices.gameApi.token + "&id=" + idList, 1);
				melt.ids = idList;
			} else if(type == 3) {
				GameApi api = GlobalServices.gameApi;
				TreasureMeltAction melt = new TreasureMeltAction();
				api.schedulePacket(melt);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				melt.sendRequest(GlobalServices.configLoader.serverUrl, "Treasure/Melt", "seq=" + melt.seq + "&cId=" + GlobalServices.gameApi.channelId + "&tk=" + GlobalServices.gameApi.token + "&id=" + idList, 1);
				melt.ids = idList;
			}

			// The ids are cleared only here, after the request is built, because playMeltEffect
			// kept them.
			if(this.selectedIds != null) {
				this.selectedIds.clear();
			}
		}

		return 0;
	}

	/**
	 * Builds the form. It loads the three animation definitions, creates the id set and lists,
	 * plays the layout, binds every named node, tags the buttons and routes their events to this
	 * form, then fills the sorted lists. The definitions must be loaded before the sprites that
	 * are initialized from them.
	 */
	@Override
	public final int onMessage(String name) {
		this.quanAnim = new ItemList();
		this.quanAnim.insert("scene_ani/rl_quan.json");
		this.shandianAnim = new ItemList();
		this.shandianAnim.insert("scene_ani/rl_shandian.json");
		this.beijingAnim = new ItemList();
		this.beijingAnim.insert("scene_ani/rl_beijing.json");
		this.selectedIds = new HitStarList();
		this.heroList = new SortIdComparator();
		this.equipList = new EquipOrderComparator();
		this.treasureList = new DescendingWmSorter();
		this.uiLayer.playUi(this, "ronglian_ronglian_1.json");
		// Centers the 960 by 640 layout: a scene 1136 wide gives x = (1136 − 960) × 0.5 = 88.
		this.uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
		this.uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);
		this.closeButton = (Button2)Util.castTo(Button2.class, this.findByName("smelt_closebtn", -2, 0, 0));
		this.rebornAddBtn = (Button2)Util.castTo(Button2.class, this.findByName("reborn_addbtn", -2, 0, 0));
		this.smeltPostBtn = (Button2)Util.castTo(Button2.class, this.findByName("smelt_post_btn", -2, 0, 0));
		this.rebornPostBtn = (Button2)Util.castTo(Button2.class, this.findByName("reborn_post_btn", -2, 0, 0));
		this.smeltAddEquipBtn = (Button2)Util.castTo(Button2.class, this.findByName("smelt_addequip_btn", -2, 0, 0));
		this.smeltAddHeroBtn = (Button2)Util.castTo(Button2.class, this.findByName("smelt_addhero_btn", -2, 0, 0));
		this.smeltAddArtifactBtn = (Button2)Util.castTo(Button2.class, this.findByName("smelt_addartifact_btn", -2, 0, 0));
		this.smeltBgPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("smelt_bg", -2, 0, 0));
		this.rebornPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("reborn_panel", -2, 0, 0));
		this.smeltingPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("smelting_panel", -2, 0, 0));
		this.sbgEffectPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("sbg_effect_panel", -2, 0, 0));
		this.rebornItemContent = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("reborn_item_content", -2, 0, 0));
		this.circleEffectPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("circle_effect_panel", -2, 0, 0));
		this.rebornBtn = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("reborn_btn", -2, 0, 0));
		this.smeltBtn = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("smelt_btn", -2, 0, 0));
		this.yinyangFish = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("yinyang_fish", -2, 0, 0));
		this.mysteryShopsBtn = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("mystery_shops_btn", -2, 0, 0));
		this.smeltBgImage = (new SpriteImage()).updateTweens();
		this.smeltBgImage.CreateFromUrl(this.smeltBgPanel, "cocos_img/smelt_bg.jpg");
		this.smeltBgImage.pivotMode = 2;
		this.quanEffect = (new AnimationSprite()).prepare();
		this.quanEffect.initFromObject(this.sbgEffectPanel, 0, 0, this.beijingAnim, "", "");
		this.quanEffect.play("action", true);
		this.quanEffect.setPivotMode(1);
		this.quanEffect.setPercentX(50.0F);
		this.quanEffect.setPercentY(50.0F);
		this.quanEffect.drawOrder = 1;
		this.circleEffect = (new AnimationSprite()).prepare();
		this.circleEffect.initFromObject(this.circleEffectPanel, 0, 0, this.quanAnim, "", "");
		this.circleEffect.play("action", true);
		this.circleEffect.setPivotMode(1);
		this.circleEffect.setPercentX(50.0F);
		this.circleEffect.setPercentY(50.0F);
		this.circleEffect.drawOrder = 1;

		for(int index = 0; index < Util.arrayLength(this.itemContents); ++index) {
			StringBuilder nameBuilder = (new StringBuilder()).append("item_content");
			String indexText = String.valueOf(index);
			this.itemContents[index] = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName(nameBuilder.append(indexText).toString(), -2, 0, 0));
			nameBuilder = (new StringBuilder()).append("smelt_addbtn");
			indexText = String.valueOf(index);
			this.smeltAddBtns[index] = (Button2)Util.castTo(Button2.class, this.findByName(nameBuilder.append(indexText).toString(), -2, 0, 0));
			nameBuilder = (new StringBuilder()).append("smelt_addbtn#");
			indexText = String.valueOf(index);
			nameBuilder = nameBuilder.append(indexText);
			Button2 addButton = this.smeltAddBtns[index];
			indexText = nameBuilder.toString();
			// Tag "smelt_addbtn#2" for slot 2; onAfterShow splits on "#" to recover the slot
			// index.
			addButton.tagName = indexText;
			this.smeltAddBtns[index].setRootObject(this);
			nameBuilder = (new StringBuilder()).append("thunder_effect");
			indexText = String.valueOf(index);
			this.thunderEffectPanels[index] = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName(nameBuilder.append(indexText).toString(), -2, 0, 0));
			// Thunder sprites are created playing, then paused and unloaded, so they stay idle
			// until playMeltEffect starts them.
			this.thunderEffects[index] = (new AnimationSprite()).prepare();
			this.thunderEffects[index].initFromObject(this.thunderEffectPanels[index], 0, 0, this.shandianAnim, "", "");
			this.thunderEffects[index].play("action", true);
			this.thunderEffects[index].setPivotMode(2);
			this.thunderEffects[index].pausePlaying();
			this.thunderEffects[index].unload();
			this.thunderEffects[index].drawOrder = 1;
		}

		this.rebornBtn.tagName = "reborn_btn";
		this.smeltBtn.tagName = "smelt_btn";
		this.rebornAddBtn.tagName = "reborn_addbtn";
		this.rebornPostBtn.tagName = "reborn_post_btn";
		this.mysteryShopsBtn.tagName = "mystery_shops_btn";
		this.smeltPostBtn.tagName = "smelt_post_btn";
		this.smeltAddEquipBtn.tagName = "smelt_addequip_btn";
		this.smeltAddHeroBtn.tagName = "smelt_addhero_btn";
		this.smeltAddArtifactBtn.tagName = "smelt_addartifact_btn";
		this.rebornBtn.setRootObject(this);
		this.smeltBtn.setRootObject(this);
		this.rebornAddBtn.setRootObject(this);
		this.rebornPostBtn.setRootObject(this);
		this.mysteryShopsBtn.setRootObject(this);
		this.smeltPostBtn.setRootObject(this);
		this.smeltAddEquipBtn.setRootObject(this);
		this.smeltAddHeroBtn.setRootObject(this);
		this.smeltAddArtifactBtn.setRootObject(this);
		// Must run after the lists are constructed above.
		this.updateTweens();
		this.stopAllTweens();
		return 0;
	}

	/**
	 * Rebuilds one sorted list after its data changed, chosen by type 0 hero, 1 equipment or 3
	 * treasure, and drops the reborn icon; with reload false it does neither. In every case it
	 * clears pendingMelt, which opens the form to input again.
	 */
	public final int resetLists(boolean reload, int type) {
		if(reload) {
			if(type == 1) {
				EquipOrderComparator equipment = this.equipList;
				// empty the list by pointing the head sentinel at itself
				equipment.head.left = equipment.head;
				equipment.head.right = equipment.head;
				EquipmentIterator equipCursor = GlobalServices.configLoader.audioPlayer.iterator();

				while(equipCursor.hasNext()) {
					EquipmentInstanceTreeNode equipNode = equipCursor.next();
					EquipmentInfo info = GlobalServices.configLoader.equipmentConfigs.get(equipNode.value.templateId);
					equipNode.value.sortKey = info.quality * 100000 + equipNode.value.level * 1000;
					this.equipList.append(equipNode.value);
				}

				this.equipList.sort(0);
			} else if(type == 0) {
				SortIdComparator heroes = this.heroList;
				heroes.head.left = heroes.head;
				heroes.head.right = heroes.head;
				LinkCursor heroCursor = GlobalServices.configLoader.dataFile.cursor();

				while(heroCursor.hasNext()) {
					PlayerPropertyNode heroNode = heroCursor.next();
					HeroTemplate template = GlobalServices.configLoader.characterMap.get(heroNode.payload.getInt("heroid"));
					heroNode.payload.setInt("sortid", template.quality * 1000 + heroNode.payload.getInt("hero_level"));
					this.heroList.append(heroNode.payload);
				}

				this.heroList.sort(0);
			} else if(type == 3) {
				DescendingWmSorter treasures = this.treasureList;
				treasures.head.left = treasures.head;
				treasures.head.right = treasures.head;
				TreasureIterator treasureCursor = GlobalServices.configLoader.effectManager.iterator();

				while(treasureCursor.hasNext()) {
					TreasureInstanceTreeNode treasureNode = treasureCursor.next();
					ScoreState state = GlobalServices.configLoader.timerWheel.get(treasureNode.value.templateId);
					treasureNode.value.sortKey = state.losses * 100000 + treasureNode.value.level * 1000;
					this.treasureList.append(treasureNode.value);
				}

				this.treasureList.sort(0);
			}

			// The reborn icon is released whenever reload is true, whatever the type.
			if(this.selectedIcon != null) {
				this.selectedIcon.release();
				this.selectedIcon = null;
			}
		}

		this.pendingMelt = false;
		return 0;
	}

	/**
	 * Runs the base init and returns this form so that calls can be chained.
	 */
	public final SmeltingForm open() {
		super.init();
		return this;
	}

	@Override
	public final int notifyTouchBegin(DisplayObject child) {
		// Enlarges the tab and shop buttons to 1.2 while they have the focus, and onChildRemoved
		// puts them back to 1.0.
		if(child.tagName.compareTo("reborn_btn") == 0 || child.tagName.compareTo("smelt_btn") == 0 || child.tagName.compareTo("mystery_shops_btn") == 0) {
			child.setScale(1.2F, 1.2F);
		}

		return 0;
	}

	@Override
	public final void onChildRemoved(DisplayObject child) {
		if(child.tagName.compareTo("reborn_btn") == 0 || child.tagName.compareTo("smelt_btn") == 0 || child.tagName.compareTo("mystery_shops_btn") == 0) {
			child.setScale(1.0F, 1.0F);
		}

	}

	/**
	 * Dispatches taps by tag while no melt is pending. Every block is tested in turn, but each one
	 * matches only its own tag form.
	 */
	@Override
	public final int onAfterShow(DisplayObject target) {
		if(!this.pendingMelt) {
			// A slot button opens the selection form in mode 1 only when its slot is empty;
			// tapping the button of a filled slot does nothing here.
			if(Util.split(target.tagName, "#")[0].compareTo("smelt_addbtn") == 0) {
				this.selectedSlot = Util.parseIntSafe(Util.split(target.tagName, "#")[1].trim());
				if(this.itemContents[this.selectedSlot].isIdle()) {
					HitStarList args = new HitStarList();
					args.add(1);
					SceneSwitcherAccess.getInstance().createAndShow(this, "smelt_select_form", -1, -1, 19, 2, false, args, true);
				}
			}

			// The two tab buttons switch panels, and switching to reborn also empties the melt
			// slots and ids.
			if(target.tagName.compareTo("reborn_btn") == 0) {
				this.smeltingPanel.unload();
				this.rebornPanel.stopAllTweens();
				this.clearSelection(true);
			}

			if(target.tagName.compareTo("smelt_btn") == 0) {
				this.smeltingPanel.stopAllTweens();
				this.rebornPanel.unload();
			}

			if(target.tagName.compareTo("mystery_shops_btn") == 0) {
				SceneSwitcherAccess.getInstance().createAndShow((DialogView)null, "mystery_shop_form", -1, -1, 18, 1, true, (HitStarList)null, true);
			}

			// Posting with no items does nothing. For heroes, any selected hero whose quality tier
			// is above 4 needs confirmation first.
			if(target.tagName.compareTo("smelt_post_btn") == 0) {
				if(this.selectedCount == 0) {
					return 0;
				}

				boolean hasFiveStarHero = false;
				if(this.meltType == 0) {
					IntIterator it = this.selectedIds.iterator();

					while(it.hasNext()) {
						PlayerProperty hero = GlobalServices.configLoader.dataFile.get(it.next());
						int tier = GlobalServices.configLoader.characterMap.get(hero.getValue("heroid")).quality / 10;
						if(tier > 4) {
							hasFiveStarHero = true;
							break;
						}
					}
				}

				// The message box gets this form as its sender. Otherwise the effect starts at
				// once; canClose also starts it when called with confirmed true.
				if(hasFiveStarHero) {
					GlobalServices.sceneManager.overlay.messageSender = this;
					GlobalServices.sceneManager.overlay.showMessageBox(this, "\u7194\u70bc\u82f1\u96c4\u5185\u67095\u661f\u54c1\u8d28,\u786e\u5b9a\u8981\u7194\u70bc\u4e48?\n\u6d88\u8017\u76f8\u540c\u7684\u82f1\u96c4\u53ef\u4ee5\u7528\u6765\u89e3\u9501\u5929\u8d4b\u54e6~", 1, 2, "", "", "");
				} else {
					this.playMeltEffect();
				}
			}

			if(target.tagName.compareTo("smelt_addequip_btn") == 0) {
				this.findChildByState(1);
			}

			if(target.tagName.compareTo("smelt_addhero_btn") == 0) {
				this.findChildByState(0);
			}

			if(target.tagName.compareTo("smelt_addartifact_btn") == 0) {
				this.findChildByState(3);
			}

			// Tapping a placed icon removes it: tag "item_icon#1234" takes 1234 out of the ids and
			// releases the icon, freeing its slot.
			if(Util.split(target.tagName, "#")[0].compareTo("item_icon") == 0) {
				--this.selectedCount;
				this.selectedIds.removeAll(Util.parseIntSafe(Util.split(target.tagName, "#")[1].trim()));
				target.release();
			}

			if(target.tagName.compareTo("reborn_addbtn") == 0) {
				HitStarList args = new HitStarList();
				args.add(2);
				SceneSwitcherAccess.getInstance().createAndShow(this, "smelt_select_form", -1, -1, 19, 2, false, args, true);
			}

			// The chosen entry's tag carries id, type and mode as "smelt_select_bg#id#type#mode";
			// mode 1 fills the melt slot at selectedSlot and mode 2 the reborn slot. The selection
			// form is closed first.
			if(Util.split(target.tagName, "#")[0].compareTo("smelt_select_bg") == 0) {
				SceneSwitcherAccess.getInstance().releasePage("smelt_select_form");
				String[] parts = Util.split(target.tagName, "#");
				if(parts[3].compareTo("1") == 0) {
					this.addMeltItem(Util.parseIntSafe(parts[1].trim()), Util.parseIntSafe(parts[2].trim()));
				}

				if(parts[3].compareTo("2") == 0) {
					int itemId = Util.parseIntSafe(parts[1].trim());
					int itemType = Util.parseIntSafe(parts[2].trim());
					// Only one reborn item is shown at a time, so a new pick replaces the old
					// icon.
					if(this.selectedIcon == null) {
						this.selectedIcon = (new ItemSlot()).create();
					} else {
						this.selectedIcon.release();
						this.selectedIcon = null;
						this.selectedIcon = (new ItemSlot()).create();
					}

					this.selectedIcon.setup(this.rebornItemContent, itemType, itemId, 88, 88, 1, false, 20, true, false, 0, true, false);
					StringBuilder tagBuilder = (new StringBuilder()).append("ritem_icon#");
					String idText = String.valueOf(itemId);
					String typeText = String.valueOf(itemType);
					// Id 77 of type 1 gives "ritem_icon#77#1", which reborn_post_btn reads back.
					this.selectedIcon.tagName = tagBuilder.append(idText).append("#").append(typeText).toString();
					this.selectedIcon.setTouchEnabled(true);
					this.selectedIcon.setRootObject(this);
				}
			}

			// Tapping the reborn icon empties the reborn slot.
			if(Util.split(target.tagName, "#")[0].compareTo("ritem_icon") == 0) {
				this.selectedIcon.release();
				this.selectedIcon = null;
			}

			// Sends the Rebirth request for the reborn item's type, with its id as hId, eId or
			// tId. Nothing is sent when the slot is empty or the type is not 0, 1 or 3. The icon
			// stays in place until resetLists removes it.
			if(target.tagName.compareTo("reborn_post_btn") == 0 && this.selectedIcon != null) {
				String[] parts = Util.split(this.selectedIcon.tagName, "#");
				int itemType = Util.parseIntSafe(parts[2].trim());
				if(itemType == 0) {
					GameApi api = GlobalServices.gameApi;
					int heroId = Util.parseIntSafe(parts[1].trim());
					HeroRebirth rebirth = new HeroRebirth();
					api.schedulePacket(rebirth);
					SceneSwitcherAccess.getInstance().setLoading(true, true);
					GlobalServices.gameApi.lastError = "";
					rebirth.sendRequest(GlobalServices.configLoader.serverUrl, "Hero/Rebirth", "seq=" + rebirth.seq + "&cId=" + GlobalServices.gameApi.channelId + "&tk=" + GlobalServices.gameApi.token + "&hId=" + heroId, 0);
					rebirth.heroIndex = heroId;
				} else if(itemType == 1) {
					GameApi api = GlobalServices.gameApi;
					int equipmentId = Util.parseIntSafe(parts[1].trim());
					RebirthEquipmentAction rebirth = new RebirthEquipmentAction();
					api.schedulePacket(rebirth);
					SceneSwitcherAccess.getInstance().setLoading(true, true);
					GlobalServices.gameApi.lastError = "";
					rebirth.sendRequest(GlobalServices.configLoader.serverUrl, "Equipment/Rebirth", "seq=" + rebirth.seq + "&cId=" + GlobalServices.gameApi.channelId + "&tk=" + GlobalServices.gameApi.token + "&eId=" + equipmentId, 0);
					rebirth.index = equipmentId;
				} else if(itemType == 3) {
					GameApi api = GlobalServices.gameApi;
					int treasureId = Util.parseIntSafe(parts[1].trim());
					TreasureRebirthAction rebirth = new TreasureRebirthAction();
					api.schedulePacket(rebirth);
					SceneSwitcherAccess.getInstance().setLoading(true, true);
					GlobalServices.gameApi.lastError = "";
					rebirth.sendRequest(GlobalServices.configLoader.serverUrl, "Treasure/Rebirth", "seq=" + rebirth.seq + "&cId=" + GlobalServices.gameApi.channelId + "&tk=" + GlobalServices.gameApi.token + "&tId=" + treasureId, 0);
					rebirth.slot = treasureId;
				}
			}
		}

		return 0;
	}

	/**
	 * Starts the melt effect and returns true when confirmed; otherwise it returns false and does
	 * nothing.
	 */
	@Override
	public final boolean canClose(boolean confirmed) {
		boolean result;
		if(confirmed) {
			this.playMeltEffect();
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Sets skipClose while a melt is pending and clears it otherwise.
	 */
	@Override
	public final int onResult(int resultCode) {
		if(this.pendingMelt) {
			this.skipClose = true;
		} else {
			this.skipClose = false;
		}

		return 0;
	}

	/**
	 * Releases the thunder, circle and background sprites and the three animation definitions. The
	 * single fields are also nulled, so a repeat call skips them.
	 */
	@Override
	public final int onClosed() {
		for(int index = 0; index < Util.arrayLength(this.thunderEffects); ++index) {
			if(this.thunderEffects[index] != null) {
				this.thunderEffects[index].release();
			}
		}

		if(this.quanEffect != null) {
			this.quanEffect.release();
			this.quanEffect = null;
		}

		if(this.circleEffect != null) {
			this.circleEffect.release();
			this.circleEffect = null;
		}

		if(this.smeltBgImage != null) {
			this.smeltBgImage.release();
			this.smeltBgImage = null;
		}

		if(this.quanAnim != null) {
			this.quanAnim.release();
			this.quanAnim = null;
		}

		if(this.shandianAnim != null) {
			this.shandianAnim.release();
			this.shandianAnim = null;
		}

		if(this.beijingAnim != null) {
			this.beijingAnim.release();
			this.beijingAnim = null;
		}

		return 0;
	}

	/**
	 * Registers the form under "smelting_form" with its layout, background image and three
	 * animation files.
	 */
	@Override
	public final int onInit2() {
		NodeFactory.newNode(this, "smelting_form", "ronglian_ronglian_1.json,cocos_img/smelt_bg.jpg,scene_ani/rl_quan.json,scene_ani/rl_beijing.json,scene_ani/rl_shandian.json");
		return 0;
	}
}
