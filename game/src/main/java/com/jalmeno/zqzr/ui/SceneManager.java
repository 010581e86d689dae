/*
 * Drives the game's scene lifecycle on top of the app callbacks. onInit sets up the live updater
 * and user callback, and sizes the display to a 960 by 640 design frame stretched to the screen's
 * aspect ratio. It then picks a scale, viewport and resource level, adds the guide layer and the
 * message overlay, and requests the first scene. changeScene drops every open dialog and page and
 * stages a new scene as nextScene. onUpdate pumps the request queues and, once that scene has
 * started, releases the old one, promotes the new one and picks its music; onHide then lays the
 * new scene out once.
 */
package com.jalmeno.zqzr.ui;

final class SceneManager extends AppDelegate {
    /**
     * The message overlay at z order 9999, above the guide layer; showMessage builds its layer
     * under it, and the live update message boxes are shown on it.
     */
    SceneState2 overlay = null;
    ActionTarget pendingScene = null;
    /**
     * The scene on screen; onUpdate replaces it only after nextScene has started, and
     * onFileListChecked and onDownloadProgress cast it by its sceneType (2 and 9).
     */
    GameScene currentScene = null;
    /**
     * The scene staged by setNextScene and waiting to start; changeScene also compares against it
     * so that a scene already on its way is not staged twice.
     */
    GameScene nextScene = null;
    /**
     * Clock time in milliseconds of the last changeScene that got past the duplicate check; it
     * gates the forced battle restart.
     */
    int lastChangeTime = 0;
    /**
     * Guide layer at z order 9998; changeScene clears and unloads it on every switch, so it must
     * exist before the first changeScene.
     */
    GuideScene topLayer = null;
    /**
     * Set when onUpdate promotes a scene and cleared by onHide after it calls the new scene's
     * onLayout, so that layout runs once per switch.
     */
    boolean sceneChanged = false;
    int[] colorR = new int[0];
    int[] colorG = new int[0];
    int[] colorB = new int[0];
    ActionTarget loadingWidget = null;
    boolean ready = false;
    ActionTarget fadeScene = null;
    ActionTarget overlayScene = null;

    SceneManager() {
    }

    /**
     * Turns sound off when the BGM_CLOSE setting is 1 and on otherwise, provided the sound bank is
     * present. It then picks music by scene id: -1, 0 and 7 start nothing, 12 plays piantou1, 98
     * stops every player and clears the current sound name, and each other id calls playMusic with
     * a second argument of 1.
     */
    private static int playBgmForScene(int sceneId) {
        if (!(GlobalServices.resourceLoader == null || GlobalServices.resourceLoader.soundBank == null)) {
            if (GlobalServices.jsonSerializer == null || GlobalServices.jsonSerializer.getInt("BGM_CLOSE") != 1) {
                GlobalServices.resourceLoader.soundBank.setSoundEnabled(true);
            } else {
                GlobalServices.resourceLoader.soundBank.setSoundEnabled(false);
            }
        }
        if (sceneId != -1 && sceneId != 0) {
            if (sceneId == 2) {
                GlobalServices.resourceLoader.soundBank.playMusic("", 1);
            } else if (sceneId == 11) {
                GlobalServices.resourceLoader.soundBank.playMusic("", 1);
            } else if (sceneId == 13) {
                GlobalServices.resourceLoader.soundBank.playMusic("", 1);
            } else if (sceneId == 10) {
                GlobalServices.resourceLoader.soundBank.playMusic("", 1);
            } else if (sceneId != 7) {
                if (sceneId == 12) {
                    GlobalServices.resourceLoader.soundBank.playMusic("piantou1", 1);
                } else if (sceneId == 98) {
                    // 98 is the id changeScene gives the loading scene in front of a battle, so
                    // entering that loading scene silences the music.
                    SoundManager sm = GlobalServices.resourceLoader.soundBank;
                    SoundPlayer.stopAll();
                    sm.currentSound = "";
                } else {
                    GlobalServices.resourceLoader.soundBank.playMusic("", 1);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onInit() {
        LiveUpdateManager live = new LiveUpdateManager();
        live.listener = this;
        GlobalServices.liveUpdate = live;
        live.init();
        UserCallback callback = new UserCallback();
        callback.label = "recharge_miyu.json";
        callback.requestCode = 200;
        callback.channelType = 2;
        GlobalServices.userCallback = callback;
        EventRouter.route(0, "", -1);
        // minWidth is the width a 3:2 frame would need at the screen's height. Wider screens keep
        // a 640 design height and stretch the design width (fit mode 1); narrower ones keep 960
        // and stretch the height (fit mode 2). For 1920x1080, minWidth is 1620, so the design
        // becomes 1137.8 by 640; for 1024x768, minWidth is 1152, so it becomes 960 by 720.
        float minWidth = (RenderState2.getHeight() * 960.0f) / 640.0f;
        float designWidth = 960.0f;
        float designHeight = 640.0f;
        int fitMode = 2;
        if (RenderState2.getWidth() >= minWidth) {
            designWidth = (640.0f * RenderState2.getWidth()) / RenderState2.getHeight();
            designHeight = 640.0f;
            fitMode = 1;
        } else {
            designHeight = (960.0f * RenderState2.getHeight()) / RenderState2.getWidth();
        }
        GameLayer display = GameState.currentScene;
        RenderState2.state.camera.rotation = 0.0f;
        // Adding 0.5 before the int cast rounds the design size to the nearest pixel, so 1137.8
        // becomes 1138.
        display.designWidth = (int) (designWidth + 0.5f);
        display.designHeight = (int) (designHeight + 0.5f);
        display.screenWidth = RenderState2.getWidth();
        display.screenHeight = RenderState2.getHeight();
        display.fitMode = fitMode;
        display.autoResLevel = 1;
        // The two raw ratios differ slightly because of that rounding, 1.687 and 1.6875 for
        // 1920x1080; the fit switch below makes them equal.
        display.scaleX = ((float) display.screenWidth) / ((float) display.designWidth);
        display.scaleY = ((float) display.screenHeight) / ((float) display.designHeight);
        display.bgRed = 50;
        display.bgGreen = 0;
        display.bgBlue = 50;
        InternalPath.resolver.setScene(60);
        // An invalid fit mode leaves the viewport and resolution level untouched
        fit:
        {
            // fitMode is 1 or 2 whenever this method sets it; mode 1 copies the height scale to
            // the width scale and mode 2 does the reverse, so the design frame is scaled
            // uniformly.
            switch (display.fitMode) {
                case 0:
                    display.scaleX = 1.0f;
                    display.scaleY = 1.0f;
                    break;
                case 1:
                    display.scaleX = display.scaleY;
                    break;
                case 2:
                    display.scaleY = display.scaleX;
                    break;
                case 3:
                    if (display.scaleY <= display.scaleX) {
                        display.scaleY = display.scaleX;
                        break;
                    } else {
                        display.scaleX = display.scaleY;
                        break;
                    }
                case 4:
                    display.scaleX = 2.0f;
                    display.scaleY = 2.0f;
                    break;
                default:
                    Util.fail("[sDisplay.Init] fitMode invaild");
                    break fit;
            }
            // The offsets centre the scaled frame on the screen and go negative when it is larger
            // than the screen. In the 1024x768 case both scales are 1.0667, so if getWidth and
            // getHeight give the design size, both offsets come out as 0.
            float scaledWidth = display.scaleX * ((float) display.getWidth());
            display.offsetX = (int) ((((float) display.screenWidth) - scaledWidth) / 2.0f);
            float scaledHeight = display.scaleY * ((float) display.getHeight());
            display.offsetY = (int) ((((float) display.screenHeight) - scaledHeight) / 2.0f);
            // A negative offset is clamped to 0, so the viewport's left edge never lies off
            // screen.
            if (display.offsetX < 0) {
                display.viewport.left = 0.0f;
            } else {
                display.viewport.left = (float) display.offsetX;
            }
            display.viewport.setRight((int) ((display.viewport.left + (display.scaleX * ((float) display.getWidth()))) + 0.5f));
            // When left plus right reaches the screen width, right is capped at the screen width;
            // top and bottom follow the same rule below.
            if (display.viewport.left + display.viewport.right >= ((float) display.screenWidth)) {
                display.viewport.setRight(display.screenWidth);
            }
            if (display.offsetY < 0) {
                display.viewport.top = 0.0f;
            } else {
                display.viewport.top = (float) display.offsetY;
            }
            display.viewport.setBottom((int) ((display.viewport.top + (display.scaleY * ((float) display.getHeight()))) + 0.5f));
            if (display.viewport.top + display.viewport.bottom >= ((float) display.screenHeight)) {
                display.viewport.setBottom(display.screenHeight);
            }
            // autoResLevel is set to 1 just above, so the level comes from whichever of LOW_RES,
            // STD_RES and HIGH_RES holds a _res_default.json.
            if (display.autoResLevel == 0) {
                display.resLevel = 0;
                Localizer.table.setResolution(-1);
            } else {
                display.lowResFlag = InternalPath.lookupInternal("LOW_RES/_res_default.json", false);
                display.stdResFlag = InternalPath.lookupInternal("STD_RES/_res_default.json", false);
                display.highResFlag = InternalPath.lookupInternal("HIGH_RES/_res_default.json", false);
                // With none of the three found, the failure is reported through Util.fail and no
                // level is chosen here.
                if (display.lowResFlag == 0 && display.stdResFlag == 0 && display.highResFlag == 0) {
                    Util.fail("[sDisplay._CalcResLevel] can't found res directory..(check _res_default.json exist?)");
                } else {
                    // ratio is screen width over design width. At 1.55 or more the highest present
                    // level wins, at 0.55 or less the lowest, and in between standard comes first,
                    // then high, then low. 1920/1138 is about 1.69, so HIGH_RES is used if
                    // present, while 1024/960 is about 1.07, which gives STD_RES.
                    float ratio = ((float) display.screenWidth) / ((float) display.designWidth);
                    display.resLevel = 1;
                    Localizer.table.setResolution(1);
                    if (ratio >= 1.55f) {
                        if (display.highResFlag != 0) {
                            display.resLevel = 2;
                        } else if (display.stdResFlag != 0) {
                            display.resLevel = 1;
                        } else if (display.lowResFlag != 0) {
                            display.resLevel = 0;
                        }
                    } else if (ratio <= 0.55f) {
                        if (display.lowResFlag != 0) {
                            display.resLevel = 0;
                        } else if (display.stdResFlag != 0) {
                            display.resLevel = 1;
                        } else if (display.highResFlag != 0) {
                            display.resLevel = 2;
                        }
                    } else if (display.stdResFlag != 0) {
                        display.resLevel = 1;
                    } else if (display.highResFlag != 0) {
                        display.resLevel = 2;
                    } else if (display.lowResFlag != 0) {
                        display.resLevel = 0;
                    }
                    Localizer.table.setResolution(display.resLevel);
                }
            }
            // The origin copies the raw offsets, negative ones included, unlike the clamped
            // viewport.
            display.originX = display.offsetX;
            display.originY = display.offsetY;
            if (InternalPath.lookupInternal("default.ttf", false) == 1) {
                display.defaultFontFound = true;
            }
        }
        // The guide layer and the overlay are created before any changeScene call, because
        // changeScene clears and unloads the guide layer.
        this.topLayer = new GuideScene().init();
        this.topLayer.setParent(GameState.currentScene);
        this.topLayer.setZOrder(9998.0f);
        this.overlay = new SceneState2().updateTweens();
        this.overlay.setParent(GameState.currentScene);
        this.overlay.setZOrder(9999.0f);
        // the display's children sort by their z order, so the guide and the overlay (9998, 9999) are in front of the scenes
        GameState.currentScene.sortChildren(1);
        boolean started = false;
        // With logo images configured, the first scene is the market logo layer (-1); otherwise it
        // is the splash scene (0).
        if (GlobalServices.userCallback.logoImages.length() != 0) {
            GlobalServices.sceneManager.changeScene(-1, false);
            started = true;
        }
        if (!started) {
            changeScene(0, false);
        }
        GameState.currentScene.setSortKeyX(1);
        return 0;
    }

    /**
     * Handles the live update's file list result while the login scene (type 2) is current; any
     * other scene type is reported through Util.fail before the cast. The screen fade runs for
     * every result. -1 does nothing more and 0 enters the game. Results 1 to 3 show an overlay
     * message box with the result passed along, and result 3 passes 1 where the others pass 2.
     */
    public final int onFileListChecked(int result) {
        if (this.currentScene.sceneType != 2) {
            Util.fail("OnLiveupdateDownListComplete....SceneId Error");
        }
        LoginScene loginScene = (LoginScene) Util.castTo(LoginScene.class, this.currentScene);
        LoginScene.applyScreenFade(false, true, 0.5f);
        switch (result) {
            case -1:
                break;
            case 0:
                loginScene.enterGame();
                break;
            case 1:
                // totalSize is turned into megabytes and raised to at least 0.01 so that a tiny
                // download does not show as zero: 5242880 gives 5.0, and 3000 gives about 0.0029,
                // shown as 0.01. The value replaces {VAL} in the alert text.
                float sizeMb = GlobalServices.liveUpdate.totalSize / 1024.0f / 1024.0f;
                if (sizeMb < 0.01f) {
                    sizeMb = 0.01f;
                }
                loginScene.alertText = "";
                GlobalServices.sceneManager.overlay.showMessageBox(loginScene, Util.replaceAll(loginScene.alertText, "{VAL}", FormatUtils.formatDecimal(sizeMb)), result, 2, "", "", "");
                break;
            case 2:
                loginScene.alertText = "";
                GlobalServices.sceneManager.overlay.showMessageBox(loginScene, loginScene.alertText, result, 2, "", "", "");
                break;
            case 3:
                loginScene.alertText = "";
                GlobalServices.sceneManager.overlay.showMessageBox(loginScene, loginScene.alertText, result, 1, "", "", "");
                break;
        }
        return 0;
    }

    /**
     * Stages the scene for sceneId unless a scene of that type is already current or staged; force
     * overrides that check. It first releases every dialog and page through the scene switcher and
     * clears the guide layer, so nothing from the old scene stays on top. The swap itself happens
     * later in onUpdate, once the staged scene has started.
     */
    public final int changeScene(int sceneId, boolean force) {
        new StringBuilder("ChangeScene......").append(String.valueOf(sceneId));
        // A battle request (7) made more than 4000 ms after the last change is always forced, so
        // it goes ahead even when a scene of type 7 is current.
        if (sceneId == 7 && Clock.elapsedMillis() > this.lastChangeTime + 4000) {
            force = true;
        }
        boolean skip = false;
        if (this.currentScene != null && this.currentScene.sceneType == sceneId) {
            new StringBuilder("Warning:CurrentScene.sceneId =......").append(String.valueOf(sceneId))
                    .append(",not need change??? ");
            skip = true;
        } else if (this.nextScene != null && this.nextScene.sceneType == sceneId) {
            new StringBuilder("Warning:nextScene.sceneType =").append(String.valueOf(sceneId)).append(",not need change??? ");
            skip = true;
        }
        if (skip && !force) {
            return 0;
        }
        SceneSwitcherAccess.getInstance().dispose();
        this.topLayer.clearSprites();
        // the guide's mask goes with its scene, so the next scene's steps may show
        this.topLayer.updateTweens();
        this.topLayer.unload();
        if (sceneId == -1) {
            setNextScene(new MarketLogoLayer().create5(), sceneId);
        } else if (sceneId == 0) {
            setNextScene(new SplashScene().enter(), sceneId);
        } else if (sceneId == 1) {
        } else {
            if (sceneId == 2) {
                setNextScene(new LoginScene().init(), sceneId);
            } else if (sceneId == 3 || sceneId == 4) {
            } else {
                if (sceneId == 5) {
                    setNextScene(new CreateLeadScene().init(), sceneId);
                } else if (sceneId == 6) {
                    setNextScene(new CityScene().prepare(), sceneId);
                } else if (sceneId == 7) {
                    // A battle goes through a loading scene that wraps a new BattleScene built
                    // with id 7. The loading scene sits at z order 9998 and is staged as 98, which
                    // playBgmForScene treats as a stop of the music.
                    LoadingScene loadScene = new LoadingScene().setup(this, new BattleScene().init(), sceneId);
                    loadScene.setZOrder(9998.0f);
                    setNextScene(loadScene, 98);
                } else if (sceneId != 12) {
                    if (sceneId == 14) {
                        setNextScene(new GuildLayer().getSelf(), sceneId);
                    } else if (sceneId == 8) {
                    } else {
                        if (sceneId == 9) {
                            setNextScene(new LoginScene2().init(), sceneId);
                        } else if (sceneId == 10) {
                            setNextScene(new CopyMainForm().enter(), sceneId);
                        } else if (sceneId == 11) {
                            setNextScene(new RobMainLayer().activate(), sceneId);
                        } else if (sceneId == 13) {
                            setNextScene(new ArenaLayer().reset(), sceneId);
                        }
                    }
                } else {
                    setNextScene(new IntroScene().init(), sceneId);
                }
            }
        }
        // This stamp feeds the 4000 ms battle check above.
        this.lastChangeTime = Clock.elapsedMillis();
        return 0;
    }

    /**
     * Links the scene back to this manager, parents it under the display and tags it with sceneId;
     * onUpdate swaps it in once its started flag is set. The sceneType set here is what
     * changeScene's duplicate check and playBgmForScene read.
     */
    public final int setNextScene(GameScene scene, int sceneId) {
        scene.sceneLayer = this;
        scene.setParent(GameState.currentScene);
        scene.sceneType = sceneId;
        this.nextScene = scene;
        return 0;
    }

    /** The system settings form (dialog 31) over the current scene. */
    public final int openSystemMenu() {
        SceneSwitcherAccess.getInstance().createAndShow(this.currentScene, "systemsetting_form", -1, -1, 31, 1, true, null, true);
        return 0;
    }

    /**
     * Shows the message on a centred full-screen layer under the overlay. Behind it is a black
     * strip at half opacity, as wide as the screen and a quarter of its height. Each call replaces
     * the previous message layer, and with isRoot the layer takes touches and is rooted to the
     * overlay.
     */
    public final int showMessage(String message, boolean isRoot, int timeout) {
        SceneState2 loading = this.overlay;
        if (loading.messageLayer != null) {
            // A paused layer is only dropped, not released.
            if (!loading.messageLayer.paused) {
                loading.messageLayer.release();
            }
            loading.messageLayer = null;
        }
        loading.messageLayer = GameLayer.createFullscreenNode(loading);
        loading.messageLayer.setX(GameState.currentScene.getWidth() / 2.0f);
        loading.messageLayer.setY(GameState.currentScene.getHeight() / 2.0f);
        loading.messageLayer.setPivotMode(1);
        if (isRoot) {
            loading.messageLayer.setTouchEnabled(true);
            loading.messageLayer.setRootObject(loading);
        }
        AnimatedNode panel = new AnimatedNode().activate();
        panel.placeAt(loading.messageLayer, GameState.currentScene.getWidth() / 2.0f, GameState.currentScene.getHeight() / 2.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight() / 4.0f);
        panel.setPivotMode(1);
        panel.setColor(0.0f, 0.0f, 0.0f);
        panel.setOpacityFactor(0.5f);
        TextLabel label = new TextLabel().updateTweens();
        label.init(loading.messageLayer, (int) (GameState.currentScene.getWidth() / 2.0f), (int) (GameState.currentScene.getHeight() / 2.0f), GlobalServices.sceneManager.overlayScene, message, -1, -1);
        label.setPivotMode(1);
        // A positive timeout starts a timer tween on the layer and resets its lastFrame to 0; zero
        // or less starts no timer.
        if (timeout > 0) {
            loading.messageLayer.startTimerTween(timeout).lastFrame = 0;
        }
        return 0;
    }

    /**
     * Each frame updates the display, services the request peers and then performs any pending
     * scene swap.
     */
    @Override
    public final int onUpdate() {
        GameState.currentScene.update();
        HoroscopeConfig horoscopeConfig = ColorHolder.config;
        NodeList list = horoscopeConfig.peers;
        // peers is a circular list whose head is a sentinel, so the count stops when the walk
        // comes back to head; with no peers the service loop is skipped.
        RequestQueueLinkNode n = list.head.right;
        int count = 0;
        while (n != list.head) {
            n = n.right;
            count++;
        }
        if (count != 0) {
            NodeList list2 = horoscopeConfig.peers;
            Entry entry = new Entry();
            entry.list = list2;
            entry.node = list2.head.right;
            while (true) {
                // Skip nodes that were unlinked while iterating
                if (entry.node.right.left != entry.node) {
                    entry.node = entry.node.right;
                    continue;
                }
                if (entry.node == entry.list.head) {
                    break;
                }
                RequestQueue peer = entry.node.payload;
                // The iterator moves past the peer before its callbacks run, so a callback that
                // unlinks this peer does not strand the walk.
                entry.node = entry.node.right;
                // Each queue holds pairs, code first and value second, while onError and onData
                // take them as value then code. At most one error event and one data event per
                // peer are delivered per frame.
                if (peer.errorQueue.size != 0) {
                    peer.code = peer.errorQueue.poll();
                    peer.value = peer.errorQueue.poll();
                    peer.onError(peer.value, peer.code);
                }
                if (peer.dataQueue.size != 0) {
                    peer.code = peer.dataQueue.poll();
                    peer.value = peer.dataQueue.poll();
                    peer.onData(peer.value, peer.code);
                }
                // The job ring is counted the same way, and only a non-empty ring is searched.
                LinkRing watched = peer.jobList;
                RingLink link = watched.head.next;
                int messageCount = 0;
                while (link != watched.head) {
                    link = link.next;
                    messageCount++;
                }
                int handled = 0;
                if (messageCount != 0) {
                    JobIterator iter = peer.jobList.iterator();
                    while (iter.hasNext()) {
                        RequestJob message = iter.next();
                        // A job with status 5 is cancelled with its text, then reset to status 0
                        // with its text cleared so it is not cancelled again.
                        if (message.status == 5) {
                            peer.cancel(message.text);
                            message.status = 0;
                            message.text = "";
                            handled = 1;
                            break;
                        }
                    }
                }
                // Only one job is cancelled per frame: after a cancel the peer walk stops too, so
                // peers later in the ring wait for the next update.
                if (handled != 0) {
                    break;
                }
            }
        }
        // The staged scene replaces the current one only after it has started and the current one
        // is active; while the current scene exists but is not active, the swap waits for a later
        // frame.
        if (this.nextScene != null && this.nextScene.started) {
            if (this.currentScene != null && this.currentScene.isActive()) {
                new StringBuilder("gameScene switch....").append(String.valueOf(this.currentScene.sceneType)).append("---->")
                        .append(String.valueOf(this.nextScene.sceneType));
                // The old scene is cleared of presses and unlinked from this manager before its
                // release.
                this.currentScene.clearPressed();
                this.currentScene.sceneLayer = null;
                this.currentScene.release();
                this.currentScene = null;
                this.currentScene = this.nextScene;
                this.nextScene = null;
                // sceneChanged makes onHide call the new scene's onLayout once; the music then
                // follows the promoted scene's sceneType.
                this.sceneChanged = true;
                this.currentScene.loaded2 = true;
                playBgmForScene(this.currentScene.sceneType);
            } else if (this.currentScene == null) {
                new StringBuilder("gameScene switch....Null---->").append(String.valueOf(this.nextScene.sceneType));
                this.currentScene = this.nextScene;
                this.nextScene = null;
                this.sceneChanged = true;
                this.currentScene.loaded2 = true;
                playBgmForScene(this.currentScene.sceneType);
            }
        }
        return 0;
    }

    /**
     * Updates the LoginScene2 download progress while that scene (type 9) is current, and ignores
     * the call for other scenes.
     */
    public final int onDownloadProgress(int current, int total) {
        new StringBuilder(" progress / total :").append(String.valueOf(current)).append(" / ").append(String.valueOf(total));
        if (this.currentScene.sceneType == 9) {
            // A total of 0 is raised to 1, so the percentage never divides by zero.
            if (total == 0) {
                total = 1;
            }
            LoginScene2 scene2 = (LoginScene2) Util.castTo(LoginScene2.class, this.currentScene);
            // The title shows both values in kilobytes, rounded down by integer division.
            scene2.progressTitle.setText("" + String.valueOf(current / 1024) + "" + String.valueOf(total / 1024) + "");
            // The product is taken as a long so that current times 100 cannot overflow an int;
            // 30,000,000 bytes would give 3,000,000,000. With current 512000 and total 1024000 the
            // bar gets 50.
            scene2.progressBar.onProgress((int) ((current * 100L) / total));
        }
        return 0;
    }

    @Override
    public final int onShow() {
        return 0;
    }

    /**
     * Lays out the display's children and, right after a scene switch, calls the new scene's
     * onLayout once before clearing sceneChanged.
     */
    @Override
    public final int onHide() {
        GameState.currentScene.layoutChildren(null);
        if (this.sceneChanged) {
            this.currentScene.onLayout();
            this.sceneChanged = false;
        }
        return 0;
    }

    // The state the heartbeat reply clears before going back to the login scene.
    int pendingState = 0;
}
