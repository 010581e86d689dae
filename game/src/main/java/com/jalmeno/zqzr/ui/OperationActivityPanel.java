/*
 * Shows an operation-activities dialog with two modes: a special mode with level-award, seven-day
 * login and month-card tabs, and a normal mode with one tab per server-configured activity.
 * onInit2 creates the keyed maps that every other method fills or reads, and onMessage then builds
 * the layout and starts the level-award countdown. onShown, selectTab and notifyTouchBegin choose
 * what is visible, and switchBackground and refreshActiveTab or refreshNormalTab swap the
 * background and the award list. onAfterShow turns a click into a server award request, and the
 * matching finish method applies the reply. onPostUpdate runs the month-card, level-award and
 * tab-start countdowns and the scroll masks, and onClosed releases everything.
 */
package com.jalmeno.zqzr.ui;

class OperationActivityPanel
  extends DialogView
{
  /**
   * Normal tabs are stored as "ntabbtn_<activityId>"; the special buttons are stored as
   * "bestlvbtn", "sevendaybtn" and "mouthbtn". findChildByState, hasTabButton and resetPanels find
   * the normal tabs by the "ntabbtn" prefix before '_'.
   */
  LexicalComparatorC tabButtons = null;
  /**
   * Holds award buttons keyed "Lv_<level>" or "Day_<day>" for special awards, and by item id
   * "<activityId>-<n>" for normal ones. itemSlots and itemPanels use the same keys, so one key
   * reaches the panel, icon and button of a row.
   */
  RewardButtonMap rewardButtons = null;
  LexicalComparatorN itemSlots = null;
  LexicalComparatorC itemPanels = null;
  /**
   * Holds the scrolling award lists, one per "Lv", "Day" or activity-id string. At most one of
   * them is shown at a time.
   */
  LexicalComparatorC activePanelCache = null;
  /**
   * For each activity in the ranking it keeps the seconds until start measured when selectTab ran,
   * plus a "tick#<id>" entry holding the clock reading at that moment. onPostUpdate subtracts the
   * elapsed time from that reading.
   */
  LexicalComparatorG serverActionQueue = null;
  /**
   * Set by resetPanels so that the next onShown(true) does not jump back to special mode while
   * normal data is reloading.
   */
  boolean skipNextShow = false;
  ImageButton normalTabButton = null;
  ImageButton specialTabButton = null;
  /**
   * Holds background images keyed by background name, created lazily by switchBackground and faded
   * in by onFocusLost.
   */
  LexicalComparatorE backgrounds = null;
  SpriteImage topMask = null;
  SpriteImage topMaskImage = null;
  SpriteImage bottomMask = null;
  SpriteLayer mouthContent = null;
  TextLabel awardTimesLabel = null;
  SpriteLayer activeContent = null;
  SpriteImage bottomMaskImage = null;
  SpriteLayer bestLvButtonContent = null;
  SpriteLayer sevenDayButtonContent = null;
  TextLabel normalTabLabel = null;
  SpriteLayer mouthAwardContent = null;
  TextLabel specialTabLabel = null;
  SpriteLayer awardListContent = null;
  SpriteLayer activeItemPanel = null;
  SpriteLayer backgroundContent = null;
  SpriteLayer normalButtonItem = null;
  SpriteLayer tabButtonContent = null;
  TextLabel activeAccountLabel = null;
  SpriteLayer tabButtonPanel = null;
  Button2 rechargeButton = null;
  TextLabel bestLvTimeLabel = null;
  SpriteLayer bestLvPanel = null;
  SpriteLayer normalTabList = null;
  /**
   * The level-award countdown: bestLvRemaining is the seconds left when onMessage ran, and
   * countdownStart is the clock reading at that time. A value of 0 means the level tab is gone and
   * "Day" is used instead.
   */
  boolean countingDown = false;
  int lastCountdownTick = 0;
  int countdownStart = 0;
  int bestLvRemaining = 0;
  /**
   * False while some cached background has not finished loading; onPostUpdate polls it until all
   * are loaded and then fades them in.
   */
  boolean allLoaded = true;
  /**
   * The tab whose list onPostUpdate checks for scroll masks; it is set only by refreshActiveTab.
   */
  String currentActiveTab = "";
  SpriteLayer monthCardPanel = null;
  ItemSlot monthCardSlot = null;
  RewardButton monthCardButton = null;
  /**
   * Month-card refresh runs once per second in onPostUpdate after the month-card panel is first
   * built.
   */
  boolean monthCardTicking = false;
  int lastMonthCardTick = 0;
  /**
   * Key such as "Lv_30" of the special award waiting for a server reply; finishAward reads it and
   * then clears it.
   */
  String pendingAwardKey = "";
  /**
   * Item id of the normal award last sent to the server, read by finishNormalAward.
   */
  String pendingNormalAwardKey = "";
  int monthCardRemaining = 0;
  int bestLvSecondsLeft = 0;
  boolean tabCountdownActive = false;
  /**
   * -1 until a normal tab is first selected by addTabButton or notifyTouchBegin.
   */
  int selectedTabId = -1;
  int lastTabTick = 0;
  int tabSecondsLeft = 0;
  TextLabel bestLvButtonLabel = null;
  TextLabel sevenDayButtonLabel = null;
  TextLabel mouthButtonLabel = null;
  Button2 bestLvButton = null;
  Button2 sevenDayButton = null;
  Button2 mouthButton = null;
  
  // Returns the reward button state: 0 claimable, 1 already claimed, 2 not reached yet.
  private int getAwardState(String condition, String itemId)
  {
    int state = 0;
    // Item ids have the form "<activityId>-<n>", and the part before '-' selects the activity.
    String[] idParts = Util.split(itemId, "-");
    ActivityInfo activity = GlobalServices.configLoader.activities.get(Util.parseIntSafe(idParts[0].trim()));
    if (activity != null)
    {
      ActivityItem item = activity.items.get(itemId);
      if (item != null)
      {
        AwardRecord record = GlobalServices.configLoader.awardRecords.get(itemId);
        // The panel must already be in itemPanels for this id, because eventLabel is used without
        // a null check; refreshNormalTab stores the panel before calling here.
        SpriteLayer panel = itemPanels.get(itemId);
        TextLabel eventLabel = (TextLabel)Util.castTo(TextLabel.class, panel.findByName("aitem_event", -2, 0, 0));
        Util.castTo(ImageButton.class, panel.findByName("aitem_bg_check", -2, 0, 0));
        int progress;
        int kind;
        // Each condition sets a progress value and a kind. Kind 1 compares progress with the
        // numeric target, and kind 2 compares it with item.requirement. Kinds 3 and 4 rely on the
        // server's AwardRecord counts. Kind 0 stays claimable unless a record shows it was
        // claimed.
        if (condition.compareTo("PlayerLevel") == 0)
        {
          progress = GlobalServices.configLoader.activeState.getValue("Lv");
          eventLabel.setText(item.eventText + "(" + String.valueOf(progress) + "/" + item.target + ")");
          kind = 1;
        }
        else if (condition.compareTo("PlayerInstanceElite") == 0)
        {
          progress = 0;
          kind = 3;
        }
        else if (condition.compareTo("PlayerInstanceNormal") == 0)
        {
          // Progress becomes target+1 when the cellPool entry for the target has a positive x, and
          // target-1 otherwise. This makes the kind 1 test a plain pass or fail: with target 12
          // the value is 13 (claimable) or 11 (state 2).
          IntVector3 level = GlobalServices.configLoader.cellPool.get(Util.parseIntSafe(item.target.trim()));
          if (level != null)
          {
            if (level.x > 0) {
              progress = Util.parseIntSafe(item.target.trim()) + 1;
            } else {
              progress = Util.parseIntSafe(item.target.trim()) - 1;
            }
          }
          else {
            progress = Util.parseIntSafe(item.target.trim()) - 1;
          }
          eventLabel.setText(item.eventText);
          kind = 1;
        }
        else if (condition.compareTo("PlayerComat") == 0)
        {
          progress = GlobalServices.configLoader.activeState.getValue("Combat");
          eventLabel.setText(item.eventText + "(" + String.valueOf(progress) + "/" + item.target + ")");
          kind = 1;
        }
        else if (condition.compareTo("PlayerStarLevel") == 0)
        {
          progress = GlobalServices.configLoader.activeState.getValue("StarLv");
          eventLabel.setText(item.eventText);
          kind = 1;
        }
        else if (condition.compareTo("HeroByAptitude") == 0)
        {
          // A target such as "[3,5]" has its brackets stripped and is split at ',' into the bounds
          // 3 and 5. The label still shows the raw target text.
          String[] aptitude = Util.split(Util.replaceAll(Util.replaceAll(item.target, "[", ""), "]", ""), ",");
          progress = FeatureGate.countHeroesInRange(Util.parseIntSafe(aptitude[0].trim()), Util.parseIntSafe(aptitude[1].trim()));
          eventLabel.setText(item.eventText + "(" + String.valueOf(progress) + "/" + item.target + ")");
          kind = 2;
        }
        else if (condition.compareTo("PlayerExpendGold") == 0)
        {
          progress = 0;
          kind = 4;
        }
        else if (condition.compareTo("PlayerRechargeGold") == 0)
        {
          progress = 0;
          kind = 4;
        }
        else
        {
          progress = 0;
          kind = 0;
        }
        // An existing record replaces the local progress value. For kinds 3 and 4, record.progress
        // divided by target is how many times the award has been earned, and record.claimed counts
        // how many times it was taken.
        if (record != null)
        {
          if (kind == 4)
          {
            int amount = record.progress;
            // A limit of -1 means no cap. Example: target 100, amount 350, claimed 2 gives 3 > 2,
            // so state 0; with claimed 3 the state is 1; with amount 80 the state is 2.
            if (item.limit == -1)
            {
              if (amount >= Util.parseIntSafe(item.target.trim())) {
                if (amount / Util.parseIntSafe(item.target.trim()) > record.claimed) {
                  state = 0;
                } else {
                  state = 1;
                }
              } else {
                state = 2;
              }
            }
            else if (amount / Util.parseIntSafe(item.target.trim()) > item.limit)
            {
              if (record.claimed >= item.limit) {
                state = 1;
              } else {
                state = 0;
              }
            }
            else if (amount >= Util.parseIntSafe(item.target.trim()))
            {
              if (amount / Util.parseIntSafe(item.target.trim()) > record.claimed) {
                state = 0;
              } else {
                state = 1;
              }
            }
            else
            {
              state = 2;
            }
            eventLabel.setText(item.eventText + "(" + String.valueOf(amount) + "/" + item.target + ")");
          }
          else if (kind == 3)
          {
            // Kind 3 is state 2 until at least one target's worth of progress exists. Otherwise it
            // becomes 1 when nothing new was earned or, for a capped award, when the limit was
            // already claimed. In any other case state keeps its default of 0.
            if (record.progress / Util.parseIntSafe(item.target.trim()) <= 0) {
              state = 2;
            } else if (item.limit == -1) {
              if (record.progress / Util.parseIntSafe(item.target.trim()) <= record.claimed) {
                state = 1;
              }
            } else if ((record.claimed >= item.limit) || (record.progress / Util.parseIntSafe(item.target.trim()) <= record.claimed)) {
              state = 1;
            }
            eventLabel.setText(item.eventText + "(" + String.valueOf(record.progress) + "/" + item.target + ")");
          }
          else if (record.progress <= record.claimed)
          {
            state = 1;
          }
        }
        else if (kind == 1)
        {
          if (progress < Util.parseIntSafe(item.target.trim())) {
            state = 2;
          }
        }
        else if (kind == 2)
        {
          if (progress < item.requirement) {
            state = 2;
          }
        }
        else if ((kind == 3) || (kind == 4))
        {
          eventLabel.setText(item.eventText + "(" + String.valueOf(progress) + "/" + item.target + ")");
          state = 2;
        }
      }
    }
    // Stays 0 (claimable) when the activity or item id is unknown.
    return state;
  }
  
  // Highlights the tab button of the given activity and unchecks the others.
  private int findChildByState(int activityId)
  {
    CountedItemCursor entries = tabButtons.entries();
    while (entries.hasNext())
    {
      // Keys such as "bestlvbtn" have no '_' part equal to "ntabbtn", so only normal tabs are
      // touched.
      String[] keyParts = Util.split(entries.next().text, "_");
      if (keyParts[0].compareTo("ntabbtn") == 0)
      {
        ImageButton button = (ImageButton)Util.castTo(ImageButton.class,
          tabButtons.get("ntabbtn_" + String.valueOf(Util.parseIntSafe(keyParts[1].trim()))).findByName("normaltabbtn#" + String.valueOf(Util.parseIntSafe(keyParts[1].trim())), -2, 0, 0));
        if (activityId == Util.parseIntSafe(keyParts[1].trim()))
        {
          if (!button.toggled) {
            button.setToggled(true);
          }
          ((TextLabel)Util.castTo(TextLabel.class, button.findByName("ntabbtn_label", -2, 0, 0))).setColor(255.0F, 243.0F, 51.0F);
          continue;
        }
        if (button.toggled)
        {
          button.setToggled(false);
          ((TextLabel)Util.castTo(TextLabel.class, button.findByName("ntabbtn_label", -2, 0, 0))).setColor(255.0F, 255.0F, 255.0F);
        }
      }
    }
    return 0;
  }
  
  /**
   * The four known names each reuse or create one cached SpriteImage and set its opacity to 0.
   * Every other cached background then gets unload, and the chosen one gets stopAllTweens. An
   * unknown name leaves checkLoaded false, so every background and the timer label get unload and
   * no fade is started.
   */
  private int switchBackground(String backgroundName)
  {
    boolean showTimer;
    boolean checkLoaded;
    if (backgroundName.compareTo("bestlvbg") == 0)
    {
      SpriteImage background;
      if (backgrounds.containsKey("bestlvbg"))
      {
        background = backgrounds.get("bestlvbg");
      }
      else
      {
        // A background is created only on first use and then kept in backgrounds until onClosed
        // releases it.
        background = new SpriteImage().updateTweens();
        background.CreateFromUrl(backgroundContent, "cocos_img/activebg0.jpg");
        backgrounds.put("bestlvbg", background);
      }
      // Starting from zero opacity lets onFocusLost fade the image in with transAlpha each time
      // this tab is chosen.
      background.setOpacityFactor(0.0F);
      showTimer = true;
      checkLoaded = true;
    }
    else if (backgroundName.compareTo("sevendaybg") == 0)
    {
      SpriteImage background;
      if (backgrounds.containsKey("sevendaybg"))
      {
        background = backgrounds.get("sevendaybg");
      }
      else
      {
        background = new SpriteImage().updateTweens();
        background.CreateFromUrl(backgroundContent, "cocos_img/activebg1.jpg");
        backgrounds.put("sevendaybg", background);
      }
      background.setOpacityFactor(0.0F);
      showTimer = false;
      checkLoaded = true;
    }
    else if (backgroundName.compareTo("mouthbg") == 0)
    {
      SpriteImage background;
      if (backgrounds.containsKey("mouthbg"))
      {
        background = backgrounds.get("mouthbg");
      }
      else
      {
        background = new SpriteImage().updateTweens();
        background.CreateFromUrl(backgroundContent, "cocos_img/activebg2.jpg");
        backgrounds.put("mouthbg", background);
      }
      background.setOpacityFactor(0.0F);
      showTimer = false;
      checkLoaded = true;
    }
    else if (backgroundName.compareTo("normal_activebg") == 0)
    {
      SpriteImage background;
      if (backgrounds.containsKey("normal_activebg"))
      {
        background = backgrounds.get("normal_activebg");
      }
      else
      {
        background = new SpriteImage().updateTweens();
        background.CreateFromUrl(backgroundContent, "cocos_img/normal_active_bg.jpg");
        backgrounds.put("normal_activebg", background);
      }
      background.setOpacityFactor(0.0F);
      showTimer = false;
      checkLoaded = true;
    }
    else
    {
      showTimer = false;
      checkLoaded = false;
    }
    TextEntryCursor entries = backgrounds.keyIterator();
    while (entries.hasNext())
    {
      NamedSpriteImageTreeNode entry = entries.next();
      if (entry.text.compareTo(backgroundName) == 0)
      {
        entry.payload.stopAllTweens();
        continue;
      }
      entry.payload.unload();
    }
    // The remaining-time label belongs to the level-award background only; every other choice
    // unloads it.
    if (showTimer) {
      bestLvTimeLabel.stopAllTweens();
    } else {
      bestLvTimeLabel.unload();
    }
    // If any cached image is still loading, allLoaded stays false and onPostUpdate keeps polling
    // until all are loaded and then calls onFocusLost.
    if (checkLoaded)
    {
      allLoaded = true;
      ParticleNodeIterator sprites = backgrounds.entryIterator().cursor();
      while (sprites.hasNext())
      {
        if (!sprites.next().loaded)
        {
          allLoaded = false;
          break;
        }
      }
      if (allLoaded) {
        onFocusLost();
      }
      return 0;
    }
    return 0;
  }
  
  private int refreshActiveTab(String tab)
  {
    // "Lv" is ignored once bestLvRemaining is 0, so an expired level tab cannot be rebuilt. Any
    // other tab name goes ahead.
    if ((bestLvRemaining != 0) || (tab.compareTo("Lv") != 0))
    {
      currentActiveTab = tab;
      boolean fixedTab = false;
      boolean created = false;
      // Only "Day" and "Lv" get a list created here. Any other name must already be cached, and
      // otherwise the call only hides the cached lists.
      if (tab.compareTo("Day") == 0) {
        fixedTab = true;
      } else if (tab.compareTo("Lv") == 0) {
        fixedTab = true;
      }
      SpriteLayer list;
      if (fixedTab)
      {
        if (activePanelCache.get(tab) == null)
        {
          list = new SpriteLayer().resetAndShow();
          // The list takes the size of awardListContent and starts unloaded; the loop below gives
          // stopAllTweens to the matching list and unload to all the rest.
          list.create(awardListContent, (int)awardListContent.width, (int)awardListContent.height, 12, 7);
          list.markClipDirty();
          list.enableScroll();
          list.unload();
          activePanelCache.put(tab, list);
          created = true;
        }
        else
        {
          list = activePanelCache.get(tab);
        }
      }
      else
      {
        list = activePanelCache.get(tab);
      }
      CountedItemCursor entries = activePanelCache.entries();
      while (entries.hasNext())
      {
        NamedSpriteLayerTreeNode entry = entries.next();
        if (entry.text.compareTo(tab) == 0)
        {
          entry.payload.stopAllTweens();
          continue;
        }
        entry.payload.unload();
      }
      // Rows are built only when the list is first created. Later calls reuse them, and
      // finishAward updates them after a claim.
      if (created)
      {
        // activityData.item is keyed "<tab>_<n>", for example "Day_3" or "Lv_30". Only keys with a
        // '_' whose first part equals this tab are turned into rows.
        TextOrderCursor awards = GlobalServices.configLoader.activityData.item.iterator();
        while (awards.hasNext())
        {
          OrderRecordTreeNode award = awards.next();
          String[] keyParts = Util.split(award.text, "_");
          if ((Util.arrayLength(keyParts) > 1) && (keyParts[0].compareTo(tab) == 0))
          {
            SpriteLayer panel = new SpriteLayer().resetAndShow();
            panel.playUi(list, "yun_ying_huo_dong_1.json", "active_item_panel", null);
            // The same "<tab>_<n>" key names the panel, slot and button. onAfterShow and
            // finishAward rely on this to go from a clicked button back to its row.
            itemPanels.put(tab + "_" + String.valueOf(Util.parseIntSafe(keyParts[1].trim())), panel);
            panel.hitTestable = true;
            panel.tag = Util.parseIntSafe(keyParts[1].trim());
            SpriteLayer icon = (SpriteLayer)Util.castTo(SpriteLayer.class, panel.findByName("aitem_icon", -2, 0, 0));
            TextLabel nameLabel = (TextLabel)Util.castTo(TextLabel.class, panel.findByName("aitem_name", -2, 0, 0));
            TextLabel eventLabel = (TextLabel)Util.castTo(TextLabel.class, panel.findByName("aitem_event", -2, 0, 0));
            ImageButton checkMark = (ImageButton)Util.castTo(ImageButton.class, panel.findByName("aitem_bg_check", -2, 0, 0));
            SpriteLayer buttonContent = (SpriteLayer)Util.castTo(SpriteLayer.class, panel.findByName("rewardbtn_content", -2, 0, 0));
            checkMark.setScale(1.1666666F, 1.1666666F);
            LineMetrics info = GlobalServices.configLoader.parseReward(award.payload.amount, false);
            ItemSlot slot = new ItemSlot().create();
            slot.setup(icon, info.top, info.left, 88, 88, info.right, false, 20, true, false, 0, true, false);
            itemSlots.put(tab + "_" + String.valueOf(Util.parseIntSafe(keyParts[1].trim())), slot);
            slot.name = "awarditem_" + award.payload.id;
            slot.setRootObject(this);
            // The name is wrapped in a colour tag taken from the tier index of the reward's width
            // field, and <CE> closes the tag.
            String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(info.width)) + ">";
            nameLabel.setText(color + award.payload.orderNo + "<CE>");
            int state = 0;
            if (tab.compareTo("Day") == 0)
            {
              // Example: LoginTimes 4 and GetDaysAward "1,2" give Day_2 state 1 with its check
              // mark, Day_3 state 0 (claimable) and Day_5 state 2.
              int loginTimes = GlobalServices.configLoader.activeState.getValue("LoginTimes");
              eventLabel.setText("第" + keyParts[1] + "天");
              if (loginTimes >= Util.parseIntSafe(keyParts[1].trim())) {
                // The claimed check looks for the day (the level below) among the comma-separated
                // entries of GetDaysAward (GetLevelAward below).
                if (("," + GlobalServices.configLoader.activeState.getString("GetDaysAward") + ",").indexOf("," + keyParts[1] + ",") != -1)
                {
                  state = 1;
                  checkMark.setToggled(true);
                }
                else
                {
                  state = 0;
                }
              } else {
                state = 2;
              }
            }
            else if (tab.compareTo("Lv") == 0)
            {
              // The label shows current level against the required level. Example: at level 25,
              // "Lv_30" shows (25/30) and gets state 2.
              int level = GlobalServices.configLoader.activeState.getValue("Lv");
              eventLabel.setText("达到" + keyParts[1] + "级可以领取(" + String.valueOf(level) + "/" + keyParts[1] + ")");
              if (level >= Util.parseIntSafe(keyParts[1].trim())) {
                if (("," + GlobalServices.configLoader.activeState.getString("GetLevelAward") + ",").indexOf("," + keyParts[1] + ",") != -1)
                {
                  state = 1;
                  checkMark.setToggled(true);
                }
                else
                {
                  state = 0;
                }
              } else {
                state = 2;
              }
            }
            RewardButton button = new RewardButton().init();
            button.name = tab + "_" + String.valueOf(Util.parseIntSafe(keyParts[1].trim()));
            // The state picks which of the three button images the RewardButton shows.
            button.setup(buttonContent, state, "yun_ying_huo_dong0.plist", "rewardbtn_state1.png", "rewardbtn_state2.png", "rewardbtn_state3.png");
            rewardButtons.put(tab + "_" + String.valueOf(Util.parseIntSafe(keyParts[1].trim())), button);
            button.setRootObject(this);
          }
        }
        // Rows are ordered after all of them are added.
        list.sortChildren(1);
      }
    }
    return 0;
  }
  
  private int refreshNormalTab(int activityId)
  {
    SpriteLayer list;
    // Each activity has its own list keyed by its id as a string, created hidden on first use.
    if (activePanelCache.get(String.valueOf(activityId)) == null)
    {
      list = new SpriteLayer().resetAndShow();
      list.create(awardListContent, (int)awardListContent.width, (int)awardListContent.height, 12, 7);
      list.markClipDirty();
      list.enableScroll();
      list.unload();
      activePanelCache.put(String.valueOf(activityId), list);
    }
    else
    {
      list = activePanelCache.get(String.valueOf(activityId));
    }
    ActivityInfo activity = GlobalServices.configLoader.activities.get(activityId);
    if (activity != null)
    {
      ActivityItemIterator items = activity.items.values().iterator();
      while (items.hasNext())
      {
        ActivityItem item = items.next();
        String[] idParts = Util.split(item.id, "-");
        // Rows are created once per item id, so repeated calls only add items that appeared since
        // the last call.
        if (!itemPanels.containsKey(item.id))
        {
          SpriteLayer panel = new SpriteLayer().resetAndShow();
          panel.playUi(list, "yun_ying_huo_dong_1.json", "active_item_panel", null);
          itemPanels.put(item.id, panel);
          panel.hitTestable = true;
          panel.tag = Util.parseIntSafe(idParts[1].trim());
          SpriteLayer icon = (SpriteLayer)Util.castTo(SpriteLayer.class, panel.findByName("aitem_icon", -2, 0, 0));
          TextLabel nameLabel = (TextLabel)Util.castTo(TextLabel.class, panel.findByName("aitem_name", -2, 0, 0));
          Util.castTo(TextLabel.class, panel.findByName("aitem_event", -2, 0, 0));
          ImageButton checkMark = (ImageButton)Util.castTo(ImageButton.class, panel.findByName("aitem_bg_check", -2, 0, 0));
          SpriteLayer buttonContent = (SpriteLayer)Util.castTo(SpriteLayer.class, panel.findByName("rewardbtn_content", -2, 0, 0));
          checkMark.setScale(1.1666666F, 1.1666666F);
          LineMetrics info = GlobalServices.configLoader.parseReward(item.rewardSpec, false);
          ItemSlot slot = new ItemSlot().create();
          // When parseReward reports a top value of 8, the slot is set up as a currency icon with
          // a fixed <C1> colour and has no click target. Other rewards get a clickable
          // "awarditem_" slot and a tier colour.
          if (info.top == 8)
          {
            slot.setupCurrency(icon, info.text, 88, 88, info.right);
            nameLabel.setText("<C1>" + item.rewardName + "<CE>");
          }
          else
          {
            // The stack count is shown only for top values 0, 1 and 3.
            boolean showCount = (info.top == 0) || (info.top == 1) || (info.top == 3);
            slot.setup(icon, info.top, info.left, 88, 88, info.right, showCount, 10, false, false, 0, true, false);
            slot.name = "awarditem_" + item.rewardId;
            slot.setRootObject(this);
            String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(info.width)) + ">";
            nameLabel.setText(color + item.rewardName + "<CE>");
          }
          itemSlots.put(item.id, slot);
          // This call needs the panel stored above, because getAwardState looks it up and writes
          // the progress label.
          int state = getAwardState(item.condition, item.id);
          RewardButton button = new RewardButton().init();
          // onAfterShow takes the part after the first '_' as the item id, so item ids must not
          // contain '_'.
          button.name = "normalawardbtn_" + item.id;
          button.setup(buttonContent, state, "yun_ying_huo_dong0.plist", "rewardbtn_state1.png", "rewardbtn_state2.png", "rewardbtn_state3.png");
          rewardButtons.put(item.id, button);
          button.setRootObject(this);
        }
      }
      list.sortChildren(1);
    }
    // Only this activity's list is shown, and its description is written to the account label when
    // the activity is known.
    CountedItemCursor entries = activePanelCache.entries();
    while (entries.hasNext())
    {
      NamedSpriteLayerTreeNode entry = entries.next();
      if (entry.text.compareTo(String.valueOf(activityId)) == 0)
      {
        entry.payload.stopAllTweens();
        if (activity != null)
        {
          activeAccountLabel.setText(activity.description);
          activeAccountLabel.stopAllTweens();
        }
        continue;
      }
      entry.payload.unload();
    }
    return 0;
  }
  
  // Returns 1 when the award can still be claimed after the current claim, otherwise 0.
  private static int checkAwardAvailable(String itemId)
  {
    int result = 1;
    String[] idParts = Util.split(itemId, "-");
    // The activity must exist, because its items are read without a null check.
    ActivityItem item = GlobalServices.configLoader.activities.get(Util.parseIntSafe(idParts[0].trim())).items.get(itemId);
    int available;
    if (item != null)
    {
      AwardRecord record = GlobalServices.configLoader.awardRecords.get(item.id);
      String condition = item.condition;
      int progress;
      int kind;
      if (condition.compareTo("PlayerLevel") == 0)
      {
        progress = GlobalServices.configLoader.activeState.getValue("Lv");
        kind = 1;
      }
      else if (condition.compareTo("PlayerInstanceElite") == 0)
      {
        kind = 3;
        progress = 0;
      }
      else if (condition.compareTo("PlayerInstanceNormal") == 0)
      {
        IntVector3 level = GlobalServices.configLoader.cellPool.get(Util.parseIntSafe(item.target.trim()));
        if (level != null)
        {
          if (level.x > 0)
          {
            progress = Util.parseIntSafe(item.target.trim()) + 1;
            kind = 1;
          }
          else
          {
            progress = Util.parseIntSafe(item.target.trim()) - 1;
            kind = 1;
          }
        }
        else
        {
          progress = Util.parseIntSafe(item.target.trim()) - 1;
          kind = 1;
        }
      }
      else if (condition.compareTo("PlayerComat") == 0)
      {
        progress = GlobalServices.configLoader.activeState.getValue("Combat");
        kind = 1;
      }
      else if (condition.compareTo("PlayerStarLevel") == 0)
      {
        progress = GlobalServices.configLoader.activeState.getValue("StarLv");
        kind = 1;
      }
      else if (condition.compareTo("HeroByAptitude") == 0)
      {
        String[] aptitude = Util.split(Util.replaceAll(Util.replaceAll(item.target, "[", ""), "]", ""), ",");
        progress = FeatureGate.countHeroesInRange(Util.parseIntSafe(aptitude[0].trim()), Util.parseIntSafe(aptitude[1].trim()));
        kind = 2;
      }
      else if (condition.compareTo("PlayerExpendGold") == 0)
      {
        kind = 4;
        progress = 0;
      }
      else if (condition.compareTo("PlayerRechargeGold") == 0)
      {
        kind = 4;
        progress = 0;
      }
      else
      {
        kind = 0;
        progress = 0;
      }
      // For kind 4 this follows the same earned-versus-claimed rules as getAwardState. It returns
      // 1 only where getAwardState would give state 0.
      if (record != null)
      {
        if (kind == 4)
        {
          int amount = record.progress;
          if (item.limit == -1) {
            if (amount >= Util.parseIntSafe(item.target.trim())) {
              available = amount / Util.parseIntSafe(item.target.trim()) > record.claimed ? 1 : 0;
            } else {
              available = 0;
            }
          } else if (amount / Util.parseIntSafe(item.target.trim()) > item.limit) {
            if (record.claimed < item.limit) {
              available = 1;
            } else {
              available = 0;
            }
          } else if (amount < Util.parseIntSafe(item.target.trim())) {
            available = 0;
          } else if (amount / Util.parseIntSafe(item.target.trim()) <= record.claimed) {
            available = 0;
          } else {
            available = 1;
          }
        }
        else if (record.progress / Util.parseIntSafe(item.target.trim()) > 0)
        {
          if (item.limit == -1) {
            available = record.progress / Util.parseIntSafe(item.target.trim()) > record.claimed ? 1 : 0;
          } else if (record.claimed < item.limit) {
            available = record.progress / Util.parseIntSafe(item.target.trim()) > record.claimed ? 1 : 0;
          } else {
            available = 0;
          }
        }
        else
        {
          available = 0;
        }
      }
      else if (kind == 1)
      {
        available = progress >= Util.parseIntSafe(item.target.trim()) ? 1 : 0;
      }
      else if ((kind == 2) && (progress >= item.requirement))
      {
        available = 1;
      }
      else
      {
        available = 0;
      }
    }
    else
    {
      available = 0;
    }
    // result is never changed from 1, so this returns 1 exactly when available is non-zero.
    return available == 0 ? 0 : result;
  }
  
  private int addTabButton(int activityId)
  {
    // Calling this again for the same activity does nothing, which lets onPostUpdate call it on
    // every tick.
    if (!this.tabButtons.containsKey("ntabbtn_" + String.valueOf(activityId)))
    {
      SpriteLayer buttonItem = new SpriteLayer().resetAndShow();
      // This must be read before the new item is stored, so that the first normal tab added is the
      // one that becomes selected.
      boolean hasTabs = hasTabButton();
      buttonItem.playUi(normalTabList, "yun_ying_huo_dong_1.json", "normal_btn_item", null);
      buttonItem.hitTestable = true;
      this.tabButtons.put("ntabbtn_" + String.valueOf(activityId), buttonItem);
      buttonItem.name = "ntabbtn_" + String.valueOf(activityId);
      ImageButton button = (ImageButton)Util.castTo(ImageButton.class, buttonItem.findByName("normal_tabbtn", -2, 0, 0));
      // notifyTouchBegin splits this name at '#' to recover the activity id.
      button.name = "normaltabbtn#" + String.valueOf(activityId);
      button.setRootObject(this);
      button.setPivotX(50.0F);
      button.setPivotY(50.0F);
      TextLabel label = (TextLabel)Util.castTo(TextLabel.class, button.findByName("ntabbtn_label", -2, 0, 0));
      label.setColor(255.0F, 255.0F, 255.0F);
      ActivityInfo activity = GlobalServices.configLoader.activities.get(activityId);
      if (activity != null) {
        label.setText(activity.title);
      }
      // A tip badge marks the tab when FeatureGate reports the activity's condition as met.
      if (FeatureGate.isQuestConditionMet(activityId)) {
        GlobalServices.featureGate.addTip("operation_activities_form", buttonItem, 80, 30);
      }
      // The first normal tab becomes the selected one: it is toggled, the other tabs are
      // recoloured, and its list is built and shown.
      if (!hasTabs)
      {
        selectedTabId = activityId;
        button.setToggled(true);
        findChildByState(activityId);
        refreshNormalTab(activityId);
      }
    }
    return 0;
  }
  
  private int removeTab(int activityId)
  {
    if (this.tabButtons.containsKey("ntabbtn_" + String.valueOf(activityId)))
    {
      SpriteLayer buttonItem = this.tabButtons.get("ntabbtn_" + String.valueOf(activityId));
      if (buttonItem != null)
      {
        GlobalServices.featureGate.removeTip("operation_activities_form", buttonItem);
        buttonItem.release();
        this.tabButtons.remove("ntabbtn_" + String.valueOf(activityId));
      }
    }
    // Rows of this activity are those whose key is not a "Lv_" or "Day_" key and whose part before
    // '-' equals the id. For id 7, "7-2" is removed and "17-2" is kept.
    if (rewardButtons != null)
    {
      RewardButtonEntryIterator entries = rewardButtons.entries();
      while (entries.hasNext())
      {
        RewardButtonEntry entry = entries.next();
        String prefix = Util.split(entry.text, "_")[0];
        if ((prefix.compareTo("Lv") != 0) && (prefix.compareTo("Day") != 0)
          && (Util.split(entry.text, "-")[0].compareTo(String.valueOf(activityId)) == 0))
        {
          rewardButtons.remove(entry.text);
          entry.payload.release();
        }
      }
    }
    if (itemSlots != null)
    {
      TextItemCursor entries = itemSlots.iterator();
      while (entries.hasNext())
      {
        ItemSlotTreeNode entry = entries.next();
        String prefix = Util.split(entry.text, "_")[0];
        if ((prefix.compareTo("Lv") != 0) && (prefix.compareTo("Day") != 0)
          && (Util.split(entry.text, "-")[0].compareTo(String.valueOf(activityId)) == 0))
        {
          itemSlots.remove(entry.text);
          entry.payload.release();
        }
      }
    }
    if (itemPanels != null)
    {
      CountedItemCursor entries = itemPanels.entries();
      while (entries.hasNext())
      {
        NamedSpriteLayerTreeNode entry = entries.next();
        String prefix = Util.split(entry.text, "_")[0];
        if ((prefix.compareTo("Lv") != 0) && (prefix.compareTo("Day") != 0)
          && (Util.split(entry.text, "-")[0].compareTo(String.valueOf(activityId)) == 0))
        {
          itemPanels.remove(entry.text);
          entry.payload.release();
        }
      }
    }
    // The activity's list is released last, after the rows placed in it.
    if (activePanelCache != null)
    {
      SpriteLayer list = activePanelCache.get(String.valueOf(activityId));
      if (list != null)
      {
        list.release();
        activePanelCache.remove(String.valueOf(activityId));
      }
    }
    return 0;
  }
  
  // Removes the level award tab and everything created for it.
  private int updateTweens()
  {
    // The level tab button is removed by its fixed key "bestlvbtn".
    SpriteLayer buttonItem = this.tabButtons.get("bestlvbtn");
    if (buttonItem != null)
    {
      this.tabButtons.remove("bestlvbtn");
      buttonItem.release();
    }
    if (rewardButtons != null)
    {
      RewardButtonEntryIterator entries = rewardButtons.entries();
      while (entries.hasNext())
      {
        RewardButtonEntry entry = entries.next();
        if (Util.split(entry.text, "_")[0].compareTo("Lv") == 0)
        {
          rewardButtons.remove(entry.text);
          entry.payload.release();
        }
      }
    }
    if (itemSlots != null)
    {
      TextItemCursor entries = itemSlots.iterator();
      while (entries.hasNext())
      {
        ItemSlotTreeNode entry = entries.next();
        if (Util.split(entry.text, "_")[0].compareTo("Lv") == 0)
        {
          itemSlots.remove(entry.text);
          entry.payload.release();
        }
      }
    }
    if (itemPanels != null)
    {
      CountedItemCursor entries = itemPanels.entries();
      while (entries.hasNext())
      {
        NamedSpriteLayerTreeNode entry = entries.next();
        if (Util.split(entry.text, "_")[0].compareTo("Lv") == 0)
        {
          itemPanels.remove(entry.text);
          entry.payload.release();
        }
      }
    }
    // Without the cached "Lv" list, a later refreshActiveTab("Lv") would build a new one, but it
    // returns early once bestLvRemaining is 0.
    SpriteLayer list = activePanelCache.get("Lv");
    if (list != null)
    {
      activePanelCache.remove("Lv");
      list.release();
    }
    return 0;
  }
  
  /**
   * Returns true when any tab item's name starts with "ntabbtn" before '_'; addTabButton sets that
   * name when it stores the item.
   */
  private boolean hasTabButton()
  {
    boolean found = false;
    EffectNodeIterator nodes = tabButtons.values().iterator();
    while (nodes.hasNext())
    {
      if (Util.split(nodes.next().name, "_")[0].compareTo("ntabbtn") == 0)
      {
        found = true;
        break;
      }
    }
    return found;
  }
  
  /**
   * Mode 1 shows the special button panel and mode 2 shows the normal tab list; any other value
   * does nothing.
   */
  public final int selectTab(int mode)
  {
    if (mode == 1)
    {
      boolean showBestLv = true;
      bestLvPanel.stopAllTweens();
      normalTabList.unload();
      // When the level countdown is over, the seven-day list is shown instead and the level button
      // is not created.
      if (bestLvRemaining == 0)
      {
        showBestLv = false;
        refreshActiveTab("Day");
      }
      else
      {
        refreshActiveTab("Lv");
      }
      // Each special button is created only once and kept in tabButtons. onPrepare and onBack
      // later fill its label.
      if ((showBestLv) && (!this.tabButtons.containsKey("bestlvbtn")))
      {
        SpriteLayer content = new SpriteLayer().resetAndShow();
        content.name = "bestlvbtnc";
        content.playUi(bestLvPanel, "yun_ying_huo_dong_1.json", "bestlvbtn_content", null);
        this.tabButtons.put("bestlvbtn", content);
        content.hitTestable = true;
        bestLvButton = (Button2)Util.castTo(Button2.class, content.findByName("bestlvbtn", -2, 0, 0));
        bestLvButtonLabel = (TextLabel)Util.castTo(TextLabel.class, content.findByName("bestlvbtn_label", -2, 0, 0));
        bestLvButton.name = "bestlvbtn";
        bestLvButton.setRootObject(this);
        if (FeatureGate.isFeatureUnlocked("Lv")) {
          GlobalServices.featureGate.addTip("operation_activities_form", content, 95, 30);
        }
      }
      if (!this.tabButtons.containsKey("sevendaybtn"))
      {
        SpriteLayer content = new SpriteLayer().resetAndShow();
        content.name = "sevendaybtnc";
        content.playUi(bestLvPanel, "yun_ying_huo_dong_1.json", "sevendaybtn_content", null);
        this.tabButtons.put("sevendaybtn", content);
        content.hitTestable = true;
        sevenDayButton = (Button2)Util.castTo(Button2.class, content.findByName("sevendaybtn", -2, 0, 0));
        sevenDayButtonLabel = (TextLabel)Util.castTo(TextLabel.class, content.findByName("sevendaybtn_label", -2, 0, 0));
        sevenDayButton.name = "sevendaybtn";
        sevenDayButton.setRootObject(this);
        if (FeatureGate.isFeatureUnlocked("Day")) {
          GlobalServices.featureGate.addTip("operation_activities_form", content, 95, 30);
        }
      }
      if (!this.tabButtons.containsKey("mouthbtn"))
      {
        SpriteLayer content = new SpriteLayer().resetAndShow();
        content.name = "mouthbtnc";
        content.playUi(bestLvPanel, "yun_ying_huo_dong_1.json", "mouthbtn_content", null);
        this.tabButtons.put("mouthbtn", content);
        content.hitTestable = true;
        mouthButton = (Button2)Util.castTo(Button2.class, content.findByName("mouth_tabbtn", -2, 0, 0));
        mouthButtonLabel = (TextLabel)Util.castTo(TextLabel.class, content.findByName("mouthbtn_label", -2, 0, 0));
        mouthButton.name = "mouth_tabbtn";
        mouthButton.setRootObject(this);
        if (FeatureGate.isFeatureUnlocked("Mouth")) {
          GlobalServices.featureGate.addTip("operation_activities_form", content, 95, 30);
        }
      }
    }
    else if (mode == 2)
    {
      bestLvPanel.unload();
      normalTabList.stopAllTweens();
      boolean added = false;
      // rankings holds the activity ids to show, in order.
      IntIterator ids = GlobalServices.configLoader.rankings.iterator();
      while (ids.hasNext())
      {
        int activityId = ids.next();
        ActivityInfo activity = GlobalServices.configLoader.activities.get(activityId);
        if (activity != null)
        {
          int startDay = 0;
          int serverDay = 0;
          int startSeconds = 0;
          int serverSeconds = 0;
          String[] startParts = Util.stringArray;
          String[] serverParts = Util.stringArray;
          // An activity with a "date time" start is timed from that moment. One without it is
          // timed from createTime plus startOffset seconds.
          if (activity.startTime.length() > 0)
          {
            startParts = Util.split(activity.startTime, " ");
            serverParts = Util.split(GlobalServices.configLoader.lastMessage, " ");
            if (Util.arrayLength(startParts) == 2)
            {
              startDay = FeatureGate.dayNumberOf(startParts[0]);
              startSeconds = FeatureGate.toSeconds(startParts[1]);
            }
            if (Util.arrayLength(serverParts) == 2)
            {
              serverDay = FeatureGate.dayNumberOf(serverParts[0]);
              // Server now is the time from the last server message plus the seconds elapsed since
              // the ServerTime stamp. Example: 09:00:00 (32400) plus 60 s gives 32460; a start at
              // 10:00:00 (36000) on the next day gives 36000 + 86400 - 32460 = 89940 seconds
              // remaining.
              serverSeconds = (int)(FeatureGate.toSeconds(serverParts[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001F);
            }
            int remaining = startSeconds + (startDay - serverDay) * 24 * 3600 - serverSeconds;
            // Every known activity is stored, whether or not it has started, so that onPostUpdate
            // can add its tab at start and remove it after its duration.
            this.serverActionQueue.put(String.valueOf(activityId), remaining);
            this.serverActionQueue.put("tick#" + String.valueOf(activityId), Clock.elapsedMillis());
            // An activity that has not started gets no tab yet; onPostUpdate adds it when the
            // countdown reaches 0.
            if (remaining > 0) {
              continue;
            }
          }
          else
          {
            startParts = Util.split(GlobalServices.configLoader.createTime, " ");
            serverParts = Util.split(GlobalServices.configLoader.lastMessage, " ");
            if (Util.arrayLength(startParts) == 2)
            {
              startDay = FeatureGate.dayNumberOf(startParts[0]);
              startSeconds = FeatureGate.toSeconds(startParts[1]);
            }
            if (Util.arrayLength(serverParts) == 2)
            {
              serverDay = FeatureGate.dayNumberOf(serverParts[0]);
              serverSeconds = (int)(FeatureGate.toSeconds(serverParts[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001F);
            }
            int remaining = startSeconds + (startDay - serverDay) * 24 * 3600 + activity.startOffset - serverSeconds;
            this.serverActionQueue.put(String.valueOf(activityId), remaining);
            this.serverActionQueue.put("tick#" + String.valueOf(activityId), Clock.elapsedMillis());
            if (remaining > 0) {
              continue;
            }
          }
          if (!this.tabButtons.containsKey("ntabbtn_" + String.valueOf(activityId)))
          {
            added = true;
            addTabButton(activityId);
          }
        }
      }
      // Any stored countdown turns on the per-second tab check in onPostUpdate.
      if (this.serverActionQueue.size() > 0)
      {
        tabCountdownActive = true;
        lastTabTick = Clock.elapsedMillis();
      }
      // When no new tab was added, nothing was auto-selected, so the previously selected tab is
      // toggled again and its list rebuilt.
      if (!added)
      {
        SpriteLayer buttonItem = this.tabButtons.get("ntabbtn_" + String.valueOf(selectedTabId));
        if (buttonItem != null) {
          ((ImageButton)Util.castTo(ImageButton.class, buttonItem.findByName("normaltabbtn#" + String.valueOf(selectedTabId), -2, 0, 0))).setToggled(true);
        }
        refreshNormalTab(selectedTabId);
      }
    }
    return 0;
  }
  
  @Override
  public final int onMessage(String message)
  {
    uiLayer.playUi(this, "yun_ying_huo_dong_1.json");
    // Centres a 960 by 640 layout in the current scene by offsetting it by half of the size
    // difference on each axis.
    uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
    uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);
    topMask = (SpriteImage)Util.castTo(SpriteImage.class, findByName("amask_top", -2, 0, 0));
    closeButton = (Button2)Util.castTo(Button2.class, findByName("active_close_btn", -2, 0, 0));
    topMaskImage = (SpriteImage)Util.castTo(SpriteImage.class, findByName("top_mask_img", -2, 0, 0));
    bottomMask = (SpriteImage)Util.castTo(SpriteImage.class, findByName("amask_bottom", -2, 0, 0));
    mouthContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("mouth_content", -2, 0, 0));
    awardTimesLabel = (TextLabel)Util.castTo(TextLabel.class, findByName("getaward_times", -2, 0, 0));
    activeContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("active_content", -2, 0, 0));
    bottomMaskImage = (SpriteImage)Util.castTo(SpriteImage.class, findByName("bottom_mask_img", -2, 0, 0));
    bestLvButtonContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("bestlvbtn_content", -2, 0, 0));
    sevenDayButtonContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("sevendaybtn_content", -2, 0, 0));
    normalTabLabel = (TextLabel)Util.castTo(TextLabel.class, findByName("normal_tabbtn_label", -2, 0, 0));
    mouthAwardContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("mouth_award_content", -2, 0, 0));
    specialTabLabel = (TextLabel)Util.castTo(TextLabel.class, findByName("special_tabbtn_label", -2, 0, 0));
    awardListContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("awardlist_content", -2, 0, 0));
    activeItemPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("active_item_panel", -2, 0, 0));
    backgroundContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("activebg_content", -2, 0, 0));
    normalButtonItem = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("normal_btn_item", -2, 0, 0));
    tabButtonContent = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("tab_btn_content", -2, 0, 0));
    specialTabButton = (ImageButton)Util.castTo(ImageButton.class, findByName("special_tabbtn", -2, 0, 0));
    activeAccountLabel = (TextLabel)Util.castTo(TextLabel.class, findByName("active_account", -2, 0, 0));
    normalTabButton = (ImageButton)Util.castTo(ImageButton.class, findByName("normal_tabbtn", -2, 0, 0));
    tabButtonPanel = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("tab_btn_panel", -2, 0, 0));
    rechargeButton = (Button2)Util.castTo(Button2.class, findByName("recharge_btn", -2, 0, 0));
    bestLvTimeLabel = (TextLabel)Util.castTo(TextLabel.class, findByName("bestlv_time", -2, 0, 0));
    // Two scrolling lists share tabButtonContent: one for the special buttons and one for normal
    // tabs. Both start hidden, and selectTab shows one of them.
    bestLvPanel = new SpriteLayer().resetAndShow();
    bestLvPanel.create(tabButtonContent, (int)tabButtonContent.width, (int)tabButtonContent.height, 12, 7);
    bestLvPanel.markClipDirty();
    bestLvPanel.enableScroll();
    bestLvPanel.unload();
    normalTabList = new SpriteLayer().resetAndShow();
    normalTabList.create(tabButtonContent, (int)tabButtonContent.width, (int)tabButtonContent.height, 12, 7);
    normalTabList.markClipDirty();
    normalTabList.enableScroll();
    normalTabList.unload();
    // These layout parts start hidden; the tab and click handlers show them later.
    topMask.unload();
    bottomMask.unload();
    topMaskImage.unload();
    mouthContent.unload();
    activeAccountLabel.unload();
    normalButtonItem.unload();
    bottomMaskImage.unload();
    bestLvButtonContent.unload();
    activeItemPanel.unload();
    sevenDayButtonContent.unload();
    specialTabButton.name = "special_tabbtn";
    normalTabButton.name = "normal_tabbtn";
    rechargeButton.name = "recharge_btn";
    rechargeButton.setRootObject(this);
    normalTabButton.setRootObject(this);
    specialTabButton.setRootObject(this);
    // The level award ends activityData.title days after the account's createTime day, at
    // createTime's clock time.
    String[] openParts = Util.split(GlobalServices.configLoader.createTime, " ");
    String[] serverParts = Util.split(GlobalServices.configLoader.lastMessage, " ");
    int endDay;
    int endSeconds;
    if (Util.arrayLength(openParts) == 2)
    {
      endDay = FeatureGate.dayNumberOf(openParts[0]) + Util.parseIntSafe(GlobalServices.configLoader.activityData.title.trim());
      endSeconds = FeatureGate.toSeconds(openParts[1]);
    }
    else
    {
      endSeconds = 0;
      endDay = 0;
    }
    int serverDay;
    int serverSeconds;
    if (Util.arrayLength(serverParts) == 2)
    {
      serverDay = FeatureGate.dayNumberOf(serverParts[0]);
      serverSeconds = (int)(FeatureGate.toSeconds(serverParts[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001F);
    }
    else
    {
      serverSeconds = 0;
      serverDay = 0;
    }
    // Example: created on day N at 12:00 (43200), title "7", server on day N+6 at 11:00 (39600):
    // 43200 + 1*86400 - 39600 = 90000. That is at least one day, so the label shows 90000/86400 =
    // 1 whole day.
    int remaining = endSeconds + (endDay - serverDay) * 24 * 3600 - serverSeconds;
    // With nothing left, bestLvRemaining stays 0, which hides the level tab in selectTab and
    // onShown.
    if (remaining > 0)
    {
      if (remaining >= 86400)
      {
        String text = "剩余" + String.valueOf(remaining / 86400) + "天";
        bestLvTimeLabel.setText(text);
      }
      else
      {
        bestLvTimeLabel.setText(FeatureGate.formatTime(remaining));
      }
      countingDown = true;
      lastCountdownTick = Clock.elapsedMillis();
      countdownStart = Clock.elapsedMillis();
      bestLvRemaining = remaining;
    }
    else
    {
      bestLvRemaining = 0;
    }
    stopAllTweens();
    GlobalServices.gameApi.requestActiveState(true);
    // With no reward left to claim, the city scene's badge is cleared and activeList is emptied.
    if ((!FeatureGate.hasAnyAvailableReward()) && (GlobalServices.sceneManager.currentScene.sceneType == 6))
    {
      ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).showBadge(10021);
      GlobalServices.configLoader.activeList = "";
    }
    if (FeatureGate.hasAnyRecommendation()) {
      GlobalServices.featureGate.addTip("operation_activities_form", this.specialTabButton, 95, 30);
    } else {
      GlobalServices.featureGate.removeTip("operation_activities_form", this.specialTabButton);
    }
    return 0;
  }
  
  public final OperationActivityPanel show()
  {
    super.init();
    return this;
  }
  
  @Override
  public final int onBack(DisplayObject node)
  {
    if (node.name.compareTo("bestlvbtn") == 0)
    {
      bestLvButtonLabel.setScale(1.0F, 1.0F);
      bestLvButtonLabel.setText("<C11>" + GlobalServices.configLoader.activityData.imageUrl + "<CE>");
    }
    if (node.name.compareTo("sevendaybtn") == 0)
    {
      sevenDayButtonLabel.setScale(1.0F, 1.0F);
      sevenDayButtonLabel.setText("<C11>" + GlobalServices.configLoader.activityData.link + "<CE>");
    }
    if (node.name.compareTo("mouth_tabbtn") == 0)
    {
      mouthButtonLabel.setScale(1.0F, 1.0F);
      mouthButtonLabel.setText("<C11>月卡礼包<CE>");
    }
    return 0;
  }
  
  public final int onShown(boolean refresh)
  {
    if (FeatureGate.hasAnyAvailableReward()) {
      GlobalServices.featureGate.addTip("operation_activities_form", normalTabButton, 95, 30);
    } else {
      GlobalServices.featureGate.removeTip("operation_activities_form", normalTabButton);
    }
    // A pending skip is used up once, so a later refresh goes back to special mode as usual.
    if (skipNextShow)
    {
      skipNextShow = false;
    }
    else if (refresh)
    {
      // The level background is used while the level countdown runs, and the seven-day background
      // after it ends.
      if (bestLvRemaining == 0) {
        switchBackground("sevendaybg");
      } else {
        switchBackground("bestlvbg");
      }
      selectTab(1);
    }
    return 0;
  }
  
  public final int resetPanels()
  {
    // Cached activity data is dropped so that the requests at the end reload it from the server.
    GlobalServices.configLoader.rankings.clear();
    GlobalServices.configLoader.activities.root = null;
    CountedItemCursor entries = this.tabButtons.entries();
    int tabCount = 0;
    while (entries.hasNext())
    {
      if (Util.split(entries.next().text, "_")[0].compareTo("ntabbtn") == 0) {
        tabCount++;
      }
    }
    // Rows and lists are torn down only when normal tabs exist. Entries keyed "Lv" or "Day" are
    // kept because they belong to special mode.
    if (tabCount != 0)
    {
      if (this.tabButtons != null)
      {
        CountedItemCursor buttons = this.tabButtons.entries();
        while (buttons.hasNext())
        {
          NamedSpriteLayerTreeNode entry = buttons.next();
          if ((entry.text.compareTo("bestlvbtn") != 0) && (entry.text.compareTo("sevendaybtn") != 0))
          {
            String key = entry.text;
            entry.payload.release();
            this.tabButtons.remove(key);
          }
        }
      }
      if (rewardButtons != null)
      {
        RewardButtonEntryIterator buttons = rewardButtons.entries();
        while (buttons.hasNext())
        {
          RewardButtonEntry entry = buttons.next();
          String prefix = Util.split(entry.text, "_")[0];
          if ((prefix.compareTo("Lv") != 0) && (prefix.compareTo("Day") != 0))
          {
            rewardButtons.remove(entry.text);
            entry.payload.release();
          }
        }
      }
      if (this.itemSlots != null)
      {
        TextItemCursor slots = this.itemSlots.iterator();
        while (slots.hasNext())
        {
          ItemSlotTreeNode entry = slots.next();
          String prefix = Util.split(entry.text, "_")[0];
          if ((prefix.compareTo("Lv") != 0) && (prefix.compareTo("Day") != 0))
          {
            this.itemSlots.remove(entry.text);
            entry.payload.release();
          }
        }
      }
      if (this.itemPanels != null)
      {
        CountedItemCursor panels = this.itemPanels.entries();
        while (panels.hasNext())
        {
          NamedSpriteLayerTreeNode entry = panels.next();
          String prefix = Util.split(entry.text, "_")[0];
          if ((prefix.compareTo("Lv") != 0) && (prefix.compareTo("Day") != 0))
          {
            this.itemPanels.remove(entry.text);
            entry.payload.release();
          }
        }
      }
      if (activePanelCache != null)
      {
        CountedItemCursor lists = activePanelCache.entries();
        while (lists.hasNext())
        {
          NamedSpriteLayerTreeNode entry = lists.next();
          if ((entry.text.compareTo("Lv") != 0) && (entry.text.compareTo("Day") != 0))
          {
            activePanelCache.remove(entry.text);
            entry.payload.release();
          }
        }
      }
      if (serverActionQueue != null) {
        serverActionQueue.root = null;
      }
    }
    // Keeps the next onShown(true) from switching to special mode while normal data is being
    // reloaded.
    skipNextShow = true;
    if (!normalTabButton.toggled) {
      normalTabButton.setToggled(true);
    }
    if (this.specialTabButton.toggled) {
      this.specialTabButton.setToggled(false);
    }
    // Asks the server again for the activity state and for all activities.
    GlobalServices.gameApi.requestActiveState(true);
    GlobalServices.gameApi.requestActiveAll();
    return 0;
  }
  
  @Override
  public final int onAfterShow(DisplayObject node)
  {
    if (node.name.compareTo("bestlvbtn") == 0)
    {
      switchBackground("bestlvbg");
      refreshActiveTab("Lv");
      activeContent.stopAllTweens();
      mouthContent.unload();
    }
    if (node.name.compareTo("sevendaybtn") == 0)
    {
      switchBackground("sevendaybg");
      refreshActiveTab("Day");
      activeContent.stopAllTweens();
      mouthContent.unload();
    }
    if (node.name.compareTo("mouth_tabbtn") == 0)
    {
      switchBackground("mouthbg");
      activeContent.unload();
      mouthContent.stopAllTweens();
      // The month-card row is built once and kept until onClosed. Its state is then updated every
      // second by onPostUpdate.
      if (monthCardPanel == null)
      {
        monthCardPanel = new SpriteLayer().resetAndShow();
        monthCardPanel.playUi(mouthAwardContent, "yun_ying_huo_dong_1.json", "active_item_panel", null);
        SpriteLayer icon = (SpriteLayer)Util.castTo(SpriteLayer.class, monthCardPanel.findByName("aitem_icon", -2, 0, 0));
        TextLabel nameLabel = (TextLabel)Util.castTo(TextLabel.class, monthCardPanel.findByName("aitem_name", -2, 0, 0));
        TextLabel eventLabel = (TextLabel)Util.castTo(TextLabel.class, monthCardPanel.findByName("aitem_event", -2, 0, 0));
        ImageButton checkMark = (ImageButton)Util.castTo(ImageButton.class, monthCardPanel.findByName("aitem_bg_check", -2, 0, 0));
        SpriteLayer buttonContent = (SpriteLayer)Util.castTo(SpriteLayer.class, monthCardPanel.findByName("rewardbtn_content", -2, 0, 0));
        checkMark.setScale(1.1666666F, 1.1666666F);
        monthCardSlot = new ItemSlot().create();
        monthCardSlot.setupCurrency(icon, "Gold", 88, 88, GlobalServices.configLoader.config.tabCount);
        String color = "<C" + String.valueOf(ConfigLoader.getTierIndex(50)) + ">";
        nameLabel.setText(color + "水晶<CE>");
        String[] serverParts = Util.split(GlobalServices.configLoader.lastMessage, " ");
        int serverSeconds = Util.arrayLength(serverParts) == 2 ? (int)(FeatureGate.toSeconds(serverParts[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001F) : 0;
        // The last claim time is the stored value plus the seconds elapsed since its stamp, in the
        // same units as serverSeconds.
        int lastClaim = (int)(GlobalServices.configLoader.activeState.getInt("LastGetMonthCardTime") + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("LastGetMonthCardTime")) * 0.001F);
        int expire = GlobalServices.configLoader.activeState.getInt("MonthCardExpireTime");
        // No card (expire of 0 or less) gives state 2. Otherwise state 0 (claimable) when
        // serverSeconds minus lastClaim is 0 or less, else 1.
        int state = expire > 0 ? (serverSeconds - lastClaim <= 0 ? 0 : 1) : 2;
        // The number of days shown is rounded up: an expire of 90000 shows 2, 86400 shows 1, and 0
        // shows "0".
        if (expire % 86400 > 0) {
          awardTimesLabel.setText(String.valueOf(expire / 86400 + 1));
        } else if (expire > 0) {
          awardTimesLabel.setText(String.valueOf(expire / 86400));
        } else {
          awardTimesLabel.setText("0");
        }
        eventLabel.setText("今天可领取" + String.valueOf(GlobalServices.configLoader.config.tabCount) + "水晶耶~");
        monthCardButton = new RewardButton().init();
        monthCardButton.name = "mouthawardbtn";
        monthCardButton.setup(buttonContent, state, "yun_ying_huo_dong0.plist", "rewardbtn_state1.png", "rewardbtn_state2.png", "rewardbtn_state3.png");
        monthCardButton.setRootObject(this);
        monthCardTicking = true;
        lastMonthCardTick = Clock.elapsedMillis();
      }
    }
    // A level award click locks its button and remembers its key for finishAward. It then sends
    // the level from "Lv_<level>" with a loading overlay shown.
    if (Util.split(node.name, "_")[0].compareTo("Lv") == 0)
    {
      pendingAwardKey = node.name;
      ((RewardButton)Util.castTo(RewardButton.class, node)).lock();
      GameApi net = GlobalServices.gameApi;
      int level = Util.parseIntSafe(Util.split(node.name, "_")[1].trim());
      ActiveLevelAwardAction action = new ActiveLevelAwardAction();
      net.schedulePacket(action);
      action.level = level;
      SceneSwitcherAccess.getInstance().setLoading(true, true);
      GlobalServices.gameApi.lastError = "";
      action.sendRequest(GlobalServices.configLoader.serverUrl, "Active/ActiveLevelAward",
        "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&Lv="
        + String.valueOf(level), 1);
    }
    if (Util.split(node.name, "_")[0].compareTo("Day") == 0)
    {
      pendingAwardKey = node.name;
      ((RewardButton)Util.castTo(RewardButton.class, node)).lock();
      GameApi net = GlobalServices.gameApi;
      int day = Util.parseIntSafe(Util.split(node.name, "_")[1].trim());
      ActiveDayAwardAction action = new ActiveDayAwardAction();
      net.schedulePacket(action);
      action.day = day;
      SceneSwitcherAccess.getInstance().setLoading(true, true);
      GlobalServices.gameApi.lastError = "";
      action.sendRequest(GlobalServices.configLoader.serverUrl, "Active/ActiveDayAward",
        "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&D="
        + String.valueOf(day), 1);
    }
    // Normal awards send the item id as acid with an empty day value, and finishNormalAward
    // handles the reply.
    if (Util.split(node.name, "_")[0].compareTo("normalawardbtn") == 0)
    {
      ((RewardButton)Util.castTo(RewardButton.class, node)).lock();
      pendingNormalAwardKey = Util.split(node.name, "_")[1];
      GameApi net = GlobalServices.gameApi;
      String itemId = pendingNormalAwardKey;
      ActiveAwardAction action = new ActiveAwardAction();
      net.schedulePacket(action);
      SceneSwitcherAccess.getInstance().setLoading(true, true);
      GlobalServices.gameApi.lastError = "";
      action.sendRequest(GlobalServices.configLoader.serverUrl, "Active/Award",
        "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&day=&acid="
        + itemId, 1);
    }
    if (node.name.compareTo("mouthawardbtn") == 0)
    {
      ((RewardButton)Util.castTo(RewardButton.class, node)).lock();
      GameApi net = GlobalServices.gameApi;
      MonthCardAwardAction action = new MonthCardAwardAction();
      net.schedulePacket(action);
      SceneSwitcherAccess.getInstance().setLoading(true, true);
      GlobalServices.gameApi.lastError = "";
      action.sendRequest(GlobalServices.configLoader.serverUrl, "Active/GetMonthCardAward",
        "seq=" + String.valueOf(action.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
    }
    // Reward slot names are "awarditem_<rewardId>", and a click lists that reward's items.
    if (Util.split(node.name, "_")[0].compareTo("awarditem") == 0)
    {
      String[] nameParts = Util.split(node.name, "_");
      if (Util.arrayLength(nameParts) > 1) {
        GlobalServices.sceneManager.overlay.showItemList(nameParts[1], "奖励", false);
      }
    }
    // The recharge form opens only when less than one full day of month card is left. Example:
    // 50000 s gives 0, so it opens; 100000 s gives 1, so a message is shown instead.
    if (node.name.compareTo("recharge_btn") == 0) {
      if (GlobalServices.configLoader.activeState.getValue("MonthCardExpireTime") / 86400 <= 0) {
        SceneSwitcherAccess.getInstance().createAndShow(this, "recharge_form", -1, -1, 28, 2, true, null, true);
      } else {
        GlobalServices.sceneManager.showMessage("月卡最后一天,才可以续冲!", false, 2000);
      }
    }
    return 0;
  }
  
  @Override
  public final int onResult(int result)
  {
    if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
      ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).refreshActivityBadge();
    }
    return 0;
  }
  
  public final int finishAward(boolean success)
  {
    if (success)
    {
      SpriteLayer panel = itemPanels.get(pendingAwardKey);
      if (panel != null) {
        ((ImageButton)Util.castTo(ImageButton.class, panel.findByName("aitem_bg_check", -2, 0, 0))).setToggled(true);
      }
      String tab = Util.split(pendingAwardKey, "_")[0];
      String buttonKey = "";
      if (tab.compareTo("Day") == 0) {
        buttonKey = "sevendaybtn";
      } else if (tab.compareTo("Lv") == 0) {
        buttonKey = "bestlvbtn";
      }
      if (FeatureGate.isFeatureUnlocked(tab)) {
        GlobalServices.featureGate.addTip("operation_activities_form", this.tabButtons.get(buttonKey), 80, 30);
      } else {
        GlobalServices.featureGate.removeTip("operation_activities_form", this.tabButtons.get(buttonKey));
      }
      if (FeatureGate.hasAnyRecommendation()) {
        GlobalServices.featureGate.addTip("operation_activities_form", specialTabButton, 95, 30);
      } else {
        GlobalServices.featureGate.removeTip("operation_activities_form", specialTabButton);
      }
    }
    else
    {
      RewardButton button = this.rewardButtons.get(pendingAwardKey);
      if (button != null) {
        button.setState(0);
      }
    }
    // Cleared after both outcomes, so a late second reply finds no row.
    pendingAwardKey = "";
    return 0;
  }
  
  @Override
  public final int onClosed()
  {
    // Releases every object this dialog created and empties each map's root. The map objects
    // themselves stay in place.
    if (monthCardSlot != null)
    {
      monthCardSlot.release();
      monthCardSlot = null;
    }
    if (monthCardButton != null)
    {
      monthCardButton.release();
      monthCardButton = null;
    }
    if (monthCardPanel != null)
    {
      monthCardPanel.release();
      monthCardPanel = null;
    }
    if (this.tabButtons != null)
    {
      EffectNodeIterator nodes = this.tabButtons.values().iterator();
      while (nodes.hasNext()) {
        nodes.next().release();
      }
      this.tabButtons.root = null;
    }
    if (backgrounds != null)
    {
      ParticleNodeIterator sprites = backgrounds.entryIterator().cursor();
      while (sprites.hasNext()) {
        sprites.next().release();
      }
      backgrounds.root = null;
    }
    // The next entry is read before the current payload is released, so releasing does not break
    // the walk.
    if (this.rewardButtons != null)
    {
      RewardButtonMap buttons = this.rewardButtons;
      RewardButtonValues values = new RewardButtonValues();
      values.map = buttons;
      RewardButtonCursor cursor = new RewardButtonCursor();
      cursor.current = values.map.first();
      while (cursor.current != null)
      {
        RewardButtonEntry entry = cursor.current;
        cursor.current = cursor.current.next();
        entry.payload.release();
      }
      this.rewardButtons.root = null;
    }
    if (this.itemSlots != null)
    {
      LexicalComparatorN slots = this.itemSlots;
      RedBlackStringMapHolder values = new RedBlackStringMapHolder();
      values.tree = slots;
      TextItemCursor cursor = new TextItemCursor();
      cursor.cursor = values.tree.firstNode();
      while (cursor.cursor != null)
      {
        ItemSlotTreeNode entry = cursor.cursor;
        cursor.cursor = cursor.cursor.successor();
        entry.payload.release();
      }
      this.itemSlots.root = null;
    }
    if (itemPanels != null)
    {
      EffectNodeIterator nodes = itemPanels.values().iterator();
      while (nodes.hasNext()) {
        nodes.next().release();
      }
      itemPanels.root = null;
    }
    if (activePanelCache != null)
    {
      EffectNodeIterator nodes = activePanelCache.values().iterator();
      while (nodes.hasNext()) {
        nodes.next().release();
      }
      activePanelCache.root = null;
    }
    if (bestLvPanel != null)
    {
      bestLvPanel.release();
      bestLvPanel = null;
    }
    if (normalTabList != null)
    {
      normalTabList.release();
      normalTabList = null;
    }
    if (serverActionQueue != null) {
      serverActionQueue.root = null;
    }
    return 0;
  }
  
  @Override
  public final int onPrepare(DisplayObject node)
  {
    if (node.name.compareTo("bestlvbtn") == 0)
    {
      bestLvButtonLabel.setScale(1.1F, 1.1F);
      bestLvButtonLabel.setText("<C0>" + GlobalServices.configLoader.activityData.imageUrl + "<CE>");
    }
    if (node.name.compareTo("sevendaybtn") == 0)
    {
      sevenDayButtonLabel.setScale(1.1F, 1.1F);
      sevenDayButtonLabel.setText("<C0>" + GlobalServices.configLoader.activityData.link + "<CE>");
    }
    if (node.name.compareTo("mouth_tabbtn") == 0)
    {
      mouthButtonLabel.setScale(1.1F, 1.1F);
      mouthButtonLabel.setText("<C0>月卡礼包<CE>");
    }
    return 0;
  }
  
  public final int finishNormalAward(boolean success)
  {
    if (success)
    {
      SpriteLayer panel = itemPanels.get(pendingNormalAwardKey);
      if (panel != null) {
        ((ImageButton)Util.castTo(ImageButton.class, panel.findByName("aitem_bg_check", -2, 0, 0))).setToggled(true);
      }
      AwardRecord record = GlobalServices.configLoader.awardRecords.get(pendingNormalAwardKey);
      if (record != null)
      {
        record.claimed++;
      }
      else
      {
        AwardRecord newRecord = new AwardRecord();
        newRecord.id = pendingNormalAwardKey;
        newRecord.remark = "";
        newRecord.claimed = 1;
        newRecord.progress = 1;
        GlobalServices.configLoader.awardRecords.put(pendingNormalAwardKey, newRecord);
      }
      // The activity id is the part of the item id before '-', and it picks the tab whose tip is
      // updated.
      int activityId = Util.parseIntSafe(Util.split(pendingNormalAwardKey, "-")[0].trim());
      if (FeatureGate.isQuestConditionMet(activityId)) {
        GlobalServices.featureGate.addTip("operation_activities_form", this.tabButtons.get("ntabbtn_" + String.valueOf(activityId)), 95, 30);
      } else {
        GlobalServices.featureGate.removeTip("operation_activities_form", this.tabButtons.get("ntabbtn_" + String.valueOf(activityId)));
      }
      if (FeatureGate.hasAnyAvailableReward()) {
        GlobalServices.featureGate.addTip("operation_activities_form", normalTabButton, 95, 30);
      } else {
        GlobalServices.featureGate.removeTip("operation_activities_form", normalTabButton);
      }
      // A repeatable award that can still be claimed has its button set back to 0. Example: target
      // 100, progress 350, claimed raised from 1 to 2 gives 3 > 2, so the button is reset; at
      // claimed 3 it is not.
      if (checkAwardAvailable(pendingNormalAwardKey) != 0)
      {
        RewardButton button = this.rewardButtons.get(pendingNormalAwardKey);
        if (button != null) {
          button.setState(0);
        }
      }
    }
    else
    {
      RewardButton button = this.rewardButtons.get(pendingNormalAwardKey);
      if (button != null) {
        button.setState(0);
      }
    }
    return 0;
  }
  
  @Override
  public final int onInit2()
  {
    NodeFactory.newNode(this, "operation_activities_form", "yun_ying_huo_dong_1.json");
    backgrounds = new LexicalComparatorE();
    tabButtons = new LexicalComparatorC();
    itemSlots = new LexicalComparatorN();
    itemPanels = new LexicalComparatorC();
    activePanelCache = new LexicalComparatorC();
    serverActionQueue = new LexicalComparatorG();
    rewardButtons = new RewardButtonMap();
    return 0;
  }
  
  public final int finishMonthCardAward(boolean success)
  {
    if (success)
    {
      // Clearing the stored last-claim time lets the per-second check in onPostUpdate recompute
      // the button from the new value.
      GlobalServices.configLoader.activeState.putValue("LastGetMonthCardTime", 0);
      GlobalServices.featureGate.removeTip("operation_activities_form", this.tabButtons.get("mouthbtn"));
      if (FeatureGate.hasAnyRecommendation()) {
        GlobalServices.featureGate.addTip("operation_activities_form", specialTabButton, 95, 30);
      } else {
        GlobalServices.featureGate.removeTip("operation_activities_form", specialTabButton);
      }
    }
    else if (monthCardButton != null)
    {
      monthCardButton.setState(0);
    }
    return 0;
  }
  
  @Override
  public final void onPostUpdate()
  {
    // Runs at most once per second after the month-card row has been built.
    if ((monthCardTicking) && (Clock.elapsedMillis() - lastMonthCardTick > 1000))
    {
      lastMonthCardTick = Clock.elapsedMillis();
      int expire = GlobalServices.configLoader.activeState.getInt("MonthCardExpireTime");
      int expireTime = GlobalServices.configLoader.activeState.getTimestamp("MonthCardExpireTime");
      // Remaining card time is the stored expire seconds minus the seconds elapsed since that
      // value's stamp.
      monthCardRemaining = expire - (int)((Clock.elapsedMillis() - expireTime) * 0.001F);
      // An expired card stores 0, stops this refresh and shows state 2.
      if (monthCardRemaining <= 0)
      {
        GlobalServices.configLoader.activeState.putValue("MonthCardExpireTime", 0);
        monthCardTicking = false;
        monthCardButton.setState(2);
      }
      // The last-claim time is advanced by the seconds elapsed since its stamp and written back
      // with setInt.
      int lastClaim = (int)(GlobalServices.configLoader.activeState.getInt("LastGetMonthCardTime") + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("LastGetMonthCardTime")) * 0.001F);
      GlobalServices.configLoader.activeState.setInt("LastGetMonthCardTime", lastClaim);
      String[] serverParts = Util.split(GlobalServices.configLoader.lastMessage, " ");
      int serverSeconds = Util.arrayLength(serverParts) == 2 ? (int)(FeatureGate.toSeconds(serverParts[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001F) : 0;
      if (monthCardRemaining >= 0)
      {
        if (serverSeconds - lastClaim <= 0) {
          monthCardButton.setState(0);
        } else {
          monthCardButton.setState(1);
        }
      }
    }
    if (countingDown)
    {
      // While the countdown flag is set with no time left, the level tab is dropped and the view
      // switches to the seven-day tab.
      if (bestLvRemaining == 0)
      {
        updateTweens();
        switchBackground("sevendaybg");
        refreshActiveTab("Day");
      }
      if (Clock.elapsedMillis() - lastCountdownTick > 1000)
      {
        if (bestLvTimeLabel == null) {
          return;
        }
        lastCountdownTick = Clock.elapsedMillis();
        // Example: 90000 s at start and 3600.5 s elapsed give 86399, which is below a day, so
        // formatTime is used instead of the day text.
        bestLvSecondsLeft = (int)(bestLvRemaining - (Clock.elapsedMillis() - countdownStart) * 0.001F);
        if (bestLvSecondsLeft >= 86400)
        {
          String text = "剩余" + FormatUtils.formatDuration(bestLvSecondsLeft);
          bestLvTimeLabel.setText(Util.replaceAll(text, "超过", ""));
        }
        else
        {
          bestLvTimeLabel.setText(FeatureGate.formatTime(bestLvSecondsLeft));
        }
        // Once the count goes negative, the level tab is removed and the seven-day tab replaces
        // it, and this block does not run again.
        if (bestLvSecondsLeft < 0)
        {
          bestLvRemaining = 0;
          countingDown = false;
          updateTweens();
          switchBackground("sevendaybg");
          refreshActiveTab("Day");
        }
      }
    }
    if (tabCountdownActive)
    {
      // Countdown entries whose stored value is 0 get their tab at once; the "tick#" entries are
      // skipped.
      TextTreeCursor entries = this.serverActionQueue.iterator();
      while (entries.hasNext())
      {
        TextTreeNode entry = entries.next();
        if ((Util.split(entry.text, "#")[0].compareTo("tick") != 0) && (entry.height == 0)) {
          addTabButton(Util.parseIntSafe(entry.text.trim()));
        }
      }
      if (Clock.elapsedMillis() - lastTabTick > 1000)
      {
        lastTabTick = Clock.elapsedMillis();
        TextTreeCursor countdowns = this.serverActionQueue.iterator();
        while (countdowns.hasNext())
        {
          TextTreeNode entry = countdowns.next();
          if (Util.split(entry.text, "#")[0].compareTo("tick") != 0)
          {
            // Seconds left is the stored countdown minus the seconds since its tick. Example: 10 s
            // stored and duration 3600 make the tab appear after 10 s and be removed after 3610 s.
            tabSecondsLeft = (int)(entry.height - (Clock.elapsedMillis() - this.serverActionQueue.getValue("tick#" + entry.text)) * 0.001F);
            if (tabSecondsLeft <= 0) {
              addTabButton(Util.parseIntSafe(entry.text.trim()));
            }
            ActivityInfo activity = GlobalServices.configLoader.activities.get(Util.parseIntSafe(entry.text.trim()));
            if ((activity != null) && (-tabSecondsLeft >= activity.duration))
            {
              // The tab and its rows are released, and both keys are dropped so this activity is
              // no longer counted.
              removeTab(Util.parseIntSafe(entry.text.trim()));
              this.serverActionQueue.remove(entry.text);
              this.serverActionQueue.remove("tick#" + entry.text);
            }
          }
        }
      }
      // Ticking stops once no countdowns are left.
      if (this.serverActionQueue.size() == 0) {
        tabCountdownActive = false;
      }
    }
    // Retries the background-load check started by switchBackground until every cached image is
    // loaded.
    if (!allLoaded)
    {
      allLoaded = true;
      ParticleNodeIterator sprites = backgrounds.entryIterator().cursor();
      while (sprites.hasNext())
      {
        if (!sprites.next().loaded)
        {
          allLoaded = false;
          break;
        }
      }
      if (allLoaded) {
        onFocusLost();
      }
    }
    if (bestLvPanel != null)
    {
      // The top mask image follows scrolling of the special button list: it is shown when y is
      // below 0.
      if (bestLvPanel.y < 0.0F) {
        this.topMaskImage.stopAllTweens();
      } else {
        this.topMaskImage.unload();
      }
      // The bottom mask is shown while more content lies below. Example: height 400 and
      // contentHeight 1000 keep it shown while y is above -600.
      if (bestLvPanel.y > -bestLvPanel.contentHeight + bestLvPanel.height) {
        bottomMaskImage.stopAllTweens();
      } else {
        bottomMaskImage.unload();
      }
    }
    // The same masks are applied to the current award list, using topMask and bottomMask.
    if (activePanelCache.containsKey(currentActiveTab))
    {
      SpriteLayer list = activePanelCache.get(currentActiveTab);
      if (list != null)
      {
        if (list.y < 0.0F) {
          topMask.stopAllTweens();
        } else {
          topMask.unload();
        }
        float posY = list.y;
        float bottomLimit = -list.contentHeight;
        if (posY > list.height + bottomLimit) {
          bottomMask.stopAllTweens();
        } else {
          bottomMask.unload();
        }
      }
    }
  }
  
  @Override
  public final int notifyTouchBegin(DisplayObject node)
  {
    // Tapping an untoggled normal tab only toggles it. Tapping an already toggled tab makes it the
    // selected tab, recolours the tabs and refreshes its list.
    if (Util.split(node.name, "#")[0].compareTo("normaltabbtn") == 0)
    {
      activeContent.stopAllTweens();
      mouthContent.unload();
      int activityId = Util.parseIntSafe(Util.split(node.name, "#")[1].trim());
      ImageButton button = (ImageButton)Util.castTo(ImageButton.class,
        this.tabButtons.get("ntabbtn_" + String.valueOf(activityId)).findByName("normaltabbtn#" + String.valueOf(activityId), -2, 0, 0));
      if (!button.toggled)
      {
        button.setToggled(true);
      }
      else
      {
        selectedTabId = activityId;
        findChildByState(activityId);
        refreshNormalTab(activityId);
      }
    }
    // Switching to special mode untoggles the normal tab button, hides the account label and picks
    // the background by whether the level countdown is still running.
    if (node.name.compareTo("special_tabbtn") == 0)
    {
      if (!specialTabButton.toggled) {
        specialTabButton.setToggled(true);
      }
      if (normalTabButton.toggled) {
        normalTabButton.setToggled(false);
      }
      activeAccountLabel.unload();
      if (bestLvRemaining == 0) {
        switchBackground("sevendaybg");
      } else {
        switchBackground("bestlvbg");
      }
      selectTab(1);
      activeContent.stopAllTweens();
      mouthContent.unload();
    }
    if (node.name.compareTo("normal_tabbtn") == 0)
    {
      if (!normalTabButton.toggled) {
        normalTabButton.setToggled(true);
      }
      if (specialTabButton.toggled) {
        specialTabButton.setToggled(false);
      }
      // When isRunning is set the normal panels are reset and reloaded. Otherwise already loaded
      // activities are shown at once, and if there are none they are requested from the server.
      switchBackground("normal_activebg");
      if (GlobalServices.configLoader.isRunning) {
        resetPanels();
      } else if (GlobalServices.configLoader.activities.size() > 0) {
        selectTab(2);
      } else {
        GlobalServices.gameApi.requestActiveAll();
      }
      activeContent.stopAllTweens();
      mouthContent.unload();
    }
    return 0;
  }
  
  // Fades in the background images once all of them are loaded.
  @Override
  public final void onFocusLost()
  {
    // Each background that has been created gets a centred pivot and a fixed scale and is faded to
    // full opacity over 200.
    SpriteImage bestLvBackground = backgrounds.get("bestlvbg");
    if (bestLvBackground != null)
    {
      bestLvBackground.setPivotX(50.0F);
      bestLvBackground.setPivotY(50.0F);
      bestLvBackground.setScale(1.1367188F, 1.1367188F);
      bestLvBackground.transAlpha(1.0F, 200);
    }
    SpriteImage sevenDayBackground = backgrounds.get("sevendaybg");
    if (sevenDayBackground != null)
    {
      sevenDayBackground.setPivotX(50.0F);
      sevenDayBackground.setPivotY(50.0F);
      sevenDayBackground.setScale(1.1367188F, 1.1367188F);
      sevenDayBackground.transAlpha(1.0F, 200);
    }
    SpriteImage mouthBackground = backgrounds.get("mouthbg");
    if (mouthBackground != null)
    {
      mouthBackground.setPivotX(50.0F);
      mouthBackground.setPivotY(50.0F);
      mouthBackground.setScale(1.1367188F, 1.1367188F);
      mouthBackground.transAlpha(1.0F, 200);
    }
    SpriteImage normalBackground = backgrounds.get("normal_activebg");
    if (normalBackground != null)
    {
      normalBackground.setPivotX(50.0F);
      normalBackground.setPivotY(50.0F);
      normalBackground.setScale(1.1367188F, 1.1367188F);
      normalBackground.transAlpha(1.0F, 200);
    }
  }
}
