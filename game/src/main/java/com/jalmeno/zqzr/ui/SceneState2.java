/*
 * Hosts a scene's overlay popups and the per-frame bookkeeping behind them: item and hero
 * tooltips, message boxes with one to three buttons, notice and no-gold dialogs, reward lists, a
 * loading blocker and a scrolling marquee. Popups are built from UI templates with this node as
 * root. Their taps come back through onEventCode and through onChildDetach, which dispatches on
 * the sender's tagName split at "_". Several show methods first call setLoading, which lazily
 * builds a shared full-screen blocker, dim node and spinner. onPostUpdate regenerates AP and EP
 * from stored recovery times, counts a displayed fight value toward its target, and once per
 * second picks due marquee events and expires mail timers.
 */
package com.jalmeno.zqzr.ui;

final class SceneState2 extends ContainerNode {
   /**
    * Not created in this class; onRelease releases it if set.
    */
   SpriteLayer messageLayer = null;
   /**
    * Created on the first setLoading call once the scene manager is ready. It parents fadeNode and
    * loadingAnim, and hiding the blocker unloads it rather than releasing it.
    */
   SpriteLayer blockerLayer = null;
   /**
    * Tagged "9999". A tap on it reaches onEventCode, which may switch scenes, and onChildDetach,
    * which can close a non-confirmable reward list.
    */
   AnimatedNode fadeNode = null;
   AnimationSprite loadingAnim = null;
   /**
    * Set up by setTitle with the upgrade effect animation. onPostUpdate plays that effect when a
    * fight value count finishes, so setTitle must have run by then.
    */
   ItemList sceneAnimList = null;
   boolean animLoaded = false;
   /**
    * Reward rows made by showItemList; clearTransients releases them all and empties the list.
    */
   ObjList pendingObjs = new ObjList();
   SpriteLayer tipsLayer = null;
   /**
    * The marquee label, background and layer are built together on the first showMarquee call and
    * reused afterwards.
    */
   TextLabel marqueeLabel = null;
   SpriteImage marqueeBg = null;
   SpriteLayer marqueeLayer = null;
   /**
    * showMessageBox assigns this, messageBox and scrollNode; clearRefs and onRelease release them
    * but keep the references.
    */
   SpriteLayer scrollLayer = null;
   SpriteLayer messageBox = null;
   /**
    * Labels of the item tooltip, released and cleared when the tooltip's close area detaches;
    * onRelease sets the list itself to null.
    */
   IconGroupList iconGroups = new IconGroupList();
   /**
    * Scratch buffer overwritten by showMessageBox with text lines, by onChildDetach with tag parts
    * and by onPostUpdate with event text parts, so its contents hold only for the code right after
    * each assignment.
    */
   String[] msgParts = Util.stringArray;
   SpriteLayer noticeLayer = null;
   SpriteLayer noGoldLayer = null;
   /**
    * itemSlot, detailLayer and itemTipsLayer belong to the tooltip from showItemInfo. They are
    * released and nulled together when its close area detaches.
    */
   ItemSlot itemSlot = null;
   SpriteLayer detailLayer = null;
   SpriteLayer itemTipsLayer = null;
   /**
    * When set, message box buttons report to this dialog's canClose instead of the current scene's
    * onConfirm; clearRefs resets it to null.
    */
   DialogView activeDialog = null;
   AnimatedNode scrollNode = null;
   /**
    * Released by the "talent" tag handler in onChildDetach; not created in this class.
    */
   SpriteLayer talentLayer = null;
   /**
    * Step added to or taken from fightValueCurrent after each wait of more than 20 ms. Zero means
    * no count is running, and it is set back to zero when the target is reached.
    */
   int pendingFightValue = 0;
   /**
    * Must be loaded and contain "fightval_change_val" and "fightval_change_sign" for the count to
    * run.
    */
   SpriteLayer fightValueLayer = null;
   int lastFightTick = 0;
   int fightValueCurrent = 0;
   int fightValueTarget = 0;
   /**
    * Zero until the first onPostUpdate stamps it; afterwards it gates the once-per-second work.
    */
   int lastTimerTick = 0;
   /**
    * Marquee event being shown. Its type counts the showings left and reaches zero once the event
    * is spent.
    */
   MarqueeMessage currentEvent = null;
   String[] eventArgs = Util.stringArray;
   /**
    * Time of the last marquee showing; zero lets the first due event show at once.
    */
   int lastEventTick = 0;
   DisplayObject messageSender = null;
   Button2 confirmBtn = null;
   Button2 cancelBtn = null;
   int oldFightVal = 0;

   /**
    * Fills the hero tooltip. Type 0 takes id as a hero id; type 6 takes it as a hero fragment id
    * whose config gives the hero id in frameY and the number of fragments needed in frameX; any
    * other type leaves heroId at 0. When the hero exists it writes the name, level and count
    * labels, adds an attribute section to parent, then adds the skill, bond and talent sections in
    * that order. If the hero is missing nothing is added, and the method returns 0 in every case.
    */
   private int fillHeroPanel(SpriteLayer parent, int type, int id, TextLabel nameLabel, TextLabel levelLabel, TextLabel countLabel) {
      int heroId = 0;
      GuideFrame fragment = null;
      if(type == 0) {
         heroId = id;
      } else if(type == 6) {
         // The fragment id must have an entry here, since the result is read without a null check.
         fragment = GlobalServices.configLoader.heroFragmentConfigs.get(id);
         heroId = fragment.frameY;
         new StringBuilder("tempheroid:=").append(String.valueOf(heroId));
      }

      // One size-20 style shared by this method and the three section fillers it calls.
      ActionTarget style = (new ActionTarget()).setSize(20, 0);
      HeroTemplate hero = GlobalServices.configLoader.characterMap.get(heroId);
      if(hero != null) {
         // Every section uses the same Panel_29 template: its Label_33 becomes the section title,
         // and the height of its Image_31 header sets where the rows begin.
         SpriteLayer panel = (new SpriteLayer()).resetAndShow();
         panel.playUi(parent, "publictips_1.json", "Panel_29", this);
         // Wraps the name in a color tag chosen by quality tier and closed by <CE>; if
         // getTierIndex gives 3, a name "X" becomes "<C3>X<CE>".
         String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(hero.quality)) + ">";
         nameLabel.setText(color + GlobalServices.configLoader.localize(hero.name) + "<CE>");
         // Appends "1" to whatever text the template's level label already holds.
         levelLabel.setText(levelLabel.text + "1");
         if(type == 0) {
            // A hero shows how many are owned; a fragment shows owned over needed, e.g. 3 owned
            // against a frameX of 10 gives "(3/10个)".
            countLabel.setText("(" + String.valueOf(GlobalServices.configLoader.countOwned(0, heroId, false)) + "个)");
         } else {
            countLabel.setText("(" + String.valueOf(GlobalServices.configLoader.countOwned(6, id, false)) + "/" + String.valueOf(fragment.frameX) + "个)");
         }

         // The growth term is multiplied by zero, so these are the base stats: hp 500 with lvHp 40
         // gives 500 + 40*0/100 = 500.
         int hp = hero.hp + hero.lvHp * 0 / 100;
         int atk = hero.atk + hero.lvAtk * 0 / 100;
         int def = hero.pdef + hero.lvPdef * 0 / 100;
         int magDef = hero.mdef + hero.lvMdef * 0 / 100;
         ((TextLabel)Util.castTo(TextLabel.class, panel.findByName("Label_33", -2, 0, 0))).setText("英雄属性");
         // Rows start 20 px under the header image, with hp at x 20 and attack at half the panel
         // width.
         int rowY = (int)(((SpriteImage)Util.castTo(SpriteImage.class, panel.findByName("Image_31", -2, 0, 0))).height + 20.0F);
         TextLabel hpLabel = (new TextLabel()).updateTweens();
         hpLabel.init(panel, 20, rowY, style, "", -1, -1);
         hpLabel.setPivotMode(2);
         hpLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_HP") + String.valueOf(hp));
         TextLabel atkLabel = (new TextLabel()).updateTweens();
         atkLabel.init(panel, (int)(panel.width / 2.0F), rowY, style, "", -1, -1);
         atkLabel.setPivotMode(2);
         atkLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Atk") + String.valueOf(atk));
         // The second row sits 5 px below the first, using the hp label's height added to rowY.
         int secondRowY = (int)(hpLabel.height + 5.0F + rowY);
         TextLabel defLabel = (new TextLabel()).updateTweens();
         defLabel.init(panel, 20, secondRowY, style, "", -1, -1);
         defLabel.setPivotMode(2);
         defLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Def") + String.valueOf(def));
         TextLabel magDefLabel = (new TextLabel()).updateTweens();
         magDefLabel.init(panel, (int)(panel.width / 2.0F), secondRowY, style, "", -1, -1);
         magDefLabel.setPivotMode(2);
         magDefLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef") + String.valueOf(magDef));
         // The bottom of the last row. It is passed with the panel width to setPositionInt, in the
         // same way the other section fillers pass their running heights.
         int panelHeight = (int)(magDefLabel.height + secondRowY);
         panel.setPositionInt((int)panel.width, panelHeight);
         this.fillSkillPanel(parent, hero, style);
         this.fillBondPanel(parent, hero, style);
         this.fillTalentPanel(parent, hero, style);
      }

      return 0;
   }

   /**
    * Adds a section with the hero's two skills, looked up in debuffTable, each as a label wrapped
    * at 370 px. A label is created even when its skill is missing; it is then left without text,
    * and the next row is still placed at its bottom.
    */
   private int fillSkillPanel(SpriteLayer parent, HeroTemplate hero, ActionTarget style) {
      SpriteLayer panel = (new SpriteLayer()).resetAndShow();
      panel.playUi(parent, "publictips_1.json", "Panel_29", this);
      ((TextLabel)Util.castTo(TextLabel.class, panel.findByName("Label_33", -2, 0, 0))).setText("英雄技能");
      float top = ((SpriteImage)Util.castTo(SpriteImage.class, panel.findByName("Image_31", -2, 0, 0))).height + 20.0F;
      AttackInfo firstSkill = GlobalServices.configLoader.debuffTable.get(hero.skillId1);
      TextLabel firstLabel = (new TextLabel()).updateTweens();
      firstLabel.init(panel, 0, (int)top, style, "", 370, -1);
      firstLabel.setPivotMode(2);
      if(firstSkill != null) {
         firstLabel.setText("【" + GlobalServices.configLoader.localize(firstSkill.name) + "】" + GlobalServices.configLoader.localize(firstSkill.description));
      }

      // The second skill starts where the first label ends, so a long wrapped description pushes
      // it down.
      float secondTop = top + firstLabel.height;
      AttackInfo secondSkill = GlobalServices.configLoader.debuffTable.get(hero.skillId2);
      TextLabel secondLabel = (new TextLabel()).updateTweens();
      secondLabel.init(panel, 0, (int)secondTop, style, "", 370, -1);
      secondLabel.setPivotMode(2);
      if(secondSkill != null) {
         secondLabel.setText("【" + GlobalServices.configLoader.localize(secondSkill.name) + "】" + GlobalServices.configLoader.localize(secondSkill.description));
      }

      float bottom = secondLabel.height + secondTop;
      new StringBuilder("tmpheight :=").append(String.valueOf(bottom));
      // Reports the section size from the template width and the bottom of the second skill.
      panel.setPositionInt((int)panel.width, (int)bottom);
      return 0;
   }

   /**
    * Scrolls text across a 600 by 100 layer centered horizontally at y 100. The first call builds
    * the layer, background and label; later calls reuse them and move the label back to the right
    * edge. The label travels from bg.x + bg.width to bg.x - label width at 80 px per second, so a
    * 600 px background with 200 px of text takes (600 + 200) / 80 * 1000 = 10000 ms. The tween
    * reports to this node, and onEventCode unloads the layer when the label tagged "marText" sends
    * event 0.
    */
   private int showMarquee(String text) {
      if(this.marqueeLayer == null) {
         this.marqueeLayer = (new SpriteLayer()).resetAndShow();
         this.marqueeLayer.create(this, 600, 100);
         this.marqueeBg = (new SpriteImage()).updateTweens();
         this.marqueeBg.createFromImage(this.marqueeLayer, 0, 0, "fight_map/marquee_bg.png");
         this.marqueeLayer.setX(GameState.currentScene.getWidth() * 0.5F);
         this.marqueeLayer.setY(100.0F);
         this.marqueeLayer.setPivotMode(1);
         this.marqueeLayer.setWidth(this.marqueeBg.width);
         this.marqueeLayer.setHeight(this.marqueeBg.height);
         this.marqueeBg.pivotMode = 2;
         this.marqueeLayer.markClipDirty();
         this.marqueeLabel = (new TextLabel()).updateTweens();
         // The label starts at the background's right edge, 10 px down from its top.
         this.marqueeLabel.init(this.marqueeLayer, (int)(this.marqueeBg.x + this.marqueeBg.width), (int)(this.marqueeBg.y + 10.0F), GlobalServices.sceneManager.overlayScene, "", -1, -1);
         this.marqueeLabel.setPivotMode(2);
         this.marqueeLabel.setText(text);
         // scroll from the right edge past the left edge at 80 px per second
         this.marqueeLabel.transX((int)(this.marqueeBg.x - this.marqueeLabel.width), (int)((this.marqueeBg.width + this.marqueeLabel.width) / 80.0F * 1000.0F), true).setTargetOf(0, this);
      } else {
         this.marqueeLabel.setText(text);
         // Restart position for a reused label, matching where the first call placed it.
         this.marqueeLabel.setX(this.marqueeBg.x + this.marqueeBg.width);
         this.marqueeLabel.transX((int)(this.marqueeBg.x - this.marqueeLabel.width), (int)((this.marqueeBg.width + this.marqueeLabel.width) / 80.0F * 1000.0F), true).setTargetOf(0, this);
      }

      this.marqueeLayer.stopAllTweens();
      // Tag and root are set after every call so onEventCode can recognise the label's events.
      this.marqueeLabel.tagName = "marText";
      this.marqueeLabel.setTouchEnabled(true);
      this.marqueeLabel.setRootObject(this);
      return 0;
   }

   /**
    * Fills the equipment tooltip into parent, which is the tooltip's detail layer. Type 1 takes id
    * as an equipment id; any other type treats it as an equipment fragment id whose config gives
    * the equipment id in row and the count needed in column. Every label goes into iconGroups so
    * closing the tooltip releases it, and parent.contentHeight is set to the bottom of the
    * description plus 5. If the equipment is missing, the labels stay as the template left them.
    */
   private int fillItemPanel(SpriteLayer parent, int type, int id, TextLabel nameLabel, TextLabel levelLabel, TextLabel countLabel) {
      MailSlotItem fragment = null;
      int equipId;
      if(type == 1) {
         equipId = id;
      } else {
         // A fragment id without an entry here is read without a null check, so callers must pass
         // known ids.
         fragment = GlobalServices.configLoader.equipmentFragmentConfigs.get(id);
         equipId = fragment.row;
      }

      EquipmentInfo equip = GlobalServices.configLoader.equipmentConfigs.get(equipId);
      if(equip != null) {
         String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(equip.quality)) + ">";
         nameLabel.setText(color + GlobalServices.configLoader.localize(equip.name) + "<CE>");
         levelLabel.setText(levelLabel.text + "1");
         if(type == 1) {
            // Ownership is counted with kind 1 for equipment and kind 2 for a fragment id, e.g.
            // "(2/5件)" for 2 fragments out of 5 needed.
            countLabel.setText("(拥有" + String.valueOf(GlobalServices.configLoader.countOwned(1, equipId, false)) + "件)");
         } else {
            countLabel.setText("(" + String.valueOf(GlobalServices.configLoader.countOwned(2, id, false)) + "/" + String.valueOf(fragment.column) + "件)");
         }

         int growHp = equip.addHp;
         // As in the hero panel, the growth term is multiplied by zero, leaving the base values:
         // hp 300 with addHp 25 gives 300.
         int hp = equip.hp + growHp * 0 / 100;
         int atk = equip.atk + equip.addAtk * 0 / 100;
         int def = equip.pdef + equip.addPdef * 0 / 100;
         int magDef = equip.mdef + equip.addMdef * 0 / 100;
         TextLabel hpLabel = (new TextLabel()).updateTweens();
         hpLabel.init(parent, 10, 10, GlobalServices.sceneManager.overlayScene, GlobalServices.configLoader.localize("Main_FavoriteHero_HP") + String.valueOf(hp), -1, -1);
         hpLabel.setPivotMode(2);
         this.iconGroups.add(hpLabel);
         TextLabel atkLabel = (new TextLabel()).updateTweens();
         // Attack and magic defence form a second column 150 px right of the first; the first row
         // starts at (10, 10).
         atkLabel.init(parent, (int)(hpLabel.x + 150.0F), (int)hpLabel.y, GlobalServices.sceneManager.overlayScene,
               GlobalServices.configLoader.localize("Main_FavoriteHero_Atk") + String.valueOf(atk), -1, -1);
         atkLabel.setPivotMode(2);
         this.iconGroups.add(atkLabel);
         // The second row starts 5 px under the hp label.
         int secondRowY = (int)(hpLabel.y + hpLabel.height + 5.0F);
         TextLabel defLabel = (new TextLabel()).updateTweens();
         defLabel.init(parent, (int)hpLabel.x, secondRowY, GlobalServices.sceneManager.overlayScene, GlobalServices.configLoader.localize("Main_FavoriteHero_Def") + String.valueOf(def), -1, -1);
         defLabel.setPivotMode(2);
         this.iconGroups.add(defLabel);
         TextLabel magDefLabel = (new TextLabel()).updateTweens();
         magDefLabel.init(parent, (int)(hpLabel.x + 150.0F), secondRowY, GlobalServices.sceneManager.overlayScene, GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef") + String.valueOf(magDef),
               -1, -1);
         magDefLabel.setPivotMode(2);
         this.iconGroups.add(magDefLabel);
         float magDefY = magDefLabel.y;
         int descY = (int)(magDefLabel.height + magDefY + 5.0F);
         TextLabel descLabel = (new TextLabel()).updateTweens();
         // The description wraps at the parent's width and starts 5 px under the second row.
         descLabel.init(parent, (int)hpLabel.x, descY, GlobalServices.sceneManager.overlayScene, GlobalServices.configLoader.localize(equip.description), (int)parent.width, -1);
         descLabel.setPivotMode(2);
         this.iconGroups.add(descLabel);
         // e.g. a description at y 60 with height 40 gives a content height of 105.
         parent.contentHeight = (int)(descLabel.y + descLabel.height + 5.0F);
      }

      return 0;
   }

   /**
    * Adds a bond section. First comes one row per id in equipmentComboKeys, looked up in
    * attackQueue by the hero id and bond id joined as strings, so hero 12 with bond 3 uses key
    * "123". Then comes one row per id in heroComboIds that is found in defenseQueue. Rows wrap at
    * 370 px and each starts at the bottom of the one before.
    */
   private int fillBondPanel(SpriteLayer parent, HeroTemplate hero, ActionTarget style) {
      SpriteLayer panel = (new SpriteLayer()).resetAndShow();
      panel.playUi(parent, "publictips_1.json", "Panel_29", this);
      ((TextLabel)Util.castTo(TextLabel.class, panel.findByName("Label_33", -2, 0, 0))).setText("英雄羁绊");
      float top = ((SpriteImage)Util.castTo(SpriteImage.class, panel.findByName("Image_31", -2, 0, 0))).height + 20.0F;
      IntIterator bondIds = hero.equipmentComboKeys.iterator();
      while(bondIds.hasNext()) {
         int bondId = bondIds.next();
         // Every key built here must have an entry, since bond is read without a null check.
         MailDraft bond = GlobalServices.configLoader.attackQueue.get(String.valueOf(hero.id) + String.valueOf(bondId));
         TextLabel bondLabel = (new TextLabel()).updateTweens();
         bondLabel.init(panel, 0, (int)top, style, "", 370, -1);
         bondLabel.setPivotMode(2);
         bondLabel.setText("【" + GlobalServices.configLoader.localize(bond.name) + "】" + GlobalServices.configLoader.localize(bond.text));
         top = bondLabel.height + top;
      }

      IntIterator fetterIds = hero.heroComboIds.iterator();
      while(fetterIds.hasNext()) {
         int fetterId = fetterIds.next();
         // Only fetter ids that have an entry get a row and advance the running height.
         GuideStateData fetter = GlobalServices.configLoader.defenseQueue.get(String.valueOf(fetterId));
         if(fetter != null) {
            TextLabel fetterLabel = (new TextLabel()).updateTweens();
            fetterLabel.init(panel, 0, (int)top, style, "", 370, -1);
            fetterLabel.setPivotMode(2);
            fetterLabel.setText("【" + GlobalServices.configLoader.localize(fetter.name) + "】" + GlobalServices.configLoader.localize(fetter.text));
            top = fetterLabel.height + top;
         }
      }

      // Reports a width of 435 and the running height.
      panel.setPositionInt(435, (int)top);
      return 0;
   }

   /**
    * Adds a talent section with one wrapped row per talent id that has a healthBar entry, stacked
    * by label height; ids without an entry add nothing.
    */
   private int fillTalentPanel(SpriteLayer parent, HeroTemplate hero, ActionTarget style) {
      SpriteLayer panel = (new SpriteLayer()).resetAndShow();
      panel.playUi(parent, "publictips_1.json", "Panel_29", this);
      ((TextLabel)Util.castTo(TextLabel.class, panel.findByName("Label_33", -2, 0, 0))).setText("英雄天赋");
      float top = ((SpriteImage)Util.castTo(SpriteImage.class, panel.findByName("Image_31", -2, 0, 0))).height + 20.0F;
      for(int index = 0; index <= hero.talentIds.size() - 1; ++index) {
         int talentId = hero.talentIds.get(index);
         IntIndexValue2 talent = GlobalServices.configLoader.healthBar.get(talentId);
         if(talent != null) {
            TextLabel talentLabel = (new TextLabel()).updateTweens();
            talentLabel.init(panel, 0, (int)top, style, "", 370, -1);
            talentLabel.setText("【" + GlobalServices.configLoader.localize(talent.name) + "】" + GlobalServices.configLoader.localize(talent.description));
            talentLabel.setPivotMode(2);
            top += talentLabel.height;
         }
      }

      panel.setPositionInt(435, (int)top);
      return 0;
   }

   /**
    * Releases the reward rows and the reward list layer; showItemList calls it first so an old
    * list is removed before a new one is built. tipsLayer is nulled, so a second call has nothing
    * left to release.
    */
   private int clearTransients() {
      ObjIterator objects = this.pendingObjs.iterator();

      while(objects.hasNext()) {
         objects.next().release();
      }

      this.pendingObjs.clear();
      if(this.tipsLayer != null) {
         this.tipsLayer.release();
         this.tipsLayer = null;
      }

      return 0;
   }

   /**
    * Tears down the message box by forgetting the active dialog and releasing the dim node, its
    * layer and the box itself. The three fields keep their references after release.
    */
   private int clearRefs() {
      this.activeDialog = null;
      if(this.scrollNode != null) {
         this.scrollNode.release();
      }

      if(this.scrollLayer != null) {
         this.scrollLayer.release();
      }

      if(this.messageBox != null) {
         this.messageBox.release();
      }

      return 0;
   }

   /**
    * Does nothing when no no-gold layer is showing; otherwise it also hides the blocker that
    * showNoGoldLayer raised.
    */
   private int hideNoGold() {
      if(this.noGoldLayer != null) {
         this.noGoldLayer.release();
         this.noGoldLayer = null;
         this.setLoading(false, true, 0.5F);
      }

      return 0;
   }

   /**
    * Shows a tooltip at (x, y). Types 0 and 6 use the hero template Panel_10 and fill it through
    * fillHeroPanel; every other type uses Panel_2 and gets a scrollable detailLayer inside
    * item_info for its text. A full-screen area tagged "closslayer" under closelayer lets
    * onChildDetach release the whole tooltip. Types 1 and 2 go to fillItemPanel, types 3, 4 and 5
    * show one description from their own table, and other values show just the frame and icon.
    */
   public final int showItemInfo(int type, int id, int x, int y) {
      this.itemTipsLayer = (new SpriteLayer()).resetAndShow();
      if(type != 0 && type != 6) {
         this.itemTipsLayer.playUi(this, "publictips_1.json", "Panel_2", this);
      } else {
         this.itemTipsLayer.playUi(this, "publictips_1.json", "Panel_10", this);
      }

      this.itemTipsLayer.setX((float)x);
      this.itemTipsLayer.setY((float)y);
      TextLabel nameLabel = (TextLabel)Util.castTo(TextLabel.class, this.itemTipsLayer.findByName("item_name", -2, 0, 0));
      SpriteLayer headLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.itemTipsLayer.findByName("item_head", -2, 0, 0));
      TextLabel levelLabel = (TextLabel)Util.castTo(TextLabel.class, this.itemTipsLayer.findByName("item_lv", -2, 0, 0));
      SpriteLayer infoLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.itemTipsLayer.findByName("item_info", -2, 0, 0));
      SpriteLayer closeLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.itemTipsLayer.findByName("closelayer", -2, 0, 0));
      TextLabel countLabel = (TextLabel)Util.castTo(TextLabel.class, this.itemTipsLayer.findByName("have_num", -2, 0, 0));
      // full-screen area that closes the tooltip when touched
      SpriteLayer closeArea = (new SpriteLayer()).resetAndShow();
      // The close area covers the whole scene at its current size.
      closeArea.create(closeLayer, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
      closeArea.tagName = "closslayer";
      closeArea.setWidth(GameState.currentScene.getWidth());
      closeArea.setHeight(GameState.currentScene.getHeight());
      closeArea.setDragEnabled(true);
      closeArea.setPivotMode(1);
      closeArea.setRootObject(this);
      if(type != 0 && type != 6) {
         this.detailLayer = (new SpriteLayer()).resetAndShow();
         // Created before the type dispatch because fillItemPanel and the description branches
         // write into it.
         this.detailLayer.create(infoLayer, (int)infoLayer.width, (int)infoLayer.height, (int)infoLayer.width, (int)infoLayer.height, 12);
         this.detailLayer.setTouchEnabled(true);
         this.detailLayer.markClipDirty();
      }

      this.itemSlot = (new ItemSlot()).create();
      // Types 2, 3 and 6 pass true as the seventh setup argument and the others pass false; the
      // icon is 88 by 88, then scaled to 0.8.
      if(type != 2 && type != 6 && type != 3) {
         this.itemSlot.setup(headLayer, type, id, 88, 88, 1, false, 20, false, false, 0, false, false);
      } else {
         this.itemSlot.setup(headLayer, type, id, 88, 88, 1, true, 20, false, false, 0, false, false);
      }

      this.itemSlot.setScale(0.8F, 0.8F);
      if(type == 0) {
         this.fillHeroPanel(infoLayer, type, id, nameLabel, levelLabel, countLabel);
      } else if(type == 1) {
         this.fillItemPanel(this.detailLayer, type, id, nameLabel, levelLabel, countLabel);
      } else if(type == 2) {
         this.fillItemPanel(this.detailLayer, type, id, nameLabel, levelLabel, countLabel);
      } else if(type == 6) {
         this.fillHeroPanel(infoLayer, type, id, nameLabel, levelLabel, countLabel);
      } else if(type == 4) {
         // These kinds have no level, so the level label is unloaded.
         levelLabel.unload();
         LabeledItem rule = GlobalServices.configLoader.gameRules.get(id);
         if(rule != null) {
            String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(rule.quality)) + ">";
            nameLabel.setText(color + GlobalServices.configLoader.localize(rule.name) + "<CE>");
            countLabel.setText("(拥有" + String.valueOf(GlobalServices.configLoader.countOwned(type, id, false)) + "件)");
            TextLabel descLabel = (new TextLabel()).updateTweens();
            // The description wraps at the detail layer width.
            descLabel.init(this.detailLayer, 10, 10, GlobalServices.sceneManager.overlayScene, GlobalServices.configLoader.localize(rule.description), (int)this.detailLayer.width, -1);
            descLabel.setPivotMode(2);
            this.iconGroups.add(descLabel);
            float descY = descLabel.y;
            float bottom = descLabel.height + descY + 5.0F;
            // Content height is the larger of the description bottom and the info area height:
            // bottom 120 with an area of 200 gives 200, and bottom 260 gives 260.
            float contentHeight = bottom < infoLayer.height ? infoLayer.height : bottom;
            this.detailLayer.contentHeight = (int)contentHeight;
         }
      } else if(type == 3) {
         // Same layout as the type 4 branch, reading the timerWheel table.
         levelLabel.unload();
         ScoreState score = GlobalServices.configLoader.timerWheel.get(id);
         if(score != null) {
            String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(score.quality)) + ">";
            nameLabel.setText(color + GlobalServices.configLoader.localize(score.name) + "<CE>");
            countLabel.setText("(拥有" + String.valueOf(GlobalServices.configLoader.countOwned(type, id, false)) + "件)");
            TextLabel descLabel = (new TextLabel()).updateTweens();
            descLabel.init(this.detailLayer, 10, 10, GlobalServices.sceneManager.overlayScene, GlobalServices.configLoader.localize(score.description), (int)this.detailLayer.width, -1);
            descLabel.setPivotMode(2);
            this.iconGroups.add(descLabel);
            float descY = descLabel.y;
            float bottom = descLabel.height + descY + 5.0F;
            float contentHeight = bottom < infoLayer.height ? infoLayer.height : bottom;
            this.detailLayer.contentHeight = (int)contentHeight;
         }
      } else if(type == 5) {
         // Same layout again, reading giftTree.
         levelLabel.unload();
         ShopSlotState slot = GlobalServices.configLoader.giftTree.get(id);
         if(slot != null) {
            String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(slot.quality)) + ">";
            nameLabel.setText(color + GlobalServices.configLoader.localize(slot.name) + "<CE>");
            countLabel.setText("(拥有" + String.valueOf(GlobalServices.configLoader.countOwned(type, id, false)) + "件)");
            TextLabel descLabel = (new TextLabel()).updateTweens();
            descLabel.init(this.detailLayer, 10, 10, GlobalServices.sceneManager.overlayScene, GlobalServices.configLoader.localize(slot.description), (int)this.detailLayer.width, -1);
            descLabel.setPivotMode(2);
            this.iconGroups.add(descLabel);
            float descY = descLabel.y;
            float bottom = descLabel.height + descY + 5.0F;
            float contentHeight = bottom < infoLayer.height ? infoLayer.height : bottom;
            this.detailLayer.contentHeight = (int)contentHeight;
         }
      }

      return 0;
   }

   /**
    * Builds a modal box. It hides the loading spinner, adds a full-screen drag-enabled layer at z
    * 1 holding a 50% black node, and places the "tips" box at z 2 in the center of the screen.
    * text is split at "~n" into centered lines, and buttonCount picks the template layer
    * btnlayer_N and how many buttons are wired. Buttons report back to this node and are handled
    * in onChildDetach; empty button texts keep the template labels.
    */
   public final int showMessageBox(DisplayObject sender, String text, int tag, int buttonCount, String firstText, String secondText, String thirdText) {
      this.setLoading(false, true, 0.5F);
      this.scrollLayer = GameLayer.createSizedNode(this, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
      this.scrollLayer.tagName = "scrollLayer";
      this.scrollLayer.setWidth(GameState.currentScene.getWidth());
      this.scrollLayer.setHeight(GameState.currentScene.getHeight());
      this.scrollLayer.setDragEnabled(true);
      this.scrollLayer.setZOrder(1.0F);
      this.scrollNode = (new AnimatedNode()).activate();
      this.scrollNode.placeAt(this.scrollLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
      this.scrollNode.setPivotMode(2);
      this.scrollNode.setColor(0.0F, 0.0F, 0.0F);
      this.scrollNode.setTouchEnabled(true);
      // This dim node gets no root object, whereas fadeNode and the box's buttons report to this
      // node.
      this.scrollNode.setRootObject(null);
      this.scrollNode.setOpacityFactor(0.5F);
      this.messageBox = (new SpriteLayer()).resetAndShow();
      this.messageBox.playUi(this, "messagebox_1.json", "tips", this);
      this.messageBox.setX(GameState.currentScene.getWidth() * 0.5F);
      this.messageBox.setY(GameState.currentScene.getHeight() * 0.5F);
      this.messageSender = sender;
      SpriteLayer buttonLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.messageBox.findByName("btnlayer_" + String.valueOf(buttonCount), -2, 0, 0));
      this.messageBox.setZOrder(2.0F);
      Util.castTo(SpriteImage.class, this.messageBox.findByName("bg", -2, 0, 0));
      SpriteLayer contentLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.messageBox.findByName("content_layer", -2, 0, 0));
      buttonLayer.stopAllTweens();
      // e.g. "Sell?~nSure" becomes two lines.
      this.msgParts = Util.split(text, "~n");
      int lineY = 40;

      // Lines start at y 40, and each next one starts 40 px below the previous bottom: with 20 px
      // high lines, "A~nB" puts A at 40 and B at 100.
      for(int line = 0; line <= Util.arrayLength(this.msgParts) - 1; ++line) {
         TextLabel lineLabel = (new TextLabel()).updateTweens();
         lineLabel.init(contentLayer, (int)(contentLayer.width / 2.0F), lineY, GlobalServices.sceneManager.overlayScene, "", -1, -1);
         lineLabel.setText(this.msgParts[line]);
         lineLabel.setX(contentLayer.width / 2.0F);
         lineLabel.setY((float)lineY);
         lineLabel.setPivotMode(1);
         lineY = (int)(lineLabel.height + 40.0F + lineY);
      }

      if(buttonCount == 1) {
         this.confirmBtn = (Button2)Util.castTo(Button2.class, buttonLayer.findByName("btn_1", -2, 0, 0));
         if(firstText.length() > 0) {
            this.confirmBtn.label.setText(firstText);
         }

         this.confirmBtn.setRootObject(this);
         this.confirmBtn.setTouchEnabled(true);
         // The tag carries the caller's tag number, so onChildDetach splits "btnOk_5" into "btnOk"
         // and 5 for onConfirm.
         this.confirmBtn.tagName = "btnOk_" + String.valueOf(tag);
      } else if(buttonCount == 2) {
         this.confirmBtn = (Button2)Util.castTo(Button2.class, buttonLayer.findByName("btn_1", -2, 0, 0));
         this.cancelBtn = (Button2)Util.castTo(Button2.class, buttonLayer.findByName("btn_2", -2, 0, 0));
         if(firstText.length() > 0) {
            this.confirmBtn.label.setText(firstText);
         }

         if(secondText.length() > 0) {
            this.cancelBtn.label.setText(secondText);
         }

         this.confirmBtn.setRootObject(this);
         this.confirmBtn.setTouchEnabled(true);
         this.confirmBtn.tagName = "btnOk_" + String.valueOf(tag);
         this.cancelBtn.setRootObject(this);
         this.cancelBtn.setTouchEnabled(true);
         // Cancel is tagged the same way, e.g. "btnCancel_5".
         this.cancelBtn.tagName = "btnCancel_" + String.valueOf(tag);
      } else if(buttonCount == 3) {
         Button2 sellButton = (Button2)Util.castTo(Button2.class, buttonLayer.findByName("btn_1", -2, 0, 0));
         Button2 smeltButton = (Button2)Util.castTo(Button2.class, buttonLayer.findByName("btn_2", -2, 0, 0));
         Button2 expandButton = (Button2)Util.castTo(Button2.class, buttonLayer.findByName("btn_3", -2, 0, 0));
         if(firstText.length() > 0) {
            sellButton.label.setText(firstText);
         }

         if(secondText.length() > 0) {
            smeltButton.label.setText(secondText);
         }

         if(thirdText.length() > 0) {
            expandButton.label.setText(thirdText);
         }

         // The three-button layout uses fixed tags without the tag number; onChildDetach opens a
         // form for each.
         sellButton.tagName = "sellBtn_";
         smeltButton.tagName = "smelt_";
         expandButton.tagName = "kuochong_";
         sellButton.setRootObject(this);
         smeltButton.setRootObject(this);
         expandButton.setRootObject(this);
      }

      return 0;
   }

   /**
    * Shows a centered notice with a title and a scrollable body colored with <C9>, behind a
    * blocker without a spinner. While one is showing, further calls are ignored. The close
    * button's "closenotice" tag makes onChildDetach release it and hide the blocker.
    */
   public final int showNotice(String title, String text) {
      if(this.noticeLayer == null) {
         this.setLoading(true, false, 0.5F);
         this.noticeLayer = (new SpriteLayer()).resetAndShow();
         this.noticeLayer.playUi(this, "messagebox_1.json", "layer_notice", this);
         this.noticeLayer.setX(GameState.currentScene.getWidth() / 2.0F);
         this.noticeLayer.setY(GameState.currentScene.getHeight() / 2.0F);
         ((TextLabel)Util.castTo(TextLabel.class, this.noticeLayer.findByName("notice_title", -2, 0, 0))).setText(title);
         ((Button2)Util.castTo(Button2.class, this.noticeLayer.findByName("notice_btnclose", -2, 0, 0))).tagName = "closenotice";
         SpriteLayer textArea = (SpriteLayer)Util.castTo(SpriteLayer.class, this.noticeLayer.findByName("notice_text", -2, 0, 0));
         SpriteLayer textLayer = (new SpriteLayer()).resetAndShow();
         textLayer.create(textArea, (int)textArea.width, (int)textArea.height, GlobalServices.sceneManager.overlayScene, "<C9>" + text + "<CE>");
         textLayer.setTouchEnabled(true);
      }

      return 0;
   }

   /**
    * Shows a list of rewards given as comma-separated entries, one row per entry parsed by
    * parseReward. A confirmable list tags its layer "10001" and its OK button "10000". Otherwise
    * the layer is tagged "10002" and the OK button is unloaded, and onChildDetach closes the list
    * when the dim node tagged "9999" is tapped. Any earlier list is cleared first.
    */
   public final int showItemList(String rewards, String title, boolean confirmable) {
      this.clearTransients();
      this.setLoading(true, false, 0.5F);
      this.tipsLayer = (new SpriteLayer()).resetAndShow();
      this.tipsLayer.playUi(this, "ItemTips_1.json", "item_tips", this);
      this.tipsLayer.setX(GameState.currentScene.getWidth() * 0.5F);
      this.tipsLayer.setY(GameState.currentScene.getHeight() * 0.5F);
      this.tipsLayer.setPivotMode(2);
      if(confirmable) {
         this.tipsLayer.tagName = "10001";
      } else {
         this.tipsLayer.tagName = "10002";
      }

      ((TextLabel)Util.castTo(TextLabel.class, this.tipsLayer.findByName("text_title", -2, 0, 0))).setText(title);
      Button2 okButton = (Button2)Util.castTo(Button2.class, this.tipsLayer.findByName("btn_ok", -2, 0, 0));
      if(confirmable) {
         okButton.tagName = "10000";
         okButton.setRootObject(this);
      } else {
         okButton.unload();
      }

      SpriteLayer listLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.tipsLayer.findByName("listlayer_item", -2, 0, 0));
      String[] entries = Util.split(rewards, ",");

      for(int index = 0; index < Util.arrayLength(entries); ++index) {
         LineMetrics reward = GlobalServices.configLoader.parseReward(entries[index], false);
         // Entries whose parsed top is 7 get no row.
         if(reward.top != 7) {
            SpriteLayer row = (new SpriteLayer()).resetAndShow();
            row.playUi(listLayer, "ItemTips_1.json", "tips_mid", this);
            row.setPivotMode(2);
            row.setPositionInt(395, 45);
            SpriteLayer iconLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, row.findByName("tipsicon", -2, 0, 0));
            TextLabel rowText = (TextLabel)Util.castTo(TextLabel.class, row.findByName("tipstext", -2, 0, 0));
            ItemSlot slot = (new ItemSlot()).create();
            // top 8 is shown as a currency with a "+amount" line in color 1. Other values are
            // passed as the slot type, with left as the id and a tier color from width, e.g.
            // "<C2>name<CE> x5" when right is 5.
            if(reward.top == 8) {
               slot.setupCurrency(iconLayer, reward.text, (int)iconLayer.width, (int)iconLayer.height, -1);
               rowText.setText("<C1>" + GlobalServices.configLoader.localize(reward.text) + " +" + String.valueOf(reward.right) + "<CE>");
            } else {
               slot.setup(iconLayer, reward.top, reward.left, (int)iconLayer.width, (int)iconLayer.height, 1, false, 10, false, false, 0, true,
                     false);
               String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(reward.width)) + ">";
               rowText.setText(color + GlobalServices.configLoader.localize(reward.text) + "<CE> x" + String.valueOf(reward.right));
            }

            // Kept so clearTransients can release the row.
            this.pendingObjs.add(row);
         }
      }

      return 0;
   }

   /**
    * Shows or hides the shared loading blocker, and does nothing until the scene manager exists
    * and is ready. The blocker layer, the dim node tagged "9999" and the looping spinner are
    * created on first use and kept. Showing fades the dim node to alpha over 100 and keeps or
    * unloads the spinner by showSpinner; hiding unloads the spinner and layer and sets the dim
    * node's opacity to 0. Every caller in this class passes 0.5 as alpha.
    */
   public final int setLoading(boolean show, boolean showSpinner, float alpha) {
      if(GlobalServices.sceneManager != null && GlobalServices.sceneManager.ready) {
         if(this.blockerLayer == null) {
            this.blockerLayer = GameLayer.createSizedNode(this, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
            this.blockerLayer.setDragEnabled(true);
         }

         if(this.fadeNode == null) {
            this.fadeNode = (new AnimatedNode()).activate();
            this.fadeNode.tagName = "9999";
            this.fadeNode.placeAt(this.blockerLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
            this.fadeNode.setPivotMode(2);
            this.fadeNode.setColor(0.0F, 0.0F, 0.0F);
            // Starts at 0.5 opacity before any fade.
            this.fadeNode.setOpacityFactor(0.5F);
            this.fadeNode.setTouchEnabled(true);
            // Rooted at this node so its taps reach onEventCode and onChildDetach.
            this.fadeNode.setRootObject(this);
         }

         if(this.loadingAnim == null) {
            this.loadingAnim = (new AnimationSprite()).prepare();
            this.loadingAnim.initFromObject(this.blockerLayer, (int)(GameState.currentScene.getWidth() / 2.0F), (int)(GameState.currentScene.getHeight() / 2.0F), GlobalServices.resourceLoader.fontSet, "loading", "");
            this.loadingAnim.play("action", true);
         }

         if(show) {
            this.blockerLayer.stopAllTweens();
            // The fade reports to this node through secondTarget.
            this.fadeNode.transAlpha(alpha, 100).secondTarget = this;
            if(showSpinner) {
               this.loadingAnim.stopAllTweens();
            } else {
               this.loadingAnim.unload();
            }
         } else {
            this.loadingAnim.unload();
            this.blockerLayer.unload();
            this.fadeNode.setOpacityFactor(0.0F);
         }
      }

      return 0;
   }

   /**
    * Releases the reward list, the marquee parts, the message box, the loading parts and
    * messageLayer, then drops iconGroups.
    */
   @Override
   public final void onRelease() {
      this.clearTransients();
      if(this.marqueeLabel != null) {
         this.marqueeLabel.release();
      }

      if(this.marqueeBg != null) {
         this.marqueeBg.release();
      }

      if(this.marqueeLayer != null) {
         this.marqueeLayer.release();
      }

      if(this.scrollLayer != null) {
         this.scrollLayer.release();
      }

      if(this.messageBox != null) {
         this.messageBox.release();
      }

      if(this.loadingAnim != null) {
         this.loadingAnim.release();
      }

      if(this.fadeNode != null) {
         this.fadeNode.release();
      }

      if(this.blockerLayer != null) {
         this.blockerLayer.release();
      }

      if(this.messageLayer != null) {
         this.messageLayer.release();
      }

      this.iconGroups = null;
   }

   /**
    * Handles two cases. Event 13 from the dim node tagged "9999", while the current scene has a
    * pending step, switches to that step and resets the step to -1 so the switch happens once.
    * Event 0 from the marquee label hides the marquee layer.
    */
   @Override
   public final void onEventCode(DisplayObject sender, int eventId) {
      new StringBuilder("sender:").append(sender.tagName).append(" eventid:").append(String.valueOf(eventId));
      if(sender.tagName.compareTo("9999") == 0 && eventId == 13 && GlobalServices.sceneManager.currentScene != null && GlobalServices.sceneManager.currentScene.step != -1) {
         GlobalServices.sceneManager.changeScene(GlobalServices.sceneManager.currentScene.step, false);
         GlobalServices.sceneManager.currentScene.step = -1;
      }

      if(sender.tagName.compareTo("marText") == 0 && eventId == 0) {
         this.marqueeLayer.unload();
      }

   }

   /**
    * A "loadheros" message refreshes the list of the active hero formation form and hides its
    * loading indicator. Whatever the message, it then creates a fresh sceneAnimList holding the
    * upgrade effect used by the fight value count, sets sort key 1 and marks animLoaded.
    */
   @Override
   public final void setTitle(String message) {
      if(message.compareTo("loadheros") == 0) {
         SceneSwitcherAccess.getInstance();
         HeroFormationForm form = (HeroFormationForm)Util.castTo(HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));
         if(form != null) {
            form.loadHeroList("list_init");
            SceneSwitcherAccess.getInstance().setLoading(false, true);
         }
      }

      this.sceneAnimList = new ItemList();
      this.sceneAnimList.insert("scene_ani/shengjiqianghua_qh.json");
      this.setSortKeyX(1);
      this.animLoaded = true;
   }

   /**
    * Routes taps by tag, splitting the tag at "_" so "btnOk_5" gives "btnOk" and "5". The first
    * check runs on its own: the OK button tagged "10000", or the dim node while the shown list is
    * tagged "10002", closes the reward list and the blocker. The chain below then handles the
    * tooltip close area, the message box buttons, the three form buttons, and the talent, notice
    * and no-gold closers.
    */
   @Override
   public final void onChildDetach(DisplayObject sender) {
      this.msgParts = Util.split(sender.tagName, "_");
      if(sender.tagName.compareTo("10000") == 0
            || sender.tagName.compareTo("9999") == 0 && this.tipsLayer != null && this.tipsLayer.tagName.compareTo("10002") == 0) {
         this.clearTransients();
         this.setLoading(false, true, 0.5F);
      }

      if(sender.tagName.compareTo("closslayer") == 0) {
         // Releases the tooltip labels added by fillItemPanel and showItemInfo before the tooltip
         // layers themselves.
         MapCursor2 icons = this.iconGroups.iterator();
         while(icons.hasNext()) {
            icons.next().release();
         }

         this.iconGroups.clear();
         if(this.noticeLayer != null) {
            this.noticeLayer.release();
            this.noticeLayer = null;
         }

         if(this.noGoldLayer != null) {
            this.noGoldLayer.release();
            this.noGoldLayer = null;
         }

         if(this.itemSlot != null) {
            this.itemSlot.release();
            this.itemSlot = null;
         }

         if(this.detailLayer != null) {
            this.detailLayer.release();
            this.detailLayer = null;
         }

         if(this.itemTipsLayer != null) {
            this.itemTipsLayer.release();
            this.itemTipsLayer = null;
         }

         // After the tooltip closes, a guide step may point at the lottery close button.
         GuideScene guide = GlobalServices.sceneManager.topLayer;
         IntValueTreeNode thirdCard = GlobalServices.configLoader.guide.findNode(3);
         // Applies when guide node 3 is absent or at 4 or more, node 4 exists at 0 or less, and
         // guide "4-1" has a non-empty productCode. The lottery form must then be active, since
         // that lookup is not null-checked.
         if(thirdCard == null || thirdCard.value >= 4) {
            IntValueTreeNode fourthCard = GlobalServices.configLoader.guide.findNode(4);
            if(fourthCard != null && fourthCard.value <= 0) {
               ShopOrderInfo guideStep = GlobalServices.configLoader.playerGuides.get("4-1");
               if(guideStep != null && guideStep.productCode.compareTo("") != 0) {
                  SceneSwitcherAccess.getInstance();
                  SpriteImage target = ((LotteryScreen)Util.castTo(LotteryScreen.class, SceneSwitcher.findActive("lottery_main_form"))).closeButton.normalImage;
                  // Screen coordinates are divided by the scene scale to get the mask position in
                  // scene units.
                  guide.showMask(target.screenX / GameState.currentScene.scaleX, target.screenY / GameState.currentScene.scaleY, target.width, target.height);
                  guide.showStep(guideStep);
               }
            }
         }
      } else if(this.msgParts[0].compareTo("btnOk") == 0) {
         // A pending dialog decides through canClose(true); otherwise the current scene's
         // onConfirm gets true and the tag number. The box is torn down only when the answer is
         // true.
         boolean confirmed;
         if(this.activeDialog != null) {
            DialogView dialog = this.activeDialog;
            Util.parseIntSafe(this.msgParts[1].trim());
            confirmed = dialog.canClose(true);
         } else {
            confirmed = GlobalServices.sceneManager.currentScene.onConfirm(true, Util.parseIntSafe(this.msgParts[1].trim()));
         }

         if(confirmed) {
            this.clearRefs();
         }
      } else if(this.msgParts[0].compareTo("btnCancel") == 0) {
         if(this.activeDialog != null) {
            DialogView dialog = this.activeDialog;
            Util.parseIntSafe(this.msgParts[1].trim());
            dialog.canClose(false);
         } else {
            GlobalServices.sceneManager.currentScene.onConfirm(false, Util.parseIntSafe(this.msgParts[1].trim()));
         }

         // Cancel tears the box down whatever the handler returns.
         this.clearRefs();
      } else if(this.msgParts[0].compareTo("sellBtn") == 0) {
         this.clearRefs();
         // "sellBtn" and "kuochong" both open hero_setposition_form and "smelt" opens
         // smelting_form, each after tearing down the box.
         SceneSwitcherAccess.getInstance().createAndShow(this, "hero_setposition_form", -1, -1, 1, 1, true, null, true);
      } else if(this.msgParts[0].compareTo("smelt") == 0) {
         this.clearRefs();
         SceneSwitcherAccess.getInstance().createAndShow(this, "smelting_form", -1, -1, 17, 1, true, null, true);
      } else if(this.msgParts[0].compareTo("kuochong") == 0) {
         this.clearRefs();
         SceneSwitcherAccess.getInstance().createAndShow(this, "hero_setposition_form", -1, -1, 1, 1, true, null, true);
      } else if(this.msgParts[0].compareTo("talent") == 0) {
         if(this.talentLayer != null) {
            // talentLayer is released but not reset here.
            this.talentLayer.release();
         }
      } else if(this.msgParts[0].compareTo("closenotice") == 0) {
         if(this.noticeLayer != null) {
            this.noticeLayer.release();
            this.noticeLayer = null;
            this.setLoading(false, true, 0.5F);
            // On a scene of type 6, the city scene re-runs its layout after the notice closes.
            if(GlobalServices.sceneManager.currentScene.sceneType == 6) {
               ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).onLayout();
            }
         }
      } else if(this.msgParts[0].compareTo("nogoldbtnok") == 0) {
         this.hideNoGold();
         if(GlobalServices.sceneManager != null && GlobalServices.sceneManager.currentScene != null) {
            // The recharge form opens centered on the current scene.
            SceneSwitcherAccess.getInstance().createAndShow(GlobalServices.sceneManager.currentScene, "recharge_form", (int)(GameState.currentScene.getWidth() / 2.0F), (int)(GameState.currentScene.getHeight() / 2.0F), 28, 3, true, null,
                  true);
         }
      } else if(this.msgParts[0].compareTo("nogoldbtnclose") == 0) {
         this.hideNoGold();
      }

   }

   @Override
   public final void onPostUpdate() {
      // AP and EP regeneration runs only after the login flag is 1 and at most every 500 ms, with
      // the throttle time kept in activeState rather than in a field.
      if(GlobalServices.configLoader != null && GlobalServices.configLoader.activeState != null && GlobalServices.configLoader.config != null && GlobalServices.configLoader.activeState.getInt("LoginGetPropertySucess") == 1) {
         int lastUpdateTick = GlobalServices.configLoader.activeState.getInt("LastOnGameUpdateTick");
         if(Clock.elapsedMillis() - lastUpdateTick > 500) {
            GlobalServices.configLoader.activeState.setInt("LastOnGameUpdateTick", Clock.elapsedMillis());
            int ap = GlobalServices.configLoader.activeState.getInt("AP");
            int ep = GlobalServices.configLoader.activeState.getInt("EP");
            int maxAp = GlobalServices.configLoader.config.lineCount;
            int maxEp = GlobalServices.configLoader.activeState.getInt("EPMax");
            // points earned since the last recovery time, counting the carried-over seconds
            if(ap < maxAp) {
               // Points earned = (now in s - recovery timestamp in s + stored carry) / interval in
               // s, where the interval is config.lineStart and must be nonzero. E.g. now 1000 s,
               // timestamp 900 s, carry 20 and interval 60 give 120 / 60 = 2 points.
               int recovered = (Clock.elapsedMillis() / 1000 - GlobalServices.configLoader.activeState.getTimestamp("APRecoveryTime") / 1000 + GlobalServices.configLoader.activeState.getInt("APRecoveryTime")) / GlobalServices.configLoader.config.lineStart;
               if(recovered > 0) {
                  // Reaching the cap stores the cap and a carry of 0. Otherwise the used seconds
                  // are taken from the carry: 20 - 2*60 = -100, so the next pass sees 100 - 100 =
                  // 0 until another full interval passes.
                  if(ap + recovered >= maxAp) {
                     GlobalServices.configLoader.activeState.setInt("AP", maxAp);
                     GlobalServices.configLoader.activeState.setInt("APRecoveryTime", 0);
                  } else {
                     GlobalServices.configLoader.activeState.setInt("AP", ap + recovered);
                     GlobalServices.configLoader.activeState.setInt("APRecoveryTime", GlobalServices.configLoader.activeState.getInt("APRecoveryTime") - recovered * GlobalServices.configLoader.config.lineStart);
                  }
               }
            }

            // EP follows the same rule, with EPMax as the cap and config.lineEnd as the interval.
            if(ep < maxEp) {
               int recovered = (Clock.elapsedMillis() / 1000 - GlobalServices.configLoader.activeState.getTimestamp("EPRecoveryTime") / 1000 + GlobalServices.configLoader.activeState.getInt("EPRecoveryTime")) / GlobalServices.configLoader.config.lineEnd;
               if(recovered > 0) {
                  if(ep + recovered >= maxEp) {
                     GlobalServices.configLoader.activeState.setInt("EP", maxEp);
                     GlobalServices.configLoader.activeState.setInt("EPRecoveryTime", 0);
                  } else {
                     GlobalServices.configLoader.activeState.setInt("EP", ep + recovered);
                     GlobalServices.configLoader.activeState.setInt("EPRecoveryTime", GlobalServices.configLoader.activeState.getInt("EPRecoveryTime") - recovered * GlobalServices.configLoader.config.lineEnd);
                  }
               }
            }
         }
      }

      // Moves the displayed fight value toward fightValueTarget by pendingFightValue each time
      // more than 20 ms have passed.
      if(this.pendingFightValue > 0 && this.fightValueLayer != null && this.fightValueLayer.loaded && Clock.elapsedMillis() - this.lastFightTick > 20) {
         this.lastFightTick = Clock.elapsedMillis();
         BitmapText valueText = (BitmapText)Util.castTo(BitmapText.class, this.fightValueLayer.findByName("fightval_change_val", -2, 0, 0));
         // A sign text of "0" counts up; anything else counts down.
         if(((BitmapText)Util.castTo(BitmapText.class, this.fightValueLayer.findByName("fightval_change_sign", -2, 0, 0))).text.compareTo("0") == 0) {
            this.fightValueCurrent += this.pendingFightValue;
            // Overshoot is clamped: current 100, target 150 and step 20 show 120, then 140, then
            // 150 instead of 160. The effect then plays and the count stops.
            if(this.fightValueCurrent >= this.fightValueTarget) {
               valueText.setText(String.valueOf(this.fightValueTarget));
               AnimationResetListener effect = (new AnimationResetListener()).reset();
               // The effect is drawn at the value text at half speed, one z step above it.
               effect.initFromObject(valueText.parent, (int)valueText.x, (int)valueText.y, this.sceneAnimList, "shengjiqianghua_qh", "").finishBoneIndex = 0;
               effect.play("action", true);
               effect.drawOrder = 1;
               effect.playSpeed = 0.5F;
               effect.setZOrder(valueText.tag + 1.0F);
               this.pendingFightValue = 0;
            } else {
               valueText.setText(String.valueOf(this.fightValueCurrent));
            }
         } else {
            // Counting down mirrors the branch above and clamps at the target.
            this.fightValueCurrent -= this.pendingFightValue;
            if(this.fightValueCurrent <= this.fightValueTarget) {
               valueText.setText(String.valueOf(this.fightValueTarget));
               AnimationResetListener effect = (new AnimationResetListener()).reset();
               effect.initFromObject(valueText.parent, (int)valueText.x, (int)valueText.y, this.sceneAnimList, "shengjiqianghua_qh", "").finishBoneIndex = 0;
               effect.play("action", true);
               effect.drawOrder = 1;
               effect.playSpeed = 0.5F;
               effect.setZOrder(valueText.tag + 1.0F);
               this.pendingFightValue = 0;
            } else {
               valueText.setText(String.valueOf(this.fightValueCurrent));
            }
         }
      }

      // First pass only: starts the one-second timer.
      if(this.lastTimerTick == 0) {
         this.lastTimerTick = Clock.elapsedMillis();
      }

      if(Clock.elapsedMillis() >= this.lastTimerTick + 1000) {
         this.lastTimerTick = Clock.elapsedMillis();
         // A new event is chosen only when none is current or the current one is spent.
         if(this.currentEvent == null || this.currentEvent.type == 0) {
            // take the first event whose delay has passed (a spent one, type 0, gives way)
            MarqueeMessage dueEvent = null;
            if(GlobalServices.configLoader != null) {
               GlobalServices.configLoader.marquees.sort();
               MarqueeIterator events = GlobalServices.configLoader.marquees.iterator();

               while(events.hasNext()) {
                  MarqueeMessage event = events.next();
                  // An event is due when its age in seconds reaches beginTime. The queue is sorted
                  // first, so the first due event in sorted order wins, and it is removed from the
                  // queue.
                  if((Clock.elapsedMillis() - event.receiveTime) / 1000 >= event.beginTime) {
                     dueEvent = event;
                     break;
                  }
               }
            }

            this.currentEvent = dueEvent;
            if(this.currentEvent != null) {
               GlobalServices.configLoader.marquees.remove(this.currentEvent);
            }
         }

         // Events are processed only when the scene manager is ready and roundIndex is 1.
         if(GlobalServices.configLoader != null && GlobalServices.sceneManager.ready && GlobalServices.configLoader.roundIndex == 1 && this.currentEvent != null) {
            this.msgParts = Util.split(this.currentEvent.text, ":");
            if(this.currentEvent.type > 0) {
               // "ActChange" refreshes the open activities panel or, if none is open, sets
               // isRunning. The event is consumed and this pass returns, skipping the mail checks
               // until the next second.
               if(this.currentEvent.text.compareTo("ActChange") == 0) {
                  SceneSwitcherAccess.getInstance();
                  OperationActivityPanel panel = (OperationActivityPanel)Util.castTo(OperationActivityPanel.class, SceneSwitcher.findActive("operation_activities_form"));
                  if(panel != null) {
                     panel.resetPanels();
                  } else {
                     GlobalServices.configLoader.isRunning = true;
                  }

                  this.currentEvent.type = 0;
                  this.currentEvent = null;
                  return;
               }

               // A "Pvp:a,b" event has its text replaced by the localized Pvp_Content, with {0}
               // and {1} filled from a and b; the fill happens only when there are exactly two
               // arguments.
               if(this.msgParts[0].compareTo("Pvp") == 0) {
                  this.eventArgs = Util.split(this.msgParts[1], ",");
                  this.currentEvent.text = GlobalServices.configLoader.localize("Pvp_Content");
                  if(Util.arrayLength(this.eventArgs) == 2) {
                     for(int arg = 0; arg <= Util.arrayLength(this.eventArgs) - 1; ++arg) {
                        this.currentEvent.text = Util.replaceAll(this.currentEvent.text, "{" + String.valueOf(arg) + "}", this.eventArgs[arg]);
                     }
                  }
               }
            }

            // The first showing is immediate, and later ones wait endTime seconds. Each showing
            // lowers type, so an event with type 3 shows three times before it is spent.
            if((this.lastEventTick == 0 || Clock.elapsedMillis() > this.lastEventTick + this.currentEvent.endTime * 1000) && this.currentEvent.type > 0) {
               this.currentEvent.type--;
               this.showMarquee(this.currentEvent.text);
               this.lastEventTick = Clock.elapsedMillis();
            }
         }

         // hpCounter counts down in seconds from turnCount; with hpCounter 30 it fires 30 s after
         // turnCount. It then flags new mail, zeroes both counters and clears badge 10012 on a
         // city scene.
         if(GlobalServices.configLoader != null && GlobalServices.configLoader.hpCounter > 0 && GlobalServices.configLoader.hpCounter - (Clock.elapsedMillis() - GlobalServices.configLoader.turnCount) / 1000 <= 0) {
            GlobalServices.configLoader.comboCount = 0;
            GlobalServices.configLoader.hpCounter = 0;
            GlobalServices.configLoader.activeState.setInt("NewMail", 1);
            if(GlobalServices.sceneManager.currentScene.sceneType == 6) {
               ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setBadgeText(10012, "");
            }
         }

         if(GlobalServices.configLoader != null && GlobalServices.configLoader.bonusPool.size() > 0) {
            ListIterator mails = GlobalServices.configLoader.bonusPool.iterator();

            while(mails.hasNext()) {
               MailEntry mail = mails.next();
               // Each mail's status is a countdown in seconds from sentTime. On expiry it is
               // zeroed, and the same new-mail flag and badge reset apply.
               if(mail.status > 0 && mail.status - (Clock.elapsedMillis() - mail.sentTime) / 1000 <= 0) {
                  mail.status = 0;
                  GlobalServices.configLoader.activeState.setInt("NewMail", 1);
                  GlobalServices.configLoader.comboCount = 0;
                  GlobalServices.configLoader.hpCounter = 0;
                  if(GlobalServices.sceneManager.currentScene.sceneType == 6) {
                     ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setBadgeText(10012, "");
                  }
               }
            }
         }
      }

   }

   /**
    * Hands NodeFactory this node, the name "messagescene" and the comma-separated assets the
    * popups load: the UI json files, the marquee background and the upgrade effect.
    */
   @Override
   public final void onAdded() {
      NodeFactory.newNode(this, "messagescene",
            "ItemTips_1.json,publictips_1.json,messagebox_1.json,skill_message_1.json,fight_map/marquee_bg.png,scene_ani/shengjiqianghua_qh.json");
   }

   @Override
   public final void onDraw() {
   }

   /**
    * Runs the parent create and returns this, so construction can be chained like the other nodes
    * built here.
    */
   public final SceneState2 updateTweens() {
      super.create();
      return this;
   }

   /**
    * Shows the centered no-gold dialog with a blocker but no spinner; while one is showing,
    * further calls are ignored. Its buttons are tagged so onChildDetach either closes it or opens
    * the recharge form.
    */
   public final int showNoGoldLayer() {
      if(this.noGoldLayer == null) {
         this.setLoading(true, false, 0.5F);
         this.noGoldLayer = (new SpriteLayer()).resetAndShow();
         this.noGoldLayer.playUi(this, "messagebox_1.json", "layer_nogold", this);
         this.noGoldLayer.setX(GameState.currentScene.getWidth() / 2.0F);
         this.noGoldLayer.setY(GameState.currentScene.getHeight() / 2.0F);
         DisplayObject closeNode = this.noGoldLayer.findByName("nogold_btnclose", -2, 0, 0);
         DisplayObject okNode = this.noGoldLayer.findByName("nogold_btnok", -2, 0, 0);
         ((Button2)Util.castTo(Button2.class, closeNode)).tagName = "nogoldbtnclose";
         ((Button2)Util.castTo(Button2.class, okNode)).tagName = "nogoldbtnok";
      }

      return 0;
   }
}
