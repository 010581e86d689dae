/*
 * Shows the level-up dialog for the next player level. onMessage loads three animation files and
 * reads the award config at LvUpAward + 1. It then builds either the "with_item" layout with
 * reward icons and a claim button or the "without_item" layout with an OK button, adds the title
 * animation and recalculates total combat power. Buttons are told apart by tag: "10001" goes to
 * showGuide and "10000" sends the LvUpAward request. onClosed releases the lists, the title
 * animation and the animation set.
 */
package com.jalmeno.zqzr.ui;

class LevelUpForm extends DialogView {
  ItemList animSet = null;
  LvUpConfig award = null;
  boolean withItem = false;
  SpriteLayer newFunLayer = null;
  ObjList funItems = new ObjList();
  AnimationSprite titleAnim = null;
  ItemSlotList cleanupList = new ItemSlotList();

  /**
   * Plays the chosen layout centred on the scene, fills the level line and adds one fun_layer row
   * per feature text.
   */
  private int buildAwardPanel(boolean withItem)
  {
     this.withItem = withItem;
     if ((withItem)) {
        this.uiLayer.playUi(this, "shengji_jiemian_1.json", "with_item", this);
        Button2 b = (Button2) Util.castTo(Button2.class, this.uiLayer.findByName("btn_getitem", -2, 0, 0));
        b.tagName = "10000";
        b.setRootObject(this);
        SpriteLayer itemLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByName("item_layer", -2, 0, 0));
        // Reward icons get a third and a fifth of the layer width plus its height as layout sizes,
        // e.g. a 300-wide layer gives 100 and 60. They also use animSet, so onMessage must create
        // it first.
        FeatureGate.drawRewardIcons(itemLayer, this.award.award, ((int)((itemLayer.width / 3.0F))),((int)(itemLayer.height))
           ,((int)((itemLayer.width / 5.0F))), 3, null, this.animSet);
        this.register(b);
     } else {
        this.uiLayer.playUi(this, "shengji_jiemian_1.json", "without_item", this);
        Button2 b1 = (Button2) Util.castTo(Button2.class, this.uiLayer.findByName("btn_ok", -2, 0, 0));
        b1.tagName = "10001";
        b1.setRootObject(this);
        this.register(b1);
     }
     this.uiLayer.setX((GameState.currentScene.getWidth() / 2.0F));
     this.uiLayer.setY((GameState.currentScene.getHeight() / 2.0F));
     // {nowlv} becomes LvUpAward + 1, the same index onMessage uses to fetch the award, e.g. 9
     // gives 10.
     String shjStr = Util.replaceAll("\u606d\u559c\u60a8\u5347\u7ea7\u5230<C6>{nowlv}<CE>\u7ea7!", "{nowlv}", String.valueOf(GlobalServices.configLoader.activeState.getValue("LvUpAward") + 1));
     TextLabel text = (TextLabel) Util.castTo(TextLabel.class, this.uiLayer.findByName("now_level", -2, 0, 0));
     text.setText(shjStr);
     this.newFunLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByName("new_fun_layer", -2, 0, 0));
     SpriteLayer funLayer = this.newFunLayer;
     // The award text is localized and split on "{br}" into rows, and empty rows are skipped. A
     // row containing "{arrow}" is split into left and right parts: the arrow goes 15 px after the
     // left label and the right label 15 px after the arrow. Only the first two parts are shown.
     String[] funTexts = Util.split(GlobalServices.configLoader.localize(this.award.text), "{br}");
     int i = 0;
     while ((i < Util.arrayLength(funTexts))) {
        if ((funTexts[i].compareTo("") != 0)) {
           SpriteLayer funItem = new SpriteLayer().resetAndShow();
           if ((funTexts[i].indexOf("{arrow}") != -1)) {
              String[] funText = Util.split(funTexts[i], "{arrow}");
              funItem.playUi(funLayer, "shengji_jiemian_1.json", "fun_layer", this);
              TextLabel funTextLabel = (TextLabel) Util.castTo(TextLabel.class, funItem.findByName("fun_label", -2, 0, 0));
              funTextLabel.setText(funText[0]);
              SpriteImage funArrow = (SpriteImage) Util.castTo(SpriteImage.class, funItem.findByName("fun_arrow", -2, 0, 0));
              funArrow.stopAllTweens();
              funArrow.setX(funTextLabel.x + funTextLabel.layoutWidth + 15.0F);
              TextLabel funTextLabel2 = (TextLabel) Util.castTo(TextLabel.class, funItem.findByName("fun_label2", -2, 0, 0));
              funTextLabel2.setText(funText[1]);
              funTextLabel2.stopAllTweens();
              funTextLabel2.setX((funArrow.x + funArrow.width + 15.0F));
           } else {
              funItem.playUi(funLayer, "shengji_jiemian_1.json", "fun_layer", this);
              TextLabel talb = (TextLabel) Util.castTo(TextLabel.class, funItem.findByName("fun_label", -2, 0, 0));
              talb.setText(funTexts[i]);
           }
           // Each row is sized 35×35 and kept in funItems so onClosed can release it.
           funItem.setPositionInt(35, 35);
           this.funItems.add(funItem);
        }
        i++;
     }
     return 0;
  }

  @Override
  public final int onMessage(String fileName)
  {
     this.stopAllTweens();
     // animSet and award are set before buildAwardPanel because it reads both; an empty award
     // string selects the layout without items.
     this.animSet = new ItemList();
     this.animSet.insert("scene_ani/shengjijiemian.json");
     this.animSet.insert("scene_ani/ziguang1.json");
     this.animSet.insert("scene_ani/languang1.json");
     this.award = GlobalServices.configLoader.heroList.get(GlobalServices.configLoader.activeState.getValue("LvUpAward") + 1);
     if ((this.award.award.compareTo("") == 0)) this.buildAwardPanel(false); else {
        this.buildAwardPanel(true);
     }
     SpriteImage title = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("lvup_title", -2, 0, 0));
     this.titleAnim = new AnimationSprite().prepare();
     // The animation takes the static title's position and its rotation plus 1, then loops
     // "action" at draw order 1.
     this.titleAnim.initFromObject(this.uiLayer, ((int)(title.x)),((int)(title.y)), this.animSet, "shengjijiemian", "");
     this.titleAnim.setRotation((title.rotation + 1.0F));
     this.titleAnim.play("action", true);
     this.titleAnim.drawOrder = 1;
     ConfigLoader.calcTotalCombatPower();
     return 0;
  }

  public final LevelUpForm create4()
  {
     super.init();
     return this;
  }

  public final int showGuide()
  {
     // With no award or an empty goInterface the form releases its own "lvup_form" page; otherwise
     // it opens "guide_form" at full scene size with a parameter list holding 1.
     if ((this.award == null || this.award.goInterface.length() == 0)) {
        SceneSwitcherAccess.getInstance().releasePage("lvup_form");
     } else {
        HitStarList param = new HitStarList();
        param.add(1);
        SceneSwitcherAccess.getInstance().createAndShow(this, "guide_form", ((int)(GameState.currentScene.getWidth())),((int)(GameState.currentScene.getHeight()))
           , 14, 1, true, param, true);
     }
     return 0;
  }

  @Override
  public final int onAfterShow(DisplayObject sender)
  {
     String tn = sender.tagName;
     if ((tn.compareTo("10001") == 0)) this.showGuide(); else if ((tn.compareTo("10000") == 0)) {
        // Turns on the loading state, schedules the packet on gameApi and clears lastError before
        // sending seq, channel id and token to Player/LvUpAward.
        SceneSwitcherAccess.getInstance().setLoading(true, false);
        LvUpAwardRequest packet = new LvUpAwardRequest();
        GlobalServices.gameApi.schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Player/LvUpAward", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
     }
     return 0;
  }

  @Override
  public final int onClosed()
  {
     // Each list is released item by item, cleared and nulled, so a second call skips all four
     // blocks.
     if ((this.cleanupList != null)) {
        IconIterator it = this.cleanupList.iterator();
        while (it.hasNext()) {
           it.next().release();
        }
        this.cleanupList.clear();
        this.cleanupList = null;
     }
     if ((this.funItems != null)) {
        ObjIterator oit = this.funItems.iterator();
        while (oit.hasNext()) {
           oit.next().release();
        }
        this.funItems.clear();
        this.funItems = null;
     }
     if ((this.titleAnim != null)) {
        this.titleAnim.release();
        this.titleAnim = null;
     }
     if ((this.animSet != null)) {
        this.animSet.release();
        this.animSet = null;
     }
     return 0;
  }

  @Override
  public final int onInit2()
  {
     // The comma-separated list names the UI file and the three animation files that onMessage
     // loads into animSet.
     NodeFactory.newNode(this, "lvup_form", "shengji_jiemian_1.json,scene_ani/shengjijiemian.json,scene_ani/ziguang1.json,scene_ani/languang1.json");
     return 0;
  }

  @Override
  public final int onPreUpdate2()
  {
     return 0;
  }

  @Override
  public final int notifyTouchBegin(DisplayObject target)
  {
     return 0;
  }
}
