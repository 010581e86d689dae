/*
 * Lets the player level up one hero in two ways: by feeding up to five material heroes and items
 * into slots, or by spending soul and coin one level at a time. onMessage creates the containers
 * and loads the layout, bindViews wires the widgets and collects the material heroes, and
 * setListener loads the target hero's stats, bar and animation. Placing or removing a material
 * changes addedExp and calls updateExpPreview, which recomputes the levels, coin cost, stat gains
 * and bar the preview shows. The start and auto buttons send requests. commitStrengthen,
 * upgradeLevel and onAutoUpBySoul write the outcome into the stored hero and player values and
 * clear the loading state. The preview fields (addedExp, levelsGained, remainingExp, silverCost
 * and the four gains) stay set until a commit or a clear.
 */
package com.jalmeno.zqzr.ui;

/**
 * Dialog whose overridden hooks drive it: onMessage and onInit2 set it up, onAfterShow and
 * notifyTouchBegin handle taps, and onTick and onPreUpdate2 run the guide hint once the layout is
 * on screen.
 */
class HeroStrengthenForm extends DialogView {
   /**
    * Root panel of the layout; bindViews moves it horizontally to topY or offsetX2 depending on
    * the scene switcher's slotCount.
    */
   SpriteLayer strengthenForm;
   /**
    * Holds strengthenForm's x as laid out, truncated to int; bindViews reuses it as the panel's x
    * when slotCount is 1.
    */
   int topY;
   /**
    * X that centres the panel in a width of 960: (960 - width) / 2, so a panel 800 wide gets 80.
    */
   int offsetX2;
   /**
    * Circular linked list of the five add buttons, tagged "add_btn#0" to "add_btn#4"; onTick and
    * onPreUpdate2 read its first item.
    */
   WnList addButtons;
   /**
    * The five slot layers that take ItemSlots, in the same order as addButtons. A layer with more
    * than one child is treated as occupied by autoAddMaterials.
    */
   ObjList materialList;
   /**
    * Heroes offered as material, keyed by hero id. An entry is removed when the hero is placed in
    * a slot and put back when the slot is cleared or tapped away.
    */
   AscendingIntKeyTreeMap heroBagManager;
   /**
    * ItemSlots placed so far, each tagged "strengthen_item#slot#type". Type 0 marks a hero; any
    * other value marks an item.
    */
   ItemSlotList strengthenItemList;
   /**
    * Item config id mapped to how many copies of it are placed. It is sent as "idxcount" pairs and
    * consumed per entry on commit.
    */
   AscendingIntIntTreeMap materialCounts;
   /**
    * Resource list for the level-up effect that formAnim plays after each successful strengthen.
    */
   ItemList bgAnim;
   SpriteLayer normalStrengthenGroup;
   SpriteLayer spriteGroup;
   /**
    * Experience bar. Every width set on it is a fraction of barWidth.
    */
   SpriteLayer expProgress;
   DisplayObject soulStrengthenGroup;
   ImageButton normalStrengthenBtn;
   ImageButton soulStrengthenBtn;
   Button2 startStrengthenBtn;
   Button2 autoAddHeroBtn;
   Button2 rightBtn;
   TextLabel heroNameLabel;
   TextLabel hpValue;
   TextLabel attackValue;
   TextLabel physicalDefenseValue;
   TextLabel magicDefenseValue;
   TextLabel heroLevelLabel;
   TextLabel expLabel;
   TextLabel addLabel;
   TextLabel hpUpLabel;
   TextLabel attackUpLabel;
   TextLabel pdefenseUpLabel;
   TextLabel mdefenseUpLabel;
   TextLabel normalGetExpLabel;
   TextLabel normalPaySilverLabel;
   TextLabel currentSoulLabel;
   TextLabel soulHpUpLabel;
   TextLabel soulAtkUpLabel;
   TextLabel soulPdUpLabel;
   TextLabel soulMdUpLabel;
   TextLabel upLevelSoulLabel;
   TextLabel paySilverCoinLabel;
   TextLabel getExpLabel;
   TextLabel autoBtnLabel;
   BitmapText heroStarLabel;
   /**
    * Full width of expProgress, read in bindViews before any setWidth call, so that each later
    * width can be scaled from it.
    */
   int barWidth;
   /**
    * Key into configLoader.dataFile for the hero being strengthened.
    */
   int heroId;
   /**
    * Template of the target hero; it supplies the aptitude used in the exp formulas and the base
    * stats and growth values.
    */
   HeroTemplate heroInfo;
   /**
    * Coin cost of the current preview. The start button compares it with Coin, and applyStrengthen
    * deducts it.
    */
   int silverCost;
   /**
    * This and the next three fields hold the stat gains of the current preview; commitStrengthen
    * adds them to the displayed stats.
    */
   int hpGain;
   int attackGain;
   int pdefenseGain;
   int mdefenseGain;
   /**
    * Running total of exp from the placed materials. addStrengthenItem adds to it and a tap on a
    * slot subtracts from it.
    */
   int addedExp;
   /**
    * Levels the current preview reaches. The add and auto buttons use it with the stored level for
    * the max-level check, and applyStrengthen writes it into the hero.
    */
   int levelsGained;
   AnimationSprite heroAnim;
   ItemList heroAnimRes;
   /**
    * 1 for material mode, 2 for soul mode; the start button picks the request to send by this
    * value.
    */
   int strengthenMode;
   /**
    * After updateExpPreview, the exp drawn on the bar at the target level. applyStrengthen stores
    * it as hero_exp.
    */
   int remainingExp;
   /**
    * Slot index taken from the last add button pressed (-1 before any). The item chosen in
    * select_item_form is placed there.
    */
   int pendingSlot;
   /**
    * Requirement that the last preview drew the bar against; notifyTouchBegin reuses it when
    * switching back to material mode.
    */
   int expNeeded;
   /**
    * Guide hint state: 0 until onTick sees the first add button laid out, 1 asks onPreUpdate2 to
    * show the hint, and 2 means it has been handled.
    */
   int stage;
   /**
    * Level-up effect sprite. The old one is always released before a new one is made, and onClosed
    * releases the last.
    */
   AnimationSprite formAnim;

   /**
    * Starts in material mode with no pending slot. The other containers stay null until onMessage
    * creates them, and onMessage also replaces addButtons.
    */
   HeroStrengthenForm() {
      this.strengthenForm = null;
      this.topY = 0;
      this.offsetX2 = 0;
      this.addButtons = new WnList();
      this.materialList = null;
      this.heroBagManager = null;
      this.strengthenItemList = null;
      this.materialCounts = null;
      this.bgAnim = null;
      this.normalStrengthenGroup = null;
      this.spriteGroup = null;
      this.expProgress = null;
      this.soulStrengthenGroup = null;
      this.normalStrengthenBtn = null;
      this.soulStrengthenBtn = null;
      this.startStrengthenBtn = null;
      this.autoAddHeroBtn = null;
      this.rightBtn = null;
      this.heroNameLabel = null;
      this.hpValue = null;
      this.attackValue = null;
      this.physicalDefenseValue = null;
      this.magicDefenseValue = null;
      this.heroLevelLabel = null;
      this.expLabel = null;
      this.addLabel = null;
      this.hpUpLabel = null;
      this.attackUpLabel = null;
      this.pdefenseUpLabel = null;
      this.mdefenseUpLabel = null;
      this.normalGetExpLabel = null;
      this.normalPaySilverLabel = null;
      this.currentSoulLabel = null;
      this.soulHpUpLabel = null;
      this.soulAtkUpLabel = null;
      this.soulPdUpLabel = null;
      this.soulMdUpLabel = null;
      this.upLevelSoulLabel = null;
      this.paySilverCoinLabel = null;
      this.getExpLabel = null;
      this.autoBtnLabel = null;
      this.heroStarLabel = null;
      this.barWidth = 0;
      this.heroId = 0;
      this.heroInfo = null;
      this.silverCost = 0;
      this.hpGain = 0;
      this.attackGain = 0;
      this.pdefenseGain = 0;
      this.mdefenseGain = 0;
      this.addedExp = 0;
      this.levelsGained = 0;
      this.heroAnim = null;
      this.heroAnimRes = null;
      this.strengthenMode = 1;
      this.remainingExp = 0;
      this.pendingSlot = -1;
      this.expNeeded = 0;
      this.stage = 0;
      this.formAnim = null;
   }

   // materialType 0 feeds a hero, 4 feeds an item; slotIndex is the material slot to fill
   private int addStrengthenItem(int objectId, int materialType, int slotIndex) {
      // The flag is passed to ItemSlot.setup and is false only for items (type 4).
      boolean isMergeable = true;
      if(materialType == 4) {
         isMergeable = false;
      }

      if(materialType == 0) {
         // Hero material exp is the outlineIds row for the material's level minus one, times the
         // aptitude rate, divided by 10. A level 3 hero with outlineIds.get(2) = 500 and a
         // marginBounds value of 12500 gives rate 12 and 500 * 12 / 10 = 600.
         int heroLevel = GlobalServices.configLoader.dataFile.get(objectId).getInt("hero_level");
         HeroTemplate template = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(objectId).getInt("heroid"));
         int rate = GlobalServices.configLoader.config.marginBounds.getValue(String.valueOf(template.aptitude)) / 1000;
         this.addedExp += GlobalServices.configLoader.config.outlineIds.get(heroLevel - 1) * rate / 10;
      } else {
         // Item exp is the third field of the item rule's effect text split on ':'; the same
         // parsing is repeated where the item is removed.
         int itemExp = Util.parseIntSafe(Util.split(GlobalServices.configLoader.gameRules.get(objectId).effect, ":")[2].trim());
         this.addedExp += itemExp;
      }

      // The label and the preview are rebuilt from the new running total after every addition.
      this.normalGetExpLabel.setText(String.valueOf(this.addedExp));
      this.updateExpPreview(this.addedExp);
      ItemSlot itemSlot = (new ItemSlot()).create();
      // The slot is 88 by 88 and gets the chosen slot layer and the material's type and id as its
      // first arguments.
      itemSlot.setup(this.materialList.get(slotIndex), materialType, objectId, 88, 88, 1, isMergeable, 20, true, false, 0, true, false);
      // clearStrengthen, setListener, onAfterShow and commitStrengthen split this tag on '#' and
      // read field 2 to tell heroes (0) from items.
      itemSlot.tagName = "strengthen_item#" + String.valueOf(slotIndex) + "#" + String.valueOf(materialType);
      itemSlot.setPivotMode(1);
      itemSlot.setPercentX(50.0F);
      itemSlot.setPercentY(50.0F);
      itemSlot.setTouchEnabled(true);
      // With this form as root object, a tap on the slot reaches onAfterShow's "strengthen_item"
      // branch, which takes the material back out.
      itemSlot.setRootObject(this);
      this.strengthenItemList.add(itemSlot);
      return 0;
   }

   /**
    * Returns true when adding this material to the exp already collected would lift the hero past
    * the player's own "Lv". The level-ups are simulated with the same table maths as
    * updateExpPreview, on a local copy: remainingExp keeps the last preview.
    */
   private boolean willExceedMaxLevel(int objectId, int materialType) {
      int newPotentialExp;
      if(materialType == 0) {
         int heroLevel = GlobalServices.configLoader.dataFile.get(objectId).getInt("hero_level");
         HeroTemplate template = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(objectId).getInt("heroid"));
         int rate = GlobalServices.configLoader.config.marginBounds.getValue(String.valueOf(template.aptitude)) / 1000;
         int currentExp = this.addedExp;
         // The same formula as in addStrengthenItem, but the sum goes only into a local, so a
         // rejected material never changes addedExp.
         newPotentialExp = GlobalServices.configLoader.config.outlineIds.get(heroLevel - 1) * rate / 10 + currentExp;
      } else {
         newPotentialExp = Util.parseIntSafe(Util.split(GlobalServices.configLoader.gameRules.get(objectId).effect, ":")[2].trim()) + this.addedExp;
      }

      int level = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
      // Requirement of the hero's current level: shadowIds row times (padBounds aptitude value /
      // 1000), divided by 10. shadowIds.get(5) = 1000 with a padBounds value of 15000 gives 1000 *
      // 15 / 10 = 1500.
      int required = GlobalServices.configLoader.config.shadowIds.get(level) * (GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000) / 10;
      int heroExp = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_exp");
      // Trace: a requirement of 1500 and hero_exp 1200 make the first step 300. With 800 exp
      // pending, one step leaves 500, which must then cover the next row's full requirement.
      int levelIncrease = 0;

      // The first step needs only the part of the current level not yet earned; later steps need a
      // full requirement from the next row of levelExp. The last level (levelExp's size) takes no
      // more exp.
      for(int expToNext = required - heroExp; newPotentialExp >= expToNext; expToNext = level + levelIncrease >= GlobalServices.configLoader.config.shadowIds.size() ? Integer.MAX_VALUE : GlobalServices.configLoader.config.shadowIds.get(level + levelIncrease) * (GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000) / 10) {
         newPotentialExp -= expToNext;
         ++levelIncrease;
      }

      // Reaching exactly Lv is allowed. A level 10 hero with Lv 12 passes with two level-ups and
      // is refused with three.
      return levelIncrease + level > GlobalServices.configLoader.activeState.getValue("Lv");
   }

   /**
    * Mode 1 unloads the soul group and calls stopAllTweens on the normal group, mode 2 does the
    * reverse, and both set the auto button's label text. Any other mode changes nothing.
    */
   private int findChildByState(int mode) {
      if(mode == 1) {
         this.normalStrengthenGroup.stopAllTweens();
         this.soulStrengthenGroup.unload();
         this.autoBtnLabel.setText("自动添加");
      } else if(mode == 2) {
         this.normalStrengthenGroup.unload();
         this.soulStrengthenGroup.stopAllTweens();
         this.autoBtnLabel.setText("自动强化");
      }

      return 0;
   }

   /**
    * Called by autoAddMaterials. When the item would push the hero past Lv, nothing is counted or
    * placed, yet the caller still moves on to the next slot.
    */
   private int consumeItem(int itemConfigId, int slotIndex) {
      if(!this.willExceedMaxLevel(itemConfigId, 4)) {
         // The count is raised before the slot is created, so materialCounts and
         // strengthenItemList stay in step for items.
         IntValueTreeNode countedNodeXv1 = this.materialCounts.findNode(itemConfigId);
         if(countedNodeXv1 != null) {
            this.materialCounts.set(itemConfigId, countedNodeXv1.value + 1);
         } else {
            this.materialCounts.put(itemConfigId, 1);
         }

         this.addStrengthenItem(itemConfigId, 4, slotIndex);
      }

      return 0;
   }

   /**
    * Commits the last preview to the stored hero. A positive argument or a level gain writes
    * hero_level, hero_exp and Coin; a zero argument with no level gain only redraws the bar from
    * stored exp; a negative argument changes nothing stored. All paths reset addedExp, silverCost
    * and their labels.
    */
   private int applyStrengthen(int existingExp) {
      int confirmLevel = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level") + this.levelsGained;
      // Requirement at the confirmed level, or 0 at or past the end of shadowIds. It is read only
      // by the redraw branch.
      int requiredExp = confirmLevel >= GlobalServices.configLoader.config.shadowIds.size() ? 0 : GlobalServices.configLoader.config.shadowIds.get(confirmLevel) * (GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000) / 10;
      if(existingExp > 0) {
         if(this.levelsGained > 0) {
            GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_level", confirmLevel);
            // Stats follow base + growth * (level - 1) / 100. With hp 500, lvHp 250 and level 5
            // this gives 500 + 1000 / 100 = 510.
            this.hpValue.setText(String.valueOf(this.heroInfo.hp + this.heroInfo.lvHp * (confirmLevel - 1) / 100));
            this.attackValue.setText(String.valueOf(this.heroInfo.atk + this.heroInfo.lvAtk * (confirmLevel - 1) / 100));
            this.physicalDefenseValue.setText(String.valueOf(this.heroInfo.pdef + this.heroInfo.lvPdef * (confirmLevel - 1) / 100));
            this.magicDefenseValue.setText(String.valueOf(this.heroInfo.mdef + this.heroInfo.lvMdef * (confirmLevel - 1) / 100));
         }

         // remainingExp is what updateExpPreview left: leftover exp at the new level, or stored
         // plus added exp when no level was gained.
         GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_exp", this.remainingExp);
         int coinBalance = GlobalServices.configLoader.activeState.getValue("Coin");
         // silverCost is the preview's cost; no check against the balance is made here, the start
         // button makes it before sending.
         GlobalServices.configLoader.activeState.putValue("Coin", coinBalance - this.silverCost);
         this.hpGain = 0;
         this.attackGain = 0;
         this.pdefenseGain = 0;
         this.mdefenseGain = 0;
         this.hpUpLabel.setText("");
         this.attackUpLabel.setText("");
         this.pdefenseUpLabel.setText("");
         this.mdefenseUpLabel.setText("");
      } else if(existingExp == 0) {
         if(this.levelsGained > 0) {
            GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_level", confirmLevel);
            this.hpValue.setText(String.valueOf(this.heroInfo.hp + this.heroInfo.lvHp * (confirmLevel - 1) / 100));
            this.attackValue.setText(String.valueOf(this.heroInfo.atk + this.heroInfo.lvAtk * (confirmLevel - 1) / 100));
            this.physicalDefenseValue.setText(String.valueOf(this.heroInfo.pdef + this.heroInfo.lvPdef * (confirmLevel - 1) / 100));
            this.magicDefenseValue.setText(String.valueOf(this.heroInfo.mdef + this.heroInfo.lvMdef * (confirmLevel - 1) / 100));
            GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_exp", this.remainingExp);
            int coinBalance1 = GlobalServices.configLoader.activeState.getValue("Coin");
            GlobalServices.configLoader.activeState.putValue("Coin", coinBalance1 - this.silverCost);
            this.hpGain = 0;
            this.attackGain = 0;
            this.pdefenseGain = 0;
            this.mdefenseGain = 0;
            this.hpUpLabel.setText("");
            this.attackUpLabel.setText("");
            this.pdefenseUpLabel.setText("");
            this.mdefenseUpLabel.setText("");
         } else {
            // Redraw-only path used by bindViews and clearStrengthen. With 300 of 1500 exp and
            // barWidth 200 the bar gets width 40.
            int iExp = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_exp");
            this.expLabel.setText(String.valueOf(iExp) + "/" + String.valueOf(requiredExp));
            this.expProgress.setWidth((float)iExp * ((float)this.barWidth * 1.0F) / (float)requiredExp);
         }
      }

      this.addedExp = 0;
      this.normalPaySilverLabel.setText("0");
      this.silverCost = 0;
      this.normalGetExpLabel.setText("0");
      return 0;
   }

   /**
    * Rebuilds the whole preview from the stored hero and the exp passed in. It sets levelsGained,
    * remainingExp, expNeeded, silverCost and the gains that applyStrengthen, commitStrengthen and
    * notifyTouchBegin later read, and it refreshes the cost, level, bar and gain labels.
    */
   private int updateExpPreview(int existingExp) {
      int currentLevel = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
      int requiredExp = GlobalServices.configLoader.config.shadowIds.get(currentLevel) * (GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000) / 10;
      int currentHeroExp = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_exp");
      this.remainingExp = existingExp;
      int newLevels = 0;
      // Worked case: level 5, requirement 1500, stored 1200 and 800 added. The first step costs
      // 300 at spacingIds.get(5), leaving 500 with one level gained. If row 6 needs 2000 the loop
      // stops, and the total is 300 * spacingIds.get(5) + 500 * spacingIds.get(6).
      int expToNext = requiredExp - currentHeroExp;
      int expCost = 0;

      // each completed level is paid at that level's coin rate
      while(this.remainingExp >= expToNext) {
         int unitPrice = GlobalServices.configLoader.config.spacingIds.get(currentLevel + newLevels);
         this.remainingExp -= expToNext;
         expCost += expToNext * unitPrice;
         ++newLevels;
         // Past the end of shadowIds the next step becomes Integer.MAX_VALUE, so the loop can
         // never run off the table.
         expToNext = currentLevel + newLevels >= GlobalServices.configLoader.config.shadowIds.size() ? Integer.MAX_VALUE : GlobalServices.configLoader.config.shadowIds.get(currentLevel + newLevels) * (GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000) / 10;
         // After the loop requiredExp holds the target level's requirement, so the bar is drawn
         // against the level the hero would reach (none at the last level, shown as "max").
         requiredExp = expToNext;
      }

      this.levelsGained = newLevels;
      int targetLevel = currentLevel + newLevels;
      int shownExp = this.remainingExp;
      int totalCost;
      // With no level gained, all added exp is charged at the current level's price, and the bar
      // shows stored plus added exp, for example 1200 + 200 = 1400 of 1500.
      if(this.levelsGained == 0) {
         if(existingExp > 0) {
            totalCost = GlobalServices.configLoader.config.spacingIds.get(targetLevel) * this.remainingExp + expCost;
            shownExp = this.remainingExp + currentHeroExp;
         } else {
            // A zero or negative total costs nothing.
            totalCost = 0;
         }
      } else {
         totalCost = expCost + GlobalServices.configLoader.config.spacingIds.get(targetLevel) * this.remainingExp;
      }

      // When nothing is pending and nothing is left over, the bar falls back to the stored exp.
      if(shownExp == 0 && newLevels <= 0) {
         shownExp = currentHeroExp;
      }

      // When the player's Coin is below the cost, the cost text is wrapped in the <C14>…<CE> tags.
      if(GlobalServices.configLoader.activeState.getValue("Coin") < totalCost) {
         this.normalPaySilverLabel.setText("<C14>" + String.valueOf(totalCost) + "<CE>");
      } else {
         this.normalPaySilverLabel.setText(String.valueOf(totalCost));
      }

      this.silverCost = totalCost;
      // Reaching the number of shadowIds rows counts as the top level: the bar is drawn full and
      // labelled "max".
      if(this.levelsGained + currentLevel >= GlobalServices.configLoader.config.shadowIds.size()) {
         this.expProgress.setWidth((float)this.barWidth);
         this.expLabel.setText("max");
      } else {
         this.expLabel.setText(String.valueOf(shownExp) + "/" + String.valueOf(requiredExp));
         this.expProgress.setWidth((float)this.barWidth * 1.0F * (float)shownExp / (float)requiredExp);
      }

      this.heroLevelLabel.setText("Lv." + String.valueOf(newLevels + currentLevel));
      this.expNeeded = requiredExp;
      // remainingExp is overwritten with the shown value, which is what applyStrengthen stores and
      // what notifyTouchBegin redraws.
      this.remainingExp = shownExp;
      // Gains are growth*(targetLevel-1)/100 minus growth*(currentLevel-1)/100 in integer maths. With
      // hpGrowth 250 going from level 3 to 5 this gives 10 - 5 = 5.
      if(this.levelsGained > 0) {
         this.hpGain = this.heroInfo.lvHp * (targetLevel - 1) / 100 - this.heroInfo.lvHp * (currentLevel - 1) / 100;
         this.attackGain = this.heroInfo.lvAtk * (targetLevel - 1) / 100 - this.heroInfo.lvAtk * (currentLevel - 1) / 100;
         this.pdefenseGain = this.heroInfo.lvPdef * (targetLevel - 1) / 100 - this.heroInfo.lvPdef * (currentLevel - 1) / 100;
         this.mdefenseGain = this.heroInfo.lvMdef * (targetLevel - 1) / 100 - this.heroInfo.lvMdef * (currentLevel - 1) / 100;
         this.hpUpLabel.setText("+" + String.valueOf(this.hpGain));
         this.attackUpLabel.setText("+" + String.valueOf(this.attackGain));
         this.pdefenseUpLabel.setText("+" + String.valueOf(this.pdefenseGain));
         this.mdefenseUpLabel.setText("+" + String.valueOf(this.mdefenseGain));
      } else {
         this.hpUpLabel.setText("");
         this.attackUpLabel.setText("");
         this.pdefenseUpLabel.setText("");
         this.mdefenseUpLabel.setText("");
      }

      return 0;
   }

   /**
    * Shows a level the server has just granted: the stored exp is reset to 0, and the bar shows an
    * empty requirement for that level, or "max" at the end of the table.
    */
   private int refreshExpForLevel(int level) {
      if(level >= GlobalServices.configLoader.config.shadowIds.size()) {
         this.expProgress.setWidth((float)this.barWidth);
         this.expLabel.setText("max");
      } else {
         int levelTime = GlobalServices.configLoader.config.shadowIds.get(level);
         int expMultiplier = GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000;
         // For example shadowIds.get(7) = 1200 with a padBounds value of 20000 gives 1200 * 20 /
         // 10 = 2400, so the label reads "0/2400".
         int result = levelTime * expMultiplier / 10;
         this.expLabel.setText("0/" + String.valueOf(result));
         this.expProgress.setWidth(0.0F);
      }

      GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_exp", 0);
      this.heroLevelLabel.setText("Lv." + String.valueOf(level));
      return 0;
   }

   /**
    * Fills the soul-mode panel for one level-up from the stored level and exp: the soul still
    * needed, the one-level stat gains, the soul balance and the coin price. At the top level only
    * the bar changes and these labels keep their old text.
    */
   private int updateTweens() {
      int iExp = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_exp");
      int iLevel = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
      if(iLevel >= GlobalServices.configLoader.config.shadowIds.size()) {
         this.expProgress.setWidth((float)this.barWidth);
         this.expLabel.setText("max");
      } else {
         int levelTime = GlobalServices.configLoader.config.shadowIds.get(iLevel);
         int expMultiplier = GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000;
         int result = levelTime * expMultiplier / 10;
         // Soul needed is the requirement minus stored exp. It is written to both up_level_soul
         // and get_exp.
         int need_exp = result - iExp;
         this.upLevelSoulLabel.setText(String.valueOf(need_exp));
         this.getExpLabel.setText(this.upLevelSoulLabel.text);
         // One-level gain is growth * L / 100 minus growth * (L - 1) / 100. With lvHp 250 at level
         // 4 this gives 10 - 7 = 3.
         int hp_gain = this.heroInfo.lvHp * iLevel / 100 - this.heroInfo.lvHp * (iLevel - 1) / 100;
         int attack_gain = this.heroInfo.lvAtk * iLevel / 100 - this.heroInfo.lvAtk * (iLevel - 1) / 100;
         int pdefense_gain = this.heroInfo.lvPdef * iLevel / 100 - this.heroInfo.lvPdef * (iLevel - 1) / 100;
         int mdefense_gain = this.heroInfo.lvMdef * iLevel / 100 - this.heroInfo.lvMdef * (iLevel - 1) / 100;
         this.soulHpUpLabel.setText("+" + String.valueOf(hp_gain));
         this.soulAtkUpLabel.setText("+" + String.valueOf(attack_gain));
         this.soulPdUpLabel.setText("+" + String.valueOf(pdefense_gain));
         this.soulMdUpLabel.setText("+" + String.valueOf(mdefense_gain));
         int iHeroSoul = GlobalServices.configLoader.activeState.getValue("HeroSoul");
         // The balance is wrapped in the tags when the player has less soul than needed.
         if(need_exp > iHeroSoul) {
            this.currentSoulLabel.setText("<C14>" + String.valueOf(iHeroSoul) + "<CE>");
         } else {
            this.currentSoulLabel.setText(String.valueOf(iHeroSoul));
         }

         // The coin price is parsed back from the label just written: 300 soul needed at a
         // spacingIds price of 2 costs 600. upgradeLevel later reads these labels to deduct the
         // spent amounts.
         int silver_cost = GlobalServices.configLoader.config.spacingIds.get(iLevel) * Util.parseIntSafe(this.upLevelSoulLabel.text.trim());
         if(silver_cost > GlobalServices.configLoader.activeState.getInt("Coin")) {
            this.paySilverCoinLabel.setText("<C14>" + String.valueOf(silver_cost) + "<CE>");
         } else {
            this.paySilverCoinLabel.setText(String.valueOf(silver_cost));
         }
      }

      return 0;
   }

   /**
    * Runs only after onMessage has created materialList and heroBagManager, since it adds to both.
    * It is called from onMessage or from reloadViews(true).
    */
   private int bindViews() {
      this.strengthenForm = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("strengthen_form", -2, 0, 0));
      this.normalStrengthenGroup = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("normal_strengthen_group", -2, 0, 0));
      this.spriteGroup = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("strengthen_sprite_group", -2, 0, 0));
      this.expProgress = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("strengthen_exp_program", -2, 0, 0));
      this.soulStrengthenGroup = this.findByName("soul_strengthen_group", -2, 0, 0);
      this.normalStrengthenBtn = (ImageButton)Util.castTo(ImageButton.class, this.findByName("normal_strengthen", -2, 0, 0));
      this.soulStrengthenBtn = (ImageButton)Util.castTo(ImageButton.class, this.findByName("soul_strengthen", -2, 0, 0));
      this.startStrengthenBtn = (Button2)Util.castTo(Button2.class, this.findByName("start_strengthen_btn", -2, 0, 0));
      this.autoAddHeroBtn = (Button2)Util.castTo(Button2.class, this.findByName("auto_add_hero_btn", -2, 0, 0));
      this.rightBtn = (Button2)Util.castTo(Button2.class, this.findByName("fanye_you", -2, 0, 0));

      // Widget names run 1 to 5 and tags 0 to 4, so the index in an "add_btn#i" tag also indexes
      // materialList.
      for(int i = 0; i < 5; ++i) {
         Button2 button2 = (Button2)Util.castTo(Button2.class, this.findByName("add_btn_" + String.valueOf(i + 1), -2, 0, 0));
         WnList buttons = this.addButtons;
         // append the button at the tail of the circular list
         Button2Link chainLinkWn = new Button2Link();
         Button2Link chainLinkWn1 = buttons.head;
         Button2Link chainLinkWn2 = buttons.head.right;
         chainLinkWn.left = chainLinkWn1;
         chainLinkWn.right = chainLinkWn2;
         chainLinkWn.left.right = chainLinkWn;
         chainLinkWn.right.left = chainLinkWn;
         chainLinkWn.payload = button2;
         this.addButtons.getItem(i).tagName = "add_btn#" + String.valueOf(i);
         this.addButtons.getItem(i).setTouchEnabled(true);
         this.addButtons.getItem(i).setRootObject(this);
         SpriteLayer spriteLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("strengthen_item" + String.valueOf(i + 1), -2, 0, 0));
         // materialList is filled in the same order as addButtons, so pendingSlot taken from an
         // add button's tag addresses its matching slot layer.
         this.materialList.add(spriteLayer);
         this.materialList.get(i).tagName = "material_item_list#" + String.valueOf(i);
         this.materialList.get(i).setTouchEnabled(true);
         this.materialList.get(i).setRootObject(this);
      }

      this.heroNameLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("strengthen_hero_name", -2, 0, 0));
      this.hpValue = (TextLabel)Util.castTo(TextLabel.class, this.findByName("hp_value", -2, 0, 0));
      this.attackValue = (TextLabel)Util.castTo(TextLabel.class, this.findByName("attack_value", -2, 0, 0));
      this.physicalDefenseValue = (TextLabel)Util.castTo(TextLabel.class, this.findByName("physicle_defense_value", -2, 0, 0));
      this.magicDefenseValue = (TextLabel)Util.castTo(TextLabel.class, this.findByName("magic_defense_value", -2, 0, 0));
      this.heroLevelLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("strengthen_hero_level", -2, 0, 0));
      this.expLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("strengthen_exp", -2, 0, 0));
      this.addLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("strengthen_add", -2, 0, 0));
      this.hpUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("hp_up_value", -2, 0, 0));
      this.attackUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("attack_up_value", -2, 0, 0));
      this.pdefenseUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("pdefense_up_value", -2, 0, 0));
      this.mdefenseUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("mdefense_up_value", -2, 0, 0));
      this.normalGetExpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("normal_get_exp", -2, 0, 0));
      this.normalPaySilverLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("normal_pay_silver", -2, 0, 0));
      this.currentSoulLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("current_soul_value", -2, 0, 0));
      this.soulHpUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("soul_hpup_value", -2, 0, 0));
      this.soulAtkUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("soul_atkup_value", -2, 0, 0));
      this.soulPdUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("soul_pdup_value", -2, 0, 0));
      this.soulMdUpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("soul_mdup_value", -2, 0, 0));
      this.upLevelSoulLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("up_level_soul", -2, 0, 0));
      this.paySilverCoinLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("pay_silver_coin", -2, 0, 0));
      this.getExpLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("get_exp", -2, 0, 0));
      this.autoBtnLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("auto_btn_label", -2, 0, 0));
      this.heroStarLabel = (BitmapText)Util.castTo(BitmapText.class, this.findByName("strengthen_hero_star", -2, 0, 0));
      this.addLabel.unload();
      this.normalStrengthenBtn.tagName = "normal_strengthen";
      this.soulStrengthenBtn.tagName = "soul_strengthen";
      this.startStrengthenBtn.tagName = "start_strengthen_btn";
      this.autoAddHeroBtn.tagName = "auto_add_hero_btn";
      this.rightBtn.tagName = "right_btn";
      // topY and offsetX2 are both read before the panel is moved, so each keeps the layout's own
      // values.
      this.topY = (int)this.strengthenForm.x;
      this.offsetX2 = (int)((960.0F - this.strengthenForm.width) * 0.5F);
      this.normalStrengthenBtn.setRootObject(this);
      this.soulStrengthenBtn.setRootObject(this);
      this.startStrengthenBtn.setRootObject(this);
      this.autoAddHeroBtn.setRootObject(this);
      // Read before the applyStrengthen call below narrows the bar, so barWidth stays the full
      // width.
      this.barWidth = (int)this.expProgress.width;
      this.rightBtn.stopAllTweens();
      // The right button's events go to the form's parent, parent3, instead of to this form.
      this.rightBtn.setRootObject(this.parent3);
      // With slotCount 1 the panel stays at its laid-out x; otherwise it is centred and the right
      // button is unloaded.
      if(SceneSwitcherAccess.holder.slotCount == 1) {
         this.strengthenForm.setX((float)this.topY);
      } else {
         this.strengthenForm.setX((float)this.offsetX2);
         this.rightBtn.unload();
      }

      // The hero id comes from the first callback entry. Passing -2 to setListener makes it load
      // that id, where passing the id itself would hit its early return for an unchanged hero.
      this.heroId = this.callback.get(0);
      HitStarList dialog_param = new HitStarList();
      dialog_param.add(-2);
      this.setListener(dialog_param);
      // At the top level the bar is drawn full; otherwise applyStrengthen(0), with levelsGained
      // still 0, draws the stored exp.
      if(GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level") >= GlobalServices.configLoader.config.shadowIds.size()) {
         this.expProgress.setWidth((float)this.barWidth);
         this.expLabel.setText("max");
      } else {
         this.applyStrengthen(0);
      }

      this.updateTweens();

      // heroes with hero_position 0 and under four stars are offered as material
      LinkCursor heroCursor = GlobalServices.configLoader.dataFile.cursor();
      while(heroCursor.hasNext()) {
         PlayerPropertyNode entry = heroCursor.next();
         // quality / 10 is the star count that setListener also draws; the entry goes into the bag
         // keyed by its height value.
         if(entry.payload.getInt("hero_position") == 0 && GlobalServices.configLoader.characterMap.get(entry.payload.getInt("heroid")).quality / 10 < 4) {
            this.heroBagManager.put(entry.height, entry.payload);
         }
      }

      this.stopAllTweens();
      return 0;
   }

   /**
    * Fills empty slots automatically: heroes from heroBagManager first, then items 3003, 3002 and
    * 3001 in that order, each capped at slot index 4. It is refused at or above Lv, and does
    * nothing when all five slots are already used.
    */
   private int autoAddMaterials() {
      if(GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level") >= GlobalServices.configLoader.activeState.getValue("Lv")) {
         GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Hero/UpByItem_MaxLv"), false, 2000);
      } else if(this.strengthenItemList.size() <= 4) {
         String occupiedSlots = "";
         int i = 0;
         boolean first = true;

         // The slot count is found by walking left from m_head until the walk returns to it; it is
         // recounted on each pass.
         while(true) {
            ObjList materials = this.materialList;
            SpriteLayerLinkNode node = materials.m_head.left;
            int slotCount = 0;
            while(node != materials.m_head) {
               node = node.left;
               ++slotCount;
            }

            if(i >= slotCount) {
               break;
            }

            SpriteLayer slotLayer = this.materialList.get(i);
            // occupiedSlots becomes a comma string such as "0,2". Since slot indexes stay within 0
            // to 4, the indexOf test below matches exact digits.
            if(slotLayer != null && Util.arrayLength(slotLayer.getChildren()) > 1) {
               if(first) {
                  occupiedSlots = String.valueOf(i);
                  first = false;
               } else {
                  occupiedSlots = occupiedSlots + "," + String.valueOf(i);
               }
            }

            ++i;
         }

         // Heroes go into free slots in bag order. The target hero is passed over without using a
         // slot, and occupied slots are skipped.
         ListNodeIterator heroIterator = this.heroBagManager.values().iterator();
         int slotIndex = 0;

         while(heroIterator.hasNext()) {
            PlayerProperty hero = heroIterator.next();
            if(slotIndex > 4) {
               return 0;
            }

            int heroOnlyId = hero.getInt("hero_only_id");
            if(heroOnlyId != this.heroId) {
               // The first hero that would lift the hero past Lv ends the whole method, so no
               // items are tried after it.
               if(!this.willExceedMaxLevel(heroOnlyId, 0)) {
                  if(occupiedSlots.indexOf(String.valueOf(slotIndex)) != -1) {
                     ++slotIndex;
                     continue;
                  }

                  // The hero leaves the bag before its slot is made, so it is not offered again.
                  this.heroBagManager.remove(heroOnlyId);
                  this.addStrengthenItem(heroOnlyId, 0, slotIndex);
                  ++slotIndex;
                  continue;
               }

               return 0;
            }
         }

         // Counts for the three item ids are taken from gemItems.
         AscendingIntIntTreeMap itemCounts = new AscendingIntIntTreeMap();
         CountedEntryCursor itemCursor = GlobalServices.configLoader.gemItems.iterator();

         while(itemCursor.hasNext()) {
            IntValueTreeNode item = itemCursor.next();
            // Collects only shown items with id 3001, 3002 or 3003, stopping once all three have
            // been found.
            if(!GlobalServices.configLoader.gameRules.get(item.key).isShow || item.key != 3001 && item.key != 3002 && item.key != 3003) {
               continue;
            }

            if(item.key == 3003) {
               itemCounts.put(item.key, item.value);
               if(itemCounts.size() > 2) {
                  break;
               }
            }

            if(item.key == 3002) {
               itemCounts.put(item.key, item.value);
               if(itemCounts.size() > 2) {
                  break;
               }
            }

            if(item.key != 3001) {
               continue;
            }

            itemCounts.put(item.key, item.value);
            if(itemCounts.size() > 2) {
               break;
            }
         }

         // Each slot visited, occupied or filled, uses up one pass of the count loop; consumeItem
         // may still refuse an item that would exceed Lv.
         int count3003 = itemCounts.get(3003);
         for(int n = 0; n < count3003; ++n) {
            if(slotIndex > 4) {
               return 0;
            }

            if(this.materialList.get(slotIndex) != null && Util.arrayLength(this.materialList.get(slotIndex).getChildren()) > 1) {
               ++slotIndex;
            } else {
               this.consumeItem(3003, slotIndex);
               ++slotIndex;
            }
         }

         int count3002 = itemCounts.get(3002);
         for(int n = 0; n < count3002; ++n) {
            if(slotIndex > 4) {
               return 0;
            }

            if(this.materialList.get(slotIndex) != null && Util.arrayLength(this.materialList.get(slotIndex).getChildren()) > 1) {
               ++slotIndex;
            } else {
               this.consumeItem(3002, slotIndex);
               ++slotIndex;
            }
         }

         int count3001 = itemCounts.get(3001);
         // The loop condition does the same job as the early returns in the two loops above.
         for(int n = 0; n < count3001 && slotIndex <= 4; ++n) {
            if(this.materialList.get(slotIndex) != null && Util.arrayLength(this.materialList.get(slotIndex).getChildren()) > 1) {
               ++slotIndex;
            } else {
               this.consumeItem(3001, slotIndex);
               ++slotIndex;
            }
         }

         return 0;
      }

      return 0;
   }

   /**
    * Undoes every placed material without a request: heroes go back into the bag, slots are
    * released, item counts are emptied, and the preview returns to the stored hero.
    */
   private int clearStrengthen() {
      IconIterator slotCursor = this.strengthenItemList.iterator();

      while(slotCursor.hasNext()) {
         ItemSlot itemSlot = slotCursor.next();
         if(Util.parseIntSafe(Util.split(itemSlot.tagName, "#")[2].trim()) == 0) {
            this.heroBagManager.put(itemSlot.configId, GlobalServices.configLoader.dataFile.get(itemSlot.configId));
         }

         itemSlot.release();
      }

      this.strengthenItemList.clear();
      // Dropping the tree root empties the count map.
      this.materialCounts.root = null;
      this.remainingExp = 0;
      // levelsGained is zeroed before applyStrengthen(0), so that call only redraws the stored exp
      // and writes no level.
      this.levelsGained = 0;
      this.normalPaySilverLabel.setText("0");
      this.silverCost = 0;
      this.normalGetExpLabel.setText("0");
      if(GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level") < GlobalServices.configLoader.config.shadowIds.size()) {
         this.applyStrengthen(0);
      }

      this.addedExp = 0;
      this.hpGain = 0;
      this.attackGain = 0;
      this.pdefenseGain = 0;
      this.mdefenseGain = 0;
      this.hpUpLabel.setText("");
      this.attackUpLabel.setText("");
      this.pdefenseUpLabel.setText("");
      this.mdefenseUpLabel.setText("");
      return 0;
   }

   /**
    * When g_pos is nonzero, applies the values passed in: Coin, HeroSoul and the new level
    * g_magic2. Pending materials are dropped, hero_exp is reset through refreshExpForLevel, and
    * the effect plays. Loading is cleared whatever g_pos is.
    */
   public final int onAutoUpBySoul(int g_pos, int g_coin, int g_magic1, int g_magic2) {
      if(g_pos != 0) {
         this.clearStrengthen();
         GlobalServices.configLoader.activeState.putValue("Coin", g_coin);
         GlobalServices.configLoader.activeState.putValue("HeroSoul", g_magic1);
         GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_level", g_magic2);
         this.refreshExpForLevel(g_magic2);
         this.updateTweens();
         SceneSwitcherAccess.getInstance();
         // The hero list form is refreshed only when it is open.
         HeroForm heroForm = (HeroForm)Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
         if(heroForm != null) {
            heroForm.refreshLevel();
            heroForm.refreshDetailIfOpen();
         }

         if(this.formAnim != null) {
            this.formAnim.release();
            this.formAnim = null;
         }

         this.formAnim = (new AnimationSprite()).prepare();
         this.formAnim.initFromObject(this.spriteGroup, 0, 0, this.bgAnim, "", "");
         this.formAnim.play("action", true);
         this.formAnim.setPercentX(50.0F);
         this.formAnim.setPercentY(50.0F);
         this.formAnim.drawOrder = 1;
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   @Override
   public final int onDraw(DisplayObject sender, int skip_check) {
      // Only the values 1006 and 1007 act on the right button; any other value does nothing.
      if(skip_check == 1006) {
         this.rightBtn.unload();
      } else if(skip_check == 1007) {
         this.rightBtn.stopAllTweens();
      }

      return 0;
   }

   @Override
   public final int onMessage(String url) {
      // All containers are recreated on each message, so placed slots and counts from before are
      // dropped without being released here.
      this.addButtons = new WnList();
      this.materialList = new ObjList();
      this.heroBagManager = new AscendingIntKeyTreeMap();
      this.strengthenItemList = new ItemSlotList();
      this.materialCounts = new AscendingIntIntTreeMap();
      this.uiLayer.playUi(this, "ying_xiong_qiang_hua_1.json");
      // Centres the 960 by 640 layout in the scene; a 1136 by 640 scene gives x 88 and y 0.
      this.uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
      this.uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);
      this.closeButton = (Button2)Util.castTo(Button2.class, this.findByName("strengthen_close", -2, 0, 0));
      this.bgAnim = new ItemList();
      this.bgAnim.insert("scene_ani/shengjiqianghua_sj.json");
      // When IntFlags.values[3] is -1, all items are requested and binding waits for
      // reloadViews(true), the only other caller of bindViews.
      if(IntFlags.values[3] == -1) {
         GlobalServices.gameApi.requestAllItems();
      } else {
         this.bindViews();
      }

      return 0;
   }

   /**
    * Runs the base init and returns this, so creation can be chained.
    */
   public final HeroStrengthenForm self() {
      super.init();
      return this;
   }

   /**
    * A first entry of -2 keeps the current heroId and always reloads; an id equal to the current
    * one returns with nothing changed. Any reload drops the placed materials, resets the preview
    * to zero, rebuilds the hero animation and switches back to material mode.
    */
   @Override
   public final void setListener(HitStarList listener) {
      if(listener != null) {
         if(listener.get(0) != -2) {
            if(this.heroId == listener.get(0)) {
               return;
            }

            this.heroId = listener.get(0);
         }

         this.heroInfo = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.heroId).getInt("heroid"));
         int heroLevel = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
         IconIterator slotCursor = this.strengthenItemList.iterator();

         while(slotCursor.hasNext()) {
            ItemSlot itemSlot = slotCursor.next();
            // Same type test as the parseIntSafe form used elsewhere: field 2 of the tag equal to
            // "0" marks a hero.
            if(Util.split(itemSlot.tagName, "#")[2].compareTo("0") == 0) {
               this.heroBagManager.put(itemSlot.configId, GlobalServices.configLoader.dataFile.get(itemSlot.configId));
            }

            itemSlot.release();
         }

         if(this.strengthenItemList != null) {
            this.strengthenItemList.clear();
         }

         if(this.materialCounts != null) {
            this.materialCounts.root = null;
         }

         if(heroLevel >= GlobalServices.configLoader.config.shadowIds.size()) {
            this.expProgress.setWidth((float)this.barWidth);
            this.expLabel.setText("max");
         } else {
            // Bar drawn from stored exp, as in the redraw branch of applyStrengthen.
            int requiredExp = GlobalServices.configLoader.config.shadowIds.get(heroLevel) * (GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000) / 10;
            int heroExp = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_exp");
            this.expLabel.setText(String.valueOf(heroExp) + "/" + String.valueOf(requiredExp));
            this.expProgress.setWidth((float)heroExp * ((float)this.barWidth * 1.0F) / (float)requiredExp);
         }

         // A nonzero is_character shows the player's Name instead of the localized template name.
         String heroName = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("is_character") != 0 ? GlobalServices.configLoader.activeState.getString("Name") : GlobalServices.configLoader.localize(this.heroInfo.name);
         this.heroNameLabel.setText(heroName);
         this.hpValue.setText(String.valueOf(this.heroInfo.hp + this.heroInfo.lvHp * (heroLevel - 1) / 100));
         this.attackValue.setText(String.valueOf(this.heroInfo.atk + this.heroInfo.lvAtk * (heroLevel - 1) / 100));
         this.physicalDefenseValue.setText(String.valueOf(this.heroInfo.pdef + this.heroInfo.lvPdef * (heroLevel - 1) / 100));
         this.magicDefenseValue.setText(String.valueOf(this.heroInfo.mdef + this.heroInfo.lvMdef * (heroLevel - 1) / 100));
         this.heroLevelLabel.setText("Lv." + String.valueOf(heroLevel));
         this.normalGetExpLabel.setText("0");
         this.hpUpLabel.setText("");
         this.attackUpLabel.setText("");
         this.pdefenseUpLabel.setText("");
         this.mdefenseUpLabel.setText("");
         this.normalPaySilverLabel.setText("0");
         this.silverCost = 0;
         this.hpGain = 0;
         this.attackGain = 0;
         this.pdefenseGain = 0;
         this.mdefenseGain = 0;
         this.addedExp = 0;
         this.levelsGained = 0;
         // The old animation and its resources are released before the new ones are loaded, so
         // switching heroes leaves only one of each.
         if(this.heroAnim != null) {
            this.heroAnim.release();
            this.heroAnim = null;
         }

         if(this.heroAnimRes != null) {
            this.heroAnimRes.release();
            this.heroAnimRes = null;
         }

         String animPath = "hero_ani/" + GlobalServices.configLoader.getModelById(this.heroInfo.model) + ".json";
         this.heroAnimRes = new ItemList();
         this.heroAnimRes.insert(animPath);
         this.heroAnim = (new AnimationSprite()).prepare();
         this.heroAnim.initFromObject(this.spriteGroup, 0, 0, this.heroAnimRes, "", "");
         this.heroAnim.play("stand", true);
         this.heroAnim.setTouchEnabled(true);
         this.heroAnim.setScale(1.4F, 1.4F);
         this.heroAnim.setPercentX(50.0F);
         this.heroAnim.setPercentY(50.0F);
         this.heroAnim.setPivotMode(1);
         // One '0' character per star for quality / 10 from 0 to 5; quality 35 gives "000". Other
         // counts leave the text empty.
         int starCount = this.heroInfo.quality / 10;
         String stars = "";
         if(starCount == 0) {
            stars = "";
         } else if(starCount == 1) {
            stars = "0";
         } else if(starCount == 2) {
            stars = "00";
         } else if(starCount == 3) {
            stars = "000";
         } else if(starCount == 4) {
            stars = "0000";
         } else if(starCount == 5) {
            stars = "00000";
         }

         this.heroStarLabel.setText(stars);
         this.normalStrengthenBtn.setToggled(true);
         this.soulStrengthenBtn.setToggled(false);
         this.findChildByState(1);
         this.strengthenMode = 1;
         this.updateTweens();
      }

   }

   /**
    * Clears the loading state on every call, and binds the widgets too when include_all is set.
    */
   public final int reloadViews(boolean include_all) {
      if(include_all) {
         this.bindViews();
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   @Override
   public final int onAfterShow(DisplayObject sender) {
      // debug trace whose result is unused
      new StringBuilder("=====================sender.Tag:").append(sender.tagName).append("======================");
      // Tags are matched on the part before the first '#'. Each test is separate, so one tap runs
      // the branch for every prefix it matches.
      if(Util.split(sender.tagName, "#")[0].compareTo("add_btn") == 0) {
         int level = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
         // The add button is refused at the table's last level, counted with the preview's pending
         // levels, and at the player's Lv, counted with the stored level only.
         if(this.levelsGained + level >= GlobalServices.configLoader.config.shadowIds.size()) {
            GlobalServices.sceneManager.showMessage("已达到最大等级", false, 2000);
            return 0;
         }

         if(level >= GlobalServices.configLoader.activeState.getValue("Lv")) {
            GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Hero/UpByItem_MaxLv"), false, 2000);
            return 0;
         }

         // The slot comes from the "add_btn#i" tag; the picker form gets the hero id as its
         // parameter.
         this.pendingSlot = Util.parseIntSafe(Util.split(sender.tagName, "#")[1].trim());
         HitStarList sndParam = new HitStarList();
         sndParam.add(this.heroId);
         SceneSwitcherAccess.getInstance().createAndShow(this, "select_item_form", 502, 311, 4, 3, false, sndParam, true);
      }

      // Picker result tagged "select_item#id#type". The Lv check runs before the add because it
      // reads addedExp without the new material.
      if(Util.split(sender.tagName, "#")[0].compareTo("select_item") == 0) {
         SceneSwitcherAccess.getInstance().releasePage("select_item_form");
         String[] parts = Util.split(sender.tagName, "#");
         if(this.willExceedMaxLevel(Util.parseIntSafe(parts[1].trim()), Util.parseIntSafe(parts[2].trim()))) {
            GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Hero/UpByItem_MaxLv"), false, 2000);
            return 0;
         }

         this.addStrengthenItem(Util.parseIntSafe(parts[1].trim()), Util.parseIntSafe(parts[2].trim()), this.pendingSlot);
         // A hero leaves the bag; an item raises its count instead.
         if(Util.parseIntSafe(parts[2].trim()) == 0) {
            this.heroBagManager.remove(Util.parseIntSafe(parts[1].trim()));
         } else {
            IntValueTreeNode itemCount = this.materialCounts.findNode(Util.parseIntSafe(parts[1].trim()));
            if(itemCount != null) {
               this.materialCounts.set(Util.parseIntSafe(parts[1].trim()), itemCount.value + 1);
            } else {
               this.materialCounts.put(Util.parseIntSafe(parts[1].trim()), 1);
            }
         }

         GuideScene guide = GlobalServices.sceneManager.topLayer;
         IntValueTreeNode progress = GlobalServices.configLoader.guide.findNode(5);
         // Together these tests show the guide step only when record 5 exists with a value from 5
         // to 11. The mask is placed over the start button using its screen position divided by
         // the scene scale.
         if(progress == null || progress.value >= 5) {
            IntValueTreeNode currentProgress = GlobalServices.configLoader.guide.findNode(5);
            if(currentProgress != null && currentProgress.value < 12) {
               ShopOrderInfo step = GlobalServices.configLoader.playerGuides.get("5-12");
               if(step != null && step.productCode.compareTo("") != 0) {
                  SceneSwitcherAccess.getInstance();
                  SpriteImage target = ((HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, SceneSwitcher.findActive("hero_strengthen_form"))).startStrengthenBtn.normalImage;
                  guide.showMask(target.screenX / GameState.currentScene.scaleX, target.screenY / GameState.currentScene.scaleY, target.width, target.height);
                  guide.showStep(step);
               }
            }
         }
      }

      if(Util.split(sender.tagName, "#")[0].compareTo("strengthen_item") == 0) {
         int configId = ((ItemSlot)Util.castTo(ItemSlot.class, sender)).configId;
         // Taking a slot back reverses its addition: a hero returns to the bag, an item's count
         // drops and is removed at 1, and the exp formula used on adding is subtracted.
         if(Util.parseIntSafe(Util.split(sender.tagName, "#")[2].trim()) == 0) {
            this.heroBagManager.put(configId, GlobalServices.configLoader.dataFile.get(configId));
            HeroTemplate template = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(configId).getInt("heroid"));
            int materialLevel = GlobalServices.configLoader.dataFile.get(configId).getInt("hero_level");
            int rate = GlobalServices.configLoader.config.marginBounds.getValue(String.valueOf(template.aptitude)) / 1000;
            this.addedExp -= GlobalServices.configLoader.config.outlineIds.get(materialLevel - 1) * rate / 10;
         } else {
            int count = this.materialCounts.get(configId);
            if(count == 1) {
               this.materialCounts.remove(configId);
            } else {
               this.materialCounts.set(configId, count - 1);
            }

            int itemExp = Util.parseIntSafe(Util.split(GlobalServices.configLoader.gameRules.get(configId).effect, ":")[2].trim());
            this.addedExp -= itemExp;
         }

         // The slot leaves the list before it is released, then the preview is rebuilt from the
         // reduced total.
         this.strengthenItemList.remove((ItemSlot)Util.castTo(ItemSlot.class, sender));
         sender.release();
         this.normalGetExpLabel.setText(String.valueOf(this.addedExp));
         this.updateExpPreview(this.addedExp);
      }

      // Material mode sends hIds as a comma list of hero ids and iIds as "idxcount" pairs, for
      // example "3001x2,3002x1". With no slot placed nothing is sent.
      if(Util.split(sender.tagName, "#")[0].compareTo("start_strengthen_btn") == 0) {
         if(this.strengthenMode == 1) {
            String heroIds = "";
            String itemIds = "";
            if(this.strengthenItemList.size() <= 0) {
               return 0;
            }

            boolean first = true;
            IconIterator slotCursor = this.strengthenItemList.iterator();

            while(slotCursor.hasNext()) {
               ItemSlot itemSlot = slotCursor.next();
               if(Util.split(itemSlot.tagName, "#")[2].compareTo("0") == 0) {
                  if(first) {
                     heroIds = heroIds + String.valueOf(itemSlot.configId);
                     first = false;
                  } else {
                     heroIds = heroIds + "," + String.valueOf(itemSlot.configId);
                  }
               }
            }

            first = true;
            CountedEntryCursor countCursor = this.materialCounts.iterator();

            while(countCursor.hasNext()) {
               IntValueTreeNode entry = countCursor.next();
               if(first) {
                  itemIds = itemIds + String.valueOf(entry.key) + "x" + String.valueOf(entry.value);
                  first = false;
               } else {
                  itemIds = itemIds + "," + String.valueOf(entry.key) + "x" + String.valueOf(entry.value);
               }
            }

            // When Coin is short, the buy-coins form opens if config.maxHeight minus BuyCoinTimes
            // is positive; otherwise a message is shown.
            if(GlobalServices.configLoader.activeState.getInt("Coin") < this.silverCost) {
               if(GlobalServices.configLoader.config.maxHeight - GlobalServices.configLoader.activeState.getInt("BuyCoinTimes") > 0) {
                  HitStarList tipsParam = new HitStarList();
                  tipsParam.add(1);
                  SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int)(GameState.currentScene.getWidth() / 2.0F), (int)(GameState.currentScene.getHeight() / 2.0F), 27, 3, true, tipsParam, true);
               } else {
                  GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Hero/UpByItem_NotEnoughCoin"), false, 2000);
               }
            } else {
               // Each request is scheduled, loading is turned on and lastError cleared before
               // sending; commitStrengthen, upgradeLevel, onAutoUpBySoul and reloadViews each turn
               // loading off when they end.
               GameApi api = GlobalServices.gameApi;
               int targetHeroId = this.heroId;
               HeroUpByItemAction action = new HeroUpByItemAction();
               api.schedulePacket(action);
               SceneSwitcherAccess.getInstance().setLoading(true, true);
               GlobalServices.gameApi.lastError = "";
               action.sendRequest(GlobalServices.configLoader.serverUrl, "Hero/UpByItem", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id=" + String.valueOf(targetHeroId) + "&iIds=" + itemIds + "&hIds=" + heroIds, 1);
            }
         } else {
            // Soul mode sends only the hero id.
            GameApi api = GlobalServices.gameApi;
            int targetHeroId = this.heroId;
            HeroUpBySoulAction action = new HeroUpBySoulAction();
            api.schedulePacket(action);
            SceneSwitcherAccess.getInstance().setLoading(true, true);
            GlobalServices.gameApi.lastError = "";
            action.sendRequest(GlobalServices.configLoader.serverUrl, "Hero/UpBySoul", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&hId=" + String.valueOf(targetHeroId), 1);
         }
      }

      if(Util.split(sender.tagName, "#")[0].compareTo("auto_add_hero_btn") == 0) {
         // The auto button is refused at the table's last level; in material mode it fills slots
         // locally, and in soul mode it sends a request.
         if(GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level") + this.levelsGained >= GlobalServices.configLoader.config.shadowIds.size()) {
            GlobalServices.sceneManager.showMessage("已达到最大等级", false, 2000);
         } else if(this.strengthenMode == 1) {
            this.autoAddMaterials();
         } else {
            GameApi api = GlobalServices.gameApi;
            int targetHeroId = this.heroId;
            HeroAutoUpBySoulAction action = new HeroAutoUpBySoulAction();
            api.schedulePacket(action);
            SceneSwitcherAccess.getInstance().setLoading(true, true);
            GlobalServices.gameApi.lastError = "";
            action.sendRequest(GlobalServices.configLoader.serverUrl, "Hero/AutoUpBySoul", "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&hId=" + String.valueOf(targetHeroId), 1);
         }
      }

      return 0;
   }

   @Override
   public final int onResult(int result) {
      // When the parent is the hero list form, stopAllTweens is called on its main panel; the
      // result value is not used.
      if(Util.castTo(HeroForm.class, this.parent3) != null) {
         ((HeroForm)Util.castTo(HeroForm.class, this.parent3)).mainPanel.stopAllTweens();
      }

      return 0;
   }

   /**
    * With goto_top set, makes the material strengthen final: consumed heroes are removed
    * everywhere, items are consumed by count, the preview is committed through applyStrengthen,
    * and the effect plays. Loading is cleared either way.
    */
   public final int commitStrengthen(boolean goto_top) {
      if(goto_top) {
         SceneSwitcherAccess.getInstance();
         HeroForm heroForm = (HeroForm)Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
         IconIterator slotCursor = this.strengthenItemList.iterator();

         while(slotCursor.hasNext()) {
            ItemSlot itemSlot = slotCursor.next();
            if(Util.split(itemSlot.tagName, "#")[2].compareTo("0") == 0) {
               if(heroForm != null) {
                  WkSorter heroList = heroForm.heroList;
                  // The hero is fetched before dataFile.remove below, because the list entries are
                  // matched by this very object.
                  PlayerProperty hero = GlobalServices.configLoader.dataFile.get(itemSlot.configId);
                  PlayerPropertyLink next;
                  // unlink every entry of the hero form's list holding the consumed hero
                  for(PlayerPropertyLink node = heroList.head.left; node != heroList.head; node = next) {
                     // The next node is saved before unlinking so the walk can go on after a
                     // match.
                     next = node.left;
                     if(node.payload == hero) {
                        node.left.right = node.right;
                        node.right.left = node.left;
                     }
                  }
               }

               this.heroBagManager.remove(itemSlot.configId);
               GlobalServices.configLoader.dataFile.remove(itemSlot.configId);
            }

            itemSlot.release();
         }

         if(this.strengthenItemList != null) {
            this.strengthenItemList.clear();
         }

         CountedEntryCursor countCursor = this.materialCounts.iterator();
         while(countCursor.hasNext()) {
            IntValueTreeNode entry = countCursor.next();
            // Each placed item type is consumed once with its full count.
            GlobalServices.configLoader.consumeItem(4, entry.key, entry.value);
         }

         if(this.materialCounts != null) {
            this.materialCounts.root = null;
         }

         // The stats at the hero's stored level plus the previewed gain; applyStrengthen below
         // rewrites these from the level formula when a level was gained and addedExp is not negative.
         int heroLevel = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
         this.hpValue.setText(String.valueOf(this.heroInfo.hp + this.heroInfo.lvHp * (heroLevel - 1) / 100 + this.hpGain));
         this.attackValue.setText(String.valueOf(this.heroInfo.atk + this.heroInfo.lvAtk * (heroLevel - 1) / 100 + this.attackGain));
         this.physicalDefenseValue.setText(String.valueOf(this.heroInfo.pdef + this.heroInfo.lvPdef * (heroLevel - 1) / 100 + this.pdefenseGain));
         this.magicDefenseValue.setText(String.valueOf(this.heroInfo.mdef + this.heroInfo.lvMdef * (heroLevel - 1) / 100 + this.mdefenseGain));
         // levelsGained still holds the preview here, which decides whether a level is written; it
         // is reset only after the call.
         this.applyStrengthen(this.addedExp);
         SceneSwitcherAccess.getInstance();
         HeroForm refreshedForm = (HeroForm)Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
         if(refreshedForm != null) {
            refreshedForm.refreshLevel();
            refreshedForm.refreshDetailIfOpen();
         }

         if(this.formAnim != null) {
            this.formAnim.release();
            this.formAnim = null;
         }

         this.levelsGained = 0;
         this.formAnim = (new AnimationSprite()).prepare();
         this.formAnim.initFromObject(this.spriteGroup, 0, 0, this.bgAnim, "", "");
         this.formAnim.play("action", true);
         this.formAnim.setPercentX(50.0F);
         this.formAnim.setPercentY(50.0F);
         this.formAnim.drawOrder = 1;
         IntValueTreeNode progress = GlobalServices.configLoader.guide.findNode(5);
         // The record is raised to 12 on the server and locally, so the guide step in onAfterShow,
         // which needs a value below 12, stops appearing.
         if(progress != null && progress.value < 12) {
            GlobalServices.gameApi.setGuide(5, 12);
            progress.value = 12;
         }

         GlobalServices.sceneManager.topLayer.updateTweens();
         GlobalServices.sceneManager.topLayer.clearSprites();
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   @Override
   public final int onClosed() {
      // Releases everything this form created; heroes still in slots are not put back into the bag
      // here.
      if(this.formAnim != null) {
         this.formAnim.release();
         this.formAnim = null;
      }

      if(this.strengthenItemList != null) {
         IconIterator slotCursor = this.strengthenItemList.iterator();

         while(slotCursor.hasNext()) {
            ItemSlot itemSlot = slotCursor.next();
            if(itemSlot != null) {
               itemSlot.release();
            }
         }

         this.strengthenItemList.clear();
      }

      if(this.heroAnim != null) {
         this.heroAnim.release();
         this.heroAnim = null;
      }

      if(this.heroAnimRes != null) {
         this.heroAnimRes.release();
         this.heroAnimRes = null;
      }

      return 0;
   }

   /**
    * With goto_top set, applies one soul level-up locally: level + 1, exp 0, Coin minus the shown
    * coin price, and HeroSoul set to the shown balance minus the shown need. The labels are read
    * before updateTweens rewrites them for the new level.
    */
   public final int upgradeLevel(boolean goto_top) {
      if(goto_top) {
         this.clearStrengthen();
         int coinBalance = GlobalServices.configLoader.activeState.getValue("Coin");
         // Despite its name, g_mode holds the new level.
         int g_mode = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level") + 1;
         GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_level", g_mode);
         GlobalServices.configLoader.dataFile.get(this.heroId).setInt("hero_exp", 0);
         GlobalServices.configLoader.activeState.setInt("Coin", coinBalance - Util.parseIntSafe(this.paySilverCoinLabel.text.trim()));
         GlobalServices.configLoader.activeState.setInt("HeroSoul", Util.parseIntSafe(this.currentSoulLabel.text.trim()) - Util.parseIntSafe(this.upLevelSoulLabel.text.trim()));
         this.hpValue.setText(String.valueOf(this.heroInfo.hp + this.heroInfo.lvHp * (g_mode - 1) / 100));
         this.attackValue.setText(String.valueOf(this.heroInfo.atk + this.heroInfo.lvAtk * (g_mode - 1) / 100));
         this.physicalDefenseValue.setText(String.valueOf(this.heroInfo.pdef + this.heroInfo.lvPdef * (g_mode - 1) / 100));
         this.magicDefenseValue.setText(String.valueOf(this.heroInfo.mdef + this.heroInfo.lvMdef * (g_mode - 1) / 100));
         this.refreshExpForLevel(g_mode);
         this.updateTweens();
         SceneSwitcherAccess.getInstance();
         HeroForm heroForm = (HeroForm)Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
         if(heroForm != null) {
            heroForm.refreshLevel();
            heroForm.refreshDetailIfOpen();
         }

         if(this.formAnim != null) {
            this.formAnim.release();
            this.formAnim = null;
         }

         this.formAnim = (new AnimationSprite()).prepare();
         this.formAnim.initFromObject(this.spriteGroup, 0, 0, this.bgAnim, "", "");
         this.formAnim.play("action", true);
         this.formAnim.setPercentX(50.0F);
         this.formAnim.setPercentY(50.0F);
         this.formAnim.drawOrder = 1;
      }

      SceneSwitcherAccess.getInstance().setLoading(false, true);
      return 0;
   }

   @Override
   public final int onInit2() {
      // Registers the node with the same layout and effect files that onMessage loads.
      NodeFactory.newNode(this, "strengthen_form", "ying_xiong_qiang_hua_1.json,scene_ani/shengjiqianghua_sj.json");
      return 0;
   }

   @Override
   public final int onPreUpdate2() {
      // Runs once: stage moves from 1 to 2 first, then the step is shown only when record 5 exists
      // with a value from 5 to 9, masked over the first add button.
      if(this.stage == 1) {
         this.stage = 2;
         GuideScene guide = GlobalServices.sceneManager.topLayer;
         IntValueTreeNode progress = GlobalServices.configLoader.guide.findNode(5);
         if(progress == null || progress.value >= 5) {
            IntValueTreeNode currentProgress = GlobalServices.configLoader.guide.findNode(5);
            if(currentProgress != null && currentProgress.value < 10) {
               ShopOrderInfo step = GlobalServices.configLoader.playerGuides.get("5-10");
               if(step != null && step.productCode.compareTo("") != 0) {
                  SceneSwitcherAccess.getInstance();
                  SpriteImage target = ((HeroStrengthenForm)Util.castTo(HeroStrengthenForm.class, SceneSwitcher.findActive("hero_strengthen_form"))).addButtons.getItem(0).normalImage;
                  guide.showMask(target.screenX / GameState.currentScene.scaleX, target.screenY / GameState.currentScene.scaleY, target.width, target.height);
                  guide.showStep(step);
               }
            }
         }
      }

      return 0;
   }

   @Override
   public final int onTick() {
      if(this.stage == 0) {
         WnList buttons = this.addButtons;
         // wait until the first add button is laid out on screen
         if(buttons.head.left != buttons.head && this.addButtons.getItem(0).screenX > 0.0F) {
            this.stage = 1;
         }
      }

      return 0;
   }

   @Override
   public final int notifyTouchBegin(DisplayObject sender) {
      // Tabs act as a pair: tapping the selected tab toggles it back on, so one of the two always
      // stays selected.
      if(sender.tagName.compareTo("normal_strengthen") == 0) {
         if(((ImageButton)Util.castTo(ImageButton.class, sender)).toggled) {
            this.soulStrengthenBtn.setToggled(false);
            this.findChildByState(1);
            this.strengthenMode = 1;
            // Returning to normal mode restores the preview saved by updateExpPreview while
            // materials are placed; otherwise the stored exp soul mode shows stays.
            if(this.addedExp > 0) {
               this.expLabel.setText(String.valueOf(this.remainingExp) + "/" + String.valueOf(this.expNeeded));
               this.expProgress.setWidth((float)this.barWidth * 1.0F * (float)this.remainingExp / (float)this.expNeeded);
            }

            if(this.levelsGained > 0) {
               int heroLevel = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
               this.heroLevelLabel.setText("Lv." + String.valueOf(heroLevel + this.levelsGained));
            }
         } else {
            this.normalStrengthenBtn.setToggled(true);
         }
      }

      if(sender.tagName.compareTo("soul_strengthen") == 0) {
         // Soul mode fills its own panel and draws the stored exp and level, not the preview. The
         // preview fields are left as they are, so switching back can still show them.
         if(((ImageButton)Util.castTo(ImageButton.class, sender)).toggled) {
            this.normalStrengthenBtn.setToggled(false);
            this.findChildByState(2);
            this.updateTweens();
            this.strengthenMode = 2;
            if(GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level") >= GlobalServices.configLoader.config.shadowIds.size()) {
               this.expProgress.setWidth((float)this.barWidth);
               this.expLabel.setText("max");
            } else {
               int heroLevel = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_level");
               int heroExp = GlobalServices.configLoader.dataFile.get(this.heroId).getInt("hero_exp");
               int requiredExp = GlobalServices.configLoader.config.shadowIds.get(heroLevel) * (GlobalServices.configLoader.config.padBounds.getValue(String.valueOf(this.heroInfo.aptitude)) / 1000) / 10;
               this.expLabel.setText(String.valueOf(heroExp) + "/" + String.valueOf(requiredExp));
               this.expProgress.setWidth((float)heroExp * ((float)this.barWidth * 1.0F) / (float)requiredExp);
               this.heroLevelLabel.setText("Lv." + String.valueOf(heroLevel));
            }
         } else {
            this.soulStrengthenBtn.setToggled(true);
         }
      }

      return 0;
   }
}
