/*
 * Shows a hero detail dialog. onMessage loads the main layout and waits until both the equipment
 * and the treasure data tabs are ready. initViews then fills in the name, level, experience bar,
 * stars, race image, equipment icons and sorted hero list for the hero whose id came as the first
 * form parameter. Touches are routed by each widget's tagName through onAfterShow and
 * notifyTouchBegin into hero paging, equipment changes, one-key equipping, a detail side panel and
 * a talent unlock panel. Server replies arrive in onTabLoaded, onEquipSwapped, onEquipChanged and
 * onBatchEquipResult, which update local item positions in GlobalServices.configLoader and redraw
 * slot icons. Per-frame hooks poll the hero art until it loads and step a small guide state
 * machine.
 */
package com.jalmeno.zqzr.ui;

class HeroForm extends DialogView {
   /**
    * Equipped item icons keyed by item unique id. setEquipIconSlot replaces any entry for the same
    * uid. switchHero and onClosed release every value and drop the map's root.
    */
   AscendingRemovableIntTreeMap itemSlots = null;
   /**
    * Indices of data tabs known to be ready. onMessage adds 0 and 2 when their IntFlags entries
    * are already set, and onTabLoaded adds the tabs that arrive later. initViews runs once this
    * holds more than one entry.
    */
   HitStarList openTabs = null;
   DisplayObject mainPanel = null;
   DisplayObject descPanel = null;
   DisplayObject introPanel = null;
   SpriteLayer imgShowGroup = null;
   Button2 lockIconBtn = null;
   Button2 strengthenBtn = null;
   Button2 oneKeyEquipBtn = null;
   ImageButton lockCheck = null;
   ImageButton illustrateBtn = null;
   ImageButton detailPropertyBtn = null;
   Button2 leftBtn = null;
   Button2 rightBtn = null;
   SpriteLayer expGroup = null;
   BitmapText starAtlas = null;
   BitmapText powerLabel = null;
   TextLabel heroNameLabel = null;
   TextLabel progressBarGroup = null;
   TextLabel heroLvLabel = null;
   SpriteImage moImg = null;
   SpriteImage xianImg = null;
   SpriteImage renImg = null;
   SpriteImage yaoImg = null;
   SpriteImage imgShowBg1 = null;
   SpriteImage imgShowBg2 = null;
   /**
    * Race images indexed by race minus one: 0 ren, 1 yao, 2 xian, 3 mo, filled in by initViews.
    * The fifth entry is never assigned in this class.
    */
   SpriteImage[] heroImgs = new SpriteImage[5];
   DisplayObject weaponGroup = null;
   DisplayObject bootGroup = null;
   DisplayObject magicWeaponGroup = null;
   DisplayObject helmetGroup = null;
   DisplayObject corseletGroup = null;
   DisplayObject mountGroup = null;
   DisplayObject strengthenLabel = null;
   DisplayObject lockCheckLabel = null;
   DisplayObject oneKeyEquipLabel = null;
   DisplayObject illustrateLabel = null;
   DisplayObject detailPropertyLabel = null;
   DisplayObject buttonLabelGroup = null;
   DisplayObject heroSpriteGroup = null;
   SpriteLayer detailForm = null;
   SpriteLayer desdetailItem = null;
   SpriteLayer heroProListView = null;
   /**
    * Full width of the experience bar, read from the layout in initViews. refreshExpBar scales it
    * by the experience ratio.
    */
   int expBarWidth = 0;
   /**
    * Key into configLoader.dataFile for the hero shown. Only initViews and switchHero change it.
    */
   int heroOnlyId = 0;
   HeroTemplate heroCfg = null;
   AnimationSprite heroAniNode = null;
   ItemList heroAniRes = null;
   /**
    * Slot type 1 to 6 of the equipment change in progress. onEquipChanged passes it to
    * equipToHero, and setEquipIconSlot falls back to it for type -1.
    */
   int equipPos = 0;
   /**
    * Star count, computed as quality divided by 10 with integer division, so quality 47 gives 4.
    * Above 3 the hero art image and the illustrate button are used.
    */
   int starCount = 0;
   BitmapText starNum = null;
   SpriteImage atlasImg = null;
   SortIdComparator heroList = null;
   int guideState = 0;
   /**
    * Copied from atlasImg.loaded by onPreUpdate2. False means the art image still has to be scaled
    * and revealed.
    */
   boolean atlasLoaded = false;
   HeroStrengthenForm strengthenForm = null;
   /**
    * Unique id of the item being replaced, or -1 when an empty slot is being filled. equipToHero
    * moves the replaced item to the new item's old position only when this is set.
    */
   int swapSrcEquip = -1;
   /**
    * Set while an equipment panel opened from this form may be showing. switchHero then removes
    * page "1", and onResult clears the flag on event 1003.
    */
   boolean equipChanged = false;
   /**
    * Comma-separated item ids for the six slots of the last one-key equip request, where "0"
    * leaves a slot unchanged. onBatchEquipResult reads it back to update local positions.
    */
   String equipPlanIds = "";
   /**
    * Text style shared by every label built for the detail and talent panels. It is created lazily
    * at size 20 by showDetail or showTalentUnlock.
    */
   ActionTarget textStyle = null;
   /**
    * Bond labels built by fillAttrList. showDetail releases and clears them before each rebuild.
    */
   IconGroupList detailItemList = new IconGroupList();
   SpriteLayer illustrateGroup = null;
   /**
    * Section layers created for the detail panel. onClosed releases them together.
    */
   ObjList detailNodes = new ObjList();
   TextLabel illustrateText = null;
   SpriteLayer propGroup = null;
   TextLabel hpLabel = null;
   TextLabel atkLabel = null;
   TextLabel defLabel = null;
   TextLabel magDefLabel = null;
   IconGroupList skillItems = new IconGroupList();
   SpriteLayer skillGroup = null;
   SpriteLayer attrGroup = null;
   IconGroupList talentItems = new IconGroupList();
   TextLabel talentPreviewLabel = null;
   SpriteLayer talentGroup = null;
   /**
    * 2 while the talent unlock panel is open, and 1 after it was closed through talent_close.
    */
   int talentPanelState = 0;
   SpriteLayer talentPanel = null;
   /**
    * Cost cells shown in the talent unlock panel, rebuilt on each call of fillTalentItems.
    */
   ItemSlotList talentItemCache = new ItemSlotList();
   AnimationSprite talentAniNode = null;
   SpriteLayer rightPanel = null;
   SpriteLayer panel24 = null;
   TextLabel txtIsFull = null;
   Button2 unlockBtn = null;
   TextLabel txtUnlock = null;
   TextLabel talentName = null;
   TextLabel talentEffDes = null;
   TextLabel needLvLabel = null;
   /**
    * Reused by fillTalentItems to hold the split cost entries of the current talent.
    */
   String[] equipNames = Util.stringArray;
   SpriteLayer itemList = null;
   String lastHeroName = "";
   String lastStatText = "";
   String lastTalentText = "";
   Button2 closeBtn = null;
   TextLabel talentHeroName = null;
   TextLabel talentHeroLv = null;
   TextLabel talentEffDesLabel = null;
   SpriteLayer heroAniGroup = null;
   TextLabel label56 = null;

   /**
    * Replaces the art image with "hero_atlas/atlas_<model>.jpg", centred in imgShowGroup. It
    * resets atlasLoaded so that onPreUpdate2 scales and reveals the new image once it has loaded.
    */
   private int loadHeroAtlas() {
      if (this.atlasImg != null) {
         this.atlasImg.release();
         this.atlasImg = null;
      }

      this.atlasImg = new SpriteImage().updateTweens();
      this.atlasImg.createFromImage(this.imgShowGroup, 0, 0, "hero_atlas/atlas_" + String.valueOf(this.heroCfg.model) + ".jpg");
      this.atlasImg.setPercentX(50.0F);
      this.atlasImg.setPercentY(50.0F);
      this.atlasLoaded = false;
      return 0;
   }

   /**
    * Builds a fresh talent unlock panel from the second layout, centres it on the scene and fills
    * it for the current hero. The previous panel stays alive until the new one's widgets are
    * bound. The cost rows need the gem item counts: when gemItems is empty, those counts are
    * requested instead of the level data being filled.
    */
   private int showTalentUnlock() {
      // The main panel stays hidden until the talent_close branch of onAfterShow shows it again.
      this.mainPanel.unload();
      this.talentPanelState = 2;
      SpriteLayer oldPanel = this.talentPanel;
      this.talentPanel = new SpriteLayer().resetAndShow();
      this.talentPanel.playUi(this, "jiesuo_tianfu_1.json", "Panel_31", null);
      this.talentPanel.setX(GameState.currentScene.getWidth() * 0.5F);
      this.talentPanel.setY(GameState.currentScene.getHeight() * 0.5F);
      this.talentPanel.setPivotMode(2);
      if (this.textStyle == null) {
         this.textStyle = new ActionTarget().setSize(20, 1);
      }

      // The description label from an earlier opening is released, because a new one is created
      // below.
      if (this.talentEffDes != null) {
         this.talentEffDes.release();
      }

      this.rightPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, this.talentPanel.findByName("right_panel", -2, 0, 0));
      this.panel24 = (SpriteLayer)Util.castTo(SpriteLayer.class, this.talentPanel.findByName("Panel_24", -2, 0, 0));
      this.txtIsFull = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("txt_isFull", -2, 0, 0));
      this.txtUnlock = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("txt_unlock", -2, 0, 0));
      Util.castTo(SpriteLayer.class, findByName("Panel_20", -2, 0, 0));
      DisplayObject panel;
      // shift the panel left when the side panel is docked and no toggle is active
      if (!this.detailPropertyBtn.toggled && !this.illustrateBtn.toggled && SceneSwitcherAccess.holder.slotCount == 2) {
         panel = this.talentPanel;
         this.talentPanel.setX(panel.x - 210.0F);
      }

      // These tags route taps to the talent_close and btn_jiesuo branches of onAfterShow.
      this.closeBtn = (Button2)Util.castTo(Button2.class, this.talentPanel.findByName("close", -2, 0, 0));
      this.closeBtn.setRootObject(this);
      this.closeBtn.tagName = "talent_close";
      this.closeBtn.setTouchEnabled(true);
      this.unlockBtn = (Button2)Util.castTo(Button2.class, this.talentPanel.findByName("btn_jiesuo", -2, 0, 0));
      this.unlockBtn.setTouchEnabled(true);
      this.unlockBtn.tagName = "btn_jiesuo";
      this.unlockBtn.setRootObject(this);
      this.talentHeroName = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("talent_hero_name", -2, 0, 0));
      this.talentHeroLv = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("talent_hero_lv", -2, 0, 0));
      this.talentName = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("talent_name", -2, 0, 0));
      this.talentEffDesLabel = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("talent_eff_des", -2, 0, 0));
      // The layout's description label only serves as a position template. A wrapping label 200
      // wide is created at its top edge, that is, its y minus half its height, and coloured
      // separately.
      this.talentEffDesLabel.unload();
      this.itemList = (SpriteLayer)Util.castTo(SpriteLayer.class, this.panel24.findByName("item_list", -2, 0, 0));
      this.talentEffDes = new TextLabel().updateTweens();
      this.talentEffDes.init(this.rightPanel, (int)this.talentEffDesLabel.x, (int)(this.talentEffDesLabel.y - this.talentEffDesLabel.height / 2.0F), this.textStyle, "", 200, -1);
      this.talentEffDes.setPivotMode(2);
      this.talentEffDes.setColorRgb255(163.0F, 255.0F, 19.0F);
      this.needLvLabel = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("need_lv", -2, 0, 0));
      this.heroAniGroup = (SpriteLayer)Util.castTo(SpriteLayer.class, this.talentPanel.findByName("hero_ani", -2, 0, 0));
      this.starNum = (BitmapText)Util.castTo(BitmapText.class, this.talentPanel.findByName("star_num", -2, 0, 0));
      this.label56 = (TextLabel)Util.castTo(TextLabel.class, this.talentPanel.findByName("Label_56", -2, 0, 0));
      // Argument 2 writes the star string into star_num of the talent panel rather than into the
      // main star text.
      this.setStarText(2);
      String heroName;
      // The player character shows the account name from activeState, and other heroes show their
      // localized template name. switchHero and initViews make the same choice.
      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") != 0) {
         heroName = GlobalServices.configLoader.activeState.getString("Name");
      } else {
         heroName = GlobalServices.configLoader.localize(this.heroCfg.name);
      }

      this.talentHeroName.setText(heroName);
      this.talentHeroLv.setText("Lv." + String.valueOf(GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_level")));
      if (this.talentAniNode != null) {
         this.talentAniNode.release();
         this.talentAniNode = null;
      }

      // Released only here, after the replacement panel and its widgets exist.
      if (oldPanel != null) {
         oldPanel.release();
      }

      // A second animation node for the same resource as the main view, placed in hero_ani and
      // looping stand.
      this.talentAniNode = new AnimationSprite().prepare();
      this.talentAniNode.initFromObject(this.heroAniGroup, 0, 0, this.heroAniRes, "", "");
      this.talentAniNode.play("stand", true);
      this.talentAniNode.setPivotMode(1);
      // lock_talent_num is the count of talents already unlocked, which showTalentUnlockLevel uses
      // as the index of the next one.
      if (GlobalServices.configLoader.gemItems.size() > 0) {
         this.showTalentUnlockLevel(GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("lock_talent_num"));
      } else {
         GlobalServices.gameApi.requestAllItems();
      }

      return 0;
   }

   /**
    * Rebuilds the cost cells for one talent unlock. The first cell is always item type 4 with id
    * config.scrollY, showing recInfo.stoneNum against the count from gemItems. Each
    * comma-separated entry of unlockedTalents then adds one cell from its line record. An empty
    * string adds no extra cells.
    */
   private int fillTalentItems(String unlockedTalents, RectInfo recInfo) {
      // Cells from the previous call are released before the list is cleared.
      IconIterator it = this.talentItemCache.iterator();

      while(it.hasNext()) {
         it.next().release();
      }

      this.talentItemCache.clear();
      this.equipNames = Util.split(unlockedTalents, ",");
      CountItemCell iconNode = new CountItemCell().build();
      int num = GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.config.scrollY);
      iconNode.bind(this.itemList, 4, GlobalServices.configLoader.config.scrollY, recInfo.stoneNum, num);
      this.talentItemCache.add(iconNode);
      if (unlockedTalents.length() > 0) {
         // Each split entry adds one cell. Two entries give three cells in total, counting the
         // stone cell.
         for(int i = 0; i <= Util.arrayLength(this.equipNames) - 1; ++i) {
            // The record's top, left, right and height go to bind in the argument positions that
            // the first cell fills with type, id, needed count and owned count.
            LineMetrics lineRec = GlobalServices.configLoader.parseReward(this.equipNames[i], false);
            iconNode = new CountItemCell().build();
            iconNode.bind(this.itemList, lineRec.top, lineRec.left, lineRec.right, lineRec.height);
            this.talentItemCache.add(iconNode);
         }
      }

      return 0;
   }

   /**
    * Keeps the race image at index idx minus one and unloads the other three, so race 3 keeps
    * xianImg. A race of 0 or above 4 unloads all four. stopAllTweens serves as the opposite of
    * unload here, as in the other show and hide pairs of this class.
    */
   private int setActiveTab(int idx) {
      for(int i = 0; i < 4; ++i) {
         if (i == idx - 1) {
            this.heroImgs[i].stopAllTweens();
         } else {
            this.heroImgs[i].unload();
         }
      }

      return 0;
   }

   /**
    * Creates an 88 by 88 icon for item uid inside the group of slot type, replacing any icon
    * already held for that uid. Type -1 takes equipPos. Types 1 to 4 map to weapon, helmet,
    * corselet and boot and pass 1 as the second setup argument; 5 (magic weapon) and 6 (mount)
    * pass 3. Any other type leaves the parent null.
    */
   private int setEquipIconSlot(int uid, int type) {
      if (type == -1) {
         type = this.equipPos;
      }

      DisplayObject parent = null;
      ItemSlot iconNode = new ItemSlot().create();
      int count;
      if (type > 4) {
         count = 3;
      } else {
         count = 1;
      }

      if (type == 1) {
         parent = this.weaponGroup;
      } else if (type == 2) {
         parent = this.helmetGroup;
      } else if (type == 3) {
         parent = this.corseletGroup;
      } else if (type == 4) {
         parent = this.bootGroup;
      } else if (type == 5) {
         parent = this.magicWeaponGroup;
      } else if (type == 6) {
         parent = this.mountGroup;
      }

      if (this.itemSlots.getNode(uid) != null) {
         this.itemSlots.get(uid).release();
         this.itemSlots.remove(uid);
      }

      iconNode.setup(parent, count, uid, 88, 88, 1, false, 20, true, false, 0, true, true);
      // onAfterShow splits this tag on '#' to get the uid and slot back.
      iconNode.tagName = "eitem#" + String.valueOf(uid) + "#" + String.valueOf(type);
      iconNode.setPivotMode(1);
      iconNode.setPercentX(50.0F);
      iconNode.setPercentY(50.0F);
      iconNode.setTouchEnabled(true);
      iconNode.setRootObject(this);
      // Stored under uid so that later calls and refreshSlotIcon find the same node.
      this.itemSlots.put(uid, iconNode);
      return 0;
   }

   /**
    * Builds one '0' character per star, so 4 stars give "0000". The result goes to starNum when
    * atlas is 2 and to starAtlas otherwise. A star count of 0 writes an empty string.
    */
   private int setStarText(int atlas) {
      String str = "";

      for(int i = 0; i < this.starCount; ++i) {
         str = str + "0";
      }

      if (atlas == 2) {
         this.starNum.setText(str);
      } else {
         this.starAtlas.setText(str);
      }

      return 0;
   }

   /**
    * Moves the main panel and the strengthen form between two layouts. With show true, the main
    * panel is placed at 45,200, the art children are revealed if the art has loaded, and slotCount
    * becomes 1. With show false, the main panel tweens to x 216 over 200, the art children are
    * hidden, and slotCount becomes 2, which showTalentUnlock reads to shift its panel by 210.
    */
   private int switchForm(boolean show) {
      SceneSwitcherAccess.getInstance();
      this.strengthenForm = (HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, SceneSwitcher.findActive("hero_strengthen_form"));
      if (show) {
         if (this.atlasLoaded) {
            DialogView.setChildrenAlpha(this.imgShowGroup, true);
         }

         this.mainPanel.setPosition(45, 200);
         // When the strengthen form is active, it follows with a tween to its topY or offsetX2.
         // The tween's completion is routed to that form as event 1007 or 1006.
         if (this.strengthenForm != null && this.strengthenForm.strengthenForm != null) {
            this.strengthenForm.strengthenForm.transX(this.strengthenForm.topY, 200, true).setTargetOf(1007, this.strengthenForm);
         }

         SceneSwitcherAccess.holder.slotCount = 1;
      } else {
         if (this.atlasLoaded) {
            DialogView.setChildrenAlpha(this.imgShowGroup, false);
         }

         this.mainPanel.transX(216, 200, true);
         if (this.strengthenForm != null && this.strengthenForm.strengthenForm != null) {
            this.strengthenForm.strengthenForm.transX(this.strengthenForm.offsetX2, 200, true).setTargetOf(1006, this.strengthenForm);
         }

         SceneSwitcherAccess.holder.slotCount = 2;
      }

      // A 250 timer tween on the main panel reports back to this form.
      this.mainPanel.startTimerTween(250).secondTarget = this;
      return 0;
   }

   /**
    * Moves to the neighbouring hero in heroList, direction 1 backwards and 2 forwards, wrapping at
    * both ends. While the strengthen form is the current page, index 0 is skipped: stepping back
    * from 1 jumps to the last index, and stepping forward past the end lands on 1. With five
    * heroes, going back from 0 gives 4, and going forward from 4 gives 0, or 1 with the strengthen
    * form current.
    */
   private int switchHero(int direction) {
      int pos = 0;

      // Linear search for the current hero's index, giving -1 when the hero is not in the list.
      while(true) {
         if (pos >= this.heroList.size2()) {
            pos = -1;
            break;
         }

         if (this.heroList.getItem(pos).getInt("hero_only_id") == this.heroOnlyId) {
            break;
         }

         ++pos;
      }

      if (direction == 1) {
         if (pos == 0) {
            pos = this.heroList.size2() - 1;
         } else {
            --pos;
            if (Util.castTo(HeroStrengthenForm.class, SceneSwitcherAccess.getInstance().current) != null && pos == 0) {
               pos = this.heroList.size2() - 1;
            }
         }
      } else if (direction == 2) {
         if (pos == this.heroList.size2() - 1) {
            if (Util.castTo(HeroStrengthenForm.class, SceneSwitcherAccess.getInstance().current) != null) {
               pos = 1;
            } else {
               pos = 0;
            }
         } else {
            ++pos;
         }
      }

      // The previous hero's slot icons are released and the map root is cleared before
      // refreshEquipIcons builds the new hero's icons at the end.
      ItemSlotValueIterator it = this.itemSlots.values().iterator();

      while(it.hasNext()) {
         ItemSlot st = it.next();
         if (st != null) {
            st.release();
         }
      }

      if (this.itemSlots != null) {
         this.itemSlots.root = null;
      }

      this.heroOnlyId = this.heroList.getItem(pos).getInt("hero_only_id");
      this.heroCfg = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("heroid"));
      SceneSwitcherAccess.getInstance();
      this.strengthenForm = (HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, SceneSwitcher.findActive("hero_strengthen_form"));
      this.starCount = this.heroCfg.quality / 10;
      // An open strengthen form is shown again with the new hero id.
      if (this.strengthenForm != null) {
         HitStarList buf = new HitStarList();
         buf.add(this.heroOnlyId);
         SceneSwitcherAccess.getInstance().showAbove("hero_strengthen_form", buf);
      }

      this.loadHeroAnimation();
      String heroName;
      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") != 0) {
         heroName = GlobalServices.configLoader.activeState.getString("Name");
      } else {
         heroName = GlobalServices.configLoader.localize(this.heroCfg.name);
      }

      this.heroNameLabel.setText(heroName);
      this.heroLvLabel.setText(String.valueOf(GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_level")));
      this.setStarText(0);
      this.setActiveTab(this.heroCfg.race);
      this.refreshExpBar();
      // An open detail panel is rebuilt for the new hero.
      if (this.detailForm.isLoadedAndVisible()) {
         this.showDetail(true);
      }

      // Above three stars, the art is reloaded and the illustrate toggle turned on unless the
      // detail panel is open. Otherwise the illustrate button is hidden, and the main panel
      // returns to the wide layout unless the detail panel is open.
      if (this.starCount > 3) {
         if (!this.detailForm.isLoadedAndVisible()) {
            this.loadHeroAtlas();
            this.illustrateBtn.setToggled(true);
            if (!this.imgShowGroup.isLoadedAndVisible()) {
               this.imgShowGroup.stopAllTweens();
            }
         }

         this.illustrateBtn.stopAllTweens();
      } else {
         if (!this.detailForm.isLoadedAndVisible()) {
            this.switchForm(false);
         }

         this.illustrateBtn.unload();
      }

      // The strengthen button is hidden for the player character and shown for every other hero.
      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") != 0) {
         this.strengthenBtn.unload();
      } else {
         this.strengthenBtn.stopAllTweens();
      }

      // After an equip change, page "1" is removed. onResult clears equipChanged again for event
      // 1003.
      if (this.equipChanged) {
         SceneSwitcherAccess.getInstance();
         SceneSwitcher.removePage("1");
      }

      this.refreshEquipIcons();
      return 0;
   }

   /**
    * Updates local positions after item uid was put on this hero in slot type. A hero position
    * above 9 is treated as 0. With a swap source set, the replaced item takes the new item's old
    * position. The equip panel then opens with the uid and a kind code, 3 for treasure and 1 for
    * equipment; onAfterShow and refreshSlotIcon use the same codes.
    */
   private int equipToHero(int uid, int type) {
      HitStarList files = new HitStarList();
      int position = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_position");
      if (position > 9) {
         position = 0;
      }

      files.add(uid);
      if (type > 4) {
         TreasureInstance tre = GlobalServices.configLoader.effectManager.get(uid);
         if (this.swapSrcEquip != -1) {
            GlobalServices.configLoader.effectManager.get(this.swapSrcEquip).position = tre.position;
            files.add(3);
         }

         tre.position = position;
      } else {
         EquipmentInstance heq = GlobalServices.configLoader.audioPlayer.get(uid);
         if (this.swapSrcEquip != -1) {
            GlobalServices.configLoader.audioPlayer.get(this.swapSrcEquip).position = heq.position;
            files.add(1);
         }

         heq.position = position;
      }

      // Only a swap opens the equipment panel, with the uid and kind code. Afterwards uid becomes
      // the swap source and type the slot, so a following change replaces this item.
      if (this.swapSrcEquip != -1) {
         this.equipChanged = true;
         SceneSwitcherAccess.getInstance();
         EquipmentPanel dialog = (EquipmentPanel)Util.castTo(EquipmentPanel.class, SceneSwitcher.openMainPage(this, files));
         if (!dialog.isLoadedAndVisible()) {
            dialog.stopAllTweens();
         }

         this.swapSrcEquip = uid;
         this.equipPos = type;
      }

      return 0;
   }

   /**
    * Opens change_equip_form for one slot of a deployed hero, with parameters [hero position,
    * slot, 1]. Only positions 1 to 9 count as deployed; any other position shows a fixed message.
    * When FeatureGate reports no matching item, a localized No_Treasure message (slots above 4) or
    * No_Equipment message is shown instead.
    */
   private int tryEquipSlot(int slot) {
      int position = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_position");
      if (position != 0 && position <= 9) {
         String str;
         if (slot > 4) {
            str = "No_Treasure";
         } else {
            str = "No_Equipment";
         }

         if (!FeatureGate.hasMatchingItem(slot, -1)) {
            GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize(str), false, 2000);
         } else {
            this.equipPos = slot;
            // -1 marks this change as filling a slot rather than swapping, so equipToHero moves no
            // old item.
            this.swapSrcEquip = -1;
            HitStarList buf = new HitStarList();
            buf.add(position);
            buf.add(slot);
            buf.add(1);
            SceneSwitcherAccess.getInstance().createAndShow(this, "change_equip_form", -1, -1, 10, 2, false, buf, true);
         }
      } else {
         GlobalServices.sceneManager.showMessage("英雄未上阵,不能穿戴装备!", false, 2000);
      }

      return 0;
   }

   /**
    * True when the template of the hero record heroSlot lists at least one talent.
    * notifyTouchBegin checks this before opening the unlock panel.
    */
   private static boolean hasTalents(int heroSlot) {
      return GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(heroSlot).getInt("heroid")).talents.size3() > 0;
   }

   /**
    * Releases the previous animation node and its resource list, then loads "hero_ani/<model
    * name>.json" into heroSpriteGroup. Only one main hero animation is held at a time.
    */
   private int loadHeroAnimation() {
      if (this.heroAniNode != null) {
         this.heroAniNode.release();
         this.heroAniNode = null;
      }

      if (this.heroAniRes != null) {
         this.heroAniRes.release();
         this.heroAniRes = null;
      }

      String heroAni = "hero_ani/" + GlobalServices.configLoader.getModelById(this.heroCfg.model) + ".json";
      this.heroAniRes = new ItemList();
      this.heroAniRes.insert(heroAni);
      this.heroAniNode = new AnimationSprite().prepare();
      this.heroAniNode.initFromObject(this.heroSpriteGroup, 0, 0, this.heroAniRes, "", "");
      this.heroAniNode.play("stand", true);
      this.heroAniNode.setTouchEnabled(true);
      // Scaled by 1.4 and centred in its group, looping the stand animation and accepting touches.
      this.heroAniNode.setScale(1.4F, 1.4F);
      this.heroAniNode.setPercentX(50.0F);
      this.heroAniNode.setPercentY(50.0F);
      this.heroAniNode.setPivotMode(1);
      return 0;
   }

   /**
    * Sets the experience bar width and the current/needed text. At or above the last level covered
    * by shadowIds, the bar is set to full width and the text reads max.
    */
   private int refreshExpBar() {
      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_level") >= GlobalServices.configLoader.config.shadowIds.size()) {
         this.expGroup.setWidth(this.expBarWidth);
         this.progressBarGroup.setText("max");
      } else {
         int lvl = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_level");
         int maxExp = GlobalServices.configLoader.config.shadowIds.get(lvl);
         int currentExp = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_exp");
         int needExp;
         // The player character uses runMetrics at the next level and the account Exp value. Other
         // heroes derive the needed amount from their aptitude factor and shadowIds.
         if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") > 0) {
            AscendingIntIntTreeMap bspRec = GlobalServices.configLoader.config.runMetrics;
            ++lvl;
            needExp = bspRec.get(lvl);
            currentExp = GlobalServices.configLoader.activeState.getValue("Exp");
         } else {
            // Integer steps in this order: a padBounds value of 1500 with maxExp 200 gives
            // 1500/1000 = 1, then 1*200/10 = 20.
            needExp = GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroCfg.aptitude)) / 1000 * maxExp / 10;
         }

         DisplayObject bar = this.expGroup;
         // Width is proportional to progress, so a 300 wide bar at 50 of 200 gives 75.
         float barWidth = (float)this.expBarWidth * 1.0F * (float)(currentExp + 0) / (float)needExp;
         // animate the exp bar towards its new width
         if (!bar.loaded) {
            Util.print("[sObject::TransWidth] object not loaded.");
         } else {
            // sizeTween goes back to the shared pool before the bar's width tween is reused or a
            // new one is obtained.
            if (bar.sizeTween != null) {
               NodePool.shared.release(bar.sizeTween);
               bar.sizeTween = null;
            }

            if (bar.widthTween == null) {
               bar.widthTween = NodePool.shared.obtain();
            }

            bar.widthTween.interpolator = bar.ownerHolder;
            bar.widthTween.sourceId = 6;
            bar.widthTween.secondTarget = bar.rootObject;
            // Tweens from the current width to the target over 200, starting at the scene's frame
            // time. Unless the scene is in immediate mode, the first step is applied at once.
            bar.widthTween.start(bar, Tween.defaultEase, bar.getWidth(), barWidth, 200, GameState.currentScene.frameTime);
            if (!GameState.currentScene.immediate) {
               bar.widthTween.update(GameState.currentScene.frameTime);
            }
         }

         this.progressBarGroup.setText(String.valueOf(currentExp + 0) + "/" + String.valueOf(needExp));
      }

      return 0;
   }

   /**
    * For a deployed hero (position 1 to 9), builds an icon for every equipment and treasure whose
    * position equals the hero's, in the slot given by the item template's place. Heroes outside
    * that range get no icons.
    */
   private int refreshEquipIcons() {
      int position = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_position");
      if (position != 0 && position <= 9) {
         TextBlockNodeIterator hit = GlobalServices.configLoader.audioPlayer.entries().iterator();

         EquipmentInfo eqf;
         EquipmentInstance eqq;
         while(hit.hasNext()) {
            eqq = hit.next();
            if (eqq.position == position) {
               eqf = GlobalServices.configLoader.equipmentConfigs.get(eqq.templateId);
               this.setEquipIconSlot(eqq.uniqueId, eqf.place);
            }
         }

         ChainIterator tit = GlobalServices.configLoader.effectManager.entries().iterator();

         while(tit.hasNext()) {
            TreasureInstance stq = tit.next();
            if (stq.position == position) {
               ScoreState stf = GlobalServices.configLoader.timerWheel.get(stq.templateId);
               this.setEquipIconSlot(stq.uniqueId, stf.place);
            }
         }
      }

      return 0;
   }

   /**
    * Looks up every widget by its layout name and tags the clickable ones for onAfterShow and
    * notifyTouchBegin. Then shows the hero given by the first form parameter. Needs the layout and both
    * data tabs to be loaded.
    */
   private int initViews() {
      this.mainPanel = this.findByName("hero_form_pro", -2, 0, 0);
      this.descPanel = this.findByName("hero_jiben_shuoming", -2, 0, 0);
      this.introPanel = this.findByName("yingxiongjieshao", -2, 0, 0);
      this.imgShowGroup = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("img_show_group", -2, 0, 0));
      this.lockIconBtn = (Button2)Util.castTo(Button2.class, this.findByName("lock_icon_btn", -2, 0, 0));
      this.strengthenBtn = (Button2)Util.castTo(Button2.class, this.findByName("strengthen_btn", -2, 0, 0));
      this.oneKeyEquipBtn = (Button2)Util.castTo(Button2.class, this.findByName("one_key_equip_btn", -2, 0, 0));
      this.lockCheck = (ImageButton)Util.castTo(ImageButton.class, this.findByName("lock_check", -2, 0, 0));
      this.illustrateBtn = (ImageButton)Util.castTo(ImageButton.class, this.findByName("hero_illustrate_btn", -2, 0, 0));
      this.detailPropertyBtn = (ImageButton)Util.castTo(ImageButton.class, this.findByName("detail_property_btn", -2, 0, 0));
      this.leftBtn = (Button2)Util.castTo(Button2.class, this.findByName("fanye_zuo", -2, 0, 0));
      this.rightBtn = (Button2)Util.castTo(Button2.class, this.findByName("fanye_you", -2, 0, 0));
      this.expGroup = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("exp_group", -2, 0, 0));
      this.starAtlas = (BitmapText)Util.castTo(BitmapText.class, this.findByName("hero_star_atlas", -2, 0, 0));
      this.powerLabel = (BitmapText)Util.castTo(BitmapText.class, this.findByName("power", -2, 0, 0));
      this.heroNameLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("hero_name", -2, 0, 0));
      this.progressBarGroup = (TextLabel)Util.castTo(TextLabel.class, this.findByName("progress_bar_group", -2, 0, 0));
      this.heroLvLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("hero_lv__0", -2, 0, 0));
      this.moImg = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("mo_img", -2, 0, 0));
      this.xianImg = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("xian_img", -2, 0, 0));
      this.renImg = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("ren_img", -2, 0, 0));
      this.yaoImg = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("yao_img", -2, 0, 0));
      this.imgShowBg1 = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("img_show_bg1", -2, 0, 0));
      this.imgShowBg2 = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("img_show_bg2", -2, 0, 0));
      // Index order matches the race values 1 to 4 that setActiveTab receives.
      this.heroImgs[0] = this.renImg;
      this.heroImgs[1] = this.yaoImg;
      this.heroImgs[2] = this.xianImg;
      this.heroImgs[3] = this.moImg;
      this.weaponGroup = this.findByName("weapon_group", -2, 0, 0);
      this.bootGroup = this.findByName("boot_group", -2, 0, 0);
      this.magicWeaponGroup = this.findByName("magic_weapon_group", -2, 0, 0);
      this.helmetGroup = this.findByName("helmet_group", -2, 0, 0);
      this.corseletGroup = this.findByName("corselet_group", -2, 0, 0);
      this.mountGroup = this.findByName("mount_group", -2, 0, 0);
      this.strengthenLabel = this.findByName("strengthen_label", -2, 0, 0);
      this.lockCheckLabel = this.findByName("lock_check_label", -2, 0, 0);
      this.oneKeyEquipLabel = this.findByName("one_key_equip_albel", -2, 0, 0);
      this.illustrateLabel = this.findByName("hero_illustrate_label", -2, 0, 0);
      this.detailPropertyLabel = this.findByName("detail_property_label", -2, 0, 0);
      this.buttonLabelGroup = this.findByName("button_label_group", -2, 0, 0);
      this.heroSpriteGroup = this.findByName("hero_sprite_group", -2, 0, 0);
      this.illustrateBtn.tagName = "hero_illustrate_btn";
      this.strengthenBtn.tagName = "strengthen_btn";
      this.rightBtn.tagName = "right_btn";
      this.leftBtn.tagName = "left_btn";
      this.lockIconBtn.tagName = "lock_icon_btn";
      this.oneKeyEquipBtn.tagName = "one_key_equip_btn";
      this.lockCheck.tagName = "lock_btn";
      this.detailPropertyBtn.tagName = "detail_property_btn";
      this.weaponGroup.tagName = "weapon_group";
      this.bootGroup.tagName = "boot_group";
      this.magicWeaponGroup.tagName = "magic_weapon_group";
      this.helmetGroup.tagName = "helmet_group";
      this.corseletGroup.tagName = "corselet_group";
      this.mountGroup.tagName = "mount_group";
      this.illustrateBtn.setRootObject(this);
      this.strengthenBtn.setRootObject(this);
      this.leftBtn.setRootObject(this);
      this.rightBtn.setRootObject(this);
      this.lockIconBtn.setRootObject(this);
      this.oneKeyEquipBtn.setRootObject(this);
      this.lockCheck.setRootObject(this);
      this.detailPropertyBtn.setRootObject(this);
      this.weaponGroup.setRootObject(this);
      this.bootGroup.setRootObject(this);
      this.magicWeaponGroup.setRootObject(this);
      this.helmetGroup.setRootObject(this);
      this.corseletGroup.setRootObject(this);
      this.mountGroup.setRootObject(this);
      this.detailForm = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("detail_form", -2, 0, 0));
      this.desdetailItem = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("desdetail_item", -2, 0, 0));
      this.heroProListView = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("hero_pro_listview", -2, 0, 0));
      // The detail panel parts start hidden, and showDetail reveals them.
      this.heroProListView.unload();
      this.desdetailItem.unload();
      this.detailForm.unload();
      // Read before refreshExpBar below, because that method scales against this width.
      this.expBarWidth = (int)this.expGroup.width;
      this.mainPanel.setX(216.0F);
      // The first form parameter is the hero's id in dataFile.
      this.heroOnlyId = this.callback.get(0);
      this.heroCfg = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("heroid"));
      String heroName;
      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") != 0) {
         heroName = GlobalServices.configLoader.activeState.getString("Name");
      } else {
         heroName = GlobalServices.configLoader.localize(this.heroCfg.name);
      }

      this.heroNameLabel.setText(heroName);
      this.heroLvLabel.setText(String.valueOf(GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_level")));
      this.loadHeroAnimation();
      this.refreshExpBar();
      this.refreshEquipIcons();
      this.powerLabel.setText("1000000");
      this.setActiveTab(this.heroCfg.race);
      this.starCount = this.heroCfg.quality / 10;
      this.setStarText(0);
      // Heroes above three stars load their art image. Five stars or more show imgShowBg1, and
      // four stars show imgShowBg2. onPreUpdate2 scales the image once it has loaded.
      if (this.starCount > 3) {
         this.atlasImg = new SpriteImage().updateTweens();
         this.atlasImg.createFromImage(this.imgShowGroup, 0, 0, "hero_atlas/atlas_" + String.valueOf(this.heroCfg.model) + ".jpg");
         this.atlasImg.setPercentX(50.0F);
         this.atlasImg.setPercentY(50.0F);
         this.illustrateBtn.setToggled(true);
         if (this.starCount > 4) {
            this.imgShowBg1.stopAllTweens();
            this.imgShowBg2.unload();
         } else {
            this.imgShowBg1.unload();
            this.imgShowBg2.stopAllTweens();
         }
      } else {
         this.mainPanel.setX(216.0F);
         this.illustrateBtn.unload();
         // Without art, the main panel stays at x 216 and slotCount is 2, the same state
         // switchForm(false) produces.
         SceneSwitcherAccess.holder.slotCount = 2;
      }

      DialogView.resetChildrenAlpha(this.imgShowGroup);
      this.buildHeroList();
      // is_lock 1 shows the button's pressed image, any other value its normal image.
      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_lock") == 1) {
         this.lockIconBtn.pressedImage.stopAllTweens();
         this.lockIconBtn.normalImage.unload();
      } else {
         this.lockIconBtn.pressedImage.unload();
         this.lockIconBtn.normalImage.stopAllTweens();
      }

      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") != 0) {
         this.strengthenBtn.unload();
      } else {
         this.strengthenBtn.stopAllTweens();
      }

      this.stopAllTweens();
      return 0;
   }

   /**
    * Rebuilds the skill section. It releases the previous labels, creates the section layer once,
    * and stacks a label for skillId1 and one for skillId2 below the header image. A skill that is
    * not found leaves its label empty, but the label still adds its height. The layer's position
    * is then set from the stacked height.
    */
   private int fillSkillList() {
      MapCursor2 it = this.skillItems.iterator();

      while(it.hasNext()) {
         it.next().release();
      }

      this.skillItems.clear();
      if (this.skillGroup == null) {
         this.skillGroup = new SpriteLayer().resetAndShow();
         this.skillGroup.playUi(this.heroProListView, "ying_xiong_shu_xing_1.json", "desdetail_item", this);
         this.detailNodes.add(this.skillGroup);
      }

      TextLabel titleLabel = (TextLabel)Util.castTo(TextLabel.class, this.skillGroup.findByName("Label_77", -2, 0, 0));
      titleLabel.setText("英雄技能");
      SpriteImage spr = (SpriteImage)Util.castTo(SpriteImage.class, this.skillGroup.findByName("Image_74", -2, 0, 0));
      AttackInfo baseRec = GlobalServices.configLoader.getSkillById(this.heroCfg.skillId1);
      float py = spr.height / 2.0F + spr.y + 10.0F;
      TextLabel valLabel = new TextLabel().updateTweens();
      valLabel.init(this.skillGroup, 10, (int)py, this.textStyle, "", 385, -1);
      valLabel.setPivotMode(2);
      this.skillItems.add(valLabel);
      if (baseRec != null) {
         valLabel.setText("【" + GlobalServices.configLoader.localize(baseRec.name) + "】" + GlobalServices.configLoader.localize(baseRec.description));
      }

      py += valLabel.height;
      baseRec = GlobalServices.configLoader.getSkillById(this.heroCfg.skillId2);
      valLabel = new TextLabel().updateTweens();
      valLabel.init(this.skillGroup, 10, (int)py, this.textStyle, "", 385, -1);
      valLabel.setPivotMode(2);
      this.skillItems.add(valLabel);
      if (baseRec != null) {
         valLabel.setText("【" + GlobalServices.configLoader.localize(baseRec.name) + "】" + GlobalServices.configLoader.localize(baseRec.description));
      }

      py += valLabel.height;
      this.skillGroup.setPositionInt(435, (int)py);
      return 0;
   }

   /**
    * Builds the bond section. Labels are added to detailItemList without clearing it, so
    * showDetail clears that list first. Item bonds are looked up by the hero id and bond id joined
    * as strings, so 101 and 2005 give "1012005". A bond whose tag is neither Equipment nor
    * Treasure keeps an empty label that still advances py.
    */
   private int fillAttrList() {
      if (this.attrGroup == null) {
         this.attrGroup = new SpriteLayer().resetAndShow();
         this.attrGroup.playUi(this.heroProListView, "ying_xiong_shu_xing_1.json", "desdetail_item", this);
         this.detailNodes.add(this.attrGroup);
      }

      TextLabel titleLabel = (TextLabel)Util.castTo(TextLabel.class, this.attrGroup.findByName("Label_77", -2, 0, 0));
      titleLabel.setText("英雄羁绊");
      SpriteImage spr = (SpriteImage)Util.castTo(SpriteImage.class, this.attrGroup.findByName("Image_74", -2, 0, 0));
      int position = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_position");
      float py = spr.height + 10.0F;
      IntIterator bondIt = this.heroCfg.equipmentComboKeys.iterator();

      // bonds with items: lit when this hero wears the item
      while(bondIt.hasNext()) {
         int bondId = bondIt.next();
         MailDraft attr = GlobalServices.configLoader.attackQueue.get(String.valueOf(this.heroCfg.id) + String.valueOf(bondId));
         TextLabel valLabel = new TextLabel().updateTweens();
         valLabel.init(this.attrGroup, 10, (int)py, this.textStyle, "", 385, -1);
         valLabel.setPivotMode(2);
         this.detailItemList.add(valLabel);
         // The text is white when this deployed hero wears equipment of the bond's template, and
         // gray otherwise. The loop stops at the first match, so one match is enough. With no
         // equipment at all the text is gray.
         if (attr.tag.compareTo("Equipment") == 0) {
            if (GlobalServices.configLoader.audioPlayer.size() > 0) {
               TextBlockNodeIterator hit = GlobalServices.configLoader.audioPlayer.entries().iterator();

               while(hit.hasNext()) {
                  EquipmentInstance heq = hit.next();
                  if (position > 0 && heq.position == position && bondId == heq.templateId) {
                     valLabel.setText("【" + GlobalServices.configLoader.localize(attr.name) + "】" + GlobalServices.configLoader.localize(attr.text));
                     valLabel.setColorRgb255(255.0F, 255.0F, 255.0F);
                     break;
                  }

                  valLabel.setText("【" + GlobalServices.configLoader.localize(attr.name) + "】" + GlobalServices.configLoader.localize(attr.text));
                  valLabel.setColorRgb255(110.0F, 110.0F, 110.0F);
               }
            } else {
               valLabel.setText("【" + GlobalServices.configLoader.localize(attr.name) + "】" + GlobalServices.configLoader.localize(attr.text));
               valLabel.setColorRgb255(110.0F, 110.0F, 110.0F);
            }
         }

         // Same rule for treasure bonds, checked against effectManager.
         if (attr.tag.compareTo("Treasure") == 0) {
            if (GlobalServices.configLoader.effectManager.size() > 0) {
               ChainIterator tit = GlobalServices.configLoader.effectManager.entries().iterator();

               while(tit.hasNext()) {
                  TreasureInstance stq = tit.next();
                  if (position > 0 && stq.position == position && bondId == stq.templateId) {
                     valLabel.setText("【" + GlobalServices.configLoader.localize(attr.name) + "】" + GlobalServices.configLoader.localize(attr.text));
                     valLabel.setColorRgb255(255.0F, 255.0F, 255.0F);
                     break;
                  }

                  valLabel.setText("【" + GlobalServices.configLoader.localize(attr.name) + "】" + GlobalServices.configLoader.localize(attr.text));
                  valLabel.setColorRgb255(110.0F, 110.0F, 110.0F);
               }
            } else {
               valLabel.setText("【" + GlobalServices.configLoader.localize(attr.name) + "】" + GlobalServices.configLoader.localize(attr.text));
               valLabel.setColorRgb255(110.0F, 110.0F, 110.0F);
            }
         }

         py = valLabel.height + py;
      }

      IntIterator groupIt = this.heroCfg.heroComboIds.iterator();

      // bonds with other heroes: lit when all of them are deployed
      while(groupIt.hasNext()) {
         int groupId = groupIt.next();
         // Hero bonds missing from defenseQueue are skipped without a label.
         GuideStateData fetter = GlobalServices.configLoader.defenseQueue.get(String.valueOf(groupId));
         if (fetter != null) {
            TextLabel valLabel = new TextLabel().updateTweens();
            valLabel.init(this.attrGroup, 10, (int)py, this.textStyle, "", 385, -1);
            valLabel.setPivotMode(2);
            this.detailItemList.add(valLabel);
            IntIterator heroIt = fetter.data.iterator();
            // num counts, for each hero id of the bond, the deployed records with that heroid, and
            // only while this hero is deployed. A three-hero bond with all three deployed gives 3
            // and keeps the default colour; fewer turns the text gray.
            int num = 0;

            while(heroIt.hasNext()) {
               int heroId = heroIt.next();
               ListNodeIterator ppt = GlobalServices.configLoader.dataFile.values().iterator();

               while(ppt.hasNext()) {
                  PlayerProperty cppt = ppt.next();
                  if (cppt.getValue("hero_position") > 0 && heroId == cppt.getValue("heroid") && GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_position") > 0) {
                     ++num;
                  }
               }
            }

            new StringBuilder("heronum:= ").append(String.valueOf(num));
            if (num >= fetter.data.size()) {
               valLabel.setText("【" + GlobalServices.configLoader.localize(fetter.name) + "】" + GlobalServices.configLoader.localize(fetter.text));
            } else {
               valLabel.setText("【" + GlobalServices.configLoader.localize(fetter.name) + "】" + GlobalServices.configLoader.localize(fetter.text));
               valLabel.setColorRgb255(110.0F, 110.0F, 110.0F);
            }

            py = valLabel.height + py;
         }
      }

      this.attrGroup.setPositionInt(435, (int)py);
      return 0;
   }

   /**
    * Builds the talent section: a header showing unlocked count over total talent ids, then one
    * label per talent found in healthBar, gray from index unlockCount onward. With 2 unlocked out
    * of 5, the first two keep the default colour and the last three are gray. Talents missing from
    * healthBar get no label and no height.
    */
   private int fillTalentPreview() {
      MapCursor2 it = this.talentItems.iterator();

      while(it.hasNext()) {
         it.next().release();
      }

      this.talentItems.clear();
      if (this.talentPreviewLabel != null) {
         this.talentPreviewLabel.release();
      }

      if (this.talentGroup == null) {
         this.talentGroup = new SpriteLayer().resetAndShow();
         this.talentGroup.playUi(this.heroProListView, "ying_xiong_shu_xing_1.json", "desdetail_item", this);
         this.detailNodes.add(this.talentGroup);
      }

      TextLabel titleLabel = (TextLabel)Util.castTo(TextLabel.class, this.talentGroup.findByName("Label_77", -2, 0, 0));
      titleLabel.setText("英雄天赋");
      int unlockCount = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("lock_talent_num");
      // For the player character, the count comes from the StarLv value instead of
      // lock_talent_num.
      if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") > 0) {
         unlockCount = ConfigLoader.countUnlockedStars(GlobalServices.configLoader.activeState.getValue("StarLv"));
      }

      this.talentPreviewLabel = new TextLabel().updateTweens();
      // The count label sits 10 to the right of the title's right edge, on the title's row.
      this.talentPreviewLabel.init(this.talentGroup, (int)(titleLabel.x + titleLabel.width / 2.0F + 10.0F), (int)titleLabel.y, this.textStyle, "", -1, -1);
      this.talentPreviewLabel.setPivotMode(9);
      this.talentPreviewLabel.setText("已解锁：" + String.valueOf(unlockCount) + "/" + String.valueOf(this.heroCfg.talentIds.size()));
      SpriteImage spr = (SpriteImage)Util.castTo(SpriteImage.class, this.talentGroup.findByName("Image_74", -2, 0, 0));
      float py = 10.0F + (spr.height / 2.0F + spr.y);

      for(int i = 0; i <= this.heroCfg.talentIds.size() - 1; ++i) {
         int talentId = this.heroCfg.talentIds.get(i);
         IntIndexValue2 talentRec = GlobalServices.configLoader.healthBar.get(talentId);
         if (talentRec != null) {
            TextLabel valLabel = new TextLabel().updateTweens();
            valLabel.init(this.talentGroup, 10, (int)py, this.textStyle, "", 385, -1);
            valLabel.setPivotMode(2);
            this.talentItems.add(valLabel);
            if (i < unlockCount) {
               valLabel.setText("【" + GlobalServices.configLoader.localize(talentRec.name) + "】" + GlobalServices.configLoader.localize(talentRec.description));
               py += valLabel.height;
            } else {
               valLabel.setText("【" + GlobalServices.configLoader.localize(talentRec.name) + "】" + GlobalServices.configLoader.localize(talentRec.description));
               py = valLabel.height + py;
               valLabel.setColorRgb255(110.0F, 110.0F, 110.0F);
            }
         }
      }

      this.talentGroup.setPositionInt(435, (int)py);
      return 0;
   }

   /**
    * param is the number of talents already unlocked, which is also the index of the next one in
    * talents. Once it reaches the list size, the panel shows the "full" text instead.
    */
   public final int showTalentUnlockLevel(int param) {
      if (param >= this.heroCfg.talents.size3()) {
         this.rightPanel.unload();
         this.panel24.unload();
         this.txtIsFull.stopAllTweens();
         this.txtIsFull.setText(GlobalServices.configLoader.localize(this.heroCfg.name) + "天赋解锁已满");
         if (this.talentAniNode != null) {
            this.talentAniNode.setX(150.0F);
         }

         // Retagged so that the button closes the panel through the talent_close branch of
         // onAfterShow.
         this.unlockBtn.tagName = "talent_close";
         this.txtUnlock.setText("返回");
      } else {
         this.txtUnlock.setText("解锁");
         this.rightPanel.stopAllTweens();
         this.panel24.stopAllTweens();
         this.txtIsFull.unload();
         RectInfo rec = this.heroCfg.talents.getItem(param);
         IntIndexValue2 talentIv = GlobalServices.configLoader.healthBar.get(rec.id);
         this.talentName.setText("解锁天赋【" + GlobalServices.configLoader.localize(talentIv.name) + "】");
         this.talentEffDes.setText(GlobalServices.configLoader.localize(talentIv.description));
         this.needLvLabel.setText("所需英雄等级:" + String.valueOf(rec.lv));
         // rec.expend lists the costs beyond the stone cost of this talent.
         this.fillTalentItems(rec.expend, rec);
      }

      return 0;
   }

   /**
    * Updates the icon of item eid with its current level. The level is looked up among treasures
    * when pos is 3 and among equipment when pos is 1, the kind codes that equipToHero and
    * onAfterShow send. An unknown eid or any other code changes nothing.
    */
   public final int refreshSlotIcon(int eid, int pos) {
      ItemSlot islot = this.itemSlots.get(eid);
      if (islot != null) {
         if (pos == 3) {
            islot.findChildByState(GlobalServices.configLoader.effectManager.get(eid).level);
         }

         if (pos == 1) {
            islot.findChildByState(GlobalServices.configLoader.audioPlayer.get(eid).level);
         }
      }

      return 0;
   }

   @Override
   public final int onDraw(DisplayObject sender, int eventType) {
      // Event 16 starts the guide steps that onTick and onPreUpdate2 continue. Later events leave
      // guideState alone.
      if (eventType == 16 && this.guideState == 0) {
         this.guideState = 1;
      }

      return 0;
   }

   @Override
   public final int onMessage(String name) {
      // Fresh containers for each opening, filled by initViews and the later handlers.
      this.itemSlots = new AscendingRemovableIntTreeMap();
      this.openTabs = new HitStarList();
      this.uiLayer.playUi(this, "ying_xiong_shu_xing_1.json");
      // Centres the 960 by 640 layout on the scene, so a scene 1136 wide gives x 88.
      this.uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
      this.uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);
      this.closeButton = (Button2)Util.castTo(Button2.class, this.findByName("guan_bi", -2, 0, 0));
      // When an IntFlags entry is -1, that data set is requested; otherwise its tab counts as
      // ready at once.
      if (IntFlags.values[0] == -1) {
         GlobalServices.gameApi.requestEquipments();
      } else {
         this.openTabs.add(0);
      }

      if (IntFlags.values[2] == -1) {
         GlobalServices.gameApi.requestTreasures();
      } else {
         this.openTabs.add(2);
      }

      // build the views once both data sets are available
      if (this.openTabs.size() > 1) {
         this.initViews();
      }

      return 0;
   }

   /**
    * Called when a requested data tab arrives. It records the tab and builds the views once two
    * tabs are ready. The loading state is cleared whether or not the load succeeded.
    */
   public final int onTabLoaded(boolean loaded, int tab) {
      if (loaded) {
         this.openTabs.add(tab);
         if (this.openTabs.size() > 1) {
            this.initViews();
         }
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   /**
    * Reply for swapping an item. It draws the item's icon, moves local positions and closes
    * change_equip_form, then redraws the detail panel if open. The slot comes from the type
    * argument, unlike onEquipChanged, which uses equipPos.
    */
   public final int onEquipSwapped(boolean ok, int itemId, int type) {
      if (ok) {
         this.setEquipIconSlot(itemId, type);
         this.equipToHero(itemId, type);
         SceneSwitcherAccess.getInstance().releasePage("change_equip_form");
         this.refreshDetailIfOpen();
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   /**
    * Runs the base init and returns this, so construction and setup can be chained.
    */
   public final HeroForm getSelf() {
      super.init();
      return this;
   }

   /**
    * Shows the detail side panel when option is true and hides it otherwise. On show, it rebuilds
    * the sections in this order: introduction, attributes from calcHeroStats, skills, bonds and
    * talents. It then scrolls the list to the top. The art group is hidden while the panel is
    * open, and on hide it is shown again if not visible.
    */
   public final int showDetail(boolean option) {
      this.switchForm(option);
      if (this.textStyle == null) {
         this.textStyle = new ActionTarget().setSize(20, 1);
      }

      if (option) {
         // Opening the panel turns the illustrate toggle off, and the bond labels from the last
         // build are released.
         this.illustrateBtn.setToggled(false);
         MapCursor2 it = this.detailItemList.iterator();

         while(it.hasNext()) {
            it.next().release();
         }

         this.detailItemList.clear();
         this.imgShowGroup.unload();
         // The panel's children alpha is reset and then set on, the reverse of the hide branch
         // below.
         DialogView.resetChildrenAlpha(this.detailForm);
         DialogView.setChildrenAlpha(this.detailForm, true);
         if (this.illustrateGroup == null) {
            this.illustrateGroup = new SpriteLayer().resetAndShow();
            this.illustrateGroup.playUi(this.heroProListView, "ying_xiong_shu_xing_1.json", "desdetail_item", this);
            this.detailNodes.add(this.illustrateGroup);
         }

         TextLabel titleLabel = (TextLabel)Util.castTo(TextLabel.class, this.illustrateGroup.findByName("Label_77", -2, 0, 0));
         SpriteImage spr = (SpriteImage)Util.castTo(SpriteImage.class, this.illustrateGroup.findByName("Image_74", -2, 0, 0));
         titleLabel.setText("英雄介绍");
         if (this.illustrateText == null) {
            this.illustrateText = new TextLabel().updateTweens();
            this.illustrateText.init(this.illustrateGroup, 10, (int)(spr.height + 10.0F), this.textStyle, "", 385, -1);
            this.illustrateText.setPivotMode(2);
         }

         this.illustrateText.setText(GlobalServices.configLoader.localize(this.heroCfg.text));
         // The intro text colour follows the star count. Counts above 5 keep whatever colour was
         // last set.
         if (this.starCount <= 2) {
            this.illustrateText.setColorRgb255(230.0F, 230.0F, 230.0F);
         } else if (this.starCount == 3) {
            this.illustrateText.setColorRgb255(185.0F, 241.0F, 119.0F);
         } else if (this.starCount == 4) {
            this.illustrateText.setColorRgb255(119.0F, 208.0F, 241.0F);
         } else if (this.starCount == 5) {
            this.illustrateText.setColorRgb255(241.0F, 119.0F, 225.0F);
         }

         // Each section layer is positioned using the height of its own content.
         int i = (int)(spr.height + this.illustrateText.height + 10.0F);
         this.illustrateGroup.setPositionInt(438, i);
         if (this.propGroup == null) {
            this.propGroup = new SpriteLayer().resetAndShow();
            this.propGroup.playUi(this.heroProListView, "ying_xiong_shu_xing_1.json", "desdetail_item", this);
            this.detailNodes.add(this.propGroup);
         }

         GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_level");
         titleLabel = (TextLabel)Util.castTo(TextLabel.class, this.propGroup.findByName("Label_77", -2, 0, 0));
         titleLabel.setText("英雄属性");
         spr = (SpriteImage)Util.castTo(SpriteImage.class, this.propGroup.findByName("Image_74", -2, 0, 0));
         HeroStats sta = ConfigLoader.calcHeroStats(this.heroOnlyId);
         int py = (int)(spr.height + 10.0F);
         // Attribute labels are created on the first show and only get new text later. Each one is
         // placed below the height of the one before it.
         if (this.hpLabel == null) {
            this.hpLabel = new TextLabel().updateTweens();
            this.hpLabel.init(this.propGroup, 10, py, this.textStyle, "", 385, -1);
            this.hpLabel.setPivotMode(2);
         }

         this.hpLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_HP") + String.valueOf(sta.totalHp));
         py = (int)((float)py + this.hpLabel.height);
         if (this.atkLabel == null) {
            this.atkLabel = new TextLabel().updateTweens();
            this.atkLabel.init(this.propGroup, 10, py, this.textStyle, "", 385, -1);
            this.atkLabel.setPivotMode(2);
         }

         this.atkLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Atk") + String.valueOf(sta.totalAtk));
         py = (int)((float)py + this.atkLabel.height);
         if (this.defLabel == null) {
            this.defLabel = new TextLabel().updateTweens();
            this.defLabel.init(this.propGroup, 10, py, this.textStyle, "", 385, -1);
            this.defLabel.setPivotMode(2);
         }

         this.defLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Def") + String.valueOf(sta.totalPdef));
         py = (int)((float)py + this.defLabel.height);
         if (this.magDefLabel == null) {
            this.magDefLabel = new TextLabel().updateTweens();
            this.magDefLabel.init(this.propGroup, 10, py, this.textStyle, "", 385, -1);
            this.magDefLabel.setPivotMode(2);
         }

         this.magDefLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef") + String.valueOf(sta.totalMdef));
         py = (int)((float)py + this.magDefLabel.height);
         this.propGroup.setPositionInt(438, py);
         // Skill, bond and talent sections follow. Each releases or reuses its own labels.
         this.fillSkillList();
         this.fillAttrList();
         this.fillTalentPreview();
         this.detailForm.stopAllTweens();
         this.heroProListView.stopAllTweens();
         this.heroProListView.scrollY = 0.0F;
      } else {
         this.detailForm.unload();
         this.heroProListView.unload();
         if (!this.imgShowGroup.isLoadedAndVisible()) {
            this.imgShowGroup.stopAllTweens();
         }

         DialogView.setChildrenAlpha(this.detailForm, false);
      }

      return 0;
   }

   /**
    * Reply for filling or replacing the slot chosen in tryEquipSlot or onAfterShow. Type -1 makes
    * setEquipIconSlot use equipPos, the same slot equipToHero receives.
    */
   public final int onEquipChanged(boolean ok, int itemId) {
      if (ok) {
         this.setEquipIconSlot(itemId, -1);
         this.equipToHero(itemId, this.equipPos);
         this.refreshDetailIfOpen();
         SceneSwitcherAccess.getInstance().releasePage("change_equip_form");
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   /**
    * Gives every hero record a sortid and appends it to heroList, sorting again after each append.
    * A hero deployed at position 3 with aptitude 12 and level 40 gets 100000 + 12000 + 40 =
    * 112040, and the player character gets 100000000.
    */
   public final int buildHeroList() {
      if (this.heroList == null) {
         this.heroList = new SortIdComparator();
      }

      ListNodeIterator it = GlobalServices.configLoader.dataFile.values().iterator();

      while(it.hasNext()) {
         PlayerProperty ppt = it.next();
         HeroTemplate cfg = GlobalServices.configLoader.characterMap.get(ppt.getValue("heroid"));
         // deployed heroes first, then by grade and level; the player character always on top
         ppt.setInt("sortid", (ppt.getInt("hero_position") > 0 && ppt.getInt("hero_position") < 10 ? 100000 : 0) + cfg.aptitude * 1000 + ppt.getInt("hero_level"));
         if (ppt.getInt("is_character") == 1) {
            ppt.setInt("sortid", 100000000);
         }

         this.heroList.append(ppt);
         this.heroList.sort(1);
      }

      return 0;
   }

   @Override
   public final int onAfterShow(DisplayObject dspobj) {
      // Item icons carry "eitem#uid#slot" from setEquipIconSlot. The equipment panel opens with
      // [uid, kind 3 or 1, selected index], and the form switches to the narrow layout, closing
      // the art and detail views.
      if (Util.split(dspobj.tagName, "#")[0].compareTo("eitem") == 0) {
         String[] parts = Util.split(dspobj.tagName, "#");
         int uid = Util.parseIntSafe(parts[1].trim());
         int slot = Util.parseIntSafe(parts[2].trim());
         int selected = ((ItemSlot)Util.castTo(ItemSlot.class, dspobj)).getSelectedIndex();
         this.swapSrcEquip = uid;
         this.equipPos = slot;
         HitStarList buf = new HitStarList();
         buf.add(this.swapSrcEquip);
         if (slot > 4) {
            buf.add(3);
         } else {
            buf.add(1);
         }

         buf.add(selected);
         this.equipChanged = true;
         SceneSwitcherAccess.getInstance();
         EquipmentPanel strDialog = (EquipmentPanel)Util.castTo(EquipmentPanel.class, SceneSwitcher.openMainPage(this, buf));
         if (strDialog != null && !strDialog.isLoadedAndVisible()) {
            strDialog.stopAllTweens();
         }

         this.switchForm(true);
         if (this.imgShowGroup.isLoadedAndVisible()) {
            this.imgShowGroup.unload();
         }

         if (this.detailForm.isLoadedAndVisible()) {
            this.detailForm.unload();
         }

         if (this.detailPropertyBtn.toggled) {
            this.detailPropertyBtn.setToggled(false);
         }

         this.detailPropertyBtn.setToggled(false);
      }

      if (dspobj.tagName.compareTo("strengthen_btn") == 0) {
         this.mainPanel.unload();
         // The strengthen form receives [hero id, 1] while the main panel is hidden. The "1005"
         // branch below shows it again.
         HitStarList formParams = new HitStarList();
         formParams.add(this.heroOnlyId);
         formParams.add(1);
         SceneSwitcherAccess.getInstance().createAndShow(this, "hero_strengthen_form", 500, 600, 3, 2, true, formParams, false);
      }

      if (dspobj.tagName.compareTo("1005") == 0) {
         this.mainPanel.stopAllTweens();
      }

      if (dspobj.tagName.compareTo("lock_icon_btn") == 0) {
         GlobalServices.sceneManager.showMessage("功能暂未开放!", false, 2000);
      }

      if (dspobj.tagName.compareTo("one_key_equip_btn") == 0) {
         int position = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_position");
         if (position != 0 && position <= 9) {
            // Builds the six-slot id list that is sent to Equipment/BatchEquip for a deployed
            // hero.
            String str = "";
            // per slot: -1 not worn, 0 already the best item, otherwise the uid of a better item
            int[] currentValues = new int[]{-1, -1, -1, -1, -1, -1};
            TextBlockNodeIterator hit = GlobalServices.configLoader.audioPlayer.entries().iterator();
            int bestCount = 0;

            while(hit.hasNext()) {
               EquipmentInstance eq = hit.next();
               if (eq.position == position) {
                  EquipmentInfo equipmentConfig = GlobalServices.configLoader.equipmentConfigs.get(eq.templateId);
                  // findItemByType gives the best item for this slot. If it differs from the worn
                  // one, its uid is recorded; otherwise 0 is recorded. bestCount counts worn items
                  // that have no replacement.
                  int bestId = FeatureGate.findItemByType(position, equipmentConfig.place);
                  if (bestId != -1) {
                     if (eq.uniqueId != bestId) {
                        currentValues[equipmentConfig.place - 1] = bestId;
                        continue;
                     }

                     currentValues[equipmentConfig.place - 1] = 0;
                  }

                  ++bestCount;
               }
            }

            ChainIterator tit = GlobalServices.configLoader.effectManager.entries().iterator();

            while(tit.hasNext()) {
               TreasureInstance stq = tit.next();
               if (stq.position == position) {
                  ScoreState stf = GlobalServices.configLoader.timerWheel.get(stq.templateId);
                  // Treasure templates whose id ends in 9 are left out of the comparison and the
                  // count.
                  if (stf.id % 10 != 9) {
                     int bestId = FeatureGate.findItemByType(position, stf.place);
                     if (bestId != -1) {
                        if (stq.uniqueId != bestId) {
                           currentValues[stf.place - 1] = bestId;
                           continue;
                        }

                        currentValues[stf.place - 1] = 0;
                     }

                     ++bestCount;
                  }
               }
            }

            // When all six worn items have no replacement, there is nothing to send.
            if (bestCount == 6) {
               str = "";
            } else {
               boolean flag = true;
               int num = 0;

               // Slots still at -1 ask findItemByType again, with -1 turned into 0. If the best
               // weapon is worn and only a better helmet with uid 57 is found, the list is
               // "0,57,0,0,0,0". Six zeros become an empty string.
               for(int slotIdx = 0; slotIdx < Util.arrayLength((Object)currentValues); ++slotIdx) {
                  if (currentValues[slotIdx] == -1) {
                     int id = FeatureGate.findItemByType(position, slotIdx + 1);
                     if (id == -1) {
                        id = 0;
                     }

                     if (id == 0) {
                        ++num;
                     }

                     if (flag) {
                        str = String.valueOf(id);
                        flag = false;
                     } else {
                        str = str + "," + String.valueOf(id);
                     }
                  } else {
                     if (currentValues[slotIdx] == 0) {
                        ++num;
                     }

                     if (flag) {
                        str = String.valueOf(currentValues[slotIdx]);
                        flag = false;
                     } else {
                        str = str + "," + String.valueOf(currentValues[slotIdx]);
                     }
                  }
               }

               if (num == 6) {
                  str = "";
               }
            }

            this.equipPlanIds = str;
            // An empty list shows a message instead of sending a request.
            if (this.equipPlanIds.compareTo("") == 0) {
               GlobalServices.sceneManager.showMessage("没有新装备!", false, 2000);
            } else {
               GameApi gameApi = GlobalServices.gameApi;
               String planIds = this.equipPlanIds;
               BatchEquipRequest request = new BatchEquipRequest();
               gameApi.schedulePacket(request);
               // The loading state set here is cleared when onBatchEquipResult runs.
               SceneSwitcherAccess.getInstance().setLoading(true, true);
               GlobalServices.gameApi.lastError = "";
               // The query carries the sequence, channel, token, hero position p and the id list.
               request.sendRequest(GlobalServices.configLoader.serverUrl, "Equipment/BatchEquip", "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&p=" + String.valueOf(position) + "&id=" + planIds, 1);
            }
         } else {
            GlobalServices.sceneManager.showMessage("英雄未上阵,不可装备!", false, 2000);
         }
      }

      // left_btn steps back and right_btn forward, in heroList order.
      if (dspobj.tagName.compareTo("left_btn") == 0) {
         this.switchHero(1);
      }

      if (dspobj.tagName.compareTo("right_btn") == 0) {
         this.switchHero(2);
      }

      // Slot numbers are weapon 1, helmet 2, corselet 3, boot 4, magic weapon 5 and mount 6,
      // matching setEquipIconSlot.
      if (dspobj.tagName.compareTo("weapon_group") == 0) {
         this.tryEquipSlot(1);
      }

      if (dspobj.tagName.compareTo("boot_group") == 0) {
         this.tryEquipSlot(4);
      }

      if (dspobj.tagName.compareTo("magic_weapon_group") == 0) {
         this.tryEquipSlot(5);
      }

      if (dspobj.tagName.compareTo("helmet_group") == 0) {
         this.tryEquipSlot(2);
      }

      if (dspobj.tagName.compareTo("corselet_group") == 0) {
         this.tryEquipSlot(3);
      }

      if (dspobj.tagName.compareTo("mount_group") == 0) {
         this.tryEquipSlot(6);
      }

      // Closing the talent panel shows the main panel and the paging buttons that notifyTouchBegin
      // hid.
      if (dspobj.tagName.compareTo("talent_close") == 0) {
         this.mainPanel.stopAllTweens();
         this.talentPanelState = 1;
         this.leftBtn.stopAllTweens();
         this.rightBtn.stopAllTweens();
         this.talentPanel.unload();
      }

      // Requests the next talent unlock for this hero behind a screen fade, with hId carrying
      // heroOnlyId.
      if (dspobj.tagName.compareTo("btn_jiesuo") == 0) {
         GameScene.applyScreenFade(true, true, 0.5F);
         GameApi api = GlobalServices.gameApi;
         int p = this.heroOnlyId;
         HeroUnlockTalentAction d = new HeroUnlockTalentAction();
         api.schedulePacket(d);
         d.heroIndex = p;
         GlobalServices.gameApi.lastError = "";
         d.sendRequest(GlobalServices.configLoader.serverUrl, "Hero/UnlockTalent", "seq=" + String.valueOf(d.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&hId=" + String.valueOf(p) + "&tk=" + GlobalServices.gameApi.token, 1);
      }

      return 0;
   }

   /**
    * Redraws the experience bar and the level label from the hero's current record.
    */
   public final int refreshLevel() {
      this.refreshExpBar();
      this.heroLvLabel.setText(String.valueOf(GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_level")));
      return 0;
   }

   /**
    * Handles results from child pages. Event 1003 closes page "1" and restores the art or the wide
    * layout, and event 1002 removes page "1". Afterwards the guide form may open.
    */
   @Override
   public final int onResult(int eventType) {
      int evgot = 0;
      if (eventType == 1003) {
         SceneSwitcherAccess.getInstance();
         DialogView dialog = SceneSwitcher.getPage("1");
         if (dialog != null) {
            dialog.unload();
            this.equipChanged = false;
            // Above three stars, the art group and the illustrate toggle come back. Otherwise the
            // main panel returns to the wide layout.
            if (this.starCount > 3) {
               if (!this.imgShowGroup.isLoadedAndVisible()) {
                  this.imgShowGroup.stopAllTweens();
                  if (!this.illustrateBtn.toggled) {
                     this.illustrateBtn.setToggled(true);
                  }
               }
            } else {
               this.switchForm(false);
            }
         }
      } else if (eventType == 1002) {
         SceneSwitcherAccess.getInstance();
         SceneSwitcher.removePage("1");
      }

      IntValueTreeNode progress = GlobalServices.configLoader.guide.findNode(5);
      IntValueTreeNode nextStep;
      // The guide form opens when step 5 is absent or at least 12, and step 9 exists with a value
      // of 0 or below. Step 9 is then set to 1 through setGuide and locally, so the same condition
      // fails on the next result.
      if ((progress == null || progress.value >= 12) && (nextStep = GlobalServices.configLoader.guide.findNode(9)) != null && nextStep.value <= 0) {
         HitStarList param = new HitStarList();
         param.add(0);
         SceneSwitcherAccess.getInstance().createAndShow(GlobalServices.sceneManager.currentScene, "guide_form", (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 14, 1, true, param, true);
         evgot = 1;
      } else {
         evgot = 0;
      }

      if (evgot == 1) {
         IntValueTreeNode guideStep = GlobalServices.configLoader.guide.findNode(9);
         if (guideStep != null && guideStep.value <= 0) {
            GlobalServices.gameApi.setGuide(9, 1);
            guideStep.value = 1;
         }
      }

      return 0;
   }

   /**
    * Applies a successful one-key equip locally from equipPlanIds. Index i is slot i+1, and i
    * above 3 means a treasure. For each nonzero id, the item worn in that slot gets position 0,
    * the new item gets the hero's position, and its icon is drawn. With "0,57,0,0,0,0", only slot
    * 2 changes to item 57.
    */
   public final int onBatchEquipResult(boolean f1) {
      if (f1 && this.equipPlanIds.compareTo("") != 0) {
         String[] ids = Util.split(this.equipPlanIds, ",");

         for(int i = 0; i < Util.arrayLength(ids); ++i) {
            if (ids[i].compareTo("0") != 0) {
               int position = GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("hero_position");
               if (position > 0 && position < 10) {
                  int slot = i + 1;
                  int oldUid = -1;
                  // find the item this hero currently wears in the slot
                  if (slot > 4) {
                     ChainIterator itf = GlobalServices.configLoader.effectManager.entries().iterator();

                     while(itf.hasNext()) {
                        TreasureInstance stq = itf.next();
                        if (stq.position == position && GlobalServices.configLoader.timerWheel.get(stq.templateId).place == slot) {
                           oldUid = stq.uniqueId;
                           break;
                        }
                     }
                  } else {
                     TextBlockNodeIterator slotIt = GlobalServices.configLoader.audioPlayer.entries().iterator();

                     while(slotIt.hasNext()) {
                        EquipmentInstance itq = slotIt.next();
                        if (itq.position == position && GlobalServices.configLoader.equipmentConfigs.get(itq.templateId).place == slot) {
                           oldUid = itq.uniqueId;
                           break;
                        }
                     }
                  }

                  if (oldUid != -1) {
                     if (i > 3) {
                        GlobalServices.configLoader.effectManager.get(oldUid).position = 0;
                     } else {
                        GlobalServices.configLoader.audioPlayer.get(oldUid).position = 0;
                     }
                  }

                  if (i > 3) {
                     GlobalServices.configLoader.effectManager.get(Util.parseIntSafe(ids[i].trim())).position = position;
                  } else {
                     GlobalServices.configLoader.audioPlayer.get(Util.parseIntSafe(ids[i].trim())).position = position;
                  }

                  this.setEquipIconSlot(Util.parseIntSafe(ids[i].trim()), i + 1);
               } else {
                  GlobalServices.sceneManager.showMessage("意外情况,英雄未上阵!", false, 2000);
               }
            }
         }
      }

      // The loading state is cleared even when the request failed.
      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   @Override
   public final int onClosed() {
      if (this.heroAniNode != null) {
         this.heroAniNode.release();
         this.heroAniNode = null;
      }

      if (this.heroAniRes != null) {
         this.heroAniRes.release();
         this.heroAniRes = null;
      }

      if (this.atlasImg != null) {
         this.atlasImg.release();
         this.atlasImg = null;
      }

      if (this.illustrateText != null) {
         this.illustrateText.release();
      }

      if (this.detailNodes != null) {
         ObjIterator it = this.detailNodes.iterator();

         while(it.hasNext()) {
            SpriteLayer bnd = it.next();
            if (bnd != null) {
               bnd.release();
            }
         }

         this.detailNodes.clear();
         this.detailNodes = null;
      }

      if (this.itemSlots != null) {
         ItemSlotValueIterator slotIt = this.itemSlots.values().iterator();

         while(slotIt.hasNext()) {
            slotIt.next().release();
         }
      }

      if (this.talentItemCache != null) {
         IconIterator cellIt = this.talentItemCache.iterator();

         while(cellIt.hasNext()) {
            cellIt.next().release();
         }
      }

      if (this.talentAniNode != null) {
         this.talentAniNode.release();
      }

      if (this.talentPanel != null) {
         this.talentPanel.release();
      }

      if (this.itemSlots != null) {
         this.itemSlots.root = null;
         this.itemSlots = null;
      }

      SceneSwitcherAccess.getInstance();
      if (SceneSwitcher.getPage("1") != null) {
         SceneSwitcherAccess.getInstance();
         SceneSwitcher.removePage("1");
      }

      return 0;
   }

   @Override
   public final int onInit2() {
      // Both layouts are loaded up front, because onMessage builds from the first and showTalentUnlock
      // from the second.
      NodeFactory.newNode(this, "hero_form", "ying_xiong_shu_xing_1.json,jiesuo_tianfu_1.json");
      return 0;
   }

   @Override
   public final int onPreUpdate2() {
      // Polls atlasImg each frame until it reports loaded. The image is then scaled into the group
      // with a margin of 10 on each side, and the form switches to the narrow layout. A 420 by 320
      // group with an 800 by 600 image gives scales of 0.5 and 0.5.
      if (!this.atlasLoaded) {
         if (this.atlasImg == null) {
            return 0;
         }

         this.atlasLoaded = this.atlasImg.loaded;
         if (this.atlasLoaded) {
            this.atlasImg.setScale((this.imgShowGroup.width - 20.0F) / this.atlasImg.width, (this.imgShowGroup.height - 20.0F) / this.atlasImg.height);
            this.switchForm(true);
         }
      }

      // guideState steps: 0 idle, 1 after event 16 in onDraw, 2 once onTick sees the
      // strengthen button placed, 3 after this block ran once.
      if (this.guideState == 2) {
         this.guideState = 3;
         GuideScene guideScreen = GlobalServices.sceneManager.topLayer;
         IntValueTreeNode item = GlobalServices.configLoader.guide.findNode(5);
         // Together, both checks require step 5 to exist with a value from 5 to 8. Only then, and
         // only if the 5-9 entry has a non-empty productCode, is its guide step shown with a mask
         // over the strengthen button's normal image, converted by the scene scale.
         if (item == null || item.value >= 5) {
            IntValueTreeNode step = GlobalServices.configLoader.guide.findNode(5);
            if (step != null && step.value < 9) {
               ShopOrderInfo order = GlobalServices.configLoader.playerGuides.get("5-9");
               if (order != null && order.productCode.compareTo("") != 0) {
                  SceneSwitcherAccess.getInstance();
                  // highlight the strengthen button for the guide step
                  SpriteImage rect = ((HeroForm)Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"))).strengthenBtn.normalImage;
                  guideScreen.showMask(rect.screenX / GameState.currentScene.scaleX, rect.screenY / GameState.currentScene.scaleY, rect.width, rect.height);
                  guideScreen.showStep(order);
               }
            }
         }
      }

      return 0;
   }

   @Override
   public final int onTick() {
      // Moves the guide from 1 to 2 once the strengthen button's normal image has a positive
      // screen x.
      if (this.guideState == 1 && this.strengthenBtn != null && this.strengthenBtn.normalImage.screenX > 0.0F) {
         this.guideState = 2;
      }

      return 0;
   }

   /**
    * Rebuilds the detail panel only while it is visible, so item changes appear there.
    */
   public final int refreshDetailIfOpen() {
      if (this.detailForm.isLoadedAndVisible()) {
         this.showDetail(true);
      }

      return 0;
   }

   @Override
   public final int notifyTouchBegin(DisplayObject dspobj) {
      // The illustrate toggle closes the detail panel, reloading the art if that panel was open.
      // It then sets the layout from the toggle state and hides page "1".
      if (dspobj.tagName.compareTo("hero_illustrate_btn") == 0) {
         if (this.detailForm.isLoadedAndVisible()) {
            this.loadHeroAtlas();
         }

         this.showDetail(false);
         this.detailPropertyBtn.setToggled(false);
         this.switchForm(((ImageButton)Util.castTo(ImageButton.class, dspobj)).toggled);
         SceneSwitcherAccess.getInstance();
         DialogView dialog = SceneSwitcher.getPage("1");
         if (dialog != null) {
            dialog.unload();
         }
      }

      if (dspobj.tagName.compareTo("lock_btn") == 0) {
         // For the player character, the lock button opens horoscrope_form. A message is shown
         // instead when the Star level from FeatureGate is positive and above the account Lv.
         if (GlobalServices.configLoader.dataFile.get(this.heroOnlyId).getInt("is_character") == 1) {
            int libStarLvl = FeatureGate.lookupValue("Star");
            if (libStarLvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < libStarLvl) {
               String message = "占星功能需要" + String.valueOf(libStarLvl) + "级开放";
               GlobalServices.sceneManager.showMessage(message, false, 2000);
               return 0;
            }

            SceneSwitcherAccess.getInstance().createAndShow(this, "horoscrope_form", -1, -1, 22, 1, true, null, true);
            return 0;
         }

         // Other heroes with talents get the unlock panel, with paging hidden until talent_close.
         // Without talents, a message appears. The toggle is reset in both cases.
         if (hasTalents(this.heroOnlyId)) {
            this.leftBtn.unload();
            this.rightBtn.unload();
            ((ImageButton)Util.castTo(ImageButton.class, dspobj)).setToggled(false);
            this.showTalentUnlock();
         } else {
            GlobalServices.sceneManager.showMessage("英雄不能解锁天赋!", false, 2000);
            ((ImageButton)Util.castTo(ImageButton.class, dspobj)).setToggled(false);
         }
      }

      // The detail toggle shows or hides the panel to match its state and hides page "1".
      if (dspobj.tagName.compareTo("detail_property_btn") == 0) {
         this.showDetail(((ImageButton)Util.castTo(ImageButton.class, dspobj)).toggled);
         SceneSwitcherAccess.getInstance();
         DialogView dialog = SceneSwitcher.getPage("1");
         if (dialog != null) {
            dialog.unload();
         }
      }

      return 0;
   }
}
