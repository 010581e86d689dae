/*
 * Static helpers for UI screens, plus a small instance part. The helpers read player state, config
 * tables and owned heroes, equipment and treasures through GlobalServices.configLoader, and return
 * flags, counts, ids, paths or labels that decide which prompts and forms appear. Reward and quest
 * checks build on each other: hasAnyAvailableReward and hasAnyRecommendation call
 * isQuestConditionMet for each ranking id. isFeatureUnlocked and lotteryTicketFlag split server
 * date-time strings on a space and convert them with dayNumberOf and toSeconds. openFeature maps a
 * feature key to a form or scene change, gating some keys by player level. The instance part keeps
 * tip-marker sprites in tipMap, added by addTip and released by removeTip.
 */
package com.jalmeno.zqzr.ui;

final class FeatureGate
{
    boolean enabled;
    /** Set once the city has removed the first-recharge button. */
    boolean dirty;
    SceneState pendingTips;
    /**
     * Tip markers keyed by "name#tagName". addTip inserts into it and removeTip takes out, so each
     * name and display tag pair holds at most one marker.
     */
    LexicalComparatorE tipMap;
    
    /**
     * tipMap is built here, so addTip and removeTip can use it on any instance without a null
     * check.
     */
    FeatureGate() {
        super();
        this.tipMap = new LexicalComparatorE();
        this.enabled = true;
        this.pendingTips = new SceneState();
    }
    
    /**
     * Counts owned heroes whose template aptitude lies in [n, n2], both ends included. The loop
     * header adds one for every hero and the body takes it back when the aptitude falls outside
     * the range. With aptitudes 2, 4 and 6 and a range of 3 to 5, the counter goes +1-1, +1, +1-1,
     * giving 1.
     */
    public static int countHeroesInRange(final int n, final int n2) {
        int n3 = 0;
        for (ListNodeIterator iterator = GlobalServices.configLoader.dataFile.values().iterator(); iterator.hasNext(); ++n3) {
            final HeroTemplate hero = GlobalServices.configLoader.characterMap.get(iterator.next().getInt("heroid"));
            if (hero.aptitude < n || hero.aptitude > n2) {
                --n3;
            }
        }
        return n3;
    }
    
    /**
     * Lays out one cell per comma-separated reward spec in s, on a grid n wide and n2 high per
     * cell with n4 columns. Each cell gets an icon of size n3 and a name label. Icons are added to
     * list when it is given, and the glow is only drawn when list2 is given. Always returns 0.
     */
    public static int drawRewardIcons(final SpriteLayer spriteLayer, final String s, final int n, final int n2, final int n3, final int n4, final ItemSlotList list, final ItemList list2) {
        final String[] split = Util.split(s, ",");
        // The label font is one eighth of the cell width, so 96-pixel cells give 12-point text.
        final ActionTarget setFont = new ActionTarget().setFont("default.ttf", n / 8, 0, 1);
        for (int i = 0; i < Util.arrayLength(split); ++i) {
            final LineMetrics reward = GlobalServices.configLoader.parseReward(split[i], false);
            // Rewards of type 7 get no cell, but i still advances past them, so a skipped spec
            // leaves an empty slot in the grid.
            if (reward.top != 7) {
                final SpriteLayer resetAndShow = new SpriteLayer().resetAndShow();
                resetAndShow.create(spriteLayer, n, n2);
                // Column is i % n4 and row is i / n4. With n4 = 4, n = 100, n2 = 120 and i = 5,
                // the cell sits at x 100, y 120.
                resetAndShow.setX((float)(i % n4 * n));
                resetAndShow.setY((float)(i / n4 * n2));
                resetAndShow.markClipDirty();
                final ItemSlot create = new ItemSlot().create();
                // Type 8 is drawn as a currency: the label is always colour tag C1 and shows the
                // localized name followed by "+" and the amount in reward.right.
                if (reward.top == 8) {
                    create.setupCurrency(resetAndShow, reward.text, n3, n3, -1);
                    create.setPercentX(50.0f);
                    create.setPercentY(77.0f);
                    create.setPivotMode(7);
                    final TextLabel updateTweens = new TextLabel().updateTweens();
                    updateTweens.init(resetAndShow, 0, 0, setFont, "<C1>" + GlobalServices.configLoader.localize(reward.text) + "+" + String.valueOf(reward.right) + "<CE>", -1, -1);
                    updateTweens.setPercentX(50.0f);
                    updateTweens.setPercentY(77.0f);
                    updateTweens.setPivotMode(3);
                }
                else {
                    // The tier comes from reward.width and selects both the label colour tag and,
                    // for tiers 3 and 4 only, the looping animation created below.
                    final int tierIndex = ConfigLoader.getTierIndex(reward.width);
                    // Higher tiers get a glow animation behind the icon
                    AnimationSprite animationSprite;
                    if (list2 != null) {
                        if (tierIndex == 3) {
                            animationSprite = new AnimationSprite().prepare();
                            animationSprite.initFromObject(resetAndShow, 0, 0, list2, "languang1", "");
                            animationSprite.play("action1", true);
                        }
                        else if (tierIndex == 4) {
                            animationSprite = new AnimationSprite().prepare();
                            animationSprite.initFromObject(resetAndShow, 0, 0, list2, "ziguang1", "");
                            animationSprite.play("action1", true);
                        }
                        else {
                            animationSprite = null;
                        }
                    }
                    else {
                        animationSprite = null;
                    }
                    // Icon and label share the 50%/77% anchor point, and only the pivot mode (7
                    // for the icon, 3 for the label) separates them.
                    create.setup(resetAndShow, reward.top, reward.left, n3, n3, reward.right, false, 20, false, false, 0, true, false);
                    create.setPercentX(50.0f);
                    create.setPercentY(77.0f);
                    create.setPivotMode(7);
                    // Tier 2, for example, gives "<C2>name<CE>".
                    final String string = "<C" + String.valueOf(tierIndex) + ">";
                    final TextLabel updateTweens2 = new TextLabel().updateTweens();
                    updateTweens2.init(resetAndShow, 0, 0, setFont, string + GlobalServices.configLoader.localize(reward.text) + "<CE>", -1, -1);
                    updateTweens2.setPercentX(50.0f);
                    updateTweens2.setPercentY(77.0f);
                    updateTweens2.setPivotMode(3);
                    // The animation is placed after the icon has been set up, because it reads the
                    // icon's final x and y. It is centred vertically on the icon by lifting it
                    // half the icon height.
                    if (animationSprite != null) {
                        animationSprite.setX(create.x);
                        animationSprite.setY(create.y - create.height / 2.0f);
                    }
                }
                if (list != null) {
                    list.add(create);
                }
            }
        }
        return 0;
    }
    
    /**
     * Opens the form or scene named by the text before the first ':' in s. Any suffix is only kept
     * for Instance and EliteInstance. An unknown key does nothing, and the method always returns
     * 0.
     */
    public static int openFeature(final String s, final ContainerNode containerNode) {
        // displayName is cleared first and set only by branches that need it, so a value left by
        // an earlier call never carries over into a form opened here.
        GlobalServices.configLoader.displayName = "";
        final String s2 = Util.split(s, ":")[0];
        if (s2.compareTo("Task") == 0) {
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "task_form", (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 11, 1, true, null, true);
        }
        else if (s2.compareTo("Formation") == 0) {
            final HitStarList buffer2 = new HitStarList();
            buffer2.add(1);
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "hero_setposition_form", -1, -1, 1, 1, true, buffer2, true);
        }
        else if (s2.compareTo("Indiana") == 0) {
            // Indiana and Raiders share one gate and one target scene. A required level of 0 (no
            // Raiders entry in slotArray) means no gate. With a required level of 20 and Lv 15,
            // only the message is shown, for 2000 ms.
            final int lookupValue = lookupValue("Raiders");
            if (lookupValue > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lookupValue) {
                GlobalServices.sceneManager.showMessage("夺宝功能需要" + String.valueOf(lookupValue) + "级开放", false, 2000);
            }
            else {
                GlobalServices.sceneManager.changeScene(11, false);
            }
        }
        else if (s2.compareTo("Raiders") == 0) {
            final int lookupValue2 = lookupValue("Raiders");
            if (lookupValue2 > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lookupValue2) {
                GlobalServices.sceneManager.showMessage("夺宝功能需要" + String.valueOf(lookupValue2) + "级开放", false, 2000);
            }
            else {
                GlobalServices.sceneManager.changeScene(11, false);
            }
        }
        else if (s2.compareTo("Star") == 0) {
            // Star is gated through lookupValue, which reads slotArray. FavoriteHero below uses
            // lookupConstant, which reads randomSource.
            final int lookupValue3 = lookupValue("Star");
            if (lookupValue3 > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lookupValue3) {
                GlobalServices.sceneManager.showMessage("占星功能需要" + String.valueOf(lookupValue3) + "级开放", false, 2000);
            }
            else {
                SceneSwitcherAccess.getInstance().createAndShow(containerNode, "horoscrope_form", -1, -1, 22, 1, true, null, true);
            }
        }
        else if (s2.compareTo("LivenessTask") == 0) {
            // Both LivenessTask and DailyInstance open activity_form, and they differ only in the
            // displayName left for that form.
            GlobalServices.configLoader.displayName = "LivenessTask";
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "activity_form", -1, -1, 16, 1, true, null, true);
        }
        else if (s2.compareTo("DailyInstance") == 0) {
            GlobalServices.configLoader.displayName = "DailyInstance";
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "activity_form", -1, -1, 16, 1, true, null, true);
        }
        else if (s2.compareTo("FavoriteHero") == 0) {
            final int lookupConstant = lookupConstant("Gift/Donate");
            if (lookupConstant > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lookupConstant) {
                GlobalServices.sceneManager.showMessage("名将功能需要" + String.valueOf(lookupConstant) + "级开放", false, 2000);
            }
            else {
                GameScene.applyScreenFade(true, true, 0.5f);
                SceneSwitcherAccess.getInstance().createAndShow(containerNode, "greatsoldier_form", -1, -1, 21, 1, true, null, true);
            }
        }
        else if (s2.compareTo("RecruitHero") == 0) {
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "lottery_main_form", -1, -1, 20, 1, true, null, true);
        }
        else if (s2.compareTo("Bag") == 0) {
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "package_form", 0, 0, 9, 1, true, null, true);
        }
        else if (s2.compareTo("Hero") == 0) {
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "hero_setposition_form", -1, -1, 1, 1, true, null, true);
        }
        else if (s2.compareTo("Instance") == 0) {
            // The full key, including anything after ':', is stored, not only the prefix, before
            // switching to scene 10.
            GlobalServices.configLoader.displayName = s;
            GlobalServices.sceneManager.changeScene(10, false);
        }
        else if (s2.compareTo("EliteInstance") == 0) {
            GlobalServices.configLoader.displayName = s;
            GlobalServices.sceneManager.changeScene(10, false);
        }
        else if (s2.compareTo("WorldBoss") == 0) {
            SceneSwitcherAccess.getInstance();
            // An activity_form already on screen is switched to page 1 rather than opening a
            // second copy. displayName is only set when a new form is created.
            final ActivityForm activityForm = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
            if (activityForm != null) {
                activityForm.switchPage(1);
            }
            else {
                GlobalServices.configLoader.displayName = "WorldBoss";
                SceneSwitcherAccess.getInstance().createAndShow(containerNode, "activity_form", -1, -1, 16, 1, true, null, true);
            }
        }
        else if (s2.compareTo("Mail") == 0) {
            SceneSwitcherAccess.getInstance().createAndShow(containerNode, "email_form", -1, -1, 26, 1, true, null, true);
        }
        return 0;
    }
    
    /**
     * True as soon as one hero fragment count reaches the frameX of its fragment config. Otherwise
     * false, including when the player has no fragments.
     */
    public static boolean isAnyGoalReached() {
        CountedEntryCursor cursor = GlobalServices.configLoader.heroFragments.iterator();
        while (cursor.hasNext()) {
            final IntValueTreeNode entry = cursor.next();
            final int limit = GlobalServices.configLoader.heroFragmentConfigs.get(entry.key).frameX;
            if (entry.value >= limit) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Decides whether activity n has at least one item ready to claim. It returns false when the
     * activity is missing and stops at the first item that passes.
     */
    public static boolean isQuestConditionMet(final int n) {
        final ActivityInfo value = GlobalServices.configLoader.activities.get(n);
        if (value != null) {
            final ActivityItemIterator iterator = value.items.values().iterator();
            // 1: compare against the target, 2: hero count against the required count, 4: amount per target step
            int mode = 0;
            boolean b = false;
            while (iterator.hasNext()) {
                final ActivityItem condition = iterator.next();
                final AwardRecord progress = GlobalServices.configLoader.awardRecords.get(condition.id);
                final String type = condition.condition;
                int current;
                if (type.compareTo("PlayerLevel") == 0) {
                    current = GlobalServices.configLoader.activeState.getValue("Lv");
                    mode = 1;
                }
                else if (type.compareTo("PlayerInstanceElite") == 0) {
                    mode = 3;
                    current = 0;
                }
                else if (type.compareTo("PlayerInstanceNormal") == 0) {
                    // The normal-instance case ignores progress. current is set to target + 1 when
                    // the stage's cellPool entry has z > 0 and to target - 1 otherwise, so the
                    // mode 1 check below passes only in the first case. For target 1005 it yields
                    // 1006 or 1004.
                    final IntVector3 find = GlobalServices.configLoader.cellPool.get(Util.parseIntSafe(condition.target.trim()));
                    if (find != null) {
                        if (find.z > 0) {
                            current = Util.parseIntSafe(condition.target.trim()) + 1;
                            mode = 1;
                        }
                        else {
                            current = Util.parseIntSafe(condition.target.trim()) - 1;
                            mode = 1;
                        }
                    }
                    else {
                        current = Util.parseIntSafe(condition.target.trim()) - 1;
                        mode = 1;
                    }
                }
                else if (type.compareTo("PlayerComat") == 0) {
                    current = GlobalServices.configLoader.activeState.getValue("Combat");
                    mode = 1;
                }
                else if (type.compareTo("PlayerStarLevel") == 0) {
                    current = GlobalServices.configLoader.activeState.getValue("StarLv");
                    mode = 1;
                }
                else if (type.compareTo("HeroByAptitude") == 0) {
                    // The target looks like "[lo,hi]". The brackets are stripped and the bounds
                    // passed on inclusive, so "[3,5]" counts heroes of rank 3 to 5 against
                    // condition.requirement.
                    final String stripped = Util.replaceAll(condition.target, "[", "");
                    final String[] range = Util.split(Util.replaceAll(stripped, "]", ""), ",");
                    current = countHeroesInRange(Util.parseIntSafe(range[0].trim()), Util.parseIntSafe(range[1].trim()));
                    mode = 2;
                }
                else if (type.compareTo("PlayerExpendGold") == 0) {
                    current = 0;
                    mode = 4;
                }
                else if (type.compareTo("PlayerRechargeGold") == 0) {
                    current = 0;
                    mode = 4;
                }
                else {
                    current = 0;
                }
                // b still holds the previous item's verdict here, so the loop returns on the item
                // after the first one that passed, or at the end.
                if (b) {
                    return b;
                }
                // With an award record, progress counts against target in whole steps and claimed
                // counts steps already taken. Without a record, only modes 1 and 2 can pass.
                if (progress != null) {
                    if (mode == 4) {
                        final int amount = progress.progress;
                        if (condition.limit == -1) {
                            // Unlimited (limit -1) example: target 100, amount 350 and claimed 2
                            // give 3 steps done, 3 > 2, so a claim is pending.
                            if (amount >= Util.parseIntSafe(condition.target.trim()) && amount / Util.parseIntSafe(condition.target.trim()) > progress.claimed) {
                                b = true;
                            }
                            continue;
                        }
                        // When the amount exceeds limit steps, only the limit matters. With target
                        // 100, limit 3, amount 500 and claimed 2, the item is claimable. With
                        // claimed 3 it is not.
                        if (amount / Util.parseIntSafe(condition.target.trim()) > condition.limit) {
                            if (progress.claimed < condition.limit) {
                                b = true;
                            }
                            continue;
                        }
                        if (amount >= Util.parseIntSafe(condition.target.trim()) && amount / Util.parseIntSafe(condition.target.trim()) > progress.claimed) {
                            b = true;
                        }
                        continue;
                    }
                    // For the other modes with a record, at least one full step must be done. Then
                    // claimed must be below both the step count and, unless limit is -1, the
                    // limit.
                    if (progress.progress / Util.parseIntSafe(condition.target.trim()) > 0) {
                        if (condition.limit == -1) {
                            if (progress.progress / Util.parseIntSafe(condition.target.trim()) > progress.claimed) {
                                b = true;
                            }
                            continue;
                        }
                        if (progress.claimed < condition.limit && progress.progress / Util.parseIntSafe(condition.target.trim()) > progress.claimed) {
                            b = true;
                        }
                    }
                    continue;
                }
                // No record: mode 1 compares current against the target text, and mode 2 compares
                // the hero count against requirement. Mode 3 and mode 4 items without a record
                // never pass.
                if (mode == 1) {
                    if (current >= Util.parseIntSafe(condition.target.trim())) {
                        b = true;
                    }
                    continue;
                }
                if (mode == 2 && current >= condition.requirement) {
                    b = true;
                }
            }
            return b;
        }
        return false;
    }
    
    /**
     * Checks a grow-task string "Kind:Key:Value". Property compares player value Key with Value,
     * and InstanceState compares cellPool entry Key's x with Value. An empty string gives false
     * with no message.
     */
    public static boolean isGrowTaskMet(final String s) {
        boolean b = false;
        if (s.compareTo("") != 0) {
            final String[] split = Util.split(s, ":");
            final String s2 = split[0];
            if (s2.compareTo("Property") == 0) {
                final int value = GlobalServices.configLoader.activeState.getValue(split[1]);
                // Sex and FaceId must match exactly, and every other property only needs to reach
                // the value. "Property:Lv:30" passes at level 30 or above.
                if (split[1].compareTo("Sex") == 0 || split[1].compareTo("FaceId") == 0) {
                    if (value == Util.parseIntSafe(split[2].trim())) {
                        b = true;
                    }
                }
                else {
                    if (value >= Util.parseIntSafe(split[2].trim())) {
                        b = true;
                    }
                }
            }
            else if (s2.compareTo("InstanceState") == 0) {
                final IntVector3 find = GlobalServices.configLoader.cellPool.get(Util.parseIntSafe(split[1].trim()));
                // A stage with no cellPool entry counts as not reached.
                if (find != null) {
                    if (find.x >= Util.parseIntSafe(split[2].trim())) {
                        b = true;
                    }
                }
            }
            else {
                // An unknown kind only shows this text for 2000 ms and returns false.
                GlobalServices.sceneManager.showMessage("GrowTaskFinish is error", false, 2000);
            }
        }
        return b;
    }
    
    // 1 while an unused lottery ticket can be spent; type 3 tickets only count while event 3 runs
    public static int lotteryTicketFlag() {
        final int flag = 1;
        // Without a recruitHeroes entry 3, the event counts as active. Otherwise it is active from
        // midnight of the start day until midnight of the end day.
        final ResourceEntry period = GlobalServices.configLoader.recruitHeroes.get(3);
        final String[] now = Util.split(GlobalServices.configLoader.lastMessage, " ");
        int eventActive;
        if (period != null) {
            final int startDay = dayNumberOf(period.name);
            final int endDay = dayNumberOf(period.filePath);
            int nowDay;
            int nowSeconds;
            if (Util.arrayLength(now) == 2) {
                nowDay = dayNumberOf(now[0]);
                // Current time of day in seconds, advanced by the time passed since the ServerTime
                // stamp (the difference is scaled by 0.001). It may run past 86400, which the day
                // arithmetic below absorbs.
                nowSeconds = (int)(toSeconds(now[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001f);
            }
            else {
                nowSeconds = 0;
                nowDay = 0;
            }
            // Example: start day 100, now day 99 at 3600 s gives 86400 - 3600 > 0, so inactive.
            // Now day 100 at any time gives 0 - s <= 0, so active unless the end check also fires.
            eventActive = (startDay - nowDay) * 24 * 3600 - nowSeconds > 0 ? 0 : 1;
            if ((endDay - nowDay) * 24 * 3600 - nowSeconds <= 0) {
                eventActive = 0;
            }
        }
        else {
            eventActive = 1;
        }
        final TextTreeCursor cursor = GlobalServices.gameApi.buffer.iterator();
        int tickets = 0;
        while (cursor.hasNext()) {
            final TextTreeNode item = cursor.next();
            final String[] parts = Util.split(item.text, "#");
            // Entries count only with text "glottery_tick#type" and height 0, and type 3 counts
            // only while the event is active.
            if (parts[0].compareTo("glottery_tick") == 0 && item.height == 0 && (Util.parseIntSafe(parts[1].trim()) != 3 || eventActive == 1)) {
                ++tickets;
            }
        }
        return tickets <= 0 ? 0 : flag;
    }
    
    /**
     * Adds the first n2 values of row n's profile. Stopping at the row length means a 5-entry row
     * with n2 = 8 sums all 5, and n2 <= 0 gives 0.
     */
    public static int sumLeadingValues(final int n, final int n2) {
        final PlayerInfo row = GlobalServices.configLoader.gestureHandler.get(n);
        int sum = 0;
        for (int i = 0; i < row.profile.size(); ++i) {
            if (i < n2) {
                sum += row.profile.get(i);
            }
        }
        return sum;
    }
    
    // Day number of a yyyy-mm-dd date counted from 2000-01-01 as day 1; -1 if malformed
    public static int dayNumberOf(final String s) {
        int k = 1;
        final String[] split = Util.split(s, "-");
        int n;
        // Any string that does not split into exactly three parts on '-' gives -1.
        if (Util.arrayLength(split) != 3) {
            n = -1;
        }
        else {
            final int year = Util.parseIntSafe(split[0].trim());
            final int month = Util.parseIntSafe(split[1].trim());
            final int day = Util.parseIntSafe(split[2].trim());
            n = 0;
            // Whole years since 2000 use the Gregorian leap rule, so 2000 adds 366 and 2100 would
            // add 365.
            for (int i = 2000; i < year; ++i) {
                if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0) {
                    n += 366;
                }
                else {
                    n += 365;
                }
            }
            for (int j = 1; j < month; ++j) {
                if (j != 4 && j != 6 && j != 9 && j != 11) {
                    if (j == 2) {
                        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                            n += 29;
                        }
                        else {
                            n += 28;
                        }
                    }
                    else {
                        n += 31;
                    }
                }
                else {
                    n += 30;
                }
            }
            // Adds day, the day of the month. Example: 2001-03-01 gives 366 + 31 + 28 + 1 = 426.
            while (k <= day) {
                ++k;
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Pads the id to four digits, so 7 becomes "0007" and 123 becomes "0123", then checks for a
     * .png or .xdt under the current resolution prefix. If neither exists, the path falls back to
     * head 0500. The returned path never includes the prefix.
     */
    public static String heroHeadPath(final int n) {
        String s;
        if (n < 10) {
            s = "000" + String.valueOf(n);
        }
        else if (n < 100) {
            s = "00" + String.valueOf(n);
        }
        else if (n < 1000) {
            s = "0" + String.valueOf(n);
        }
        else {
            s = String.valueOf(n);
        }
        String s2 = "herohead/herohead_" + s;
        if (InternalPath.lookupInternal(FormatUtils.resolutionPrefix(GameState.currentScene.resLevel) + s2 + ".png", false) == 0 && InternalPath.lookupInternal(FormatUtils.resolutionPrefix(GameState.currentScene.resLevel) + s2 + ".xdt", false) == 0) {
            s2 = "herohead/herohead_0500.png";
        }
        else {
            s2 += ".png";
        }
        return s2;
    }
    
    /**
     * Counts treasures of template n at level 1, with no enhancements, not placed (position 0),
     * and other than unique id n2. It uses the same add-then-take-back loop as countHeroesInRange.
     */
    public static int countUnequippedItems(final int n, final int n2) {
        int n3 = 0;
        for (ChainIterator iterator = GlobalServices.configLoader.effectManager.entries().iterator(); iterator.hasNext(); ++n3) {
            final TreasureInstance accessoryValue = iterator.next();
            if (accessoryValue.templateId != n || accessoryValue.level != 1 || accessoryValue.uniqueId == n2 || accessoryValue.position != 0 || accessoryValue.enhanceCount != 0) {
                --n3;
            }
        }
        return n3;
    }
    
    /**
     * Parses "hh:mm:ss" into seconds. "08:30:15" gives 8*3600 + 30*60 + 15 = 30615. The input
     * needs at least three ':'-separated parts.
     */
    public static int toSeconds(final String s) {
        final String[] split = Util.split(s, ":");
        return Util.parseIntSafe(split[0].trim()) * 3600 + Util.parseIntSafe(split[1].trim()) * 60 + Util.parseIntSafe(split[2].trim());
    }
    
    /**
     * Inverse of toSeconds: 3725 gives "01:02:05". Hours are not capped, so 360000 gives
     * "100:00:00".
     */
    public static String formatTime(final int n) {
        return "" + padTwoDigits(n / 3600) + ":" + padTwoDigits(n % 3600 / 60) + ":" + padTwoDigits(n % 3600 % 60);
    }
    
    /**
     * Same check as isAnyGoalReached, but over the cachedMap fragments, with the column field of
     * the equipment fragment config as the threshold.
     */
    public static boolean isAnyPlayerGoalReached() {
        CountedEntryCursor cursor = GlobalServices.configLoader.cachedMap.iterator();
        while (cursor.hasNext()) {
            final IntValueTreeNode entry = cursor.next();
            final int column = GlobalServices.configLoader.equipmentFragmentConfigs.get(entry.key).column;
            if (entry.value >= column) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Required level from slotArray. 0 when the key is absent, which every caller here treats as
     * no gate.
     */
    public static int lookupValue(final String s) {
        final LvUpConfig find = GlobalServices.configLoader.slotArray.get(s);
        int n;
        if (find != null) {
            n = find.level;
        }
        else {
            n = 0;
        }
        return n;
    }
    
    /**
     * True when formation slots are free and at least one unplaced hero could fill one. Each
     * config.glyphs level the player has reached opens a slot, up to 6. Slots in use are counts of
     * heroes at positions 1 to 9.
     */
    public static boolean canAssignHero() {
        boolean b = false;
        final HitStarList list = new HitStarList();
        int n = 0;
        for (int i = 0; i < GlobalServices.configLoader.config.glyphs.size(); ++i) {
            if (GlobalServices.configLoader.activeState.getValue("Lv") >= GlobalServices.configLoader.config.glyphs.get(i)) {
                ++n;
            }
        }
        int n2 = n;
        if (n > 6) {
            n2 = 6;
        }
        final LinkCursor linkCursor = GlobalServices.configLoader.dataFile.cursor();
        while (linkCursor.hasNext()) {
            final PlayerPropertyNode node = linkCursor.next();
            if (node.payload.getInt("hero_position") > 0 && node.payload.getInt("hero_position") < 10) {
                list.add(node.payload.getInt("heroid"));
            }
        }
        // Example: Lv opens 4 slots and 3 heroes are placed, so the method looks for any hero with
        // position 0 that is not already in the list and returns true on the first one found.
        if (list.size() < n2) {
            final LinkCursor linkCursor2 = GlobalServices.configLoader.dataFile.cursor();
            PlayerPropertyNode node2;
            do {
                if (!linkCursor2.hasNext()) {
                    return b;
                }
                node2 = linkCursor2.next();
            } while (node2.payload.getInt("hero_position") != 0 || list.contains(node2.payload.getInt("heroid")));
            b = true;
        }
        return b;
    }
    
    /**
     * Looks up hero n, then reports whether any equipment or treasure sits at that hero's
     * position. A missing hero or position 0 gives false.
     */
    public static boolean isHeroInFormation(final int n) {
        boolean b = false;
        final PlayerProperty find = GlobalServices.configLoader.dataFile.get(n);
        if (find != null) {
            final int position = find.getInt("hero_position");
            final TextBlockNodeIterator iterator = GlobalServices.configLoader.audioPlayer.entries().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().position == position && position != 0) {
                    return true;
                }
            }
            final ChainIterator iterator2 = GlobalServices.configLoader.effectManager.entries().iterator();
            while (iterator2.hasNext()) {
                if (iterator2.next().position == position && position != 0) {
                    return true;
                }
            }
        }
        return b;
    }
    
    /**
     * Types up to 4 search equipment by its config place, and higher types search treasures by the
     * wins field of their timerWheel config. Either way the item whose unique id is n2 is
     * excluded, unless n2 is -1.
     */
    public static boolean hasMatchingItem(final int n, final int n2) {
        boolean b = true;
        if ((n > 4 ? 3 : 1) == 1) {
            final TextBlockNodeIterator iterator = GlobalServices.configLoader.audioPlayer.entries().iterator();
            EquipmentInstance equipmentValue;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                equipmentValue = iterator.next();
            } while (GlobalServices.configLoader.equipmentConfigs.get(equipmentValue.templateId).place != n || (n2 != -1 && equipmentValue.uniqueId == n2));
            return b;
        }
        final ChainIterator iterator2 = GlobalServices.configLoader.effectManager.entries().iterator();
        while (iterator2.hasNext()) {
            final TreasureInstance accessoryValue = iterator2.next();
            if (GlobalServices.configLoader.timerWheel.get(accessoryValue.templateId).wins == n && (n2 == -1 || accessoryValue.uniqueId != n2)) {
                return b;
            }
        }
        return false;
    }
    
    /**
     * Picks the best item of type n for position i among items that are unplaced or already at i,
     * returning its unique id, or -1 if there is none. Types below 5 use equipment and the rest
     * use treasures, the same split as hasMatchingItem.
     */
    public static int findItemByType(final int i, final int n) {
        TreasureInstance item = null;
        int count = 0;
        int result;
        if (n < 5) {
            EquipOrderComparator equipOrderComparator = new EquipOrderComparator();
            final EquipmentIterator equipmentCursor = GlobalServices.configLoader.audioPlayer.iterator();
            while (equipmentCursor.hasNext()) {
                final EquipmentInstanceTreeNode next = equipmentCursor.next();
                final EquipmentInfo find = GlobalServices.configLoader.equipmentConfigs.get(next.value.templateId);
                if ((next.value.position == 0 || next.value.position == i) && find.place == n) {
                    // The sort key is written into each item's own sortKey field and stays there
                    // after this call. Quality 3 at level 12 gives 312000, so quality outranks
                    // level for any level below 100.
                    next.value.sortKey = find.quality * 100000 + next.value.level * 1000;
                    equipOrderComparator.append(next.value);
                }
            }
            equipOrderComparator.sort(1);
            // Counts the candidates by walking the ring from head.left back to head. The first
            // entry after sort(1) is head.left.
            ChainLinkWl chainLink = equipOrderComparator.head.left;
            while (chainLink != equipOrderComparator.head) {
                chainLink = chainLink.left;
                ++count;
            }
            if (count > 0) {
                final ChainLinkWl head = equipOrderComparator.head.left;
                EquipmentInstance first;
                if (head != equipOrderComparator.head) {
                    first = head.payload;
                }
                else {
                    Util.fail("index out size(List::Get)");
                    first = null;
                }
                result = first.uniqueId;
            }
            else {
                result = -1;
            }
        }
        else {
            DescendingWmSorter itemSorter = new DescendingWmSorter();
            final TreasureIterator accessoryCursor = GlobalServices.configLoader.effectManager.iterator();
            while (accessoryCursor.hasNext()) {
                final TreasureInstanceTreeNode next3 = accessoryCursor.next();
                final ScoreState find2 = GlobalServices.configLoader.timerWheel.get(next3.value.templateId);
                // Treasure configs whose id ends in 9 are never candidates. The key is losses *
                // 100000 + level * 1000, in the same layout as the equipment key.
                if ((next3.value.position == 0 || next3.value.position == i) && find2.id % 10 != 9 && find2.wins == n) {
                    next3.value.sortKey = find2.losses * 100000 + next3.value.level * 1000;
                    itemSorter.append(next3.value);
                }
            }
            itemSorter.sort(1);
            ChainLinkWm chainLink = itemSorter.head.left;
            while (chainLink != itemSorter.head) {
                chainLink = chainLink.left;
                ++count;
            }
            if (count > 0) {
                final ChainLinkWm head = itemSorter.head.left;
                if (head != itemSorter.head) {
                    item = head.payload;
                }
                else {
                    Util.fail("index out size(List::Get)");
                }
                result = item.uniqueId;
            }
            else {
                result = -1;
            }
        }
        return result;
    }
    
    /**
     * Same as lookupValue but reads the randomSource table. 0 when the key is absent.
     */
    public static int lookupConstant(final String s) {
        final LvUpConfig find = GlobalServices.configLoader.randomSource.get(s);
        int n;
        if (find != null) {
            n = find.level;
        }
        else {
            n = 0;
        }
        return n;
    }
    
    /**
     * Checks the Day, Lv and Mouth awards in that order and returns true on the first one. Only
     * when none is open does it scan the ranking activities, stopping after the first one
     * isQuestConditionMet accepts.
     */
    public static boolean hasAnyAvailableReward() {
        boolean b = false;
        if (isFeatureUnlocked("Day")) {
            b = true;
        }
        else if (isFeatureUnlocked("Lv")) {
            b = true;
        }
        else {
            if (!isFeatureUnlocked("Mouth")) {
                final IntIterator iterator = GlobalServices.configLoader.rankings.iterator();
                while (iterator.hasNext()) {
                    final int id = iterator.next();
                    if (b) {
                        return b;
                    }
                    b = isQuestConditionMet(id);
                }
                return b;
            }
            b = true;
        }
        return b;
    }
    
    /**
     * True if any equipment or treasure is at position n. Position 0 never counts as in use.
     */
    public static boolean isPositionInUse(final int n) {
        final TextBlockNodeIterator iterator = GlobalServices.configLoader.audioPlayer.entries().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().position == n && n != 0) {
                return true;
            }
        }
        final ChainIterator iterator2 = GlobalServices.configLoader.effectManager.entries().iterator();
        while (iterator2.hasNext()) {
            if (iterator2.next().position == n && n != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * First hero whose hero_position equals i gives its hero_only_id. With i = 0, that is the
     * first unplaced hero met in iteration order.
     */
    public static int findHeroOnlyIdAtPosition(final int i) {
        final ListNodeIterator iterator = GlobalServices.configLoader.dataFile.values().iterator();
        while (iterator.hasNext()) {
            final PlayerProperty property = iterator.next();
            if (property.getInt("hero_position") == i) {
                return property.getInt("hero_only_id");
            }
        }
        return -1;
    }
    
    /**
     * False while the player is below the EliteBattle level. Otherwise true only when the first
     * stage in metrics entry 2 has a cellPool entry with x > 0.
     */
    public static boolean hasEliteBattleProgress() {
        final int lookupConstant = lookupConstant("Instance/EliteBattle");
        boolean b = false;
        if (lookupConstant > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lookupConstant) {
            b = false;
        }
        else {
            final ScreenState value = GlobalServices.configLoader.battleState2.metrics.get(2);
            if (value != null) {
                final IntFirstNode first = value.position.first();
                if (first != null && first.data != null) {
                    final IntVector3 find = GlobalServices.configLoader.cellPool.get(first.data.id);
                    if (find != null) {
                        if (find.x > 0) {
                            b = true;
                        }
                    }
                }
            }
        }
        return b;
    }
    
    /**
     * For "Mouth", only the month-card test below can return true, because the award loop has no
     * Mouth branch. Keys other than Day, Lv and Mouth always give false.
     */
    public static boolean isFeatureUnlocked(final String s) {
        boolean b = false;
        if (s.compareTo("Mouth") == 0) {
            final String[] split = Util.split(GlobalServices.configLoader.lastMessage, " ");
            final int seconds = Util.arrayLength(split) == 2 ? (int)(toSeconds(split[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001f) : 0;
            // Time of the last month-card claim, advanced by the seconds since its own timestamp.
            // The card counts as open while it has an expiry and the current time of day has not
            // passed this value.
            final int lastGet = (int)(GlobalServices.configLoader.activeState.getValue("LastGetMonthCardTime") + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("LastGetMonthCardTime")) * 0.001f);
            if (GlobalServices.configLoader.activeState.getValue("MonthCardExpireTime") > 0 && seconds - lastGet <= 0) {
                return true;
            }
        }
        final TextOrderCursor cursor = GlobalServices.configLoader.activityData.item.iterator();
        while (cursor.hasNext()) {
            // Award keys split on '_': "Day_3" gives prefix Day and N 3, and keys with no '_' are
            // skipped.
            final String[] parts = Util.split(cursor.next().text, "_");
            if (Util.arrayLength(parts) > 1 && parts[0].compareTo(s) == 0) {
                // Both claimed lists are wrapped in commas before the search so only whole entries
                // match. With GetDaysAward "1,13", the text ",1,13," contains ",13," but not
                // ",3,", so N = 3 is still open.
                if (s.compareTo("Day") == 0) {
                    // Award keys are "Prefix_N". A Day award is open once LoginTimes reaches N and
                    // N is not an entry of the GetDaysAward list.
                    if (GlobalServices.configLoader.activeState.getValue("LoginTimes") >= Util.parseIntSafe(parts[1].trim()) && ("," + GlobalServices.configLoader.activeState.getString("GetDaysAward") + ",").indexOf("," + parts[1] + ",") == -1) {
                        b = true;
                        break;
                    }
                }
                else if (s.compareTo("Lv") == 0) {
                    final int level = GlobalServices.configLoader.activeState.getValue("Lv");
                    final String[] created = Util.split(GlobalServices.configLoader.createTime, " ");
                    final String[] now = Util.split(GlobalServices.configLoader.lastMessage, " ");
                    int endDay;
                    int endSeconds;
                    if (Util.arrayLength(created) == 2) {
                        // The window length in days comes from activityData.title. A createTime
                        // that does not split into date and time leaves the end at day 0, second
                        // 0, which closes the window for any real date.
                        endDay = dayNumberOf(created[0]) + Util.parseIntSafe(GlobalServices.configLoader.activityData.title.trim());
                        endSeconds = toSeconds(created[1]);
                    }
                    else {
                        endSeconds = 0;
                        endDay = 0;
                    }
                    int nowDay;
                    int nowSeconds;
                    if (Util.arrayLength(now) == 2) {
                        nowDay = dayNumberOf(now[0]);
                        nowSeconds = (int)(toSeconds(now[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001f);
                    }
                    else {
                        nowSeconds = 0;
                        nowDay = 0;
                    }
                    // The level award window ends levelAwardDays after the creation date, at the
                    // creation time of day. Example: created on day 100 at 08:00 with 7 days gives
                    // an end of day 107 at 08:00. An award is open while now is before that end,
                    // the level is at least N and N is not an entry of GetLevelAward.
                    if (endSeconds + (endDay - nowDay) * 24 * 3600 - nowSeconds > 0 && level >= Util.parseIntSafe(parts[1].trim())
                            && ("," + GlobalServices.configLoader.activeState.getString("GetLevelAward") + ",").indexOf("," + parts[1] + ",") == -1) {
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }
    
    /**
     * Zero-pads single digits: 5 gives "05", and 12 stays "12".
     */
    private static String padTwoDigits(final int i) {
        if (i < 10) {
            return "0" + String.valueOf(i);
        }
        return "" + String.valueOf(i);
    }
    
    /**
     * Maps a stat key to its localized label, and any unlisted key gives an empty string. Flat
     * stats use the Main_FavoriteHero keys, while rates and the remaining stats use Item_Shuxing_1
     * to Item_Shuxing_15.
     */
    public static String getAttributeName(final String s) {
        String s2 = "";
        if (s.compareTo("Atk") == 0) {
            s2 = GlobalServices.configLoader.localize("Main_FavoriteHero_Atk");
        }
        else if (s.compareTo("Hp") == 0) {
            s2 = GlobalServices.configLoader.localize("Main_FavoriteHero_HP");
        }
        else if (s.compareTo("Pdef") == 0) {
            s2 = GlobalServices.configLoader.localize("Main_FavoriteHero_Def");
        }
        else if (s.compareTo("Mdef") == 0) {
            s2 = GlobalServices.configLoader.localize("Main_FavoriteHero_MagDef");
        }
        else if (s.compareTo("AtkRate") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_1");
        }
        else if (s.compareTo("HpRate") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_2");
        }
        else if (s.compareTo("PdefRate") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_3");
        }
        else if (s.compareTo("MdefRate") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_4");
        }
        else if (s.compareTo("Avo") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_5");
        }
        else if (s.compareTo("Resilience") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_6");
        }
        else if (s.compareTo("Blk") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_7");
        }
        else if (s.compareTo("Hit") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_8");
        }
        else if (s.compareTo("Cri") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_9");
        }
        else if (s.compareTo("Brk") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_10");
        }
        else if (s.compareTo("CriDamageRevise") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_11");
        }
        else if (s.compareTo("BlkDamageRevise") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_12");
        }
        else if (s.compareTo("Pavo") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_13");
        }
        else if (s.compareTo("Mavo") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_14");
        }
        else if (s.compareTo("DamageRevise") == 0) {
            s2 = GlobalServices.configLoader.localize("Item_Shuxing_15");
        }
        return s2;
    }
    
    /**
     * Short-circuits in order, so Lv and Mouth are only checked when Day is not open.
     */
    public static boolean isAnyFeatureUnlocked() {
        return isFeatureUnlocked("Day") || isFeatureUnlocked("Lv") || isFeatureUnlocked("Mouth");
    }
    
    /**
     * ready is set before the change to scene 2 runs. With no sceneManager the call does nothing,
     * and it always returns 0.
     */
    public static int enterMainScene() {
        if (GlobalServices.sceneManager != null) {
            GlobalServices.sceneManager.ready = true;
            GlobalServices.sceneManager.changeScene(2, true);
        }
        return 0;
    }
    
    /**
     * Same scan as the last part of hasAnyAvailableReward: it stops after the first ranking
     * activity with a claimable item.
     */
    public static boolean hasAnyRecommendation() {
        final IntIterator iterator = GlobalServices.configLoader.rankings.iterator();
        boolean b = false;
        while (iterator.hasNext()) {
            if (b) {
                break;
            }
            b |= isQuestConditionMet(iterator.next());
        }
        return b;
    }
    
    /**
     * Releases the marker before dropping it from tipMap. A null display object or an unknown key
     * leaves everything unchanged.
     */
    public final int removeTip(final String s, final DisplayObject displayObject) {
        if (displayObject != null && this.tipMap.containsKey(s + "#" + displayObject.tagName)) {
            final SpriteImage obj = this.tipMap.get(s + "#" + displayObject.tagName);
            if (obj != null) {
                obj.release();
                this.tipMap.remove(s + "#" + displayObject.tagName);
            }
        }
        return 0;
    }
    
    /**
     * Creates the marker only when none exists for this name and tag, so repeated calls never
     * stack markers. n and n2 are percentages of the target's size: a 200-wide object with n = 90
     * puts the marker at x 180.
     */
    public final int addTip(final String s, final DisplayObject displayObject, final int n, final int n2) {
        if (displayObject != null && this.tipMap.get(s + "#" + displayObject.tagName) == null) {
            final SpriteImage updateTweens = new SpriteImage().updateTweens();
            updateTweens.createFromSheet(displayObject, 0, 0, GlobalServices.resourceLoader.textureSet, "tipspoint", 0);
            updateTweens.setX(displayObject.getWidth() * n / 100.0f);
            updateTweens.setY(displayObject.getHeight() * n2 / 100.0f);
            this.tipMap.put(s + "#" + displayObject.tagName, updateTweens);
        }
        return 0;
    }

    /**
     * The refine growth a treasure has gained after count refines: the first count values of
     * its TreasureRefine row (gestureHandler, keyed by the treasure's template id) added up.
     */
    public static int sumStatsUpTo(final int templateId, final int count) {
        final PlayerInfo rate = GlobalServices.configLoader.gestureHandler.get(templateId);
        int total = 0;
        // count must not exceed the row's profile size. sumLeadingValues is the form that stops at
        // the row length.
        for (int i = 0; i < count; ++i) {
            total += rate.profile.get(i);
        }
        return total;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
