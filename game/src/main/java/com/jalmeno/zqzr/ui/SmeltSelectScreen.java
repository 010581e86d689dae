/*
 * Builds the smelting-material picker dialog: onMessage reads the mode, loads the layout and shows
 * heroes first, and notifyTouchBegin switches between the hero, equipment and beast tabs.
 * loadCandidates fills each tab's list the first time that tab is shown, filtering by mode, and
 * addSmeltCandidate builds one row per material and gives it a sort key. Each row's button tag
 * carries the material id, type and mode, and the parent form receives its touches. onPreUpdate2
 * shows or hides the scroll masks each frame, and onClosed releases every row that was built.
 */
package com.jalmeno.zqzr.ui;

final class SmeltSelectScreen extends DialogView
{
	// 材料类型：0-英雄，1-装备，3-战灵
	//
	// 档案中 ronglian_xuanzhewupin_1.json 指的是《熔炼选择物品》窗口
	//
	ObjList heroSlots, itemSlots, beastSlots;		// 筛选出能够用作熔炼材料的英雄/装备/战灵
	SpriteLayer selectPanel;						// 候选条目的模板面板，其尺寸用作条目尺寸
	SpriteImage bottomMask;							// 滚动列表底部的遮罩
	SpriteImage topMask;							// 滚动列表顶部的遮罩
	ImageButton checkBoxes[] = new ImageButton[3];	// 对应"英雄、装备、战灵"三个复选框
	SpriteLayer selectLists[] = new SpriteLayer[3];	// "滚动列表"，装入筛选后的候选熔炼材料
	int selectedIndex;								// 选中的复选框的索引号
	
	int mode;										// 选择模式，取自打开窗口时的参数
	@Override
	final public int onMessage(String message)
	{
		// The first callback argument, when present, sets mode; otherwise mode stays 0. Mode 1
		// skips materials already in the parent form's selectedIds.
		HitStarList args = callback;
		if (args.size() > 0)
		{
			mode = args.get(0);
		}
		heroSlots = new ObjList();					// 筛选出符合熔炼材料条件的英雄
		itemSlots = new ObjList();
		beastSlots = new ObjList();
		uiLayer.playUi(this, "ronglian_xuanzhewupin_1.json");
		// Centers the 960x640 layout in the scene; for example, a scene width of 1136 gives x =
		// 0.5 * 176 = 88.
		uiLayer.setX(0.5f * (GameState.currentScene.getWidth() - 960.0f));
		uiLayer.setY(0.5f * (GameState.currentScene.getHeight() - 640.0f));
		selectPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("smelt_select_panel", -2, 0, 0));
		bottomMask = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("list_mask_bottom", -2, 0, 0));	
		topMask = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("list_mask_top", -2, 0, 0));	
		for (int i = 0; i < Util.arrayLength(checkBoxes); ++i)
		{
			checkBoxes[i] = (ImageButton)Util.castTo(ImageButton.class, this.findByName("smelt_check" + Integer.toString(i), -2, 0, 0));
			checkBoxes[i].setRootObject(this);
			selectLists[i] = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("smelt_select_list" + Integer.toString(i), -2, 0, 0));
		}
		// Check box indexes 0, 1 and 2 map to material types 0, 1 and 3. indexOfCheckBox and
		// notifyTouchBegin read this mapping back from the tags.
		checkBoxes[0].tagName = "smelt_check#0";	// 标签中的数字为对应的材料类型（英雄、装备、战灵）
		checkBoxes[1].tagName = "smelt_check#1";
		checkBoxes[2].tagName = "smelt_check#3";
		// The template panel is unloaded so that only copies of it appear in the lists;
		// addSmeltCandidate still reads its width and height.
		selectPanel.unload();
		// The hero tab is filled first, which matches selectedIndex starting at 0.
		loadCandidates(0);
		stopAllTweens();
		return 0;
	}
	@Override
	final public int onPreUpdate2()
	{
		if (selectLists[selectedIndex] != null)
		{
			// A scrollY below 0 means the list has scrolled down, so the top mask gets
			// stopAllTweens; at 0 or above it is unloaded.
			if (selectLists[selectedIndex].scrollY < 0.0f)
			{
				topMask.stopAllTweens();
			}
			else
			{
				topMask.unload();
			}
			// The bottom edge is reached at scrollY = height - contentHeight; for example,
			// contentHeight 800 and height 500 give -300. The bottom mask is unloaded once scrollY
			// reaches that value.
			if (selectLists[selectedIndex].scrollY > (-selectLists[selectedIndex].contentHeight + selectLists[selectedIndex].height))
			{
				bottomMask.stopAllTweens();
			}
			else
			{
				bottomMask.unload();
			}
		}
		return 0;
	}
	/**
	 * Returns index unchanged, so the END_OF_LIST value that loadCandidates passes in comes
	 * straight back.
	 */
	private int addSmeltCandidate(int onlyId, int type, int lv, String name, int baseColor, ObjList list, int index)
	{
		int k = indexOfCheckBox(type);
		if (k == -1)
		{
			return 0;
		}
		SpriteLayer copy = new SpriteLayer().resetAndShow();		// 《本地候选熔炼材料列表元件》
		// Creates the row inside the scroll list for the check box matching type, using the
		// smelt_select_panel node of the layout.
		copy.playUi(selectLists[k], "ronglian_xuanzhewupin_1.json", "smelt_select_panel", null);
		copy.setPositionInt((int)selectPanel.width, (int)selectPanel.height);
		copy.hitTestable = true;
		// The row goes into the per-type list so that loadCandidates can tell the tab is filled
		// and onClosed can release it.
		list.add(copy);
		SpriteLayer icon = (SpriteLayer)Util.castTo(SpriteLayer.class, copy.findByName("smelt_select_icon", -2, 0, 0));
		new ItemSlot().create().setup(icon, type, onlyId, 88, 88, 1, false, 20, true, false, 0, true, false);
		((TextLabel)Util.castTo(TextLabel.class, copy.findByName("smelt_select_lv", -2, 0, 0))).setText("Lv." + Integer.toString(lv));
		((TextLabel)Util.castTo(TextLabel.class, copy.findByName("smelt_select_name", -2, 0, 0))).setText(GlobalServices.configLoader.localize(name));
		((TextLabel)Util.castTo(TextLabel.class, copy.findByName("smelt_select_quality", -2, 0, 0))).setText(Integer.toString(baseColor));
		Button2 picked = (Button2)Util.castTo(Button2.class, copy.findByName("smelt_select_bg", -2, 0, 0));
		// The tag encodes id, type and mode; for example, equipment 57 in mode 0 gives
		// "smelt_select_bg#57#1#0". Touches on it go to parent3.
		picked.tagName = "smelt_select_bg#" + Integer.toString(onlyId) + "#" + Integer.toString(type) + "#" + Integer.toString(mode);
		picked.setRootObject(parent3);
		//
		// 单个候选熔炼材料的排序值：品质 * 1000 + 等级
		//
		int k2 = 0;
		if (type == 0)
		{
			PlayerProperty hero = GlobalServices.configLoader.dataFile.get(onlyId);
			HeroTemplate tpl = GlobalServices.configLoader.characterMap.get(hero.getValue("heroid"));
			// Quality outweighs level. For example, quality 45 at level 12 gives 45012, which
			// sorts above quality 44 at any level below 1000.
			k2 = hero.getInt("hero_level") + tpl.quality * 1000;
		}
		else if (type == 1)
		{
			EquipmentInstance equip = GlobalServices.configLoader.audioPlayer.get(onlyId);
			EquipmentInfo info = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
			k2 = equip.level + info.quality * 1000;
		}
		else if (type == 3)
		{
			TreasureInstance beast = GlobalServices.configLoader.effectManager.get(onlyId);
			ScoreState beastState = GlobalServices.configLoader.timerWheel.get(beast.templateId);
			k2 = beast.level + beastState.quality * 1000;
		}
		// The key is stored in tag, and loadCandidates calls setSortKeyY on the list after all
		// rows are added.
		copy.tag = k2;
		return index;
	}
	private ObjList findChildByState(int type)
	{
		// Type 2 and any other type not listed return null; onClosed depends on this to skip index
		// 2.
		ObjList list = null;
		if (type == 0)
		{
			list = heroSlots;
		}
		else if (type == 1)
		{
			list = itemSlots;
		}
		else if (type == 3)
		{
			list = beastSlots;
		}
		return list;
	}
	private int indexOfCheckBox(int type)
	{
		// Returns 1 when no check box tag holds the given type.
		int k = 1;
		for (int i = 0; i < Util.arrayLength(checkBoxes); ++i)
		{
			String[] tokens = Util.split(checkBoxes[i].tagName, "#");
			int s = Util.parseIntSafe(tokens[1].trim());
			if (s == type)
			{
				return i;
			}
		}
		return k;
	}
	private int loadCandidates(int type)
	{
		final int END_OF_LIST = 999999;
		ObjList list = findChildByState(type);
		int k = END_OF_LIST;
		// The list's sentinel pointing to itself means the list is empty, so each type is queried
		// and built only once while the dialog is open.
		if (list.m_head.left == list.m_head)	// 按需加载候选熔炼材料
		{
			if (type == 0)
			{
				ListNodeIterator it = GlobalServices.configLoader.dataFile.values().iterator();
				while (it.hasNext())
				{
					PlayerProperty hero = it.next();
					HeroTemplate protoTemplate = GlobalServices.configLoader.characterMap.get(hero.getValue("heroid"));
					if (mode == 1)
					{
						// rank / 10 is integer division, so rank 45 counts as 4. In mode 1, heroes
						// already picked in the parent's selectedIds are left out. In the other
						// mode, heroes below level 2 are left out instead.
						if (protoTemplate.quality / 10 < 4 || hero.getInt("hero_position") > 0
							|| hero.getValue("hero_only_id") == GlobalServices.configLoader.settings.getInt("character_heroOnlyId")
							|| ((SmeltingForm)Util.castTo(SmeltingForm.class, this.parent3)).selectedIds.contains(hero.getValue("hero_only_id")))
						{
							continue;
						}
					}
					else if (protoTemplate.quality / 10 < 4 || hero.getInt("hero_position") > 0
						|| hero.getValue("hero_only_id") == GlobalServices.configLoader.settings.getInt("character_heroOnlyId") || hero.getValue("hero_level") < 2)
					{
						continue;
					}
					k = addSmeltCandidate(hero.getValue("hero_only_id"), type, hero.getValue("hero_level"), protoTemplate.name, protoTemplate.quality, list, k);
				}
			}
			else if (type == 1)
			{
				TextBlockNodeIterator it = GlobalServices.configLoader.audioPlayer.entries().iterator();
				while (it.hasNext())
				{
					EquipmentInstance equip = it.next();
					EquipmentInfo protoInfo = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
					// The tens digit of quality is the band compared below; for example, quality
					// 47 is band 4.
					int k2 = protoInfo.quality / 10;
					if (mode == 1)
					{
						// In mode 1, equipment passes if it is band 3 or 4, not already selected
						// and not equipped (position 0 or less).
						if ((k2 == 4 || k2 == 3) && !((SmeltingForm)Util.castTo(SmeltingForm.class, this.parent3)).selectedIds.contains(equip.uniqueId) && equip.position <= 0)
						{
							// 通过单项筛选
						}
						else
						{
							continue;
						}
					}
					else if (k2 == 5 && equip.position <= 0 && equip.level >= 2)
					{
						// 通过单项筛选
					}
					else
					{
						continue;
					}
					k = addSmeltCandidate(equip.uniqueId, type, equip.level, protoInfo.name, protoInfo.quality, list, k);
				}
			}
			else if (type == 3)
			{
				ChainIterator it = GlobalServices.configLoader.effectManager.entries().iterator();
				while (it.hasNext())
				{
					TreasureInstance beast = it.next();
					ScoreState beastState = GlobalServices.configLoader.timerWheel.get(beast.templateId);
					if (mode == 1)
					{
						// In mode 1, a beast passes if its template has isMelt, it is band 5, it
						// is not already selected and it is unequipped.
						if (beastState.isMelt && beastState.quality / 10 == 5 && !((SmeltingForm)Util.castTo(SmeltingForm.class, this.parent3)).selectedIds.contains(beast.uniqueId) && beast.position <= 0)
						{
							// 通过单项筛选
						}
						else
						{
							continue;
						}
					}
					else if (beastState.isRebirth && beastState.quality / 10 >= 4 && beast.position <= 0 && beast.level >= 2)
					{
						// 通过单项筛选
					}
					else
					{
						continue;
					}
					k = addSmeltCandidate(beast.uniqueId, type, beast.level, beastState.name, beastState.quality, list, k);
				}
			}
			// Sorting runs once, after every row of this type has been added with its tag key.
			this.selectLists[indexOfCheckBox(type)].setSortKeyY(1);
		}
		return 0;
	}
	@Override
	final public int onClosed()
	{
		// Indexes 0 to 3 are tried, and findChildByState returns null for 2, so only the three
		// real lists are released and cleared.
		for (int i = 0; i <= 3; ++i)
		{
			if (findChildByState(i) != null)
			{
				ObjIterator it = findChildByState(i).iterator();
				while (it.hasNext())
				{
					it.next().release();
				}
				findChildByState(i).clear();
			}
		}
		return 0;
	}
	@Override
	final public int onInit2()
	{
		NodeFactory.newNode(this, "smelt_select_form", "ronglian_xuanzhewupin_1.json");
		return 0;
	}
	final public SmeltSelectScreen enter()
	{
		// Returns this so that the caller can chain calls after init.
		super.init();
		return this;
	}
	@Override
	final public int notifyTouchBegin(DisplayObject bounds)
	{
		String[] tokens = Util.split(bounds.tagName, "#");
		// smelt_check#0   = 英雄
		// smelt_check#1   = 装备
		// smelt_check#3   = 战灵
		if (tokens[0].compareTo("smelt_check") == 0)
		{
			// Touching a check box that is not toggled only toggles it. A touch on an already
			// toggled box switches tabs.
			if (((ImageButton)Util.castTo(ImageButton.class, bounds)).toggled == false)
			{
				((ImageButton)Util.castTo(ImageButton.class, bounds)).setToggled(true);
			}
			else
			{
				int k = Util.parseIntSafe(tokens[1].trim());
				selectedIndex = indexOfCheckBox(k);
				// Loads the tab only if its list is still empty, then keeps the matching list and
				// unloads the other lists and untoggles their boxes.
				loadCandidates(k);
				for (int i = 0; i < Util.arrayLength(checkBoxes); ++i)
				{
					if (Util.parseIntSafe(Util.split(checkBoxes[i].tagName, "#")[1].trim()) == k)	// 候选熔炼材料面板刷新
					{
						selectLists[i].stopAllTweens();
					}
					else
					{
						checkBoxes[i].setToggled(false);
						selectLists[i].unload();
					}
				}
			}
		}
		return 0;
	}
}
