/*
 * Runs the hero recruitment dialog: it builds the token, gold and limited-time draw panels, sends
 * draw requests on clicks, applies each result locally and reveals the drawn heroes card by card.
 * onInit2 preloads the form under "lottery_main_form", and onMessage builds it and calls
 * setupPanels, or first requests the lottery config and leaves setupPanels to onDrawMessage. When
 * a result arrives, applyDrawResult charges currency, updates guarantee and free-draw state, fills
 * pendingHeroIds and preloads hero animations under "lottery_ten", whose completion in onMessage
 * starts the reveal. onPreUpdate2's timer and onDraw's tween messages 1009 and 1010 then step
 * revealIndex until onResult and resetReveal return to the main panel.
 */
package com.jalmeno.zqzr.ui;

/**
 * Lottery dialog: the token (type 1), gold (type 2) and limited-time (type 3) hero draws, the
 * fragment synthesis list (drawType 4 when a synthesis result is shown), and the per-card reveal
 * sequence. drawMode 0 is a single draw and drawMode 1 is a ten-draw.
 */
class LotteryScreen extends DialogView {
    /**
     * Scrolling list inside activity_list_content that holds the token panel, the gold panel and,
     * inside its date window, the limited-time panel. The panels are ordered by their tag values
     * whenever setSortKeyY(0) runs on it.
     */
    SpriteLayer listScroll = null;
    /**
     * Draw panels keyed by layout name ("token_lottery_panel", "gold_lottery_panel",
     * "limit_lottery_panel"). containsKey on the limited key is how the rest of the class tells
     * whether that panel currently exists, and onClosed releases every value.
     */
    LexicalComparatorC panelMap = null;
    /**
     * Preview ItemSlots keyed by the hero ids of the lottery being previewed. It is paired with
     * cellMap under the same keys and emptied by clearHeroIcons.
     */
    AscendingRemovableIntTreeMap heroIconMap = null;
    /**
     * Fragment list cells keyed by fragment id, so setOnDrawResult can find the cell of the
     * fragment just spent and update or remove it.
     */
    IntSubtractOrderLayerMap heroPanelMap = null;
    /**
     * Drop-source rows keyed "normalp#<i>" or "elitep#<i>". handleFragmentSeek releases and
     * removes every row before building new ones, so the keys only need to be unique within one
     * fragment.
     */
    LexicalComparatorC normalPanelMap = null;
    /**
     * Fragment icons keyed by fragment id, released with their cells in clearCellMap, or singly
     * when a synthesis uses up the last fragments of one type.
     */
    AscendingRemovableIntTreeMap fragmentIconMap = null;
    /**
     * Touchable host cells of the preview ItemSlots, released after the slots in clearHeroIcons.
     */
    AscendingRedBlackIntMap2 cellMap = null;
    /**
     * Animation packages holding one path each: recruitAnim loops on the scene effect, summonAnim
     * drives card slots 0 to 8 and the normal showcase, summonAnim2 drives slot 9 and the super
     * showcase, lightAnim is the five-star glow and yadiannaAnim the background effect. onClosed
     * releases all five.
     */
    ItemList recruitAnim = null;
    ItemList summonAnim = null;
    ItemList summonAnim2 = null;
    ItemList lightAnim = null;
    ItemList yadiannaAnim = null;
    /**
     * Widgets below are looked up by layout name when "lottery_main_form" arrives in onMessage and
     * stay null before that, which is why onDrawMessage and onSynthesize check a form widget
     * before they touch the form.
     */
    SpriteLayer mainPanel = null;
    SpriteLayer tenPanel = null;
    SpriteLayer normalPanel = null;
    SpriteLayer activityListContent = null;
    SpriteLayer mainBg = null;
    SpriteLayer bgMask = null;
    Button2 placeCloseBtn = null;
    SpriteLayer lotteryLayer = null;
    SpriteLayer heroPanel = null;
    SpriteImage maskTop = null;
    SpriteImage maskBottom = null;
    SpriteLayer superHeroItem = null;
    SpriteLayer superStartTitle1 = null;
    SpriteLayer superStartTitle2 = null;
    SpriteLayer normalStartTitle1 = null;
    SpriteLayer normalStartTitle2 = null;
    SpriteLayer normalHeroItem = null;
    SpriteLayer imgShowGroup = null;
    SpriteLayer heroTitleSuper = null;
    SpriteLayer titleBgSuper = null;
    SpriteLayer againCoinGroup = null;
    SpriteLayer heroSpriteSuper = null;
    SpriteLayer heroTitleNormal = null;
    SpriteLayer titleBgNormal = null;
    SpriteLayer tenCoinContent = null;
    SpriteLayer lotoneAgainPanel = null;
    SpriteLayer heroSpriteNormal = null;
    SpriteLayer lotteryMainContent = null;
    SpriteImage placeMaskBottom = null;
    SpriteLayer placeItemPanel = null;
    SpriteImage placeMaskUp = null;
    SpriteLayer heroFragPanel = null;
    SpriteLayer heroListPanel = null;
    SpriteLayer sceneEffect = null;
    SpriteLayer heroBgMask = null;
    SpriteLayer lookAtPanel = null;
    SpriteLayer tenAgainPanel = null;
    SpriteLayer hfragItemPanel = null;
    SpriteLayer heroFragList = null;
    /**
     * Image used as the ten-draw skip button: onPrepare shrinks it to 0.9 on press and onBack
     * restores 1.0 on release.
     */
    SpriteImage tenSkipBtn = null;
    SpriteImage heroFragTop = null;
    SpriteImage heroFragBottom = null;
    SpriteLayer getPlacePanel = null;
    SpriteImage hshadowNormal = null;
    SpriteImage hshadowSuper = null;
    SpriteImage imgShowBg = null;
    SpriteImage lotteryHeroMessage = null;
    SpriteLayer placeItemList = null;
    Button2 againOneBtn = null;
    Button2 lookHeroBtn = null;
    Button2 againTenBtn = null;
    Button2 herosoulSynthesisBtn = null;
    Button2 lotterySureBtn = null;
    TextLabel againPrice = null;
    TextLabel againTenPrice = null;
    TextLabel titleNameSuper = null;
    TextLabel titleNameNormal = null;
    SpriteLayer goldLotteryPanel = null;
    BitmapText lotteryHstarSuper = null;
    SpriteLayer tokenLotteryPanel = null;
    BitmapText lotteryHstarNormal = null;
    BitmapText superGlottryTimes = null;
    BitmapText normalGlottryTimes = null;
    BitmapText lotteryTokenCount = null;
    BitmapText lotteryGoldCount = null;
    BitmapText coinCount = null;
    /**
     * Three message labels found as lottory_message0 to lottory_message2.
     */
    TextLabel[] lotteryMessages = new TextLabel[3];
    /**
     * Per-slot widgets of the ten-card layout. Index i is found by its layout name with suffix i
     * in onMessage, and the reveal indexes these arrays by revealIndex, so all are sized 10 to
     * match the ten ids pendingHeroIds can hold.
     */
    SpriteLayer[] heroTitles = new SpriteLayer[10];
    BitmapText[] heroStars = new BitmapText[10];
    SpriteLayer[] titleBgs = new SpriteLayer[10];
    SpriteLayer[] heroSprites = new SpriteLayer[10];
    SpriteLayer[] heroEffects = new SpriteLayer[10];
    TextLabel[] titleNames = new TextLabel[10];
    SpriteImage[] heroShadows = new SpriteImage[10];
    /**
     * Summon animations of the ten slots, built once in onMessage and replayed with startPlaying
     * for each card. resetReveal only unloads them; onClosed releases them.
     */
    AnimationSprite[] heroAnims = new AnimationSprite[10];
    SpriteLayer placeItemScroll = null;
    /**
     * Single-draw showcase summon animations: the super one is used when the first hero has five
     * stars and the normal one otherwise.
     */
    AnimationSprite heroAnimSuper = null;
    AnimationSprite heroAnimNormal = null;
    AnimationSprite effectAnim = null;
    /**
     * Background image loaded from cocos_img/lottery_bg.jpg and scaled to the screen height in
     * onMessage.
     */
    SpriteImage mainBgImg = null;
    SpriteImage lookAtPressImg = null;
    SpriteLayer lookAtContentBtn = null;
    Button2 lotteryHeroBtn = null;
    Button2 lotteryHeroTenBtn = null;
    SpriteImage goldLookAtPressImg = null;
    SpriteLayer goldLookAtBtn = null;
    BitmapText glotteryTimes = null;
    /**
     * Gold-panel guarantee titles: startTitle1 goes with the draws-left count (lotteryMode 1) and
     * startTitle2 with a guaranteed next draw (lotteryMode 2). Both are hidden when the gold
     * lottery has no guarantee config.
     */
    SpriteLayer startTitle1 = null;
    SpriteLayer startTitle2 = null;
    /**
     * Countdown label of the gold free draw, refreshed once a second from the "glottery_tick#2"
     * timer in onPreUpdate2.
     */
    TextLabel freeTimeLabel = null;
    Button2 glotteryBtn = null;
    Button2 glotteryTenBtn = null;
    TextLabel glotteryBtnLabel = null;
    TextLabel glotteryTenBtnLabel = null;
    /**
     * Full-screen touch layer inside hero_bg_mask. Its tag "hero_bg_mask" is what lets a tap
     * outside the preview or fragment panels close them in onAfterShow.
     */
    SpriteLayer heroBgMaskPanel = null;
    SpriteLayer heroListRoot = null;
    /**
     * Turns on the once-a-second limited-lottery window check in onPreUpdate2. setupPanels sets
     * it, and it is cleared for good once the window has ended.
     */
    boolean initialized = false;
    /**
     * Time of the last limited-window check, in Clock.elapsedMillis units.
     */
    int lastTickMillis = 0;
    /**
     * Handshake with onReveal: 0 means neither side has run, 1 means onReveal ran first, 2 means
     * setupPanels ran first. Whichever of the two runs second does the guide work and clears the
     * loading overlay.
     */
    int introState = 0;
    /**
     * Makes the guide-time reordering of the three panels happen once, whether onPreUpdate2 or
     * onReveal reaches it first.
     */
    boolean limitPanelCreated = false;
    /**
     * Set at the end of onReveal's guide work. Afterwards onPreUpdate2 no longer raises the
     * loading overlay when it builds the limited panel.
     */
    boolean introDone = false;
    /**
     * Hero panel x before playIntro slides it. resetReveal compares against this value and moves
     * the panel back to it.
     */
    int heroPanelX = 0;
    AnimationSprite sceneEffectAnim = null;
    int lotteryLayerX = 0;
    /**
     * Guarantee display mode: 1 shows the draws-left count, 2 means the next draw is guaranteed, 3
     * means the lottery has no guarantee config.
     */
    int lotteryMode = 0;
    /**
     * Time of the last free-draw countdown refresh. applyDrawResult also resets it when it
     * restarts a free timer, so the first refresh after a restart comes a full second later.
     */
    int lastFreeTick = 0;
    /**
     * Milliseconds between cards and title tween duration. The skip button sets both to 0;
     * setupPanels and resetReveal restore 800 and 300.
     */
    int revealDelay = 800;
    int tweenDuration = 300;
    /**
     * Hero indices of the current draw in reveal order, with -1 as empty. Always filled from index
     * 0.
     */
    int[] pendingHeroIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * True after a single draw and false after a ten-draw (see applyDrawResult). It picks the
     * single-card showcase path in onMessage, onDraw, onPreUpdate2 and resetReveal.
     */
    boolean tenDraw = false;
    /**
     * Looping light effects for five-star cards, created per card in onMessage and released in
     * resetReveal.
     */
    AnimationSprite[] cardAnims = new AnimationSprite[10];
    /**
     * Each drawn hero's animation package by slot. A non-null entry marks a slot used by the last
     * reveal, which is what resetReveal checks before hiding that slot's title, stars, name,
     * summon animation and shadow.
     */
    ItemList[] heroAnimFiles = new ItemList[10];
    /**
     * Looping stand animations of the drawn heroes, anchored on the slot sprite or, for a single
     * draw, on the showcase sprite. They are shown when the card's title starts to slide in.
     */
    AnimationSprite[] heroStandAnims = new AnimationSprite[10];
    /**
     * Set while a card waits for revealDelay to pass. onPreUpdate2 clears it after revealing that
     * card, and onDraw's 1009 handler sets it again for the next one.
     */
    boolean revealPending = false;
    /**
     * Start of the current card's wait, in Clock.elapsedMillis units.
     */
    int revealStartMillis = 0;
    /**
     * Next card to reveal: 0 to 9 in a ten-draw, only 0 in a single draw. onPreUpdate2 increments
     * it after each card and onMessage resets it to 0 for a new reveal.
     */
    int revealIndex = 0;
    /**
     * True from applyDrawResult until onResult leaves the reveal view. onResult restores the main
     * panel only while it is true.
     */
    boolean drawInProgress = false;
    /**
     * Name background images created per revealed card and released in resetReveal.
     */
    SpriteImage[] nameBgImgs = new SpriteImage[10];
    /**
     * Full hero image of a high-star single draw, or null when none is loaded. onPreUpdate2
     * returns early while it is null and atlasReady is false.
     */
    SpriteImage heroAtlasImg = null;
    /**
     * 1 token, 2 gold, 3 limited lottery, 4 fragment synthesis result. The again buttons reuse the
     * last value.
     */
    int drawType = 0;
    /**
     * Set together with drawType by each draw button; the again buttons repeat both.
     */
    int drawMode = 0;
    /**
     * The single currency icon shown beside an again price; see addPropertyIcon.
     */
    SpriteImage propertyIcon = null;
    /**
     * Set by onPreUpdate2 when the gold free timer reaches zero or below, and consumed by the next
     * gold draw in applyDrawResult. While set, a single gold draw is allowed with less Gold than
     * its price.
     */
    boolean freeGoldTicket = false;
    /**
     * Limited-lottery counterpart of freeGoldTicket, driven by the "glottery_tick#3" timer and
     * only while the limited panel exists.
     */
    boolean freeLimitTicket = false;
    /**
     * Hero template id of the last single draw that loaded a full hero image; look_hero_btn opens
     * the hero info for it.
     */
    int lookHeroId = 0;
    /**
     * Press image of the limited panel's preview button, null until the limited panel is built.
     */
    SpriteImage limitLookPressImg = null;
    /**
     * False only while a large hero image is loading. onPreUpdate2 then polls it each frame before
     * starting playIntro.
     */
    boolean atlasReady = true;
    /**
     * Guide step state: 0 idle, 1 set by the 1010 handler, 2 set by the next onTick, 3 after
     * onPreUpdate2 has shown the step once.
     */
    int stepState = 0;
    /**
     * Limited panel widgets, filled when onPreUpdate2 builds that panel and null before. The type
     * 3 paths use them only after a draw was started from that panel's own buttons or from an
     * again button after such a draw.
     */
    SpriteLayer llotteryImgContent = null;
    SpriteLayer limitLookAtBtn = null;
    TextLabel limitFreeTimeLabel = null;
    BitmapText limitTimes = null;
    SpriteLayer lstartTitle1 = null;
    SpriteLayer lstartTitle2 = null;
    Button2 llotteryBtn = null;
    Button2 llotteryTenBtn = null;
    TextLabel llotteryBtnLabel = null;
    TextLabel llotteryTenBtnLabel = null;

    /**
     * Limited panel artwork created from the config's text field. It is released when the panel is
     * rebuilt, when the window ends and in onClosed.
     */
    SpriteImage limitSheetImg = null;

    // Draws left until the next guaranteed reward, walking the configured guarantee sequence.
    private static int remainingTimes(int remaining, int lotteryType) {
        int result = 0;
        ResourceEntry cfg = GlobalServices.configLoader.recruitHeroes.get(lotteryType);

        // cfg.texture is the guarantee step list. Without it the method returns 0, and every
        // caller in this class checks for the list before calling.
        if (cfg != null && cfg.texture != null) {
            IntIterator it = cfg.texture.iterator();

            while (it.hasNext()) {
                // Each step is subtracted until one is larger than what is left. Steps 10 then 30
                // with 25 draws used: 25-10 = 15 carries on, 15-30 = -15 stops the loop, and 15 is
                // returned below.
                result = remaining - it.next();
                if (result < 0) {
                    break;
                }

                remaining = result;
            }

            // Also reached when the step list is empty: result stays 0 and the full period is
            // returned.
            if (result >= 0) {
                int seqLen = cfg.texture.m_head.next.value;

                // All steps passed, so the rest wraps around a period equal to the value in the
                // node after the list head. With that value 10, a rest of 5 returns 5, and a rest
                // of 0 returns 10 rather than 0.
                return seqLen - result % seqLen;
            }

            // A negative result is how far the step that stopped the loop still is, returned as a
            // positive count.
            return -result;
        }

        return result;
    }

    /**
     * Only one property icon exists at a time: any earlier one is released first, even if it sat
     * on the other host. Sheet index 4 is used with tokens and 2 with gold.
     */
    private int addPropertyIcon(int sheetIdx, SpriteLayer host) {
        if (this.propertyIcon != null) {
            this.propertyIcon.release();
            this.propertyIcon = null;
        }

        // Created at (0,0) on the host; pivot mode 1, half scale and 50% positions then place it
        // in the middle of the host, the same centring used for the preview slots.
        this.propertyIcon = new SpriteImage().updateTweens();
        this.propertyIcon.createFromSheet(host, 0, 0, GlobalServices.resourceLoader.textureSet, "propertyicon", sheetIdx);
        this.propertyIcon.pivotMode = 1;
        this.propertyIcon.setScale(0.5F, 0.5F);
        this.propertyIcon.setPercentX(50.0F);
        this.propertyIcon.setPercentY(50.0F);

        return 0;
    }

    /**
     * Rebuilds the hero preview grid for one lottery type. Each id gets a 93x93 hit cell with an
     * 88x88 slot centred inside, tracked in cellMap and heroIconMap under the same id so
     * clearHeroIcons can release both.
     */
    private int buildHeroIcons(int lotteryType) {
        // An earlier preview is released first so cells from another lottery type do not stay in
        // the grid.
        if (this.heroIconMap.size() != 0) {
            this.clearHeroIcons();
        }

        // Scrolls back to the top so a new list does not open part-way down.
        this.heroListRoot.scrollY = 0.0F;

        // The config's vertices list gives the hero ids of this lottery, one cell per id in list
        // order.
        IntIterator cursor = GlobalServices.configLoader.recruitHeroes.get(lotteryType).vertices.iterator();

        while (cursor.hasNext()) {
            int slotIdx = cursor.next();

            // Each cell is a 93x93 touchable host added to heroListRoot, and the 88x88 slot inside
            // leaves a small border around each icon.
            PopupLayer cellHost = new PopupLayer().updateTweens();

            cellHost.onTouchAt(this.heroListRoot, 0, 0);
            cellHost.setContentSize(93, 93);
            cellHost.hitTestable = true;
            this.cellMap.put(slotIdx, cellHost);

            ItemSlot slot = new ItemSlot().create();

            // Category 0 is the one grantReward and showItemInfo use with hero ids elsewhere in
            // this class; synthesizeFragments uses 6 for fragments.
            slot.setup(cellHost, 0, slotIdx, 88, 88, 1, true, 20, false, false, 0, true, false);
            slot.setPivotMode(1);
            slot.setPercentX(50.0F);
            slot.setPercentY(50.0F);
            this.heroIconMap.put(slotIdx, slot);
        }

        return 0;
    }

    /**
     * Builds the drop-source list for one fragment id and returns true only if it has normal or
     * elite sources. The caller opens the source panel only on true. An id missing from the table
     * returns false with no toast.
     */
    private boolean handleFragmentSeek(int idx) {
        // Counts how many of the two source lists, normal stages and elite stages, are empty.
        int emptyCount = 0;
        boolean hasResults = false;
        // Rows of the previously inspected fragment are released before this fragment's rows are
        // built.
        CountedItemCursor treeIt = this.normalPanelMap.entries();

        while (treeIt.hasNext()) {
            NamedSpriteLayerTreeNode node = treeIt.next();
            String key = node.text;

            node.payload.release();
            this.normalPanelMap.remove(key);
        }

        this.placeItemScroll.scrollY = 0.0F;

        // buffTable is searched as a tree keyed by fragment id. Its value keeps the normal stage
        // list in name and the elite list in text, both comma-separated.
        IntTreeRotator fragTree = GlobalServices.configLoader.buffTable;
        GuideText dropRate = null;
        // Plain binary-tree search by fragment id, using the table's own comparator.
        DropNode curNode = fragTree.root;

        while (curNode != null) {
            int cmp = fragTree.compare(idx, curNode.key);

            if (cmp > 0) {
                curNode = curNode.right;
            } else if (cmp < 0) {
                curNode = curNode.left;
            } else {
                dropRate = curNode.value;

                break;
            }
        }

        // An id absent from the table leaves dropRate null, so no rows are built and false is
        // returned.
        if (dropRate != null) {
            if (dropRate.name.compareTo("") != 0) {
                String[] nameParts = Util.split(dropRate.name, ",");

                // Each normal entry is a stage id: id / 100 picks the chapter and the full id
                // picks the stage, e.g. 1203 is stage 1203 of chapter 12.
                for (int i = 0; i < Util.arrayLength(nameParts); i++) {
                    SpriteLayer panel = new SpriteLayer().resetAndShow();

                    panel.playUi(this.placeItemScroll, "zhaomu_jiemian_1.json", "gplace_item_panel", null);
                    this.normalPanelMap.put("normalp#" + String.valueOf(i), panel);
                    panel.hitTestable = true;
                    // The row tag is the stage id, which the scroll uses when sorting the rows.
                    panel.tag = Util.parseIntSafe(nameParts[i].trim());

                    Button2 goBtn = (Button2) Util.castTo(Button2.class, panel.findByName("goto_btn", -2, 0, 0));
                    TextLabel place = (TextLabel) Util.castTo(TextLabel.class, panel.findByName("place_name", -2, 0, 0));

                    // The button tag carries the stage id. onAfterShow splits it back into chapter
                    // (id / 100) and stage (id % 100): 1203 becomes "Instance:12:3".
                    goBtn.tagName = "Instance#" + nameParts[i];
                    goBtn.setRootObject(this);

                    // frameY of the fragment config is the hero template id, used here only for
                    // the hero's name and quality colour.
                    GuideFrame fragData = GlobalServices.configLoader.heroFragmentConfigs.get(idx);
                    HeroTemplate heroData = GlobalServices.configLoader.characterMap.get(fragData.frameY);
                    StageDetail instInfo = GlobalServices.configLoader.battleState2.metrics.get(Util.parseIntSafe(nameParts[i].trim()) / 100).counter.get(Util.parseIntSafe(nameParts[i].trim()));

                    place.textOffset = 5;
                    // Row text wraps the stage name in colour 9 and the hero name in the colour of
                    // its quality tier, each closed by the <CE> tag.
                    place.setText("通关<C9>" + instInfo.name + "<CE>可以获得<C" + String.valueOf(ConfigLoader.getTierIndex(heroData.quality)) + ">" + GlobalServices.configLoader.localize(heroData.name) + "<CE>碎片");
                }
            } else {
                emptyCount++;
            }

            if (dropRate.text.compareTo("") != 0) {
                String[] eliteParts = Util.split(dropRate.text, ",");

                for (int i = 0; i < Util.arrayLength(eliteParts); i++) {
                    SpriteLayer panel = new SpriteLayer().resetAndShow();

                    panel.playUi(this.placeItemScroll, "zhaomu_jiemian_1.json", "gplace_item_panel", null);
                    this.normalPanelMap.put("elitep#" + String.valueOf(i), panel);
                    panel.hitTestable = true;
                    // Elite tags are the elite id times 100000 (3 gives 300000), which keeps them
                    // apart from normal stage-id tags.
                    panel.tag = Util.parseIntSafe(eliteParts[i].trim()) * 100000;

                    Button2 goBtn = (Button2) Util.castTo(Button2.class, panel.findByName("goto_btn", -2, 0, 0));
                    TextLabel place = (TextLabel) Util.castTo(TextLabel.class, panel.findByName("place_name", -2, 0, 0));

                    goBtn.tagName = "EliteInstance#" + eliteParts[i];
                    goBtn.setRootObject(this);

                    GuideFrame fragData = GlobalServices.configLoader.heroFragmentConfigs.get(idx);
                    HeroTemplate heroData = GlobalServices.configLoader.characterMap.get(fragData.frameY);
                    EliteInfo eliteInfo = GlobalServices.configLoader.eliteLevels.get(Util.parseIntSafe(eliteParts[i].trim()));

                    place.textOffset = 5;
                    place.setText("通关<C9>" + GlobalServices.configLoader.localize(eliteInfo.name) + "<CE>可以获得<C" + String.valueOf(ConfigLoader.getTierIndex(heroData.quality)) + ">" + GlobalServices.configLoader.localize(heroData.name) + "<CE>碎片");
                }
            } else {
                emptyCount++;
            }

            // The scroll is sorted once after all rows exist and the rows are spaced 10 apart.
            this.placeItemScroll.setSortKeyY(0);
            this.placeItemScroll.layoutGap = 10.0F;
            // Both source lists empty means no drop source: a toast, and false so the source panel
            // stays closed.
            if (emptyCount == 2) {
                GlobalServices.sceneManager.showMessage("暂无掉落", false, 2000);
            } else {
                hasResults = true;
            }
        }

        return hasResults;
    }

    /**
     * Second half of setup, run once the lottery config is present. It builds the preview scroll,
     * wires button tags, fills counters and sets the guarantee titles for the gold lottery.
     */
    private int setupPanels() {
        // heroListRoot doubles as the set-up marker: onDrawMessage calls setupPanels only while it
        // is still null.
        this.heroListRoot = new SpriteLayer().resetAndShow();
        this.heroListRoot.create(this.heroListPanel, (int) this.heroListPanel.width, (int) this.heroListPanel.height, 12, 7);
        this.heroListRoot.setTouchEnabled(true);
        this.heroListRoot.markClipDirty();
        this.initialized = true;
        // Starts the once-a-second limited-window check from now.
        this.lastTickMillis = Clock.elapsedMillis();
        // If onReveal already ran (introState 1), it is called again so it now passes its
        // introState != 0 check. Otherwise the state is marked 2 and the loading overlay stays up
        // until onReveal runs.
        if (GuideScene.isFirstStepPending()) {
            if (this.introState == 1) {
                SceneSwitcherAccess.getInstance().setLoading(false, true);
                this.onReveal();
            } else {
                this.introState = 2;
                SceneSwitcherAccess.getInstance().setLoading(true, true);
            }
        } else {
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        }

        // The preview panel is centred in its parent.
        this.lookAtPanel.setPivotMode(1);
        this.lookAtPanel.setPercentX(50.0F);
        this.lookAtPanel.setPercentY(50.0F);
        // Saved so resetReveal can return the hero panel after playIntro slides it.
        this.heroPanelX = (int) this.heroPanel.x;
        // Background scene effect, looping, built from recruitAnim and released in onClosed.
        this.sceneEffectAnim = new AnimationSprite().prepare();
        this.sceneEffectAnim.initFromObject(this.sceneEffect, 0, 0, this.recruitAnim, "", "");
        this.sceneEffectAnim.play("action", true);
        this.sceneEffectAnim.drawOrder = 1;
        // Tag names are what onAfterShow, onPrepare and onBack compare against; setRootObject
        // below routes each widget's events to this dialog.
        this.goldLookAtBtn.tagName = "gold_lookat_btn";
        this.lookAtContentBtn.tagName = "lookat_content_btn";
        this.lotteryHeroTenBtn.tagName = "lottory_hero_ten_btn";
        this.lotteryHeroBtn.tagName = "lottery_hero_btn";
        this.lotterySureBtn.tagName = "lottery_sure_btn";
        this.againOneBtn.tagName = "again_one_btn";
        this.lookHeroBtn.tagName = "look_hero_btn";
        this.glotteryBtn.tagName = "glottery_btn";
        this.againTenBtn.tagName = "again_ten_btn";
        this.glotteryTenBtn.tagName = "glottery_tenbtn";
        this.herosoulSynthesisBtn.tagName = "herosoul_synthesis_btn";
        this.heroBgMaskPanel.tagName = "hero_bg_mask";
        this.tenSkipBtn.tagName = "ten_skip_btn";
        this.heroBgMaskPanel.setRootObject(this);
        this.goldLookAtBtn.setRootObject(this);
        this.lookAtContentBtn.setRootObject(this);
        this.lotteryHeroTenBtn.setRootObject(this);
        this.lotteryHeroBtn.setRootObject(this);
        this.lotterySureBtn.setRootObject(this);
        this.glotteryTenBtn.setRootObject(this);
        this.againTenBtn.setRootObject(this);
        this.lookHeroBtn.setRootObject(this);
        this.againOneBtn.setRootObject(this);
        this.glotteryBtn.setRootObject(this);
        this.tenSkipBtn.setRootObject(this);
        this.herosoulSynthesisBtn.setRootObject(this);
        // Token stock is read from gemItems under the token item id in config.scrollX, while Gold
        // and Coin come from activeState.
        this.lotteryTokenCount.setText(String.valueOf(GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.config.scrollX)));
        this.lotteryGoldCount.setText(String.valueOf(GlobalServices.configLoader.activeState.getInt("Gold")));
        this.coinCount.setText(String.valueOf(GlobalServices.configLoader.activeState.getInt("Coin")));
        // Reveal and popup parts start hidden. In this class unload takes a widget out of view and
        // stopAllTweens brings one back, as the show and hide pairs below do.
        this.tokenLotteryPanel.unload();
        this.normalStartTitle1.unload();
        this.normalStartTitle2.unload();
        this.superStartTitle1.unload();
        this.superStartTitle2.unload();
        this.hfragItemPanel.unload();
        this.bgMask.unload();
        this.tenAgainPanel.unload();
        this.goldLotteryPanel.unload();
        this.lotoneAgainPanel.unload();
        // Saved before onDraw moves this panel to x=192, so the 1010 handler can restore it.
        this.lotteryLayerX = (int) this.lotoneAgainPanel.x;

        // Guarantee state is read for the gold lottery (type 2) only; the limited panel does the
        // same when onPreUpdate2 builds it.
        ResourceEntry stageCfg = GlobalServices.configLoader.recruitHeroes.get(2);

        if (stageCfg != null && stageCfg.texture != null) {
            PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(2);
            // A player without an ltimes record counts as 0 draws used.
            int freeTicks = remainingTimes(lRes != null ? lRes.getInt("ltimes") : 0, 2);

            // A result of 1 means the next gold draw is the guaranteed one (lotteryMode 2). Any
            // other value is shown as a count (lotteryMode 1). No guarantee config gives
            // lotteryMode 3.
            if (freeTicks == 1) {
                this.startTitle1.unload();
                this.startTitle2.stopAllTweens();
                this.lotteryMode = 2;
            } else {
                this.superGlottryTimes.stopAllTweens();
                this.normalGlottryTimes.stopAllTweens();
                this.glotteryTimes.setText(String.valueOf(freeTicks));
                this.superGlottryTimes.setText(String.valueOf(freeTicks));
                this.normalGlottryTimes.setText(String.valueOf(freeTicks));
                this.startTitle1.stopAllTweens();
                this.startTitle2.unload();
                this.lotteryMode = 1;
            }
        } else {
            this.startTitle1.unload();
            this.startTitle2.unload();
            this.lotteryMode = 3;
        }

        // In a recruitHeroes entry, width is the single-draw price and height the ten-draw price;
        // the draw buttons in onAfterShow check the same fields.
        this.glotteryBtnLabel.setText("招募1次(水晶 " + String.valueOf(GlobalServices.configLoader.recruitHeroes.get(2).width) + ")");
        this.glotteryTenBtnLabel.setText("招募10次(水晶" + String.valueOf(GlobalServices.configLoader.recruitHeroes.get(2).height) + ")");
        if (FeatureGate.isAnyGoalReached()) {
            GlobalServices.featureGate.addTip(this.layerName, this.herosoulSynthesisBtn, 85, 10);
        }

        // Starts the once-a-second free-timer refresh from now.
        this.lastFreeTick = Clock.elapsedMillis();
        this.revealDelay = 800;
        this.tweenDuration = 300;

        return 0;
    }

    /**
     * Undoes one reveal: releases per-card animations and hero files, hides titles and moves them
     * back to half the parent height so the next transY(0) slides them in again, and restores the
     * delays.
     */
    private int resetReveal() {
        // Hides both again panels and all four guarantee titles of the result view.
        if (this.tenAgainPanel != null) {
            this.tenAgainPanel.unload();
        }

        if (this.lotoneAgainPanel != null) {
            this.lotoneAgainPanel.unload();
        }

        if (this.normalStartTitle1 != null) {
            this.normalStartTitle1.unload();
        }

        if (this.normalStartTitle2 != null) {
            this.normalStartTitle2.unload();
        }

        if (this.superStartTitle1 != null) {
            this.superStartTitle1.unload();
        }

        if (this.superStartTitle2 != null) {
            this.superStartTitle2.unload();
        }

        this.revealDelay = 800;
        this.tweenDuration = 300;

        // Walks all ten slots. Only slots with a loaded animation package were used, so only those
        // have their titles, stars and names faded out and their summon animation and shadow
        // hidden.
        for (int i = 0; i < Util.arrayLength(this.heroAnimFiles); i++) {
            if (this.heroAnimFiles[i] != null) {
                this.heroAnimFiles[i].release();
                this.heroAnimFiles[i] = null;
                if (this.cardAnims[i] != null) {
                    this.cardAnims[i].release();
                    this.cardAnims[i] = null;
                }

                if (this.heroTitles[i] != null) {
                    this.heroTitles[i].setOpacityFactor(0.0F);
                    float parentHeight = this.heroTitles[i].parent.getHeight();

                    // Half the parent height is where a hidden title waits, so a 400-high parent
                    // puts it at 200 before the next slide.
                    this.heroTitles[i].setY(parentHeight * 0.5F);
                }

                if (this.heroStars[i] != null) {
                    this.heroStars[i].setOpacityFactor(0.0F);
                }

                if (this.titleNames[i] != null) {
                    this.titleNames[i].setOpacityFactor(0.0F);
                }

                if (this.heroAnims[i] != null) {
                    this.heroAnims[i].unload();
                }

                if (this.heroShadows[i] != null) {
                    this.heroShadows[i].unload();
                }
            }

            // Stand animations and name backgrounds are released for every slot, used or not.
            if (this.heroStandAnims[i] != null) {
                this.heroStandAnims[i].release();
                this.heroStandAnims[i] = null;
            }

            if (this.nameBgImgs[i] != null) {
                this.nameBgImgs[i].release();
                this.nameBgImgs[i] = null;
            }
        }

        // Single-draw teardown: the shared showcase, the large hero image and the hero panel
        // position.
        if (this.tenDraw) {
            if (this.heroTitleSuper != null) {
                this.heroTitleSuper.setOpacityFactor(0.0F);
                float parentHeight = this.heroTitleSuper.parent.getHeight();

                this.heroTitleSuper.setY(parentHeight * 0.5F);
            }

            if (this.heroTitleNormal != null) {
                this.heroTitleNormal.setOpacityFactor(0.0F);
                float parentHeight = this.heroTitleNormal.parent.getHeight();

                this.heroTitleNormal.setY(parentHeight * 0.5F);
            }

            if (this.lotteryHstarNormal != null) {
                this.lotteryHstarNormal.setOpacityFactor(0.0F);
            }

            if (this.lotteryHstarSuper != null) {
                this.lotteryHstarSuper.setOpacityFactor(0.0F);
            }

            if (this.titleNameSuper != null) {
                this.titleNameSuper.setOpacityFactor(0.0F);
            }

            if (this.titleNameNormal != null) {
                this.titleNameNormal.setOpacityFactor(0.0F);
            }

            if (this.heroPanel != null) {
                // An unmoved hero panel makes the method return at once, so the image group, hero
                // items, full image and revealPending below are left as they are.
                if (this.heroPanel.x == this.heroPanelX) {
                    return 0;
                }

                this.heroPanel.setX((float) this.heroPanelX);
            }

            if (this.imgShowBg != null) {
                this.imgShowBg.unload();
            }

            if (this.normalHeroItem != null) {
                this.normalHeroItem.unload();
            }

            if (this.superHeroItem != null) {
                this.superHeroItem.unload();
            }

            // The full hero image is released and nulled, so the next high-star single draw
            // creates a new one.
            if (this.heroAtlasImg != null) {
                this.heroAtlasImg.release();
                this.heroAtlasImg = null;
            }
        }

        // Clearing it stops onPreUpdate2 from revealing a card of a draw that has been reset.
        this.revealPending = false;

        return 0;
    }

    /**
     * Builds one cell per owned fragment type. Below the required count the cell gets the get
     * button and a disabled background; at or above it gets the assemble button. Button tags carry
     * the fragment id for onAfterShow.
     */
    private int synthesizeFragments() {
        // Brings the fragment panel and its background mask into view.
        this.heroFragPanel.stopAllTweens();
        this.heroBgMask.stopAllTweens();
        // heroFragments maps each owned fragment id to the count held.
        CountedEntryCursor fragCursor = GlobalServices.configLoader.heroFragments.iterator();

        while (fragCursor.hasNext()) {
            IntValueTreeNode fragNode = fragCursor.next();
            GuideFrame fragData = GlobalServices.configLoader.heroFragmentConfigs.get(fragNode.key);
            HeroTemplate heroData = GlobalServices.configLoader.characterMap.get(fragData.frameY);
            // frameX of the fragment config is how many fragments one hero needs.
            int needCount = fragData.frameX;
            SpriteLayer cell = new SpriteLayer().resetAndShow();

            cell.playUi(this.heroFragList, "zhaomu_jiemian_1.json", "hfrag_item_panel", null);
            cell.hitTestable = true;

            TextLabel lvLabel = (TextLabel) Util.castTo(TextLabel.class, cell.findByName("hfrag_lv", -2, 0, 0));
            TextLabel nameLabel = (TextLabel) Util.castTo(TextLabel.class, cell.findByName("hfrag_name", -2, 0, 0));
            TextLabel numLabel = (TextLabel) Util.castTo(TextLabel.class, cell.findByName("exchange_num", -2, 0, 0));
            TextLabel aptLabel = (TextLabel) Util.castTo(TextLabel.class, cell.findByName("aptitude_value", -2, 0, 0));
            Button2 getBtn = (Button2) Util.castTo(Button2.class, cell.findByName("seek_get_btn", -2, 0, 0));
            Button2 synthBtn = (Button2) Util.castTo(Button2.class, cell.findByName("assemble_btn", -2, 0, 0));
            ImageButton bgBtn = (ImageButton) Util.castTo(ImageButton.class, cell.findByName("lot_hfrag_bg", -2, 0, 0));
            SpriteLayer iconSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, cell.findByName("lot_herofragicon", -2, 0, 0));

            // The level label is hidden in fragment cells.
            lvLabel.unload();
            nameLabel.setText(GlobalServices.configLoader.localize(fragData.name));
            aptLabel.setText(String.valueOf(heroData.aptitude));

            int sortBias;
            String countText;

            if (fragNode.value < needCount) {
                getBtn.stopAllTweens();
                synthBtn.unload();
                bgBtn.setEnabled(false);
                // Short counts show the owned part in colour 14, e.g. 7/20, while counts at or
                // above the need are plain, e.g. 20/20.
                countText = "<C14>" + String.valueOf(fragNode.value) + "<CE>/" + String.valueOf(needCount);
                sortBias = 0;
            } else {
                getBtn.unload();
                synthBtn.stopAllTweens();
                bgBtn.setEnabled(true);
                countText = String.valueOf(fragNode.value) + "/" + String.valueOf(needCount);
                sortBias = 100000;
            }

            numLabel.setText(countText);
            ConfigLoader.applyTierBonus(nameLabel, fragData.quality);

            ItemSlot icon = new ItemSlot().create();

            // Category 6 is the one consumeItem uses for fragments in setOnDrawResult.
            icon.setup(iconSlot, 6, fragNode.key, 88, 88, 1, true, 20, true, false, 0, true, false);
            icon.setPivotMode(2);
            this.fragmentIconMap.put(fragNode.key, icon);
            // Tags carry the fragment id after '#', which onAfterShow splits off for the seek or
            // assemble action.
            getBtn.tagName = "seek_get_btn#" + String.valueOf(fragNode.key);
            synthBtn.tagName = "assemble_btn#" + String.valueOf(fragNode.key);
            getBtn.setRootObject(this);
            synthBtn.setRootObject(this);
            this.heroPanelMap.put(fragNode.key, cell);
            // Tag = aptitude * 1000, plus 100000 when the hero can be assembled. Aptitude 14 gives
            // 114000 ready and 14000 not, so ready cells rank apart from others while aptitude
            // stays below 100.
            cell.tag = heroData.aptitude * 1000 + sortBias;
            // The list is re-sorted after each new cell, so by the end it is ordered by the tags
            // set above.
            this.heroFragList.setSortKeyY(0);
        }

        return 0;
    }

    /**
     * Releases every preview icon and cell, then drops each tree by nulling its root.
     */
    private int clearHeroIcons() {
        if (this.heroIconMap != null) {
            // Preview slots are released before their host cells.
            ItemSlotValueIterator treeIt = this.heroIconMap.values().iterator();

            while (treeIt.hasNext()) {
                treeIt.next().release();
            }

            this.heroIconMap.root = null;
        }

        if (this.cellMap != null) {
            LookupIterator cellIt = this.cellMap.newView().cursor();

            while (cellIt.hasNext()) {
                cellIt.next().release();
            }

            this.cellMap.root = null;
        }

        return 0;
    }

    /**
     * Releases the fragment icons and fragment cells, then drops each tree by nulling its root.
     */
    private int clearCellMap() {
        // An empty icon tree is skipped.
        if (this.fragmentIconMap != null && this.fragmentIconMap.size() != 0) {
            ItemSlotValueIterator treeIt = this.fragmentIconMap.values().iterator();

            while (treeIt.hasNext()) {
                treeIt.next().release();
            }

            this.fragmentIconMap.root = null;
        }

        if (this.heroPanelMap != null) {
            IntSubtractOrderLayerMap panels = this.heroPanelMap;

            // The node count from the root serves as the size check, and an empty tree with a null
            // root counts 0.
            if ((panels.root != null ? panels.root.count(0) : 0) != 0) {
                TreeEntryIterator entryIt = this.heroPanelMap.values().iterator();

                while (entryIt.hasNext()) {
                    entryIt.next().release();
                }

                this.heroPanelMap.root = null;
            }
        }

        return 0;
    }

    /**
     * Shows the hero image group only if its image is loaded, then slides the hero panel by 400
     * over 300 ms. The slide's end sends 1010 to onDraw.
     */
    private int playIntro() {
        // With the image not loaded the group stays hidden, but the panel slide below still runs.
        if (this.atlasReady) {
            this.imgShowBg.stopAllTweens();
            DialogView.setChildrenAlpha(this.imgShowGroup, true);
        }

        this.heroPanel.transX(400, 300, true).setTargetOf(1010, this);

        return 0;
    }

    /**
     * Tween-completion handler for the reveal: 1009 arrives from each title slide started in
     * onPreUpdate2 and 1010 from the hero-panel slide started by playIntro. Other ids are ignored.
     */
    @Override
    public final int onDraw(DisplayObject sender, int msgId) {
        // 1009 fires when a revealed title finishes sliding in. Single mode decides between the
        // large hero image and the result buttons. Ten mode either starts the next card or, past
        // index 9, ends the sequence.
        if (msgId == 1009) {
            if (this.tenDraw) {
                // A single draw reveals only index 0, so its one hero is read from there.
                int heroIndex = this.pendingHeroIds[0];
                HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(heroIndex).getInt("heroid"));
                boolean skipAnim = false;

                // Heroes above 3 stars load a full hero image first. atlasReady goes false so
                // onPreUpdate2 polls until the image is loaded, then calls playIntro, whose slide
                // finishes with 1010.
                if (heroTemplate.quality / 10 > 3) {
                    // The image path is built from the hero's model number under hero_atlas. The
                    // group's alpha is reset so it stays hidden until onPreUpdate2 sees the image
                    // loaded.
                    this.heroAtlasImg = new SpriteImage().updateTweens();
                    this.heroAtlasImg.createFromImage(this.imgShowGroup, 0, 0, "hero_atlas/atlas_" + String.valueOf(heroTemplate.model) + ".jpg");
                    this.heroAtlasImg.setPercentX(50.0F);
                    this.heroAtlasImg.setPercentY(50.0F);
                    this.atlasReady = false;
                    this.resetChildrenAlpha(this.imgShowGroup);
                    this.lookHeroId = heroTemplate.id;
                } else {
                    // A synthesis result offers only the confirm button; a draw result hides the
                    // look-hero button, moves the again panel to x 192 and brings back the close
                    // button and again panel.
                    if (this.drawType == 4) {
                        this.lotterySureBtn.stopAllTweens();
                        this.lotoneAgainPanel.unload();
                    } else {
                        this.lookHeroBtn.unload();
                        this.lotoneAgainPanel.setX(192.0F);
                        this.closeButton.stopAllTweens();
                        this.lotoneAgainPanel.stopAllTweens();
                        // skipAnim set means the four start titles are left as chosen here. Token
                        // draws set it without touching them, and gold/limit draws with
                        // lotteryMode 3 leave it false so all four are unloaded below.
                        if (this.drawType != 2 && this.drawType != 3) {
                            skipAnim = true;
                        } else if (this.lotteryMode == 1) {
                            this.normalStartTitle1.stopAllTweens();
                            this.normalStartTitle2.unload();
                            this.superStartTitle1.stopAllTweens();
                            this.superStartTitle2.unload();
                            skipAnim = true;
                        } else if (this.lotteryMode == 2) {
                            this.normalStartTitle1.unload();
                            this.normalStartTitle2.stopAllTweens();
                            this.superStartTitle1.unload();
                            this.superStartTitle2.stopAllTweens();
                            skipAnim = true;
                        }
                    }

                    if (!skipAnim) {
                        this.normalStartTitle1.unload();
                        this.normalStartTitle2.unload();
                        this.superStartTitle1.unload();
                        this.superStartTitle2.unload();
                    }
                }

                this.pendingHeroIds[this.revealIndex] = -1;
                // In single mode revealIndex is already 1 after the only card, so nothing more is
                // started.
                if (this.revealIndex > 0) {
                    return 0;
                }
            } else if (this.revealIndex > 9) {
                this.tenAgainPanel.stopAllTweens();

                return 0;
            }

            // Arms the next ten-draw card: its wait starts now, its summon animation and shadow
            // appear at once, and the title follows after revealDelay.
            this.revealPending = true;
            this.revealStartMillis = Clock.elapsedMillis();
            this.heroAnims[this.revealIndex].startPlaying();
            this.heroShadows[this.revealIndex].stopAllTweens();
            this.heroAnims[this.revealIndex].stopAllTweens();
        } else if (msgId == 1010) {
            // After the hero-panel slide a synthesis result again gets only the confirm button,
            // with all guarantee titles hidden.
            if (this.drawType == 4) {
                this.lotterySureBtn.stopAllTweens();
                this.lotoneAgainPanel.unload();
                this.normalStartTitle1.unload();
                this.normalStartTitle2.unload();
                this.superStartTitle1.unload();
                this.superStartTitle2.unload();
            } else {
                // Draw results bring back the close button, the look-hero button and the again
                // panel.
                this.closeButton.stopAllTweens();
                this.lookHeroBtn.stopAllTweens();
                // Restores the position saved in setupPanels, since the non-image path at 727
                // moves this panel to x=192.
                this.lotoneAgainPanel.setX((float) this.lotteryLayerX);
                this.lotoneAgainPanel.stopAllTweens();
                // Gold and limited results show the title matching lotteryMode: the count for 1,
                // the guaranteed title for 2 and none for 3. Token results leave the titles as
                // they are.
                if (this.drawType == 2 || this.drawType == 3) {
                    if (this.lotteryMode == 1) {
                        this.normalStartTitle1.stopAllTweens();
                        this.normalStartTitle2.unload();
                        this.superStartTitle1.stopAllTweens();
                        this.superStartTitle2.unload();
                    } else if (this.lotteryMode == 2) {
                        this.normalStartTitle1.unload();
                        this.normalStartTitle2.stopAllTweens();
                        this.superStartTitle1.unload();
                        this.superStartTitle2.stopAllTweens();
                    } else {
                        this.normalStartTitle1.unload();
                        this.normalStartTitle2.unload();
                        this.superStartTitle1.unload();
                        this.superStartTitle2.unload();
                    }
                }

                // Starts the guide hand-off: onTick moves 1 to 2, and onPreUpdate2 handles 2 once
                // and moves it to 3.
                this.stepState = 1;
            }

        }

        return 0;
    }

    /**
     * Handles preload completions: the "lottery_main_form" tag builds the whole form, and any
     * other tag, which in this class is the "lottery_ten" package list from applyDrawResult,
     * prepares and starts the card reveal.
     */
    @Override
    public final int onMessage(String msg) {
        // Main form resources finished preloading (the tag from onInit2), so the UI is built.
        if (msg.compareTo("lottery_main_form") == 0) {
            // The maps are created here, so before the form loads they are null, which is why
            // clearHeroIcons, clearCellMap and onClosed check them first.
            this.panelMap = new LexicalComparatorC();
            this.heroIconMap = new AscendingRemovableIntTreeMap();
            this.heroPanelMap = new IntSubtractOrderLayerMap();
            this.normalPanelMap = new LexicalComparatorC();
            this.fragmentIconMap = new AscendingRemovableIntTreeMap();
            this.cellMap = new AscendingRedBlackIntMap2();
            this.recruitAnim = new ItemList();
            this.recruitAnim.insert("scene_ani/yingxiongzhaomu.json");
            this.summonAnim = new ItemList();
            this.summonAnim.insert("scene_ani/zhaohuan1.json");
            this.summonAnim2 = new ItemList();
            this.summonAnim2.insert("scene_ani/zhaohuan2.json");
            this.lightAnim = new ItemList();
            this.lightAnim.insert("scene_ani/ziguang1.json");
            this.yadiannaAnim = new ItemList();
            this.yadiannaAnim.insert("scene_ani/yadianna.json");
            // The layout is played into uiLayer, and every widget below is then found by its name
            // in it.
            this.uiLayer.playUi(this, "zhaomu_jiemian_1.json");
            // The layout is authored at 960x640 and centred: a 1136-wide screen gives x =
            // (1136-960)/2 = 88.
            this.uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
            this.uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);
            // closeButton is the dialog's inherited close button, found here by its layout name.
            this.closeButton = (Button2) Util.castTo(Button2.class, this.findByName("lottery_closebtn", -2, 0, 0));
            this.closeButton.setPivotMode(5);
            // Right-anchored close button at 98% of the centred layout's right edge: (960+88)*0.98
            // = 1027.04 on a 1136-wide screen.
            this.closeButton.setX((960.0F + (GameState.currentScene.getWidth() - 960.0F) * 0.5F) * 0.98F);
            this.mainPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lottery_main_panel", -2, 0, 0));
            this.tenPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lottery_ten_panel", -2, 0, 0));
            this.normalPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("nomal_lottery_panel", -2, 0, 0));
            this.activityListContent = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("activity_list_content", -2, 0, 0));
            this.mainBg = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lottery_main_bg", -2, 0, 0));
            this.bgMask = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lottery_bg_mask", -2, 0, 0));
            this.placeCloseBtn = (Button2) Util.castTo(Button2.class, this.findByName("gPlace_closebtn", -2, 0, 0));
            this.lotteryLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lottery_layer", -2, 0, 0));
            this.heroPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_panel", -2, 0, 0));
            this.maskTop = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("mask_top", -2, 0, 0));
            this.maskBottom = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("mask_bottom", -2, 0, 0));
            this.superHeroItem = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("super_hero_item", -2, 0, 0));
            this.superStartTitle1 = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("super_startitle1", -2, 0, 0));
            this.superStartTitle2 = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("super_startitle2", -2, 0, 0));
            this.normalStartTitle1 = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("normal_startitle1", -2, 0, 0));
            this.normalStartTitle2 = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("normal_startitle2", -2, 0, 0));
            this.normalHeroItem = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("normal_hero_item", -2, 0, 0));
            this.imgShowGroup = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("img_show_group", -2, 0, 0));
            this.heroTitleSuper = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_title_super", -2, 0, 0));
            this.titleBgSuper = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("title_bg_super", -2, 0, 0));
            this.againCoinGroup = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("again_coin_group", -2, 0, 0));
            this.heroSpriteSuper = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_sprite_super", -2, 0, 0));
            this.heroTitleNormal = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_title_normal", -2, 0, 0));
            this.titleBgNormal = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("title_bg_normal", -2, 0, 0));
            this.tenCoinContent = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("ten_coin_content", -2, 0, 0));
            this.lotoneAgainPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lotone_again_panel", -2, 0, 0));
            this.heroSpriteNormal = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_sprite_normal", -2, 0, 0));
            this.lotteryMainContent = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lotter_main_content", -2, 0, 0));
            this.placeMaskBottom = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("gplace_mask_bottom", -2, 0, 0));
            this.placeItemPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("gplace_item_panel", -2, 0, 0));
            this.placeMaskUp = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("gplace_mask_up", -2, 0, 0));
            this.heroFragPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_frag_panel", -2, 0, 0));
            this.heroListPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_list_panel", -2, 0, 0));
            this.sceneEffect = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("scene_effect", -2, 0, 0));
            this.heroBgMask = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_bg_mask", -2, 0, 0));
            this.lookAtPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lookat_panel", -2, 0, 0));
            this.tenAgainPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("ten_again_panel", -2, 0, 0));
            this.hfragItemPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hfrag_item_panel", -2, 0, 0));
            this.heroFragList = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_frag_list", -2, 0, 0));
            this.tenSkipBtn = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("ten_skip_btn", -2, 0, 0));
            this.heroFragTop = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("hero_frag_top", -2, 0, 0));
            this.heroFragBottom = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("hero_frag_bottom", -2, 0, 0));
            this.getPlacePanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("get_place_panel", -2, 0, 0));
            this.hshadowNormal = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("hshadow_normal", -2, 0, 0));
            this.hshadowSuper = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("hshadow_surper", -2, 0, 0));
            this.imgShowBg = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("imgshow_bg", -2, 0, 0));
            this.lotteryHeroMessage = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("lottery_hero_message", -2, 0, 0));
            this.placeItemList = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("gplace_item_list", -2, 0, 0));
            this.againOneBtn = (Button2) Util.castTo(Button2.class, this.findByName("again_one_btn", -2, 0, 0));
            this.lookHeroBtn = (Button2) Util.castTo(Button2.class, this.findByName("look_hero_btn", -2, 0, 0));
            this.againTenBtn = (Button2) Util.castTo(Button2.class, this.findByName("again_ten_btn", -2, 0, 0));
            this.herosoulSynthesisBtn = (Button2) Util.castTo(Button2.class, this.findByName("herosoul_synthesis_btn", -2, 0, 0));
            this.lotterySureBtn = (Button2) Util.castTo(Button2.class, this.findByName("lottery_sure_btn", -2, 0, 0));
            this.againPrice = (TextLabel) Util.castTo(TextLabel.class, this.findByName("again_price", -2, 0, 0));
            this.againTenPrice = (TextLabel) Util.castTo(TextLabel.class, this.findByName("again_ten_price", -2, 0, 0));
            this.titleNameSuper = (TextLabel) Util.castTo(TextLabel.class, this.findByName("title_name_super", -2, 0, 0));
            this.titleNameNormal = (TextLabel) Util.castTo(TextLabel.class, this.findByName("title_name_normal", -2, 0, 0));
            this.goldLotteryPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("gold_lottery_panel", -2, 0, 0));
            this.lotteryHstarSuper = (BitmapText) Util.castTo(BitmapText.class, this.findByName("lottery_hstar_super", -2, 0, 0));
            this.tokenLotteryPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("token_lottery_panel", -2, 0, 0));
            this.lotteryHstarNormal = (BitmapText) Util.castTo(BitmapText.class, this.findByName("lottery_hstar_normal", -2, 0, 0));
            this.superGlottryTimes = (BitmapText) Util.castTo(BitmapText.class, this.findByName("super_glottry_times", -2, 0, 0));
            this.normalGlottryTimes = (BitmapText) Util.castTo(BitmapText.class, this.findByName("normal_glottry_times", -2, 0, 0));
            this.lotteryTokenCount = (BitmapText) Util.castTo(BitmapText.class, this.findByName("lottery_token_count", -2, 0, 0));
            this.lotteryGoldCount = (BitmapText) Util.castTo(BitmapText.class, this.findByName("lottery_gold_count", -2, 0, 0));
            this.coinCount = (BitmapText) Util.castTo(BitmapText.class, this.findByName("coin_count", -2, 0, 0));
            this.placeCloseBtn.tagName = "gPlace_closebtn";
            this.placeCloseBtn.setRootObject(this);

            for (int i = 0; i < Util.arrayLength(this.lotteryMessages); i++) {
                this.lotteryMessages[i] = (TextLabel) Util.castTo(TextLabel.class, this.findByName("lottory_message" + String.valueOf(i), -2, 0, 0));
            }

            // Ten card slots, each found by its name plus the slot number 0 to 9.
            for (int i = 0; i < Util.arrayLength(this.heroTitles); i++) {
                this.heroStars[i] = (BitmapText) Util.castTo(BitmapText.class, this.findByName("lottery_hstar" + String.valueOf(i), -2, 0, 0));
                this.titleBgs[i] = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("title_bg" + String.valueOf(i), -2, 0, 0));
                this.heroSprites[i] = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_sprite" + String.valueOf(i), -2, 0, 0));
                this.heroEffects[i] = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("lottery_hero_eff" + String.valueOf(i), -2, 0, 0));
                this.heroTitles[i] = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("hero_title" + String.valueOf(i), -2, 0, 0));
                this.titleNames[i] = (TextLabel) Util.castTo(TextLabel.class, this.findByName("title_name" + String.valueOf(i), -2, 0, 0));
                this.heroShadows[i] = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("hero_shadow" + String.valueOf(i), -2, 0, 0));
                this.heroTitles[i].setPivotMode(2);
                // The last slot uses the second summon animation. After the bubble pass in
                // applyDrawResult it holds the highest-star hero of a ten-draw.
                if (i == 9) {
                    this.heroAnims[i] = new AnimationSprite().prepare();
                    this.heroAnims[i].initFromObject(this.heroSprites[i], 0, 0, this.summonAnim2, "", "");
                } else {
                    this.heroAnims[i] = new AnimationSprite().prepare();
                    this.heroAnims[i].initFromObject(this.heroSprites[i], 0, 0, this.summonAnim, "", "");
                }

                this.heroTitles[i].setOpacityFactor(0.0F);
                this.heroStars[i].setOpacityFactor(0.0F);
                this.titleNames[i].setOpacityFactor(0.0F);
                this.heroAnims[i].play("action", false);
                this.heroAnims[i].setPivotMode(2);
                this.heroAnims[i].drawOrder = 1;
                // Animations are set up and then unloaded, so they are ready for startPlaying
                // during the reveal.
                this.heroAnims[i].unload();
            }

            // Two scroll layers: listScroll for the draw panels and placeItemScroll for the
            // drop-source rows.
            this.listScroll = new SpriteLayer().resetAndShow();
            this.listScroll.create(this.activityListContent, (int) this.activityListContent.width, (int) this.activityListContent.height, 12, 4);
            this.listScroll.setTouchEnabled(true);
            this.listScroll.markClipDirty();
            this.placeItemScroll = new SpriteLayer().resetAndShow();
            this.placeItemScroll.create(this.placeItemList, (int) this.placeItemList.width, (int) this.placeItemList.height, 12, 4);
            this.placeItemScroll.setTouchEnabled(true);
            this.placeItemScroll.markClipDirty();
            // Showcase animations for a single draw, built and unloaded like the slot animations
            // so startPlaying can show them later.
            this.heroAnimSuper = new AnimationSprite().prepare();
            this.heroAnimSuper.initFromObject(this.heroSpriteSuper, 0, 0, this.summonAnim2, "", "");
            this.heroAnimNormal = new AnimationSprite().prepare();
            this.heroAnimNormal.initFromObject(this.heroSpriteNormal, 0, 0, this.summonAnim, "", "");
            // Background effect, looping, placed at 59% x and 50% y and scaled 1.247.
            this.effectAnim = new AnimationSprite().prepare();
            this.effectAnim.initFromObject(this.sceneEffect, 0, 0, this.yadiannaAnim, "", "");
            this.effectAnim.setPivotMode(2);
            this.effectAnim.play("action", true);
            this.effectAnim.setPercentX(59.0F);
            this.effectAnim.setPercentY(50.0F);
            this.effectAnim.setScale(1.247F, 1.247F);
            this.heroAnimSuper.play("action", false);
            this.heroAnimSuper.setPivotMode(2);
            this.heroAnimSuper.drawOrder = 1;
            this.heroAnimSuper.unload();
            this.heroAnimNormal.play("action", false);
            this.heroAnimNormal.setPivotMode(2);
            this.heroAnimNormal.drawOrder = 1;
            this.heroAnimNormal.unload();
            this.heroTitleNormal.setOpacityFactor(0.0F);
            this.heroTitleSuper.setOpacityFactor(0.0F);
            this.lotteryHstarNormal.setOpacityFactor(0.0F);
            this.lotteryHstarSuper.setOpacityFactor(0.0F);
            this.titleNameNormal.setOpacityFactor(0.0F);
            this.titleNameSuper.setOpacityFactor(0.0F);
            this.heroTitleNormal.setPivotMode(2);
            this.heroTitleSuper.setPivotMode(2);
            // The image background, reveal layer, drop-source panel and row template start hidden.
            this.imgShowBg.unload();
            this.lotteryLayer.unload();
            this.getPlacePanel.unload();
            this.placeItemPanel.unload();
            // closeButton rotation is 1 on the main view; applyDrawResult sets 4 during a result
            // and onResult sets 1 again.
            this.closeButton.setRotation(1.0F);
            this.lotteryMainContent.setSortKeyX(1);
            this.mainBgImg = new SpriteImage().updateTweens();
            this.mainBgImg.CreateFromUrl(this.mainBg, "cocos_img/lottery_bg.jpg");
            this.mainBgImg.pivotMode = 1;
            this.bgMask.setPivotMode(1);

            // Both branches scale the background to the screen height: a 640-high image on a
            // 768-high screen gets 1.2.
            if (GameState.currentScene.getHeight() / 640.0F > 1.0F) {
                float bgScale = 1.0F * GameState.currentScene.getHeight() / this.mainBgImg.height;

                this.mainBgImg.setScale(bgScale, bgScale);
                this.bgMask.setScale(bgScale, bgScale);
            } else {
                float bgScale = GameState.currentScene.getHeight() * 1.0F / this.mainBgImg.height;

                this.mainBgImg.setScale(bgScale, bgScale);
                this.bgMask.setScale(bgScale, bgScale);
            }

            this.mainBgImg.setPercentX(50.0F);
            this.mainBgImg.setPercentY(50.0F);
            this.bgMask.setPercentX(50.0F);
            this.bgMask.setPercentY(50.0F);
            // The token and gold panels are built from their templates into listScroll and
            // registered in panelMap, and their buttons and labels are looked up inside each
            // panel.
            SpriteLayer tempPanel = new SpriteLayer().resetAndShow();

            tempPanel.playUi(this.listScroll, "zhaomu_jiemian_1.json", "token_lottery_panel", null);
            this.panelMap.put("token_lottery_panel", tempPanel);
            tempPanel.hitTestable = true;
            this.lookAtPressImg = (SpriteImage) Util.castTo(SpriteImage.class, tempPanel.findByName("lookat_pressimg", -2, 0, 0));
            this.lookAtContentBtn = (SpriteLayer) Util.castTo(SpriteLayer.class, tempPanel.findByName("lookat_content_btn", -2, 0, 0));
            this.lotteryHeroBtn = (Button2) Util.castTo(Button2.class, tempPanel.findByName("lottery_hero_btn", -2, 0, 0));
            this.lotteryHeroTenBtn = (Button2) Util.castTo(Button2.class, tempPanel.findByName("lottory_hero_ten_btn", -2, 0, 0));
            tempPanel = new SpriteLayer().resetAndShow();
            tempPanel.playUi(this.listScroll, "zhaomu_jiemian_1.json", "gold_lottery_panel", null);
            this.panelMap.put("gold_lottery_panel", tempPanel);
            tempPanel.hitTestable = true;
            this.goldLookAtPressImg = (SpriteImage) Util.castTo(SpriteImage.class, tempPanel.findByName("glookat_pressimg", -2, 0, 0));
            this.goldLookAtBtn = (SpriteLayer) Util.castTo(SpriteLayer.class, tempPanel.findByName("gold_lookat_btn", -2, 0, 0));
            this.glotteryTimes = (BitmapText) Util.castTo(BitmapText.class, tempPanel.findByName("glottry_times", -2, 0, 0));
            this.startTitle1 = (SpriteLayer) Util.castTo(SpriteLayer.class, tempPanel.findByName("startitle1", -2, 0, 0));
            this.startTitle2 = (SpriteLayer) Util.castTo(SpriteLayer.class, tempPanel.findByName("startitle2", -2, 0, 0));
            this.freeTimeLabel = (TextLabel) Util.castTo(TextLabel.class, tempPanel.findByName("free_time", -2, 0, 0));
            this.glotteryBtn = (Button2) Util.castTo(Button2.class, tempPanel.findByName("glottery_btn", -2, 0, 0));
            this.glotteryTenBtn = (Button2) Util.castTo(Button2.class, tempPanel.findByName("glottery_tenbtn", -2, 0, 0));
            this.glotteryBtnLabel = (TextLabel) Util.castTo(TextLabel.class, tempPanel.findByName("glottery_btn_label", -2, 0, 0));
            this.glotteryTenBtnLabel = (TextLabel) Util.castTo(TextLabel.class, tempPanel.findByName("glottery_tenbtn_label", -2, 0, 0));
            // Full-screen touch layer sized to the current scene and created inside hero_bg_mask,
            // with dragging enabled.
            this.heroBgMaskPanel = new SpriteLayer().resetAndShow();
            this.heroBgMaskPanel.create(this.heroBgMask, (int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), (int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 1);
            this.heroBgMaskPanel.setDragEnabled(true);
            this.stopAllTweens();

            AscendingIntRbSortedMap lotteries = GlobalServices.configLoader.recruitHeroes;

            // With lottery entries present the panels are set up now. Otherwise a request is sent
            // first; setupPanels also runs from onDrawMessage(true).
            if ((lotteries.root != null ? lotteries.root.count(0) : 0) > 0) {
                this.setupPanels();
            } else {
                GlobalServices.gameApi.requestServerVersion("RecruitHero", true);
            }
        } else {
            // Reveal preparation: one stand animation per drawn hero and a light effect for each
            // five-star hero, all created hidden.
            AnimationSprite sprite;
            SpriteImage shadow;

            int heroCount = Util.arrayLength((Object) this.pendingHeroIds);
            // Stops at the first -1 because applyDrawResult fills the ids contiguously from index
            // 0.
            for (int i = 0; i < heroCount && this.pendingHeroIds[i] != -1; i++) {
                HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.pendingHeroIds[i]).getInt("heroid"));
                SpriteLayer spr;

                // A single draw starts on the super showcase sprite and switches to the normal one
                // below unless the hero has five stars; a ten-draw uses slot i's sprite.
                if (this.tenDraw) {
                    spr = this.heroSpriteSuper;
                } else {
                    spr = this.heroSprites[i];
                }

                // Five-star heroes (quality / 10 == 5) get the looping light effect. In single
                // mode, that hero also uses the super showcase and every other hero uses the
                // normal one.
                if (heroTemplate.quality / 10 == 5) {
                    this.cardAnims[i] = new AnimationSprite().prepare();
                    this.cardAnims[i].initFromObject(spr, 0, 0, this.lightAnim, "", "");
                    this.cardAnims[i].play("action", true);
                    this.cardAnims[i].setPivotMode(2);
                    this.cardAnims[i].drawOrder = 1;
                    this.cardAnims[i].unload();
                    if (this.tenDraw) {
                        this.superHeroItem.stopAllTweens();
                        this.normalHeroItem.unload();
                    }
                } else if (this.tenDraw) {
                    spr = this.heroSpriteNormal;
                    this.superHeroItem.unload();
                    this.normalHeroItem.stopAllTweens();
                }

                // Each hero's animation file is named by actorPool from its model number; the same
                // path was in the preload list built by applyDrawResult.
                String animPath = "hero_ani/" + GlobalServices.configLoader.actorPool.get(heroTemplate.model) + ".json";

                this.heroAnimFiles[i] = new ItemList();
                this.heroAnimFiles[i].insert(animPath);
                this.heroStandAnims[i] = new AnimationSprite().prepare();
                // Anchors the stand animation at the bottom centre of its sprite: a 200x300 sprite
                // puts it at (100, 300).
                this.heroStandAnims[i].initFromObject(spr, (int) (spr.width * 0.5F), (int) spr.height, this.heroAnimFiles[i], "", "");
                this.heroStandAnims[i].play("stand", true);
                // Created hidden; onPreUpdate2 shows it when the card's title starts to slide in.
                this.heroStandAnims[i].unload();
            }

            // Starts the first card immediately. onPreUpdate2 then waits revealDelay before
            // sliding in its title, and the title's tween completion (message 1009) chains the
            // next card.
            this.revealPending = true;
            this.revealStartMillis = Clock.elapsedMillis();
            this.revealIndex = 0;
            // The first card's summon animation and shadow come from the showcase matching the
            // first hero's stars in a single draw, or from slot 0 in a ten-draw.
            if (this.tenDraw) {
                HeroTemplate firstHero = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.pendingHeroIds[this.revealIndex]).getInt("heroid"));

                if (firstHero.quality / 10 == 5) {
                    sprite = this.heroAnimSuper;
                    shadow = this.hshadowSuper;
                } else {
                    sprite = this.heroAnimNormal;
                    shadow = this.hshadowNormal;
                }
            } else {
                sprite = this.heroAnims[this.revealIndex];
                shadow = this.heroShadows[this.revealIndex];
            }

            sprite.startPlaying();
            shadow.stopAllTweens();
            sprite.stopAllTweens();
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        }

        return 0;
    }

    /**
     * Result of a fragment synthesis. On success the new hero (idx) is shown through the
     * single-draw reveal as drawType 4, and the fragment cell is updated.
     */
    public final int setOnDrawResult(boolean success, int idx, int fragmentId) {
        if (success) {
            // drawMode 0 with drawType 4 makes applyDrawResult take the single-draw path without
            // charging anything.
            this.drawMode = 0;
            this.drawType = 4;
            // The again panel and guarantee titles are hidden, since the again buttons do nothing
            // for drawType 4.
            this.lotoneAgainPanel.unload();
            this.normalStartTitle1.unload();
            this.normalStartTitle2.unload();
            this.superStartTitle1.unload();
            this.superStartTitle2.unload();

            GuideFrame fragData = GlobalServices.configLoader.heroFragmentConfigs.get(fragmentId);
            int needCount = fragData.frameX;
            // Stock after the spend is computed before changeItem runs: 30 held with 20 needed
            // leaves 10.
            int newStock = GlobalServices.configLoader.heroFragments.get(fragmentId) - needCount;
            Class<TextLabel> labelClass = TextLabel.class;
            // The fragment's cell from synthesizeFragments, whose exchange_num label is updated
            // below.
            SpriteLayer fragPanel = this.heroPanelMap.get(fragmentId);
            TextLabel targetStockLabel = (TextLabel) Util.castTo(labelClass, fragPanel.findByName("exchange_num", -2, 0, 0));

            // Spends the needed fragments under category 6, then grants the hero of template
            // frameY with idx as its index.
            GlobalServices.configLoader.consumeItem(6, fragmentId, needCount);
            GlobalServices.configLoader.grantReward(0, fragData.frameY, idx, 1);

            // The new hero goes through the same result path as a draw, as a one-entry list.
            HitStarList heroIds = new HitStarList();

            heroIds.add(idx);
            this.applyDrawResult(heroIds);
            // Fewer left than needed (e.g. 10/20) switches the cell back to the get button with
            // the count in colour markup. Enough for another synthesis keeps the assemble button.
            // Zero removes the cell and its icon entirely.
            if (newStock > 0) {
                if (newStock < needCount) {
                    DisplayObject targetGetBtn = fragPanel.findByName("seek_get_btn", -2, 0, 0);
                    DisplayObject targetAssembleBtn = fragPanel.findByName("assemble_btn", -2, 0, 0);

                    if (targetGetBtn != null) {
                        targetGetBtn.stopAllTweens();
                    }

                    if (targetAssembleBtn != null) {
                        targetAssembleBtn.unload();
                    }

                    targetStockLabel.setText("<C14>" + String.valueOf(newStock) + "<CE>/" + String.valueOf(needCount));
                } else {
                    targetStockLabel.setText(String.valueOf(newStock) + "/" + String.valueOf(needCount));
                }
            } else {
                targetStockLabel.setText("0/" + String.valueOf(needCount));
                this.fragmentIconMap.get(fragmentId).release();
                this.fragmentIconMap.remove(fragmentId);
                fragPanel.release();
                this.heroPanelMap.remove(fragmentId);
            }

            // The synthesis tip is removed only once no goal is reached any more.
            if (!FeatureGate.isAnyGoalReached()) {
                GlobalServices.featureGate.removeTip(this.layerName, this.herosoulSynthesisBtn);
            }
        } else {
            // On failure only the background mask is unloaded.
            this.bgMask.unload();
        }

        return 0;
    }

    /**
     * Returns this so the caller can chain after base initialisation.
     */
    public final LotteryScreen open() {
        super.init();
        return this;
    }

    /**
     * Release handler paired with onPrepare: hides the press image of the preview button that was
     * pressed, or restores the skip button to full size.
     */
    @Override
    public final int onBack(DisplayObject sprite) {
        if (sprite.tagName.compareTo("lookat_content_btn") == 0) {
            this.lookAtPressImg.unload();
        }

        if (sprite.tagName.compareTo("gold_lookat_btn") == 0) {
            this.goldLookAtPressImg.unload();
        }

        if (sprite.tagName.compareTo("limit_lookat_btn") == 0) {
            this.limitLookPressImg.unload();
        }

        if (sprite.tagName.compareTo("ten_skip_btn") == 0) {
            this.tenSkipBtn.setScale(1.0F, 1.0F);
        }

        return 0;
    }

    /**
     * Applies a draw result locally. The ids are hero indices into dataFile. The method charges
     * the price, moves guarantee counters and free timers, shows the ten or single reveal layout,
     * stores the ids in pendingHeroIds and requests their animation preload, whose completion in
     * onMessage starts the reveal.
     */
    public final int applyDrawResult(HitStarList heroIds) {
        int drawCost;

        // A null list means no draw result, so only the loading overlay is cleared.
        if (heroIds == null) {
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        } else {
            this.closeButton.setRotation(4.0F);
            this.lotteryMainContent.setSortKeyX(1);
            if (this.drawMode == 1) {
                // Ten-draw: the price is the ten-draw price, the ten panel replaces the main
                // panel, and tenDraw false selects the per-slot layout.
                drawCost = GlobalServices.configLoader.recruitHeroes.get(this.drawType).height;
                this.mainPanel.unload();
                this.lotteryLayer.stopAllTweens();
                this.tenPanel.stopAllTweens();
                this.drawInProgress = true;
                this.tenDraw = false;

                int usedCount = 0;

                // Gold ten-draw guarantee display, with the same three lotteryMode outcomes as in
                // setupPanels.
                if (this.drawType == 2) {
                    ResourceEntry rEntry = GlobalServices.configLoader.recruitHeroes.get(this.drawType);

                    if (rEntry == null || rEntry.texture == null) {
                        this.startTitle1.unload();
                        this.startTitle2.unload();
                        this.lotteryMode = 3;
                    } else {
                        PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(this.drawType);

                        // ltimes advances by 10 for a ten-draw. The local count still advances
                        // when no record exists, so the counter display moves with the draw.
                        if (lRes != null) {
                            usedCount = lRes.getInt("ltimes");
                            lRes.setInt("ltimes", usedCount + 10);
                        }

                        usedCount += 10;
                        int showTicket = remainingTimes(usedCount, this.drawType);

                        if (showTicket == 1) {
                            this.startTitle1.unload();
                            this.startTitle2.stopAllTweens();
                            this.lotteryMode = 2;
                        } else {
                            this.glotteryTimes.setText(String.valueOf(showTicket));
                            this.superGlottryTimes.setText(String.valueOf(showTicket));
                            this.normalGlottryTimes.setText(String.valueOf(showTicket));
                            this.startTitle1.stopAllTweens();
                            this.startTitle2.unload();
                            this.lotteryMode = 1;
                        }
                    }
                }

                // Limited-lottery counterpart. Its widgets exist because drawType 3 is set only by
                // buttons on the limited panel and by the again buttons after such a draw.
                if (this.drawType == 3) {
                    ResourceEntry rEntry = GlobalServices.configLoader.recruitHeroes.get(this.drawType);

                    if (rEntry == null || rEntry.texture == null) {
                        this.lstartTitle1.unload();
                        this.lstartTitle2.unload();
                        this.lotteryMode = 3;
                    } else {
                        PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(this.drawType);

                        if (lRes != null) {
                            usedCount = lRes.getInt("ltimes");
                            lRes.setInt("ltimes", usedCount + 10);
                        }

                        usedCount += 10;
                        int showTicket = remainingTimes(usedCount, this.drawType);

                        if (showTicket == 1) {
                            this.lstartTitle1.unload();
                            this.lstartTitle2.stopAllTweens();
                            this.lotteryMode = 2;
                        } else {
                            this.limitTimes.setText(String.valueOf(showTicket));
                            this.superGlottryTimes.setText(String.valueOf(showTicket));
                            this.normalGlottryTimes.setText(String.valueOf(showTicket));
                            this.lstartTitle1.stopAllTweens();
                            this.lstartTitle2.unload();
                            this.lotteryMode = 1;
                        }
                    }
                }
            } else {
                // drawCost stays 0 for drawType 4 (synthesis result), which is shown through the
                // single-draw path but is never charged.
                drawCost = 0;
            }

            // Single draw: the normal panel replaces the main panel, and confirm and close are
            // hidden until onDraw shows the buttons for the result.
            if (this.drawMode == 0) {
                if (this.drawType != 4) {
                    drawCost = GlobalServices.configLoader.recruitHeroes.get(this.drawType).width;
                }

                this.mainPanel.unload();
                this.lotteryLayer.stopAllTweens();
                this.normalPanel.stopAllTweens();
                this.drawInProgress = true;
                // tenDraw is set true here, for a single draw, and false for a ten-draw at 1199.
                // When true, the reveal uses the shared super/normal showcase at index 0. When
                // false, it walks the ten per-slot sprites 0..9.
                this.tenDraw = true;
                this.lotterySureBtn.unload();
                this.closeButton.unload();

                int usedCount = 0;

                // The gold guarantee counter advances by one for a single draw.
                if (this.drawType == 2) {
                    ResourceEntry rEntry = GlobalServices.configLoader.recruitHeroes.get(this.drawType);

                    if (rEntry == null || rEntry.texture == null) {
                        this.startTitle1.unload();
                        this.startTitle2.unload();
                        this.lotteryMode = 3;
                    } else {
                        PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(this.drawType);

                        if (lRes != null) {
                            usedCount = lRes.getInt("ltimes");
                            lRes.setInt("ltimes", usedCount + 1);
                        }

                        usedCount += 1;

                        int showTicket = remainingTimes(usedCount, 2);

                        if (showTicket == 1) {
                            this.startTitle1.unload();
                            this.startTitle2.stopAllTweens();
                            this.lotteryMode = 2;
                        } else {
                            this.superGlottryTimes.stopAllTweens();
                            this.normalGlottryTimes.stopAllTweens();
                            this.glotteryTimes.setText(String.valueOf(showTicket));
                            this.superGlottryTimes.setText(String.valueOf(showTicket));
                            this.normalGlottryTimes.setText(String.valueOf(showTicket));
                            this.startTitle1.stopAllTweens();
                            this.startTitle2.unload();
                            this.lotteryMode = 1;
                        }
                    }

                    // A timer at zero or below means this single draw was the free one, so the
                    // countdown restarts at freeHours * 3600 seconds: 24 hours gives 86400.
                    if (GlobalServices.gameApi.buffer.getValue("glottery_tick#" + String.valueOf(this.drawType)) <= 0) {
                        int freeSeconds = GlobalServices.configLoader.recruitHeroes.get(2).lineHeight * 3600;
                        PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(this.drawType);

                        if (lRes != null) {
                            lRes.setInt("lfreetime", freeSeconds);
                        }

                        this.lastFreeTick = Clock.elapsedMillis();
                        GlobalServices.gameApi.buffer.putValue("glottery_tick#" + String.valueOf(this.drawType), freeSeconds);
                    }
                }

                if (this.drawType == 3) {
                    ResourceEntry rEntry = GlobalServices.configLoader.recruitHeroes.get(this.drawType);

                    if (rEntry == null || rEntry.texture == null) {
                        this.lstartTitle1.unload();
                        this.lstartTitle2.unload();
                        this.lotteryMode = 3;
                    } else {
                        PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(this.drawType);

                        if (lRes != null) {
                            usedCount = lRes.getInt("ltimes");
                            lRes.setInt("ltimes", usedCount + 1);
                        }

                        usedCount += 1;

                        int showTicket = remainingTimes(usedCount, 3);

                        if (showTicket == 1) {
                            this.lstartTitle1.unload();
                            this.lstartTitle2.stopAllTweens();
                            this.lotteryMode = 2;
                        } else {
                            this.superGlottryTimes.stopAllTweens();
                            this.normalGlottryTimes.stopAllTweens();
                            this.limitTimes.setText(String.valueOf(showTicket));
                            this.superGlottryTimes.setText(String.valueOf(showTicket));
                            this.normalGlottryTimes.setText(String.valueOf(showTicket));
                            this.lstartTitle1.stopAllTweens();
                            this.lstartTitle2.unload();
                            this.lotteryMode = 1;
                        }
                    }

                    // Same free-draw restart as for type 2, using the limited lottery's freeHours.
                    if (GlobalServices.gameApi.buffer.getValue("glottery_tick#" + String.valueOf(this.drawType)) <= 0) {
                        int freeSeconds = GlobalServices.configLoader.recruitHeroes.get(3).lineHeight * 3600;
                        PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(this.drawType);

                        if (lRes != null) {
                            lRes.setInt("lfreetime", freeSeconds);
                        }

                        this.lastFreeTick = Clock.elapsedMillis();
                        GlobalServices.gameApi.buffer.putValue("glottery_tick#" + String.valueOf(this.drawType), freeSeconds);
                    }
                }
            }

            // Currency is deducted locally as well as by the request. Type 1 spends the recruit token and
            // types 2 and 3 spend Gold.
            if (this.drawType == 1) {
                // Category 4 is the token item; its label is refreshed from gemItems after the
                // spend.
                GlobalServices.configLoader.consumeItem(4, GlobalServices.configLoader.config.scrollX, drawCost);
                this.lotteryTokenCount.setText(String.valueOf(GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.config.scrollX)));
            } else if (this.drawType == 2) {
                // A single draw with a free ticket costs nothing. A ten-draw still pays its
                // ten-draw price. Either way the free flag is consumed and the button label goes
                // back to the price.
                if (this.freeGoldTicket) {
                    this.freeGoldTicket = false;
                    this.glotteryBtnLabel.setText("招募1次(水晶 " + String.valueOf(GlobalServices.configLoader.recruitHeroes.get(2).width) + ")");
                    if (this.drawMode == 1) {
                        GlobalServices.userCallback.prefix = "GOLD_LOTTERY";
                        int gp = GlobalServices.configLoader.activeState.getInt("Gold") - drawCost;

                        GlobalServices.configLoader.activeState.setInt("Gold", gp);
                        this.lotteryGoldCount.setText(String.valueOf(gp));
                    }
                } else {
                    // Without a ticket the full drawCost comes off Gold and is shown at once: 3000
                    // held and a price of 280 leaves 2720.
                    GlobalServices.userCallback.prefix = "GOLD_LOTTERY";

                    int gp = GlobalServices.configLoader.activeState.getInt("Gold") - drawCost;

                    GlobalServices.configLoader.activeState.setInt("Gold", gp);
                    this.lotteryGoldCount.setText(String.valueOf(gp));
                }
            } else if (this.drawType == 3) {
                if (this.freeLimitTicket) {
                    this.freeLimitTicket = false;
                    this.llotteryBtnLabel.setText("招募1次(水晶 " + String.valueOf(GlobalServices.configLoader.recruitHeroes.get(3).width) + ")");
                    if (this.drawMode == 1) {
                        GlobalServices.userCallback.prefix = "LIMIT_LOTTERY";

                        int gp = GlobalServices.configLoader.activeState.getInt("Gold") - drawCost;

                        GlobalServices.configLoader.activeState.setInt("Gold", gp);
                        this.lotteryGoldCount.setText(String.valueOf(gp));
                    }
                } else {
                    GlobalServices.userCallback.prefix = "LIMIT_LOTTERY";

                    int gp = GlobalServices.configLoader.activeState.getInt("Gold") - drawCost;

                    GlobalServices.configLoader.activeState.setInt("Gold", gp);
                    this.lotteryGoldCount.setText(String.valueOf(gp));
                }
            }

            // Old ids are cleared to -1 first, so a single draw after a ten-draw leaves no stale
            // ids behind the first.
            for (int i = 0; i < Util.arrayLength((Object) this.pendingHeroIds); i++) {
                this.pendingHeroIds[i] = -1;
            }

            int heroCount = heroIds.size();
            boolean firstAnim = true;
            // Comma-joined animation packages of all drawn heroes, with one "hero_ani/<name>.json"
            // entry per hero.
            String heroAnimPackage = "";

            // Fills pendingHeroIds from index 0 with no gaps. Later loops stop at the first -1,
            // and the array has room for at most 10 ids, so a larger list would throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < heroCount; i++) {
                this.pendingHeroIds[i] = heroIds.get(i);

                HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.pendingHeroIds[i]).getInt("heroid"));

                if (firstAnim) {
                    heroAnimPackage = "hero_ani/" + GlobalServices.configLoader.actorPool.get(heroTemplate.model) + ".json";
                    firstAnim = false;
                } else {
                    heroAnimPackage = heroAnimPackage + ",hero_ani/" + GlobalServices.configLoader.actorPool.get(heroTemplate.model) + ".json";
                }
            }

            // The comma-joined package list is preloaded under "lottery_ten". When it finishes,
            // onMessage receives that tag and takes the else branch that builds the stand
            // animations and starts the first reveal.
            NodeFactory.newNode(this, "lottery_ten", heroAnimPackage);

            // One bubble pass moves the highest-quality hero to the end.
            if (heroCount > 1) {
                // Only adjacent pairs whose left star count is strictly higher are swapped, so
                // just the highest-star hero is carried to the last slot. Stars [4,5,3] become
                // [4,3,5], not fully sorted. The last ten-draw slot (index 9) is the one built
                // with the second summon animation.
                for (int i = 0; i < heroCount - 1; i++) {
                    HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.pendingHeroIds[i]).getInt("heroid"));
                    HeroTemplate nextHeroTemplate = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.pendingHeroIds[i + 1]).getInt("heroid"));

                    if (heroTemplate.quality / 10 > nextHeroTemplate.quality / 10) {
                        // Add/subtract swap with no temporary. Java int overflow wraps, so it
                        // stays exact. a=7, b=2 gives a=9, then b=9-2=7, then a=9-7=2.
                        this.pendingHeroIds[i] = this.pendingHeroIds[i] + this.pendingHeroIds[i + 1];
                        this.pendingHeroIds[i + 1] = this.pendingHeroIds[i] - this.pendingHeroIds[i + 1];
                        this.pendingHeroIds[i] = this.pendingHeroIds[i] - this.pendingHeroIds[i + 1];
                    }
                }
            }

            IntValueTreeNode chapterData = GlobalServices.configLoader.guide.findNode(3);

            // While guide progress 3 is below 4, it is set to step 4 for the post-draw guide.
            if (chapterData != null && chapterData.value < 4) {
                GlobalServices.gameApi.setGuide(3, 4);
            }
        }

        return 0;
    }

    /**
     * Second chance to set up the panels after the config arrives. On failure the user is told to
     * reopen the dialog. A form not built yet (onMessage sets the panels up itself) or already set
     * up is left as it is.
     */
    public final int onDrawMessage(boolean success) {
        if (success) {
            if (this.heroListPanel != null && this.heroListRoot == null) {
                this.setupPanels();
            }
        } else {
            GlobalServices.sceneManager.showMessage("请重新打开界面", false, 2000);
        }

        return 0;
    }

    /**
     * Click dispatcher by tag name. Every draw checks the price against stock and the hero bag
     * against HeroMax before sending recruitHero.
     */
    @Override
    public final int onAfterShow(DisplayObject sender) {
        // Shared scratch values: lCfg is the lottery config, i the price checked and j the Gold
        // held.
        ResourceEntry lCfg;
        int i;
        int j;

        if (sender.tagName.compareTo("lottory_hero_ten_btn") == 0) {
            lCfg = GlobalServices.configLoader.recruitHeroes.get(1);
            i = lCfg.height;
            // A ten token draw needs the config's ten price in tokens of the item in
            // config.scrollX; too few shows a toast and sends nothing.
            if (GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.config.scrollX) < i) {
                GlobalServices.sceneManager.showMessage("招募令不足！", false, 2000);

                return 0;
            }

            // Refused when the hero count already equals or passes HeroMax, so a ten-draw with one
            // free bag slot still goes ahead.
            if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                return 0;
            }

            this.drawType = 1;
            this.drawMode = 1;
            GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            // Token icon (sheet 4) beside the ten-draw again price, which shows the config's
            // ten-draw price.
            this.addPropertyIcon(4, this.tenCoinContent);
            this.againTenPrice.setText(String.valueOf(GlobalServices.configLoader.recruitHeroes.get(this.drawType).height));
        }

        if (sender.tagName.compareTo("lottery_hero_btn") == 0) {
            lCfg = GlobalServices.configLoader.recruitHeroes.get(1);
            i = lCfg.width;
            if (GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.config.scrollX) < i) {
                GlobalServices.sceneManager.showMessage("招募令不足！", false, 2000);

                return 0;
            }

            if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                return 0;
            }

            this.drawType = 1;
            this.drawMode = 0;
            GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            // Token icon beside the single again price, which shows the single price.
            this.addPropertyIcon(4, this.againCoinGroup);
            this.againPrice.setText(String.valueOf(GlobalServices.configLoader.recruitHeroes.get(this.drawType).width));
        }

        if (sender.tagName.compareTo("lottery_sure_btn") == 0) {
            this.closeButton.stopAllTweens();
            // onResult(-1) leaves the result view; skipClose, which onResult sets true, is set
            // back to false right after.
            this.onResult(-1);
            this.skipClose = false;
        }

        if (sender.tagName.compareTo("herosoul_synthesis_btn") == 0) {
            // values[5] of -1 means the fragment list is not loaded yet, so it is requested and
            // onSynthesize fills the panel later; otherwise the panel is filled now.
            if (IntFlags.values[5] == -1) {
                GlobalServices.gameApi.requestHeroFagments();
            } else {
                this.synthesizeFragments();
            }

            this.bgMask.stopAllTweens();
        }

        // Clicking outside closes the preview and fragment panels, but not while the drop-source
        // panel is open above them.
        if (sender.tagName.compareTo("hero_bg_mask") == 0 && !this.getPlacePanel.isLoadedAndVisible()) {
            this.heroFragPanel.unload();
            this.heroBgMask.unload();
            this.lookAtPanel.unload();
            this.clearHeroIcons();
            this.clearCellMap();
        }

        // Each preview button opens the preview for its own lottery type: 1 token, 2 gold, 3
        // limited.
        if (sender.tagName.compareTo("lookat_content_btn") == 0) {
            this.lookAtPanel.stopAllTweens();
            this.heroBgMask.stopAllTweens();
            this.buildHeroIcons(1);
        }

        if (sender.tagName.compareTo("gold_lookat_btn") == 0) {
            this.lookAtPanel.stopAllTweens();
            this.heroBgMask.stopAllTweens();
            this.buildHeroIcons(2);
        }

        if (sender.tagName.compareTo("limit_lookat_btn") == 0) {
            this.lookAtPanel.stopAllTweens();
            this.heroBgMask.stopAllTweens();
            this.buildHeroIcons(3);
        }

        // Tag form "assemble_btn#<fragmentId>". The request is registered with schedulePacket
        // before its pool index is set and before it is sent, with the loading overlay raised
        // until the reply.
        if (Util.split(sender.tagName, "#")[0].compareTo("assemble_btn") == 0) {
            GameApi api = GlobalServices.gameApi;
            // The id after '#' is parsed, so "assemble_btn#2001" gives 2001.
            int fragmentId = Util.parseIntSafe(Util.split(sender.tagName, "#")[1].trim());
            HeroFragmentUseAction useAction = new HeroFragmentUseAction();

            api.schedulePacket(useAction);
            useAction.poolIndex = fragmentId;
            SceneSwitcherAccess.getInstance().setLoading(true, true);
            GlobalServices.gameApi.lastError = "";
            // HeroFragment/Use is sent to apiUrl with seq, channel id, token and fragment id as
            // form fields.
            useAction.sendRequest(GlobalServices.configLoader.apiUrl, "HeroFragment/Use",
                    "seq=" + String.valueOf(useAction.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&iId="
                    + String.valueOf(fragmentId), 1);
        }

        if (Util.split(sender.tagName, "#")[0].compareTo("Instance") == 0) {
            String stageId = Util.split(sender.tagName, "#")[1];

            FeatureGate.openFeature("Instance:" + String.valueOf(Util.parseIntSafe(stageId.trim()) / 100) + ":" + String.valueOf(Util.parseIntSafe(stageId.trim()) % 100), null);
        }

        if (Util.split(sender.tagName, "#")[0].compareTo("EliteInstance") == 0) {
            // Elite rows pass their id unchanged, so "EliteInstance#3" opens "EliteInstance:3".
            FeatureGate.openFeature("EliteInstance:" + Util.split(sender.tagName, "#")[1], null);
        }

        // Tag form "seek_get_btn#<fragmentId>". The source panel opens and the mask is raised only
        // when handleFragmentSeek found a source.
        if (Util.split(sender.tagName, "#")[0].compareTo("seek_get_btn") == 0) {
            String[] attrSeek = Util.split(sender.tagName, "#");
            if (Util.arrayLength(attrSeek) > 1 && this.handleFragmentSeek(Util.parseIntSafe(attrSeek[1].trim()))) {
                this.getPlacePanel.stopAllTweens();
                // Rotation 3 on the mask while the source panel is open; gPlace_closebtn sets it
                // back to 1.
                this.heroBgMask.setRotation(3.0F);
                this.lotteryMainContent.setSortKeyX(1);
            }
        }

        if (sender.tagName.compareTo("gPlace_closebtn") == 0) {
            this.getPlacePanel.unload();
            this.heroBgMask.setRotation(1.0F);
            this.lotteryMainContent.setSortKeyX(1);
        }

        if (sender.tagName.compareTo("glottery_btn") == 0) {
            lCfg = GlobalServices.configLoader.recruitHeroes.get(2);
            i = lCfg.width;
            j = GlobalServices.configLoader.activeState.getInt("Gold");
            // A pending free ticket lets a single gold draw go ahead with too little Gold.
            // Ten-draws are never free.
            if (j < i && !this.freeGoldTicket) {
                GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                return 0;
            }

            if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                return 0;
            }

            this.drawType = 2;
            this.drawMode = 0;
            GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            // Gold icon (sheet 2) beside the single again price.
            this.addPropertyIcon(2, this.againCoinGroup);
            this.againPrice.setText(String.valueOf(GlobalServices.configLoader.recruitHeroes.get(this.drawType).width));
            // Clears the guide layer's sprites, as onReveal does before it shows the first guide
            // step.
            GlobalServices.sceneManager.topLayer.updateTweens();
            GlobalServices.sceneManager.topLayer.clearSprites();
        }

        if (sender.tagName.compareTo("llottery_btn") == 0) {
            lCfg = GlobalServices.configLoader.recruitHeroes.get(3);
            i = lCfg.width;
            j = GlobalServices.configLoader.activeState.getInt("Gold");
            if (j < i && !this.freeLimitTicket) {
                GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                return 0;
            }

            if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                return 0;
            }

            this.drawType = 3;
            this.drawMode = 0;
            GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            this.addPropertyIcon(2, this.againCoinGroup);
            this.againPrice.setText(String.valueOf(GlobalServices.configLoader.recruitHeroes.get(this.drawType).width));
        }

        if (sender.tagName.compareTo("glottery_tenbtn") == 0) {
            lCfg = GlobalServices.configLoader.recruitHeroes.get(2);
            i = lCfg.height;
            j = GlobalServices.configLoader.activeState.getInt("Gold");
            if (j < i) {
                GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                return 0;
            }

            if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                return 0;
            }

            this.drawType = 2;
            this.drawMode = 1;
            GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            this.addPropertyIcon(2, this.tenCoinContent);
            this.againTenPrice.setText(String.valueOf(GlobalServices.configLoader.recruitHeroes.get(this.drawType).height));
        }

        if (sender.tagName.compareTo("llottery_tenbtn") == 0) {
            lCfg = GlobalServices.configLoader.recruitHeroes.get(3);
            i = lCfg.height;
            j = GlobalServices.configLoader.activeState.getInt("Gold");
            if (j < i) {
                GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                return 0;
            }

            if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                return 0;
            }

            this.drawType = 3;
            this.drawMode = 1;
            GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            this.addPropertyIcon(2, this.tenCoinContent);
            this.againTenPrice.setText(String.valueOf(GlobalServices.configLoader.recruitHeroes.get(this.drawType).height));
        }

        // Repeats the last draw's type and mode with the same checks, clearing the previous reveal
        // before the new request.
        if (sender.tagName.compareTo("again_ten_btn") == 0) {
            if (this.drawType == 1) {
                lCfg = GlobalServices.configLoader.recruitHeroes.get(this.drawType);
                i = lCfg.height;
                if (GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.config.scrollX) < i) {
                    GlobalServices.sceneManager.showMessage("招募令不足！", false, 2000);

                    return 0;
                }

                if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                    GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                    return 0;
                }

                // The reset runs only after both checks pass, so a refused again click leaves the
                // current result on screen.
                this.resetReveal();
                GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            } else if (this.drawType == 2) {
                lCfg = GlobalServices.configLoader.recruitHeroes.get(this.drawType);
                i = lCfg.height;
                j = GlobalServices.configLoader.activeState.getInt("Gold");
                if (j < i) {
                    GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                    return 0;
                }

                if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                    GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                    return 0;
                }

                this.resetReveal();
                GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            } else if (this.drawType == 3) {
                lCfg = GlobalServices.configLoader.recruitHeroes.get(this.drawType);
                i = lCfg.height;
                j = GlobalServices.configLoader.activeState.getInt("Gold");
                if (j < i) {
                    GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                    return 0;
                }

                if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                    GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                    return 0;
                }

                this.resetReveal();
                GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            }
        }

        if (sender.tagName.compareTo("again_one_btn") == 0) {
            if (this.drawType == 1) {
                lCfg = GlobalServices.configLoader.recruitHeroes.get(this.drawType);
                i = lCfg.width;
                if (GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.config.scrollX) < i) {
                    GlobalServices.sceneManager.showMessage("招募令不足！", false, 2000);

                    return 0;
                }

                if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                    GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                    return 0;
                }

                this.resetReveal();
                GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            } else if (this.drawType == 2) {
                lCfg = GlobalServices.configLoader.recruitHeroes.get(this.drawType);
                i = lCfg.width;
                j = GlobalServices.configLoader.activeState.getInt("Gold");
                if (j < i) {
                    GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                    return 0;
                }

                if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                    GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                    return 0;
                }

                this.resetReveal();
                GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            } else if (this.drawType == 3) {
                lCfg = GlobalServices.configLoader.recruitHeroes.get(this.drawType);
                i = lCfg.width;
                j = GlobalServices.configLoader.activeState.getInt("Gold");
                if (j < i) {
                    GlobalServices.sceneManager.showMessage("水晶不足！", false, 2000);

                    return 0;
                }

                if (GlobalServices.configLoader.dataFile.size() >= GlobalServices.configLoader.activeState.getInt("HeroMax")) {
                    GlobalServices.sceneManager.showMessage(GlobalServices.configLoader.localize("Bag/BuySlot_Max"), false, 2000);

                    return 0;
                }

                this.resetReveal();
                GlobalServices.gameApi.recruitHero(this.drawType, this.drawMode);
            }
        }

        // Zero delay and duration make every remaining card reveal on consecutive frames.
        if (sender.tagName.compareTo("ten_skip_btn") == 0) {
            this.revealDelay = 0;
            this.tweenDuration = 0;
        }

        if (sender.tagName.compareTo("look_hero_btn") == 0) {
            // Opens hero info for lookHeroId centred on the screen, e.g. at (568, 320) on a
            // 1136x640 screen.
            GlobalServices.sceneManager.overlay.showItemInfo(0, this.lookHeroId, (int) (GameState.currentScene.getWidth() * 0.5F), (int) (GameState.currentScene.getHeight() * 0.5F));
        }

        return 0;
    }

    /**
     * Leaves the reveal view: brings back the main panel, hides the single and ten panels, and
     * resets the reveal.
     */
    @Override
    public final int onResult(int btnIdx) {
        if (this.drawInProgress) {
            this.closeButton.setRotation(1.0F);
            this.closeButton.stopAllTweens();
            this.lotteryMainContent.setSortKeyX(1);
            this.mainPanel.stopAllTweens();
            this.lotteryLayer.unload();
            if (this.tenPanel.isLoadedAndVisible()) {
                this.tenPanel.unload();
            }

            if (this.normalPanel.isLoadedAndVisible()) {
                this.normalPanel.unload();
            }

            this.drawInProgress = false;
            this.skipClose = true;
            this.resetReveal();
        } else if (!GlobalServices.sceneManager.topLayer.isShowing() && GlobalServices.sceneManager.topLayer.isFirstStepPending()) {
        }

        return 0;
    }

    /** The fragment list arrived: fills the fragment panel of a built form (onMessage finds the panel). */
    public final int onSynthesize(boolean success) {
        if (success && this.heroFragPanel != null) {
            this.synthesizeFragments();
        }

        return 0;
    }

    /**
     * Releases everything this dialog created. resetReveal and clearCellMap run last and reuse the
     * same null-checked fields.
     */
    @Override
    public final int onClosed() {
        // Drop-source rows are released key by key before the tree is dropped.
        if (this.normalPanelMap != null) {
            CountedItemCursor entryIt = this.normalPanelMap.entries();

            while (entryIt.hasNext()) {
                NamedSpriteLayerTreeNode node = entryIt.next();
                String key = node.text;

                node.payload.release();
                this.normalPanelMap.remove(key);
            }

            this.normalPanelMap.root = null;
        }

        if (this.placeItemScroll != null) {
            this.placeItemScroll.release();
            this.placeItemScroll = null;
        }

        if (this.heroBgMaskPanel != null) {
            this.heroBgMaskPanel.release();
            this.heroBgMaskPanel = null;
        }

        if (this.limitSheetImg != null) {
            this.limitSheetImg.release();
            this.limitSheetImg = null;
        }

        if (this.panelMap != null) {
            EffectNodeIterator panelIt = this.panelMap.values().iterator();

            while (panelIt.hasNext()) {
                SpriteLayer panel = panelIt.next();

                if (panel != null) {
                    panel.release();
                }
            }

            this.panelMap.root = null;
        }

        if (this.sceneEffectAnim != null) {
            this.sceneEffectAnim.release();
            this.sceneEffectAnim = null;
        }

        if (this.mainBgImg != null) {
            this.mainBgImg.release();
            this.mainBgImg = null;
        }

        if (this.heroAnimSuper != null) {
            this.heroAnimSuper.release();
            this.heroAnimSuper = null;
        }

        if (this.heroAnimNormal != null) {
            this.heroAnimNormal.release();
            this.heroAnimNormal = null;
        }

        for (int i = 0; i < Util.arrayLength(this.heroAnims); i++) {
            if (this.heroAnims[i] != null) {
                this.heroAnims[i].release();
                this.heroAnims[i] = null;
            }
        }

        if (this.effectAnim != null) {
            this.effectAnim.release();
            this.effectAnim = null;
        }

        if (this.recruitAnim != null) {
            this.recruitAnim.release();
            this.recruitAnim = null;
        }

        if (this.summonAnim != null) {
            this.summonAnim.release();
            this.summonAnim = null;
        }

        if (this.summonAnim2 != null) {
            this.summonAnim2.release();
            this.summonAnim2 = null;
        }

        if (this.lightAnim != null) {
            this.lightAnim.release();
            this.lightAnim = null;
        }

        if (this.yadiannaAnim != null) {
            this.yadiannaAnim.release();
            this.yadiannaAnim = null;
        }

        if (this.listScroll != null) {
            this.listScroll.release();
            this.listScroll = null;
        }

        // Preview icons are cleared before heroListRoot, their host, is released.
        this.clearHeroIcons();
        if (this.heroListRoot != null) {
            this.heroListRoot.release();
            this.heroListRoot = null;
        }

        this.resetReveal();
        this.clearCellMap();

        return 0;
    }

    /**
     * Press feedback: the press image is brought up, or the skip button shrinks to 0.9. onBack
     * undoes it on release.
     */
    @Override
    public final int onPrepare(DisplayObject sender) {
        if (sender.tagName.compareTo("lookat_content_btn") == 0) {
            this.lookAtPressImg.stopAllTweens();
        }

        if (sender.tagName.compareTo("gold_lookat_btn") == 0) {
            this.goldLookAtPressImg.stopAllTweens();
        }

        if (sender.tagName.compareTo("limit_lookat_btn") == 0) {
            this.limitLookPressImg.stopAllTweens();
        }

        if (sender.tagName.compareTo("ten_skip_btn") == 0) {
            this.tenSkipBtn.setScale(0.9F, 0.9F);
        }

        return 0;
    }

    /**
     * Preloads the main form's layout, background and scene animations under "lottery_main_form",
     * which onMessage waits for.
     */
    @Override
    public final int onInit2() {
        NodeFactory.newNode(this, "lottery_main_form",
                "zhaomu_jiemian_1.json,cocos_img/lottery_bg.jpg,scene_ani/yadianna.json,scene_ani/yingxiongzhaomu.json,scene_ani/zhaohuan1.json,scene_ani/zhaohuan2.json,scene_ani/ziguang1.json");
        return 0;
    }

    /**
     * Each frame: scroll edge masks, the one-shot guide step, the limited-lottery window,
     * free-draw timers, large image loading and the next card reveal.
     */
    @Override
    public final int onPreUpdate2() {
        if (this.heroFragList != null) {
            // scrollY below 0 means the list has moved away from its top, so the top fade is
            // shown; at the top it is hidden.
            if (this.heroFragList.scrollY < 0.0F) {
                this.heroFragTop.stopAllTweens();
            } else {
                this.heroFragTop.unload();
            }

            // The bottom mask is kept while content remains below: 900 content in a 400 view keeps
            // it while scrollY > -500.
            if (this.heroFragList.scrollY > -this.heroFragList.contentHeight + this.heroFragList.height) {
                this.heroFragBottom.stopAllTweens();
            } else {
                this.heroFragBottom.unload();
            }
        }

        // The same top and bottom fades for the draw panel list.
        if (this.listScroll != null) {
            if (this.listScroll.scrollY < 0.0F) {
                this.maskTop.stopAllTweens();
            } else {
                this.maskTop.unload();
            }

            if (this.listScroll.scrollY > -this.listScroll.contentHeight + this.listScroll.height) {
                this.maskBottom.stopAllTweens();
            } else {
                this.maskBottom.unload();
            }
        }

        // And again for the drop-source list.
        if (this.placeItemList != null) {
            if (this.placeItemList.scrollY < 0.0F) {
                this.placeMaskUp.stopAllTweens();
            } else {
                this.placeMaskUp.unload();
            }

            if (this.placeItemList.scrollY > -this.placeItemList.contentHeight + this.placeItemList.height) {
                this.placeMaskBottom.stopAllTweens();
            } else {
                this.placeMaskBottom.unload();
            }
        }

        // Runs once per reveal: state 3 is never turned back into 2 here.
        if (this.stepState == 2) {
            this.stepState = 3;

            GuideScene guide = GlobalServices.sceneManager.topLayer;
            IntValueTreeNode lv2Data = GlobalServices.configLoader.guide.findNode(2);

            // The look-hero step waits until guide 2 is absent or at step 5 or beyond.
            if (lv2Data == null || lv2Data.value >= 5) {
                IntValueTreeNode lv3Data = GlobalServices.configLoader.guide.findNode(3);

                if (lv3Data != null && lv3Data.value < 4) {
                    ShopOrderInfo stepInfo = GlobalServices.configLoader.playerGuides.get("3-4");

                    if (stepInfo != null && stepInfo.productCode.compareTo("") != 0) {
                        SceneSwitcherAccess.getInstance();
                        Class<LotteryScreen> screenClass = LotteryScreen.class;
                        // The active dialog is found by its layout name, and its look-hero
                        // button's normal image is the mask target.
                        DialogView activeScreen = SceneSwitcher.findActive("lottery_main_form");
                        Util.castTo(screenClass, activeScreen);
                        SpriteImage targetImg = ((LotteryScreen) Util.castTo(LotteryScreen.class, activeScreen)).lookHeroBtn.normalImage;

                        // World coordinates are divided by the screen scale to get the
                        // design-space rectangle the guide mask expects.
                        guide.showMask(targetImg.screenX / GameState.currentScene.scaleX, targetImg.screenY / GameState.currentScene.scaleY, targetImg.width, targetImg.height);
                        guide.showStep(stepInfo);
                        // Marks the guide progress locally so the look-hero step is not shown
                        // again.
                        lv3Data.value = 4;
                    }
                }
            }
        }

        // Once a second, show or remove the limited-time lottery panel depending on the server date.
        if (this.initialized && Clock.elapsedMillis() - this.lastTickMillis > 1000) {
            this.lastTickMillis = Clock.elapsedMillis();

            // In the limited config, name holds the start date and filePath the end date, both
            // turned into day numbers.
            ResourceEntry lotteryData = GlobalServices.configLoader.recruitHeroes.get(3);
            // lastMessage is read as a server date and time separated by one space.
            String[] serverParts = Util.split(GlobalServices.configLoader.lastMessage, " ");

            if (lotteryData != null) {
                int startDay = FeatureGate.dayNumberOf(lotteryData.name);
                int endDay = FeatureGate.dayNumberOf(lotteryData.filePath);
                int serverDay;
                int serverSec;

                if (Util.arrayLength(serverParts) == 2) {
                    serverDay = FeatureGate.dayNumberOf(serverParts[0]);
                    // Server time of day plus the seconds since ServerTime was stamped: a time
                    // part of 36000 s with 5000 ms elapsed gives 36005.
                    serverSec = (int) (FeatureGate.toSeconds(serverParts[1]) + (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("ServerTime")) * 0.001F);
                } else {
                    // Any other shape counts as day 0 at second 0.
                    serverSec = 0;
                    serverDay = 0;
                }

                // Whole days are converted to seconds before subtracting the time of day. An end
                // one day after today with serverSec 80000 leaves 86400-80000 = 6400 s.
                int secondsToEnd = (endDay - serverDay) * 24 * 3600 - serverSec;

                // The panel is built only inside the start..end window and only once, since the
                // containsKey check fails after the first build.
                if ((startDay - serverDay) * 24 * 3600 - serverSec <= 0 && secondsToEnd > 0 && (this.panelMap == null || !this.panelMap.containsKey("limit_lottery_panel"))) {
                    SpriteLayer limitPanel = new SpriteLayer().resetAndShow();

                    limitPanel.playUi(this.listScroll, "zhaomu_jiemian_1.json", "limit_lottery_panel", null);
                    this.panelMap.put("limit_lottery_panel", limitPanel);
                    limitPanel.hitTestable = true;
                    // Default tag 2 puts the limited panel last; the guide branch below may move
                    // it first.
                    limitPanel.tag = 2;
                    this.llotteryImgContent = (SpriteLayer) Util.castTo(SpriteLayer.class, limitPanel.findByName("llottery_img_content", -2, 0, 0));
                    this.limitLookPressImg = (SpriteImage) Util.castTo(SpriteImage.class, limitPanel.findByName("llookat_pressimg", -2, 0, 0));
                    this.limitLookAtBtn = (SpriteLayer) Util.castTo(SpriteLayer.class, limitPanel.findByName("limit_lookat_btn", -2, 0, 0));
                    this.limitFreeTimeLabel = (TextLabel) Util.castTo(TextLabel.class, limitPanel.findByName("limit_free_time", -2, 0, 0));
                    this.limitTimes = (BitmapText) Util.castTo(BitmapText.class, limitPanel.findByName("limit_times", -2, 0, 0));
                    this.lstartTitle1 = (SpriteLayer) Util.castTo(SpriteLayer.class, limitPanel.findByName("lstartitle1", -2, 0, 0));
                    this.lstartTitle2 = (SpriteLayer) Util.castTo(SpriteLayer.class, limitPanel.findByName("lstartitle2", -2, 0, 0));
                    this.llotteryBtn = (Button2) Util.castTo(Button2.class, limitPanel.findByName("llottery_btn", -2, 0, 0));
                    this.llotteryTenBtn = (Button2) Util.castTo(Button2.class, limitPanel.findByName("llottery_tenbtn", -2, 0, 0));
                    this.llotteryBtnLabel = (TextLabel) Util.castTo(TextLabel.class, limitPanel.findByName("llottery_btn_label", -2, 0, 0));
                    this.llotteryTenBtnLabel = (TextLabel) Util.castTo(TextLabel.class, limitPanel.findByName("llottery_tenbtn_label", -2, 0, 0));
                    this.limitLookAtBtn.tagName = "limit_lookat_btn";
                    this.llotteryTenBtn.tagName = "llottery_tenbtn";
                    this.llotteryBtn.tagName = "llottery_btn";
                    this.limitLookAtBtn.setRootObject(this);
                    this.llotteryTenBtn.setRootObject(this);
                    this.llotteryBtn.setRootObject(this);

                    ResourceEntry limitCfg = GlobalServices.configLoader.recruitHeroes.get(3);
                    String sheetPath = limitCfg.text;

                    // A sheet left from an earlier build is released before the new one is made.
                    if (this.limitSheetImg != null) {
                        this.limitSheetImg.release();
                    }

                    this.limitSheetImg = new SpriteImage().updateTweens();
                    this.limitSheetImg.CreateFromTextEle(this.llotteryImgContent, sheetPath, (int) this.llotteryImgContent.width, (int) this.llotteryImgContent.height);
                    this.limitSheetImg.setPercentX(50.0F);
                    this.limitSheetImg.setPercentY(50.0F);

                    ResourceEntry yLevel = GlobalServices.configLoader.recruitHeroes.get(3);

                    if (yLevel == null || yLevel.texture == null) {
                        this.lstartTitle1.unload();
                        this.lstartTitle2.unload();
                        this.lotteryMode = 3;
                    } else {
                        // The shown count uses ltimes as it stands, with no draw added.
                        int usedCount = 0;
                        PlayerProperty lRes = GlobalServices.configLoader.dataSink.get(3);

                        if (lRes != null) {
                            usedCount = lRes.getInt("ltimes");
                        }

                        int showTicket = remainingTimes(usedCount, 3);

                        if (showTicket == 1) {
                            this.lstartTitle1.unload();
                            this.lstartTitle2.stopAllTweens();
                            this.lotteryMode = 2;
                        } else {
                            this.superGlottryTimes.stopAllTweens();
                            this.normalGlottryTimes.stopAllTweens();
                            this.limitTimes.setText(String.valueOf(showTicket));
                            this.superGlottryTimes.setText(String.valueOf(showTicket));
                            this.normalGlottryTimes.setText(String.valueOf(showTicket));
                            this.lstartTitle1.stopAllTweens();
                            this.lstartTitle2.unload();
                            this.lotteryMode = 1;
                        }
                    }

                    this.llotteryBtnLabel.setText("招募1次(水晶 " + String.valueOf(limitCfg.width) + ")");
                    this.llotteryTenBtnLabel.setText("招募10次(水晶" + String.valueOf(limitCfg.height) + ")");
                    this.listScroll.setSortKeyY(0);
                    // The panel tags give the list order for setSortKeyY. During the first guide
                    // step the limited panel is 0, gold 1 and token 2. Otherwise token is 0, gold
                    // 1 and limited 2.
                    if (GuideScene.isFirstStepPending()) {
                        if (!this.limitPanelCreated) {
                            this.limitPanelCreated = true;

                            SpriteLayer goldPanel = this.panelMap.get("gold_lottery_panel");

                            if (goldPanel != null) {
                                SpriteLayer lotteryPanelNormal = this.panelMap.get("token_lottery_panel");

                                if (lotteryPanelNormal != null) {
                                    lotteryPanelNormal.tag = 2;
                                }

                                limitPanel.tag = 0;
                                goldPanel.tag = 1;
                                this.listScroll.setSortKeyY(0);
                            }
                        }

                        // The guide handshake with onReveal again: whichever side arrives second
                        // clears the overlay and does the guide work.
                        if (this.introState == 1) {
                            SceneSwitcherAccess.getInstance().setLoading(false, true);
                            this.onReveal();
                        } else {
                            this.introState = 2;
                            // After onReveal's guide work has run, the overlay is not raised
                            // again.
                            if (!this.introDone) {
                                SceneSwitcherAccess.getInstance().setLoading(true, true);
                            }
                        }
                    } else {
                        SpriteLayer goldPanel = this.panelMap.get("gold_lottery_panel");

                        if (goldPanel != null) {
                            SpriteLayer lotteryPanelNormal = this.panelMap.get("token_lottery_panel");

                            if (lotteryPanelNormal != null) {
                                lotteryPanelNormal.tag = 0;
                            }

                            limitPanel.tag = 2;
                            goldPanel.tag = 1;
                            this.listScroll.setSortKeyY(0);
                        }
                    }
                }

                // Once the window has ended, initialized goes false so this whole block stops
                // running, and the limited panel and its image are released.
                if (secondsToEnd <= 0) {
                    this.initialized = false;
                    if (this.limitSheetImg != null) {
                        this.limitSheetImg.release();
                        this.limitSheetImg = null;
                    }

                    SpriteLayer limitPanel = this.panelMap.get("limit_lottery_panel");

                    if (limitPanel != null) {
                        this.panelMap.remove("limit_lottery_panel");
                        limitPanel.release();
                    }
                }
            }
        }

        // Once a second, refresh the free-draw countdowns.
        if (Clock.elapsedMillis() - this.lastFreeTick > 1000) {
            this.lastFreeTick = Clock.elapsedMillis();

            // Timers live in gameApi.buffer, with text as the key and height as the seconds left.
            TextTreeCursor timerList = GlobalServices.gameApi.buffer.iterator();

            while (timerList.hasNext()) {
                TextTreeNode timerEntry = timerList.next();
                String[] parts = Util.split(timerEntry.text, "#");

                // Free-draw timers are stored as "glottery_tick#<drawType>" with the seconds
                // remaining. A positive value shows the countdown. Zero or below sets the
                // free-ticket flag and relabels the single-draw button.
                if (parts[0].compareTo("glottery_tick") == 0) {
                    if (timerEntry.height > 0) {
                        // Gold (type 2) countdown; a hidden label is brought back before its text
                        // is set.
                        if (Util.parseIntSafe(parts[1].trim()) == 2 && this.freeTimeLabel != null) {
                            if (!this.freeTimeLabel.isLoadedAndVisible()) {
                                this.freeTimeLabel.stopAllTweens();
                            }

                            this.freeTimeLabel.setText(FeatureGate.formatTime(timerEntry.height) + "后免费");
                        }

                        // The limited-lottery labels exist only while its panel is in panelMap, so
                        // type 3 is updated only then.
                        if (this.panelMap != null && this.panelMap.containsKey("limit_lottery_panel") && Util.parseIntSafe(parts[1].trim()) == 3 && this.limitFreeTimeLabel != null) {
                            if (!this.limitFreeTimeLabel.isLoadedAndVisible()) {
                                this.limitFreeTimeLabel.stopAllTweens();
                            }

                            this.limitFreeTimeLabel.setText(FeatureGate.formatTime(timerEntry.height) + "后免费");
                        }
                    } else {
                        if (this.panelMap != null && this.panelMap.containsKey("limit_lottery_panel") && Util.parseIntSafe(parts[1].trim()) == 3 && this.llotteryBtnLabel != null && this.limitFreeTimeLabel != null) {
                            this.freeLimitTicket = true;
                            this.llotteryBtnLabel.setText("本次免费招募");
                            if (this.limitFreeTimeLabel.isLoadedAndVisible()) {
                                this.limitFreeTimeLabel.unload();
                            }
                        }

                        // Gold ticket ready: the single button reads as a free draw and the
                        // countdown label is hidden.
                        if (Util.parseIntSafe(parts[1].trim()) == 2 && this.glotteryBtnLabel != null && this.freeTimeLabel != null) {
                            this.freeGoldTicket = true;
                            this.glotteryBtnLabel.setText("本次免费招募");
                            if (this.freeTimeLabel.isLoadedAndVisible()) {
                                this.freeTimeLabel.unload();
                            }
                        }
                    }
                }
            }
        }

        // While the large hero image loads, the rest of this frame (the card reveal) is skipped.
        if (!this.atlasReady) {
            if (this.heroAtlasImg == null) {
                return 0;
            }

            // loaded is polled once per frame until it turns true.
            this.atlasReady = this.heroAtlasImg.loaded;
            if (this.atlasReady) {
                // Fits the image inside the group with a 20 px margin per axis: a 500x400 group
                // and a 1000x800 image give 0.48 by 0.475.
                this.heroAtlasImg.setScale((this.imgShowGroup.width - 20.0F) / this.heroAtlasImg.width, (this.imgShowGroup.height - 20.0F) / this.heroAtlasImg.height);
                this.playIntro();
            }
        }

        // A reveal step runs once revealDelay ms have passed since revealStartMillis. Single mode
        // stops after index 0, ten mode after index 9. revealPending is cleared below, so each
        // card is revealed once.
        if (this.revealPending && Clock.elapsedMillis() - this.revealStartMillis > this.revealDelay && (this.tenDraw ? this.revealIndex <= 0 : this.revealIndex <= 9)) {
            // The hero of the card being revealed.
            HeroTemplate heroData = GlobalServices.configLoader.characterMap.get(GlobalServices.configLoader.dataFile.get(this.pendingHeroIds[this.revealIndex]).getInt("heroid"));
            // quality / 10 is the star count, e.g. quality 43 gives 4. Heroes under 3 stars share
            // name background 0, and the rest use the background numbered by their star count.
            int starCount = heroData.quality / 10;
            int bgIndex;

            if (starCount < 3) {
                bgIndex = 0;
            } else {
                bgIndex = starCount;
            }

            BitmapText starLabel;
            TextLabel nameLabel;
            SpriteLayer titleLayer;
            SpriteLayer nameLayer;

            // A single draw uses the super title set for five stars and the normal set otherwise;
            // a ten-draw uses the set of slot revealIndex.
            if (this.tenDraw) {
                if (bgIndex == 5) {
                    starLabel = this.lotteryHstarSuper;
                    nameLabel = this.titleNameSuper;
                    titleLayer = this.heroTitleSuper;
                    nameLayer = this.titleBgSuper;
                } else {
                    starLabel = this.lotteryHstarNormal;
                    nameLabel = this.titleNameNormal;
                    titleLayer = this.heroTitleNormal;
                    nameLayer = this.titleBgNormal;
                }
            } else {
                starLabel = this.heroStars[this.revealIndex];
                nameLabel = this.titleNames[this.revealIndex];
                titleLayer = this.heroTitles[this.revealIndex];
                nameLayer = this.titleBgs[this.revealIndex];
            }

            // Name background from the zhaomu_jiemian0 sheet, picked by bgIndex: 4 stars gives
            // name_bg4.png and 2 stars name_bg0.png.
            this.nameBgImgs[this.revealIndex] = new SpriteImage().updateTweens();
            this.nameBgImgs[this.revealIndex].CreateFromSheetName(nameLayer, 0, 0, "zhaomu_jiemian0.plist", "choujiang/name_bg" + String.valueOf(bgIndex) + ".png");
            this.nameBgImgs[this.revealIndex].pivotMode = 2;

            String starText = "";

            // One "0" glyph per star for the bitmap font: 3 stars gives "000".
            for (int i = 0; i < starCount; i++) {
                starText = starText + "0";
            }

            starLabel.setText(starText);
            nameLabel.setText(GlobalServices.configLoader.localize(heroData.name));
            // The title tween's completion sends 1009 to onDraw, which either finishes the
            // sequence or starts the next card's summon animation.
            titleLayer.transY(0, this.tweenDuration, true).setTargetOf(1009, this);
            titleLayer.transAlpha(1.0F, this.tweenDuration);
            starLabel.transAlpha(1.0F, this.tweenDuration);
            nameLabel.transAlpha(1.0F, this.tweenDuration);
            // The five-star light and the stand animation appear together with the title.
            if (this.cardAnims[this.revealIndex] != null) {
                this.cardAnims[this.revealIndex].stopAllTweens();
            }

            if (this.heroStandAnims[this.revealIndex] != null) {
                this.heroStandAnims[this.revealIndex].stopAllTweens();
            }

            // Ten-draw ids are cleared as each card is revealed. In single mode the id is cleared
            // by the 1009 handler instead, after the showcase image decision that still needs it.
            if (!this.tenDraw) {
                this.pendingHeroIds[this.revealIndex] = -1;
            }

            // Moves to the next card; its wait starts only when 1009 sets revealPending again.
            this.revealIndex++;
            this.revealPending = false;
        }

        return 0;
    }

    /**
     * Moves the guide hand-off from 1 to 2, so onPreUpdate2 shows the step on a later frame than
     * the panel slide that set it.
     */
    @Override
    public final int onTick() {
        if (this.stepState == 1) {
            this.stepState = 2;
        }

        return 0;
    }

    /**
     * Guide entry for the first step: it clears the guide layer, then does the guide work if
     * setupPanels has already run, or records introState 1 and keeps the loading overlay up until
     * setupPanels calls back.
     */
    @Override
    public final int onReveal() {
        if (GuideScene.isFirstStepPending()) {
            GlobalServices.sceneManager.topLayer.updateTweens();
            GlobalServices.sceneManager.topLayer.clearSprites();
            // Reached only after setupPanels set introState to 2, or on the re-entry from
            // setupPanels with introState 1.
            if (this.introState != 0) {
                // Puts the limited panel first if it already exists, once only, sharing
                // limitPanelCreated with onPreUpdate2.
                if (!this.limitPanelCreated && this.panelMap.containsKey("limit_lottery_panel")) {
                    this.limitPanelCreated = true;

                    SpriteLayer goldPanel = this.panelMap.get("gold_lottery_panel");

                    if (goldPanel != null) {
                        SpriteLayer lotteryPanel = this.panelMap.get("token_lottery_panel");

                        if (lotteryPanel != null) {
                            lotteryPanel.tag = 2;
                        }

                        SpriteLayer limitPanel = this.panelMap.get("limit_lottery_panel");

                        if (limitPanel != null) {
                            limitPanel.tag = 0;
                        }

                        goldPanel.tag = 1;
                        this.listScroll.setSortKeyY(0);
                    }
                }

                SceneSwitcherAccess.getInstance().setLoading(false, true);

                GuideScene guide = GlobalServices.sceneManager.topLayer;
                IntValueTreeNode lvData2 = GlobalServices.configLoader.guide.findNode(2);

                if (lvData2 == null || lvData2.value >= 5) {
                    IntValueTreeNode lvData = GlobalServices.configLoader.guide.findNode(3);

                    // While guide progress 3 is below 3, the mask points at the gold single-draw
                    // button.
                    if (lvData != null && lvData.value < 3) {
                        ShopOrderInfo stepInfo = GlobalServices.configLoader.playerGuides.get("3-3");

                        if (stepInfo != null && stepInfo.productCode.compareTo("") != 0) {
                            SceneSwitcherAccess.getInstance();
                            // The mask target is the gold single-draw button of the active lottery
                            // dialog, converted to design-space coordinates as in onPreUpdate2.
                            SpriteImage targetImg = ((LotteryScreen) Util.castTo(LotteryScreen.class, SceneSwitcher.findActive("lottery_main_form"))).glotteryBtn.normalImage;

                            guide.showMask(targetImg.screenX / GameState.currentScene.scaleX, targetImg.screenY / GameState.currentScene.scaleY, targetImg.width, targetImg.height);
                            guide.showStep(stepInfo);
                        }
                    }
                }

                this.introDone = true;
            } else {
                // setupPanels has not run yet, so the overlay stays up and setupPanels calls
                // onReveal again when introState is 1.
                this.introState = 1;
                SceneSwitcherAccess.getInstance().setLoading(true, true);
            }
        }

        return 0;
    }
}
