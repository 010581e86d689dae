/*
 * Shows a splash image with a progress bar and runs start-up loading over many ticks. onBack
 * builds the sprites under one root layer and records startTime, and onResume releases them.
 * onTick steps through loadStage. Stage 0 waits 500 ms, then replaces the global config loader,
 * serializer, feature gate, game API and resource loader, restores saved records, and sets up
 * fonts and data maps. Stage 1 loads one config table per tick, stage 2 advances animation
 * loading, and stage 3 changes to scene 2 once. The bar shows loadedSteps out of totalSteps.
 */
package com.jalmeno.zqzr.ui;

final class SplashScene extends GameScene {
    /**
     * Root layer made in onBack. Every splash sprite is created with it as parent, and onResume
     * releases it after them.
     */
    SpriteLayer loginController      = null;
    SpriteImage splashImage         = null;
    /**
     * Stays -1 until onBack sets it, and is reset when stage 1 begins. So the 500 ms wait counts
     * from onBack, and the 1500 ms wait counts from the end of stage 0.
     */
    int         startTime          = -1;
    /**
     * The background, bar and effect are created together in onBack and released together in
     * onResume, under a single check on progressBar.
     */
    SpriteImage progressBackground   = null;
    ProgressBar2 progressBar         = null;
    SpriteImage progressEffect       = null;
    /**
     * 0 means waiting and setting up, 1 config tables, 2 animations, 3 waiting to change scene.
     * Within this class only onTick changes it, and only forward.
     */
    int         loadStage          = 0;
    /**
     * Set in stage 0 to the animation totalCount plus 55 table steps, and used as the divisor for
     * every progress update.
     */
    int         totalSteps         = 0;
    /**
     * Counts tables one per tick in stage 1. In stage 2 it is overwritten with 55 plus the number
     * of animations loaded.
     */
    int         loadedSteps        = 0;
    /**
     * Stops stage 3 from calling changeScene more than once.
     */
    boolean     transitionStarted  = false;

    @Override
    public final int onResume() {
        // Each release is followed by setting the field to null, so a second call finds only nulls
        // and does nothing.
        if (splashImage != null) {
            splashImage.release();
            splashImage = null;
        }
        if (progressBar != null) {
            progressBar.release();
            // Only progressBar is checked. The background and effect are expected to exist because
            // onBack creates all three together.
            progressBackground.release();
            progressEffect.release();
            progressBar = null;
            progressBackground = null;
            progressEffect = null;
        }
        if (loginController != null) {
            loginController.release();
            loginController = null;
        }
        return 0;
    }

    @Override
    public final int onBack() {
        // Create the root layer.
        loginController = GameLayer.createFullscreenNode(this);
        loginController.setRotation(2.0F);
        
        // Render splash image at screen center.
        splashImage = new SpriteImage().updateTweens();
        // Half the scene's width and height are cast to int, which truncates: a width of 1281
        // gives x = 640.
        splashImage.createFromImage(
                loginController,
                (int) (GameState.currentScene.getWidth() / 2.0F),
                (int) (GameState.currentScene.getHeight() / 2.0F),
                "splash.png");
        started = true;
        
        // Marks the start of the 500 ms wait that stage 0 of onTick checks.
        startTime = Clock.elapsedMillis();

        int x = (int) (GameState.currentScene.getWidth() / 2.0F);
        // The bar sits half the splash height away from the centre, on the splash's edge. A screen
        // height of 720 and a splash height of 400 give y = 360 + 200 = 560.
        int y = (int) (GameState.currentScene.getHeight() / 2.0F + splashImage.height / 2.0F);

        progressBackground = new SpriteImage().updateTweens();
        // The background, bar and effect share x, y and the sheet updateRes0.plist, and differ
        // only in frame name.
        progressBackground.CreateFromSheetName(
                loginController,
                x,
                y,
                "updateRes0.plist","progress_bar_bg.png");

        progressBar = new ProgressBar2().initialize();
        progressBar.CreateFromSheetName(
                loginController,
                x,
                y,
                "updateRes0.plist","progress_bar.png");

        // The bar starts at 0, and onTick later passes whole percentages that reach 100 when
        // loadedSteps equals totalSteps.
        progressBar.onProgress(0.0F);
        progressBar.setAnimation(true, 200);

        progressEffect = new SpriteImage().updateTweens();
        progressEffect.CreateFromSheetName(
                loginController,
                x,
                y,
                "updateRes0.plist","progress_eff.png");
        return 0;
    }

    @Override
    public final int onShow() {
        // Attaches a ResourceLoader2 named gamelogo, already started, to this scene's child ring
        // for the two listed files.
        NodeFactory.newNode(
                this,
                "gamelogo",
                "splash.png,updateRes_1.json");
        return 0;
    }

    /**
     * Runs one step of the current stage on each call and always returns 0.
     */
    @Override
    public final int onTick() {
        if (loadStage == 0) {
            // Setup waits until more than 500 ms have passed since onBack, and earlier ticks do
            // nothing.
            if (Clock.elapsedMillis() - startTime > 500) {

                // Fetched before the teardown, and used by the font block further down, which
                // fills its slots.
                SceneManager sceneManager = GlobalServices.sceneManager;

                // Release config loader
                if (GlobalServices.configLoader != null) {
                    // Everything the old loader built is emptied: tree maps by setting root to
                    // null, collections with clear(), and rings by pointing head at itself. Each
                    // field is then set to null.
                    ConfigLoader configLoader = GlobalServices.configLoader;
                    if (configLoader.config != null) {
                        // The config's members are used without their own null checks, so a
                        // non-null config must have all of them.
                        LayoutState config = configLoader.config;
                        config.lineBounds.root = null;
                        config.lineBounds = null;
                        config.glyphs.clear();
                        config.glyphs = null;
                        config.wordGlyphs.clear();
                        config.wordGlyphs = null;
                        config.charGlyphs.clear();
                        config.charGlyphs = null;
                        config.runGlyphs.clear();
                        config.runGlyphs = null;
                        config.fontIds.clear();
                        config.fontIds = null;
                        config.colorIds.clear();
                        config.colorIds = null;
                        config.sizeIds.clear();
                        config.sizeIds = null;
                        config.weightIds.clear();
                        config.weightIds = null;
                        config.shadowIds.clear();
                        config.shadowIds = null;
                        config.outlineIds.clear();
                        config.outlineIds = null;
                        config.underlineIds.clear();
                        config.underlineIds = null;
                        config.strikeIds.clear();
                        config.strikeIds = null;
                        config.spacingIds.clear();
                        config.spacingIds = null;
                        config.indentIds.clear();
                        config.indentIds = null;
                        config.wordBounds.root = null;
                        config.wordBounds = null;
                        config.charBounds.root = null;
                        config.charBounds = null;
                        config.runBounds.root = null;
                        config.runBounds = null;
                        config.runMetrics.root = null;
                        config.runMetrics = null;
                        config.styleRuns.root = null;
                        config.styleRuns = null;
                        config.clipBounds.root = null;
                        config.clipBounds = null;
                        config.padBounds.root = null;
                        config.padBounds = null;
                        config.marginBounds.root = null;
                        config.marginBounds = null;
                        config.borderBounds.root = null;
                        config.borderBounds = null;
                        config.iconBounds.root = null;
                        config.iconBounds = null;
                        config.imageBounds.root = null;
                        config.imageBounds = null;
                        config.tabBounds.root = null;
                        config.tabBounds = null;
                        config.hitBounds.root = null;
                        config.hitBounds = null;
                        config.hitRuns.root = null;
                        config.hitRuns = null;
                        config.selectBounds.root = null;
                        config.selectBounds = null;
                        config.caretBounds.root = null;
                        config.caretBounds = null;
                        config.markBounds.root = null;
                        config.markBounds = null;
                        config.dirtyBounds.root = null;
                        config.dirtyBounds = null;
                        // Reset the list to an empty ring.
                        FloatList messageList = config.floats;
                        messageList.head.left = messageList.head;
                        messageList.head.right = messageList.head;
                        config.floats = null;
                        config.alignIds.clear();
                        config.alignIds = null;
                        config.lineRuns.root = null;
                        config.lineRuns = null;
                        config.lineWidths.root = null;
                        config.lineWidths = null;
                        config.lineHeights.root = null;
                        config.lineHeights = null;
                        config.wrapRuns.root = null;
                        config.wrapRuns = null;
                        config.paint.root = null;
                        config.paint = null;
                        configLoader.config = null;
                    }
                    // The remaining loader members are optional, and each is checked before it is
                    // emptied.
                    if (configLoader.healthBar != null) {
                        configLoader.healthBar.root = null;
                        configLoader.healthBar = null;
                    }
                    if (configLoader.guildConfig != null) {
                        // Inside a non-null guildConfig, every member is expected to be present.
                        GuildConfig guildConfig = configLoader.guildConfig;
                        guildConfig.playerName.root = null;
                        guildConfig.playerName = null;
                        guildConfig.rewardValue.root = null;
                        guildConfig.rewardValue = null;
                        guildConfig.albums.root = null;
                        guildConfig.albums = null;
                        guildConfig.userCount.root = null;
                        guildConfig.userCount = null;
                        AbaList applyList = guildConfig.takePartIds;
                        applyList.head.left = applyList.head;
                        applyList.head.right = applyList.head;
                        guildConfig.takePartIds = null;
                        ShopDescriptionList logList = guildConfig.joinlimit;
                        // This list is linked with prev and next instead of left and right, but it
                        // is reset to an empty ring the same way.
                        logList.head.prev = logList.head;
                        logList.head.next = logList.head;
                        guildConfig.joinlimit = null;
                        configLoader.guildConfig = null;
                    }
                    if (configLoader.buffEffectTree != null) {
                        configLoader.buffEffectTree.root = null;
                        configLoader.buffEffectTree = null;
                    }
                    if (configLoader.buffTree != null) {
                        configLoader.buffTree.root = null;
                        configLoader.buffTree = null;
                    }
                    if (configLoader.flashEffect != null) {
                        configLoader.flashEffect.root = null;
                        configLoader.flashEffect = null;
                    }
                    if (configLoader.gameRules != null) {
                        configLoader.gameRules.root = null;
                        configLoader.gameRules = null;
                    }
                    if (configLoader.dropTree != null) {
                        configLoader.dropTree.root = null;
                        configLoader.dropTree = null;
                    }
                    if (configLoader.debuffTable != null) {
                        configLoader.debuffTable.root = null;
                        configLoader.debuffTable = null;
                    }
                    if (configLoader.defenseQueue != null) {
                        configLoader.defenseQueue.root = null;
                        configLoader.defenseQueue = null;
                    }
                    if (configLoader.attackQueue != null) {
                        configLoader.attackQueue.root = null;
                        configLoader.attackQueue = null;
                    }
                    if (configLoader.ownedHeroes != null) {
                        configLoader.ownedHeroes.root = null;
                        configLoader.ownedHeroes = null;
                    }
                    // Walk the input tree in order before dropping it.
                    AscendingAvrValueTreeMap inputTree = configLoader.inputHandler;
                    InputTreeCursor inputCursor = new InputTreeCursor();
                    AvrValueTreeNode first;
                    // The cursor starts at the leftmost node. An empty tree gives null and skips
                    // the loop.
                    if (inputTree.root == null) {
                        first = null;
                    } else {
                        for (first = inputTree.root; first.left != null; first = first.left) {
                        }
                    }
                    inputCursor.node = first;
                    while (inputCursor.node != null) {
                        AvrValueTreeNode current = inputCursor.node;
                        AvrValueTreeNode next;
                        // Successor step: take the leftmost node of the right subtree, or climb
                        // until arriving from a left child. The result is null after the largest
                        // node.
                        if (current.right != null) {
                            for (next = current.right; next.left != null; next = next.left) {
                            }
                        } else {
                            next = current.parent;
                            while (next != null && current == next.right) {
                                current = next;
                                next = next.parent;
                            }
                        }
                        inputCursor.node = next;
                    }
                    // inputHandler has no null check here, unlike the fields around it, so it must
                    // exist whenever configLoader does.
                    configLoader.inputHandler.root = null;
                    configLoader.inputHandler = null;
                    if (configLoader.pathFinder != null) {
                        configLoader.pathFinder.root = null;
                        configLoader.pathFinder = null;
                    }
                    if (configLoader.musicTrack != null) {
                        // musicTrack, animator, bonusPool, bonusList, stageList and reviveList are
                        // emptied with clear() instead of by dropping a root.
                        configLoader.musicTrack.clear();
                        configLoader.musicTrack = null;
                    }
                    if (configLoader.soundQueue != null) {
                        configLoader.soundQueue.root = null;
                        configLoader.soundQueue = null;
                    }
                    if (configLoader.animator != null) {
                        configLoader.animator.clear();
                        configLoader.animator = null;
                    }
                    if (configLoader.fadeController != null) {
                        configLoader.fadeController.root = null;
                        configLoader.fadeController = null;
                    }
                    if (configLoader.cardBuffer != null) {
                        configLoader.cardBuffer.root = null;
                        configLoader.cardBuffer = null;
                    }
                    if (configLoader.iconCache != null) {
                        configLoader.iconCache.root = null;
                        configLoader.iconCache = null;
                    }
                    if (configLoader.bonusPool != null) {
                        configLoader.bonusPool.clear();
                        configLoader.bonusPool = null;
                    }
                    if (configLoader.fontCache != null) {
                        configLoader.fontCache.root = null;
                        configLoader.fontCache = null;
                    }
                    if (configLoader.equipStore != null) {
                        configLoader.equipStore.root = null;
                        configLoader.equipStore = null;
                    }
                    if (configLoader.bonusList != null) {
                        configLoader.bonusList.clear();
                        configLoader.bonusList = null;
                    }
                    if (configLoader.frameCache != null) {
                        configLoader.frameCache.root = null;
                        configLoader.frameCache = null;
                    }
                    if (configLoader.stageList != null) {
                        configLoader.stageList.clear();
                        configLoader.stageList = null;
                    }
                    if (configLoader.reviveList != null) {
                        configLoader.reviveList.clear();
                        configLoader.reviveList = null;
                    }
                    if (configLoader.unitPool != null) {
                        configLoader.unitPool.root = null;
                        configLoader.unitPool = null;
                    }
                    if (configLoader.characterMap != null) {
                        configLoader.characterMap.root = null;
                        configLoader.characterMap = null;
                    }
                    if (configLoader.buildingPool != null) {
                        configLoader.buildingPool.root = null;
                        configLoader.buildingPool = null;
                    }
                    if (configLoader.resourcePool != null) {
                        configLoader.resourcePool.root = null;
                        configLoader.resourcePool = null;
                    }
                    if (configLoader.rewardPool != null) {
                        configLoader.rewardPool.root = null;
                        configLoader.rewardPool = null;
                    }
                    if (configLoader.actorPool != null) {
                        configLoader.actorPool.root = null;
                        configLoader.actorPool = null;
                    }
                    // The global slot is cleared only after the loader is emptied, and a new
                    // ConfigLoader is stored in it below.
                    GlobalServices.configLoader = null;
                }

                // Release serializer
                if (GlobalServices.jsonSerializer != null) {
                    // The old serializer is released here, and a few lines below it is replaced by
                    // one filled from saved state.
                    GlobalServices.jsonSerializer.release();
                    GlobalServices.jsonSerializer = null;
                }

                // Release feature gate
                if (GlobalServices.featureGate != null) {
                    // Dropped without any release call, and a new FeatureGate is created below.
                    GlobalServices.featureGate = null;
                }

                // Release game API
                if (GlobalServices.gameApi != null) {
                    // Pending requests are cancelled before the API is dropped, and a new GameApi
                    // is linked into the peers ring below.
                    GlobalServices.gameApi.cancelAll();
                    GlobalServices.gameApi = null;
                }

                // Release resource loader
                if (GlobalServices.resourceLoader != null) {
                    ResourceLoader resourceLoader = GlobalServices.resourceLoader;
                    // Each part is released when present. soundBank uses dispose() instead of
                    // release().
                    if (resourceLoader.animation != null) {
                        resourceLoader.animation.release();
                        resourceLoader.animation = null;
                    }
                    if (resourceLoader.textureSet != null) {
                        resourceLoader.textureSet.release();
                        resourceLoader.textureSet = null;
                    }
                    if (resourceLoader.fontSet != null) {
                        resourceLoader.fontSet.release();
                        resourceLoader.fontSet = null;
                    }
                    if (resourceLoader.soundBank != null) {
                        resourceLoader.soundBank.dispose();
                        resourceLoader.soundBank = null;
                    }
                    GlobalServices.resourceLoader = null;
                }

                // Load saved records
                JsonSerializer localData = new JsonSerializer();
                GlobalServices.jsonSerializer = localData;
                // loadState returns the stored JSON text. An empty string means nothing is stored,
                // and serialize() is called instead of parsing.
                localData.json = GameScene2.loadState();

                if (localData.json.length() == 0) {
                    localData.serialize();
                } else {
                    Object value = JsonParser.parse(localData.json);
                    JsonObject root = (JsonObject) Util.castTo(JsonObject.class, value);
                    // When castTo yields null, no records are restored.
                    if (root != null) {
                        JsonEntries it = root.entries();
                        while (it.hasNext()) {
                            String name = it.next().key;
                            Object entry = root.get(name);
                            JsonObject record = (JsonObject) Util.castTo(JsonObject.class, entry);
                            // Each record holds a type and a val: type 0 stores an int, 1 a float,
                            // 2 fails, and 3 a string. Other types are skipped.
                            int type = record.getInt("type", 0);
                            if (type == 0) {
                                localData.putInt(name, record.getInt("val", 0));
                            } else if (type == 1) {
                                float float_val = record.getFloat("val", 0.0F);
                                // A float record reuses the FrameInfo already stored under that
                                // name, or adds a new one, so a repeated name overwrites the
                                // earlier value.
                                FrameInfoTreeNode node = localData.table.findNode(name);
                                FrameInfo frameInfo;
                                if (node == null) {
                                    frameInfo = new FrameInfo();
                                    localData.table.put(name, frameInfo);
                                } else {
                                    frameInfo = node.payload;
                                }
                                int now = Clock.elapsedMillis();
                                // The float goes into scale, frameY is set to 1, and duration
                                // takes the clock time at load, not a saved time.
                                frameInfo.frameY = 1;
                                frameInfo.scale = float_val;
                                frameInfo.duration = now;
                            } else if (type == 2) {
                                // Not supported.
                                Util.fail("record not support bool type");
                            } else if (type == 3) {
                                String stringVal = record.getString("val", "");
                                localData.putString(name, stringVal);
                            }
                        }
                    }
                }
                
                // If any of the four sceneManager font slots is empty, all four are rebuilt,
                // replacing any that were already set.
                if (sceneManager.pendingScene == null ||
                    sceneManager.fadeScene == null ||
                    sceneManager.loadingWidget == null ||
                    sceneManager.overlayScene == null) {
                    // overlayScene and loadingWidget use size 20, fadeScene uses 24 and
                    // pendingScene 28. Only overlayScene passes 0 as the last argument.
                    int[] fontSizes = {20, 24, 28};
                    sceneManager.overlayScene = new ActionTarget().setFont("default.ttf", fontSizes[0], 0, 0);
                    sceneManager.loadingWidget = new ActionTarget().setFont("default.ttf", fontSizes[0], 0, 1);
                    sceneManager.fadeScene = new ActionTarget().setFont("default.ttf", fontSizes[1], 0, 1);
                    sceneManager.pendingScene = new ActionTarget().setFont("default.ttf", fontSizes[2], 0, 1);
                    // Registers ids 0 to 25 and 99 to 101, with three numbers each. Ids 26 to 98
                    // are not set here.
                    ActionTarget.putGlyph(0, 255, 255, 255);
                    ActionTarget.putGlyph(1, 230, 230, 230);
                    ActionTarget.putGlyph(2, 126, 255, 0);
                    ActionTarget.putGlyph(3, 0, 210, 255);
                    ActionTarget.putGlyph(4, 255, 0, 240);
                    ActionTarget.putGlyph(5, 0, 183, 238);
                    ActionTarget.putGlyph(6, 255, 246, 0);
                    ActionTarget.putGlyph(7, 244, 243, 160);
                    ActionTarget.putGlyph(8, 255, 84, 0);
                    ActionTarget.putGlyph(9, 235, 182, 100);
                    ActionTarget.putGlyph(10, 163, 255, 19);
                    ActionTarget.putGlyph(11, 236, 236, 236);
                    ActionTarget.putGlyph(12, 255, 54, 0);
                    ActionTarget.putGlyph(13, 163, 255, 19);
                    ActionTarget.putGlyph(14, 255, 0, 0);
                    ActionTarget.putGlyph(15, 255, 72, 0);
                    ActionTarget.putGlyph(16, 88, 246, 2);
                    ActionTarget.putGlyph(17, 255, 186, 72);
                    ActionTarget.putGlyph(18, 255, 255, 0);
                    ActionTarget.putGlyph(19, 174, 255, 0);
                    ActionTarget.putGlyph(20, 0, 0, 0);
                    ActionTarget.putGlyph(21, 110, 110, 110);
                    ActionTarget.putGlyph(22, 85, 50, 0);
                    ActionTarget.putGlyph(23, 255, 233, 128);
                    ActionTarget.putGlyph(24, 215, 215, 215);
                    ActionTarget.putGlyph(25, 0, 255, 255);
                    ActionTarget.putGlyph(99, 0, 183, 238);
                    ActionTarget.putGlyph(100, 255, 198, 109);
                    ActionTarget.putGlyph(101, 144, 144, 144);
                    // the quality colours (ConfigLoader.applyTierBonus, getTierIndex - 1): text colours 1 to 5
                    sceneManager.colorR = new int[] {230, 126, 0, 255, 0};
                    // Across colorR, colorG and colorB, index i matches the triple given to
                    // putGlyph(i + 1). For example, index 1 is 126, 255, 0, the same as id 2.
                    sceneManager.colorG = new int[] {230, 255, 210, 0, 183};
                    sceneManager.colorB = new int[] {230, 0, 255, 240, 238};
                }

                // The new GameApi is spliced in right after the head of the peers ring, so it
                // comes first: head⇄A becomes head⇄new⇄A. It also becomes the global API.
                GameApi gameApi = new GameApi();
                NodeList ring = ColorHolder.config.peers;
                RequestQueueLinkNode node = new RequestQueueLinkNode();
                RequestQueueLinkNode head = ring.head;
                RequestQueueLinkNode next = ring.head.right;
                node.left = head;
                node.right = next;
                node.left.right = node;
                node.right.left = node;
                node.payload = gameApi;
                GlobalServices.gameApi = gameApi;

                // Init config loader
                GlobalServices.configLoader = new ConfigLoader();

                // Init feature gate
                GlobalServices.featureGate = new FeatureGate();

                // Init resource loader
                GlobalServices.resourceLoader = new ResourceLoader();
                // The sounds are named in the config tables; the resource loader loads them once
                // the last table is in.
                GlobalServices.loadListener = GlobalServices.resourceLoader;

                // Preload animation list
                String animationNames = "base_res.json,icon_hero_res.json";
                // loadAnimation gets all six files under the name gameres, loadTextures gets the
                // two base files, and loadFonts gets the four scene_ani and hero_ani files.
                String plistNames = "base_res.json,icon_hero_res.json";
                String fontConfigNames = "scene_ani/loading.json,scene_ani/x1_xiao_meng_mao.json,hero_ani/model_1.json,hero_ani/model_2.json";
                GlobalServices.resourceLoader.loadAnimation("gameres", animationNames + "," + fontConfigNames);
                GlobalServices.resourceLoader.loadTextures(plistNames);
                GlobalServices.resourceLoader.loadFonts(fontConfigNames);

                // Init data tables
                ConfigLoader data = GlobalServices.configLoader;
                // Each data slot gets a new object before any table is loaded in stage 1.
                data.mapLoader = new MailStub();
                data.questState = new EmptyMarker();
                data.activeState = new PlayerProperty().asProperty();
                data.activityData = new ShareRecord();
                data.dataFile = new AscendingIntKeyTreeMap();
                data.cachedMap = new AscendingIntIntTreeMap();
                data.heroFragments = new AscendingIntIntTreeMap();
                data.gemItems = new AscendingIntIntTreeMap();
                data.gifts = new AscendingIntIntTreeMap();
                data.dialogBox = new AscendingRemovableIntTreeMap();
                data.audioPlayer = new AscendingEquipmentInstanceTreeMap();
                data.camera = new LexicalComparatorK();
                data.effectManager = new AscendingTreasureInstanceTreeMap();
                data.popupView = new AscendingIntRbSortedMap();
                data.profileData = new LexicalComparatorD();

                // loadCount starts again at 0 and startTime is reset. So stage 1 begins at table
                // 0, and stage 3's 1500 ms wait counts from here.
                data.loadCount = 0;
                loadStage = 1;
                startTime = Clock.elapsedMillis();
                // Needs the animation loader that loadAnimation set up above. For example, a
                // totalCount of 45 gives 100 steps.
                totalSteps = GlobalServices.resourceLoader.animation.totalCount + 55;

            }
        } else if (loadStage == 1) {
            // While configLoader is null, stage 1 skips the tick.
            if (GlobalServices.configLoader != null) {
                if (GlobalServices.configLoader.loadCount < 55) {
                    // Loads the table at index loadCount, one per tick. This method never
                    // increments loadCount, so stage 1 ends only when something else brings it to
                    // 55.
                    GlobalServices.configLoader.loadTable(GlobalServices.configLoader.loadCount);
                    loadedSteps++;
                    // Integer percentage: 3 steps out of 80 give 300 / 80 = 3.
                    progressBar.onProgress(loadedSteps * 100 / totalSteps);
                } else {
                    loadStage = 2;
                }
            }
        } else if (loadStage == 2) {
            if (GlobalServices.resourceLoader != null) {
                ResourceLoader2 loader = GlobalServices.resourceLoader.animation;
                if (loader != null) {
                    // One loadNext call per tick. The checks that follow read animation directly,
                    // so it must not be null here.
                    loader.loadNext();
                }

                // Resyncs the count when the loader has moved on. A loadedCount of 7 gives
                // loadedSteps 62, which is 62 percent when there are 100 total steps.
                if (loadedSteps - 55 != GlobalServices.resourceLoader.animation.loadedCount) {
                    loadedSteps = GlobalServices.resourceLoader.animation.loadedCount + 55;
                    progressBar.onProgress(loadedSteps * 100 / totalSteps);
                    String progressMsg = "progress:" + String.valueOf(loadedSteps) + "/" + String.valueOf(totalSteps);
                }

                // Stage 2 ends only when the animation loader reports that it has finished.
                if (GlobalServices.resourceLoader.animation.finished) {
                    loadStage = 3;
                }
            }

        } else if (loadStage == 3 &&
                   !transitionStarted &&
                   Clock.elapsedMillis() - startTime > 1500) {
            // If stages 1 and 2 took more than 1500 ms, this runs on the first stage 3 tick;
            // otherwise it waits out the rest of the time.
            GlobalServices.sceneManager.changeScene(2, false);
            transitionStarted = true;
        }
        return 0;
    }

    /**
     * Runs the inherited asScene and returns this, so creating and entering can be chained: new
     * SplashScene().enter().
     */
    public final SplashScene enter() {
        super.asScene();
        return this;
    }

    @Override
    public final int onRelease3() {
        return 0;
    }
}
