/*
 * Shows the level grid for one chapter (copyId), with each level's stars, which levels are
 * unlocked, and three reward boxes that open at star thresholds. Taps either open the fight setup
 * form or send reward requests. setCopyId must run first. onMessage then builds the grid, in
 * either paged single-layer mode or three-layer mode, and calls refreshLevels to apply progress
 * from the shared cellPool. After that it either calls startCopy directly or asks the server for
 * box states. startCopy carries out a one-shot jump command kept in configLoader.displayName.
 * awardState chains refreshLevels, onTick and onPreUpdate2 into a first-box tutorial, onReveal
 * runs level-button tutorials, and onClosed releases what the form created.
 */
package com.jalmeno.zqzr.ui;

class LevelSelectForm extends DialogView {
    SpriteLayer levelScrollRect;
    int copyId;

    /**
     * Level buttons keyed by level number inside the chapter (stage id % 100, so 1-based); filled
     * in onMessage and read by refreshLevels, startCopy and the guide code.
     */
    AscendingIntTreeMap3 levelButtons;
    SpriteSheet2 formRes;
    ItemList sceneAnim;
    /**
     * Chapter config fetched from battleState2.metrics by copyId; its timer holds the reward box
     * thresholds and its counter holds the stages, keyed chapter*100 + level (chapter 3 level 7 is
     * 307).
     */
    ScreenState copyData;
    DisplayObject copyForm;

    SpriteImage [] awardBoxOpen; // 3
    SpriteImage [] awardBoxClose; // 3
    TextLabel [] rewardBoxStar; // 3
    SpriteImage [] starImg; // 3
    TextLabel rewardTotalStar;
    TextLabel groupName;
    TextLabel copyCurrentTotalStar;
    SpriteImage passImg;
    /**
     * In multi-layer mode this holds the excision value of the chapter's first stage, not a layer
     * count.
     */
    int layerMode; // 布局模式 0: 单层 >0: 多层
    /**
     * Slot i holds the header for stages whose excision is i+1; slots stay null in single-layer
     * mode and are released and nulled in onClosed.
     */
    SpriteLayer [] layerLevels; // [3]
    // 各层的关卡按钮
    SpriteLayer [] layerLevelBtns; //[3];
    /**
     * Multi-layer mode sets it to half the scroll rect height; single-layer mode sets it to a
     * button's height. startCopy scrolls by multiples of it.
     */
    int rowHeight; // 1行的高度
    int pageCount;  // 关卡页数
    /**
     * Size of the page being built: 13 levels give pages of 6, 6 and 1.
     */
    int currentPageSize; // 当前页大小
    int totalStar; // 当前总星数
    /**
     * Starts at 1 because refreshLevels always unlocks level 1; findChildByState only ever raises
     * it.
     */
    int maxUnlockedLevel; // 最高解锁关卡数
    Button2 returnBtn;

    /**
     * An entry is created only for a box whose threshold the current stars reach; other entries
     * stay null, which setAwardBoxState checks.
     */
    AnimationSprite [] awardBoxEffects; // 3

    // 0: 未播放 1: 正在播放 2: 播放完成 3: 已引导
    int awardState;
    /**
     * Every view reference starts null; the three-slot arrays are allocated here so onMessage can
     * fill them by index.
     */
    public LevelSelectForm() {
        levelScrollRect = null;
        copyId = 0;
        levelButtons = new AscendingIntTreeMap3();
        formRes = null;
        sceneAnim = null;
        copyData = null;
        copyForm = null;
        awardBoxOpen = new SpriteImage[3];
        awardBoxClose = new SpriteImage[3];
        rewardBoxStar = new TextLabel[3];
        starImg = new SpriteImage[3];
        rewardTotalStar = null;
        groupName = null;
        copyCurrentTotalStar = null;
        passImg = null;
        layerMode = 0;
        layerLevels = new SpriteLayer[3];
        layerLevelBtns = new SpriteLayer[3];
        rowHeight = 0;
        pageCount = 0;
        currentPageSize = 0;
        totalStar = 0;
        maxUnlockedLevel = 1;
        returnBtn = null;
        awardBoxEffects = new AnimationSprite[3];
        awardState = 0;
    }

    /**
     * Enables the button for the given level and raises maxUnlockedLevel to it. A level with no
     * button is ignored. Returns 0 in every case.
     */
    private int findChildByState(int newMaxUnlocked) {
        LevelButton levelBtn = levelButtons.get(newMaxUnlocked);
        if (levelBtn != null) {
            // 解锁按钮
            MenuItem btn = levelBtn.levelBtn;
            btn.setEnabled(true);
            if (maxUnlockedLevel < newMaxUnlocked)
                maxUnlockedLevel = newMaxUnlocked;
        }
        return 0;
    }

    // 选择某层,高亮选中标志
    private int selectLayer(int layerIdx) {
        // Indexes outside 0..2 are ignored, so a stage with excision 0 (index -1) selects nothing.
        if (layerIdx >= 0 && layerIdx <= 2) {
            if (layerLevels[layerIdx] != null && layerLevelBtns[layerIdx] != null) {
                // Toggles the layer: if its button layer reports loaded and visible, the buttons
                // and level_btn2 are unloaded and level_btn1 gets stopAllTweens; otherwise
                // level_btn1 is unloaded and level_btn2 and the buttons get stopAllTweens.
                if (layerLevelBtns[layerIdx].isLoadedAndVisible()) {
                    ((SpriteImage) Util.castTo(SpriteImage.class, layerLevels[layerIdx].findByName("level_btn1", -2, 0, 0))).stopAllTweens();
                    ((SpriteImage) Util.castTo(SpriteImage.class, layerLevels[layerIdx].findByName("level_btn2", -2, 0, 0))).unload();
                    layerLevelBtns[layerIdx].unload();
                } else {
                    ((SpriteImage) Util.castTo(SpriteImage.class, layerLevels[layerIdx].findByName("level_btn1", -2, 0, 0))).unload();
                    ((SpriteImage) Util.castTo(SpriteImage.class, layerLevels[layerIdx].findByName("level_btn2", -2, 0, 0))).stopAllTweens();
                    layerLevelBtns[layerIdx].stopAllTweens();
                }
            }

        }
        return 0;
    }

    // 重置所有层的选中状态
    private int updateTweens() {
        // Puts every built layer into the state of the first branch of selectLayer. Callers run
        // this before selectLayer so all layers start alike before one is toggled.
        for (int i = 0; i < 3; i++) {
            if (layerLevels[i] != null && layerLevelBtns[i] != null) {
                ((SpriteImage) Util.castTo(SpriteImage.class, layerLevels[i].findByName("level_btn1", -2, 0, 0))).stopAllTweens();
                ((SpriteImage) Util.castTo(SpriteImage.class, layerLevels[i].findByName("level_btn2", -2, 0, 0))).unload();
                layerLevelBtns[i].unload();
            }
        }
        return 0;
    }

    private int refreshLevels() {
        // Stars are recounted from scratch on each call, and level 1 is unlocked unconditionally.
        totalStar = 0;
        findChildByState(1);

        CellNodeIterator iter = null;
        LevelButton levelBtn = null;
        int chapterId = 0;
        int levelNum = 0;
        int i = 0;
        StageDetail sd;
        // Level to mark with the arrow: stays 1 if no starred level is met, otherwise becomes one
        // past the last starred level in cellPool iteration order.
        int idx = 1;
        // 所有关卡星数
        for (iter = GlobalServices.configLoader.cellPool.entries().iterator(); iter.hasNext();) {
            IntVector3 iv3 = iter.next();
            // y packs chapter*100 + level; y = 307 gives chapter 3, level 7, and x is the stars
            // earned.
            chapterId = iv3.y/100;
            if (chapterId == copyId)
            {
                levelNum = iv3.y%100;
                levelBtn = levelButtons.get(levelNum);
                if (levelBtn != null) {
                    int stars = iv3.x;
                    // state[k] is 1 when k >= stars: 0 stars gives 1,1,1 and 2 stars gives 0,0,1.
                    // A star value outside 0..3 leaves all three at 0.
                    int state[] = new int[3];
                    if (stars == 0) {
                        state[0] = 1;
                        state[1] = 1;
                        state[2] = 1;
                    }
                    else if (stars == 1) {
                        state[0] = 0;
                        state[1] = 1;
                        state[2] = 1;
                    }
                    else if (stars == 2) {
                        state[0] = 0;
                        state[1] = 0;
                        state[2] = 1;
                    }
                    else if (stars == 3) {
                        state[0] = 0;
                        state[1] = 0;
                        state[2] = 0;
                    }
                    // Rebuilt from empty with one digit per battle in the stage: 3 battles and 2
                    // stars yield "001". The stage has at most three battles, one per state slot.
                    levelBtn.starsGroup.setText("");

                    // Uses levelBtn.starCount both as the metrics key and as the multiplier of the
                    // stage key.
                    sd = GlobalServices.configLoader.battleState2.metrics.get(levelBtn.starCount).counter.get(levelBtn.starCount*100 + levelBtn.levelNum);

                    for (i = 0; i < sd.battleIds.size(); i++) {
                        int state2 = state[i];
                        levelBtn.starsGroup.setText(levelBtn.starsGroup.text + String.valueOf(state2));

                    }

                    // Any star unlocks the next level; if that level has no button,
                    // findChildByState does nothing.
                    if (iv3.x > 0) {
                        findChildByState(levelNum+1);
                        idx = levelNum+1;
                    }

                }
                // Stars add to the total even for levels that have no button.
                totalStar += iv3.x;
            }
        }


        copyCurrentTotalStar.setText(String.valueOf(totalStar));


        // When idx runs past the last level there is no button, and focus moves to the return
        // button instead.
        levelBtn = levelButtons.get(idx);

        if (levelBtn != null) {
            levelBtn.badgeImg = ((new SpriteImage()).updateTweens());
            // The arrow is centred on the button's width, 30 units down, and repeat(-1) keeps its
            // transY(-10, 500) motion going without end.
            levelBtn.badgeImg.createFromSheet(levelBtn, (int)(levelBtn.levelBtn.getWidth()/2), 30, levelBtn.levelData, "level_arraw", 0);
            levelBtn.badgeImg.transY(-10, 500, false).repeat(-1);
            if (levelScrollRect != null) {
                if (layerMode == 0) {
                    if (idx >= 12) {
                        // Single-layer scrolling starts only at level 12 and moves half a view per
                        // six levels after the first page: idx 14 gives 14/6 - 1 = 1, so scrollY =
                        // -height/2.
                        levelScrollRect.scrollY = -(levelScrollRect.height * 0.5f) * (idx / 6 - 1);
                    }
                }
                else {
                    // Multi-layer mode opens the layer that holds stage idx of this chapter.
                    sd = GlobalServices.configLoader.battleState2.metrics.get(copyId).counter.get(copyId * 100 + idx);
                    if (sd != null) {
                        updateTweens();
                        selectLayer(sd.excision -1);

                    }

                }

                // Aims to put the button 25 units below the top, clamped to [height -
                // contentHeight, 0] so the content never scrolls past either end; height 400 with
                // content 1000 allows -600..0.
                int moveY = -levelBtn.levelBtn.relationYInParent(levelScrollRect) + 25;
                (new StringBuilder()).append("moveY").append(String.valueOf(moveY)).toString();

                if (moveY > 0)
                    moveY = 0;
                else if (moveY < (levelScrollRect.height - levelScrollRect.contentHeight))
                    moveY = (int)(levelScrollRect.height - levelScrollRect.contentHeight);
                levelScrollRect.transOffset(0, moveY, 0);

                (new StringBuilder()).append("level_scroll_rect.Height:").append(String.valueOf(levelScrollRect.height)).append("  moveY").append(String.valueOf(moveY)).toString();
            }
        } else {
            updateFocus(returnBtn);
        }

        // 奖盒子显示状态
        TextNodeIterator iter2 = null;
        SheetKey chapterField = null;
        int j = 0;
        // Pairs the nth timer entry with the nth box, so the timer must hold at most three
        // entries.
        for (iter2 = copyData.timer.entries().iterator(); iter2.hasNext();) {
            chapterField = iter2.next();
            // A threshold of 0 hides the box, its label and its star icon entirely.
            if (chapterField.index == 0) {
                awardBoxOpen[j].unload();
                awardBoxClose[j].unload();
                rewardBoxStar[j].unload();
                starImg[j].unload();

            }
            else if (totalStar >= chapterField.index) {
                awardBoxClose[j].setTouchEnabled(true);
                awardBoxClose[j].setRootObject(this);

                // 新建动作
                awardBoxEffects[j] = (new AnimationSprite()).prepare();
                awardBoxEffects[j].initFromObject(awardBoxClose[j].parent,
                        (int)(awardBoxClose[j].x - awardBoxClose[j].width/2),
                        (int)(awardBoxClose[j].y - awardBoxClose[j].height/2), sceneAnim, "baoxiang_zt1", "");
                awardBoxEffects[j].play("action", true);
                awardBoxEffects[j].drawOrder = 1;

                awardBoxEffects[j].unload();

                // Only chapter 1 starts the first-box tutorial, and only from state 0, so it
                // cannot restart once begun.
                if (awardState == 0 && copyId == 1) {
                    awardState = 1;
                }

            }
            else {
                // 增加自己的标签
                awardBoxClose[j].tagName = "awardboxcant_" + String.valueOf(j + 1);
                awardBoxClose[j].setTouchEnabled(true);
                awardBoxClose[j].setRootObject(this);
            }
            j++;
        }

        return 0;
    }

    // 设置奖盒子显示状态
    public final int setAwardBoxState(int idx, boolean isOpen) {
        // Acts only while the box's star icon is loaded and visible, so boxes hidden by a zero
        // threshold are skipped. Open and closed images are toggled oppositely, and the effect
        // follows the closed image when it exists.
        if (starImg[idx].isLoadedAndVisible()) {
            if (isOpen) {
                awardBoxOpen[idx].stopAllTweens();
                awardBoxClose[idx].unload();
                if (awardBoxEffects[idx] != null)
                {
                    awardBoxEffects[idx].unload();
                }

            }
            else {
                awardBoxOpen[idx].unload();
                awardBoxClose[idx].stopAllTweens();
                if (awardBoxEffects[idx] != null) {
                    awardBoxEffects[idx].stopAllTweens();

                }
            }
        }

        return 0;
    }

    @Override
    public final int onMessage(String msg) {
        // Builds the whole form; copyId must already have been set through setCopyId.
        uiLayer.playUi(this, "fuben_xiaoguanqiaxuanze_1.json", "copy_form", this);

        formRes = new SpriteSheet2();

        formRes.loadSheet("selection_level_form_res.json");

        sceneAnim = new ItemList();
        sceneAnim.insert("scene_ani/baoxiang_zt1.json");
        sceneAnim.insert("scene_ani/baoxiang_zt2.json");
        copyData = GlobalServices.configLoader.battleState2.metrics.get(copyId);
        copyForm = findByName("copy_form", -2, 0, 0);

        closeButton = (Button2)Util.castTo(Button2.class, findByName("return_btn", -2, 0, 0));
        returnBtn = closeButton;

        int i = 0;
        // Box tags are "awardbox_1" to "awardbox_3", 1-based; onAfterShow parses the number back
        // out.
        for (i = 0; i < Util.arrayLength(awardBoxOpen); i++) {
            awardBoxOpen[i] = (SpriteImage)Util.castTo(SpriteImage.class, findByName("award_box_open_" + String.valueOf(i + 1), -2, 0, 0));
            awardBoxOpen[i].unload();

            awardBoxClose[i] = (SpriteImage)Util.castTo(SpriteImage.class, findByName("award_box_close_" + String.valueOf(i + 1), -2, 0, 0));
            awardBoxClose[i].tagName = "awardbox_" + String.valueOf(i + 1);

        }
        for (i = 0; i < 3; i++) {
            rewardBoxStar[i] = (TextLabel)Util.castTo(TextLabel.class, findByName("reward_box_star" + String.valueOf(i + 1), -2, 0, 0));
            starImg[i] = (SpriteImage)Util.castTo(SpriteImage.class, findByName("star" + String.valueOf(i + 1), -2, 0, 0));

        }
        rewardTotalStar = (TextLabel)Util.castTo(TextLabel.class, findByName("reward_total_star", -2, 0, 0));

        groupName = (TextLabel)Util.castTo(TextLabel.class, findByName("group_name", -2, 0, 0));
        copyCurrentTotalStar = (TextLabel)Util.castTo(TextLabel.class, findByName("copy_current_total_star", -2, 0, 0));


        levelScrollRect = (SpriteLayer)Util.castTo(SpriteLayer.class, findByName("level_scroll_rect", -2, 0, 0));

        (new StringBuilder()).append("level_scroll_rect contentw:").append(String.valueOf(levelScrollRect.contentWidth)).toString();
        (new StringBuilder()).append("level_scroll_rect contenth:").append(String.valueOf(levelScrollRect.contentHeight)).toString();
        (new StringBuilder()).append("level_scroll_rect w:").append(String.valueOf(levelScrollRect.width)).toString();
        (new StringBuilder()).append("level_scroll_rect h:").append(String.valueOf(levelScrollRect.height)).toString();

        // Centres the form within the current scene.
        uiLayer.setX((GameState.currentScene.getWidth() - copyForm.getWidth())*0.5f);
        uiLayer.setY((GameState.currentScene.getHeight() - copyForm.getHeight())*0.5f);



        passImg = (SpriteImage)Util.castTo(SpriteImage.class, findByName("pass_img", -2, 0, 0));

        groupName.setText(GlobalServices.configLoader.localize(copyData.name));

        // 奖励项目
        SheetKey sk;
        TextNodeIterator iter = null;
        i = 0;
        // Shows each box's threshold and stores the timer key as the box name, which is separate
        // from its tag.
        for (iter = copyData.timer.entries().iterator(); iter.hasNext(); ) {
            sk = iter.next();
            rewardBoxStar[i].setText(String.valueOf(sk.index));
            awardBoxClose[i].name = sk.key;
            i++;
        }
        int totalStars = 0;
        StageDetail sd = null;
        ReversedIntIterator stageIter = null;
        // The maximum is the sum of maxStars over all stages and is shown as "/N"; the current
        // count shows 0 until refreshLevels runs.
        for (stageIter = copyData.counter.entries().iterator(); stageIter.hasNext(); ) {
            sd = stageIter.next();
            totalStars += sd.maxStars;
        }
        rewardTotalStar.setText("/" + String.valueOf(totalStars));
        copyCurrentTotalStar.setText("0");

        // 检查是否全通关
        CellNodeIterator levelIter = null;
        IntVector3 iv3 = null;
        boolean isAllPass = true;
        // The chapter counts as fully passed unless some cell of it has zero stars, so a chapter
        // with no cells counts as passed.
        for (levelIter = GlobalServices.configLoader.cellPool.entries().iterator(); levelIter.hasNext(); ) {
            iv3 = levelIter.next();
            if (iv3.y/100 == copyId && iv3.x == 0) {
                isAllPass = false;
                break;
            }
        }



        if (isAllPass)
            passImg.stopAllTweens();
        else
            passImg.unload();

        int idx = 0;

        // The layout mode is decided only by the excision of the chapter's first stage.
        sd = copyData.counter.get(copyId*100 + 1);
        if (sd != null && sd.excision > 0) {
            layerMode = sd.excision;
            int titleNum = 1;

            // All three headers are built; any header left with no stages is unloaded below.
            for (i = 0; i < 3; i++) {
                layerLevels[i] = (new SpriteLayer()).resetAndShow();
                layerLevels[i].playUi(levelScrollRect, "fuben_xiaoguanqiaxuanze_1.json", "layer_level" + String.valueOf(i+1), this);
                layerLevels[i].setRotation((float)i);
                // An invisible (opacity 0) touch area covers the header and is tagged
                // "selectlevel_i" with a 0-based i, which drives selectLayer.
                AnimatedNode sprite = ((new AnimatedNode()).activate());
                sprite.placeAt(layerLevels[i], 0.0f, 0.0f, layerLevels[i].width, layerLevels[i].height);
                sprite.setPivotMode(2);
                sprite.setOpacityFactor(0.0f);
                sprite.tagName = "selectlevel_" + String.valueOf(i);
                sprite.setTouchEnabled(true);
                sprite.setRootObject(this);
                layerLevelBtns[i] = (new SpriteLayer()).resetAndShow();
                // The button layer is as wide as its header and starts unloaded. Its rotation is
                // the header's plus 0.5, giving 0.5, 1.5 and 2.5.
                layerLevelBtns[i].create(levelScrollRect, (int)(layerLevels[i].width), 0);
                layerLevelBtns[i].setRotation(layerLevels[i].rotation + 0.5f);
                layerLevelBtns[i].unload();
                int sum = 0, sumMax = 0;
                // Layer下所有关卡
                idx = 0;
                rowHeight = (int)((levelScrollRect.height * 0.5f));

                for (stageIter = copyData.counter.entries().iterator(); stageIter.hasNext(); ) {
                    sd = stageIter.next();
                    if (sd.excision == i + 1) {
                        // Stages with no cell add to neither sum nor sumMax.
                        IntVector3 iv31 = GlobalServices.configLoader.cellPool.get(sd.id);
                        if (iv31 != null ) {

                            // 计算累加值
                            sumMax += sd.maxStars;
                            sum += iv31.x;
                        }

                        LevelButton levelBtn = (new LevelButton()).setup(
                            layerLevelBtns[i], this, formRes, "Level_btn", String.valueOf(sd.id%100), copyId);

                        // Six columns with five equal gaps, the last ending at the view's right
                        // edge: width 600 and button 80 give a gap of 24, a step of 104, and x =
                        // 0, 104 ... 520.
                        levelBtn.setX((float)(idx % 6 * ((levelScrollRect.width - levelBtn.getWidth() * 6) / 5 + levelBtn.getWidth())));
                        levelBtn.setY((float)(idx / 6 * rowHeight));
                        levelBtn.setPivotMode(2);
                        levelButtons.put(sd.id % 100, levelBtn);
                        // 禁用按钮
                        levelBtn.levelBtn.setEnabled(false);
                        // The content height grows with each row started: the seventh button (idx
                        // 6) makes it 2 rows.
                        layerLevelBtns[i].setContentHeight((1+idx / 6) * rowHeight);
                        idx++;
                    }
                }

                // An empty header is hidden without advancing titleNum, so the visible titles are
                // numbered consecutively.
                if (idx == 0) {
                    layerLevels[i].unload();
                }
                else {
                    int strNum = titleNum;
                    String name = "" + String.valueOf(strNum) + "" + GlobalServices.configLoader.localize(copyData.name);
                    if (i == 0)
                        name += "";
                    else if (i == 1)
                        name += "";
                    else if (i == 2) {
                        name += "";
                    }
                    ((TextLabel)Util.castTo(TextLabel.class, layerLevels[i].findByName("level_name", -2, 0, 0))).setText(name);
                    ((TextLabel)Util.castTo(TextLabel.class, layerLevels[i].findByName("level_count", -2, 0, 0))).setText("" + String.valueOf(sum) + "" + String.valueOf(sumMax) + ")");
                    // Equal sums pick level_over2; with no cell data both sums are 0, so
                    // level_over2 is chosen then too.
                    if (sum == sumMax )
                        ((SpriteImage)Util.castTo(SpriteImage.class, layerLevels[i].findByName("level_over2", -2, 0, 0))).stopAllTweens();
                    else
                        ((SpriteImage)Util.castTo(SpriteImage.class, layerLevels[i].findByName("level_over1", -2, 0, 0))).stopAllTweens();
                    titleNum++;
                }
            }
            levelScrollRect.setSortKeyX(1);
        }
        else {

            layerMode = 0;
            AscendingReversedIntTreeMap stages = copyData.counter;
            int levelTotal;
            if (stages.root != null)
                levelTotal = stages.root.count(0);
            else
                levelTotal = 0;
            if (levelTotal > 0)
                pageCount = (levelTotal - 1)/6 + 1; // 每页6个关卡
            else
                pageCount = 0;
            float levelHeight = 0;
            // Tracing 13: page 0 takes 6 leaving 7, page 1 takes 6 leaving 1, page 2 takes the
            // remaining 1.
            for  (i = 0; i < pageCount; i++) {
                if (levelTotal > 6) {
                    levelTotal -= 6;
                    currentPageSize = 6;
                }
                else {
                    currentPageSize = levelTotal;
                }
                PopupLayer layer = (new PopupLayer()).updateTweens();
                layer.onTouchAt(levelScrollRect, 0, 0);
                // Each page layer is sized to the view's width and half its height.
                layer.setPositionInt((int)(levelScrollRect.width), (int)(levelScrollRect.height * 0.5f));

                for (int j = 0; j < currentPageSize; j++) {
                    // Labels and keys continue across pages, so the first button of page 1 is
                    // level 7.
                    LevelButton levelBtn = (new LevelButton()).setup(layer, this, formRes, "Level_btn", String.valueOf(j + 1 + i * 6), copyId);
                    levelBtn.setX((float)(j%6 * ((levelScrollRect.width - (levelBtn.getWidth() * 6))/5 + levelBtn.getWidth())));
                    levelHeight = levelBtn.getHeight();

                    rowHeight = (int)(levelBtn.getHeight());

                    levelBtn.setPivotMode(2);
                    levelButtons.put(j + 1 + i * 6, levelBtn);
                    // 禁用按钮
                    levelBtn.levelBtn.setEnabled(false);

                }

                // Page layer i is placed at y = i*(view height - button height).
                layer.setY(i * (levelScrollRect.height - levelHeight));
            }
        }

        // Must run after every button exists, because it unlocks buttons and scrolls to them by
        // key.
        refreshLevels();

        stopAllTweens();
        // If levelTree already has this chapter, the box states are known and startCopy runs now.
        // Otherwise the screen fades and GetAwardState is requested; seq and copyId are set before
        // sendRequest reads them.
        if (GlobalServices.configLoader.levelTree.get(copyId) != null) {
            startCopy(true);
        } else {
            GameScene.applyScreenFade(true, true, 0.5f);

            GameApi session = GlobalServices.gameApi;
            int chapter = copyId;
            SelectionLevelTask request = new SelectionLevelTask();
            session.schedulePacket(request);
            request.copyId = chapter;
            GlobalServices.gameApi.lastError = "";
            request.sendRequest(GlobalServices.configLoader.serverUrl, "Instance/GetAwardState",
                    "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id="
                    + String.valueOf(request.copyId), 1);
        }
        return 0;
    }


    /**
     * Runs super.init before storing the chapter and returns this so calls can be chained.
     */
    public final LevelSelectForm setCopyId(int level) {
        super.init();
        copyId = level;
        return this;

    }

    // 显示副本
    public final int startCopy(boolean anim) {
        // Channel value 1 opens the matching box and any other value closes it. This branch needs
        // levelTree to have an entry for the chapter, which onMessage checks before passing true.
        if (anim) {
            ColorChannels ve = GlobalServices.configLoader.levelTree.get(copyId);
            for (int i = 0; i < 3; i++) {
                if (ve.channels[i] == 1) {
                    setAwardBoxState(i, true);
                }
                else
                    setAwardBoxState(i, false);
            }


        }
        GameScene.applyScreenFade(false, true, 0.5f);
        // Command forms: "Instance:<chapter>:<level>" opens fight setup for that level,
        // "Instance:<x>" opens the layer of the first unstarred stage, and anything else is just
        // cleared.
        String []cmd = Util.split(GlobalServices.configLoader.displayName, ":");
        if (cmd[0].compareTo("Instance") == 0) {
            if (Util.arrayLength(cmd) == 3) {
                // Level 0 means the highest unlocked level. A level beyond it shows a tip, clears
                // the command and stops before any scrolling.
                int maxLevel = Util.parseIntSafe(cmd[2].trim());

                if (maxLevel == 0) {
                    maxLevel = maxUnlockedLevel;
                } else if (maxLevel > this.maxUnlockedLevel) {
                    String tip = Util.replaceAll("", "{num}", String.valueOf(maxLevel));
                    GlobalServices.sceneManager.showMessage(tip, false, 1000 * 2);
                    GlobalServices.configLoader.displayName = "";
                    return 0;
                }

                if (levelScrollRect != null) {
                    if (layerMode == 0)
                        levelScrollRect.scrollY = -(rowHeight*(maxLevel/6));
                    else {
                        // Stage key is the chapter from the command times 100 plus the level, or
                        // plus 1 when the level is 0, looked up in this form's chapter config.
                        StageDetail sd =
                            GlobalServices.configLoader.battleState2.metrics.get(copyId).counter.get((Util.parseIntSafe(cmd[2].trim()) == 0) ?
                                Util.parseIntSafe(cmd[1].trim())*100 + 1 : Util.parseIntSafe(cmd[1].trim())*100 + Util.parseIntSafe(cmd[2].trim()));
                        if (sd != null) {
                            updateTweens();
                            selectLayer(sd.excision - 1);
                        }
                    }
                }

                // Fight params are the level, then its stars if a cell exists, then copyId, so two
                // or three items.
                HitStarList params1 = new HitStarList();
                params1.add(maxLevel);
                IntVector3 iv3 = GlobalServices.configLoader.cellPool.get(maxLevel + copyId*100);
                if(iv3 != null) {
                    params1.add(iv3.x);
                }
                params1.add(copyId);
                SceneSwitcherAccess.getInstance().createAndShow(this, "start_fight_form", 0,
                        0, 7, 2, true, params1, true);

                // Scrolling stays disabled while the fight setup form is up.
                levelScrollRect.setDragEnabled(false);
            }
            else if (Util.arrayLength(cmd) == 2) {
                // 第一个未得星的关卡
                for (CellNodeIterator iter = GlobalServices.configLoader.cellPool.entries().iterator(); iter.hasNext(); ) {
                    IntVector3 iv3 = iter.next();
                    // Picks the first zero-star cell of this chapter in iteration order, and stops
                    // there even when it has no stage config.
                    if (iv3.y/100 == copyId && iv3.x == 0) {
                        StageDetail sd = copyData.counter.get(iv3.y);
                        if (sd != null) {
                            updateTweens();
                            selectLayer(sd.excision - 1);
                        }
                        break;

                    }
                }


            }
        }

        // Cleared here, and in the early return, so each jump command runs once.
        GlobalServices.configLoader.displayName = "";
        return 0;

    }


    // 按钮点击响应
    @Override
    public final int onAfterShow(DisplayObject sprite) {



        // Dispatches on the tag text before the first underscore; an empty tag does nothing.
        if (sprite.tagName.compareTo("") != 0) {
            String []cmd = Util.split(sprite.tagName, "_");
            String s1 = cmd[0];
            if (s1.compareTo("awardbox") == 0) {
                // Shows the loading state and claims the box using the 1-based number from the
                // tag; markStepDone advances the tutorial step that onPreUpdate2 may have shown.
                SceneSwitcherAccess.getInstance().setLoading(true, false);

                GameApi session = GlobalServices.gameApi;
                int chapter = copyId;
                int box = Util.parseIntSafe(cmd[1].trim());
                InstanceGetAward request = new InstanceGetAward();
                session.schedulePacket(request);
                request.copyId = chapter;
                request.boxIndex = box;
                GlobalServices.gameApi.lastError = "";
                request.sendRequest(GlobalServices.configLoader.serverUrl, "Instance/GetAward",
                        "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id="
                        + String.valueOf(request.copyId) + "&box=" + String.valueOf(request.boxIndex), 1);

                GlobalServices.sceneManager.topLayer.markStepDone();
            } else if (s1.compareTo("awardboxcant") == 0) {
                // The timer entry is looked up by the 1-based box number from the tag, and its
                // threshold fills the tip.
                SheetKey aw = GlobalServices.configLoader.battleState2.metrics.get(copyId).timer.get(Util.parseIntSafe(cmd[1].trim()));
                String tip = Util.replaceAll("", "{num}", String.valueOf(aw.index));
                GlobalServices.sceneManager.overlay.showItemList(aw.key, tip, false);

            } else if (s1.compareTo("levelbtn") == 0) {
                cmd = Util.split(sprite.tagName, "_");
                // The level number follows the prefix; stars are added to the params only when a
                // cell exists.
                int level = Util.parseIntSafe(cmd[1].trim());

                HitStarList params = new HitStarList();
                params.add(level);
                // 获取星数
                IntVector3 iv3 = GlobalServices.configLoader.cellPool.get(level + copyId*100);
                if(iv3 != null) {
                    params.add(iv3.x);
                }
                params.add(copyId);
                SceneSwitcherAccess.getInstance().createAndShow(this, "start_fight_form", 0,
                        0, 7, 2, true, params, true);

                levelScrollRect.setDragEnabled(false);
            } else if (s1.compareTo("selectlevel") == 0) {
                // The number after the prefix is the 0-based layer index set when the header was
                // built.
                selectLayer(Util.parseIntSafe(cmd[1].trim()));
            }
        }
        return 0;
    }


    @Override
    public final int onResult(int result) {
        return 0;
    }



    @Override
    public final int onClosed()  {
        // Every reference is nulled after release so a later call skips it.
        int i = 0;
        for (i = 0; i < 3; i++) {
            if (layerLevels[i] != null) {
                layerLevels[i].release();
                layerLevels[i] = null;
            }
            if (layerLevelBtns[i] != null) {
                layerLevelBtns[i].release();
                layerLevelBtns[i] = null;
            }

        }
        if (returnBtn != null) {
            returnBtn.release();
            returnBtn = null;
        }
        for (i = 0; i < 3; i++) {
            if (awardBoxEffects[i] != null) {
                awardBoxEffects[i].release();
                awardBoxEffects[i] = null;
            }
        }
        if (sceneAnim != null) {
            sceneAnim.release();
            sceneAnim = null;
        }
        return 0;
    }

    @Override
    public final int onInit2() {
        {
            // Registers the form under "selection_level_form" with the four resource files that
            // onMessage loads.
            NodeFactory.newNode(
                    this,
                    "selection_level_form",
                    "fuben_xiaoguanqiaxuanze_1.json,selection_level_form_res.json,scene_ani/baoxiang_zt1.json,scene_ani/baoxiang_zt2.json");
        }
        return 0;
    }

    @Override
    public final int onPreUpdate2() {
        // 第一次星数获取后,显示并指引开启第一个宝箱
        if (awardState == 2) {
            ColorChannels ve = GlobalServices.configLoader.levelTree.get(copyId);
            if (ve != null) {
                // 判断开启状态
                if (ve.channels[0] == 0) {
                    GuideScene gs = GlobalServices.sceneManager.topLayer;
                    IntValueTreeNode count = GlobalServices.configLoader.guide.findNode(11);
                    if (count != null && count.value < 2) {
                        ShopOrderInfo step = GlobalServices.configLoader.playerGuides.get("11-2");
                        if (step != null && step.productCode.compareTo("") != 0) {

                            SceneSwitcherAccess.getInstance();
                            // Reads the box from whichever form is active under that name, not
                            // necessarily this instance.
                            LevelSelectForm lsf = (LevelSelectForm)Util.castTo(LevelSelectForm.class, SceneSwitcher.findActive("selection_level_form"));
                            SpriteImage button = lsf.awardBoxClose[0];


                            // The mask uses the box's screen position divided by the scene scale,
                            // with no centring offset.
                            gs.showMask(button.screenX/GameState.currentScene.scaleX,
                                        button.screenY/GameState.currentScene.scaleY, button.width, button.height);


                            gs.showStep(step);
                        }
                    }
                    awardState = 3;
                }
            }


        }
        return 0;

    }

    @Override
    public final int onTick() {
        // Moves to state 2 only after box 1 has a positive screen X, so the guide waits until the
        // box is on screen.
        if (awardState == 1) {
            // 第一个宝箱已显示到屏幕上
            if (awardBoxClose[0].screenX > 0.0f) {
                awardState = 2;

            }
        }

        return 0;
    }

    @Override
    public final int onReveal() {
        // First guide: needs guide 1 absent or at least 2, guide 2 below 3, and a step "2-3" with
        // a non-empty productCode; it targets the level 1 button.
        GuideScene gs = GlobalServices.sceneManager.topLayer;
        IntValueTreeNode count1 = GlobalServices.configLoader.guide.findNode(1);
        IntValueTreeNode count2;
        ShopOrderInfo s2;

        int guideState = 0;
        if ((count1 == null || count1.value >= 2)
                && (count2 = GlobalServices.configLoader.guide.findNode(2)) != null
                && count2.value < 3
                && (s2 = GlobalServices.configLoader.playerGuides.get("2-3")) != null
                && s2.productCode.compareTo("") != 0) {

            SceneSwitcherAccess.getInstance();
            LevelSelectForm lsf = (LevelSelectForm)
                Util.castTo(LevelSelectForm.class, SceneSwitcher.findActive("selection_level_form"));
            LevelButton uiItem = lsf.levelButtons.get(1);

            MenuItem newSp = uiItem.levelBtn;
            // This mask is shifted by half the button's size, unlike the box mask in onPreUpdate2.
            gs.showMask(newSp.screenX/GameState.currentScene.scaleX + newSp.width/2,
                        newSp.screenY/GameState.currentScene.scaleY + newSp.height/2, newSp.width, newSp.height);
            gs.showStep(s2);
            guideState = 1;

        }

        // The second guide runs only when the first did not: guide 4 absent or at least 6, guide 5
        // below 3, and step "5-3"; it targets the level 2 button.
        if (guideState != 1) {
            gs = GlobalServices.sceneManager.topLayer;

            IntValueTreeNode count4 = GlobalServices.configLoader.guide.findNode(4);
            if (count4 == null || count4.value >= 6) {
                IntValueTreeNode count5 = GlobalServices.configLoader.guide.findNode(5);
                if (count5 != null && count5.value < 3) {
                    ShopOrderInfo step = GlobalServices.configLoader.playerGuides.get("5-3");
                    if (step != null && step.productCode.compareTo("") != 0) {


                        SceneSwitcherAccess.getInstance();
                        LevelSelectForm lsf = (LevelSelectForm)
                            Util.castTo(LevelSelectForm.class, SceneSwitcher.findActive("selection_level_form"));
                        LevelButton uiItem = lsf.levelButtons.get(2);

                        MenuItem newSp = uiItem.levelBtn;
                        gs.showMask(newSp.screenX/GameState.currentScene.scaleX + newSp.width/2,
                                    newSp.screenY/GameState.currentScene.scaleY + newSp.height/2, newSp.width, newSp.height);
                        gs.showStep(step);
                        guideState = 1;
                        return 0;
                    }
                }
            }
        }
        return 0;

    }
}
