/*
 * Runs a dialog where the player arranges heroes on a 3x3 formation grid, browses the full hero
 * list, and sells heroes of three stars or fewer. onInit2 creates the shared maps and preloads the
 * UI and the animations of heroes already in slots 1 to 9. onMessage plays the layout and requests
 * equipment and treasure data that is not yet loaded; bindViews runs once loadedCount passes 1,
 * from onMessage or from onSlotCountChanged. bindViews wires the widgets, locks slots by level,
 * shows the main character in the detail panels and calls loadHeroList("list_init"). loadHeroList
 * builds the grid cells and the list items for three modes, whose display objects live in five
 * caches keyed "mode#onlyId". Touch handlers dispatch on each object's tagName; saveBattleArray
 * sends the grid to the server when it differs from battleArray, and onClosed saves and then
 * releases everything.
 */
package com.jalmeno.zqzr.ui;

/**
 * 英雄阵型表单
 */
class HeroFormationForm extends DialogView
{
	// 选择英雄列表容器
	SpriteLayer selectedHeroId=null;
	
	// 英雄总列表容器
	SpriteLayer listHolder = null;
	// 阵位英雄列表
	SpriteLayer heroListLayer=null;
	// 出售英雄列表容器
	SpriteLayer saleListHolder = null;
	// 
	boolean needRebuild = true;
	// 未开放的阵位
	AscendingIntIntTreeMap stateGrid = null;	
	// 阵位
	TileSwapItem[] cells = new TileSwapItem[9];
	
	// 可选上阵的英雄
	AscendingIntIntTreeMap teamSlots=null;
	
	// 英雄列表头像样板
	SpriteLayer heroItemTemplate = null;
	// 列表项外层缓存
	LexicalComparatorC listItemCache = null;
	// 列表项缓存
	LexicalComparatorC itemCheckCache = null;
	// 新手引导步骤
	int specialStep = 0;
	/**
	 * Guide target: the first select-mode item of four stars or more, recorded only while
	 * specialStep is 3; onTick moves step 4 to 5 once the select holder is on screen, and
	 * onPreUpdate2 masks around this item.
	 */
	SpriteLayer step4Panel=null;
	/**
	 * Guide target: the first list-mode item of four stars or more that is not the main character;
	 * recording it sets specialStep to 7, and onPreUpdate2 masks around its parent.
	 */
	SpriteLayer step7Panel=null;
	
	// 英雄动作文件
	ItemList heroAnimFile=null;
	
	// 上阵英雄动作文件路径
	AscendingIntStringTreeMap heroAnimPaths=null;
	
	// 阵型
	int battleArray[] = new int[9];
	
	// 上阵英雄动画
	AscendingIntObjectTreeMap2 teamMap=null;
	
	// 星星图片缓存
	LexicalComparatorE cellCache=null;
	// 品质底图缓存
	LexicalComparatorE starCache=null;
	// 头像缓存
	LexicalComparatorE portraitCache=null;
	// 空格子图标
	SpriteImage[] emptySlotIcons=new SpriteImage[8];
	// 空槽位层
	SpriteLayer[] emptySlotPanels=new SpriteLayer[8];
	
	// 选中出售的英雄
	HitStarList saleSelection=null;
	// 1: 阵型布局
	int formMode=0;

	/**
	 * Animation list holding scene_ani/ui_buzhen_001.json, filled in onMessage;
	 * toggleBattleEffects plays it inside each open cell's effect layer, and onClosed releases it.
	 */
	ItemList uiAnimFile=null;
	
	// 已加载完成的数据数
	int loadedCount = 0;
	// 关闭按钮
	Button2 closeSaleBtn = null;
	
	// 选择英雄布局
	SpriteLayer selectContentPanel = null;
	// 选择阵位布局
	SpriteLayer posSelectPanel=null;
	// 出售英雄布局
	SpriteLayer heroSalePanel=null;
	// 英雄列表
	SpriteLayer herolistPanel=null;
	// 英雄阵型
	SpriteLayer setPosPanel=null;
	// 出战图标
	SpriteLayer setPosIcon=null;
	// 温馨提示
	SpriteLayer alertPanel=null;
	// 一键出售弹窗
	SpriteLayer onekeySalePanel=null;
	// 英雄总列表布局
	SpriteLayer heroListPanel=null;
	// 出售
	SpriteLayer saleMask=null;
	// 阵型英雄等级
	TextLabel setPosLevelLabel=null;
	// 英雄数量
	TextLabel heroCountLabel=null;
	// 出售界面英雄数量
	TextLabel saleHeroCountLabel=null;
	// 阵型英雄名
	TextLabel setPosNameLabel=null;
	// 英雄出售列表布局
	SpriteLayer saleContentPanel=null;
	
	// 出售标签
	TextLabel saleBtnLabel = null;
	/**
	 * Shows saleTotal, the silver the current sale selection would bring; every change to
	 * saleTotal rewrites it.
	 */
	TextLabel saleSilverLabel = null;
	// 添加背包
	Button2 packetAddBtn = null;
	// 关闭英雄选择
	Button2 selectCloseBtn = null;
	// 选择星星
	Button2 chooseStarBtn = null;
	// 出售
	Button2 heroSellBtn = null;
	//一键出售
	Button2 onekeySaleBtn = null;
	// 查看英雄列表的按钮
	ImageButton herolistCheck = null;
	// 修改阵型的按钮
	ImageButton setPosCheck = null;
	// 阵型英雄星级
	BitmapText setPosStar = null;
	// 装备布局
	SpriteLayer equipPanel=null;
	// 宝物布局
	SpriteLayer treasurePanel=null;
	// 属性布局
	SpriteLayer proPanel=null;
	// 好友
	Button2 friendBtn=null;
	
	/**
	 * Container inside the formation panel. The attribute, skill, bond, equipment and treasure
	 * panels are each played into it once and then reused for every hero shown.
	 */
	SpriteLayer proListView=null;
	
	// 星级筛选
	ImageButton[] starChecks = new ImageButton[4];
	// 不可设置背景图标
	ImageButton[] cantSetBgs = new ImageButton[9];
	/**
	 * Background of each open slot. Its visibility decides whether toggleBattleEffects adds an
	 * effect there. onPrepare toggles it on while a hero is dragged from that cell, and onBack
	 * toggles every one off.
	 */
	ImageButton[] canSetBgs = new ImageButton[9];
	/**
	 * Caption of a locked slot: either the level that opens it or a not-yet-open notice, set in
	 * bindViews.
	 */
	TextLabel[] cantTitles = new TextLabel[9];
	/**
	 * Replace buttons, tagged "replaceh_btn#i" with a 0-based cell index; onAfterShow opens the
	 * selection list from them.
	 */
	Button2[] replaceBtns = new Button2[9];
	/**
	 * Remove buttons, tagged "remove_battle#i"; onAfterShow takes selectedCell off the grid when
	 * one is touched.
	 */
	Button2[] removeBtns = new Button2[9];
	/**
	 * Layers that host the per-cell effect animations created in toggleBattleEffects.
	 */
	SpriteLayer[] bgEffects = new SpriteLayer[9];
	// 设置队伍
	SpriteLayer[] setTeamPanels = new SpriteLayer[9];
	
	/**
	 * Only id of the hero picked on the grid. Set to -1 when an empty cell is tapped, so
	 * isSameHeroInTeam and the select handler treat the next pick as an addition rather than a
	 * replacement; showHero(-1, ...) falls back to this value.
	 */
	int selectedCell = -1;
	/**
	 * Only id of the hero now in the detail panels. showHero returns at once when asked for the
	 * same id, so repeated taps do not rebuild the panels.
	 */
	int shownHeroId = -1;
	
	/**
	 * Shared text style (size 20), created on the first showHero call. Every label in the bond,
	 * skill and attribute panels uses it, so those panels are only built through showHero.
	 */
	ActionTarget fontStyle = null;
	// 羁绊文字
	IconGroupList heroIconList = new IconGroupList();
	// 阵型头像
	ItemSlot heroHead=null;
	// 属性面板
	SpriteLayer attrPanel=null;
	/**
	 * Every detail panel created lazily into proListView. onClosed releases each one.
	 */
	ObjList panelList = new ObjList();
	
	/**
	 * The four attribute labels are created once, on the first showAttrPanel call, and then only
	 * have their text replaced.
	 */
	TextLabel attrHpLabel = null;	
	TextLabel attrAtkLabel = null;	
	TextLabel attrDefLabel = null;	
	TextLabel attrMagDefLabel = null;	
	
	// 技能文字
	IconGroupList equipList = new IconGroupList();
	
	// 技能面板
	SpriteLayer skillPanel=null;
	// 羁绊面板
	SpriteLayer buzhenPanel=null;
	// 装备图标
	ItemSlotList equipIcons = new ItemSlotList();
	// 背景图片
	SpriteImageList equipBgs = new SpriteImageList();
	// 装备面板
	SpriteLayer equipPanelView=null;
	// 宝物面板
	SpriteLayer treasurePanelView=null;
	// 英雄出售银币
	int saleTotal = 0;
	// 星级
	int chosenStar = 0;
	/**
	 * Grid cell index (0 to 8) being edited. It comes from a tapped hero's tag or a tapped empty
	 * cell, and select_init_item places the chosen hero there.
	 */
	int selectedTeamCell = 0;
	
	/**
	 * One looping effect animation per grid cell, created on demand in toggleBattleEffects and
	 * released in onClosed.
	 */
	AnimationSprite[] battleAnims = new AnimationSprite[9];
	
	/**
	 * Formation rebuilt from the grid in saveBattleArray. The index is the cell and the value is
	 * the hero only id, with 0 for an empty cell. onBattleArraySaved copies it into battleArray.
	 */
	int newBattleArray[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };



	/*
	 * Show Hero Info In Detail
	 */
	private int showHero(int only_id, int pos)
	{
		// pos is a 0-based cell index, or -1 when no cell applies; sub_pos becomes the 1-based
		// slot number used by the equipment and treasure lookups, e.g. cell 2 gives slot 3.
		int sub_pos = pos;
		
		if(sub_pos != -1)
		{	
			sub_pos++;	// if real position u need to add 1 to reservet a character zone for leader
		}
		
		// -1 asks for the hero last picked on the grid.
		if(only_id == -1)only_id = selectedCell;
		
		// Skipping the same hero keeps the labels, icons and head from being released and created
		// again on every tap.
		if(shownHeroId == only_id)return 0;
		
		shownHeroId = only_id;
		if(fontStyle == null)
		{
			fontStyle = new ActionTarget().setSize(20, 1);
		}
		
		// Only the bond labels live in heroIconList, so this clears the previous hero's bonds
		// before showBondPanel adds new ones.
		MapCursor2 it = heroIconList.iterator();
		while(it.hasNext())
		{
			it.next().release();
		}
		heroIconList.clear();
		
		PlayerProperty pp = GlobalServices.configLoader.dataFile.get(only_id);
		HeroTemplate ht = GlobalServices.configLoader.characterMap.get(pp.getValue("heroid"));
		// The head icon is rebuilt for each hero rather than updated in place.
		if(heroHead != null)
		{
			heroHead.release();
			heroHead=null;
		}
		
		heroHead = new ItemSlot().create();
		heroHead.setup(setPosIcon, 0, only_id, 88, 88, 1, false, 20, true, false, 0, true, false);
		heroHead.setPivotMode(2);
		String strName = "";
		// The main character shows the player's own name; every other hero shows its localized
		// template name.
		if(only_id == GlobalServices.configLoader.activeState.getValue("character_heroOnlyId"))
		{
			strName = GlobalServices.configLoader.activeState.getString("Name");
		}
		else
		{
			strName = GlobalServices.configLoader.localize(ht.name);
		}
		
		setPosNameLabel.setText(strName);
		ConfigLoader.applyTierBonus(setPosNameLabel, ht.quality);
		setPosLevelLabel.setText("Lv."+String.valueOf(pp.getInt("hero_level")));
		// The star count is the template quality divided by 10 with integer division, e.g. quality
		// 45 gives 4.
		setPosStar.setText(SceneSwitcherAccess.getInstance().zeros(ht.quality/10));
		
		new StringBuilder("hero_only_id:").append(String.valueOf(pp.getInt("hero_only_id"))).append("hero_position:")
				.append(String.valueOf(pp.getInt("hero_position")));
		new StringBuilder("pos:").append(String.valueOf(sub_pos));
		
		// A positive stored position wins over the cell passed in, so a hero shown from the list
		// still finds its gear by its real slot.
		if(pp.getInt("hero_position") > 0)
		{		
			sub_pos = pp.getInt("hero_position");
		}
		
		// Each builder refreshes its own lazily created panel inside proListView. The equipment
		// builder runs before the treasure builder because it clears the icon lists the treasure
		// builder also fills.
		showAttrPanel(only_id);
		showSkillPanel(ht);
		showBondPanel(only_id, ht);
		showEquipPanel(pp, sub_pos);
		showTreasurePanel(pp, sub_pos);
		
		return 0;
	}
	
	

	// 羁绊面板
	private int showBondPanel(int heroId,HeroTemplate ht)
	{
		// Built once from the shared "pro_panel" template, then retitled and refilled for each
		// hero.
		if(buzhenPanel == null)
		{
			buzhenPanel = new SpriteLayer().resetAndShow();
			buzhenPanel.playUi(proListView,"herobuzhenxin_1.json", "pro_panel", this);
			buzhenPanel.stopAllTweens();
			panelList.add(buzhenPanel);
		}
		
		TextLabel label = (TextLabel)(Util.castTo( TextLabel.class, buzhenPanel.findByName("Label_213", -2, 0, 0)));
		label.setText("英雄羁绊");
		SpriteImage bg_title = (SpriteImage)(Util.castTo( SpriteImage.class, buzhenPanel.findByName("bg_title", -2, 0, 0)));
		
		// The hero's slot. While it is 0 (not placed), no equipment or treasure bond can be lit,
		// because every match below requires pos > 0.
		int pos = GlobalServices.configLoader.dataFile.get(heroId).getInt("hero_position");
		
		// Rows stack downward from under the title bar; each label adds its own height to posY.
		float posY = bg_title.height + 10.0f;
		
		// Equipment and treasure bonds. Each description is looked up by the hero template id and
		// the item template id joined as strings, e.g. hero 12 and item 305 give key "12305".
		IntIterator it = ht.equipmentComboKeys.iterator();
		while(it.hasNext())
		{
			int cellId = it.next();
			
			MailDraft mt = GlobalServices.configLoader.attackQueue.get(String.valueOf(ht.id)+String.valueOf(cellId));
			TextLabel bondLabel = new TextLabel().updateTweens();
			bondLabel.init(buzhenPanel,10,(int)posY, fontStyle, "", 385, -1);
			bondLabel.setPivotMode(2);
			heroIconList.add(bondLabel);
			
			// 装备
			if(mt.tag.compareTo("Equipment") == 0)
			{
				// The label turns white when an equipped item sits in this hero's slot with the
				// bond's template, and the loop stops there. If no item matches, the last pass
				// leaves it grey, and with no equipment loaded at all it is grey too.
				if(GlobalServices.configLoader.audioPlayer.size() > 0)
				{
					TextBlockNodeIterator equipIter = GlobalServices.configLoader.audioPlayer.entries().iterator();
					while(equipIter.hasNext())
					{
						EquipmentInstance ae = equipIter.next();
						
						if(pos > 0 && ae.position == pos && cellId == ae.templateId)
						{
							bondLabel.setText("【"+GlobalServices.configLoader.localize(mt.name)+"】"+GlobalServices.configLoader.localize(mt.text));
							bondLabel.setColor(255.0f,255.0f,255.0f);
							break;
						}
						bondLabel.setText("【"+GlobalServices.configLoader.localize(mt.name)+"】"+GlobalServices.configLoader.localize(mt.text));
						bondLabel.setColor(110.0f,110.0f,110.0f);
					}
				}
				else
				{
					bondLabel.setText("【"+GlobalServices.configLoader.localize(mt.name)+"】"+GlobalServices.configLoader.localize(mt.text));
					bondLabel.setColor(110.0f,110.0f,110.0f);
				}
			}
			
			// 宝物
			if(mt.tag.compareTo("Treasure") == 0)
			{
				// Same rule as for equipment, checked against the loaded treasure instances.
				if(GlobalServices.configLoader.effectManager.size() > 0)
				{
					ChainIterator treasureIter = GlobalServices.configLoader.effectManager.entries().iterator();
					while(treasureIter.hasNext())
					{
						TreasureInstance at = treasureIter.next();
						
						if(pos > 0 && at.position == pos && cellId == at.templateId)
						{
							bondLabel.setText("【"+GlobalServices.configLoader.localize(mt.name)+"】"+GlobalServices.configLoader.localize(mt.text));
							bondLabel.setColor(255.0f,255.0f,255.0f);
							break;
						}
						bondLabel.setText("【"+GlobalServices.configLoader.localize(mt.name)+"】"+GlobalServices.configLoader.localize(mt.text));
						bondLabel.setColor(110.0f,110.0f,110.0f);
					}
				}
				else
				{
					bondLabel.setText("【"+GlobalServices.configLoader.localize(mt.name)+"】"+GlobalServices.configLoader.localize(mt.text));
					bondLabel.setColor(110.0f,110.0f,110.0f);
				}
			}
			
			// The next bond row starts right below this one.
			posY = bondLabel.height + posY;
		}
		
		// Hero bonds. Each entry lists partner hero template ids. Ids with no entry are skipped,
		// so they take no row.
		IntIterator guideIter = ht.heroComboIds.iterator();
		while(guideIter.hasNext())
		{
			int bondId = guideIter.next();
			
			GuideStateData gd = GlobalServices.configLoader.defenseQueue.get(String.valueOf(bondId));
			if(gd == null)
			{
				continue;
			}
			TextLabel bondLabel = new TextLabel().updateTweens();
			bondLabel.init(buzhenPanel,10,(int)posY, fontStyle, "", 385, -1);
			bondLabel.setPivotMode(2);
			heroIconList.add(bondLabel);
			
			// Counts, for each partner template, the placed heroes (position > 0) that use it, and
			// only while this hero is placed too. Example: partners [7, 9], both placed and this
			// hero placed, gives 2 >= 2, so the row keeps its default colour. If this hero is
			// unplaced the count stays 0 and the row is grey unless the list is empty.
			int matchCount = 0;
			IntIterator guideheroIter = gd.data.iterator();
			while(guideheroIter.hasNext())
			{
				int guideHeroid = guideheroIter.next();
				ListNodeIterator guideTagetIter = GlobalServices.configLoader.dataFile.values().iterator();
				while(guideTagetIter.hasNext())
				{
					// 伙伴英雄
					PlayerProperty guidePP = guideTagetIter.next();
					
					if(guidePP.getInt("hero_position") > 0 
							&& guideHeroid == guidePP.getInt("heroid")
							&& GlobalServices.configLoader.dataFile.get(heroId).getInt("hero_position") > 0)
					{
						matchCount++;
					}
				}
			}
			
			if(matchCount >= gd.data.size())
			{
				bondLabel.setText("【"+GlobalServices.configLoader.localize(gd.name)+"】"+GlobalServices.configLoader.localize(gd.text));
			}
			else
			{
				bondLabel.setText("【"+GlobalServices.configLoader.localize(gd.name)+"】"+GlobalServices.configLoader.localize(gd.text));
				bondLabel.setColor(110.0f,110.0f,110.0f);
			}
			posY = bondLabel.height + posY;
		}
		// The panel's y takes the total height of its rows, so a hero with more bonds gets a
		// taller panel.
		buzhenPanel.setPositionInt(435, (int)posY);
		return 0;
	}

	// 星级图片
	private int addStars(int pos,String heroId,int star,DisplayObject container)
	{
		// One star image per star, each moved down by 0.65 of its height so they overlap, e.g.
		// three stars at y 0, 0.65h and 1.3h. loadHeroList passes the only id as pos and the mode
		// as heroId, so the key is "mode#id#i", which is the form removeHeroItem and clearMode
		// look for.
		for(int i=0;i<star;i++)
		{
			SpriteImage starImg = new SpriteImage().updateTweens();
			starImg.createFromSheet(container, 0, 0,
					GlobalServices.resourceLoader.textureSet, "item_star", 1);
			starImg.tagName = "star_img";
			starImg.pivotMode = 2;
			starImg.setY(starImg.height * i * 0.65f);
			cellCache.put(heroId+"#"+String.valueOf(pos)+"#"+String.valueOf(i),starImg);
		}
		return 0;
	}
	
	// 装备展示面板
	private int showEquipPanel(PlayerProperty pp, int pos)
	{
		// Clears the previous hero's icons and plus images. These lists also hold the treasure
		// panel's icons and images, so both panels start empty before being refilled.
		IconIterator itIcons = equipIcons.iterator();
		while(itIcons.hasNext())
		{
			itIcons.next().release();
		}
		equipIcons.clear();

		SpriteImageIterator itBgs = equipBgs.iterator();
		while(itBgs.hasNext())
		{
			itBgs.next().release();
		}
		equipBgs.clear();
		
		
		if(equipPanelView == null)
		{
			equipPanelView = new SpriteLayer().resetAndShow();
			equipPanelView.playUi(proListView,"herobuzhenxin_1.json", "equip_panel", this);
			equipPanelView.stopAllTweens();
			panelList.add(equipPanelView);
		}
		
		// For each of the four equipment places, scans every loaded equipment instance and adds an
		// 80% icon under background "equip_j" for the one worn in this slot at this place. The
		// background's root object is then cleared, undoing the touch routing the empty-place
		// branch sets.
		for(int j=1;j<=4;j++)
		{
			TextBlockNodeIterator equipIter = GlobalServices.configLoader.audioPlayer.entries().iterator();
				
			while (equipIter.hasNext())
			{
				EquipmentInstance equip = equipIter.next();
				EquipmentInfo ei = GlobalServices.configLoader.equipmentConfigs.get(equip.templateId);
				SpriteImage equipbg = (SpriteImage)(Util.castTo( SpriteImage.class, equipPanelView.findByName("equip_"+String.valueOf(j), -2, 0, 0)));
				
				// pos > 0 keeps an unplaced hero from picking up equipment of position 0.
				if (equip.position == pos && pos > 0 && ei.place == j)
				{
					ItemSlot is = new ItemSlot().create();
					is.setup(equipbg, 1, equip.uniqueId, 88, 88,
							1, false, 20, true, false,0, true, false);
					is.setScale(0.8f, 0.8f);
					is.setPivotMode(2);
					equipIcons.add(is);
					equipbg.setRootObject(null);
				}
			}
		}
		
		// For a place whose status is 2, a plus image is drawn at x = (j-1)*95+18, e.g. place 3 at
		// 208, y 70. The background is then made touchable and tagged "equipbg_<only id>", which
		// onAfterShow turns into opening the hero form.
		for(int j=1;j<=4;j++)
		{
			// 没人装备，显示加号
			if (ConfigLoader.getEquipPlaceStatus(pos, j) == 2)
			{
				SpriteImage equipbg = (SpriteImage)(Util.castTo( SpriteImage.class, equipPanelView.findByName("equip_"+String.valueOf(j), -2, 0, 0)));
				SpriteImage equipbgimg = new SpriteImage().updateTweens();
				equipbgimg.createFromSheet(equipPanelView, (j-1)*95+18, 70,
						GlobalServices.resourceLoader.textureSet,"equipment", 0);
				equipbgimg.pivotMode=2;
				equipBgs.add(equipbgimg);
				equipbg.setRootObject(this);
				equipbg.setTouchEnabled(true);
				equipbg.tagName = "equipbg_" + String.valueOf(pp.getInt("hero_only_id"));
			}
		}
		
		return 0;
	}
	
	// 技能面板
	private int showSkillPanel(HeroTemplate ht)
	{
		// equipList holds the two skill labels despite its name; they are released before the new
		// hero's rows are made.
		MapCursor2 it = equipList.iterator();
		while(it.hasNext())
		{
			it.next().release();
		}
		
		equipList.clear();
		
		if(skillPanel == null)
		{
			skillPanel = new SpriteLayer().resetAndShow();
			skillPanel.playUi(proListView,"herobuzhenxin_1.json", "pro_panel", this);
			skillPanel.stopAllTweens();
			panelList.add(skillPanel);
		}
		
		TextLabel label = (TextLabel)(Util.castTo( TextLabel.class, skillPanel.findByName("Label_213", -2, 0, 0)));
		label.setText("英雄技能");
		SpriteImage bg_title = (SpriteImage)(Util.castTo( SpriteImage.class, skillPanel.findByName("bg_title", -2, 0, 0)));
		
		// A missing skill still takes a blank row, which keeps the second skill at the same
		// height, and that row is kept in equipList as well.
		AttackInfo ai1 = GlobalServices.configLoader.getSkillById(ht.skillId1);
		// Rows start 10 pixels below the middle of the title bar, a different origin from the bond
		// and attribute panels.
		float posY = bg_title.height/2.0f + bg_title.y + 10.0f;
		TextLabel nLabel = new TextLabel().updateTweens();
		nLabel.init(skillPanel,10,(int)posY, fontStyle,
				"", 385, -1);
		nLabel.setPivotMode(2);
		equipList.add(nLabel);
		if(ai1 != null)
		{
			nLabel.setText("【"+GlobalServices.configLoader.localize(ai1.name)+"】"+GlobalServices.configLoader.localize(ai1.description));
		}
		
		posY += nLabel.height;
		
		AttackInfo ai2 = GlobalServices.configLoader.getSkillById(ht.skillId2);
		nLabel = new TextLabel().updateTweens();
		nLabel.init(skillPanel,10,(int)posY, fontStyle,
				"", 385, -1);
		nLabel.setPivotMode(2);
		equipList.add(nLabel);
		if(ai2 != null)
		{
			nLabel.setText("【"+GlobalServices.configLoader.localize(ai2.name)+"】"+GlobalServices.configLoader.localize(ai2.description));
		}
		
		// The panel's y ends up as the bottom of the second row.
		posY = nLabel.height + posY;
		
		skillPanel.setPositionInt(435, (int)posY);
		
		return 0;
	}

	// 移除某个英雄在指定列表中的显示
	private int removeHeroItem(String mode,int heroid)
	{
		// The number of star keys to remove follows from the template's star count, matching the
		// "mode#id#i" keys addStars made. So this must run while the hero is still in dataFile.
		PlayerProperty pp = GlobalServices.configLoader.dataFile.get(heroid);
		int intStar = GlobalServices.configLoader.characterMap.get(pp.getValue("heroid")).quality / 10;
		for(int i=0;i<intStar;i++)
		{
			String strPos = mode+"#"+String.valueOf(heroid)+"#"+String.valueOf(i);
			SpriteImage col = cellCache.get(strPos);
			if(col != null)
			{
				col.release();
				cellCache.remove(strPos);
			}
		}
		// Portrait, quality background, inner item and outer holder are each keyed "mode#id" in
		// their own cache; each is released before being dropped from its map.
		String strModeHeroId = mode+"#"+String.valueOf(heroid);
		
		SpriteImage portraitImg = portraitCache.get(strModeHeroId);
		if(portraitImg != null)
		{
			portraitImg.release();
			portraitCache.remove(strModeHeroId);
		}
		strModeHeroId = mode+"#"+String.valueOf(heroid);
		SpriteImage starImg = starCache.get(strModeHeroId);
		if(starImg != null)
		{
			starImg.release();
			starCache.remove(strModeHeroId);
		}
		strModeHeroId = mode+"#"+String.valueOf(heroid);
		SpriteLayer sl = itemCheckCache.get(strModeHeroId);
		if(sl != null)
		{
			sl.release();
			itemCheckCache.remove(strModeHeroId);
		}
		strModeHeroId = mode+"#"+String.valueOf(heroid);
		sl = listItemCache.get(strModeHeroId);
		if(sl != null)
		{
			sl.release();
			listItemCache.remove(strModeHeroId);
		}
		return 0;
	}
	
	// 英雄属性面板
	private int showAttrPanel(int heroId)
	{
		if(attrPanel == null)
		{
			attrPanel = new SpriteLayer().resetAndShow();
			attrPanel.playUi(proListView,"herobuzhenxin_1.json", "pro_panel", this);
			attrPanel.stopAllTweens();
			panelList.add(attrPanel);
		}
		
		GlobalServices.configLoader.dataFile.get(heroId).getInt("hero_level");
		// Retitles the shared template; the totals come from ConfigLoader.calcHeroStats.
		TextLabel label = (TextLabel)(Util.castTo( TextLabel.class, attrPanel.findByName("Label_213", -2, 0, 0)));
		label.setText("英雄属性");
		SpriteImage bg_title = (SpriteImage)(Util.castTo( SpriteImage.class, attrPanel.findByName("bg_title", -2, 0, 0)));
		
		HeroStats heroStats= ConfigLoader.calcHeroStats(heroId);
		int posY=(int)(bg_title.height+10.0f);
		
		// Each label is positioned only when first created, at the first hero's layout; later
		// heroes change only the text.
		if(attrHpLabel == null)
		{
			attrHpLabel = new TextLabel().updateTweens();
			attrHpLabel.init(attrPanel,10,posY, fontStyle,
					"", 385, -1);
			attrHpLabel.setPivotMode(2);
		}
		attrHpLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_HP")+String.valueOf(heroStats.totalHp));
		
		posY += attrHpLabel.height;
		
		if(attrAtkLabel == null)
		{
			attrAtkLabel = new TextLabel().updateTweens();
			attrAtkLabel.init(attrPanel,10,posY, fontStyle,
					"", 385, -1);
			attrAtkLabel.setPivotMode(2);
		}
		attrAtkLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Atk")+String.valueOf(heroStats.totalAtk));
		
		posY += attrAtkLabel.height;
		
		if(attrDefLabel == null)
		{
			attrDefLabel = new TextLabel().updateTweens();
			attrDefLabel.init(attrPanel,10,posY, fontStyle,
					"", 385, -1);
			attrDefLabel.setPivotMode(2);
		}
		attrDefLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Def")+String.valueOf(heroStats.totalPdef));
		
		posY += attrDefLabel.height;

		if(attrMagDefLabel == null)
		{
			attrMagDefLabel = new TextLabel().updateTweens();
			attrMagDefLabel.init(attrPanel,10,posY, fontStyle,
					"", 385, -1);
			attrMagDefLabel.setPivotMode(2);
		}
		attrMagDefLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef")+String.valueOf(heroStats.totalMdef));
		
		posY += attrMagDefLabel.height;
		// The panel's y becomes the bottom of the four rows.
		attrPanel.setPositionInt(438, posY);
		return 0;
	}

	// 宝物展示面板
	private int showTreasurePanel(PlayerProperty pp,int pos)
	{
		// Built once from the "treasure_panel" template and then refilled for each hero.
		if(treasurePanelView == null)
		{
			treasurePanelView = new SpriteLayer().resetAndShow();
			treasurePanelView.playUi(proListView,"herobuzhenxin_1.json", "treasure_panel", this);
			treasurePanelView.stopAllTweens();
			panelList.add(treasurePanelView);
		}
		
		// Two treasure slots, j = 1 and 2, matched to treasure slot types j+4 (5 and 6). Icons are
		// offset 23 pixels into the background and added to equipIcons, so the next showEquipPanel
		// call releases them.
		for(int j=1;j<=2;j++)
		{
			ChainIterator treasureIter = GlobalServices.configLoader.effectManager.entries().iterator();
			
			while (treasureIter.hasNext())
			{
				TreasureInstance tr = treasureIter.next();
				ScoreState ts = GlobalServices.configLoader.timerWheel.get(tr.templateId);
				SpriteImage trbgimg = (SpriteImage)(Util.castTo( SpriteImage.class, treasurePanelView.findByName("treasure_bg_"+String.valueOf(j), -2, 0, 0)));
				if (tr.position == pos && pos > 0 && ts.wins == j+4 )
				{
					ItemSlot is = new ItemSlot().create();
					is.setup(trbgimg, 3, tr.uniqueId, 88, 88,
							1, false, 20, true, false,0, true, false);
					is.setScale(0.8f, 0.8f);
					is.setX(23.f);
					is.setY(23.f);
					is.setPivotMode(2);
					equipIcons.add(is);
					trbgimg.setRootObject(null);
				}
			}
		}
		
		// Empty treasure slots get the same plus image and "equipbg_<only id>" tag as empty
		// equipment places, so both open the hero form.
		for(int j=1;j<=2;j++)
		{
			// 没人装备，显示加号
			if (ConfigLoader.getTreasureSlotStatus(pos, j+4) == 2)
			{
				SpriteImage trbgimg = (SpriteImage)(Util.castTo( SpriteImage.class, treasurePanelView.findByName("treasure_bg_"+String.valueOf(j), -2, 0, 0)));
				SpriteImage treasurebgimg = new SpriteImage().updateTweens();
				treasurebgimg.createFromSheet(treasurePanelView, (j-1)*95+18, 70, GlobalServices.resourceLoader.textureSet, "equipment", 0);
				treasurebgimg.pivotMode=2;
				equipBgs.add(treasurebgimg);
				trbgimg.setRootObject(this);
				trbgimg.setTouchEnabled(true);
				trbgimg.tagName = "equipbg_" + String.valueOf(pp.getInt("hero_only_id"));
			}
		}
		
		return 0;
	}

	// 清除指定列表的全部显示
	private int clearMode(String mode) {
		// Releases every entry whose key begins with mode before its first "#", in all five
		// caches. The null checks matter because onClosed sets the caches to null.
		if(this.cellCache != null)
		{
			TextEntryCursor it = this.cellCache.keyIterator();
			while(it.hasNext()) {
				NamedSpriteImageTreeNode ce = it.next();
				String[] strArr = Util.split(ce.text,"#");
				if(strArr[0].compareTo(mode) == 0)
				{
					ce.payload.release();
					cellCache.remove(ce.text);
				}
			}
		}
		if(this.portraitCache != null)
		{
			TextEntryCursor it = portraitCache.keyIterator();
			while(it.hasNext()) {
				NamedSpriteImageTreeNode ce = it.next();
				String[] strArr = Util.split(ce.text,"#");
				if(strArr[0].compareTo(mode) == 0)
				{
					ce.payload.release();
					portraitCache.remove(ce.text);
				}
			}
		}
		if(this.starCache != null)
		{
			TextEntryCursor it = starCache.keyIterator();
			while(it.hasNext()) {
				NamedSpriteImageTreeNode ce = it.next();
				String[] strArr = Util.split(ce.text,"#");
				if(strArr[0].compareTo(mode) == 0)
				{
					ce.payload.release();
					starCache.remove(ce.text);
				}
			}
		}
		
		if(this.itemCheckCache != null)
		{
			CountedItemCursor it = itemCheckCache.entries();
			while(it.hasNext()) {
				NamedSpriteLayerTreeNode ce = it.next();
				String[] strArr = Util.split(ce.text,"#");
				if(strArr[0].compareTo(mode) == 0)
				{
					ce.payload.release();
					itemCheckCache.remove(ce.text);
				}
			}
		}
		
		if(this.listItemCache != null)
		{
			CountedItemCursor it = listItemCache.entries();
			while(it.hasNext()) {
				NamedSpriteLayerTreeNode ce = it.next();
				String[] strArr = Util.split(ce.text, "#");
				if(strArr[0].compareTo(mode) == 0)
				{
					ce.payload.release();
					listItemCache.remove(ce.text);
				}
			}
		}
		return 0;
	}

	// 按星级选择出售英雄，4 为全部
	private int selectSaleByStar(int starLevel)
	{
		// Any earlier selection is unticked and the total zeroed first, so each call replaces the
		// selection instead of adding to it.
		if(saleSelection != null)
		{
			IntIterator it = saleSelection.iterator();
			while(it.hasNext())
			{
				int selectHeroId = it.next();
				SpriteLayer itemLayer = itemCheckCache.get("sale_init#"+String.valueOf(selectHeroId));
				if(itemLayer != null)
				{
					ImageButton btn = ((ImageButton)(Util.castTo( ImageButton.class, itemLayer.findByName("hitem_check", -2, 0, 0))));
					btn.setToggled(false);
				}
			}	
			saleSelection.clear();
			saleTotal = 0;
		}
		
		// Walks every hero; only heroes of three stars or fewer that sit in no slot can be picked,
		// the same heroes the sale list shows.
		ListNodeIterator it = GlobalServices.configLoader.dataFile.values().iterator();
		while(it.hasNext())
		{
			PlayerProperty pp = it.next();
			HeroTemplate ht = GlobalServices.configLoader.characterMap.get(pp.getValue("heroid"));
			// Only heroes of three stars or fewer that sit in no slot (position 0) are candidates.
			if( ht.quality/10 <= 3 )
			{
				if(pp.getInt("hero_position") == 0)
				{
					// Uses the sale-mode item, so the sale list must already be built; onAfterShow
					// loads it when the sale panel opens.
					SpriteLayer holderItem = itemCheckCache.get("sale_init#"+String.valueOf(pp.getInt("hero_only_id")));
					// starLevel 4 selects every candidate; any other value selects only candidates
					// with exactly that many stars. A hero's worth is hero_price plus the
					// template's salePrice. Example: stars 2, price 100, salePrice 50 adds 150.
					// The only id is read back from the checkbox tag "hitem_check#id".
					if(starLevel == 4)
					{					
						ImageButton btn = (ImageButton)(Util.castTo( ImageButton.class, holderItem.findByName("hitem_check", -2, 0, 0)));
						btn.setToggled(true);
						saleSelection.add(Util.parseIntSafe( (Util.split(btn.tagName,"#"))[1].trim()));
						this.saleTotal += pp.getValue("hero_price") + ht.salePrice;
					}
					else
					{
						if(ht.quality / 10 == starLevel)
						{
							ImageButton btn = (ImageButton)(Util.castTo( ImageButton.class, holderItem.findByName("hitem_check", -2, 0, 0)));
							btn.setToggled(true);
							saleSelection.add(Util.parseIntSafe( (Util.split(btn.tagName,"#"))[1].trim()));
							this.saleTotal += pp.getInt("hero_price") + ht.salePrice;
						}
					}
				}
			}
		}
		this.saleSilverLabel.setText(String.valueOf(this.saleTotal));
		// The button reads one-key sell while nothing is selected and sell once the total is
		// positive.
		if(this.saleTotal == 0)
		{
			this.saleBtnLabel.setText("一键出售");
		}
		else
		{
			this.saleBtnLabel.setText("出  售");
		}
		return 0;
	}

	private int uncheckOtherStars(int starLevel)
	{
		// Filter button i stands for star level i+1 (its tag is "choise_star#i+1"), so passing 0
		// unticks all four.
		for(int i=0;i<Util.arrayLength(starChecks);i++) 
		{
			if(i+1 != starLevel)
			{
				this.starChecks[i].setToggled(false);
			}
		}
		return 0;
	}

	private int toggleBattleEffects(boolean isAdd) {
		// Only open cells get an effect. The looping "action" animation is made once per cell and
		// centred in that cell's effect layer. onPaint calls this with true and detachChild with
		// false.
		for(int i=0;i<Util.arrayLength(this.battleAnims);i++)
		{
			if(canSetBgs[i].isLoadedAndVisible())
			{
				if(this.battleAnims[i] == null)
				{
					AnimationSprite as = new AnimationSprite().prepare();
					as.initFromObject(bgEffects[i], 0, 0, this.uiAnimFile, "", "");
					as.play("action", true);
					as.setPercentX(50.0f);
					as.setPercentY(50.0f);
					as.drawOrder=1;
					this.battleAnims[i] = as;
				}
				
				if(isAdd)
				{
					this.battleAnims[i].stopAllTweens();
				}
				else
				{
					this.battleAnims[i].unload();
				}
			}
		}
		return 0;
	}

	// 阵型有变化时提交
	private int saveBattleArray(boolean isEpumb) {
		// Starts from all zeros, so a cell left empty stays 0.
		for(int i=0;i<Util.arrayLength((Object) newBattleArray);i++)
		{
			newBattleArray[i] = 0;
		}
		for(int i=0;i<Util.arrayLength(cells);i++)
		{
			// Each occupied cell holds one hero animation tagged "battle_human#<only id>#<cell>",
			// e.g. "battle_human#37#4" gives newBattleArray[4] = 37.
			if(!cells[i].isIdle())
			{
				// battle_human#1#1
				String[] strArr = Util.split(cells[i].getChildren()[0].tagName, "#");
				newBattleArray[Util.parseIntSafe(strArr[2].trim())] = Util.parseIntSafe(strArr[1].trim());
			}
		}
		
		// battleArray is the formation loaded by loadHeroList or last confirmed by
		// onBattleArraySaved; nothing is sent when the two match.
		boolean same = true;
		for (int i = 0; i < Util.arrayLength((Object) battleArray); i++)
		{
			if (newBattleArray[i] != battleArray[i])
			{
				same = false;
				break;
			}
		}
		
		if(same)
		{
			// With no change, the second list is reset to 1 through 9.
			IntScratch.values = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
		}
		else
		{
			String corpsList = "";
			String heroList = "";
			// This builds two comma lists of nine entries. h carries the hero id per cell, for
			// example "12,0,0,0,0,0,0,0,0", and e carries IntScratch.values in the same order.
			for (int i = 0; i < Util.arrayLength((Object) newBattleArray); i++)
			{
				if (i == 0)
				{
					corpsList = String.valueOf(this.newBattleArray[i]);
					heroList = String.valueOf(IntScratch.values[i]);
				}
				else
				{
					corpsList += (","+String.valueOf(this.newBattleArray[i]));
					heroList += (","+String.valueOf(IntScratch.values[i]));
				}
			}

			// The isEpumb flag decides only whether the loading overlay is shown: notifyTouchBegin
			// passes true, onClosed passes false. battleArray is not updated here; that happens in
			// onBattleArraySaved.
			HeroBattleArrayAction hc = new HeroBattleArrayAction();
			GlobalServices.gameApi.schedulePacket(hc);
			if(isEpumb)SceneSwitcherAccess.getInstance().setLoading(true, true);
			hc.heroIds = Util.split(corpsList, ",");
			GlobalServices.gameApi.lastError = "";
			hc.sendRequest(GlobalServices.configLoader.apiUrl, "Hero/SetBattleArray",
				"seq=" + String.valueOf(hc.seq)
						+ "&cId=" + String.valueOf(GlobalServices.gameApi.channelId)
						+ "&tk="+GlobalServices.gameApi.token+"&h=" + corpsList + "&e=" + heroList, 1);		
		}
		
		return 0;
	}

	private int showTeamPanel(int only_id)
	{
		// The alert panel is shown on every call. Then only the team panel of cell only_id is
		// shown and every other one is hidden, so -1 hides all nine.
		if(!alertPanel.isLoadedAndVisible())
		{
			alertPanel.stopAllTweens();
		}

		for(int i=0;i<Util.arrayLength(setTeamPanels);i++)
		{
			if(i == only_id)
			{
				if(!setTeamPanels[i].isLoadedAndVisible())
				{
					setTeamPanels[i].stopAllTweens();
				}
			}
			else
			{
				if (setTeamPanels[i].isLoadedAndVisible())
				{
					setTeamPanels[i].unload();
				}
			}
		}
		return 0;
	}
	
	// 阵上是否已有同一英雄
	private boolean isSameHeroInTeam(int selectedHeroOnlyId)
	{
		// Compares template ids, not only ids, so two copies of one hero cannot share the grid.
		int heroid = GlobalServices.configLoader.dataFile.get(selectedHeroOnlyId).getInt("heroid");
		MeshNodeIterator tmNode = new MeshNodeIterator();
		tmNode.cursor = this.teamMap.first();
		while(tmNode.cursor!=null) 
		{
			AnimationSpriteTreeNode tm = tmNode.cursor;
			tmNode.cursor = tmNode.cursor.successor();
			// When replacing (selectedCell set), a candidate with the same template as the hero
			// being replaced is allowed, since that copy is leaving. Otherwise any placed hero
			// with the candidate's template blocks it. teamMap keys (tm.count) are only ids.
			if(selectedCell != -1)
			{
				if(heroid != GlobalServices.configLoader.dataFile.get(selectedCell).getInt("heroid") && GlobalServices.configLoader.dataFile.get(tm.count).getInt("heroid") == heroid) 
				{
					return true;
				}				
			}
			else
			{
				if(GlobalServices.configLoader.dataFile.get(tm.count).getInt("heroid") == heroid) 
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private static String backRowHeroIds()
	{
		// Builds a comma list of the template ids of heroes at positions above 9, the positions
		// marked with the friend badge in the list. It is empty when there are none.
		String str = "";
		boolean firstItem = true;
		
		ListNodeIterator it = GlobalServices.configLoader.dataFile.values().iterator();
		while(it.hasNext())
		{
			PlayerProperty pp = it.next();
			if(pp.getInt("hero_position") > 9)
			{
				if(firstItem)
				{
					firstItem = false;
					str = String.valueOf(pp.getInt("heroid"));
				}
				else
				{
					str += ","+String.valueOf(pp.getInt("heroid"));
				}
			}
		}
		return str;
	}

	// 补齐列表末尾的空格子
	private int updateEmptySlots()
	{
		// Pads the list with empty placeholders. Fewer than five heroes pad to eight tiles;
		// otherwise the count is padded to the next multiple of four. Examples: 3 heroes give 5
		// blanks, 0 give 8, 10 give 2, 12 give 0.
		int space = GlobalServices.configLoader.dataFile.size();
		
		int zyx = 0;
		if(space < 5)
		{
			zyx = 8 - space;
		}
		else
		{
			zyx = 4-(space%4);
			if(zyx == 4)
			{
				zyx = 0;
			}
		}		
		
		for(int i=0;i<Util.arrayLength(emptySlotIcons);i++)	
		{
			// A missing placeholder is created. Placeholders beyond the needed count are released
			// and nulled, so the next call can create them again.
			if (i < zyx)
			{
				if (emptySlotIcons[i] == null)
				{
					this.emptySlotPanels[i] = new SpriteLayer().resetAndShow();
					this.emptySlotPanels[i].create(this.listHolder,0,0);
					this.emptySlotPanels[i].hitTestable = true;
					emptySlotIcons[i] = new SpriteImage().updateTweens();
					emptySlotIcons[i].CreateFromSheetName(emptySlotPanels[i], 0, 0, "herobuzhenxin0.plist", "kong.png");
					emptySlotPanels[i].setPositionInt((int) (emptySlotIcons[i].width * 1.05f), (int) (emptySlotIcons[i].height * 1.05f));
					emptySlotIcons[i].pivotMode=1;
					emptySlotIcons[i].setPercentX(50.0f);
					emptySlotIcons[i].setPercentY(50.0f);
				}
			}
			else
			{
				if (emptySlotIcons[i] != null)
				{
					emptySlotIcons[i].release();
					emptySlotIcons[i] = null;
				}
				if (emptySlotPanels[i] != null)
				{
					emptySlotPanels[i].release();
					emptySlotPanels[i] = null;
				}
			}
		}
		return 0;
	}
	
	
	private int bindViews()
	{
		
		// Every lookup needs the layout played in onMessage. Throughout this form, stopAllTweens
		// and unload act as the show and hide pair for widgets, as the select panel's own comments
		// mark.
		this.closeSaleBtn = (Button2)(Util.castTo( Button2.class, this.findByName("hsale_closebtn", -2, 0, 0)));
		this.selectContentPanel = (SpriteLayer)(Util.castTo( SpriteLayer.class, this.findByName("selecth_content", -2, 0, 0)));
		this.posSelectPanel = (SpriteLayer)(Util.castTo( SpriteLayer.class, this.findByName("pos_selecth_panel", -2, 0, 0)));
		this.heroSalePanel = (SpriteLayer)(Util.castTo( SpriteLayer.class, this.findByName("hero_sale_panel", -2, 0, 0)));
		this.heroListLayer = (SpriteLayer)(Util.castTo( SpriteLayer.class, this.findByName("hero_list_layer", -2, 0, 0)));
		this.herolistPanel = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("herolist_panel", -2, 0, 0))));
		this.setPosPanel = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("hsetpos_panel", -2, 0, 0))));
		this.setPosIcon = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("setpos_hicon", -2, 0, 0))));
		this.alertPanel = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("alert_panel", -2, 0, 0))));
		this.onekeySalePanel = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("onekey_sale", -2, 0, 0))));
		this.heroListPanel = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("hero_list", -2, 0, 0))));
		this.saleMask = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("sale_mask", -2, 0, 0))));
		heroItemTemplate = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("hero_item", -2, 0, 0))));
		setPosLevelLabel = ((TextLabel)(Util.castTo( TextLabel.class, findByName("setpos_hlv", -2, 0, 0))));
		this.heroCountLabel = ((TextLabel)(Util.castTo( TextLabel.class, findByName("hero_count", -2, 0, 0))));
		this.saleHeroCountLabel = ((TextLabel)(Util.castTo( TextLabel.class, findByName("shero_count", -2, 0, 0))));
		this.setPosNameLabel = ((TextLabel)(Util.castTo( TextLabel.class, findByName("setpos_hname", -2, 0, 0))));
		this.saleContentPanel = ((SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("hsale_content", -2, 0, 0))));
		this.saleBtnLabel = ((TextLabel)(Util.castTo( TextLabel.class, findByName("salebtn_label", -2, 0, 0))));
		this.saleSilverLabel = ((TextLabel)(Util.castTo( TextLabel.class, findByName("sale_silver_count", -2, 0, 0))));
		this.packetAddBtn = ((Button2)(Util.castTo( Button2.class, findByName("hero_packet_add_btn", -2, 0, 0))));
		this.selectCloseBtn = ((Button2)(Util.castTo( Button2.class, findByName("select_closebtn", -2, 0, 0))));
		this.chooseStarBtn = ((Button2)(Util.castTo( Button2.class, findByName("choise_starbtn", -2, 0, 0))));
		this.heroSellBtn = ((Button2)(Util.castTo( Button2.class, findByName("hero_sell_btn", -2, 0, 0))));
		this.onekeySaleBtn = ((Button2)(Util.castTo( Button2.class, findByName("onekey_salebtn", -2, 0, 0))));
		this.herolistCheck = ((ImageButton)(Util.castTo( ImageButton.class, findByName("herolist_check", -2, 0, 0))));
		this.setPosCheck = ((ImageButton)(Util.castTo( ImageButton.class, findByName("hsetpos_check", -2, 0, 0))));
		this.setPosStar = (BitmapText)(Util.castTo( BitmapText.class, findByName("setpos_hstar", -2, 0, 0)));
		
		this.equipPanel = (SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("equip_panel", -2, 0, 0)));
		this.treasurePanel = (SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("treasure_panel", -2, 0, 0)));
		this.proPanel = (SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("pro_panel", -2, 0, 0)));
		this.friendBtn = (Button2)(Util.castTo( Button2.class, findByName("btn_friend", -2, 0, 0)));
		this.friendBtn.stopAllTweens();
		// The layout's template panels are hidden; showHero plays fresh copies into proListView
		// instead.
		this.equipPanel.unload();
		this.treasurePanel.unload();
		this.proPanel.unload();
		
		// formMode 1, set in onInit2 when the callback carries node 0, opens on the formation tab;
		// otherwise the list tab shows.
		if(formMode == 1)
		{
			this.setPosPanel.stopAllTweens();
			this.herolistPanel.unload();
			this.herolistCheck.setToggled(false);
			this.setPosCheck.setToggled(true);
		}
		else
		{
			this.herolistPanel.stopAllTweens();
			this.setPosPanel.unload();
		}
		
		this.proListView = (SpriteLayer)(Util.castTo( SpriteLayer.class, this.setPosPanel.findByName("pro_list_view", -2, 0, 0)));
		
		// Star filters get tags "choise_star#1" to "choise_star#4" so notifyTouchBegin can read
		// the level.
		for(int i=0;i<Util.arrayLength(this.starChecks);i++)
		{
			this.starChecks[i] = (ImageButton)(Util.castTo( ImageButton.class, findByName("choise_star" + String.valueOf(i), -2, 0, 0)));
			this.starChecks[i].tagName = "choise_star#"+String.valueOf(i+1);
			this.starChecks[i].setRootObject(this);
		}
		// Layout names are 1-based ("cantsetbg1" for cell 0) while the tags given here are 0-based
		// cell indexes.
		for(int i=0;i<Util.arrayLength(cantSetBgs);i++)
		{
			this.cantSetBgs[i] = (ImageButton)(Util.castTo( ImageButton.class, findByName("cantsetbg" + String.valueOf(i+1), -2, 0, 0)));
			this.canSetBgs[i] = (ImageButton)(Util.castTo( ImageButton.class, findByName("cansetbg" + String.valueOf(i+1), -2, 0, 0)));
			this.cantTitles[i] = (TextLabel)(Util.castTo( TextLabel.class, findByName("cant_title" + String.valueOf(i+1), -2, 0, 0)));
			this.replaceBtns[i] = (Button2)(Util.castTo( Button2.class, findByName("replaceh_btn" + String.valueOf(i+1), -2, 0, 0)));
			this.removeBtns[i] = (Button2)(Util.castTo( Button2.class, findByName("remove_battle" + String.valueOf(i+1), -2, 0, 0)));
			this.bgEffects[i] = (SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("bgeffect" + String.valueOf(i+1), -2, 0, 0)));
			this.setTeamPanels[i] = (SpriteLayer)(Util.castTo( SpriteLayer.class, findByName("set_team_panel" + String.valueOf(i+1), -2, 0, 0)));
			this.replaceBtns[i].tagName = "replaceh_btn#"+String.valueOf(i);
			this.removeBtns[i].tagName = "remove_battle#"+String.valueOf(i);
			this.setTeamPanels[i].tagName = "set_team_panel#"+String.valueOf(i);
			this.replaceBtns[i].setRootObject(this);
			this.removeBtns[i].setRootObject(this);
			this.setTeamPanels[i].setRootObject(this);
		}
		
		// Three scrolling holders: the full list, the sale list and the selection list.
		// loadHeroList picks one of them by mode.
		this.listHolder = new SpriteLayer().resetAndShow();
		this.listHolder.create(this.heroListPanel, (int)(this.heroListPanel.width), (int)(this.heroListPanel.height), 12, 7);
		this.listHolder.setTouchEnabled(true);
		this.listHolder.markClipDirty();
		
		
		
		this.saleListHolder = new SpriteLayer().resetAndShow();
		this.saleListHolder.create(this.saleContentPanel, (int)(this.saleContentPanel.width), (int)(this.saleContentPanel.height), 12, 7);
		this.saleListHolder.setTouchEnabled(true);
		this.saleListHolder.markClipDirty();

		
		this.selectedHeroId = new SpriteLayer().resetAndShow();
		this.selectedHeroId.create(this.selectContentPanel, (int)(this.saleContentPanel.width), (int)(this.saleContentPanel.height), 12, 7);
		this.selectedHeroId.setTouchEnabled(true);
		this.selectedHeroId.markClipDirty();
		
		this.herolistCheck.tagName = "herolist_check";
		this.setPosCheck.tagName = "hsetpos_check";
		
		this.heroSellBtn.tagName = "hero_sell_btn";
		this.closeSaleBtn.tagName = "hsale_closebtn";
		this.onekeySaleBtn.tagName = "onekey_salebtn";
		this.chooseStarBtn.tagName = "choise_starbtn";
		this.selectCloseBtn.tagName = "select_closebtn";
		this.packetAddBtn.tagName = "hero_packet_add_btn";
		this.friendBtn.tagName = "friend_btn";
		
		this.setPosCheck.setRootObject(this);
		this.herolistCheck.setRootObject(this);
		this.heroSellBtn.setRootObject(this);
		this.closeSaleBtn.setRootObject(this);
		this.onekeySaleBtn.setRootObject(this);
		this.chooseStarBtn.setRootObject(this);
		this.selectCloseBtn.setRootObject(this);
		this.packetAddBtn.setRootObject(this);
		this.friendBtn.setRootObject(this);

		this.posSelectPanel.unload();
		this.heroSalePanel.unload();
		this.heroItemTemplate.unload();
		this.saleMask.unload();
		this.alertPanel.unload();
		this.onekeySalePanel.unload();
		
		// Shows the heroes carried against the HeroMax limit; the sale panel copies the same text.
		int capacity = GlobalServices.configLoader.dataFile.size();
		this.heroCountLabel.setText("携带数:"+String.valueOf(capacity)+"/"+String.valueOf(GlobalServices.configLoader.activeState.getValue("HeroMax")));
		this.saleHeroCountLabel.setText(this.heroCountLabel.text);
		this.saleSilverLabel.setText("0");
		
		// The sale mask is sized for 960x640 and is stretched on larger screens, then shifted by
		// half the extra size. Example: height 720 gives scale 1.125 and y -40. The width branch
		// keeps the height scale by taking max(1, h/640).
		if(GameState.currentScene.getHeight()/640.0f > 1.0f)
		{
			float scaleY = GameState.currentScene.getHeight()*1.0f/640.0f;
			this.saleMask.setScale(1.0f,scaleY);

			float posY = (640.0f - GameState.currentScene.getHeight())*0.5f;
			
			this.saleMask.setY(posY);
		}
		
		if(GameState.currentScene.getWidth()/960.0f > 1.0f)
		{
			float scaleX = GameState.currentScene.getWidth()*1.0f/960.0f;
			this.saleMask.setScale(scaleX, Math.max(1.0f, GameState.currentScene.getHeight()*1.0f/640.0f));

			float posX = (960.0f - GameState.currentScene.getWidth())*0.5f;
			
			this.saleMask.setX(posX);
		}
		
		// The main character is shown first. The cell passed is hero_position-1, so a main
		// character at position 0 passes -1 and keeps sub_pos at -1.
		this.showHero(GlobalServices.configLoader.activeState.getValue("character_heroOnlyId"),
				GlobalServices.configLoader.dataFile.get(GlobalServices.configLoader.activeState.getValue("character_heroOnlyId")).getInt("hero_position") -1);
		
		// glyphs gives the player level that opens slot i. Locked slots go into stateGrid, which
		// loadHeroList reads to disable those cells, so this loop must finish before the list is
		// built.
		for(int i=0;i<GlobalServices.configLoader.config.glyphs.size();i++)
		{
			int playerLevel = GlobalServices.configLoader.activeState.getValue("Lv");			
			int openLevel = GlobalServices.configLoader.config.glyphs.get(i);
						
			if(playerLevel >= openLevel)
			{
				this.cantSetBgs[i].unload();
				this.cantTitles[i].unload();
				this.canSetBgs[i].stopAllTweens();
			}
			else
			{
				this.cantSetBgs[i].stopAllTweens();
				this.cantTitles[i].stopAllTweens();
				this.canSetBgs[i].unload();
				this.cantSetBgs[i].setToggled(false);
				cantTitles[i].setText("<C18>" + String.valueOf(openLevel) + "<CE>级开启");
				stateGrid.put(i, i);
			}
			
			// This check runs after the level check and overrides it. When runMetrics' size is
			// below this slot's open level, the slot shows as not yet open, with its icon toggled
			// on.
			if(GlobalServices.configLoader.config.runMetrics.size() < GlobalServices.configLoader.config.glyphs.get(i))
			{
				this.cantSetBgs[i].stopAllTweens();
				this.cantTitles[i].stopAllTweens();
				this.canSetBgs[i].unload();
				this.cantSetBgs[i].setToggled(true);
				this.cantTitles[i].setText("<C8>暂未开放<CE>");
				stateGrid.put(i, i);
			}
		}
		
		if(FeatureGate.canAssignHero())
		{
			GlobalServices.featureGate.addTip(this.layerName, setPosCheck, 90, 20);
		}
		// The first list build also creates the grid cells, fills teamSlots and places the saved
		// formation.
		this.loadHeroList("list_init");
		
		return 0;
	}

	// 阵型提交结果
	public final int onBattleArraySaved(int only_id) {
		HeroFormationForm ihfs = (HeroFormationForm)Util.castTo(HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));
		// A nonzero result confirms the save: the new formation becomes the baseline, so the next
		// saveBattleArray sends nothing unless the grid changes again.
		if(only_id != 0)
		{
			for(int i=0;i<Util.arrayLength((Object) battleArray);i++) 
			{
				battleArray[i]=newBattleArray[i];
			}
			
			// The hint on the formation tab and the city badges are refreshed only while the
			// current scene is of type 6.
			if(FeatureGate.canAssignHero())
			{
				GlobalServices.featureGate.addTip(this.layerName, this.setPosCheck, 90, 20);
				if(GlobalServices.sceneManager.currentScene.sceneType == 6)
				{
					CityScene saleCS = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
					saleCS.setBadgeText(10020, "");
				}
				
			}
			else
			{
				if(ihfs != null)
				{
					GlobalServices.featureGate.removeTip(this.layerName, this.setPosCheck);
				}
				if(GlobalServices.sceneManager.currentScene.sceneType == 6)
				{
					CityScene saleCS = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
					saleCS.showBadge(10019);
				}
			}
		}
		return 0;
	}

	@Override
	public final int onMessage(String aDef) {
		// Also resets the shared second list to 1 through 9 and zeroes battleArray; loadHeroList
		// refills battleArray from the heroes' stored positions.
		uiAnimFile = new ItemList();
		uiAnimFile.insert("scene_ani/ui_buzhen_001.json");
		IntScratch.values = new int[]{1,2,3,4,5,6,7,8,9};
		battleArray = new int[]{0,0,0,0,0,0,0,0,0};
		uiLayer.playUi(this,"herobuzhenxin_1.json");
		// The 960x640 layout is centred on the current screen, e.g. a width of 1136 shifts it
		// right by 88.
		uiLayer.setX((GameState.currentScene.getWidth() - 960.0f) * 0.5f);
		uiLayer.setY((GameState.currentScene.getHeight() - 640.0f) * 0.5f);
		closeButton = (Button2)(Util.castTo( Button2.class, findByName("hsetpos_closebtn", -2, 0, 0)));
		// A flag of -1 means the data is not loaded yet, so it is requested; each kind already
		// present counts one. bindViews runs here only if both are present, otherwise
		// onSlotCountChanged runs it when the second arrives. Example: equipment cached and
		// treasures missing gives a count of 1, then the treasure callback makes it 2.
		if(IntFlags.values[0] == -1)
		{
			GlobalServices.gameApi.requestEquipments();			
		}
		else
		{
			loadedCount++;
		}
		if(IntFlags.values[2] == -1)
		{
			GlobalServices.gameApi.requestTreasures();
		}
		else
		{
			loadedCount++;
		}
		if(loadedCount > 1)
		{
			bindViews();
		}
		return 0;
	}
	
	public final HeroFormationForm showForm(){
		super.init();
		return this;
	}

	@Override
	public final int onBack(DisplayObject src) {
		// A hero animation sends its tag here, and every open-slot highlight set in onPrepare is
		// cleared.
		switch ((Util.split(src.tagName, "#"))[0].compareTo("battle_human")) {
		case 0: {
			for(int i=0;i<Util.arrayLength(canSetBgs);i++) {
				if(canSetBgs[i].toggled) {
					canSetBgs[i].setToggled(false);
				}
			}
			break;
		}
		}
		return 0;
	}

	// 数据加载完成
	public final int onSlotCountChanged(boolean aAdd) {
		// Each successful load adds one, and the second one builds the views. A failed load only
		// hides the loading overlay, so bindViews never runs.
		if(aAdd)
		{
			loadedCount++;
			if(loadedCount > 1)
			{
				SceneSwitcherAccess.getInstance().setLoading(false, true);
				bindViews();
			}
		}
		else
		{
			SceneSwitcherAccess.getInstance().setLoading(false, true);
		}
		return 0;
	}

	@Override
	public final int onAfterShow(DisplayObject src) {
		// Opening the sale panel builds a fresh sale list each time; closing it clears the
		// "sale_init" entries, so reopening does not leave earlier items behind.
		if (src.tagName.compareTo("hero_sell_btn") == 0) {
			this.loadHeroList("sale_init");
			this.heroSalePanel.stopAllTweens();
			this.saleMask.stopAllTweens();
			// Puts the sale panel above the mask (z orders 2 and 3) and re-sorts, unless the
			// mask's tag is already 2.
			if(this.saleMask.tag!=2.0f)//切换布局
			{
				this.saleMask.setZOrder(2.0f);
				this.heroSalePanel.setZOrder(3.0f);
				uiLayer.sortChildren(1);
			}
		}

		if (src.tagName.compareTo("hero_packet_add_btn") == 0) {
			// The price of extra bag space is the fontIds entry at the number of earlier
			// purchases, held at the last entry once purchases run past the list. Example: prices
			// [10, 20, 50] and 5 purchases cost 50. The list must not be empty.
			int heroBuycount = GlobalServices.configLoader.activeState.getInt("BuyHeroBagTimes");
			int priceCount = GlobalServices.configLoader.config.fontIds.size();
			int costCount = 0;
			if(heroBuycount < priceCount)
			{
				costCount = GlobalServices.configLoader.config.fontIds.get(heroBuycount);
			}
			else
			{
				costCount= GlobalServices.configLoader.config.fontIds.get(priceCount-1);
			}
			if(GlobalServices.configLoader.activeState.getValue("Gold")<costCount)
			{
				GlobalServices.sceneManager.overlay.showNoGoldLayer();
				return 0;
			}
			GlobalServices.sceneManager.overlay.activeDialog = this;
			GlobalServices.sceneManager.overlay.showMessageBox(
				this,
				"您确定要花费"+String.valueOf(costCount)+"水晶,购买"+String.valueOf(GlobalServices.configLoader.config.contentWidth)+"格背包么?",1,2,"","","");
		}

		if (src.tagName.compareTo("hsale_closebtn") == 0) {
			this.heroSalePanel.unload();
			this.saleMask.unload();
			this.clearMode("sale_init");
			if(this.saleSelection != null)
			{
				this.saleSelection.clear();
			}
			this.saleTotal = 0;
			this.saleSilverLabel.setText(String.valueOf(this.saleTotal));
			this.saleBtnLabel.setText("一键出售");
		}

		if (src.tagName.compareTo("onekey_salebtn") == 0)
		{
			// With heroes selected, their only ids are joined as "12,40,7" and sent to Hero/Sell
			// behind the loading overlay. With nothing selected, the star chooser is brought above
			// the mask instead.
			if(this.saleTotal > 0)
			{
				// 出售协议
				String commaStr = "";
				boolean isFirst = true;
				IntIterator it = this.saleSelection.iterator();
				while(it.hasNext())
				{
					int passid = it.next();
					if(isFirst) {
						isFirst = false;
						commaStr = String.valueOf(passid);
					}
					else
					{
						commaStr+=(","+String.valueOf(passid));
					}
				}
				HeroSellAction scw = new HeroSellAction();
				GlobalServices.gameApi.schedulePacket(scw);
				SceneSwitcherAccess.getInstance().setLoading(true, true);
				GlobalServices.gameApi.lastError = "";
				scw.sendRequest(GlobalServices.configLoader.apiUrl, "Hero/Sell",
						"seq="+String.valueOf(scw.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+
						"&tk="+GlobalServices.gameApi.token+"&id="+commaStr, 1);
			}
			else
			{
				if(this.saleMask.tag!=3.0f)
				{
					this.saleMask.setZOrder(3.0f);
					this.heroSalePanel.setZOrder(2.0f);
					uiLayer.sortChildren(1);
				}
				this.onekeySalePanel.stopAllTweens();
				this.saleMask.stopAllTweens();
			}
		}
		
		if(src.tagName.compareTo("choise_starbtn") == 0)
		{
			// Applies the chosen star level and then resets it, so pressing again without a new
			// choice passes 0, which selects only heroes whose quality/10 is 0. It then hides the
			// chooser, puts the sale panel back on top and unticks every filter.
			this.selectSaleByStar(this.chosenStar);
			this.chosenStar = 0;
			this.onekeySalePanel.unload();
			if(this.saleMask.tag!=2.0f)//切换布局
			{
				this.saleMask.setZOrder(2.0f);
				this.heroSalePanel.setZOrder(3.0f);
				uiLayer.sortChildren(1);
			}
			this.uncheckOtherStars(0);
			this.updateFocus(onekeySaleBtn);
		}
		
		switch ((Util.split(src.tagName, "#"))[0].compareTo("remove_battle")) {
		case 0: {
			// The main character cannot be removed. Otherwise the hero's animation is released and
			// removed from teamMap, its in-battle badge hidden and its sort key lowered by
			// dropping the 100000 placed bonus. The list is re-sorted and the hero becomes a
			// candidate again in teamSlots.
			Util.parseIntSafe( (Util.split(src.tagName, "#"))[1].trim());
			this.showTeamPanel(-1);
			if(GlobalServices.configLoader.activeState.getValue("character_heroOnlyId") == this.selectedCell) {
				return 0;
			}
			AnimationSprite msprite = teamMap.get(selectedCell);
			if(msprite==null) {
				return 0;
			}
			SpriteLayer itemLayer = itemCheckCache.get("list_init#"+String.valueOf(selectedCell));
			SpriteImage isBattleImg = ((SpriteImage)(Util.castTo( SpriteImage.class, itemLayer.findByName("isbattle_img", -2, 0, 0))));
			isBattleImg.unload();
			teamMap.remove(selectedCell);
			msprite.release();
			PlayerProperty pp = GlobalServices.configLoader.dataFile.get(selectedCell);
			HeroTemplate ht = GlobalServices.configLoader.characterMap.get(pp.getValue("heroid"));
			
			SpriteLayer holderItem = listItemCache.get("list_init#"+String.valueOf(selectedCell));
			holderItem.tag= (ht.aptitude*1000+pp.getValue("hero_level"));
			this.listHolder.sortChildren(0);
			this.teamSlots.put(selectedCell, selectedCell);
			break;
		}
		}

		switch ((Util.split(src.tagName, "#"))[0].compareTo("set_team_panel")) {
		case 0: {
			// Touching a team panel just hides it.
			Util.parseIntSafe( (Util.split(src.tagName, "#"))[1].trim());
			src.unload();
			break;
		}
		}

		switch ((Util.split(src.tagName, "#"))[0].compareTo("battle_human")) {
		case 0: {
			// The tag "battle_human#<only id>#<cell>" gives both the hero and its cell. Only
			// heroes other than the main character get the replace and remove panel.
			selectedTeamCell = Util.parseIntSafe( (Util.split(src.tagName, "#"))[2].trim());
			selectedCell = Util.parseIntSafe( (Util.split(src.tagName, "#"))[1].trim());
			if(GlobalServices.configLoader.activeState.getInt("character_heroOnlyId") != selectedCell) {
				this.showTeamPanel(selectedTeamCell);
			}
			else {
				this.showTeamPanel(-1);
			}
			this.showHero(-1,selectedTeamCell);
			break;
		}
		}

		switch ((Util.split(src.tagName, "#"))[0].compareTo("replaceh_btn")) {
		case 0: {
			// The main character cannot be replaced. selectedCell stays set to the hero being
			// replaced, so the select handler can take it off and isSameHeroInTeam can allow its
			// own template.
			if(GlobalServices.configLoader.activeState.getValue("character_heroOnlyId") == this.selectedCell) {
				return 0;
			}
			
			if(this.saleMask.tag!=2.0f)//切换布局
			{
				this.saleMask.setZOrder(2.0f);
				this.posSelectPanel.setZOrder(3.0f);
				uiLayer.sortChildren(1);
			}

			this.posSelectPanel.stopAllTweens();//显示选择框
			this.saleMask.stopAllTweens();
			
			this.showTeamPanel(-1);
			this.loadHeroList("select_init");
			break;
		}
		}

		if (src.tagName.compareTo("select_closebtn") == 0) {
			this.posSelectPanel.unload();
			this.saleMask.unload();
			this.clearMode("select_init");
		}

		switch ((Util.split(src.tagName, "#"))[0].compareTo("select_init_item")) {
		case 0: {
			// The cell size is 34.4% of the grid layer's width and 32.4% of its height, e.g.
			// 600x500 gives 206x162, the same sizes loadHeroList uses.
			int xxx = (int) (this.heroListLayer.width * 0.344f);
			int yyy = (int) (this.heroListLayer.height * 0.324f);

			int only_id = Util.parseIntSafe( (Util.split(src.tagName, "#"))[1].trim());
			// A second copy of a template already on the grid is refused with a message, and the
			// selection panel stays open.
			if(this.isSameHeroInTeam(only_id))
			{
				GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("SameHero"), false, 2000);
				return 0;
			}
			
			this.posSelectPanel.unload();//隐藏选择框
			this.saleMask.unload();
			this.clearMode("select_init");
			// Replacing: the previous occupant leaves the grid, loses its in-battle badge, goes
			// back to the candidates and loses its placed sort bonus.
			AnimationSprite hsLayer = this.teamMap.get(selectedCell);//将已上阵放回总列表
			if(hsLayer != null) {
				
				hsLayer.release();
				this.teamMap.remove(selectedCell);
				SpriteImage isBattleImg = ((SpriteImage)(Util.castTo( SpriteImage.class, itemCheckCache.get("list_init#"+String.valueOf(selectedCell)).findByName("isbattle_img", -2, 0, 0))));
				isBattleImg.unload();
				this.teamSlots.put(selectedCell, selectedCell);
				
				PlayerProperty pp = GlobalServices.configLoader.dataFile.get(selectedCell);
				HeroTemplate ht = GlobalServices.configLoader.characterMap.get(pp.getValue("heroid"));
				
				SpriteLayer holderItem = this.listItemCache.get("list_init#"+String.valueOf(selectedCell));
				holderItem.tag= (ht.aptitude*1000+pp.getValue("hero_level"));
				
			}
			
			if(!cells[selectedTeamCell].isIdle()) {
				this.teamMap.get(only_id).release();
				this.teamMap.remove(only_id);
			}
			// The new animation is tagged with its only id and cell, which saveBattleArray later
			// reads back. The hero then leaves the candidates and its list item gets the 100000
			// placed bonus in its sort key.
			ItemList heroAnimFile = new ItemList();
			HeroTemplate ht = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(only_id).getInt("heroid"));
			heroAnimFile.insert("hero_ani/"+GlobalServices.configLoader.getModelById(ht.model)+".json");
			AnimationSprite carFixedrAnim = new AnimationSprite().prepare();
			carFixedrAnim.initFromObject(null, 0, 0, heroAnimFile, "", "");
			carFixedrAnim.tagName = "battle_human#"+String.valueOf(only_id)+"#"+String.valueOf(selectedTeamCell);
			carFixedrAnim.play("stand", true);
			carFixedrAnim.setTouchEnabled(true);
			carFixedrAnim.setDragEnabled(true);
			carFixedrAnim.setRootObject(this);

			cells[selectedTeamCell].setContent(carFixedrAnim);
			carFixedrAnim.setPositionInt(xxx, yyy);
			carFixedrAnim.setPivotMode(7);
			carFixedrAnim.setPercentX(50.0f);
			carFixedrAnim.setPercentY(80.0f);	
			this.teamMap.put(only_id, carFixedrAnim);
			teamSlots.remove(only_id);
			SpriteImage isBattleImg = ((SpriteImage)(Util.castTo( SpriteImage.class, itemCheckCache.get("list_init#"+String.valueOf(only_id)).findByName("isbattle_img", -2, 0, 0))));
			isBattleImg.stopAllTweens();

			PlayerProperty pp = GlobalServices.configLoader.dataFile.get(only_id);
			HeroTemplate ht1 = GlobalServices.configLoader.characterMap.get(pp.getValue("heroid"));
			
			SpriteLayer holderItem = this.listItemCache.get("list_init#"+String.valueOf(only_id));
			holderItem.tag= (ht1.aptitude*1000+100000+pp.getValue("hero_level"));
			this.showTeamPanel(-1);
			this.showHero(only_id,selectedTeamCell);
			this.listHolder.sortChildren(0);
			
			// When guide 3 is finished (absent or at 4 or above) and guide 4 is below step 6, the
			// next guide step is shown over the close button.
			GuideScene guide = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode stat=GlobalServices.configLoader.guide.findNode(3);
			if(stat==null||stat.value>=4)
			{
				stat=GlobalServices.configLoader.guide.findNode(4);
				if(stat!=null&&stat.value<6)
				{	
					ShopOrderInfo o_i=GlobalServices.configLoader.playerGuides.get("4-6");
					if(o_i!=null&&o_i.productCode.compareTo("")!=0)
					{
						HeroFormationForm hfs = (HeroFormationForm)Util.castTo(HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));
						SpriteImage sp=hfs.closeButton.normalImage;
						guide.showMask(sp.screenX/GameState.currentScene.scaleX, sp.screenY/GameState.currentScene.scaleY, sp.width,sp.height);
						guide.showStep(o_i);
					}
				}
			}
			break;
		}
		}
		
		switch ((Util.split(src.tagName, "_"))[0].compareTo("cell")) {
		case 0: {
			// Cells are tagged "cell_<slot>", so this split uses "_". Locked or occupied cells are
			// ignored, and no more than six heroes may be placed, counted from teamMap.
			int only_id = Util.parseIntSafe( (Util.split(src.tagName, "_"))[1].trim());
			this.showTeamPanel(-1);
			if(cantSetBgs[only_id].isLoadedAndVisible()|| !((TileSwapItem)Util.castTo( TileSwapItem.class, src)).isIdle()) {
				return 0;
			}				
			
			if((this.teamMap.root != null ? this.teamMap.root.count(0) : 0) >= 6) {
				
				GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Szyx_1"), false, 2000);
				return 0;
			}
			this.selectedTeamCell = only_id;
			// -1 marks this as an addition, so the select handler does not try to take a previous
			// occupant off.
			this.selectedCell = -1;
			if(this.saleMask.tag!=2.0f)//切换布局
			{
				this.saleMask.setZOrder(2.0f);
				this.posSelectPanel.setZOrder(3.0f);
				uiLayer.sortChildren(1);
			}
			this.posSelectPanel.stopAllTweens();
			this.saleMask.stopAllTweens();
			this.loadHeroList("select_init");
			break;
		}
		}

		switch ((Util.split(src.tagName, "#"))[0].compareTo("list_human")) {
		case 0: {
			// A list item's tag carries the only id, which is passed alone to the hero form.
			HitStarList parmsb = new HitStarList();
			parmsb.add(Util.parseIntSafe( (Util.split(src.tagName, "#"))[1].trim()));
			SceneSwitcherAccess.getInstance().createAndShow(null,
					"hero_form", 500, 600, 2,
					1, true, parmsb, true);		
			break;
		}
		}
		
		switch ((Util.split(src.tagName, "_"))[0].compareTo("equipbg")) {
		case 0: {
			// Empty equipment and treasure slots carry "equipbg_<only id>" and open the same hero
			// form for that hero.
			HitStarList parmsb = new HitStarList();
			parmsb.add(Util.parseIntSafe( (Util.split(src.tagName, "_"))[1].trim()));
			SceneSwitcherAccess.getInstance().createAndShow(null,
					"hero_form", 500, 600, 2,
					1, true, parmsb, true);
			break;
		}
		}
		

		if (src.tagName.compareTo("friend_btn") == 0) {
			// A positive value is the level that unlocks friends; a value of 0 or less never
			// blocks.
			int costhh = FeatureGate.lookupValue("Friend");
			if((costhh > 0) && (GlobalServices.configLoader.activeState.getValue("Lv") < costhh)) {
				
				String sMessage = "小伙伴功能需要"+String.valueOf(costhh)+"级开放";
				
				GlobalServices.sceneManager.showMessage(sMessage, false, 2000);		
			}
			else 
			{
				SceneSwitcherAccess.getInstance().createAndShow(this, "friend_form", -1, -1, 32,
						2, true, null, true);
			}	
			
		}
		return 0;
	}

	public final int loadHeroList(String atMode){
		int xxx = (int) (this.heroListLayer.width * 0.344f);
		int yyy = (int) (this.heroListLayer.height * 0.324f);
		DisplayObject holder = null;
		// Picks the holder for the mode. An unknown mode leaves holder null.
		if (atMode.compareTo("list_init") == 0) {
			holder = this.listHolder;
		}
		else if (atMode.compareTo("sale_init") == 0) {
			holder = this.saleListHolder;
		}
		else if (atMode.compareTo("select_init") == 0) {
			holder = this.selectedHeroId;
		}
		// The nine cells are built only on the first call, since needRebuild is cleared at the
		// end.
		if (this.needRebuild) {
			for (int i = 0; i < 9; i++) {
				// Maps grid position to slot index as i1 = i/3 + (2 - i%3)*3: row i/3, column i%3.
				// Examples: i = 0 gives 6, i = 1 gives 3, i = 2 gives 0, i = 3 gives 7. Tags, the
				// cells array and stateGrid all use i1.
				int i1 =  (i/3)+((3-(i%3)-1)*3);
				
				TileSwapItem cell = new TileSwapItem().create();
				cell.place(heroListLayer, 0, 0);

				cell.tagName = "cell_" + String.valueOf(i1);
				cell.cellWidth = (50f);
				cell.cellHeight = (80f);

				cell.setX((float) (i % 3 * xxx));
				cell.setY((float) (i / 3 * yyy));

				cell.setPositionInt(xxx, yyy);
				cell.setTouchEnabled(true);
				cell.setRootObject(this);
				
				if(stateGrid.containsKey(i1)) {
					cell.enabled3 = false;
				}
				cells[i1]=cell;
			}
		}
			
		// Template ids used by heroes at friend positions, checked below when picking candidates.
		String cttStatus = backRowHeroIds();
		LinkCursor it = GlobalServices.configLoader.dataFile.cursor();
		while (it.hasNext())
		{
			PlayerPropertyNode pp = it.next();
			HeroTemplate ht = GlobalServices.configLoader.characterMap.get(pp.payload.getInt("heroid"));
			
			int star = ht.quality / 10;
			// pp.height serves as the hero's only id in every tag, cache key and map here. Sale
			// mode skips heroes above three stars or in any position; select mode skips heroes
			// that are not candidates.
			if(((atMode.compareTo("sale_init") == 0) && (star > 3 || pp.payload.getInt("hero_position") != 0))
					|| ((atMode.compareTo("select_init") == 0) && !teamSlots.containsKey(pp.height)))
			{
				continue;
			}
			
			// A hero becomes a formation candidate only if it sits in no slot and no back-row hero
			// shares its template id. The template check looks for the exact id in the list from
			// backRowHeroIds.
			if ((atMode.compareTo("list_init") == 0) && needRebuild && 
					(pp.payload.getInt("hero_position") == 0) && (("," + cttStatus + ",").indexOf("," + String.valueOf(pp.payload.getInt("heroid")) + ",")== -1))
			{
				// teamSlots is filled only on the first list build; later changes come from the
				// place, replace and remove handlers.
				teamSlots.put(pp.height,pp.height);
			}
			
			// Each hero gets an outer holder, cached in listItemCache, and an inner item played
			// from the "hero_item" template, cached in itemCheckCache, both under "mode#id".
			SpriteLayer holderLayer = new SpriteLayer().resetAndShow();
			holderLayer.create(holder, 0, 0);
			
			holderLayer.setPositionInt((int) (heroItemTemplate.width * 1.05f), (int) (heroItemTemplate.height * 1.05f));
			
			holderLayer.hitTestable = true;
			
			listItemCache.put(atMode+"#"+String.valueOf(pp.height), holderLayer);
				
			SpriteLayer holderItem = new SpriteLayer().resetAndShow();
			holderItem.playUi(holderLayer,"herobuzhenxin_1.json", "hero_item", null);			
			
			holderItem.setPositionInt((int) heroItemTemplate.width, (int) heroItemTemplate.height);
			holderItem.hitTestable = true;
			holderItem.setPivotMode(1);
			holderItem.setPercentX(50.0f);
			holderItem.setPercentY(50.0f);
			itemCheckCache.put(atMode+"#"+String.valueOf(pp.height), holderItem);
			
			// The guide picks the first four-star-or-better hero offered for selection while
			// waiting at step 3.
			if((atMode.compareTo("select_init") ==0) && specialStep == 3 && this.step4Panel == null && star >= 4)
			{
				specialStep = 4;
				step4Panel = holderItem;
			}
			
			if((atMode.compareTo("list_init") ==0) && this.step7Panel == null && pp.payload.getInt("is_character") == 0 && star >= 4)
			{
				specialStep = 7;
				step7Panel = holderItem;
			}
			// Sort bonus: 100000 for heroes in slots 1 to 9, 50000 for friend positions above 9, 0
			// otherwise.
			int i_iii=0;
			if (pp.payload.getInt("hero_position") > 0
					&& pp.payload.getInt("hero_position") <= 9)
			{
				int lastPosition = pp.payload.getInt("hero_position") -1;
				
				TileSwapItem cell = cells[lastPosition];
				
				// Only the first list build places saved heroes on the grid. Each stored position
				// p goes to cell p-1 and is written into battleArray[p-1], e.g. position 3 fills
				// cell 2. heroAnimPaths has paths for exactly these positions, filled in onInit2.
				if((atMode.compareTo("list_init") == 0) && cell.isIdle())
				{
					heroAnimFile = new ItemList();
					
					heroAnimFile.insert(heroAnimPaths.get(pp.height));
					AnimationSprite carFixedrAnim = new AnimationSprite().prepare();
					carFixedrAnim.initFromObject(null, 0, 0, heroAnimFile, "", "");
					carFixedrAnim.tagName = "battle_human#"+String.valueOf(pp.height)+"#"+String.valueOf(lastPosition);
					carFixedrAnim.play("stand", true);
					carFixedrAnim.setTouchEnabled(true);
					carFixedrAnim.setDragEnabled(true);
					carFixedrAnim.setRootObject(this);
					cell.setContent(carFixedrAnim);
					carFixedrAnim.setPositionInt(xxx, yyy);
					carFixedrAnim.setPivotMode(7);
					carFixedrAnim.setPercentX(50.0f);
					carFixedrAnim.setPercentY(80.0f);
					battleArray[lastPosition] = pp.height;
					this.teamMap.put(pp.height, carFixedrAnim);
				}
				i_iii=100000;
			}
			else if (pp.payload.getInt("hero_position") > 9)
			{
				i_iii=50000;
			}
			// Sort key = bonus + aptitude*1000 + level. Example: a placed hero with aptitude 15 at
			// level 30 gets 115030, the same hero unplaced 15030. The main character's 100000000
			// puts it first. The holder is re-sorted after each item.
			holderItem.tag= (i_iii + ht.aptitude*1000 + pp.payload.getInt("hero_level"));
			
			if(pp.payload.getInt("is_character") == 1) // 主角排在最前
			{
				holderItem.tag = 100000000;
			}
			
			holder.sortChildren(0);
			
			SpriteLayer holderItemBottom=
			(SpriteLayer)(Util.castTo( SpriteLayer.class, holderItem.findByName("hero_content", -2, 0, 0)));
			SpriteLayer holderItemBg=
			(SpriteLayer)(Util.castTo( SpriteLayer.class, holderItem.findByName("hero_item_bg", -2, 0, 0)));
			SpriteLayer holderItemStar=
			(SpriteLayer)(Util.castTo( SpriteLayer.class, holderItem.findByName("hero_item_star", -2, 0, 0)));
			SpriteImage isBattleImg=
			((SpriteImage)(Util.castTo( SpriteImage.class, holderItem.findByName("isbattle_img", -2, 0, 0))));
			ImageButton heroCheck=(ImageButton)(Util.castTo( ImageButton.class, holderItem.findByName("hitem_check", -2, 0, 0)));
			TextLabel apti=(TextLabel)(Util.castTo( TextLabel.class, holderItem.findByName("hitem_apti", -2, 0, 0)));
			TextLabel name=(TextLabel)(Util.castTo( TextLabel.class, holderItem.findByName("hitem_name", -2, 0, 0)));
			TextLabel lv=
			(TextLabel)(Util.castTo( TextLabel.class, holderItem.findByName("hitem_lv", -2, 0, 0)));
			SpriteImage isBattleImgFriend=
			(SpriteImage)(Util.castTo( SpriteImage.class, holderItem.findByName("isbattle_img_friend", -2, 0, 0)));
			
			// Both badges start hidden; only list mode shows the in-battle or friend badge.
			isBattleImg.unload();
			isBattleImgFriend.unload();
			
			// Only the sale list shows the checkbox, tagged "hitem_check#<only id>" so
			// notifyTouchBegin can price it.
			if (atMode.compareTo("sale_init") == 0) {
				heroCheck.stopAllTweens();
				heroCheck.setToggled(false);
				heroCheck.tagName = "hitem_check#"+String.valueOf(pp.height);
				heroCheck.setRootObject(this);
			}
			else {
				heroCheck.unload();
			}

			String hnn= "";
			if(pp.payload.getInt("is_character") != 0)
			{	
				hnn = GlobalServices.configLoader.activeState.getString("Name");
			}
			else
			{	
				hnn = GlobalServices.configLoader.localize(ht.name);
			}
			apti.setText("资质:"+String.valueOf(ht.aptitude));
			name.setText(hnn);
			lv.setText("Lv."+String.valueOf(pp.payload.getInt("hero_level")));
			ConfigLoader.applyTierBonus(name, ht.quality);
			
			if (atMode.compareTo("list_init") == 0) {
				if (pp.payload.getInt("hero_position") > 0
						&& pp.payload.getInt("hero_position") < 10) {
					isBattleImg.stopAllTweens();

				} else {
					isBattleImg.unload();
				}
				if (pp.payload.getInt("hero_position") > 9) {
					isBattleImgFriend.stopAllTweens();

				} else {
					isBattleImgFriend.unload();
				}

			}
			// Heroes of two stars or fewer share the quality-0 background; others use their star
			// count, e.g. four stars gives "heroitem_qbg4.png".
			int heroRare = 0;
			if(star > 2) 
			{
				heroRare = star;
			}
			addStars(pp.height, atMode, star, holderItemStar);
			
			SpriteImage holderItemBottomImg = new SpriteImage().updateTweens();
			holderItemBottomImg.CreateFromSheetName(holderItemBg, 0, 0,
					"herobuzhenxin0.plist", "heroitem_qbg"+String.valueOf(heroRare)+".png");
			holderItemBottomImg.pivotMode=2;
			holderItemBottomImg.setTouchEnabled(false);
			starCache.put(atMode+"#"+String.valueOf(pp.height), holderItemBottomImg);
			
			SpriteImage holderItemImg = new SpriteImage().updateTweens();
			holderItemImg.CreateFromTextEle(holderItemBottom, "hero_img/heroimg_"+String.valueOf(GlobalServices.configLoader.characterMap.get(pp.payload.getInt("heroid")).model)+".png", 242, 182);
			holderItemImg.setPercentX(50.0f);
			holderItemImg.setPercentY(32.0f);
			
			this.portraitCache.put(atMode+"#"+String.valueOf(pp.height), holderItemImg);
			// Tags decide what a touch does: list items open the hero form, and selection items
			// place the hero in selectedTeamCell.
			if (atMode.compareTo("list_init") == 0) {
				holderItem.tagName = "list_human#"+String.valueOf(pp.height);
				holderItem.setTouchEnabled(true);
				holderItem.setRootObject(this);
			}
			
			if (atMode.compareTo("select_init") == 0) {
				holderItem.tagName = "select_init_item#"+String.valueOf(pp.height);
				holderItem.setTouchEnabled(true);
				holderItem.setRootObject(this);
			}
		}
		// From here on the grid cells, saved placements and candidate set are not rebuilt. The
		// placeholders are updated after every load.
		this.needRebuild = false;
		this.updateEmptySlots();
		if(!this.isLoadedAndVisible())
		{
			this.stopAllTweens();
		}
		return 0;
	}

	@Override
	public final boolean canClose(boolean decrypt) {
		// True sends a Bag/BuySlot request behind the loading overlay; the form always agrees to
		// close.
		if(decrypt){
			BagBuySlotAction bagSendAction = new BagBuySlotAction();
			GlobalServices.gameApi.schedulePacket(bagSendAction);
			SceneSwitcherAccess.getInstance().setLoading(true, true);
			GlobalServices.gameApi.lastError = "";
			bagSendAction.sendRequest(GlobalServices.configLoader.apiUrl, "Bag/BuySlot", "seq=" + String.valueOf(bagSendAction.seq) +"&cId="+ 
					String.valueOf(GlobalServices.gameApi.channelId) + "&tk="+ GlobalServices.gameApi.token, 1);
		}
		return true;
	}
	
	@Override
	public final int onResult(int result) {
		// Guide 4 is moved to step 6 both on the server and in the local state node.
		IntValueTreeNode ht=GlobalServices.configLoader.guide.findNode(4);
		if(ht != null && ht.value<6) 
		{
			GlobalServices.gameApi.setGuide(4,6);	
			ht.value=6;
		}
		if(GlobalServices.sceneManager.topLayer.isShowing())
		{
		}
		return 0;
	}

	public final int onHeroMaxUpdated(boolean hmr) 
	{
		// A successful purchase raises HeroMax by contentWidth and refreshes the count label.
		if (hmr) 
		{
			GlobalServices.configLoader.activeState.setInt("HeroMax",GlobalServices.configLoader.activeState.getValue("HeroMax")+GlobalServices.configLoader.config.contentWidth);
			this.heroCountLabel.setText("携带数:"+String.valueOf(GlobalServices.configLoader.dataFile.size())+"/"+String.valueOf(GlobalServices.configLoader.activeState.getValue("HeroMax")));
		}
		return 0;
	}

	@Override
	public final int onClosed() {
		// The save runs first because it reads the grid cells, which are released at the end of
		// this method.
		saveBattleArray(false);
		if(uiAnimFile!=null) {
			uiAnimFile.release();
		}
		IconIterator uisIt = equipIcons.iterator();
		while(uisIt.hasNext()) {
			uisIt.next().release();
		}
		equipIcons.clear();
		// The lists and caches are nulled after release; clearMode checks the caches for null.
		equipIcons = null;
		
		SpriteImageIterator bgsIt = equipBgs.iterator();
		while(bgsIt.hasNext()) {
			bgsIt.next().release();
		}
		equipBgs.clear();
		equipBgs = null;
		
		ObjIterator fvIt = panelList.iterator();
		while(fvIt.hasNext()) {
			fvIt.next().release();
		}
		panelList.clear();
		panelList = null;
		
		
		for(int i=0;i<Util.arrayLength(this.battleAnims);i++)
		{
			if(this.battleAnims[i] != null)
			{
				this.battleAnims[i].release();
				this.battleAnims[i] = null;
			}
		}
		
		if(cellCache != null) {
			ParticleNodeIterator cellNodeIterator = cellCache.entryIterator().cursor();
			while(cellNodeIterator.hasNext()) {
				cellNodeIterator.next().release();
			}
			this.cellCache.root = (null);
			this.cellCache = null;
		}
		
		for(int i=0;i<Util.arrayLength(emptySlotIcons);i++)
		{
			if(emptySlotIcons[i] != null)
			{
				emptySlotIcons[i].release();
				emptySlotIcons[i] = null;
			}
		}
		
		for(int i=0;i<Util.arrayLength(emptySlotPanels);i++)
		{
			if(emptySlotPanels[i] != null)
			{
				emptySlotPanels[i].release();
				emptySlotPanels[i] = null;
			}
		}
		
		
		if (portraitCache != null) {
			ParticleNodeIterator particleNodeIterator = this.portraitCache.entryIterator().cursor();
			while(particleNodeIterator.hasNext()) {
				particleNodeIterator.next().release();
			}
			this.portraitCache.root = (null);
			this.portraitCache = null;
		}

		if (starCache != null) {
			ParticleNodeIterator starNodeIterator = this.starCache.entryIterator().cursor();
			while(starNodeIterator.hasNext()) {
				starNodeIterator.next().release();
			}
			this.starCache.root = (null);
			this.starCache = null;
		}

		if (itemCheckCache != null) {
			EffectNodeIterator itemCheckNodeIterator = this.itemCheckCache.values().iterator();
			while(itemCheckNodeIterator.hasNext()) 
			{
				itemCheckNodeIterator.next().release();
			}
			this.itemCheckCache.root = (null);
			this.itemCheckCache = null;
		}

		if (listItemCache != null) {
			EffectNodeIterator listItemNodeIterator = this.listItemCache.values().iterator();
			while(listItemNodeIterator.hasNext()) 
			{
				listItemNodeIterator.next().release();
			}
			this.listItemCache.root = (null);
			this.listItemCache = null;
		}
		
		if(teamMap != null) {
			MeshNodeIterator teamMapNodeIterator = teamMap.values().iterator();
			while(teamMapNodeIterator.hasNext()) 
			{
				teamMapNodeIterator.next().release();
			}
			this.teamMap.root = (null);
		}

		for(int i=0;i<Util.arrayLength(cells);i++)
		{
			if(cells[i] != null)
			{
				cells[i].release();
				cells[i] = null;
			}
		}
		
		return 0;
	}

	@Override
	public final int onPrepare(DisplayObject src) {
		// Dragging a hero highlights the open-slot background of the cell in its tag; onBack
		// clears it.
		switch ((Util.split(src.tagName, "#"))[0].compareTo("battle_human")) {
		case 0: {
			canSetBgs[Util.parseIntSafe( (Util.split(src.tagName, "#"))[2].trim())].setToggled(true);
			break;
		}
		}
		return 0;
	}
	
	// 出售结果
	public final int onSellConfirm(boolean aSuccess)
	{
		// On success each sold hero's sale and list items are released before it leaves dataFile,
		// because removeHeroItem reads its template for the star count. The counts, total and
		// placeholders are then refreshed. The loading overlay is hidden whatever the outcome.
		if(aSuccess)
		{
			IntIterator it = this.saleSelection.iterator();
			while(it.hasNext())
			{
				int passId = it.next();
				this.removeHeroItem("sale_init", passId);
				this.removeHeroItem("list_init", passId);
				PlayerProperty pp = GlobalServices.configLoader.dataFile.get(passId);
				if(pp != null)
				{
					pp.getType();
					GlobalServices.configLoader.dataFile.remove(passId);
				}
			}
			this.heroCountLabel.setText("携带数:"+String.valueOf(GlobalServices.configLoader.dataFile.size())+"/"+String.valueOf(GlobalServices.configLoader.activeState.getValue("HeroMax")));
			this.saleHeroCountLabel.setText(this.heroCountLabel.text);
			if(this.saleSelection != null)
			{
				this.saleSelection.clear();
			}
			this.saleTotal = 0;
			this.saleSilverLabel.setText(String.valueOf(this.saleTotal));
			this.saleBtnLabel.setText("一键出售");
			this.updateEmptySlots();
		}
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}
	
	@Override
	public final int onInit2() {
		boolean firstItem = true;
		// bindViews, loadHeroList and the handlers all write into these maps and caches.
		this.stateGrid = new AscendingIntIntTreeMap();
		this.heroAnimPaths = new AscendingIntStringTreeMap();
		this.teamMap = new AscendingIntObjectTreeMap2();
		this.teamSlots= new AscendingIntIntTreeMap();
		this.itemCheckCache = new LexicalComparatorC();
		this.portraitCache= new LexicalComparatorE();
		this.starCache= new LexicalComparatorE();
		this.cellCache= new LexicalComparatorE();
		this.saleSelection = new HitStarList();
		this.listItemCache= new LexicalComparatorC();

		// A callback carrying node 0 makes bindViews open on the formation tab.
		if(callback!=null&&callback.FindNode(0)!=null)
		{
			this.formMode = 1;
		}

		// Collects the animation path of every hero in slots 1 to 9, both into heroAnimPaths for
		// loadHeroList and into a comma list. That list is appended to the layout and effect files
		// for NodeFactory.newNode.
		String npcs = "";
		LinkCursor it1 = GlobalServices.configLoader.dataFile.cursor();
		while (it1.hasNext())
		{
			PlayerPropertyNode pp = it1.next();
			if(pp.payload.getInt("hero_position") > 0 && pp.payload.getInt("hero_position") < 10)
			{
				String path = "hero_ani/"+GlobalServices.configLoader.getModelById(GlobalServices.configLoader.characterMap.get(pp.payload.getInt("heroid")).model)+".json";
				heroAnimPaths.put(pp.height,path);
				if(firstItem)
				{
					firstItem = false;
					npcs=path;
				}
				else
				{
					npcs+=","+path;
				}
			}
		}

		NodeFactory.newNode(this, "hero_setposition_form", "herobuzhenxin_1.json,scene_ani/ui_buzhen_001.json,"+npcs);
		return 0;
	}

	@Override
	public final int onPaint(DisplayObject aInstance) {
		// Each paint hides every team panel and shows the cell effects.
		showTeamPanel(-1);
		toggleBattleEffects(true);
		return 0;
	}

	@Override
	public final int onPreUpdate2() {
		// Guide steps advance in turn. onTick moves 1→2, 4→5 and 7→8 once the target has a
		// positive screen x. This method moves 2→3, 5→6 and 8→9 and masks the target: cell 1, then
		// the step 4 item, then the step 7 item. Steps 4 and 7 are set in loadHeroList, and step 1
		// by the formation tab.
		if(specialStep == 2)
		{
			specialStep = 3;
			GuideScene guide = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode stat=GlobalServices.configLoader.guide.findNode(3);
			if(stat==null||stat.value>=4)
			{
				stat=GlobalServices.configLoader.guide.findNode(4);
				if(stat!=null&&stat.value<4)
				{
					ShopOrderInfo o_i=GlobalServices.configLoader.playerGuides.get("4-4");
					if(o_i!=null&&o_i.productCode.compareTo("")!=0)
					{
						HeroFormationForm hfs = (HeroFormationForm)Util.castTo(HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));
						TileSwapItem cellitem = hfs.cells[1];
						guide.showMask(cellitem.screenX/GameState.currentScene.scaleX+cellitem.width/2.0f, 
								cellitem.screenY/GameState.currentScene.scaleY+cellitem.height/2.0f,
								cellitem.width,cellitem.height);
						guide.showStep(o_i);
					}
				}
			}	
		}
		else if(specialStep == 5)
		{
			specialStep = 6;
			GuideScene guide = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode stat=GlobalServices.configLoader.guide.findNode(3);
			if(stat==null||stat.value>=4)
			{
				stat=GlobalServices.configLoader.guide.findNode(4);
				if(stat!=null&&stat.value<5)
				{							
					ShopOrderInfo o_i=GlobalServices.configLoader.playerGuides.get("4-5");
					if(o_i!=null&&o_i.productCode.compareTo("")!=0)
					{
						DialogView form = SceneSwitcher.findActive("hero_setposition_form");
						SpriteLayer draggedlabe = ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).step4Panel;
						SpriteLayer draggedlabe0 = ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).selectedHeroId;
						// The mask is placed from the selection holder's screen position plus half
						// the step 4 item's size, scaled back from screen units.
						guide.showMask(draggedlabe0.screenX/GameState.currentScene.scaleX+draggedlabe.width/2.0f, 
								draggedlabe0.screenY/GameState.currentScene.scaleY+draggedlabe.height/2.0f,
								draggedlabe.width,draggedlabe.height);
						guide.showStep(o_i);
					}
				}
			}	
		}
		else if(specialStep == 8)
		{
			specialStep = 9;
			GuideScene guide = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode stat=GlobalServices.configLoader.guide.findNode(5);
			if(stat==null||stat.value>=5)
			{
				stat=GlobalServices.configLoader.guide.findNode(5);
				if(stat!=null&&stat.value<8)
				{
					ShopOrderInfo o_i=GlobalServices.configLoader.playerGuides.get("5-8");
					if(o_i!=null&&o_i.productCode.compareTo("")!=0)
					{
						DialogView form = SceneSwitcher.findActive("hero_setposition_form");
						SpriteLayer draggedlabe = ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).step7Panel;
						SpriteLayer draggedlabe0 = ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).listHolder;
						// The mask is placed from the list holder's screen position, shifted by
						// 1.5 widths of the step 7 item's parent.
						guide.showMask(draggedlabe0.screenX/GameState.currentScene.scaleX+draggedlabe.parent.width*1.5f, 
								draggedlabe0.screenY/GameState.currentScene.scaleY+draggedlabe.parent.height/2.0f,
								draggedlabe.parent.width,draggedlabe.parent.height);
						guide.showStep(o_i);
					}
				}
			}	
		}
		return 0;
	}
	
	@Override
	public final int onTick()
	{
		// Each check waits until its target has been laid out on screen (positive screen x) before
		// handing off to onPreUpdate2.
		if(specialStep == 1 && cells[1] != null && cells[1].screenX > 0.0f)
		{
			specialStep = 2;
		}
		else if(specialStep == 4 && step4Panel != null && selectedHeroId.screenX > 0.0f)
		{
			specialStep = 5;
		}
		else if(specialStep == 7 && step7Panel != null && this.step7Panel.screenX > 0.0f)
		{
			specialStep = 8;
		}
		return 0;
	}

	@Override
	public final int detachChild(DisplayObject src) {
		// Removing a child from this form unloads the effect animations of every open cell.
		toggleBattleEffects(false);
		return 0;
	}

	@Override
	public final int onReveal() {
		// When guide 3 is finished and guide 4 is below step 3, the guide step pointing at the
		// formation tab is shown.
		GuideScene guide = GlobalServices.sceneManager.topLayer;
		IntValueTreeNode stat=GlobalServices.configLoader.guide.findNode(3);
		if(stat==null||stat.value>=4)
		{
			stat=GlobalServices.configLoader.guide.findNode(4);
			if(stat!=null&&stat.value<3)
			{
				ShopOrderInfo o_i=GlobalServices.configLoader.playerGuides.get("4-3");
				if(o_i!=null&&o_i.productCode.compareTo("")!=0)
				{
					HeroFormationForm hfs = (HeroFormationForm)Util.castTo(HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));
					SpriteImage sp=hfs.setPosCheck.normalImage;
					guide.showMask(sp.screenX/GameState.currentScene.scaleX, 
							sp.screenY/GameState.currentScene.scaleY,
							sp.width,sp.height);
					guide.showStep(o_i);
				}
			}
		}
		return 0;
	}

	@Override
	public final int notifyTouchBegin(DisplayObject src) {
		// The two tabs act as radio buttons: the touched one is forced on and the other turned
		// off. Leaving the formation for the list saves it behind the loading overlay and clears
		// the grid selection.
		if(src.tagName.compareTo("herolist_check") == 0)
		{
			ImageButton ib = (ImageButton)(Util.castTo( ImageButton.class, src));
			if(ib.toggled)
			{
				this.setPosCheck.setToggled(false);
				this.herolistPanel.stopAllTweens();
				this.setPosPanel.unload();
				saveBattleArray(true);
				this.selectedCell = -1;
				this.selectedTeamCell = 0;
				this.showTeamPanel(-1);
			}
			ib.setToggled(true);
		}
		
		if(src.tagName.compareTo("hsetpos_check") == 0)
		{
			ImageButton ib = (ImageButton)(Util.castTo( ImageButton.class, src));
			if(ib.toggled)
			{
				this.herolistCheck.setToggled(false);
				this.herolistPanel.unload();
				this.setPosPanel.stopAllTweens();
			}
			ib.setToggled(true);
			// Entering the formation tab starts the guide at step 1, which onTick advances once
			// cell 1 is on screen.
			this.specialStep = 1;
		}
		
		switch ((Util.split(src.tagName, "#"))[0].compareTo("hitem_check")) {
		case 0: {
			// Ticking adds hero_price plus salePrice to the total and adds the id. Unticking
			// subtracts the same amount, holds the total at zero or above and removes the id.
			// Example: 150 then unticking 200 gives 0.
			int only_id = Util.parseIntSafe( (Util.split(src.tagName, "#"))[1].trim());
			PlayerProperty pp = GlobalServices.configLoader.dataFile.get(only_id);
			HeroTemplate ht = GlobalServices.configLoader.characterMap.get(pp.getValue("heroid"));
			
			if(((ImageButton)(Util.castTo( ImageButton.class, src))).toggled)
			{
				this.saleTotal += (pp.getValue("hero_price") + ht.salePrice);
				this.saleBtnLabel.setText("出  售");
				this.saleSelection.add(only_id);
				
			}
			else
			{
				this.saleTotal -= (pp.getValue("hero_price") + ht.salePrice);
				if(this.saleTotal < 0)
				{
					this.saleTotal = 0;
				}
				if(this.saleTotal == 0)
				{
					this.saleBtnLabel.setText("一键出售");
				}
				this.saleSelection.removeAll(only_id);
			}
			this.saleSilverLabel.setText(String.valueOf(this.saleTotal));
			
			break;
		}
		}
		
		switch ((Util.split(src.tagName, "#"))[0].compareTo("choise_star")) {
		case 0: {
			// Remembers the chosen level, which is applied only when the choose button is pressed.
			// If the touched filter is on, the other filters are turned off, and the touched
			// filter is always left on.
			this.chosenStar = Util.parseIntSafe( (Util.split(src.tagName, "#"))[1].trim());
			if(((ImageButton)(Util.castTo( ImageButton.class, src))).toggled)
			{
				this.uncheckOtherStars(this.chosenStar);
			}
			((ImageButton)(Util.castTo( ImageButton.class, src))).setToggled(true);
			break;
		}
		}
		
		return 0;
	}

}
