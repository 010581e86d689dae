/*
 * Replays a battle recorded as text, one round record at a time. loadBattleRecord parses the
 * current round's record into resources, and loadAllies and loadEnemies fill the two 3 by 3 grids
 * in teams. onShow queues the animation files those units need and sets mapId, hasMapFile and
 * resCache, which onBack then reads to load sheets, build the layers and place the units. onTick
 * drives state: state 1 turns the next round record into a LevelState on actionQueue, and state 2
 * lets stepActionState play it through actionState. Units are found by state4.rank through
 * getCharById, and onResume releases the nodes.
 */
package com.jalmeno.zqzr.ui;

import com.dataeye.plugin.DCLevels;

/**
 * Plays back a recorded battle. The record text of each round becomes a list of RoundRecords;
 * onTick turns one record at a time into a LevelState, and stepActionState walks that action
 * through numbered states. teams[0] holds the allies and teams[1] the enemies, each a 3 by 3 grid
 * in which state4.rank 0 marks an empty cell.
 */
class BattleScene extends GameScene
{
    /**
     * 1-based round of the battle. loadBattleRecord(round - 1) picks the record text for it, so
     * round 2 reads pendingTips.slots[1]. onTick raises it by one for each new round, and the 1001
     * touch jumps it to roundLimit.
     */
    int round = 1;
    ResourceSet resources = null;
    /**
     * Maps a model or effect id to its path without the .json suffix. onShow fills it so that each
     * file is queued once, and onBack inserts every stored path into skillAni. A lookup that
     * returns a zero-length string means the id is not stored yet.
     */
    AscendingIntStringTreeMap resCache = new AscendingIntStringTreeMap();
    /**
     * Background and foreground map id, set by onShow. Ids below 10000 get 10000 added, so 5
     * becomes 10005, and the id falls back to 10001 when no background file is found. buildUi and
     * onBack read it to build file names.
     */
    int mapId = 0;
    /**
     * Set by onShow to whether fight_map/map<mapId>.json exists. onBack loads that sheet, and
     * buildUi tiles its frames, only when this is true.
     */
    boolean hasMapFile = true;
    /**
     * Key into configLoader.plots for plot lines. onShow sets it only for phase 9, and for a phase
     * 1 stage played at one star with no stars recorded; otherwise it stays 0.
     */
    int stageKey = 0;
    SpriteSheet2 fightRes = null;
    ItemList skillAni = null;
    SpriteLayer effectLayer = null;
    /**
     * Playback factor read from config.floats at index play_speed_id. It scales onTick's waits
     * (waitDelay * speed), the move durations and each unit's playSpeed, and the 1000 touch
     * changes it.
     */
    float speed = 1.0F;
    /**
     * Loops over teams read state4 of all 18 cells, and a cell whose state4.rank is 0 is treated
     * as empty by every loop that places, moves or refreshes units.
     */
    TeamGrid[] teams = new TeamGrid[2];
    SpriteLayer bgLayer = null;
    SpriteImage mapBg = null;
    /**
     * Height scale of the background, screen height / 640: a 720-pixel-high screen gives 1.125.
     * moveAllChars also multiplies the scroll distance by it.
     */
    float bgScale = 1.0F;
    SpriteLayer shadowLayer = null;
    SpriteLayer maskLayer = null;
    SpriteImage maskLeft = null;
    SpriteImage maskRight = null;
    SpriteLayer beforeLayer = null;
    /**
     * Foreground tiles laid side by side by buildUi. onResume releases them and then sets the list
     * itself to null.
     */
    SpriteImageList mapTiles = new SpriteImageList();
    TextLabel tipLabel = null;
    SpriteLayer bossHpBar = null;
    ProgressPanel bossPanel = null;
    SpriteImage comboNum = null;
    SpriteImage hpNumber = null;
    SpriteImage[] countDigits = new SpriteImage[3];
    SpriteLayer afterLayer = null;
    SpriteImage timeBg = null;
    SpriteImage timeX = null;
    SpriteImage[] timeDigits = new SpriteImage[3];
    SpriteLayer beforeUiLayer = null;
    Button2 nextButton = null;
    TextLabel endLabel = null;
    SpriteLayer fitSkillLayer = null;
    SpriteLayer battleLayer = null;
    AnimatedNode darkMask = null;
    /**
     * Nine drop targets for the elite formation screen. Slot i sits at column slotX[i / 3] and row
     * slotY[i % 3], so slot 5 uses 23% and 86%. On the 1005 touch, the names of their contents
     * become tallyText.
     */
    GuideLink[] eliteSlots = new GuideLink[9];
    /**
     * Percent X of the three formation columns, indexed by slot / 3.
     */
    float[] slotX = {36.0F, 23.0F, 10.0F};
    /**
     * Percent Y of the three formation rows, indexed by slot % 3.
     */
    float[] slotY = {46.0F, 66.0F, 86.0F};
    Button2 startButton = null;
    Button2 useNowButton = null;
    SpriteLayer plotLayer = null;
    AnimatedNode plotMask = null;
    SpriteImage plotFrame = null;
    Button2 skipButton = null;
    SpriteImage plotImg = null;
    SpriteLayer plotText = null;
    SpriteImage[] plotFaces = new SpriteImage[2];
    TextLabel[] plotNames = new TextLabel[2];
    /**
     * Number of units that setupCharacters sent walking in from mid-screen; showTurnBanner resets
     * it before each call.
     */
    int playerCount = 0;
    /**
     * Percent X positions of the team 0 cells, indexed by row * 3 + col. Each value and the
     * matching frontRowY value sum to 100, so the enemy grid mirrors this one across the screen
     * centre: cell 0 uses 34.9 here and 65.1 there.
     */
    float[] backRowY = {34.9F, 34.0F, 33.4F, 25.4F, 23.8F, 22.2F, 15.0F, 12.8F, 10.5F};
    /**
     * Percent X positions of the team 1 cells, with the same row * 3 + col index as backRowY.
     */
    float[] frontRowY = {65.1F, 66.0F, 66.6F, 74.6F, 76.2F, 77.8F, 85.0F, 87.2F, 89.5F};
    /**
     * Percent Y of each column, shared by both teams; column 2 goes to 86%.
     */
    float[] colY = {47.0F, 66.0F, 86.0F};
    /**
     * Scale per column, used when state4.scale is exactly 1.0: the column at 86% gets 1.05 and the
     * column at 47% gets 0.95.
     */
    float[] colScale = {0.95F, 1.0F, 1.05F};
    AnimatedNode fadeMask = null;
    AnimatedNode endMask = null;
    SpriteImage skillNameBg = null;
    TextLabel skillNameLabel = null;
    /**
     * Animation sprites that releaseBattleLists removes and releases one by one.
     */
    AnimationSpriteList effectList = new AnimationSpriteList();
    /**
     * Keyed by formation slot 0..8. elitePosA holds each cell image and elitePosB the hidden
     * relive marker above it; both are built in decideNextPhase and released by
     * releaseBattleLists.
     */
    AscendingIntRbEntryMap elitePosA = new AscendingIntRbEntryMap();
    AscendingIntRbEntryMap elitePosB = new AscendingIntRbEntryMap();
    /**
     * Holds two slot animations per formation cell, under keys slot * 2 and slot * 2 + 1, so cell
     * 4 uses keys 8 and 9.
     */
    AscendingIntObjectTreeMap2 actors = new AscendingIntObjectTreeMap2();
    /**
     * Circular list of queued actions around a sentinel head. head.left is the oldest action,
     * which stepActionState plays and case 24 unlinks; onTick links new actions in on the other
     * side of the head.
     */
    WaList actionQueue = new WaList();
    /**
     * Speaker animations for plot lines, indexed by RewardInfo.side. Side 0 is placed at the left
     * face and side 1 at the right face, mirrored.
     */
    AnimationSprite[] heroSpines = new AnimationSprite[2];
    TextLabel resultLabel = null;
    Button2 retryButton = null;
    Button2 extraButton = null;
    BattleResultScene flopPanel = null;
    /**
     * Result flow: onTick case 12 sets 1 when the result panel opens, and onRelease3 moves 1 to 2.
     * The next onTick then runs the guide check once and stores 3.
     */
    int endState = 0;
    /**
     * A nonzero value asks the next onTick to start the next round. It is set when the background
     * (tag 1011) receives touch event 0.
     */
    int winFlag = 0;
    /**
     * Plot phase, used with stageKey and turnCount to find plot lines. A new round sets 1, 3 or 5,
     * decideNextPhase sets 2, 4 or 6 after the round's actions, and the battle end sets 7.
     */
    int phase = 1;
    /**
     * Index of the next plot line inside the current phase. Case 11 raises it after each line, and
     * the skip touch stores 9999.
     */
    int turnCount = 0;
    /**
     * True until the start-of-round buffs and the hp or rage changes from resources.vtList and
     * vuList have been applied. onTick sets it again when a new round starts.
     */
    boolean firstTurn = true;
    float speedScale = 1.0F;
    /**
     * When set, the next onTick clears the skill name display, refreshes the units and moves
     * actionState to 2, which stepActionState turns into the before-attack buffs.
     */
    boolean pendingSkill = false;
    ChargeEffect skillEffect = null;
    /**
     * Sub-state of the current action. stepActionState acts on even values and leaves the odd ones
     * unchanged; the pendingSkill branch of onTick moves 1 to 2, and onTick case 4 stores 25 for
     * the move between rounds.
     */
    int actionState = 0;
    /**
     * Clock.elapsedMillis() value taken when the last action ended, or 0 when no wait is running.
     * onTick returns early until waitDelay * speed milliseconds have passed since it.
     */
    int waitTimer = 0;
    /**
     * Wait length in ms before scaling by speed. onTick resets it to 500 after each wait, and
     * stepActionState sets 800 for an action without an attack. With speed 2.0, a delay of 500
     * gives a 1000 ms wait.
     */
    int waitDelay = 0;
    /**
     * Top-level onTick state. onTick acts on 1, 2, 4, 8, 11 and 12. Other values, such as 5 and 6
     * (elite screens), 10 (plot line shown) and 13 (finished), leave it idle until a touch or
     * another call changes state.
     */
    int state = 0;
    /**
     * Plot line currently shown. prepareActiveChar assigns it even when that line was already
     * shown earlier.
     */
    RewardInfo activeChar = null;
    /**
     * Keys of plot lines already shown, such as "3_2_0" for stage count 3, phase count 2 and turn
     * 0.
     */
    LexicalComparatorU resultMap = new LexicalComparatorU();
    /**
     * Set by the 1006 touch. When it is set, decideNextPhase restarts the elite battle directly
     * instead of opening the formation screen.
     */
    boolean eliteFlag = false;
    /**
     * Number of effects or animations that the current actionState step started.
     * applyBeforeAttackBuffs and case 22 treat 0 as the sign to skip their waiting state.
     */
    int actionCount = 0;
    /**
     * Number of hits of a multi-hit melee attack, set in stepActionState case 4 from
     * bulletList.size().
     */
    int hitCount = 1;
    /**
     * Snapshot of a hit of type 2, taken in case 7 before dropFirstHit removes it. Later counter
     * cases can still reach its attacker, target and recorded values through it, and case 24
     * clears it.
     */
    RbNode2 pendingHit = null;
    TextLabel retryLabel = null;
    /**
     * Formation string sent with startEliteBattle: nine comma-separated unit ranks, with 0 for an
     * empty cell.
     */
    String tallyText = "";
    int startX = 0;
    int startY = 0;

    /**
     * Fills teams[0] from the current record. Record slots are 1-based, so slot 7 maps to
     * rows[2].slots[0]. maxHp is taken from the record's hp, so every ally starts the record at
     * full hp with its recorded rage.
     */
    private int loadAllies()
    {
        teams[0] = new TeamGrid().init();
        VsIter entries = resources.firstVsList.iterator();
        while(entries.hasNext())
        {
            CounterSet entry = entries.next();
            int slot = entry.third - 1;
            BattleParams info = teams[0].rows[slot / 3].slots[slot % 3].state4;
            // rank is the unit id that getCharById and setCharZOrder search for, and a nonzero
            // rank marks the cell as taken. hits holds the hero id whose template is stored in
            // boss.
            info.rank = entry.second;
            info.hits = entry.first;
            info.boss = GlobalServices.configLoader.characterMap.get(info.hits);
            // fourth feeds both damage and gold, and syncCharHp then copies gold into prestige and
            // coin into hearten. An entry with fourth 800 and fifth 40 therefore starts at
            // prestige 800 of gold 800, with hearten 40.
            info.damage = entry.fourth;
            info.gold = entry.fourth;
            info.coin = entry.fifth;
            syncCharHp(info);
        }
        return 0;
    }

    /**
     * Fills teams[1] from resources.secondVsList with the same field mapping as loadAllies. The
     * whole grid is replaced, so the enemy cells of an earlier round are not reused.
     */
    private int loadEnemies()
    {
        teams[1] = new TeamGrid().init();
        VsIter entries = resources.secondVsList.iterator();
        while(entries.hasNext())
        {
            CounterSet entry = entries.next();
            // A third field of 0 gives slot -1. Phase 6 sends it to slot 4, which is
            // rows[1].slots[1].
            int slot = entry.third - 1;
            // world boss without a slot goes to the middle cell
            if(slot < 0 && GlobalServices.featureGate.pendingTips.phase == 6)
            {
                slot = 4;
            }
            BattleParams info = teams[1].rows[slot / 3].slots[slot % 3].state4;
            info.rank = entry.second;
            info.hits = entry.first;
            info.boss = GlobalServices.configLoader.characterMap.get(info.hits);
            info.damage = entry.fourth;
            info.gold = entry.fourth;
            info.coin = entry.fifth;
            syncCharHp(info);
        }
        return 0;
    }

    /**
     * Creates the scene's layers and widgets from fightRes, so it must run after onBack has loaded
     * that sheet and after mapId and hasMapFile are set. Each layer gets a setRotation value, from
     * 1 for the background up to 11 for the plot layer. Widgets that appear later, such as
     * nextButton, battleLayer and plotLayer, are created now and hidden with unload.
     */
    private int buildUi()
    {
        bgLayer = GameLayer.createFullscreenNode(this);
        bgLayer.setRotation(1.0F);
        bgLayer.name = "bg";
        mapBg = new SpriteImage().updateTweens();
        mapBg.CreateFromUrl(bgLayer, "fight_map/mapbg_" + String.valueOf(mapId) + ".jpg");
        mapBg.tagName = "1011";
        mapBg.setX(0.0F);
        mapBg.setY(0.0F);
        mapBg.pivotMode = 2;
        mapBg.setTouchEnabled(true);
        mapBg.setRootObject(this);
        // A 720-pixel-high screen gives 720 / 640 = 1.125. The same factor is used on both axes so
        // the background fills the height.
        bgScale = GameState.currentScene.getHeight() * 1.0F / 640.0F;
        mapBg.setScale(bgScale, bgScale);
        shadowLayer = GameLayer.createFullscreenNode(this);
        shadowLayer.setRotation(2.0F);
        shadowLayer.name = "layershadow";
        maskLayer = GameLayer.createFullscreenNode(this);
        maskLayer.setRotation(3.0F);
        maskLayer.name = "bgmask";
        maskLeft = new SpriteImage().updateTweens();
        maskLeft.CreateFromUrl(maskLayer, "fight_map/fightmap_mask.png");
        maskLeft.setX(-2.0F);
        maskLeft.setY(0.0F);
        maskLeft.pivotMode = 2;
        // The y scale is screen height over the mask's own height, so a 320-high mask on a
        // 640-high screen is stretched 2 times to span the full height.
        maskLeft.setScale(2.0F, GameState.currentScene.getHeight() * 1.0F / maskLeft.height);
        maskRight = new SpriteImage().updateTweens();
        maskRight.CreateFromUrl(maskLayer, "fight_map/fightmap_mask.png");
        // The right mask starts 2 pixels past the right edge and is mirrored, matching the left
        // one at -2.
        maskRight.setX(GameState.currentScene.getWidth() + 2.0F);
        maskRight.setY(0.0F);
        maskRight.pivotMode = 2;
        maskRight.setScale(2.0F, GameState.currentScene.getHeight() * 1.0F / maskRight.height);
        maskRight.toggleFlipX();
        beforeLayer = GameLayer.createFullscreenNode(this);
        beforeLayer.name = "beforebg";
        beforeLayer.setRotation(5.0F);
        if(hasMapFile)
        {
            // Number of frames in the map foreground sequence; the tiles cycle through them with
            // index % frames.
            int frames = fightRes.findSequence("map" + String.valueOf(mapId)).frameCount;
            int index = 0;
            int offset = 0;
            // tile the map foreground across the whole background width
            while(mapBg.width >= offset)
            {
                SpriteImage tile = new SpriteImage().updateTweens();
                tile.createFromSheet(beforeLayer, offset, (int) GameState.currentScene.getHeight(), fightRes, "map" + String.valueOf(mapId), index % frames);
                tile.pivotMode = 8;
                mapTiles.add(tile);
                // offset advances by the width of the tile just placed. With a 1000-wide
                // background and 300-wide tiles, tiles start at 0, 300, 600 and 900, and then
                // offset 1200 ends the loop.
                offset = (int) (tile.width + offset);
                index++;
            }
        }
        tipLabel = new TextLabel().updateTweens();
        tipLabel.init(beforeLayer, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
        tipLabel.setPercentX(10.0F);
        tipLabel.setPercentY(10.0F);
        // A world boss stage (type 6) gets the bar from HPProgressBar_1.json, which updateBossHp
        // fills. Every other type gets a ProgressPanel, which stays unloaded until setupCharacters
        // finds a boss slot.
        if(GlobalServices.featureGate.pendingTips.phase == 6)
        {
            if(bossHpBar != null)
            {
                bossHpBar.release();
                bossHpBar = null;
            }
            bossHpBar = new SpriteLayer().resetAndShow();
            bossHpBar.playUi(this, "HPProgressBar_1.json", "worldboss_hp", this);
            bossHpBar.setX(GameState.currentScene.getWidth() / 2.0F);
            bossHpBar.setY(0.0F);
            bossHpBar.setPivotMode(2);
            bossHpBar.setRotation(5.0F);
        }
        else
        {
            bossPanel = new ProgressPanel().init();
            // The panel's parts are built on beforeLayer here: the frame icon, the hp bar (hp
            // frame 2), the overlay icon and the name label.
            ProgressPanel panel = bossPanel;
            SpriteLayer parentLayer = beforeLayer;
            panel.textures = fightRes;
            panel.onTouchAt(parentLayer, 0, 0);
            panel.iconA = new SpriteImage().updateTweens();
            panel.iconA.createFromSheet(panel, 0, 0, panel.textures, "bosskuang", 0);
            panel.progressBar = new ProgressBar2().initialize();
            panel.progressBar.createFromSheet(panel, -128, 1, panel.textures, "hp", 2);
            panel.progressBar.findChildByState(1);
            panel.progressBar.pivotMode = 9;
            panel.progressBar.setRotation(10.0F);
            panel.iconB = new SpriteImage().updateTweens();
            panel.iconB.createFromSheet(panel, -128, 1, panel.textures, "bosskuang", 1);
            panel.iconB.pivotMode = 9;
            panel.iconB.setRotation(12.0F);
            panel.label = new TextLabel().updateTweens();
            panel.label.init(panel, 45, -22, GlobalServices.sceneManager.overlayScene, "", -1, -1);
            panel.label.setText(" ");
            panel.label.setPivotMode(6);
            bossPanel.setPercentX(80.0F);
            bossPanel.setPercentY(10.0F);
            bossPanel.unload();
        }
        comboNum = new SpriteImage().updateTweens();
        // comboNum and the number sprites after it use numberwhite frames. hpNumber shows the
        // frame indexed by roundLimit and sits just right of comboNum.
        comboNum.createFromSheet(beforeLayer, 0, 0, fightRes, "numberwhite", 10);
        comboNum.setPercentX(50.0F);
        comboNum.setPercentY(8.0F);
        hpNumber = new SpriteImage().updateTweens();
        hpNumber.createFromSheet(beforeLayer, 0, 0, fightRes, "numberwhite", GlobalServices.featureGate.pendingTips.roundLimit);
        hpNumber.setX(comboNum.x + comboNum.width);
        hpNumber.setY(comboNum.y);
        // countDigits[i] shows frame i + 1, and all three share one spot left of comboNum.
        // highlightStageDigit keeps only the digit for the current round visible.
        for(int i = 0; i < Util.arrayLength(countDigits); i++)
        {
            countDigits[i] = new SpriteImage().updateTweens();
            countDigits[i].createFromSheet(beforeLayer, 0, 0, fightRes, "numberwhite", i + 1);
            countDigits[i].setX(comboNum.x - comboNum.width);
            countDigits[i].setY(comboNum.y);
        }
        highlightStageDigit(1);
        afterLayer = GameLayer.createFullscreenNode(this);
        afterLayer.name = "AFTER_UI";
        afterLayer.setRotation(7.0F);
        timeBg = new SpriteImage().updateTweens();
        timeBg.createFromSheet(afterLayer, 0, 0, fightRes, "timebg", 0);
        timeBg.tagName = "1000";
        timeBg.setPercentX(8.0F);
        timeBg.setPercentY(89.0F);
        timeBg.setTouchEnabled(true);
        timeBg.setRootObject(this);
        timeX = new SpriteImage().updateTweens();
        timeX.createFromSheet(afterLayer, 0, 0, fightRes, "timex", 0);
        timeX.setPercentX(8.0F);
        timeX.setPercentY(89.0F);
        timeX.pivotMode = 5;
        // timeDigits[i] shows time frame i, and all three share one position. highlightSpeedDigit
        // keeps only the digit for play_speed_id visible. Their tag prefix imgChangeSpeed is what
        // onTouchIndex matches on touch event 5.
        for(int i = 0; i < Util.arrayLength(timeDigits); i++)
        {
            timeDigits[i] = new SpriteImage().updateTweens();
            timeDigits[i].createFromSheet(afterLayer, 0, 0, fightRes, "time", i);
            timeDigits[i].tagName = "imgChangeSpeed_" + String.valueOf(i);
            timeDigits[i].setPercentX(8.0F);
            timeDigits[i].setPercentY(89.0F);
            timeDigits[i].pivotMode = 9;
        }
        highlightSpeedDigit(GlobalServices.configLoader.activeState.getValue("play_speed_id"));
        beforeUiLayer = GameLayer.createFullscreenNode(this);
        beforeUiLayer.name = "BEFORE_UI";
        beforeUiLayer.setRotation(9.0F);
        // nextButton starts hidden. In this file, stopAllTweens is the call paired with unload to
        // bring a hidden node back, as in highlightStageDigit.
        nextButton = new Button2().setup();
        nextButton.createWithIndex(beforeUiLayer, 0, GlobalServices.sceneManager.fadeScene, "", fightRes, "btnnext", 2);
        nextButton.tagName = "1001";
        nextButton.setPercentX(92.0F);
        nextButton.setPercentY(87.0F);
        nextButton.setTouchEnabled(true);
        nextButton.setRootObject(this);
        nextButton.unload();
        endLabel = new TextLabel().updateTweens();
        // The label is centred under the button, 10 pixels below its bottom edge.
        endLabel.init(nextButton, (int) (nextButton.width / 2.0F), (int) (nextButton.height + 10.0F), GlobalServices.sceneManager.pendingScene, "<C24>\u7ed3\u675f\u6218\u6597<CE>", -1, -1);
        endLabel.setPivotMode(3);
        // In phase 1 the button is shown only when the stage's stored stars.x reaches the star
        // count being played. The listed phases show it unconditionally, and the remaining phases,
        // such as 2, keep it hidden.
        if(GlobalServices.featureGate.pendingTips.phase == 1)
        {
            IntVector3 stars = GlobalServices.configLoader.cellPool.get(GlobalServices.featureGate.pendingTips.stageNo);
            if(stars != null && stars.x >= GlobalServices.featureGate.pendingTips.starCount)
                nextButton.stopAllTweens();
        }
        else if(GlobalServices.featureGate.pendingTips.phase == 9 || GlobalServices.featureGate.pendingTips.phase == 3 || GlobalServices.featureGate.pendingTips.phase == 4 || GlobalServices.featureGate.pendingTips.phase == 5 || GlobalServices.featureGate.pendingTips.phase == 6 || GlobalServices.featureGate.pendingTips.phase == 7
                || GlobalServices.featureGate.pendingTips.phase == 8 || GlobalServices.featureGate.pendingTips.phase == 9 || GlobalServices.featureGate.pendingTips.phase == 10 || GlobalServices.featureGate.pendingTips.phase == 11 || GlobalServices.featureGate.pendingTips.phase == 12 || GlobalServices.featureGate.pendingTips.phase == 13)
        {
            nextButton.stopAllTweens();
        }
        fitSkillLayer = GameLayer.createFullscreenNode(this);
        fitSkillLayer.name = "layerfitskill";
        fitSkillLayer.setRotation(6.0F);
        battleLayer = GameLayer.createFullscreenNode(this);
        battleLayer.setRotation(10.0F);
        battleLayer.setTouchEnabled(true);
        battleLayer.markClipDirty();
        darkMask = new AnimatedNode().activate();
        darkMask.placeAt(battleLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
        darkMask.setX(0.0F);
        darkMask.setY(0.0F);
        darkMask.setRotation(1.0F);
        darkMask.setPivotMode(2);
        darkMask.setColor(0.0F, 0.0F, 0.0F);
        darkMask.setOpacityFactor(0.5F);
        // Nine formation drop targets on battleLayer, each sized 12% of the screen width by 19% of
        // its height. A slot whose glyphs threshold is above the player's Lv is hidden.
        for(int i = 0; i < 9; i++)
        {
            eliteSlots[i] = new GuideLink().init();
            eliteSlots[i].place(battleLayer, (int) (0.12F * GameState.currentScene.getWidth()), (int) (0.19F * GameState.currentScene.getHeight()));
            eliteSlots[i].name = String.valueOf(i);
            eliteSlots[i].source = this;
            eliteSlots[i].setPivotMode(1);
            eliteSlots[i].setPercentX(slotX[i / 3]);
            eliteSlots[i].setPercentY(slotY[i % 3]);
            eliteSlots[i].setRotation(4.0F);
            eliteSlots[i].setTouchEnabled(true);
            eliteSlots[i].setRootObject(this);
            if(GlobalServices.configLoader.activeState.getValue("Lv") < GlobalServices.configLoader.config.glyphs.get(i))
            {
                eliteSlots[i].unload();
            }
        }
        // startButton (tag 1005) sends the chosen formation and useNowButton (tag 1006) restarts
        // without one. Both live on battleLayer, which is hidden at the end of this block until
        // decideNextPhase shows it for the formation screen.
        startButton = new Button2().setup();
        startButton.createSimple(battleLayer, 0, fightRes, "elitestart");
        startButton.tagName = "1005";
        startButton.setPercentX(50.0F);
        startButton.setPercentY(20.0F);
        startButton.setRotation(7.0F);
        startButton.setTouchEnabled(true);
        startButton.setRootObject(this);
        useNowButton = new Button2().setup();
        useNowButton.createSimple(battleLayer, 0, fightRes, "btnusenowpos");
        useNowButton.tagName = "1006";
        useNowButton.setPercentX(92.0F);
        useNowButton.setPercentY(93.0F);
        useNowButton.setRotation(7.0F);
        useNowButton.setTouchEnabled(true);
        useNowButton.setRootObject(this);
        TextLabel useNowLabel = new TextLabel().updateTweens();
        useNowLabel.init(useNowButton, (int) (useNowButton.width / 2.0F), (int) (useNowButton.height / 2.0F), GlobalServices.sceneManager.overlayScene, "\u5f00\u59cb\u6258\u7ba1", -1, -1);
        useNowLabel.setColorRgb255(255.0F, 241.0F, 0.0F);
        battleLayer.setSortKeyX(1);
        battleLayer.unload();
        // Plot dialog layer: a 70% black mask tagged 1007 that advances the dialog on touch, a
        // moving frame, a skip button tagged 1008, the dialog image, a text area, and a face and
        // name for each side. The whole layer starts hidden.
        plotLayer = GameLayer.createFullscreenNode(this);
        plotLayer.setRotation(11.0F);
        plotMask = new AnimatedNode().activate();
        plotMask.placeAt(plotLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
        plotMask.setX(0.0F);
        plotMask.setY(0.0F);
        plotMask.setRotation(0.0F);
        plotMask.setPivotMode(2);
        plotMask.setColor(0.0F, 0.0F, 0.0F);
        plotMask.setOpacityFactor(0.7F);
        plotMask.tagName = "1007";
        plotMask.setTouchEnabled(true);
        plotMask.setRootObject(this);
        plotFrame = new SpriteImage().updateTweens();
        plotFrame.createFromSheet(plotLayer, 0, 0, fightRes, "plotimg", 2);
        plotFrame.setX(GameState.currentScene.getWidth() - plotFrame.width);
        plotFrame.setY(GameState.currentScene.getHeight() - plotFrame.height);
        plotFrame.setRotation(4.0F);
        plotFrame.pivotMode = 6;
        plotFrame.transY(10, 300, false).repeat(-1);
        skipButton = new Button2().setup();
        skipButton.createWithIndex(plotLayer, (int) GameState.currentScene.getWidth(), GlobalServices.sceneManager.fadeScene, "\u8df3\u8fc7\u5267\u60c5", fightRes, "btnusenowpos", -1);
        skipButton.setRotation(5.0F);
        skipButton.setPivotMode(4);
        skipButton.tagName = "1008";
        skipButton.setTouchEnabled(true);
        skipButton.setRootObject(this);
        plotImg = new SpriteImage().updateTweens();
        plotImg.createFromSheet(plotLayer, 0, 0, fightRes, "plotimg", 0);
        plotImg.setX(GameState.currentScene.getWidth() / 2.0F);
        plotImg.setY(GameState.currentScene.getHeight());
        plotImg.setRotation(2.0F);
        plotImg.pivotMode = 7;
        // The dialog image is scaled to the screen width, for example 1136 / 568 = 2.0. plotWidth
        // and plotHeight are its drawn size.
        float scale = GameState.currentScene.getWidth() * 1.0F / plotImg.width;
        plotImg.setScale(scale, scale);
        float plotWidth = plotImg.width * scale;
        float plotHeight = plotImg.height * scale;
        plotText = new SpriteLayer().resetAndShow();
        // The text area is the dialog width minus four frame widths, by the dialog height minus
        // 80.
        plotText.create(this, (int) (plotWidth - plotFrame.width * 4.0F), (int) (plotHeight - 80.0F), GlobalServices.sceneManager.overlayScene, " ");
        plotText.setX(GameState.currentScene.getWidth() / 2.0F);
        plotText.setY(GameState.currentScene.getHeight() - plotHeight / 2.0F);
        plotText.setRotation(12.0F);
        plotText.setPivotMode(1);
        for(int i = 0; i <= 1; i++)
        {
            plotFaces[i] = new SpriteImage().updateTweens();
            plotFaces[i].createFromSheet(plotLayer, 0, 0, fightRes, "plotimg", 1);
            // Face 0 is centred half its width from the left edge and face 1 half its width from
            // the right edge, both just above the dialog image.
            if(i == 0)
                plotFaces[0].setX(plotFaces[0].width / 2.0F);
            else
                plotFaces[1].setX(GameState.currentScene.getWidth() - plotFaces[1].width / 2.0F);
            plotFaces[i].setY(GameState.currentScene.getHeight() - plotHeight - plotFaces[i].height / 2.0F);
            plotFaces[i].setRotation(2.0F);
            plotFaces[i].pivotMode = 1;
            plotNames[i] = new TextLabel().updateTweens();
            // Each name label starts at its face's centre, and showActiveChar later places the
            // speaker animation relative to that label.
            plotNames[i].init(plotLayer, (int) plotFaces[i].x, (int) plotFaces[i].y, GlobalServices.sceneManager.overlayScene, " ", -1, -1);
            plotNames[i].setRotation(3.0F);
            plotNames[i].setPivotMode(1);
            plotFaces[i].unload();
        }
        plotLayer.setSortKeyX(1);
        plotLayer.unload();
        return 0;
    }

    /**
     * Releases the skill name background, its label and the charge effect, nulling each field so a
     * second call does nothing. stepActionState calls it before building new ones, and onTick
     * calls it when pendingSkill is set.
     */
    private int clearSkillDisplay()
    {
        if(skillNameBg != null)
        {
            skillNameBg.release();
            skillNameBg = null;
        }
        if(skillNameLabel != null)
        {
            skillNameLabel.release();
            skillNameLabel = null;
        }
        if(skillEffect != null)
        {
            skillEffect.release();
            skillEffect = null;
        }
        return 0;
    }

    /**
     * Empties the six per-hit lists of an action together, keeping them the same length as the
     * index-by-index reads in stepActionState need.
     */
    private static int clearActionLists(LevelState action)
    {
        action.itemList.clear();
        action.enemyList.clear();
        action.bulletList.clear();
        action.effectList.clear();
        action.tileList.clear();
        action.pickupList.clear();
        return 0;
    }

    /**
     * Removes the first hit from the six parallel lists and keeps the later hits in order.
     */
    private static int dropFirstHit(LevelState action)
    {
        action.itemList.Remove();
        action.enemyList.Remove();
        action.bulletList.Remove();
        action.effectList.Remove();
        action.tileList.Remove();
        action.pickupList.Remove();
        return 0;
    }

    /**
     * Clamps state4.prestige to 0..gold and hearten to 0..config.lineSpacing; a negative prestige
     * also zeroes hearten. With gold 1000, a prestige of 1200 becomes 1000 and hearten is left as
     * it is, while a prestige of -50 becomes 0 with hearten 0. A null unit or null state4 is
     * ignored.
     */
    private static int clampCharStats(BattleUnit ch)
    {
        if(ch != null && ch.state4 != null)
        {
            if(ch.state4.prestige > ch.state4.gold)
            {
                ch.state4.prestige = ch.state4.gold;
            }
            else if(ch.state4.prestige < 0)
            {
                ch.state4.prestige = 0;
                ch.state4.hearten = 0;
            }
            if(ch.state4.hearten > GlobalServices.configLoader.config.lineSpacing)
            {
                ch.state4.hearten = GlobalServices.configLoader.config.lineSpacing;
            }
            else if(ch.state4.hearten < 0)
            {
                ch.state4.hearten = 0;
            }
        }
        return 0;
    }

    /**
     * Sets the current values from the stored ones: prestige from gold and hearten from coin.
     */
    private static int syncCharHp(BattleParams info)
    {
        info.prestige = info.gold;
        info.hearten = info.coin;
        return 0;
    }

    /**
     * Plays a sound named by a key such as "sound_12" or "sound_12_3". The second part is an
     * actorPool id, and a third part, when present, is passed to playSound instead of -1. Keys
     * with one part, a first part other than sound, or an id whose name is empty play nothing.
     */
    public static int playSoundByKey(String key)
    {
        String[] parts = Util.split(key, "_");
        int count = Util.arrayLength(parts);
        if(count > 1 && parts[0].compareTo("sound") == 0)
        {
            String sound = GlobalServices.configLoader.actorPool.get(Util.parseIntSafe(parts[1].trim()));
            if(sound.length() != 0)
            {
                if(count == 2)
                    GlobalServices.resourceLoader.soundBank.playSound(sound, -1);
                else
                    GlobalServices.resourceLoader.soundBank.playSound(sound, Util.parseIntSafe(parts[2].trim()));
            }
        }
        return 0;
    }

    /**
     * Formats a value given as a high int and a low int. When high is at most 0, the result is
     * just low. Otherwise the first digits are high * 2 + low / 100000000, followed by the eight
     * lower digits of low with leading zeros kept: high 1 and low 234567890 give "434567890", and
     * high 1 with low 5 gives "200000005".
     */
    private static String formatHpValue(int high, int low)
    {
        String text;
        if(high <= 0)
        {
            text = String.valueOf(low);
        }
        else
        {
            String digits = String.valueOf(high * 2 + low / 100000000) + String.valueOf(low % 100000000 / 10000000);
            digits = digits + String.valueOf(low % 10000000 / 1000000);
            digits = digits + String.valueOf(low % 1000000 / 100000);
            digits = digits + String.valueOf(low % 100000 / 10000);
            digits = digits + String.valueOf(low % 10000 / 1000);
            digits = digits + String.valueOf(low % 1000 / 100);
            digits = digits + String.valueOf(low % 100 / 10);
            text = digits + String.valueOf(low % 10);
        }
        return text;
    }

    /**
     * Makes two passes over both grids. First, living units that are not stoned return to idle.
     * Then every placed unit gets a front or behind setRotation value through setCharZOrder,
     * according to whether it is alive. fadeMask is hidden last, so showTurnBanner must have
     * created it.
     */
    private int updateCharStates()
    {
        for(int team = 0; team < 2; team++)
        {
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    BattleUnit ch = teams[team].rows[row].slots[col];
                    if(ch.state4.rank != 0 && ch.state4.prestige > 0 && !ch.stoned)
                        ch.idle();
                }
            }
        }
        for(int team = 0; team < 2; team++)
        {
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    BattleUnit ch = teams[team].rows[row].slots[col];
                    if(ch.state4.rank != 0)
                    {
                        if(ch.state4.prestige > 0)
                            setCharZOrder(ch.state4.rank, false);
                        else
                            setCharZOrder(ch.state4.rank, true);
                    }
                }
            }
        }
        fadeMask.unload();
        return 0;
    }

    /**
     * Looks up plot line turnCount in plots[stageKey][phase]. It returns true only when that line
     * exists and its key was not yet in resultMap, and it records the key so the same line is not
     * returned true again. activeChar is assigned whenever the phase exists, even when the call
     * then returns false.
     */
    private boolean prepareActiveChar()
    {
        boolean found = false;
        ListHolder stage = GlobalServices.configLoader.plots.findValue(stageKey);
        if(stage != null)
        {
            ListHolderB plotPhase = stage.list.findValue(phase);
            if(plotPhase != null)
            {
                activeChar = plotPhase.list.get(turnCount);
                if(activeChar != null)
                {
                    String key = String.valueOf(stage.count) + "_" + String.valueOf(plotPhase.count) + "_" + String.valueOf(turnCount);
                    // each plot line is only shown once
                    if(resultMap.getValue(key) == null)
                    {
                        resultMap.put(key, activeChar);
                        found = true;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Shows activeChar's line. Its side gets a fresh animation at double scale beside its name
     * label, and the other side's animation, if any, is dimmed to 0.3 and set to 1.5 scale. Side 1
     * is mirrored with toggleFlipX. The text fades in from 0 to full opacity over 1000 ms, and
     * plotLayer and the speaker's face are brought back with stopAllTweens.
     */
    private int showActiveChar()
    {
        plotLayer.stopAllTweens();
        if(heroSpines[activeChar.side] != null)
        {
            heroSpines[activeChar.side].release();
            heroSpines[activeChar.side] = null;
        }
        HeroTemplate hero = GlobalServices.configLoader.characterMap.get(activeChar.heroId);
        String model = GlobalServices.configLoader.actorPool.get(hero.model);
        // Model 10500 is replaced with actorPool entry 10501 when activeState Sex is 2; every
        // other model is used as it is.
        String modelName = hero.model == 10500 && GlobalServices.configLoader.activeState.getValue("Sex") == 2 ? GlobalServices.configLoader.actorPool.get(10501) : model;
        heroSpines[activeChar.side] = new AnimationSprite().prepare();
        heroSpines[activeChar.side].initFromObject(plotLayer, 0, 0, skillAni, modelName, "");
        heroSpines[activeChar.side].play("stand", true);
        if(activeChar.side == 0)
        {
            heroSpines[0].setX(plotNames[0].x);
            heroSpines[0].setY(plotNames[0].y + plotNames[0].height / 2.0F);
            if(heroSpines[1] != null)
            {
                heroSpines[1].setScale(1.5F, 1.5F);
                heroSpines[1].setColor(0.3F, 0.3F, 0.3F);
            }
        }
        else
        {
            heroSpines[1].setX(plotNames[1].x);
            heroSpines[1].setY(plotNames[1].y + plotNames[1].height / 2.0F);
            heroSpines[1].toggleFlipX();
            if(heroSpines[0] != null)
            {
                heroSpines[0].setScale(1.5F, 1.5F);
                heroSpines[0].setColor(0.3F, 0.3F, 0.3F);
            }
        }
        heroSpines[activeChar.side].setRotation(1.0F);
        heroSpines[activeChar.side].setScale(2.0F, 2.0F);
        plotFaces[activeChar.side].stopAllTweens();
        String nameKey = GlobalServices.configLoader.characterMap.get(activeChar.heroId).name;
        // For the names Hero_Name_500 and Hero_Name_501, the player's stored Name is shown instead
        // of a localized name.
        if(nameKey.compareTo("Hero_Name_500") != 0 && nameKey.compareTo("Hero_Name_501") != 0)
            plotNames[activeChar.side].setText(GlobalServices.configLoader.localize(nameKey));
        else
            plotNames[activeChar.side].setText(GlobalServices.configLoader.activeState.getString("Name"));
        plotText.setOpacityFactor(0.0F);
        plotText.setText("<C24>" + GlobalServices.configLoader.localize(activeChar.textKey) + "<CE>");
        plotText.transAlpha(1.0F, 1000);
        return 0;
    }

    /**
     * Acts only once resources.vvList has no round left, and returns true when it has chosen the
     * next state; while rounds remain it returns false and onTick case 1 queues the next one. Mode
     * 0 goes on to the next round (state 4) while round < roundLimit and the allies' summed
     * prestige is nonzero, and otherwise ends (state 12). Mode 1 first shows any plot line of
     * phase 2, 4 or 6. It then ends at the round limit, opens the elite formation screen or
     * restarts in phase 2, or moves on to the next round. Other modes return false.
     */
    private boolean decideNextPhase()
    {
        boolean decided = false;
        if(resources.vvList.size() <= 0)
        {
            // totalHp of 0 ends the battle even before roundLimit, for example in round 1 of 3.
            int totalHp = 0;
            for(int slot = 0; slot < 9; slot++)
            {
                totalHp += teams[0].rows[slot / 3].slots[slot % 3].state4.prestige;
            }
            if(GlobalServices.featureGate.pendingTips.mode == 0)
            {
                if(round < GlobalServices.featureGate.pendingTips.roundLimit && totalHp != 0)
                {
                    state = 4;
                }
                else
                {
                    phase = 7;
                    turnCount = 0;
                    state = 12;
                }
                decided = true;
            }
            else if(GlobalServices.featureGate.pendingTips.mode == 1)
            {
                // Round 1 looks for phase 2 lines, round 2 for phase 4 and later rounds for phase
                // 6, each from turnCount 0.
                if(round == 1)
                {
                    phase = 2;
                    turnCount = 0;
                }
                else if(round == 2)
                {
                    phase = 4;
                    turnCount = 0;
                }
                else
                {
                    phase = 6;
                    turnCount = 0;
                }
                if(prepareActiveChar())
                {
                    state = 10;
                    showActiveChar();
                }
                else if(round >= GlobalServices.featureGate.pendingTips.roundLimit)
                {
                    phase = 7;
                    turnCount = 0;
                    state = 12;
                }
                else if(GlobalServices.featureGate.pendingTips.phase == 2)
                {
                    if(eliteFlag)
                    {
                        state = 6;
                        applyScreenFade(true, true, 0.5F);
                        GlobalServices.gameApi.startEliteBattle(GlobalServices.featureGate.pendingTips.stageNo, round + 1, "");
                    }
                    else
                    {
                        // elite mode: let the player rearrange the team before the next round
                        state = 5;
                        // Hides the unit effects and shadows, and shows battleLayer with its drop
                        // targets and buttons.
                        effectLayer.unload();
                        shadowLayer.unload();
                        battleLayer.stopAllTweens();
                        // Each slot gets: frame 0 of elitesetpos when above the player's level and
                        // frame 1 otherwise; a hidden eliterelive image above it; and two slot
                        // animations stored in actors under keys slot * 2 and slot * 2 + 1.
                        for(int slot = 0; slot < 9; slot++)
                        {
                            SpriteImage slotImage = new SpriteImage().updateTweens();
                            if(GlobalServices.configLoader.activeState.getValue("Lv") < GlobalServices.configLoader.config.glyphs.get(slot))
                                slotImage.createFromSheet(battleLayer, 0, 0, fightRes, "elitesetpos", 0);
                            else
                                slotImage.createFromSheet(battleLayer, 0, 0, fightRes, "elitesetpos", 1);
                            slotImage.setPercentX(slotX[slot / 3]);
                            slotImage.setPercentY(slotY[slot % 3]);
                            slotImage.setRotation(2.0F);
                            slotImage.pivotMode = 1;
                            elitePosA.put(slot, slotImage);
                            SpriteImage reliveImage = new SpriteImage().updateTweens();
                            reliveImage.createFromSheet(battleLayer, (int) slotImage.x, (int) (slotImage.y - slotImage.height / 2.0F), fightRes, "eliterelive", 0);
                            reliveImage.setRotation(6.0F);
                            reliveImage.pivotMode = 7;
                            reliveImage.unload();
                            elitePosB.put(slot, reliveImage);
                            AnimationSprite backAni = new AnimationSprite().prepare();
                            backAni.initFromObject(battleLayer, (int) (slotImage.x - slotImage.width / 2.0F), (int) (slotImage.y - slotImage.height / 2.0F), skillAni,
                                    "zhandoubuzhen_002", "");
                            backAni.setRotation(3.0F);
                            actors.put(slot * 2, backAni);
                            AnimationSprite frontAni = new AnimationSprite().prepare();
                            frontAni.initFromObject(battleLayer, (int) (slotImage.x - slotImage.width / 2.0F), (int) (slotImage.y - slotImage.height / 2.0F), skillAni,
                                    "zhandoubuzhen_001", "");
                            frontAni.setRotation(5.0F);
                            actors.put(slot * 2 + 1, frontAni);
                            BattleUnit ch = teams[0].rows[slot / 3].slots[slot % 3];
                            if(ch.state4.rank != 0)
                            {
                                String charModel = GlobalServices.configLoader.getModelById(ch.state4.boss.model);
                                AnimationSprite heroAni = new AnimationSprite().prepare();
                                heroAni.initFromObject(null, 0, 0, skillAni, charModel, "");
                                if(ch.state4.prestige > 0)
                                {
                                    heroAni.play("stand", true);
                                }
                                else
                                {
                                    elitePosB.getValue(slot).stopAllTweens();
                                    heroAni.play("die", true);
                                }
                                heroAni.name = String.valueOf(ch.state4.rank);
                                heroAni.setRotation(4.0F);
                                heroAni.setPivotMode(1);
                                heroAni.setTouchEnabled(true);
                                heroAni.setDragEnabled(true);
                                heroAni.setRootObject(this);
                                // The unit animation goes into its drop target. Its name carries
                                // the rank, so the 1005 touch can read it back into tallyText.
                                eliteSlots[slot].setContent(heroAni);
                                heroAni.setPositionInt((int) (0.12F * GameState.currentScene.getWidth()), (int) (0.19F * GameState.currentScene.getHeight()));
                            }
                        }
                    }
                }
                else
                {
                    state = 4;
                }
                decided = true;
            }
        }
        return decided;
    }

    /**
     * Sets hitIndex to 0 on every cell. It is called between each batch of hp, rage or buff
     * changes, before their display calls.
     */
    private int resetCharMarks()
    {
        for(int team = 0; team < 2; team++)
        {
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    BattleUnit ch = teams[team].rows[row].slots[col];
                    if(ch != null)
                        ch.hitIndex = 0;
                }
            }
        }
        return 0;
    }

    /**
     * Shows the rage effect on every placed unit whose hearten has reached config.charSpacing and
     * clears the skill effect on the others. onTick calls it after queuing an action, once the
     * attacker's hearten has been set from the record.
     */
    private int updateCharFlags()
    {
        for(int team = 0; team < 2; team++)
        {
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    BattleUnit ch = teams[team].rows[row].slots[col];
                    if(ch.state4.rank != 0)
                    {
                        if(ch.state4.hearten < GlobalServices.configLoader.config.charSpacing)
                            ch.clearSkillEffect();
                        else if(ch.state4.hearten >= GlobalServices.configLoader.config.charSpacing)
                            ch.showRageEffect(shadowLayer);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Plays the before-attack part of the first action. It first calls clearFinishedEffects with
     * action.timer on the attacker and on each target. It then applies each pauseBoard change:
     * type 1 lowers prestige, type 2 lowers hearten except on the attacker itself, and any other
     * type fails. Each change adds one to actionCount and shows takeDamage when the unit stays
     * above 0 prestige, or onHurt otherwise. menuBoard buffs follow. With no changes, actionState
     * jumps to 4 and skips the wait in state 3.
     */
    private int applyBeforeAttackBuffs()
    {
        actionCount = 0;
        LevelState action = actionQueue.first();
        resetCharMarks();
        getCharById(action.state).clearFinishedEffects(action.timer);
        IntIterator targets = action.itemList.iterator();
        while(targets.hasNext())
        {
            getCharById(targets.next()).clearFinishedEffects(action.timer);
        }
        resetCharMarks();
        VuIter changes = action.pauseBoard.iterator();
        while(changes.hasNext())
        {
            Margins change = changes.next();
            actionCount++;
            BattleUnit target = getCharById(change.left);
            if(change.top == 1)
            {
                target.state4.prestige -= change.right;
            }
            else if(change.top == 2)
            {
                if(action.state != change.left)
                    target.state4.hearten -= change.right;
            }
            else
            {
                Util.fail("PlayBuffBeforeATK node.type is error");
            }
            clampCharStats(target);
            if(target.state4.prestige > 0)
            {
                target.takeDamage(change.right, change.top);
                continue;
            }
            target.onHurt(change.right, change.top);
        }
        resetCharMarks();
        VuIter adds = action.menuBoard.iterator();
        while(adds.hasNext())
        {
            Margins change = adds.next();
            getCharById(change.left).addBuff(change.spacing);
        }
        if(actionCount == 0)
            actionState = 4;
        return 0;
    }

    /**
     * Advances the first queued action by one step. Even actionState values start animations and
     * store the odd state to wait in, odd values return unchanged, and any other value fails. An
     * empty queue sends onTick back to state 1. A full action runs: charge (0), before-attack
     * buffs (2), attack (4), hit results (7 or 8), deaths and counters (10, 12), self-damage (14),
     * returns home (16 to 20), after-attack effects (22), removal (24).
     */
    private int stepActionState()
    {
        WaList queue = actionQueue;
        LevelStateLink node = queue.head.left;
        // Counts queued actions by walking .left from the sentinel until it comes back round; only
        // whether the count is zero is used.
        int queued = 0;
        while(node != queue.head)
        {
            node = node.left;
            queued++;
        }
        if(queued == 0)
        {
            state = 1;
            return 0;
        }
        LevelState action = actionQueue.first();
        BattleUnit attacker = getCharById(action.state);
        if(attacker == null)
            Util.fail("atk_char is Null");
        switch(actionState)
        {
        case 0:
            actionCount = 1;
            // difficulty is 2 for skill ids outside both of onTick's difficulty-1 ranges. Every
            // other action goes straight to the before-attack buffs.
            if(action.difficulty == 2)
            {
                // charged skill: play the charge effect and show the skill name first
                actionState = 1;
                String skillName = GlobalServices.configLoader.localize(action.currentScreen.name);
                attacker.prepareSkill();
                fadeMask.stopAllTweens();
                // Raises the attacker's setRotation value by 12 while it charges, and fadeMask is
                // shown at the same step.
                attacker.setRotation(attacker.rotation + 12.0F);
                clearSkillDisplay();
                skillEffect = new ChargeEffect().updateTweens();
                ChargeEffect effect = skillEffect;
                DisplayObject parentNode = parent;
                String effectModel = GlobalServices.configLoader.getModelById(GlobalServices.configLoader.config.state);
                effect.layer = parentNode;
                effect.caster = attacker;
                effect.battle = this;
                effect.initFromObject(effect.caster.parent, 0, 0, effect.battle.skillAni, effectModel, "");
                effect.play("Animation1", false);
                effect.playSpeed = effect.battle.speed;
                // The charge effect is placed at the caster's xulidian bone. The bone position is
                // converted into the coordinates of the caster's parent with convertX, passing
                // false for x and true for y.
                PanelNode bone = effect.caster.findBone("xulidian");
                effect.setX(bone.convertX(effect.caster.parent, false));
                effect.setY(bone.convertX(effect.caster.parent, true));
                effect.setRotation(30.0F);
                effect.start();
                // The skill name background uses frame 0 for a unit with isLeft set and frame 1
                // otherwise.
                int bgIndex = attacker.isLeft ? 0 : 1;
                skillNameBg = new SpriteImage().updateTweens();
                skillNameBg.createFromSheet(effectLayer, 0, 0, fightRes, "skill2namebg", bgIndex);
                skillNameBg.setPercentX(50.0F);
                skillNameBg.setPercentY(20.0F);
                skillNameBg.setRotation(13.0F);
                skillNameLabel = new TextLabel().updateTweens();
                skillNameLabel.init(effectLayer, 0, 0, GlobalServices.sceneManager.overlayScene, skillName, -1, -1);
                skillNameLabel.setPercentX(50.0F);
                skillNameLabel.setPercentY(20.0F);
                skillNameLabel.setRotation(14.0F);
            }
            else
            {
                actionState = 3;
                applyBeforeAttackBuffs();
            }
            break;

        case 2:
            actionState = 3;
            applyBeforeAttackBuffs();
            break;

        case 4:
            actionCount = 1;
            // stageIndex is the record's hit block count, and 0 or less means no attack, so the
            // action skips to the after-attack step. waitDelay 800 is only read once case 24 arms
            // waitTimer, so it lengthens the pause after this action; onTick puts 500 back after
            // that pause.
            if(action.stageIndex <= 0)
            {
                actionState = 22;
                waitDelay = 800;
            }
            else if(!attacker.isRanged && action.currentScreen.times > 1 && action.bulletList.size() > 1)
            {
                actionState = 6;
                hitCount = action.bulletList.size();
                attacker.attack(action.itemList, action.currentScreen, action.difficulty);
            }
            else
            {
                actionState = 5;
                attacker.attack(action.itemList, action.currentScreen, action.difficulty);
            }
            break;

        case 7:
            actionCount = 1;
            // Shows the first remaining hit, then drops it so the next pass through 7 shows the
            // following hit. The next attack goes to 6 when effectList shows the target still
            // above 0 prestige after that hit, and to 5 otherwise.
            if(hitCount > 0)
            {
                BattleUnit target = getCharById(action.itemList.first());
                int hitType = action.enemyList.first();
                target.showHitResult(hitType, action.bulletList.first(), 0);
                if(hitType == 2)
                {
                    // remember the counter attack for the following states
                    RbNode2 hit = new RbNode2();
                    hit.color = action.enemyList.first();
                    hit.left = getCharById(action.state);
                    hit.right = getCharById(action.itemList.first());
                    hit.value = action.currentScreen;
                    hit.size = action.difficulty;
                    hit.count = action.bulletList.first();
                    hit.minKey = action.effectList.first();
                    hit.maxKey = action.tileList.first();
                    hit.depth = action.pickupList.first();
                    pendingHit = hit;
                }
                if(action.effectList.first() > 0)
                {
                    actionState = 6;
                    dropFirstHit(action);
                    attacker.attack(action.itemList, action.currentScreen, action.difficulty);
                }
                else
                {
                    actionState = 5;
                    dropFirstHit(action);
                    attacker.attack(action.itemList, action.currentScreen, action.difficulty);
                }
            }
            break;

        case 8:
            actionCount = 1;
            actionState = 9;
            // All hits are shown at once, each with its index passed to showHitResult. actionCount
            // is set to the number of hits, one per result shown.
            actionCount = action.bulletList.size();
            for(int index = 0; index < action.bulletList.size(); index++)
            {
                getCharById(action.itemList.get(index)).showHitResult(action.enemyList.get(index), action.bulletList.get(index), index);
            }
            break;

        case 10:
        {
            // Every target at 0 prestige dies, and the step waits in 11. Only when none died is a
            // counter looked for: a saved pendingHit target strikes back first, and otherwise each
            // living target of a type 2 hit with positive self-damage does. With no counter, the
            // attacker returns home (21).
            actionCount = 0;
            boolean anyDied = false;
            for(int index = 0; index < action.itemList.size(); index++)
            {
                BattleUnit target = getCharById(action.itemList.get(index));
                if(target.state4.prestige == 0)
                {
                    actionState = 11;
                    actionCount++;
                    target.die();
                    anyDied = true;
                }
            }
            if(!anyDied)
            {
                boolean counterStarted = true;
                if(pendingHit != null)
                {
                    actionState = 13;
                    actionCount++;
                    pendingHit.right.assignTarget(pendingHit.left);
                }
                else
                {
                    counterStarted = false;
                    for(int index = 0; index < action.itemList.size(); index++)
                    {
                        BattleUnit target = getCharById(action.itemList.get(index));
                        int hitType = action.enemyList.get(index);
                        int selfDamage = action.tileList.get(index);
                        if(hitType == 2 && target.state4.prestige > 0 && selfDamage > 0)
                        {
                            actionState = 13;
                            actionCount++;
                            target.assignTarget(attacker);
                            counterStarted = true;
                        }
                    }
                }
                if(!counterStarted)
                {
                    actionState = 21;
                    attacker.returnHome();
                }
            }
            break;
        }

        case 12:
        {
            // Same counter search as case 10, without pendingHit. For example, hit types 2 and 1
            // with self-damage 40 and 0 start one counter, from the first target, if that target
            // is alive.
            actionCount = 0;
            boolean counterStarted = false;
            for(int index = 0; index < action.itemList.size(); index++)
            {
                BattleUnit target = getCharById(action.itemList.get(index));
                int hitType = action.enemyList.get(index);
                int selfDamage = action.tileList.get(index);
                if(hitType == 2 && target.state4.prestige > 0 && selfDamage > 0)
                {
                    actionState = 13;
                    actionCount++;
                    target.assignTarget(attacker);
                    counterStarted = true;
                }
            }
            if(!counterStarted)
            {
                actionState = 21;
                attacker.returnHome();
            }
            break;
        }

        case 14:
            actionCount = 1;
            // Shows the self-damage on the attacker as result type 4. It uses pendingHit.maxKey
            // when a hit was saved, and otherwise the first positive tileList value; a list with
            // no positive value fails.
            if(pendingHit == null)
            {
                IntIterator selfDamages = action.tileList.iterator();
                int selfDamage;
                // The loop stops at the first positive value, and running out of values leaves 0.
                do
                {
                    if(!selfDamages.hasNext())
                    {
                        selfDamage = 0;
                        break;
                    }
                    selfDamage = selfDamages.next();
                } while(selfDamage <= 0);
                if(selfDamage == 0)
                    Util.fail("block self_damage is error");
                actionState = 15;
                attacker.showHitResult(4, selfDamage, 0);
                return 0;
            }
            actionState = 15;
            attacker.showHitResult(4, pendingHit.maxKey, 0);
            break;

        case 16:
            actionCount = 1;
            // If the counter left the attacker at 0 prestige, the attacker dies (17). Otherwise
            // the unit that countered returns home (19); it is found through pendingHit, or as the
            // first hit with positive self-damage, and failing to find one is reported.
            if(attacker.state4.prestige == 0)
            {
                actionState = 17;
                attacker.die();
            }
            else
            {
                if(pendingHit == null)
                {
                    for(int index = 0; index < action.tileList.size(); index++)
                    {
                        if(action.tileList.get(index) > 0)
                        {
                            actionState = 19;
                            getCharById(action.itemList.get(index)).returnHome();
                            return 0;
                        }
                    }
                    Util.fail("OBJ_ATK_HIT_END def_char jumpback is error");
                    return 0;
                }
                actionState = 19;
                pendingHit.right.returnHome();
            }
            break;

        case 18:
            actionCount = 1;
            // Same return of the countering unit as case 16, without the death check.
            if(pendingHit == null)
            {
                for(int index = 0; index < action.tileList.size(); index++)
                {
                    if(action.tileList.get(index) > 0)
                    {
                        actionState = 19;
                        getCharById(action.itemList.get(index)).returnHome();
                        return 0;
                    }
                }
                Util.fail("OBJ_ATK_HIT_END def_char jumpback is error");
                return 0;
            }
            actionState = 19;
            pendingHit.right.returnHome();
            break;

        case 20:
            actionCount = 1;
            actionState = 21;
            attacker.returnHome();
            break;

        case 22:
        {
            // After-attack step: talent events, then scoreBoard hp and rage changes, hudBoard
            // buffs and messageBoard removals. actionCount counts talent events whose effect is
            // shown, plus every change; a count of 0 skips the wait in 23.
            actionState = 23;
            actionCount = 0;
            LevelState current = actionQueue.first();
            resetCharMarks();
            VyIter talents = current.settings.iterator();
            while(talents.hasNext())
            {
                VyItem event = talents.next();
                int counted = actionCount;
                String eventType = event.key;
                int added;
                if(eventType.compareTo("a") == 0)
                {
                    // talent restoring hp and rage
                    String[] args = Util.split(event.value, "_");
                    Util.parseIntSafe(args[0].trim());
                    BattleUnit target = getCharById(Util.parseIntSafe(args[1].trim()));
                    int hpGain = Util.parseIntSafe(args[2].trim());
                    int rageGain = Util.parseIntSafe(args[3].trim());
                    IntIndexValue2 talent = GlobalServices.configLoader.healthBar.get(Util.parseIntSafe(args[4].trim()));
                    // The talent effect is shown only when the talent exists, isShow is nonzero
                    // and its effect id is nonzero, and only then does the event count. The stat
                    // gain happens either way.
                    if(talent != null && talent.isShow != 0
                            && Util.parseIntSafe(talent.effect.trim()) != 0)
                    {
                        target.showTalentEffect(GlobalServices.configLoader.actorPool.get(Util.parseIntSafe(talent.effect.trim())), true);
                        added = 1;
                    }
                    else
                    {
                        added = 0;
                    }
                    target.state4.prestige += hpGain;
                    target.state4.hearten += rageGain;
                    clampCharStats(target);
                    // Gains are displayed as negative damage, with one call for hp (type 1) and
                    // one for rage (type 2).
                    target.takeDamage(-hpGain, 1);
                    target.takeDamage(-rageGain, 2);
                }
                else if(eventType.compareTo("b") == 0)
                {
                    // talent dealing damage
                    String[] args = Util.split(event.value, "_");
                    // args hold the source id, target id, damage and talent id. This event counts
                    // once whether or not an effect is shown.
                    BattleUnit source = getCharById(Util.parseIntSafe(args[0].trim()));
                    BattleUnit target = getCharById(Util.parseIntSafe(args[1].trim()));
                    int damage = Util.parseIntSafe(args[2].trim());
                    IntIndexValue2 talent = GlobalServices.configLoader.healthBar.get(Util.parseIntSafe(args[3].trim()));
                    if(talent != null && talent.isShow != 0
                            && Util.parseIntSafe(talent.effect.trim()) != 0)
                    {
                        source.showTalentEffect(GlobalServices.configLoader.actorPool.get(Util.parseIntSafe(talent.effect.trim())), false);
                    }
                    target.state4.prestige -= damage;
                    clampCharStats(target);
                    if(target.state4.prestige > 0)
                        target.takeDamage(damage, 1);
                    else
                        target.onHurt(damage, 1);
                    added = 1;
                }
                else
                {
                    added = 0;
                }
                actionCount = added + counted;
            }
            resetCharMarks();
            VuIter changes = current.scoreBoard.iterator();
            while(changes.hasNext())
            {
                Margins change = changes.next();
                actionCount++;
                BattleUnit target = getCharById(change.left);
                if(change.top == 1)
                {
                    target.state4.prestige -= change.right;
                }
                else if(change.top == 2)
                {
                    // A type 2 change is skipped for the action's own attacker.
                    if(current.state != change.left)
                        target.state4.hearten -= change.right;
                }
                else
                {
                    Util.fail("PlayBuffAfterATK node.type is error");
                }
                clampCharStats(target);
                if(target.state4.prestige > 0)
                {
                    target.takeDamage(change.right, change.top);
                    continue;
                }
                target.onHurt(change.right, change.top);
            }
            resetCharMarks();
            VuIter adds = current.hudBoard.iterator();
            while(adds.hasNext())
            {
                Margins change = adds.next();
                getCharById(change.left).addBuff(change.spacing);
            }
            VuIter removals = current.messageBoard.iterator();
            while(removals.hasNext())
            {
                Margins change = removals.next();
                BattleUnit target = getCharById(change.left);
                int buffId = change.spacing;
                UnitConfig config = GlobalServices.configLoader.buffTree.get(buffId);
                // A buff with effectId 0 only runs checkStoneState with its special effects.
                // Otherwise an existing effect whose buff effect has loop1 of 0 gets
                // finishBoneIndex 0, and any other is released. The buff id is removed from
                // effects in both cases.
                if(config.effectId == 0)
                {
                    target.checkStoneState(config.specialEffects);
                }
                else
                {
                    AnimEventCounter buff = target.effects.getValue(buffId);
                    if(buff != null)
                    {
                        if(GlobalServices.configLoader.buffEffectTree.get(config.effectId).loop1 == 0)
                            buff.finishBoneIndex = 0;
                        else
                            buff.release();
                    }
                }
                target.effects.remove(buffId);
            }
            if(actionCount == 0)
                actionState = 24;
            break;
        }

        case 24:
            // Unlinks the finished action from the front of the queue, clears pendingHit and
            // refreshes the rage effect on living units at or above charSpacing. It then arms
            // waitTimer, so onTick pauses for waitDelay * speed ms before state 1 picks the next
            // action.
            actionCount = 1;
            actionState = 0;
            actionQueue.head.left.remove();
            if(pendingHit != null)
                pendingHit = null;
            for(int team = 0; team < 2; team++)
            {
                for(int row = 0; row < 3; row++)
                {
                    for(int col = 0; col < 3; col++)
                    {
                        BattleUnit ch = teams[team].rows[row].slots[col];
                        if(ch.state4.rank != 0 && ch.state4.hearten >= GlobalServices.configLoader.config.charSpacing
                                && ch.state4.prestige > 0)
                            ch.showRageEffect(shadowLayer);
                    }
                }
            }
            state = 1;
            waitTimer = Clock.elapsedMillis();
            break;

        // states waiting for an animation to finish
        case 1:
        case 3:
        case 5:
        case 6:
        case 9:
        case 11:
        case 13:
        case 15:
        case 17:
        case 19:
        case 21:
        case 23:
            break;

        default:
            Util.fail("obj_state is error");
            break;
        }
        return 0;
    }

    /**
     * Scrolls the background left and sends survivors on to the next round. The target x is
     * -(width * bgScale / 6) * round, so a 1200-wide background at scale 1.125 moves to -450 in
     * round 2, over config.scaleY * speed. Living units drop their HUD and effects and play move.
     * Dead allies are hidden but kept in their cells, while dead enemies are released and their
     * cells get new BattleUnits. bossPanel is hidden.
     */
    private int moveAllChars()
    {
        mapBg.transX((int) (-(mapBg.width * bgScale / 6.0F) * round), (int) (GlobalServices.configLoader.config.scaleY * speed), true).secondTarget = this;
        bossPanel.unload();
        for(int team = 0; team < 2; team++)
        {
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    BattleUnit ch = teams[team].rows[row].slots[col];
                    ch.clearEffects();
                    if(ch.state4.rank != 0)
                    {
                        if(ch.state4.prestige > 0)
                        {
                            ch.clearSkillEffect();
                            ch.hideEffectCounters();
                            ch.clearHud();
                            ch.play("move", true);
                        }
                        else if(team == 0)
                        {
                            ch.unload();
                            ch.body.unload();
                        }
                        else
                        {
                            ch.release();
                            teams[team].rows[row].slots[col] = new BattleUnit().getSelf();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Refreshes unit idle states and front or behind order; onTick case 8 calls it before going
     * back to state 1.
     */
    private int refreshStates()
    {
        updateCharStates();
        return 0;
    }

    /**
     * Releases both speaker animations, blanks the names and the text, and hides the faces and the
     * plot layer. onTick case 11 calls it once the phase has no unshown line left.
     */
    private int clearPlotUi()
    {
        for(int i = 0; i <= 1; i++)
        {
            if(heroSpines[i] != null)
            {
                heroSpines[i].release();
                heroSpines[i] = null;
            }
            if(plotNames[i] != null)
                plotNames[i].setText("");
            if(plotFaces[i] != null)
                plotFaces[i].unload();
        }
        plotText.setText("");
        plotLayer.unload();
        return 0;
    }

    /**
     * Looks up a skill's effect configuration by id in buildingPool; onShow reads its name1, name2
     * and name3 animation ids.
     */
    public static EffectConfig findEffect(int id)
    {
        return GlobalServices.configLoader.buildingPool.find(id);
    }

    /**
     * Parses pendingTips.slots[index] into a fresh ResourceSet, after emptying the old set's
     * lists. Its linked lists are emptied by pointing their sentinel back at itself. An empty
     * string only shows a message, so every list of the new set stays empty.
     */
    private int loadBattleRecord(int index)
    {
        if(resources != null)
        {
            ResourceSet old = resources;
            if(old.firstVsList != null)
                old.firstVsList.clear();
            if(old.secondVsList != null)
                old.secondVsList.clear();
            if(old.vtList != null)
            {
                VtList refs = old.vtList;
                refs.head.left = refs.head;
                refs.head.right = refs.head;
            }
            if(old.vuList != null)
            {
                VuList changes = old.vuList;
                changes.head.left = changes.head;
                changes.head.right = changes.head;
            }
            if(old.vvList != null)
            {
                VvList rounds = old.vvList;
                rounds.head.left = rounds.head;
                rounds.head.right = rounds.head;
            }
        }
        resources = new ResourceSet();
        String text = GlobalServices.featureGate.pendingTips.slots[index];
        String[] defaultStrings = Util.stringArray;
        if(text.compareTo("") == 0)
        {
            GlobalServices.sceneManager.showMessage("\u627e\u4e0d\u5230\u6218\u6597\u8bb0\u5f55\u4e86\u2026\u2026", false, 2000);
        }
        else
        {
            // Accepts CRLF or LF line ends; text that still has fewer than two lines after both
            // splits fails.
            String[] lines = Util.split(text, "\r\n");
            if(Util.arrayLength(lines) <= 1)
            {
                lines = Util.split(text, "\n");
                if(Util.arrayLength(lines) <= 1)
                    Util.fail("textinfo.Length() <= 1");
            }
            String[] allyParts = Util.split(lines[0], ",");
            for(int i = 0; i < Util.arrayLength(allyParts); i++)
            {
                String[] fields = Util.split(allyParts[i], "_");
                CounterSet entry = new CounterSet();
                entry.first = Util.parseIntSafe(fields[0].trim());
                entry.second = Util.parseIntSafe(fields[1].trim());
                entry.third = Util.parseIntSafe(fields[2].trim());
                entry.fourth = Util.parseIntSafe(fields[3].trim());
                entry.fifth = Util.parseIntSafe(fields[4].trim());
                resources.firstVsList.append(entry);
            }
            String[] enemyParts = Util.split(lines[2], ",");
            for(int i = 0; i < Util.arrayLength(enemyParts); i++)
            {
                String[] fields = Util.split(enemyParts[i], "_");
                CounterSet entry = new CounterSet();
                entry.first = Util.parseIntSafe(fields[0].trim());
                entry.second = Util.parseIntSafe(fields[1].trim());
                entry.third = Util.parseIntSafe(fields[2].trim());
                entry.fourth = Util.parseIntSafe(fields[3].trim());
                entry.fifth = Util.parseIntSafe(fields[4].trim());
                resources.secondVsList.append(entry);
            }
            int skillLineCount = Util.parseIntSafe(Util.split(lines[4], ",")[0].trim());
            int line = 5;
            for(int n = 0; n < skillLineCount; n++)
            {
                String[] parts = Util.split(lines[line], ",");
                for(int p = 1; p < Util.arrayLength(parts); p++)
                {
                    String[] fields = Util.split(parts[p], "_");
                    IntPair2 ref = new IntPair2();
                    ref.first = Util.parseIntSafe(fields[0].trim());
                    ref.second = Util.parseIntSafe(fields[1].trim());
                    resources.vtList.append(ref);
                }
                line++;
            }
            // The first field of the next line counts the start change lines. In each of them, the
            // fields after the first are unit_type_value changes for resources.vuList.
            int buffLineCount = Util.parseIntSafe(Util.split(lines[line], ",")[0].trim());
            int cursor = line + 1;
            for(int n = 0; n < buffLineCount; n++)
            {
                String[] parts = Util.split(lines[cursor], ",");
                for(int p = 1; p < Util.arrayLength(parts); p++)
                {
                    String[] fields = Util.split(parts[p], "_");
                    Margins change = new Margins();
                    change.left = Util.parseIntSafe(fields[0].trim());
                    change.top = Util.parseIntSafe(fields[1].trim());
                    change.right = Util.parseIntSafe(fields[2].trim());
                    resources.vuList.append(change);
                }
                cursor++;
            }
            // skip the header lines before the round list
            int pos = cursor + 1 + 1 + 1 + 1 + 1;
            // Each round block has a header (a value shown in tipLabel, the attacker's rank and
            // the attacker's hearten), then a buff id line with zeros dropped, then a line whose
            // first field is the hit block count. When that count is positive, a skill id line, a
            // hit count line and two lines per hit follow. Five change lines and the talent event
            // lines come last. A blank header line is skipped.
            while(pos < Util.arrayLength(lines))
            {
                String[] header = Util.split(lines[pos], ",");
                pos++;
                if(header[0].compareTo("") != 0)
                {
                    ProfileData record = new ProfileData();
                    record.firstValue = Util.parseIntSafe(header[0].trim());
                    record.secondValue = Util.parseIntSafe(header[1].trim());
                    record.thirdValue = Util.parseIntSafe(header[2].trim());
                    String[] buffIds = Util.split(lines[pos], ",");
                    int next = pos + 1;
                    int k = 0;
                    while(k < Util.arrayLength(buffIds))
                    {
                        String value = buffIds[k];
                        k++;
                        if(Util.parseIntSafe(value.trim()) != 0)
                        {
                            record.hitStars.add(Util.parseIntSafe(value.trim()));
                        }
                    }
                    String[] countLine = Util.split(lines[next], ",");
                    int row = next + 1;
                    record.fourthValue = Util.parseIntSafe(countLine[0].trim());
                    if(record.fourthValue > 0)
                    {
                        String[] skillLine = Util.split(lines[row], ",");
                        row++;
                        record.fifthValue = Util.parseIntSafe(skillLine[0].trim());
                        String[] hitCountLine = Util.split(lines[row], ",");
                        row++;
                        record.sixthValue = Util.parseIntSafe(hitCountLine[0].trim());
                        for(int h = 1; h <= record.sixthValue; h++)
                        {
                            String[] hitFields = Util.split(lines[row], ",");
                            row++;
                            // Hit fields in order: target rank, costA, damageA, three flags that
                            // onTick turns into a hit type, hpLoss and extra. When the action is
                            // queued, damageA is taken from the target and extra from the
                            // attacker.
                            HitRecord hit = new HitRecord();
                            hit.heroId = Util.parseIntSafe(hitFields[0].trim());
                            hit.costA = Util.parseIntSafe(hitFields[1].trim());
                            hit.damageA = Util.parseIntSafe(hitFields[2].trim());
                            hit.flagD = Util.parseIntSafe(hitFields[3].trim());
                            hit.flagE = Util.parseIntSafe(hitFields[4].trim());
                            hit.flagF = Util.parseIntSafe(hitFields[5].trim());
                            hit.hpLoss = Util.parseIntSafe(hitFields[6].trim());
                            hit.extra = Util.parseIntSafe(hitFields[7].trim());
                            String[] hitBuffs = Util.split(lines[row], ",");
                            row++;
                            int b = 0;
                            while(b < Util.arrayLength(hitBuffs))
                            {
                                String value = hitBuffs[b];
                                b++;
                                if(Util.parseIntSafe(value.trim()) != 0)
                                {
                                    hit.buffIds.add(Util.parseIntSafe(value.trim()));
                                }
                            }
                            // Links the hit in just before the sentinel, at the tail, so
                            // HitIterator, walking .next from head.next, returns hits in file
                            // order.
                            VxList hits = record.vxList;
                            ChainLinkVx hitNode = new ChainLinkVx();
                            ChainLinkVx nextNode = hits.head;
                            ChainLinkVx prevNode = hits.head.prev;
                            hitNode.next = nextNode;
                            hitNode.prev = prevNode;
                            hitNode.next.prev = hitNode;
                            hitNode.prev.next = hitNode;
                            hitNode.value = hit;
                        }
                    }
                    // The five change lines are read in this order: after-attack changes
                    // unit_type_value (firstVuList), before-attack buff adds buff_unit
                    // (secondVuList), after-attack buff adds (thirdVuList), before-attack changes
                    // (fourthVuList) and buff removals unit_buff (fifthVuList). Entries whose
                    // first field is 0 are dropped.
                    String[] afterLine = Util.split(lines[row], ",");
                    int cur = row + 1;
                    int a = 0;
                    while(a < Util.arrayLength(afterLine))
                    {
                        String value = afterLine[a];
                        a++;
                        String[] fields = Util.split(value, "_");
                        if(Util.parseIntSafe(fields[0].trim()) != 0)
                        {
                            Margins change = new Margins();
                            change.bottom = 0;
                            change.left = Util.parseIntSafe(fields[0].trim());
                            change.top = Util.parseIntSafe(fields[1].trim());
                            change.right = Util.parseIntSafe(fields[2].trim());
                            record.firstVuList.append(change);
                        }
                    }
                    String[] beforeAddLine = Util.split(lines[cur], ",");
                    cur++;
                    int ba = 0;
                    while(ba < Util.arrayLength(beforeAddLine))
                    {
                        String value = beforeAddLine[ba];
                        ba++;
                        String[] fields = Util.split(value, "_");
                        if(Util.parseIntSafe(fields[0].trim()) != 0)
                        {
                            Margins change = new Margins();
                            change.bottom = 0;
                            change.spacing = Util.parseIntSafe(fields[0].trim());
                            change.left = Util.parseIntSafe(fields[1].trim());
                            record.secondVuList.append(change);
                        }
                    }
                    String[] afterAddLine = Util.split(lines[cur], ",");
                    cur++;
                    int aa = 0;
                    while(aa < Util.arrayLength(afterAddLine))
                    {
                        String value = afterAddLine[aa];
                        aa++;
                        String[] fields = Util.split(value, "_");
                        if(Util.parseIntSafe(fields[0].trim()) != 0)
                        {
                            Margins change = new Margins();
                            change.bottom = 1;
                            change.spacing = Util.parseIntSafe(fields[0].trim());
                            change.left = Util.parseIntSafe(fields[1].trim());
                            record.thirdVuList.append(change);
                        }
                    }
                    String[] beforeLine = Util.split(lines[cur], ",");
                    cur++;
                    int bc = 0;
                    while(bc < Util.arrayLength(beforeLine))
                    {
                        String value = beforeLine[bc];
                        bc++;
                        String[] fields = Util.split(value, "_");
                        if(Util.parseIntSafe(fields[0].trim()) != 0)
                        {
                            Margins change = new Margins();
                            change.bottom = 0;
                            change.left = Util.parseIntSafe(fields[0].trim());
                            change.top = Util.parseIntSafe(fields[1].trim());
                            change.right = Util.parseIntSafe(fields[2].trim());
                            record.fourthVuList.append(change);
                        }
                    }
                    String[] removeLine = Util.split(lines[cur], ",");
                    pos = cur + 1;
                    int rm = 0;
                    while(rm < Util.arrayLength(removeLine))
                    {
                        String value = removeLine[rm];
                        rm++;
                        String[] fields = Util.split(value, "_");
                        if(Util.parseIntSafe(fields[0].trim()) != 0)
                        {
                            Margins change = new Margins();
                            change.bottom = 1;
                            change.left = Util.parseIntSafe(fields[0].trim());
                            change.spacing = Util.parseIntSafe(fields[1].trim());
                            record.fifthVuList.append(change);
                        }
                    }
                    // talent events run until an empty line
                    while(pos < Util.arrayLength(lines))
                    {
                        String[] eventFields = Util.split(lines[pos], ",");
                        pos++;
                        if(eventFields[0].compareTo("") == 0)
                        {
                            break;
                        }
                        VyItem event = new VyItem();
                        event.key = eventFields[0];
                        event.value = eventFields[1];
                        record.vyList.append(event);
                    }
                    // Appends the round at the tail of resources.vvList. The new node's left is
                    // the head and its right is the old tail, so walking .left from the head
                    // visits rounds in file order and onTick takes head.left first.
                    VvList rounds = resources.vvList;
                    ChainLinkVv roundNode = new ChainLinkVv();
                    ChainLinkVv nextNode = rounds.head;
                    ChainLinkVv prevNode = rounds.head.right;
                    roundNode.left = nextNode;
                    roundNode.right = prevNode;
                    roundNode.left.right = roundNode;
                    roundNode.right.left = roundNode;
                    roundNode.payload = record;
                }
            }
        }
        return 0;
    }

    /**
     * Shows countDigits[stage - 1] and hides the other digits, so stage 2 leaves only
     * countDigits[1] visible.
     */
    private int highlightStageDigit(int stage)
    {
        if(stage > 0 || stage <= Util.arrayLength(countDigits))
        {
            for(int i = 0; i < Util.arrayLength(countDigits); i++)
            {
                if(i == stage - 1)
                    countDigits[i].stopAllTweens();
                else
                    countDigits[i].unload();
            }
        }
        return 0;
    }

    /**
     * Shows timeDigits[speedId] and hides the others at scale 1. If the selected digit was not
     * visible (visible2 false), it first gets a 200 ms scale tween to 1.2, which touch event 5
     * later returns to 1.0.
     */
    private int highlightSpeedDigit(int speedId)
    {
        if(speedId >= 0 || speedId < Util.arrayLength(timeDigits))
        {
            for(int i = 0; i < Util.arrayLength(timeDigits); i++)
            {
                if(i == speedId)
                {
                    if(!timeDigits[i].visible2)
                    {
                        timeDigits[i].transScale(1.2F, 1.2F, 200).secondTarget = this;
                    }
                    timeDigits[i].stopAllTweens();
                }
                else
                {
                    timeDigits[i].setScale(1.0F, 1.0F);
                    timeDigits[i].unload();
                }
            }
        }
        return 0;
    }

    /**
     * Picks the team range for setupCharacters: mode 1 sets up only the enemies (team 1), mode 2
     * only the allies (team 0), and any other mode both, always creating models. It creates
     * fadeMask on effectLayer only on the first call and leaves it hidden at 20% opacity.
     */
    private int showTurnBanner(int mode)
    {
        playerCount = 0;
        int lastTeam;
        int firstTeam;
        if(mode == 1)
        {
            lastTeam = 2;
            firstTeam = 1;
        }
        else if(mode == 2)
        {
            lastTeam = 1;
            firstTeam = 0;
        }
        else
        {
            lastTeam = 2;
            firstTeam = 0;
        }
        setupCharacters(firstTeam, lastTeam, true);
        if(fadeMask == null)
        {
            fadeMask = new AnimatedNode().activate();
            fadeMask.placeAt(effectLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
            fadeMask.setX(0.0F);
            fadeMask.setY(0.0F);
            fadeMask.setPivotMode(2);
            fadeMask.setColor(0.0F, 0.0F, 0.0F);
        }
        fadeMask.setRotation(12.0F);
        fadeMask.setOpacityFactor(0.2F);
        fadeMask.unload();
        effectLayer.setSortKeyX(1);
        return 0;
    }

    /**
     * Places the units of the teams from fromTeam up to, but not including, toTeam. With create
     * true, it also builds each unit's model, shadow, and HUD or boss display. With fromTeam 1,
     * each unit starts at mid-screen and dashes to its cell, and is counted in playerCount. The
     * music switches to the boss track when any created unit was a boss.
     */
    public final int setupCharacters(int fromTeam, int toTeam, boolean create)
    {
        int hasBoss = 0;
        for(int team = fromTeam; team < toTeam; team++)
        {
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    BattleUnit ch = teams[team].rows[row].slots[col];
                    if(ch.state4.rank != 0)
                    {
                        if(create)
                        {
                            String modelName = GlobalServices.configLoader.getModelById(ch.state4.boss.model);
                            ch.initFromObject(effectLayer, 0, 0, skillAni, modelName, "");
                            ch.battle = this;
                            ch.playSpeed = speed;
                            ch.play("stand", true);
                        }
                        // x comes from backRowY or frontRowY by cell row * 3 + col, and y comes
                        // from colY by column. For example, team 1 row 2 col 1 goes to 87.2% and
                        // 66%.
                        if(team == 0)
                            ch.setPercentX(backRowY[row * 3 + col]);
                        else
                            ch.setPercentX(frontRowY[row * 3 + col]);
                        ch.setPercentY(colY[col]);
                        // The name is "player" plus team * 10 + cell + 1, so team 1, row 2, col 0
                        // is player17.
                        ch.name = "player" + String.valueOf(team * 10 + row * 3 + col + 1);
                        if(create)
                        {
                            SpriteLayer layer = shadowLayer;
                            ch.body = new SpriteImage().updateTweens();
                            ch.body.createFromSheet(layer, 0, 0, GlobalServices.resourceLoader.textureSet, "shadow", 0);
                            ch.body.setY(ch.y);
                            ch.body.setRelation(ch, 3);
                        }
                        if(fromTeam == 1)
                        {
                            // new enemies walk in from the middle of the screen
                            int targetX = (int) ch.x;
                            int targetY = (int) ch.y;
                            ch.setPercentX(50.0F + ch.baseOffset);
                            ch.setPercentY(colY[col]);
                            playerCount++;
                            ch.dashTo(targetX, targetY, (int) (GlobalServices.configLoader.config.scaleY * speed));
                        }
                        // A state4.scale other than exactly 1.0 overrides the column scale.
                        if(ch.state4.scale == 1.0F)
                            ch.setScale(colScale[col], colScale[col]);
                        else
                            ch.setScale(ch.state4.scale, ch.state4.scale);
                        // The column setRotation values 4, 5 and 6 match the front values that
                        // setCharZOrder uses.
                        if(col == 0)
                            ch.setRotation(4.0F);
                        else if(col == 1)
                            ch.setRotation(5.0F);
                        else if(col == 2)
                            ch.setRotation(6.0F);
                        // Team 1 faces left. isLeft picks the skill name background frame in
                        // stepActionState.
                        if(team == 1)
                        {
                            ch.faceLeft();
                            ch.isLeft = false;
                        }
                        else
                        {
                            ch.isLeft = true;
                        }
                        // Occupations 1, 2, 3 and 8 count as not ranged and any other occupation
                        // as ranged; stepActionState allows the one-hit-at-a-time attack only for
                        // units that are not ranged.
                        if(ch.state4.boss.occupation != 1 && ch.state4.boss.occupation != 2 && ch.state4.boss.occupation != 3 && ch.state4.boss.occupation != 8)
                            ch.isRanged = true;
                        else
                            ch.isRanged = false;
                        if(create)
                        {
                            int isBoss = 0;
                            float bossScale = 1.0F;
                            // A team 1 unit becomes the boss when the award's mailBox entry for
                            // this round names its cell through anchorY, with cells numbered 1..9
                            // (row 1 col 1 is 5), and the phase is 1, 2, 6, 7, 8 or 10. The
                            // entry's zoom becomes the boss's scale.
                            if(team == 1 && GlobalServices.featureGate.pendingTips.awardId > 0)
                            {
                                ViewState2 slot = GlobalServices.configLoader.mailBox.findValue(GlobalServices.featureGate.pendingTips.awardId).entries.findValue(round);
                                if(slot != null && slot.anchorY == row * 3 + col + 1 && (GlobalServices.featureGate.pendingTips.phase == 1 || GlobalServices.featureGate.pendingTips.phase == 2
                                        || GlobalServices.featureGate.pendingTips.phase == 6 || GlobalServices.featureGate.pendingTips.phase == 7 || GlobalServices.featureGate.pendingTips.phase == 8 || GlobalServices.featureGate.pendingTips.phase == 10))
                                {
                                    isBoss = 1;
                                    bossScale = slot.zoom;
                                }
                            }
                            // In a world boss stage every enemy gets type 2, 1.5x scale and the
                            // boss bar.
                            if(GlobalServices.featureGate.pendingTips.phase == 6 && team == 1)
                            {
                                ch.state4.boss.type = 2;
                                ch.setScale(1.5F, 1.5F);
                                ((TextLabel) Util.castTo(TextLabel.class, bossHpBar.findByName("boss_name", -2, 0, 0))).setText(GlobalServices.configLoader.localize(ch.state4.boss.name));
                                updateBossHp();
                                hasBoss = 1;
                            }
                            else if(isBoss != 0)
                            {
                                ch.state4.boss.type = 2;
                                ch.setScale(bossScale, bossScale);
                                // Fills the boss panel: frame holds the boss's gold and the bar
                                // starts at 100. The name label is set, and the head image comes
                                // from the model id modulo 10000, so model 12034 gives head 2034.
                                ProgressPanel panel = bossPanel;
                                panel.frame = ch.state4.gold;
                                panel.progressBar.onProgress(100.0F);
                                panel.targetValue = 100;
                                ProgressPanel namePanel = bossPanel;
                                String bossName = GlobalServices.configLoader.localize(ch.state4.boss.name);
                                if(namePanel.label != null)
                                {
                                    namePanel.label.setText(bossName);
                                }
                                ProgressPanel iconPanel = bossPanel;
                                int modelId = ch.state4.boss.model;
                                if(iconPanel.cover != null)
                                {
                                    iconPanel.cover.release();
                                    iconPanel.cover = null;
                                }
                                iconPanel.cover = new SpriteImage().updateTweens();
                                iconPanel.cover.createFromImage(iconPanel, 0, 0, FeatureGate.heroHeadPath(modelId % 10000));
                                iconPanel.pendingFlip = true;
                                bossPanel.stopAllTweens();
                                hasBoss = 1;
                            }
                            else
                            {
                                // Units that are not bosses get their own HUD on effectLayer.
                                ch.initHud(effectLayer);
                            }
                        }
                    }
                }
            }
        }
        if(hasBoss != 0)
            GlobalServices.resourceLoader.soundBank.playMusic("BGM_BOSS_Battle", 1);
        else
            GlobalServices.resourceLoader.soundBank.playMusic("BGM_Battle", 1);
        return 0;
    }

    /**
     * Finds the cell holding id to learn its column. Columns 0, 1 and 2 get 4, 5 and 6 in front,
     * or 1, 2 and 3 behind. An id found in no cell is reported through Util.fail.
     */
    public final int setCharZOrder(int id, boolean behind)
    {
        int team = 0;
        int slot;
        // The labelled loop stops at the first cell whose rank is id, and slot holds that cell's
        // number, row * 3 + col.
        search:
        while(true)
        {
            if(team >= 2)
            {
                slot = -1;
                break;
            }
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    if(teams[team].rows[row].slots[col].state4.rank == id)
                    {
                        slot = col + row * 3;
                        break search;
                    }
                }
            }
            team++;
        }
        if(slot == -1)
        {
            Util.fail("SetZOrderById is error");
        }
        else
        {
            BattleUnit ch = getCharById(id);
            int col = slot % 3;
            if(col == 0)
            {
                if(behind)
                    ch.setRotation(1.0F);
                else
                    ch.setRotation(4.0F);
            }
            else if(col == 1)
            {
                if(behind)
                    ch.setRotation(2.0F);
                else
                    ch.setRotation(5.0F);
            }
            else if(behind)
            {
                ch.setRotation(3.0F);
            }
            else
            {
                ch.setRotation(6.0F);
            }
        }
        return 0;
    }

    /**
     * Touch event 5 returns a speed digit to scale 1.0 after highlightSpeedDigit enlarged it.
     * Event 0 on the background (1011) sets winFlag, so onTick starts the next round. Event 2000
     * leaves for scene 10 when featureGate is enabled, and for scene 2 otherwise.
     */
    @Override
    public final int onTouchIndex(DisplayObject node, int event)
    {
        if(event == 5)
        {
            if(node != null && Util.split(node.tagName, "_")[0].compareTo("imgChangeSpeed") == 0)
                node.transScale(1.0F, 1.0F, 200);
        }
        else if(event == 0)
        {
            if(node.tagName.compareTo("1011") == 0)
                winFlag = 1;
        }
        else if(event == 2000)
        {
            if(GlobalServices.featureGate.enabled)
                GlobalServices.sceneManager.changeScene(10, false);
            else
                GlobalServices.sceneManager.changeScene(2, false);
        }
        return 0;
    }

    @Override
    public final int onKeyEvent(StringList data)
    {
        return 0;
    }

    /**
     * Searches team 0, then team 1, row by row, for the first cell whose state4.rank equals id,
     * and returns null when none does. A cell with rank 0 also matches an id of 0.
     */
    public final BattleUnit getCharById(int id)
    {
        for(int team = 0; team < 2; team++)
        {
            for(int row = 0; row < 3; row++)
            {
                for(int col = 0; col < 3; col++)
                {
                    if(teams[team].rows[row].slots[col].state4.rank == id)
                        return teams[team].rows[row].slots[col];
                }
            }
        }
        return null;
    }

    /**
     * Releases every display node, layer and sheet of the scene and nulls the fields, empties
     * actionQueue and drops resCache. releaseBattleLists runs before its four containers are set
     * to null, because it skips containers that are already null.
     */
    @Override
    public final int onResume()
    {
        if(endMask != null)
        {
            endMask.release();
            endMask = null;
        }
        if(fadeMask != null)
        {
            fadeMask.release();
            fadeMask = null;
        }
        if(mapTiles != null)
        {
            SpriteImageIterator tiles = mapTiles.iterator();
            while(tiles.hasNext())
            {
                tiles.next().release();
            }
            mapTiles.clear();
            mapTiles = null;
        }
        if(mapBg != null)
        {
            mapBg.release();
            mapBg = null;
        }
        if(maskLeft != null)
        {
            maskLeft.release();
            maskLeft = null;
        }
        if(maskRight != null)
        {
            maskRight.release();
            maskRight = null;
        }
        if(skillNameBg != null)
        {
            skillNameBg.release();
            skillNameBg = null;
        }
        if(skillNameLabel != null)
        {
            skillNameLabel.release();
            skillNameLabel = null;
        }
        if(nextButton != null)
        {
            nextButton.release();
            nextButton = null;
        }
        if(startButton != null)
        {
            startButton.release();
            startButton = null;
        }
        if(useNowButton != null)
        {
            useNowButton.release();
            useNowButton = null;
        }
        if(darkMask != null)
        {
            darkMask.release();
            darkMask = null;
        }
        releaseBattleLists();
        effectList = null;
        elitePosA = null;
        elitePosB = null;
        actors = null;
        if(skillAni != null)
        {
            skillAni.release();
            skillAni = null;
        }
        if(fightRes != null)
        {
            fightRes.release();
            fightRes = null;
        }
        WaIter actions = actionQueue.iterator();
        while(actions.hasNext())
        {
            LevelState action = actions.next();
            actionQueue.remove(action);
        }
        if(bossPanel != null)
        {
            bossPanel.release();
            bossPanel = null;
        }
        if(bossHpBar != null)
        {
            bossHpBar.release();
            bossHpBar = null;
        }
        if(countDigits.length != 0)
        {
            for(int i = 0; i < Util.arrayLength(countDigits); i++)
            {
                if(countDigits[i] != null)
                    countDigits[i].release();
            }
        }
        if(hpNumber != null)
        {
            hpNumber.release();
            hpNumber = null;
        }
        if(comboNum != null)
        {
            comboNum.release();
            comboNum = null;
        }
        if(timeDigits.length != 0)
        {
            for(int i = 0; i < Util.arrayLength(timeDigits); i++)
            {
                if(timeDigits[i] != null)
                    timeDigits[i].release();
            }
        }
        if(timeBg != null)
        {
            timeBg.release();
            timeBg = null;
        }
        if(timeX != null)
        {
            timeX.release();
            timeX = null;
        }
        if(tipLabel != null)
        {
            tipLabel.release();
            tipLabel = null;
        }
        resCache.root = null;
        resCache = null;
        if(plotMask != null)
        {
            plotMask.release();
            plotMask = null;
        }
        if(plotImg != null)
        {
            plotImg.release();
            plotImg = null;
        }
        for(int i = 0; i <= 1; i++)
        {
            if(heroSpines[i] != null)
            {
                heroSpines[i].release();
                heroSpines[i] = null;
            }
            if(plotFaces[i] != null)
                plotFaces[i].release();
            if(plotNames[i] != null)
                plotNames[i].release();
        }
        if(resultLabel != null)
        {
            resultLabel.release();
            resultLabel = null;
        }
        if(plotFrame != null)
        {
            plotFrame.release();
            plotFrame = null;
        }
        if(skipButton != null)
        {
            skipButton.release();
            skipButton = null;
        }
        if(retryButton != null)
        {
            retryButton.release();
            retryButton = null;
        }
        if(extraButton != null)
        {
            extraButton.release();
            extraButton = null;
        }
        if(plotText != null)
        {
            plotText.release();
            plotText = null;
        }
        if(plotLayer != null)
        {
            plotLayer.release();
            plotLayer = null;
        }
        if(battleLayer != null)
        {
            battleLayer.release();
            battleLayer = null;
        }
        if(effectLayer != null)
        {
            effectLayer.release();
            effectLayer = null;
        }
        if(bgLayer != null)
        {
            bgLayer.release();
            bgLayer = null;
        }
        if(shadowLayer != null)
        {
            shadowLayer.release();
            shadowLayer = null;
        }
        if(maskLayer != null)
        {
            maskLayer.release();
            maskLayer = null;
        }
        if(flopPanel != null)
        {
            flopPanel.release();
            flopPanel = null;
        }
        if(beforeLayer != null)
        {
            beforeLayer.release();
            beforeLayer = null;
        }
        if(fitSkillLayer != null)
        {
            fitSkillLayer.release();
            fitSkillLayer = null;
        }
        if(beforeUiLayer != null)
        {
            beforeUiLayer.release();
            beforeUiLayer = null;
        }
        if(afterLayer != null)
        {
            afterLayer.release();
            afterLayer = null;
        }
        return 0;
    }

    /**
     * Handles a touch release by the first "_"-separated part of the node's tagName. 1011 toggles
     * the name labels, 1000 changes the speed and 1001 skips to the end. 1002 advances the result
     * flop, 1003 leaves, and 1004 opens scene 6 with parts[1] as displayName. 1005 and 1006
     * restart the elite battle, 1007 and 1008 drive the plot, and 1009 and 1010 retry after EP or
     * AP checks.
     */
    @Override
    public final int onTouchUp(DisplayObject node)
    {
        String[] parts = Util.split(node.tagName, "_");
        String tag = parts[0];
        if(tag.compareTo("1011") == 0)
        {
            // toggle the name labels above the characters
            int hidden = 1 - GlobalServices.configLoader.activeState.getValue("FightScene_Hide_Name");
            GlobalServices.configLoader.activeState.putValue("FightScene_Hide_Name", hidden);
            for(int team = 0; team < 2; team++)
            {
                for(int row = 0; row < 3; row++)
                {
                    for(int col = 0; col < 3; col++)
                    {
                        BattleUnit ch = teams[team].rows[row].slots[col];
                        if(ch != null)
                        {
                            // A label is shown only when names are not hidden and the unit is
                            // alive; otherwise it is hidden.
                            if(hidden == 0 && ch.state4.prestige > 0)
                            {
                                if(ch.nameLabel != null)
                                    ch.nameLabel.stopAllTweens();
                            }
                            else if(ch.nameLabel != null)
                            {
                                ch.nameLabel.unload();
                            }
                        }
                    }
                }
            }
        }
        else if(tag.compareTo("1000") == 0)
        {
            // cycle through the unlocked play speeds
            int oldSpeedId = GlobalServices.configLoader.activeState.getValue("play_speed_id");
            // unlocked counts the pixelIds level thresholds that the player's Lv has reached,
            // limited to 1..3, and the new id is (id + 1) % unlocked. With two thresholds reached,
            // id 1 wraps to 0.
            int unlocked = 0;
            if(GlobalServices.configLoader.activeState.getValue("Lv") >= GlobalServices.configLoader.config.pixelIds.get(0))
                unlocked = 1;
            if(GlobalServices.configLoader.activeState.getValue("Lv") >= GlobalServices.configLoader.config.pixelIds.get(1))
                unlocked++;
            if(GlobalServices.configLoader.activeState.getValue("Lv") >= GlobalServices.configLoader.config.pixelIds.get(2))
                unlocked++;
            if(unlocked <= 0)
                unlocked = 1;
            else if(unlocked > 3)
                unlocked = 3;
            GlobalServices.configLoader.activeState.putValue("play_speed_id", (GlobalServices.configLoader.activeState.getValue("play_speed_id") + 1) % unlocked);
            speed = GlobalServices.configLoader.config.floats.getFloat(GlobalServices.configLoader.activeState.getValue("play_speed_id"));
            for(int team = 0; team < 2; team++)
            {
                for(int row = 0; row < 3; row++)
                {
                    for(int col = 0; col < 3; col++)
                    {
                        BattleUnit ch = teams[team].rows[row].slots[col];
                        if(ch.state4.rank != 0)
                            ch.playSpeed = speed;
                    }
                }
            }
            highlightSpeedDigit(GlobalServices.configLoader.activeState.getValue("play_speed_id"));
            int newSpeedId = GlobalServices.configLoader.activeState.getValue("play_speed_id");
            // When the id did not move forward and the old id is below 2, a tip is shown with the
            // next threshold, pixelIds.get(oldSpeedId + 1), and the value oldSpeedId + 2. From id
            // 0 with one threshold reached, the tip names pixelIds.get(1) and 2.
            if(newSpeedId >= 0 && oldSpeedId < 2 && oldSpeedId >= newSpeedId)
            {
                String tip = Util.replaceAll(Util.replaceAll("{lv}\u7ea7\u5f00\u653e{speed}\u500d\u901f", "{lv}",
                        String.valueOf(GlobalServices.configLoader.config.pixelIds.get(oldSpeedId + 1))), "{speed}", String.valueOf(oldSpeedId + 2));
                GlobalServices.sceneManager.showMessage(tip, false, 2000);
            }
        }
        else if(tag.compareTo("1001") == 0)
        {
            // Ends the battle early: round jumps to roundLimit, and state 12 runs the end sequence
            // on the next tick.
            round = GlobalServices.featureGate.pendingTips.roundLimit;
            state = 12;
        }
        else if(tag.compareTo("1002") == 0)
        {
            if(flopPanel.state != 6)
            {
                BattleResultScene panel = flopPanel;
                panel.findChildByState(panel.state);
            }
        }
        else if(tag.compareTo("1003") == 0)
        {
            // Leaves the battle. With featureGate enabled, the target scene depends on the phase,
            // and phases without a branch here do not change scene. displayName is set for phases
            // 1, 2, 6, 7 and 8. In phase 1 this happens only when LvUpAward >= Lv and the guide 12
            // condition does not hold, and in phase 2 only when LvUpAward >= Lv.
            nextButton.setTouchEnabled(false);
            if(GlobalServices.featureGate.enabled)
            {
                int type = GlobalServices.featureGate.pendingTips.phase;
                if(type == 1)
                {
                    if(GlobalServices.configLoader.activeState.getValue("LvUpAward") >= GlobalServices.configLoader.activeState.getValue("Lv"))
                    {
                        IntValueTreeNode progress = GlobalServices.configLoader.guide.findNode(12);
                        if(!(progress != null && progress.value <= 0 && FeatureGate.hasEliteBattleProgress()))
                            GlobalServices.configLoader.displayName = "Instance:" + String.valueOf(GlobalServices.featureGate.pendingTips.chapterNo);
                    }
                    GlobalServices.sceneManager.changeScene(10, false);
                }
                else if(type == 2)
                {
                    if(GlobalServices.configLoader.activeState.getValue("LvUpAward") >= GlobalServices.configLoader.activeState.getValue("Lv"))
                        GlobalServices.configLoader.displayName = "EliteInstance";
                    GlobalServices.sceneManager.changeScene(10, false);
                }
                else if(type == 3)
                {
                    GlobalServices.sceneManager.changeScene(11, false);
                }
                else if(type == 4)
                {
                    GlobalServices.sceneManager.changeScene(11, false);
                }
                else if(type == 5)
                {
                    GlobalServices.sceneManager.changeScene(11, false);
                }
                else if(type == 6)
                {
                    GlobalServices.configLoader.displayName = "WorldBoss";
                    GlobalServices.sceneManager.changeScene(6, false);
                }
                else if(type == 8)
                {
                    GlobalServices.configLoader.displayName = "DailyInstance";
                    GlobalServices.sceneManager.changeScene(6, false);
                }
                else if(type == 7)
                {
                    GlobalServices.configLoader.displayName = "DailyInstance";
                    GlobalServices.sceneManager.changeScene(6, false);
                }
                else if(type == 11)
                {
                    GlobalServices.sceneManager.changeScene(13, false);
                }
                else if(type == 12)
                {
                    GlobalServices.sceneManager.changeScene(13, false);
                }
                else if(type == 13)
                {
                    GlobalServices.sceneManager.changeScene(14, false);
                }
            }
            else
            {
                GlobalServices.sceneManager.changeScene(2, false);
            }
        }
        else if(tag.compareTo("1004") == 0)
        {
            GlobalServices.configLoader.displayName = parts[1];
            GlobalServices.sceneManager.changeScene(6, false);
        }
        else if(tag.compareTo("1005") == 0)
        {
            // build the chosen formation from the slots
            tallyText = "{0},{1},{2},{3},{4},{5},{6},{7},{8}";
            // Each filled slot's content name (the unit's rank) replaces {i}, and each empty slot
            // gives 0, so ranks 12 and 15 in cells 0 and 4 give "12,0,0,0,15,0,0,0,0". The slot
            // contents are cleared afterwards.
            for(int i = 0; i < 9; i++)
            {
                if(eliteSlots[i].getContent() != null)
                {
                    tallyText = Util.replaceAll(tallyText, "{" + String.valueOf(i) + "}", eliteSlots[i].getContent().name);
                    eliteSlots[i].setContent(null);
                }
                else
                {
                    tallyText = Util.replaceAll(tallyText, "{" + String.valueOf(i) + "}", "0");
                }
            }
            applyScreenFade(true, true, 0.5F);
            GlobalServices.gameApi.startEliteBattle(GlobalServices.featureGate.pendingTips.stageNo, round + 1, tallyText);
        }
        else if(tag.compareTo("1006") == 0)
        {
            eliteFlag = true;
            applyScreenFade(true, true, 0.5F);
            GlobalServices.gameApi.startEliteBattle(GlobalServices.featureGate.pendingTips.stageNo, round + 1, "");
        }
        else if(tag.compareTo("1007") == 0)
        {
            plotText.setOpacityFactor(1.0F);
            state = 11;
        }
        else if(tag.compareTo("1008") == 0)
        {
            plotText.setOpacityFactor(1.0F);
            // Sets turnCount to 9999 before state 11 raises it and asks prepareActiveChar for that
            // index.
            turnCount = 9999;
            state = 11;
        }
        else if(tag.compareTo("1009") == 0)
        {
            // Retry for phase 3 or 4. It is refused when shardGot is 1. With enough EP for
            // loginInfo.expendEp, it calls the phase's API. Otherwise it offers item 3005 if
            // owned, then an EP purchase while BuyEpTimes is below config.hoverIndex, and finally
            // a message.
            if(GlobalServices.featureGate.pendingTips.shardGot == 1)
            {
                GlobalServices.sceneManager.showMessage("\u788e\u7247\u5df2\u7ecf\u53d6\u5f97", false, 2000);
            }
            else if(GlobalServices.configLoader.activeState.getValue("EP") >= GlobalServices.configLoader.loginInfo.expendEp)
            {
                applyScreenFade(true, true, 0.5F);
                if(GlobalServices.featureGate.pendingTips.phase == 3)
                {
                    GlobalServices.gameApi.plunderRaiders(GlobalServices.featureGate.pendingTips.keyA, GlobalServices.featureGate.pendingTips.keyB, GlobalServices.featureGate.pendingTips.keyC, GlobalServices.featureGate.pendingTips.keyD);
                }
                else if(GlobalServices.featureGate.pendingTips.phase == 4)
                {
                    GlobalServices.gameApi.recaptureRaiders(GlobalServices.featureGate.pendingTips.keyE, GlobalServices.featureGate.pendingTips.keyA, GlobalServices.featureGate.pendingTips.keyD);
                }
            }
            else
            {
                int itemCount = GlobalServices.configLoader.gemItems.get(3005);
                if(itemCount > 0)
                {
                    StringList args = new StringList();
                    args.add(String.valueOf(itemCount));
                    args.add("3005");
                    InstanceHolder.getInstance().open(this, "beibao_shiyong_shuliang.json", 5, true, args);
                }
                else if(GlobalServices.configLoader.config.hoverIndex - GlobalServices.configLoader.activeState.getValue("BuyEpTimes") > 0)
                {
                    HitStarList args = new HitStarList();
                    args.add(3);
                    SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int) (GameState.currentScene.getWidth() / 2.0F), (int) (GameState.currentScene.getHeight() / 2.0F), 27, 3, true, args,
                            true);
                }
                else
                {
                    GlobalServices.sceneManager.showMessage("\u8010\u529b\u4e0d\u8db3", false, 2000);
                }
            }
        }
        else if(tag.compareTo("1010") == 0)
        {
            // Normal stage retry. It is refused when the stage's times minus stars.z is 0 or less.
            // With too little AP, it offers item 3004, then an AP purchase while BuyApTimes is
            // below config.runCount, and finally a message. Otherwise it starts the battle with
            // the current chapter, stage, star count and award.
            SceneState current = GlobalServices.featureGate.pendingTips;
            ScreenState chapter = GlobalServices.configLoader.battleState2.metrics.get(current.chapterNo);
            StageDetail stage = chapter.counter.get(current.stageNo);
            IntVector3 stars = GlobalServices.configLoader.cellPool.get(stage.id);
            if(stage.times - stars.z <= 0)
            {
                GlobalServices.sceneManager.showMessage("\u5df2\u8fbe\u6311\u6218\u4e0a\u9650", false, 2000);
            }
            else if(GlobalServices.configLoader.activeState.getValue("AP") < chapter.counter.get(current.stageNo).ap)
            {
                int itemCount = GlobalServices.configLoader.gemItems.get(3004);
                if(itemCount > 0)
                {
                    StringList args = new StringList();
                    args.add(String.valueOf(itemCount));
                    args.add("3004");
                    InstanceHolder.getInstance().open(this, "beibao_shiyong_shuliang.json", 5, true, args);
                }
                else if(GlobalServices.configLoader.config.runCount - GlobalServices.configLoader.activeState.getValue("BuyApTimes") > 0)
                {
                    HitStarList args = new HitStarList();
                    args.add(2);
                    SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int) (GameState.currentScene.getWidth() / 2.0F), (int) (GameState.currentScene.getHeight() / 2.0F), 27, 3, true, args,
                            true);
                }
                else
                {
                    GlobalServices.sceneManager.showMessage("\u4f53\u529b\u4e0d\u8db3", false, 2000);
                }
            }
            else
            {
                GlobalServices.gameApi.startNormalBattle(current.chapterNo, current.stageNo, current.starCount, current.awardId);
            }
        }
        return 0;
    }

    /**
     * Loads and builds the scene. It reports the stage start through DCLevels for phases 1, 2, 7
     * and 8, loads fight_res and the map sheet, and puts the skill animations plus every path in
     * resCache into skillAni. It then creates effectLayer, sets speed and round 1, fills both
     * teams, builds the UI and places all units. effectLayer must exist before showTurnBanner,
     * which puts units and fadeMask on it.
     */
    @Override
    public final int onBack()
    {
        started = true;
        SceneSwitcherAccess.getInstance().setLoading(false, false);
        if(GlobalServices.featureGate.pendingTips.phase != 2 && GlobalServices.featureGate.pendingTips.phase != 1)
        {
            if(GlobalServices.featureGate.pendingTips.phase == 8 || GlobalServices.featureGate.pendingTips.phase == 7)
            {
                DCLevels.begin("event_" + String.valueOf(GlobalServices.featureGate.pendingTips.stageNo));
                new StringBuilder("gmarket.OnStageBegin str=event_").append(String.valueOf(GlobalServices.featureGate.pendingTips.stageNo));
            }
        }
        else
        {
            DCLevels.begin((GlobalServices.featureGate.pendingTips.phase == 2 ? "[ ELITE]" : "[NORMAL]") + "[" + String.valueOf(GlobalServices.featureGate.pendingTips.chapterNo) + "-"
                    + String.valueOf(GlobalServices.featureGate.pendingTips.stageNo) + "][STAR:" + String.valueOf(GlobalServices.featureGate.pendingTips.starCount) + "]");
        }
        fightRes = new SpriteSheet2();
        fightRes.loadSheet("fight_res.json");
        if(hasMapFile)
        {
            fightRes.loadSheet("fight_map/map" + String.valueOf(mapId) + ".json");
        }
        skillAni = new ItemList();
        skillAni.insert("skill_ani/" + GlobalServices.configLoader.getModelById(GlobalServices.configLoader.config.state) + ".json");
        skillAni.insert("skill_ani/skill_shifang_tongyong.json");
        skillAni.insert("scene_ani/ziguang1.json");
        skillAni.insert("scene_ani/languang1.json");
        if(GlobalServices.featureGate.pendingTips.phase == 2)
        {
            skillAni.insert("scene_ani/zhandoubuzhen_001.json");
            skillAni.insert("scene_ani/zhandoubuzhen_002.json");
        }
        // resCache holds the hero, skill and buff paths that onShow queued, so all of them are
        // added here.
        IntStringCursor entries = resCache.first();
        while(entries.hasNext())
        {
            IntTextTreeNode entry = entries.next();
            skillAni.insert(entry.text + ".json");
        }
        effectLayer = GameLayer.createFullscreenNode(this);
        effectLayer.setRotation(4.0F);
        // Speed is read from config.floats by the stored play_speed_id, the same lookup the 1000
        // touch uses.
        speed = GlobalServices.configLoader.config.floats.getFloat(GlobalServices.configLoader.activeState.getValue("play_speed_id"));
        round = 1;
        loadAllies();
        loadEnemies();
        buildUi();
        showTurnBanner(0);
        setSortKeyX(1);
        applyScreenFade(false, true, 0.5F);
        return 0;
    }

    /**
     * Reads the current record and collects every animation file the battle needs into one
     * comma-terminated list for ResourceLoader.loadAsync. resCache maps each model id to its path,
     * and a path of nonzero length means the id is already listed, so each file is queued once. A
     * missing hero, model name or talent is reported through Util.fail.
     */
    @Override
    public final int onShow()
    {
        // The record for the current round is parsed here only when featureGate is enabled.
        if(GlobalServices.featureGate.enabled)
        {
            loadBattleRecord(round - 1);
        }
        // collect every animation file the battle needs
        String resList = "";
        for(int team = 0; team <= 1; team++)
        {
            // Ally hero ids come from the record. Enemy ids come from pendingTips.buffer, except
            // in phases 3, 4, 5, 6, 9, 11, 12 and 13, which read them from the record.
            HitStarList heroIds = new HitStarList();
            if(team == 0)
            {
                VsIter entries = resources.firstVsList.iterator();
                while(entries.hasNext())
                {
                    heroIds.add(entries.next().first);
                }
            }
            else if(GlobalServices.featureGate.pendingTips.phase != 3 && GlobalServices.featureGate.pendingTips.phase != 4 && GlobalServices.featureGate.pendingTips.phase != 5 && GlobalServices.featureGate.pendingTips.phase != 6 && GlobalServices.featureGate.pendingTips.phase != 9 && GlobalServices.featureGate.pendingTips.phase != 11
                    && GlobalServices.featureGate.pendingTips.phase != 12 && GlobalServices.featureGate.pendingTips.phase != 13)
            {
                heroIds = GlobalServices.featureGate.pendingTips.buffer;
            }
            else
            {
                VsIter entries = resources.secondVsList.iterator();
                while(entries.hasNext())
                {
                    heroIds.add(entries.next().first);
                }
            }
            IntIterator ids = heroIds.iterator();
            while(ids.hasNext())
            {
                int heroId = ids.next();
                HeroTemplate hero = GlobalServices.configLoader.characterMap.get(heroId);
                if(hero == null)
                {
                    Util.fail("GetNeedLoadRes hero is null");
                }
                String model = GlobalServices.configLoader.actorPool.get(hero.model);
                if(model.length() != 0)
                {
                    // A nonzero-length path means this model was already queued, so its file is
                    // added only for the first hero that uses the model.
                    if(resCache.get(hero.model).length() != 0)
                    {
                        new StringBuilder().append(model).append("is loaded");
                    }
                    else
                    {
                        String path = "hero_ani/" + model;
                        resCache.put(hero.model, path);
                        resList = resList + path + ".json,";
                    }
                }
                else
                {
                    Util.fail("GetNeedLoadRes hero_model is null");
                }
                // Each skill with a positive id may add up to three skill_ani files, name1 to
                // name3, each only once across the battle.
                SkillIterator skills = hero.effectTree.iterator();
                while(skills.current != null)
                {
                    int skillId = skills.next().elementId;
                    if(skillId > 0)
                    {
                        EffectConfig skill = BattleScene.findEffect(skillId);
                        if(skill.name1 > 0)
                        {
                            String effect = GlobalServices.configLoader.actorPool.get(skill.name1);
                            if(effect.length() != 0)
                            {
                                if(resCache.get(skill.name1).length() != 0)
                                {
                                    new StringBuilder().append(effect).append("is loaded");
                                }
                                else
                                {
                                    String path = "skill_ani/" + effect;
                                    resCache.put(skill.name1, path);
                                    resList = resList + path + ".json,";
                                }
                            }
                            else
                            {
                                Util.fail("GetNeedLoadRes effect_model is null");
                            }
                        }
                        if(skill.name2 > 0)
                        {
                            String effect = GlobalServices.configLoader.actorPool.get(skill.name2);
                            if(effect.length() != 0)
                            {
                                if(resCache.get(skill.name2).length() != 0)
                                {
                                    new StringBuilder().append(effect).append("is loaded");
                                }
                                else
                                {
                                    String path = "skill_ani/" + effect;
                                    resCache.put(skill.name2, path);
                                    resList = resList + path + ".json,";
                                }
                            }
                            else
                            {
                                Util.fail("GetNeedLoadRes effect_model is null");
                            }
                        }
                        if(skill.name3 > 0)
                        {
                            String effect = GlobalServices.configLoader.actorPool.get(skill.name3);
                            if(effect.length() != 0)
                            {
                                if(resCache.get(skill.name3).length() != 0)
                                {
                                    new StringBuilder().append(effect).append("is loaded");
                                    continue;
                                }
                                String path = "skill_ani/" + effect;
                                resCache.put(skill.name3, path);
                                resList = resList + path + ".json,";
                                continue;
                            }
                            Util.fail("GetNeedLoadRes effect_model is null");
                        }
                    }
                }
                // The passive skills skillId1 and skillId2 each add the buff_effect file named by
                // name1 of each buff's effect.
                if(hero.skillId1 != 0)
                {
                    PassiveBuffIterator buffs = GlobalServices.configLoader.debuffTable.get(hero.skillId1).buffs.iterator();
                    while(buffs.hasNext())
                    {
                        SkillBuff buff = buffs.next();
                        if(buff.buffId != 0)
                        {
                            SkillConfig config = GlobalServices.configLoader.buffEffectTree.get(GlobalServices.configLoader.buffTree.get(buff.buffId).effectId);
                            if(config.name1 != 0)
                            {
                                String effect = GlobalServices.configLoader.actorPool.get(config.name1);
                                if(effect.length() != 0)
                                {
                                    if(resCache.get(config.name1).length() != 0)
                                    {
                                        new StringBuilder().append(effect).append("is loaded");
                                        continue;
                                    }
                                    String path = "buff_effect/" + effect;
                                    resCache.put(config.name1, path);
                                    resList = resList + path + ".json,";
                                    continue;
                                }
                                Util.fail("GetNeedLoadRes buffeffect_model is null");
                            }
                        }
                    }
                }
                if(hero.skillId2 != 0)
                {
                    PassiveBuffIterator buffs = GlobalServices.configLoader.debuffTable.get(hero.skillId2).buffs.iterator();
                    while(buffs.hasNext())
                    {
                        SkillBuff buff = buffs.next();
                        if(buff.buffId != 0)
                        {
                            SkillConfig config = GlobalServices.configLoader.buffEffectTree.get(GlobalServices.configLoader.buffTree.get(buff.buffId).effectId);
                            if(config.name1 != 0)
                            {
                                String effect = GlobalServices.configLoader.actorPool.get(config.name1);
                                if(effect.length() != 0)
                                {
                                    if(resCache.get(config.name1).length() != 0)
                                    {
                                        new StringBuilder().append(effect).append("is loaded");
                                        continue;
                                    }
                                    String path = "buff_effect/" + effect;
                                    resCache.put(config.name1, path);
                                    resList = resList + path + ".json,";
                                    continue;
                                }
                                Util.fail("GetNeedLoadRes buffeffect_model is null");
                            }
                        }
                    }
                }
                // Talents add buff_effect files from their effect list when isShow is nonzero, and
                // from talentEffect1 and talentEffect2 in every case; a talent missing from
                // healthBar fails.
                IntIterator talentIds = hero.talentIds.iterator();
                while(talentIds.hasNext())
                {
                    int talentId = talentIds.next();
                    if(talentId > 0)
                    {
                        IntIndexValue2 talent = GlobalServices.configLoader.healthBar.get(talentId);
                        if(talent != null)
                        {
                            if(talent.isShow != 0)
                            {
                                String[] effectIds = Util.split(talent.effect, ",");
                                for(int n = 0; n <= Util.arrayLength(effectIds) - 1; n++)
                                {
                                    if(Util.parseIntSafe(effectIds[n].trim()) > 0)
                                    {
                                        String effect = GlobalServices.configLoader.actorPool.get(Util.parseIntSafe(effectIds[n].trim()));
                                        if(effect.length() != 0)
                                        {
                                            if(resCache.get(Util.parseIntSafe(effectIds[n].trim())).length() != 0)
                                            {
                                                new StringBuilder().append(effect).append("is loaded");
                                            }
                                            else
                                            {
                                                String path = "buff_effect/" + effect;
                                                resCache.put(Util.parseIntSafe(effectIds[n].trim()), path);
                                                resList = resList + path + ".json,";
                                            }
                                        }
                                        else
                                        {
                                            Util.fail("GetNeedLoadRes talenteffect_model is null");
                                        }
                                    }
                                }
                            }
                            for(int pass = 1; pass <= 2; pass++)
                            {
                                String[] defaultStrings = Util.stringArray;
                                String[] effectIds;
                                if(pass == 1)
                                {
                                    effectIds = Util.split(talent.talentEffect1, ",");
                                }
                                else
                                {
                                    effectIds = Util.split(talent.talentEffect2, ",");
                                }
                                for(int n = 0; n <= Util.arrayLength(effectIds) - 1; n++)
                                {
                                    if(Util.parseIntSafe(effectIds[n].trim()) > 0)
                                    {
                                        String effect = GlobalServices.configLoader.actorPool.get(Util.parseIntSafe(effectIds[n].trim()));
                                        if(effect.length() != 0)
                                        {
                                            if(resCache.get(Util.parseIntSafe(effectIds[n].trim())).length() != 0)
                                            {
                                                new StringBuilder().append(effect).append("is loaded");
                                            }
                                            else
                                            {
                                                String path = "buff_effect/" + effect;
                                                resCache.put(Util.parseIntSafe(effectIds[n].trim()), path);
                                                resList = resList + path + ".json,";
                                            }
                                        }
                                        else
                                        {
                                            Util.fail("GetNeedLoadRes talenteffect_model is null");
                                        }
                                    }
                                }
                            }
                            continue;
                        }
                        Util.fail("GetNeedLoadRes talent is null");
                    }
                }
            }
        }
        IntStringCursor entries = resCache.first();
        while(entries.hasNext())
        {
            entries.next();
        }
        // The common skill animation named by config.state is always appended; onBack also inserts
        // it into skillAni.
        String withSkill = resList + "skill_ani/" + GlobalServices.configLoader.getModelById(GlobalServices.configLoader.config.state) + ".json,";
        // Map ids below 10000 are offset, so mapId 5 becomes 10005 while 10020 stays as it is.
        if(GlobalServices.featureGate.pendingTips.mapId < 10000)
        {
            mapId = GlobalServices.featureGate.pendingTips.mapId + 10000;
        }
        else
        {
            mapId = GlobalServices.featureGate.pendingTips.mapId;
        }
        String fullList;
        // fall back to the default map when the background is missing
        if(InternalPath.lookupInternal(FormatUtils.resolutionPrefix(GameState.currentScene.resLevel) + "fight_map/mapbg_" + String.valueOf(mapId) + ".jpg", false) == 0
                && InternalPath.lookupInternal(FormatUtils.resolutionPrefix(GameState.currentScene.resLevel) + "fight_map/mapbg_" + String.valueOf(mapId) + ".xdt", false) == 0)
        {
            mapId = 10001;
            fullList = withSkill + "fight_map/mapbg_10001.jpg,";
        }
        else
        {
            fullList = withSkill + "fight_map/mapbg_" + String.valueOf(mapId) + ".jpg,";
        }
        // hasMapFile decides whether onBack loads the foreground sheet and whether buildUi tiles
        // it.
        if(InternalPath.lookupInternal(FormatUtils.resolutionPrefix(GameState.currentScene.resLevel) + "fight_map/map" + String.valueOf(mapId) + ".json", false) != 0)
        {
            hasMapFile = true;
            fullList = fullList + "fight_map/map" + String.valueOf(mapId) + ".json,";
        }
        else
        {
            hasMapFile = false;
        }
        // Phase 2 adds the formation animations and phase 6 adds the boss bar layout. Phase 9, and
        // a phase 1 stage played for the first time, add the models of every plot speaker.
        if(GlobalServices.featureGate.pendingTips.phase == 2)
        {
            fullList = fullList + "scene_ani/zhandoubuzhen_001.json,scene_ani/zhandoubuzhen_002.json,";
        }
        else if(GlobalServices.featureGate.pendingTips.phase == 6)
        {
            fullList = fullList + "HPProgressBar_1.json,";
        }
        else if(GlobalServices.featureGate.pendingTips.phase == 9)
        {
            stageKey = GlobalServices.featureGate.pendingTips.stageNo;
            ButtonNodeIterator stages = GlobalServices.configLoader.plots.newView().cursor();
            while(stages.hasNext())
            {
                LabelNodeIterator phases = stages.next().list.newView().cursor();
                while(phases.hasNext())
                {
                    ImageNodeIterator lines = phases.next().list.iterator();
                    while(lines.hasNext())
                    {
                        RewardInfo line = lines.next();
                        HeroTemplate hero = GlobalServices.configLoader.characterMap.get(line.heroId);
                        String model = GlobalServices.configLoader.actorPool.get(hero.model);
                        if(model.length() != 0)
                        {
                            if(resCache.get(hero.model).length() != 0)
                            {
                                new StringBuilder().append(model).append("is loaded");
                                continue;
                            }
                            String path = "hero_ani/" + model;
                            resCache.put(hero.model, path);
                            fullList = fullList + path + ".json,";
                            continue;
                        }
                        Util.fail("GetNeedLoadRes hero_model is null");
                    }
                }
            }
        }
        else if(GlobalServices.featureGate.pendingTips.phase == 1)
        {
            IntVector3 stars = GlobalServices.configLoader.cellPool.get(GlobalServices.featureGate.pendingTips.stageNo);
            // Plot speakers are preloaded in phase 1 only at star count 1 with no stars recorded
            // for the stage, and stageKey then comes from the stage's plot field.
            if(GlobalServices.featureGate.pendingTips.starCount == 1 && (stars == null || stars.x == 0))
            {
                stageKey = GlobalServices.configLoader.battleState2.metrics.get(GlobalServices.featureGate.pendingTips.chapterNo).counter.get(GlobalServices.featureGate.pendingTips.stageNo).plot;
                ButtonNodeIterator stages = GlobalServices.configLoader.plots.newView().cursor();
                while(stages.hasNext())
                {
                    LabelNodeIterator phases = stages.next().list.newView().cursor();
                    while(phases.hasNext())
                    {
                        ImageNodeIterator lines = phases.next().list.iterator();
                        while(lines.hasNext())
                        {
                            RewardInfo line = lines.next();
                            HeroTemplate hero = GlobalServices.configLoader.characterMap.get(line.heroId);
                            String model = GlobalServices.configLoader.actorPool.get(hero.model);
                            if(model.length() != 0)
                            {
                                if(resCache.get(hero.model).length() != 0)
                                {
                                    new StringBuilder().append(model).append("is loaded");
                                    continue;
                                }
                                String path = "hero_ani/" + model;
                                resCache.put(hero.model, path);
                                fullList = fullList + path + ".json,";
                                continue;
                            }
                            Util.fail("GetNeedLoadRes hero_model is null");
                        }
                    }
                }
            }
        }
        // Passes the comma-separated file list, followed by the fixed files that every battle
        // uses, to NodeFactory.newNode with this scene as the first argument.
        NodeFactory.newNode(this, "test",
                fullList
                + "beibao_shiyong_shuliang.json,fight_res.json,FightFlop_1.json,skill_ani/skill_shifang_tongyong.json,scene_ani/ziguang1.json,scene_ani/languang1.json,fight_map/fightmap_mask.png");
        return 0;
    }

    /**
     * Runs the GameScene setup through asScene and returns this for chaining.
     */
    public final BattleScene init()
    {
        super.asScene();
        return this;
    }

    /**
     * Per-frame driver with three exclusive branches: winFlag starts the next round, pendingSkill
     * finishes a charged skill's display, and otherwise, once any running wait is over, the state
     * switch runs. After that switch, the guide check runs when endState is 2.
     */
    @Override
    public final int onTick()
    {
        if(winFlag != 0)
        {
            // advance to the next round of the battle
            winFlag = 0;
            // Round 2 starts plot phase 3, and later rounds start phase 5, each from turn 0.
            round++;
            if(round == 1)
            {
                phase = 1;
                turnCount = 0;
            }
            else if(round == 2)
            {
                phase = 3;
                turnCount = 0;
            }
            else
            {
                phase = 5;
                turnCount = 0;
            }
            highlightStageDigit(round);
            firstTurn = true;
            // Drops any actions left over from the last round.
            WaIter actions = actionQueue.iterator();
            while(actions.hasNext())
            {
                LevelState action = actions.next();
                actionQueue.remove(action);
            }
            // Round r uses slots[r - 1]. Allies keep their cells and maxHp and take only hp
            // and rage from the new record, while the enemies are rebuilt and walk in.
            loadBattleRecord(round - 1);
            VsIter entries = resources.firstVsList.iterator();
            while(entries.hasNext())
            {
                CounterSet entry = entries.next();
                int slot = entry.third - 1;
                BattleParams info = teams[0].rows[slot / 3].slots[slot % 3].state4;
                // For example, an entry for slot 4 with fourth 620 and fifth 30 sets that ally's
                // prestige to 620 and hearten to 30, while gold keeps its value from the first
                // round.
                info.prestige = entry.fourth;
                info.hearten = entry.fifth;
            }
            // Living allies show rage when hearten has reached charSpacing, are clamped against
            // their kept gold, then go idle and redraw.
            for(int slot = 0; slot < 9; slot++)
            {
                BattleUnit ch = teams[0].rows[slot / 3].slots[slot % 3];
                if(ch.state4.rank != 0 && ch.state4.prestige > 0)
                {
                    if(ch.state4.hearten >= GlobalServices.configLoader.config.charSpacing && ch.state4.prestige > 0)
                    {
                        ch.showRageEffect(shadowLayer);
                    }
                    clampCharStats(ch);
                    ch.idle();
                    ch.updateFrame(true);
                }
            }
            loadEnemies();
            // Creates only the new enemies and walks them in.
            showTurnBanner(1);
        }
        else if(pendingSkill)
        {
            // The charged skill display is done: it is cleared, the units are reset, and
            // stepActionState runs the before-attack buffs from actionState 2.
            clearSkillDisplay();
            pendingSkill = false;
            updateCharStates();
            actionState = 2;
        }
        else
        {
            if(waitTimer > 0)
            {
                // With waitDelay 500 and speed 1.5, the wait is 750 ms; after it the delay goes
                // back to 500.
                if(Clock.elapsedMillis() - waitTimer < waitDelay * speed)
                {
                    return 0;
                }
                waitTimer = 0;
                waitDelay = 500;
            }
            switch(state)
            {
            case 1:
                // Plot lines come first. decideNextPhase runs only when no line is pending, and a
                // new action is queued only when it decided nothing.
                if(prepareActiveChar())
                {
                    state = 10;
                    showActiveChar();
                }
                else if(!decideNextPhase())
                {
                    state = 2;
                    if(firstTurn)
                    {
                        resetCharMarks();
                        // First turn of a round: the start buffs from vtList are added, then the
                        // start changes from vuList. These changes add hp or rage instead of
                        // subtracting it, so they are displayed as negative damage.
                        RuleIterator refs = resources.vtList.iterator();
                        while(refs.hasNext())
                        {
                            IntPair2 ref = refs.next();
                            getCharById(ref.first).addBuff(ref.second);
                        }
                        VuIter changes = resources.vuList.iterator();
                        while(changes.hasNext())
                        {
                            Margins change = changes.next();
                            BattleUnit ch = getCharById(change.left);
                            if(change.top == 1)
                            {
                                ch.state4.prestige += change.right;
                            }
                            else if(change.top == 2)
                            {
                                ch.state4.hearten += change.right;
                            }
                            else
                            {
                                Util.fail("PlayBuffAfterATK startreply.type is error");
                            }
                            clampCharStats(ch);
                            if(ch.state4.prestige > 0)
                            {
                                ch.takeDamage(-change.right, change.top);
                                continue;
                            }
                            ch.onHurt(-change.right, change.top);
                        }
                        firstTurn = false;
                    }
                    boolean queued;
                    if(resources.vvList.size() == 0)
                    {
                        queued = false;
                    }
                    else
                    {
                        // turn the next recorded round into a queued action
                        ProfileData record = resources.vvList.head.left.payload;
                        LevelState action = new LevelState();
                        // The tipLabel text is built around the record's first header value.
                        tipLabel.setText("\u7b2c" + String.valueOf(record.firstValue) + "\u56de\u5408");
                        action.state = record.secondValue;
                        BattleUnit attacker = getCharById(action.state);
                        // The attacker's hearten is set straight from the record before the action
                        // plays.
                        attacker.state4.hearten = record.thirdValue;
                        // The record's buff ids are stored in action.timer against the attacker,
                        // and each hit's buff ids are added below against its target.
                        // applyBeforeAttackBuffs passes this list to clearFinishedEffects.
                        IntIterator buffIds = record.hitStars.iterator();
                        while(buffIds.hasNext())
                        {
                            int buffId = buffIds.next();
                            IntPair2 ref = new IntPair2();
                            ref.second = buffId;
                            ref.first = action.state;
                            action.timer.append(ref);
                        }
                        action.stageIndex = record.fourthValue;
                        // Skill ids from 1001 to 3000, and from 5001 up, give difficulty 1; all
                        // others give 2, the charged path in stepActionState. For example, 2500
                        // and 6000 give 1, while 4000 and 500 give 2.
                        if(action.stageIndex > 0)
                        {
                            action.currentScreen = GlobalServices.configLoader.getSkillById(record.fifthValue);
                            if(record.fifthValue >= 1001 && record.fifthValue < 3001)
                            {
                                action.difficulty = 1;
                            }
                            else if(record.fifthValue >= 5001)
                            {
                                action.difficulty = 1;
                            }
                            else
                            {
                                action.difficulty = 2;
                            }
                            VxList hits = record.vxList;
                            HitIterator hitIterator = new HitIterator();
                            hitIterator.list = hits;
                            hitIterator.node = hits.head.next;
                            while(hitIterator.hasNext())
                            {
                                HitRecord hit = hitIterator.node.value;
                                hitIterator.node = hitIterator.node.next;
                                action.itemList.add(hit.heroId);
                                // Hit type: flagD 1 gives 1, else flagE 1 gives 3, else flagF 1
                                // gives 2, else 4. Type 2 is the one the counter cases look for.
                                int hitType = hit.flagD == 1 ? 1 : hit.flagE == 1 ? 3 : hit.flagF == 1 ? 2 : 4;
                                action.enemyList.add(hitType);
                                BattleUnit target = getCharById(hit.heroId);
                                // Damage is applied to state4 now, before any animation. A target
                                // at 500 prestige hit for 200 stores 300 in effectList, and the
                                // attacker's prestige after its own loss goes into pickupList.
                                // tileList keeps extra, the self-damage that cases 10 to 18 check.
                                attacker.state4.prestige -= hit.extra;
                                target.state4.prestige -= hit.damageA;
                                clampCharStats(attacker);
                                clampCharStats(target);
                                action.bulletList.add(hit.damageA);
                                action.effectList.add(target.state4.prestige);
                                action.tileList.add(hit.extra);
                                action.pickupList.add(attacker.state4.prestige);
                                IntIterator hitBuffs = hit.buffIds.iterator();
                                while(hitBuffs.hasNext())
                                {
                                    int buffId = hitBuffs.next();
                                    IntPair2 ref = new IntPair2();
                                    ref.second = buffId;
                                    ref.first = hit.heroId;
                                    action.timer.append(ref);
                                }
                            }
                        }
                        // The record's change lists map onto the action: firstVuList to
                        // scoreBoard, thirdVuList to hudBoard and fifthVuList to messageBoard for
                        // after the attack; fourthVuList to pauseBoard and secondVuList to
                        // menuBoard for before it; and vyList to settings.
                        VuIter afterChanges = record.firstVuList.iterator();
                        while(afterChanges.hasNext())
                        {
                            Margins change = afterChanges.next();
                            action.scoreBoard.append(change);
                        }
                        VuIter beforeChanges = record.fourthVuList.iterator();
                        while(beforeChanges.hasNext())
                        {
                            Margins change = beforeChanges.next();
                            action.pauseBoard.append(change);
                        }
                        VuIter beforeAdds = record.secondVuList.iterator();
                        while(beforeAdds.hasNext())
                        {
                            Margins change = beforeAdds.next();
                            action.menuBoard.append(change);
                        }
                        VuIter afterAdds = record.thirdVuList.iterator();
                        while(afterAdds.hasNext())
                        {
                            Margins change = afterAdds.next();
                            action.hudBoard.append(change);
                        }
                        VuIter removals = record.fifthVuList.iterator();
                        while(removals.hasNext())
                        {
                            Margins change = removals.next();
                            action.messageBoard.append(change);
                        }
                        VyIter talents = record.vyList.iterator();
                        while(talents.hasNext())
                        {
                            VyItem event = talents.next();
                            action.settings.append(event);
                        }
                        // Appends the action at the tail of the circular queue, then unlinks the
                        // round record just used from resources.vvList.
                        WaList queue = actionQueue;
                        LevelStateLink actionNode = new LevelStateLink();
                        LevelStateLink nextNode = queue.head;
                        LevelStateLink prevNode = queue.head.right;
                        actionNode.left = nextNode;
                        actionNode.right = prevNode;
                        actionNode.left.right = actionNode;
                        actionNode.right.left = actionNode;
                        actionNode.payload = action;
                        ChainLinkVv first = resources.vvList.head.left;
                        first.left.right = first.right;
                        first.right.left = first.left;
                        queued = true;
                    }
                    // When no round is left and decideNextPhase decided nothing, state stays 1 and
                    // the check repeats on the next tick.
                    if(!queued)
                    {
                        state = 1;
                        return 0;
                    }
                    // Rage effects are refreshed now that the attacker's hearten has been set from
                    // the record.
                    updateCharFlags();
                }
                break;

            case 2:
                stepActionState();
                break;

            case 4:
                // The move waits until the current action has finished and actionState is back at
                // 0. Storing 25 then keeps this case from starting a second move.
                if(actionState == 0)
                {
                    actionState = 25;
                    moveAllChars();
                }
                break;

            case 8:
                state = 1;
                refreshStates();
                break;

            case 11:
                // Tapping the dialog mask (1007) leads here. The next line of the phase is shown,
                // or, when none is left, the plot UI closes and decideNextPhase picks what
                // follows.
                turnCount++;
                if(prepareActiveChar())
                {
                    state = 10;
                    showActiveChar();
                }
                else
                {
                    clearPlotUi();
                    state = 1;
                    decideNextPhase();
                }
                break;

            case 12:
                if(prepareActiveChar())
                {
                    state = 10;
                    showActiveChar();
                }
                else
                {
                    // Battle end once no plot line is pending. Phases 10, 12 and 13 leave at once.
                    // Phase 9 sets guide 1 to 1 if it is not set yet and calls setStep(6), without
                    // the result panel. Phases 1 and 2 report the award id, and phases 7 and 8
                    // report the event stage. The result panel opens for every phase except 9, 10,
                    // 12 and 13.
                    state = 13;
                    if(GlobalServices.featureGate.pendingTips.phase == 10)
                    {
                        if(GlobalServices.featureGate.enabled)
                        {
                            GlobalServices.sceneManager.changeScene(10, false);
                        }
                        else
                        {
                            GlobalServices.sceneManager.changeScene(2, false);
                        }
                    }
                    else if(GlobalServices.featureGate.pendingTips.phase == 12)
                    {
                        GlobalServices.sceneManager.changeScene(13, false);
                    }
                    else if(GlobalServices.featureGate.pendingTips.phase == 13)
                    {
                        GlobalServices.sceneManager.changeScene(14, false);
                    }
                    else
                    {
                        state = 13;
                        if(GlobalServices.featureGate.pendingTips.phase != 2 && GlobalServices.featureGate.pendingTips.phase != 1)
                        {
                            if(GlobalServices.featureGate.pendingTips.phase != 8 && GlobalServices.featureGate.pendingTips.phase != 7)
                            {
                                if(GlobalServices.featureGate.pendingTips.phase == 9)
                                {
                                    IntValueTreeNode progress = GlobalServices.configLoader.guide.findNode(1);
                                    if(progress != null && progress.value <= 0)
                                    {
                                        progress.value = 1;
                                        GlobalServices.gameApi.setGuide(1, 1);
                                    }
                                    setStep(6);
                                    break;
                                }
                            }
                            else
                            {
                                LevelReporter.reportLevel("event_" + String.valueOf(GlobalServices.featureGate.pendingTips.stageNo), "");
                                new StringBuilder("gmarket.OnStageFinish str=event_")
                                        .append(String.valueOf(GlobalServices.featureGate.pendingTips.stageNo));
                            }
                        }
                        else
                        {
                            LevelReporter.reportLevel(String.valueOf(GlobalServices.featureGate.pendingTips.awardId), "");
                            new StringBuilder("gmarket.OnStageFinish id=").append(String.valueOf(GlobalServices.featureGate.pendingTips.awardId));
                        }
                        // show the result panel with the card flop
                        nextButton.stopAllTweens();
                        // nextButton and the full-screen mask both get tag 1002, so a touch on
                        // either advances the flop panel.
                        nextButton.tagName = "1002";
                        endLabel.setText("<C24>\u8fd4\u56de<CE>");
                        endState = 1;
                        endMask = new AnimatedNode().activate();
                        endMask.placeAt(this, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
                        endMask.setPivotMode(2);
                        endMask.setRotation(8.0F);
                        endMask.setColor(0.0F, 0.0F, 0.0F);
                        endMask.setOpacityFactor(0.85F);
                        endMask.tagName = "1002";
                        endMask.setTouchEnabled(true);
                        endMask.setRootObject(this);
                        flopPanel = new BattleResultScene().updateTweens();
                        flopPanel.initialize(this, "FightFlop_1.json", "Panel_20");
                        flopPanel.name = "flop";
                        flopPanel.setRotation(8.0F);
                        // Phase 1 also gets a retry button, which is created hidden.
                        if(GlobalServices.featureGate.pendingTips.phase == 1)
                        {
                            retryButton = new Button2().setup();
                            retryButton.createSimple(beforeUiLayer, 0, fightRes, "btnrefight");
                            retryButton.setPercentX(92.0F);
                            retryButton.setPercentY(68.0F);
                            retryButton.setTouchEnabled(true);
                            retryButton.setRootObject(this);
                            retryLabel = new TextLabel().updateTweens();
                            retryLabel.init(retryButton, (int) (retryButton.width / 2.0F), (int) (retryButton.height + 10.0F), GlobalServices.sceneManager.pendingScene, "<C24>\u91cd\u73a9<CE>",
                                    -1, -1);
                            retryLabel.setPivotMode(3);
                            retryButton.unload();
                        }
                    }
                }
                break;

            default:
                break;
            }
            if(endState == 2)
            {
                // after the flop show the next pending guide step, if any
                endState = 3;
                GuideScene guide = GlobalServices.sceneManager.topLayer;
                IntValueTreeNode firstProgress = GlobalServices.configLoader.guide.findNode(1);
                IntValueTreeNode secondProgress;
                ShopOrderInfo secondStep;
                int shown;
                // Up to three guide steps are tried in order, 2-5, then 5-5, then 12-1, and only
                // the first whose conditions hold is shown over nextButton's image. Steps 2-5 and
                // 5-5 set their guide progress to 5 when shown.
                if((firstProgress == null || firstProgress.value >= 2) && (secondProgress = GlobalServices.configLoader.guide.findNode(2)) != null && secondProgress.value < 5
                        && (secondStep = GlobalServices.configLoader.playerGuides.get("2-5")) != null && secondStep.productCode.compareTo("") != 0)
                {
                    SpriteImage image = ((BattleScene) Util.castTo(BattleScene.class, GlobalServices.sceneManager.currentScene)).nextButton.normalImage;
                    guide.showMask(image.screenX / GameState.currentScene.scaleX, image.screenY / GameState.currentScene.scaleY, image.width, image.height);
                    guide.showStep(secondStep);
                    secondProgress.value = 5;
                    shown = 1;
                }
                else
                {
                    shown = 0;
                }
                if(shown != 1)
                {
                    GuideScene nextGuide = GlobalServices.sceneManager.topLayer;
                    IntValueTreeNode fourthProgress = GlobalServices.configLoader.guide.findNode(4);
                    IntValueTreeNode fifthProgress;
                    ShopOrderInfo fifthStep;
                    int shownNext;
                    if((fourthProgress == null || fourthProgress.value >= 6) && (fifthProgress = GlobalServices.configLoader.guide.findNode(5)) != null && fifthProgress.value < 5
                            && (fifthStep = GlobalServices.configLoader.playerGuides.get("5-5")) != null && fifthStep.productCode.compareTo("") != 0)
                    {
                        SpriteImage image = ((BattleScene) Util.castTo(BattleScene.class, GlobalServices.sceneManager.currentScene)).nextButton.normalImage;
                        nextGuide.showMask(image.screenX / GameState.currentScene.scaleX, image.screenY / GameState.currentScene.scaleY, image.width, image.height);
                        nextGuide.showStep(fifthStep);
                        fifthProgress.value = 5;
                        shownNext = 1;
                    }
                    else
                    {
                        shownNext = 0;
                    }
                    if(shownNext != 1)
                    {
                        GuideScene eliteGuide = GlobalServices.sceneManager.topLayer;
                        IntValueTreeNode eliteProgress = GlobalServices.configLoader.guide.findNode(12);
                        if(eliteProgress != null && eliteProgress.value <= 0 && FeatureGate.hasEliteBattleProgress())
                        {
                            ShopOrderInfo eliteStep = GlobalServices.configLoader.playerGuides.get("12-1");
                            if(eliteStep != null && eliteStep.productCode.compareTo("") != 0)
                            {
                                SpriteImage image = ((BattleScene) Util.castTo(BattleScene.class, GlobalServices.sceneManager.currentScene)).nextButton.normalImage;
                                eliteGuide.showMask(image.screenX / GameState.currentScene.scaleX, image.screenY / GameState.currentScene.scaleY, image.width, image.height);
                                eliteGuide.showStep(eliteStep);
                                // the hole's tap ends the battle (the mask under it, 1003): back on the chapter map 12-2 shows
                                nextButton.setTouchEnabled(false);
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    public final int updateBossHp()
    {
        // Values arrive as a high int and a low int and are combined as hi * 20000000 + lo / 10.
        // bars is the number of whole tenths of the maximum that remain. For example, a max lo of
        // 1000000 gives 100000, so a tenth is 10000, and a current lo of 450000 gives 45000, so
        // bars is 4 with 5000 (50%) on the partial bar.
        int maxHp = GlobalServices.featureGate.pendingTips.bossMaxHi * 20000000 + GlobalServices.featureGate.pendingTips.bossMaxLo / 10;
        int bars = (GlobalServices.featureGate.pendingTips.bossCurHi * 20000000 + GlobalServices.featureGate.pendingTips.bossCurLo / 10) / (maxHp / 10);
        ProgressBar2 firstBar = (ProgressBar2) Util.castTo(ProgressBar2.class, bossHpBar.findByName("boss_hp1", -2, 0, 0));
        ProgressBar2 secondBar = (ProgressBar2) Util.castTo(ProgressBar2.class, bossHpBar.findByName("boss_hp2", -2, 0, 0));
        // the two bars alternate so the remaining one always sits on top
        if(bars % 2 == 1)
        {
            firstBar.setRotation((float) (bars + 1));
            secondBar.setRotation((float) bars);
            firstBar.onProgress((GlobalServices.featureGate.pendingTips.bossCurHi * 20000000 + GlobalServices.featureGate.pendingTips.bossCurLo / 10) % (maxHp / 10) * 100 / (maxHp / 10));
            secondBar.onProgress(100.0F);
        }
        else
        {
            firstBar.setRotation((float) bars);
            secondBar.setRotation((float) (bars + 1));
            secondBar.onProgress((GlobalServices.featureGate.pendingTips.bossCurHi * 20000000 + GlobalServices.featureGate.pendingTips.bossCurLo / 10) % (maxHp / 10) * 100 / (maxHp / 10));
            if(firstBar.rotation <= 0.0F)
            {
                firstBar.unload();
            }
            else
            {
                firstBar.onProgress(100.0F);
            }
        }
        ((TextLabel) Util.castTo(TextLabel.class, bossHpBar.findByName("boss_hp", -2, 0, 0))).setText(formatHpValue(GlobalServices.featureGate.pendingTips.bossCurHi, GlobalServices.featureGate.pendingTips.bossCurLo) + "/" + formatHpValue(GlobalServices.featureGate.pendingTips.bossMaxHi, GlobalServices.featureGate.pendingTips.bossMaxLo));
        ((BitmapText) Util.castTo(BitmapText.class, bossHpBar.findByName("boss_hpcount", -2, 0, 0))).setText(String.valueOf(bars));
        return 0;
    }

    /**
     * Moves endState from 1 to 2, so the next onTick runs the guide check once.
     */
    @Override
    public final int onRelease3()
    {
        if(endState == 1)
        {
            endState = 2;
        }
        return 0;
    }

    /**
     * Releases every node held in effectList, elitePosA, elitePosB and actors, and detaches the
     * tree roots. Containers that are already null are skipped.
     */
    public final int releaseBattleLists()
    {
        if(effectList != null)
        {
            AnimationSpriteIterator spines = effectList.iterator();
            while(spines.hasNext())
            {
                AnimationSprite spine = spines.next();
                effectList.remove(spine);
                spine.release();
            }
            effectList.clear();
        }
        if(elitePosA != null)
        {
            TreeSetIterator images = elitePosA.values().iterator();
            while(images.hasNext())
            {
                images.next().release();
            }
            elitePosA.root = null;
        }
        if(elitePosB != null)
        {
            TreeSetIterator images = elitePosB.values().iterator();
            while(images.hasNext())
            {
                images.next().release();
            }
            elitePosB.root = null;
        }
        if(actors != null)
        {
            MeshNodeIterator spines = actors.values().iterator();
            while(spines.hasNext())
            {
                spines.next().release();
            }
            actors.root = null;
        }
        return 0;
    }

    /** Opacity BattleUnit gives the hp bars each frame; they stay fully opaque. */
    float uiAlpha = 1.0F;
    /** Step and sub-step of the running action; reset to 0 when the last walker arrives. */
    int actionStep = 0;
    int actionSubStep = 0;
}
