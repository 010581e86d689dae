/*
 * Shows the detail panel for one stage and lets the player start a battle or a multi-run sweep on
 * up to three tiers. onMessage reads the stage from configuration using the level index, mode and
 * difficulty passed in callback, then fills the labels and reward icons. It then calls
 * findChildByState, which replaces the default nofight and nofightten tags on unlocked buttons
 * with tags that carry level id, tier and battle id. onAfterShow parses those tags to pick a
 * request. An active sweep cooldown hides the sweep buttons, and onPreUpdate2 counts it down and
 * brings them back.
 */
package com.jalmeno.zqzr.ui;

class MopupStageForm extends DialogView {
   SpriteLayer rewardList;
   Button2 fightBtn1;
   SpriteImage headIcon;
   ItemSlotList layoutCache;
   ItemList sceneAnimations;
   int levelIndex;
   /**
    * Unlock mode from the caller: 0 opens tier 1 only, 1 opens tiers 1 and 2, and 2 or 3 open all
    * three tiers (see findChildByState).
    */
   int mode;
   int difficulty;
   ScreenState chapterData;
   StageDetail levelData;
   IntVector3 levelInfo;
   /**
    * Battles still allowed on this stage: the stage's times limit minus the count stored in
    * levelInfo.z. When it is zero or less, battles and sweeps are refused.
    */
   int remainingTimes;
   TextLabel levelNameLabel;
   TextLabel fightTimesLabel;
   TextLabel strengthLabel;
   TextLabel countdownLabel1;
   TextLabel countdownLabel2;
   TextLabel countdownLabel3;
   TextLabel fightSilverLabel1;
   TextLabel fightSilverLabel2;
   TextLabel fightSilverLabel3;
   TextLabel fightSoulLabel1;
   TextLabel fightSoulLabel2;
   TextLabel fightSoulLabel3;
   TextLabel mopupCountLabel1;
   TextLabel mopupCountLabel2;
   TextLabel mopupCountLabel3;
   BitmapText levelStarAtlas;
   BitmapText[] starTags;
   BitmapText levelNumLabel;
   Button2 fightTenBtn1;
   Button2 fightTenBtn2;
   Button2 fightTenBtn3;
   Button2 fightBtn2;
   Button2 fightBtn3;
   SpriteLayer fightBg1;
   SpriteLayer fightBg2;
   SpriteLayer fightBg3;
   SpriteImage map;
   /**
    * True while the sweep cooldown is running. onPreUpdate2 does its countdown work only while
    * this is set.
    */
   boolean mopupRunning;
   /**
    * Time of the last countdown refresh, which limits onPreUpdate2 to roughly one refresh every
    * 300 ms.
    */
   int lastCheckTime;
   /**
    * Time of the last accepted tap. onAfterShow ignores taps that come less than 2000 ms after it.
    */
   int lastClickTime;

   MopupStageForm() {
      this.rewardList = null;
      this.fightBtn1 = null;
      this.headIcon = null;
      this.layoutCache = new ItemSlotList();
      this.sceneAnimations = null;
      this.levelIndex = 0;
      this.mode = 0;
      this.difficulty = 0;
      this.chapterData = null;
      this.levelData = null;
      this.levelInfo = null;
      this.remainingTimes = 0;
      this.levelNameLabel = null;
      this.fightTimesLabel = null;
      this.strengthLabel = null;
      this.countdownLabel1 = null;
      this.countdownLabel2 = null;
      this.countdownLabel3 = null;
      this.fightSilverLabel1 = null;
      this.fightSilverLabel2 = null;
      this.fightSilverLabel3 = null;
      this.fightSoulLabel1 = null;
      this.fightSoulLabel2 = null;
      this.fightSoulLabel3 = null;
      this.mopupCountLabel1 = null;
      this.mopupCountLabel2 = null;
      this.mopupCountLabel3 = null;
      this.levelStarAtlas = null;
      this.starTags = new BitmapText[3];
      this.levelNumLabel = null;
      this.fightTenBtn1 = null;
      this.fightTenBtn2 = null;
      this.fightTenBtn3 = null;
      this.fightBtn2 = null;
      this.fightBtn3 = null;
      this.fightBg1 = null;
      this.fightBg2 = null;
      this.fightBg3 = null;
      this.map = null;
      this.mopupRunning = false;
      this.lastCheckTime = 0;
      this.lastClickTime = 0;
   }

   @Override
   public final int onMessage(String evid) {
      this.sceneAnimations = new ItemList();
      this.sceneAnimations.insert("scene_ani/ziguang1.json");
      this.sceneAnimations.insert("scene_ani/languang1.json");
      // The caller passes three values in order: level index, unlock mode and difficulty.
      this.levelIndex = this.callback.get(0);
      this.mode = this.callback.get(1);
      this.difficulty = this.callback.get(2);
      this.chapterData = GlobalServices.configLoader.battleState2.metrics.get(this.difficulty);
      // Stages are keyed by difficulty times 100 plus the level index, so difficulty 2, level 7
      // looks up 207.
      this.levelData = this.chapterData.counter.get(this.difficulty * 100 + this.levelIndex);
      this.levelInfo = GlobalServices.configLoader.cellPool.get(this.levelData.id);
      // For example, a times limit of 10 with 3 already used leaves 7.
      this.remainingTimes = this.levelData.times - this.levelInfo.z;
      this.uiLayer.playUi(this, "xuan_ze_guan_ka_xiang_xi_1.json", "guankaxiangxi", this);
      this.uiLayer.setX(GameState.currentScene.getWidth() * 0.5F);
      this.uiLayer.setY(GameState.currentScene.getHeight() * 0.5F);
      this.levelNameLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("level_name", -2, 0, 0));
      this.fightTimesLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("fight_times", -2, 0, 0));
      this.strengthLabel = (TextLabel)Util.castTo(TextLabel.class, this.findByName("strength_count", -2, 0, 0));
      this.countdownLabel1 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("countdown_value1", -2, 0, 0));
      this.countdownLabel2 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("countdown_value2", -2, 0, 0));
      this.countdownLabel3 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("countdown_value3", -2, 0, 0));
      this.countdownLabel1.setText("");
      this.countdownLabel2.setText("");
      this.countdownLabel3.setText("");
      this.fightSilverLabel1 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("fight_silver_value1", -2, 0, 0));
      this.fightSilverLabel2 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("fight_silver_value2", -2, 0, 0));
      this.fightSilverLabel3 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("fight_silver_value3", -2, 0, 0));
      this.fightSoulLabel1 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("fight_soul_value1", -2, 0, 0));
      this.fightSoulLabel2 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("fight_soul_value2", -2, 0, 0));
      this.fightSoulLabel3 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("fight_soul_value3", -2, 0, 0));
      this.mopupCountLabel1 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("mopup_count1", -2, 0, 0));
      this.mopupCountLabel2 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("mopup_count2", -2, 0, 0));
      this.mopupCountLabel3 = (TextLabel)Util.castTo(TextLabel.class, this.findByName("mopup_count3", -2, 0, 0));
      this.levelStarAtlas = (BitmapText)Util.castTo(BitmapText.class, this.findByName("level_star_atlas", -2, 0, 0));
      this.starTags[0] = (BitmapText)Util.castTo(BitmapText.class, this.findByName("star_tag1", -2, 0, 0));
      this.starTags[1] = (BitmapText)Util.castTo(BitmapText.class, this.findByName("star_tag2", -2, 0, 0));
      this.starTags[2] = (BitmapText)Util.castTo(BitmapText.class, this.findByName("star_tag3", -2, 0, 0));
      this.levelNumLabel = (BitmapText)Util.castTo(BitmapText.class, this.findByName("level_num", -2, 0, 0));
      this.fightTenBtn1 = (Button2)Util.castTo(Button2.class, this.findByName("fight_ten_btn1", -2, 0, 0));
      this.fightTenBtn2 = (Button2)Util.castTo(Button2.class, this.findByName("fight_ten_btn2", -2, 0, 0));
      this.fightTenBtn3 = (Button2)Util.castTo(Button2.class, this.findByName("fight_ten_btn3", -2, 0, 0));
      this.fightBtn1 = (Button2)Util.castTo(Button2.class, this.findByName("fight_btn1", -2, 0, 0));
      this.fightBtn2 = (Button2)Util.castTo(Button2.class, this.findByName("fight_btn2", -2, 0, 0));
      this.fightBtn3 = (Button2)Util.castTo(Button2.class, this.findByName("fight_btn3", -2, 0, 0));
      this.fightBg1 = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("fightbg_1", -2, 0, 0));
      this.fightBg2 = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("fightbg_2", -2, 0, 0));
      this.fightBg3 = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("fightbg_3", -2, 0, 0));
      this.closeButton = (Button2)Util.castTo(Button2.class, this.findByName("start_fight_close_btn", -2, 0, 0));
      this.rewardList = (SpriteLayer)Util.castTo(SpriteLayer.class, this.findByName("reward_list", -2, 0, 0));
      this.map = (SpriteImage)Util.castTo(SpriteImage.class, this.findByName("ditu", -2, 0, 0));
      int bg = FormatUtils.lookup(GlobalServices.resourceLoader.textureSet, "itembg", 1);
      String[] rewards = Util.split(this.levelData.award, ",");
      // Reward icons sit four to a row, and one row is added on top of the whole rows. So 3
      // rewards give 1 row, 6 give 2, and exactly 4 also give 2.
      this.rewardList.contentHeight = (int)((1 + Util.arrayLength(rewards) / 4) * this.rewardList.height);
      // Each cell is a quarter of the list width and one list height tall, and bg is the itembg
      // texture used behind each icon.
      FeatureGate.drawRewardIcons(this.rewardList, this.levelData.award, (int)(this.rewardList.width / 4.0F), (int)this.rewardList.height, bg, 4, this.layoutCache, this.sceneAnimations);
      this.levelNameLabel.setText(this.levelData.name);
      this.fightTimesLabel.setText(new StringBuilder(String.valueOf(this.remainingTimes)).append("/").append(this.levelData.times).toString());
      this.strengthLabel.setText(new StringBuilder(String.valueOf(this.levelData.ap)).toString());
      this.fightSilverLabel1.setText(new StringBuilder(String.valueOf(this.levelData.coin)).toString());
      this.fightSilverLabel2.setText(new StringBuilder(String.valueOf(this.levelData.coin)).toString());
      this.fightSilverLabel3.setText(new StringBuilder(String.valueOf(this.levelData.coin)).toString());
      this.fightSoulLabel1.setText(new StringBuilder(String.valueOf(this.levelData.soul)).toString());
      this.fightSoulLabel2.setText(new StringBuilder(String.valueOf(this.levelData.soul)).toString());
      this.fightSoulLabel3.setText(new StringBuilder(String.valueOf(this.levelData.soul)).toString());
      // The sweep count is the remaining battles capped at hoverIndex; with 7 remaining and a cap
      // of 5, every label reads 5.
      int mopupCount = this.remainingTimes;
      if(this.remainingTimes > GlobalServices.configLoader.battleState2.hoverIndex) {
         mopupCount = GlobalServices.configLoader.battleState2.hoverIndex;
      }

      this.mopupCountLabel1.setText(Util.replaceAll("战斗{num}次", "{num}", new StringBuilder(String.valueOf(mopupCount)).toString()));
      this.mopupCountLabel2.setText(Util.replaceAll("战斗{num}次", "{num}", new StringBuilder(String.valueOf(mopupCount)).toString()));
      this.mopupCountLabel3.setText(Util.replaceAll("战斗{num}次", "{num}", new StringBuilder(String.valueOf(mopupCount)).toString()));
      // All six buttons start with refusal tags, and onAfterShow answers those with a message.
      // Only findChildByState, run below, gives unlocked tiers real tags.
      this.fightTenBtn1.tagName = "nofightten";
      this.fightTenBtn2.tagName = "nofightten";
      this.fightTenBtn3.tagName = "nofightten";
      this.fightBtn1.tagName = "nofight";
      this.fightBtn2.tagName = "nofight";
      this.fightBtn3.tagName = "nofight";
      this.fightBtn1.setTouchEnabled(true);
      this.fightBtn1.setRootObject(this);
      this.fightBtn2.setTouchEnabled(true);
      this.fightBtn2.setRootObject(this);
      this.fightBtn3.setTouchEnabled(true);
      this.fightBtn3.setRootObject(this);
      this.fightTenBtn1.setTouchEnabled(true);
      this.fightTenBtn1.setRootObject(this);
      this.fightTenBtn2.setTouchEnabled(true);
      this.fightTenBtn2.setRootObject(this);
      this.fightTenBtn3.setTouchEnabled(true);
      this.fightTenBtn3.setRootObject(this);
      // The size of battleIds decides how many tier panels stay: 2 unloads the third, 1 unloads
      // the second and third, 0 unloads all three. Any other size keeps all of them.
      int starCount = this.levelData.battleIds.size();
      if(starCount == 2) {
         this.fightBg3.unload();
      } else if(starCount == 1) {
         this.fightBg2.unload();
         this.fightBg3.unload();
      } else if(starCount == 0) {
         this.fightBg1.unload();
         this.fightBg2.unload();
         this.fightBg3.unload();
      }

      this.levelNumLabel.setText(new StringBuilder(String.valueOf(this.levelIndex)).toString());
      // A stage with a positive icon shows a hero head inside the headicon layer in place of the
      // level number. The created image is kept so that onClosed can release it.
      if(this.levelData.icon > 0) {
         this.headIcon = (new SpriteImage()).updateTweens();
         this.headIcon.createFromImage((DisplayObject)Util.castTo(SpriteLayer.class, this.findByName("headicon", -2, 0, 0)), 0, 0, FeatureGate.heroHeadPath(this.levelData.icon));
         this.levelNumLabel.unload();
      }

      // This must run after the default tags above, or it would be overwritten by them.
      this.findChildByState(this.mode);
      int timeInterval = GlobalServices.configLoader.activeState.getInt("MopupCD");
      int startMillis = GlobalServices.configLoader.activeState.getTimestamp("MopupCD");
      // MopupCD gives the cooldown in seconds, and its timestamp is when the cooldown began. With
      // a 60 s cooldown that began 20000 ms ago, 20000 < 60000, so the sweep buttons are hidden
      // and the countdown runs.
      if(timeInterval > 0 && Clock.elapsedMillis() - startMillis < timeInterval * 1000) {
         this.setButtonsEnabled(true);
         this.mopupRunning = true;
      } else {
         this.setButtonsEnabled(false);
         this.mopupRunning = false;
      }

      // Starting the refresh clock now makes the first countdown text appear about 300 ms after
      // opening.
      this.lastCheckTime = Clock.elapsedMillis();
      this.stopAllTweens();
      return 0;
   }

   @Override
   public final int onInput(StringList buttons) {
      return 0;
   }

   /**
    * Calls the base init and returns this form so the call can be chained.
    */
   public final MopupStageForm show() {
      super.init();
      return this;
   }

   /**
    * true unloads the three sweep buttons and calls stopAllTweens on the countdown labels, which
    * is the cooldown state; false does the opposite to the same six views. Always returns 0.
    */
   public final int setButtonsEnabled(boolean mode) {
      if(mode) {
         this.fightTenBtn1.unload();
         this.fightTenBtn2.unload();
         this.fightTenBtn3.unload();
         this.countdownLabel1.stopAllTweens();
         this.countdownLabel2.stopAllTweens();
         this.countdownLabel3.stopAllTweens();
      } else {
         this.fightTenBtn1.stopAllTweens();
         this.fightTenBtn2.stopAllTweens();
         this.fightTenBtn3.stopAllTweens();
         this.countdownLabel1.unload();
         this.countdownLabel2.unload();
         this.countdownLabel3.unload();
      }

      return 0;
   }

   @Override
   public final int onResult(int buttonId) {
      // When a result comes back, this form's parent is cast to LevelSelectForm and its level
      // scroll area is made draggable again.
      LevelSelectForm levelForm = (LevelSelectForm)Util.castTo(LevelSelectForm.class, this.parent3);
      levelForm.levelScrollRect.setDragEnabled(true);
      return 0;
   }

   @Override
   public final int onAfterShow(DisplayObject sprite) {
      // Two-second tap throttle: with lastClickTime at 10000, a tap at 11500 is ignored and a tap
      // at 12000 is accepted and becomes the new lastClickTime.
      if(Clock.elapsedMillis() >= this.lastClickTime + 2000) {
         this.lastClickTime = Clock.elapsedMillis();
         String[] val = Util.split(sprite.tagName, "_");
         int systemType;
         // Battle tags look like fightbtn_<levelId>_<tier>_<battleId>, as built by
         // findChildByState. The parsed level id is used as the stage key for the energy cost.
         if(val[0].compareTo("fightbtn") == 0) {
            systemType = Util.parseIntSafe(val[1].trim());
            Util.parseIntSafe(val[2].trim());
            Util.parseIntSafe(val[3].trim());
            Object object2 = GlobalServices.configLoader.battleState2.metrics.get(this.difficulty);
            object2 = ((ScreenState)object2).counter.get(systemType);
            int needValule = ((StageDetail)object2).ap;
            // Checks run in this order: the remaining battle count, then energy (AP) against the
            // stage cost, and only then is the battle started.
            if(this.remainingTimes <= 0) {
               GlobalServices.sceneManager.showMessage("挑战次数已达上限", false, 2000);
            } else if(GlobalServices.configLoader.activeState.getInt("AP") < needValule) {
               // When energy is short, the player is offered, in order: use of owned item 3004
               // through the quantity dialog (passing its count and id), then the buy-energy tips
               // form if purchases remain under runCount, and otherwise a short "not enough
               // energy" message.
               int i2 = GlobalServices.configLoader.gemItems.get(3004);
               if(i2 > 0) {
                  StringList params = new StringList();
                  params.add(String.valueOf(i2));
                  params.add("3004");
                  InstanceHolder.getInstance().open(this, "beibao_shiyong_shuliang.json", 5, true, params);
               } else if(GlobalServices.configLoader.config.runCount - GlobalServices.configLoader.activeState.getInt("BuyApTimes") > 0) {
                  HitStarList tipParams = new HitStarList();
                  tipParams.add(2);
                  SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int)(GameState.currentScene.getWidth() / 2.0F), (int)(GameState.currentScene.getHeight() / 2.0F), 27, 3, true, tipParams, true);
               } else {
                  GlobalServices.sceneManager.showMessage("体力不足", false, 2000);
               }
            } else {
               // Starts the battle with this form's difficulty and the level id, tier and battle
               // id taken from the tag.
               GlobalServices.gameApi.startNormalBattle(this.difficulty, Util.parseIntSafe(val[1].trim()), Util.parseIntSafe(val[2].trim()), Util.parseIntSafe(val[3].trim()));
            }
         } else if(val[0].compareTo("fightten") == 0) {
            systemType = Util.parseIntSafe(val[1].trim());
            Util.parseIntSafe(val[2].trim());
            Util.parseIntSafe(val[3].trim());
            // A sweep runs the same capped count as the mopup labels show: the remaining battles,
            // at most hoverIndex.
            int countException = this.remainingTimes;
            if(this.remainingTimes > GlobalServices.configLoader.battleState2.hoverIndex) {
               countException = GlobalServices.configLoader.battleState2.hoverIndex;
            }

            ScreenState c = GlobalServices.configLoader.battleState2.metrics.get(this.difficulty);
            StageDetail l = c.counter.get(systemType);
            int mopup = l.ap;
            // A positive constant for Instance/MopUp is the minimum player level for sweeping. A
            // player below it only sees a message naming that level.
            int vip = FeatureGate.lookupConstant("Instance/MopUp");
            if(vip > 0 && GlobalServices.configLoader.activeState.getInt("Lv") < vip) {
               String message = new StringBuilder("扫荡功能需要").append(vip).append("级开放").toString();
               GlobalServices.sceneManager.showMessage(message, false, 2000);
            } else if(GlobalServices.configLoader.activeState.getInt("AP") < mopup * countException) {
               int ap = GlobalServices.configLoader.gemItems.get(3004);
               if(ap > 0) {
                  StringList params = new StringList();
                  params.add(String.valueOf(ap));
                  params.add("3004");
                  InstanceHolder.getInstance().open(this, "beibao_shiyong_shuliang.json", 5, true, params);
               } else if(GlobalServices.configLoader.config.runCount - GlobalServices.configLoader.activeState.getInt("BuyApTimes") > 0) {
                  HitStarList tipParams = new HitStarList();
                  tipParams.add(2);
                  SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int)(GameState.currentScene.getWidth() / 2.0F), (int)(GameState.currentScene.getHeight() / 2.0F), 27, 3, true, tipParams, true);
               } else {
                  GlobalServices.sceneManager.showMessage("体力不足", false, 2000);
               }
            } else if(countException > 0) {
               // send the sweep request for the chosen tier
               GameApi api = GlobalServices.gameApi;
               int difficulty = this.difficulty;
               int levelId = Util.parseIntSafe(val[1].trim());
               int tier = Util.parseIntSafe(val[2].trim());
               int starValue = Util.parseIntSafe(val[3].trim());
               MopUpRequest request = new MopUpRequest();
               api.schedulePacket(request);
               request.difficulty = difficulty;
               request.levelId = levelId;
               request.tier = tier;
               request.starValue = starValue;
               request.times = countException;
               // The screen fade starts before sending, and lastError is cleared so that only this
               // request's error can show later.
               GameScene.applyScreenFade(true, true, 0.5F);
               GlobalServices.gameApi.lastError = "";
               // The query carries level id, tier and count. Difficulty and starValue are set only
               // on the request object.
               request.sendRequest(GlobalServices.configLoader.serverUrl, "Instance/MopUp",
                     "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token
                     + "&lv=" + String.valueOf(request.levelId) + "&d=" + String.valueOf(request.tier) + "&t="
                     + String.valueOf(request.times), 1);
            } else {
               // Reached when the capped count is zero or less, after the level and energy checks
               // have passed.
               GlobalServices.sceneManager.showMessage("挑战上限次数不足", false, 2000);
            }
         } else if(val[0].compareTo("nofightten") == 0) {
            // Buttons still carrying the default tags only answer with a refusal message.
            GlobalServices.sceneManager.showMessage("无法扫荡", false, 2000);
         } else if(val[0].compareTo("nofight") == 0) {
            GlobalServices.sceneManager.showMessage("该难度未开放", false, 2000);
         }
      }

      return 0;
   }

   /**
    * Sets the three star tags and the tags of the unlocked buttons for the given mode. Tier n uses
    * battleIds.get(n), with tier numbers 1 to 3. Mode 0 sets every star tag to 1, and each higher
    * mode turns one more tag, from the first, to 0. A mode outside 0..3 leaves the tags and the
    * buttons as they were.
    */
   private int findChildByState(int mode) {
      byte frameId = 0;
      if(mode == 0) {
         this.starTags[0].setText("1");
         this.starTags[1].setText("1");
         this.starTags[2].setText("1");
         this.fightBtn1.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
         this.fightTenBtn1.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
      } else if(mode == 1) {
         this.starTags[0].setText("0");
         this.starTags[1].setText("1");
         this.starTags[2].setText("1");
         this.fightBtn1.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
         this.fightBtn2.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(1 + 1).append("_").append(this.levelData.battleIds.get(2)).toString();
         this.fightTenBtn1.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
         this.fightTenBtn2.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(1 + 1).append("_").append(this.levelData.battleIds.get(2)).toString();
      } else if(mode == 2) {
         this.starTags[0].setText("0");
         this.starTags[1].setText("0");
         this.starTags[2].setText("1");
         this.fightBtn1.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
         this.fightBtn2.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(1 + 1).append("_").append(this.levelData.battleIds.get(2)).toString();
         this.fightBtn3.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(2 + 1).append("_").append(this.levelData.battleIds.get(3)).toString();
         this.fightTenBtn1.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
         this.fightTenBtn2.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(1 + 1).append("_").append(this.levelData.battleIds.get(2)).toString();
         this.fightTenBtn3.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(2 + 1).append("_").append(this.levelData.battleIds.get(3)).toString();
      } else if(mode == 3) {
         this.starTags[0].setText("0");
         this.starTags[1].setText("0");
         this.starTags[2].setText("0");
         this.fightBtn1.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
         this.fightBtn2.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(1 + 1).append("_").append(this.levelData.battleIds.get(2)).toString();
         this.fightBtn3.tagName = new StringBuilder("fightbtn_").append(this.levelData.id).append("_").append(2 + 1).append("_").append(this.levelData.battleIds.get(3)).toString();
         this.fightTenBtn1.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(frameId + 1).append("_").append(this.levelData.battleIds.get(1)).toString();
         this.fightTenBtn2.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(1 + 1).append("_").append(this.levelData.battleIds.get(2)).toString();
         this.fightTenBtn3.tagName = new StringBuilder("fightten_").append(this.levelData.id).append("_").append(2 + 1).append("_").append(this.levelData.battleIds.get(3)).toString();
      }

      // The atlas text is rebuilt from scratch on each call, so a repeated call does not append to
      // the old text.
      this.levelStarAtlas.setText("");

      // The atlas joins one star tag per battle id. In mode 1 with three battle ids the result is
      // "011". The loop reads starTags by index, so the size of battleIds must stay within the
      // array's three entries.
      for(int i2 = 0; i2 < this.levelData.battleIds.size(); ++i2) {
         this.levelStarAtlas.setText(new StringBuilder(String.valueOf(this.levelStarAtlas.text)).append(this.starTags[i2].text).toString());
      }

      return 0;
   }

   @Override
   public final int onClosed() {
      // Releases what onMessage created. sceneAnimations is set to null so that a second close
      // does not release it again.
      if(this.headIcon != null) {
         this.headIcon.release();
      }

      if(this.layoutCache != null) {
         this.layoutCache.clear();
      }

      if(this.sceneAnimations != null) {
         this.sceneAnimations.release();
         this.sceneAnimations = null;
      }

      return 0;
   }

   @Override
   public final int onPreUpdate2() {
      int currentTime = Clock.elapsedMillis();
      // The countdown is checked at most about every 300 ms, and only while the cooldown is
      // active.
      if(this.mopupRunning && currentTime - this.lastCheckTime > 300) {
         int timeInterval = GlobalServices.configLoader.activeState.getInt("MopupCD");
         int startTime = GlobalServices.configLoader.activeState.getTimestamp("MopupCD");
         // Once the elapsed time reaches the cooldown, the sweep buttons come back and the
         // countdown stops for the life of this form.
         if(currentTime - startTime >= timeInterval * 1000) {
            this.setButtonsEnabled(false);
            this.mopupRunning = false;
         } else {
            // Seconds left use integer division: a 60 s cooldown that began 12500 ms ago gives 60
            // - 12 = 48 seconds.
            int secondsLeft = timeInterval - (currentTime - startTime) / 1000;
            String timeStr = FormatUtils.formatDuration(secondsLeft);
            String ctext = Util.replaceAll("倒计时 {countdown}", "{countdown}", timeStr);
            this.countdownLabel1.setText(ctext);
            this.countdownLabel2.setText(ctext);
            this.countdownLabel3.setText(ctext);
         }

         this.lastCheckTime = currentTime;
      }

      return 0;
   }

   @Override
   public final int onInit2() {
      // Registers this form under start_fight_form along with every layout and animation file it
      // loads, including the item quantity dialog.
      NodeFactory.newNode(this, "start_fight_form", "xuan_ze_guan_ka_xiang_xi_1.json,scene_ani/ziguang1.json,scene_ani/languang1.json,beibao_shiyong_shuliang.json");
      return 0;
   }

   @Override
   public final int onReveal() {
      // Runs at most one tutorial step. bEnable marks that the first step was shown, so the second
      // check is skipped.
      byte bEnable = 0;
      GuideScene guide = GlobalServices.sceneManager.topLayer;
      IntValueTreeNode quest = GlobalServices.configLoader.guide.findNode(1);
      // The first step applies once guide node 1 is missing or has reached 2, while node 2 is
      // below 4 and guide entry 2-4 has a non-empty productCode.
      if(quest == null || quest.value >= 2) {
         quest = GlobalServices.configLoader.guide.findNode(2);
         if(quest != null && quest.value < 4) {
            ShopOrderInfo order = GlobalServices.configLoader.playerGuides.get("2-4");
            if(order != null && order.productCode.compareTo("") != 0) {
               SceneSwitcherAccess.getInstance();
               MopupStageForm form = (MopupStageForm)Util.castTo(MopupStageForm.class, SceneSwitcher.findActive("start_fight_form"));
               SpriteImage image = form.fightBtn1.normalImage;
               // The mask is placed over the normal image of fightBtn1 on the active
               // start_fight_form. Its screen position is divided by the scene scale to get
               // unscaled coordinates.
               guide.showMask(image.screenX / GameState.currentScene.scaleX, image.screenY / GameState.currentScene.scaleY, image.width, image.height);
               guide.showStep(order);
               bEnable = 1;
            }
         }
      }

      // The second step follows the same pattern with guide nodes 4 (threshold 6) and 5 (below 4)
      // and guide entry 5-4.
      if(bEnable != 1) {
         guide = GlobalServices.sceneManager.topLayer;
         quest = GlobalServices.configLoader.guide.findNode(4);
         if(quest == null || quest.value >= 6) {
            quest = GlobalServices.configLoader.guide.findNode(5);
            if(quest != null && quest.value < 4) {
               ShopOrderInfo order = GlobalServices.configLoader.playerGuides.get("5-4");
               if(order != null && order.productCode.compareTo("") != 0) {
                  SceneSwitcherAccess.getInstance();
                  MopupStageForm form = (MopupStageForm)Util.castTo(MopupStageForm.class, SceneSwitcher.findActive("start_fight_form"));
                  SpriteImage image = form.fightBtn1.normalImage;
                  guide.showMask(image.screenX / GameState.currentScene.scaleX, image.screenY / GameState.currentScene.scaleY, image.width, image.height);
                  guide.showStep(order);
                  return 0;
               }
            }
         }
      }

      return 0;
   }
}
