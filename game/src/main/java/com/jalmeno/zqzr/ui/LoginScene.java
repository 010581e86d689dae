/*
 * Runs the login screen: onBack builds the enter-game, server-select, login and register panels
 * from LoginMain_1.json, looks up their widgets by name and gives the buttons numeric tag names,
 * and onResume releases all of it. Touches reach onTouchUp, which switches on the part of the tag
 * before '_' and routes to account checks, login, register or server-list requests sent through
 * GlobalServices.gameApi. The chosen server is shared state in gameApi.view, picked from the
 * circular list gameApi.cache, and configLoader.serverUrl is copied from it. Server pages show ten
 * servers at a time as child layers kept in serverNodes. onBack must run before any touch or
 * refresh method, because all widget fields start out null.
 */
package com.jalmeno.zqzr.ui;

class LoginScene extends GameScene {
    /**
     * Holds the UI_EnterGame panel; the enter-game button, its background, the change-server
     * button, the server-name label and the version label are found under it.
     */
    SpriteLayer rootLayer;
    /**
     * Comma-separated resource list that onShow builds and passes to NodeFactory.newNode.
     */
    String resourceNames = "";
    /** Text of the live-update prompt SceneManager shows over this scene. */
    String alertText = "";
    /**
     * Only onResume uses this map here: it clears the map's root and drops the reference.
     */
    AscendingIntIntTreeMap pendingData = new AscendingIntIntTreeMap();

    SpriteLayer layer = null;
    /**
     * Server entry layers keyed by their index in gameApi.cache; showServerRange fills it and
     * clearServerNodes releases it.
     */
    IntSubtractOrderLayerMap serverNodes = new IntSubtractOrderLayerMap();
    /**
     * Range tab layers; showServerRange reads the number after '_' in each tab's rangebg tag to
     * decide which tab to highlight.
     */
    IntSubtractOrderLayerMap rangeNodes = new IntSubtractOrderLayerMap();
    /**
     * Black quad at 0.7 opacity, the size of the screen, placed in maskContainer.
     */
    AnimatedNode maskLayer = null;
    SpriteImage loginBackground = null;
    TextBubble userNameInput = null;
    TextBubble passwordInput = null;
    TextBubble regUserNameInput = null;
    TextBubble regPasswordInput = null;
    TextBubble repeatPasswordInput = null;
    SpriteImage logoSprite = null;

    SpriteLayer maskContainer = null;
    SpriteLayer logoContainer = null;

    SpriteLayer registerLayer = null;
    SpriteLayer loginLayer = null;
    SpriteLayer serverLayer = null;

    /**
     * Set by requestServers; when true, enterGame sends Player/Login for the selected server,
     * otherwise it goes through userCallback and Analytics.
     */
    boolean accountMode = false;

    /**
     * Screen height divided by 640, never below 1; a height of 720 gives 1.125 and a height of 480
     * gives 1. It scales the login background.
     */
    float uiScale = 1f;

    SpriteLayer loginBgLayer = null;
    Button2 enterGameButton = null;
    SpriteImage enterGameBg = null;
    SpriteImage changeServerButton = null;
    TextLabel nowServerNameLabel = null;
    SpriteLayer lastLoginServerLayer = null;
    SpriteLayer selectServerListLayer = null;
    /**
     * The ten server slots layer_loginserver1 to layer_loginserver10 of serverLayer, one for each
     * server on a page.
     */
    SpriteLayer[] loginServerLayers = new SpriteLayer[10];
    TextLabel rangeNameLabel = null;
    Button2 registerButton = null;
    Button2 loginButton = null;
    Button2 closeLoginButton = null;
    SpriteImage userNameImg = null;
    SpriteImage passwordImg = null;
    Button2 registerOkButton = null;
    Button2 closeRegisterButton = null;
    SpriteImage regUserNameImg = null;
    SpriteImage regPasswordImg = null;
    SpriteImage repeatImg = null;

    /**
     * Unloads the four overlay containers and stops tweens on the enter-game widgets. The
     * change-server button is only touched once a server is chosen. All the fields used here must
     * already be set by onBack.
     */
    private int refreshLayers() {
        serverLayer.unload();
        loginLayer.unload();
        registerLayer.unload();
        maskContainer.unload();

        enterGameButton.stopAllTweens();
        enterGameBg.stopAllTweens();
        if (GlobalServices.gameApi.view != null) {
            changeServerButton.stopAllTweens();
        }
        return 0;
    }

    /**
     * Checks the fields in order and shows the first failing message for 2000 ms. It returns true
     * only when the name is 4 to 16 characters of letters, digits or '_', the password is
     * non-empty and 4 to 16 characters long, and, when checkConfirm is set, the confirmation
     * matches exactly. For example "ab_1" with "pass" passes, but "ab-1" fails on the '-'.
     */
    private static boolean validateAccount(String userName, String password, String confirmPassword, boolean checkConfirm) {
        boolean valid = false;
        if(userName.compareTo("") == 0) {
            GlobalServices.sceneManager.showMessage("请输入用户名", false, 2000);
        } else if(userName.length() < 4) {
            GlobalServices.sceneManager.showMessage(("用户名过短(用户名由4-16个大小写英文字符、数字、下划线"
                    + "组成)"), false, 2000);
        } else if(userName.length() > 16) {
            GlobalServices.sceneManager.showMessage(("用户名过长(用户名由3-16个大小写英文字符、数字、下划线"
                    + "组成)"), false, 2000);
        } else {
            boolean invalidChar = false;

            // only letters, digits and '_' are allowed
            for(int index = 0; index <= userName.length() - 1; ++index) {
                char ch = userName.charAt(index);
                // The ranges are the ASCII codes for '0'-'9', 'A'-'Z' and 'a'-'z', and 95 is '_'.
                // Any other character, non-ASCII letters included, sets the flag; the loop does
                // not stop early, but the flag never resets.
                if((ch < 48 || ch > 57) && (ch < 65 || ch > 90) && (ch < 97
                        || ch > 122) && ch != 95) {
                    invalidChar = true;
                }
            }

            if(invalidChar) {
                GlobalServices.sceneManager.showMessage("用户名由3-16个大小写英文字符、数字、下划线组成",
                        false, 2000);
            } else if(password.compareTo("") == 0) {
                GlobalServices.sceneManager.showMessage(("请输入密码(密码由4-20个大小写英文字符、数字、符号"
                        + "组成)"), false, 2000);
            } else if(password.length() < 4) {
                GlobalServices.sceneManager.showMessage(("密码过短(密码由4-20个大小写英文字符、数字、符号"
                        + "组成)"), false, 2000);
            } else if(password.length() > 16) {
                GlobalServices.sceneManager.showMessage(("密码过长(密码由4-20个大小写英文字符、数字、符号"
                        + "组成)"), false, 2000);
            } else if(checkConfirm && password.compareTo(confirmPassword) != 0) {
                GlobalServices.sceneManager.showMessage("确认密码不一致", false, 2000);
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * On success, goes to scene 5 when the active state's cId is 0 and otherwise requests the
     * property list; on failure it calls FeatureGate.enterMainScene instead.
     */
    public static int handleEnterGame(boolean ok) {
        if(ok) {
            if(GlobalServices.configLoader.activeState.getInt("cId") == 0) {
                GlobalServices.sceneManager.changeScene(5, false);
            } else {
                GlobalServices.gameApi.requestPropertyList();
            }
        } else {
            FeatureGate.enterMainScene();
        }

        return 0;
    }

    /**
     * On success starts loading game data; on failure calls applyScreenFade with false, the
     * opposite of the call made when a request starts.
     */
    public static int openServerList(boolean ok) {
        if(ok) {
            GlobalServices.gameApi.initGameData();
        } else {
            applyScreenFade(false, true, 0.5F);
        }

        return 0;
    }

    /**
     * Releases every range layer, then empties the tree by nulling its root, so the map can be
     * reused. The map must not be null, and onResume only nulls it after this has run.
     */
    public final int clearRangeNodes() {
        TreeEntryIterator iterator = rangeNodes.values().iterator();
        while (iterator.hasNext()) {
            SpriteLayer node = iterator.next();
            node.release();
        }

        rangeNodes.root = null;
        return 0;
    }

    /**
     * In account mode the request needs a selected server whose version is 1; otherwise the player
     * sees a message asking them to pick a server, or one telling them to update the app.
     */
    public final int enterGame() {
        String message;
        if(this.accountMode) {
            if(GlobalServices.gameApi.view == null) {
                GlobalServices.sceneManager.showMessage("请选择服务器.....", false, 2000);
            } else if(GlobalServices.gameApi.view.version != 1) {
                message = "服务器已升级，请登陆应用商店更新最新版本游戏";
                GlobalServices.sceneManager.showMessage(message, false, 2000);
            } else {
                applyScreenFade(true, true, 0.5F);
                GameApi api = GlobalServices.gameApi;
                LoginRequest request = new LoginRequest();
                // The request is scheduled with the api before its seq is put into the query
                // string.
                api.schedulePacket(request);
                // Clearing lastError before sending means any error seen afterwards was set after
                // this send.
                GlobalServices.gameApi.lastError = "";
                // The query carries the sequence number, the aId stored in jsonSerializer and the
                // session token, sent to the selected server's URL with the path Player/Login.
                request.sendRequest(GlobalServices.configLoader.serverUrl, "Player/Login", ("seq="
                        + String.valueOf(request.seq)
                        + "&aId="
                        + String.valueOf(GlobalServices.jsonSerializer.getInt("aId"))
                        + "&tk=" + GlobalServices.gameApi.token), 1);
                // The chosen server's title is saved as lastLoginServer and serialize() writes it
                // out right away.
                GlobalServices.jsonSerializer.putString("lastLoginServer", GlobalServices.gameApi.view.title);
                GlobalServices.jsonSerializer.serialize();
            }
        } else {
            UserCallback callback = GlobalServices.userCallback;
            applyScreenFade(true, true, 0.5F);
            // There are three paths: a pending logout goes to Analytics.changeAccount, a set
            // channel reports "uid session" through onActionResult with code 3, and otherwise
            // Analytics.login runs.
            if(callback.logoutPending) {
                Analytics.changeAccount();
            } else if(Analytics.isChannelSet()) {
                message = callback.uid + " " + callback.session;
                callback.onActionResult(3, message);
            } else {
                Analytics.login();
            }
        }

        return 0;
    }

    /**
     * Rebuilds the current-server label. It finds the position of gameApi.view in the cache list
     * and labels it "<n>区 <title>", colored by the server flags; the label is left empty when the
     * server version is not 1.
     */
    public final int updateServerStatus() {
        if(this.changeServerButton == null) {
            return 0;
        } else {
            this.changeServerButton.stopAllTweens();
            if(GlobalServices.gameApi.view == null) {
                return 0;
            } else {
                VrList serverList = GlobalServices.gameApi.cache;
                ShareConfig current = GlobalServices.gameApi.view;
                // The list is circular with a head sentinel: the walk follows left links from head
                // until it finds the current info or comes back to head.
                ChainLinkVr node = serverList.head.left;
                int index = 0;

                // position of the current server in the list, -1 if it is not there
                while(true) {
                    if (node != serverList.head) {
                        if (node.info != current) {
                            node = node.left;
                            ++index;
                            continue;
                        }
                        break;
                    }
                    // Not found means index -1, so the label reads "0区"; the third node gives
                    // index 2 and the label "3区 <title>".
                    index = -1;
                    break;
                }

                String name = "{idx}区 {name}";
                name = Util.replaceAll(name, "{idx}", String.valueOf(index + 1));
                name = Util.replaceAll(name, "{name}", GlobalServices.gameApi.view.title);
                if(GlobalServices.gameApi.view.version != 1) {
                    this.nowServerNameLabel.setText("");
                } else if(GlobalServices.gameApi.view.flags == 0) {
                    this.nowServerNameLabel.setText("<C21>" + name + " 维护<CE>");
                } else if(GlobalServices.gameApi.view.flags == 1) {
                    this.nowServerNameLabel.setText("<C16>" + name + " 新区<CE>");
                } else {
                    this.nowServerNameLabel.setText("<C15>" + name + " 爆满<CE>");
                }

                return 0;
            }
        }
    }

    /**
     * refreshLayers always runs first. Only when target is non-null are the target's and the
     * mask's tweens stopped and the three enter-game widgets unloaded; a null target does only the
     * refresh.
     */
    public final int showLayer(SpriteLayer target) {
        refreshLayers();
        if(target != null) {
            target.stopAllTweens();
            this.maskContainer.stopAllTweens();
            this.enterGameButton.unload();
            this.enterGameBg.unload();
            this.changeServerButton.unload();
        }

        return 0;
    }

    @Override
    public final int onTouchIndex(DisplayObject object, int index) {
        return 0;
    }

    @Override
    public final boolean onConfirm(boolean confirmed, int dialogId) {
        boolean result = false;
        if(dialogId == 1) {
            if(confirmed) {
                GlobalServices.sceneManager.changeScene(9, false);
            } else {
                AppLifecycle.exitApp();
            }
        } else if(dialogId == 2) {
            if(confirmed) {
                GlobalServices.sceneManager.changeScene(9, false);
            } else {
                AppLifecycle.exitApp();
            }
        } else {
            if(dialogId == 3) {
                // Opens the new app URL when live update gives one; otherwise it tells the player
                // to update through their app store.
                if(GlobalServices.liveUpdate.newAppUrl.length() != 0) {
                    GameRenderer.openUrl(("" + GlobalServices.liveUpdate.newAppUrl));
                    return result;
                }
                GlobalServices.sceneManager.showMessage(("请切换到您的应用市场进行更新……"), false, 2000);
                return result;
            }
            // Id 100 is the retry box from showLiveUpdateError: live update is set up again and
            // restarted, and if it fails to start, error 4 is shown again, so the retry loop
            // continues.
            if(dialogId == 100) {
                GlobalServices.liveUpdate.init();
                if(!GlobalServices.liveUpdate.startUpdate()) {
                    this.showLiveUpdateError(4);
                }
            }
        }

        return true;
    }

    /**
     * Looks up the localized text for "LiveUpdateError" plus the code, so code 4 reads key
     * LiveUpdateError4. It shows the text in a message box with dialog id 100 and a single 重试
     * (retry) button, whose answer comes back through onConfirm.
     */
    public final int showLiveUpdateError(int code) {
        String key = "LiveUpdateError" + String.valueOf(code);
        String text = GlobalServices.configLoader.localize(key);
        GlobalServices.sceneManager.overlay.showMessageBox(this, text, 100, 1, "重试", "", "");
        return 0;
    }

    @Override
    public final int onResume() {
        if(this.pendingData != null) {
            this.pendingData.root = null;
            this.pendingData = null;
        }

        if(this.layer != null) {
            this.layer.release();
            this.layer = null;
        }

        if(this.serverNodes != null) {
            // Child layers are released through clearServerNodes before the map is dropped, so
            // their nodes are not left behind.
            this.clearServerNodes();
            this.serverNodes = null;
        }

        if(this.rangeNodes != null) {
            this.clearRangeNodes();
            this.rangeNodes = null;
        }

        if(this.maskLayer != null) {
            this.maskLayer.release();
            this.maskLayer = null;
        }

        if(this.loginBackground != null) {
            this.loginBackground.release();
            this.loginBackground = null;
        }

        if(this.userNameInput != null) {
            this.userNameInput.release();
            this.userNameInput = null;
        }

        if(this.passwordInput != null) {
            this.passwordInput.release();
            this.passwordInput = null;
        }

        if(this.regUserNameInput != null) {
            this.regUserNameInput.release();
            this.regUserNameInput = null;
        }

        if(this.regPasswordInput != null) {
            this.regPasswordInput.release();
            this.regPasswordInput = null;
        }

        if(this.repeatPasswordInput != null) {
            this.repeatPasswordInput.release();
            this.repeatPasswordInput = null;
        }

        if(this.logoSprite != null) {
            this.logoSprite.release();
            this.logoSprite = null;
        }

        if(this.maskContainer != null) {
            this.maskContainer.release();
            this.maskContainer = null;
        }

        if(this.logoContainer != null) {
            this.logoContainer.release();
            this.logoContainer = null;
        }

        if(this.registerLayer != null) {
            this.registerLayer.release();
            this.registerLayer = null;
        }

        if(this.loginLayer != null) {
            this.loginLayer.release();
            this.loginLayer = null;
        }

        if(this.serverLayer != null) {
            this.serverLayer.release();
            this.serverLayer = null;
        }

        if(this.rootLayer != null) {
            this.rootLayer.release();
            this.rootLayer = null;
        }

        return 0;
    }

    @Override
    public final int onTouchUp(DisplayObject object) {
        String[] parts = Util.split(object.tagName, "_");
        String command = parts[0];
        if(command.compareTo("10000") == 0) {
            // When the first live-update file path is non-empty, the update starts instead of
            // entering the game.
            boolean hasExtras = GlobalServices.liveUpdate.fileNetPaths[0].length() != 0;
            if(hasExtras) {
                applyScreenFade(true, true, 0.5F);
                if(GlobalServices.liveUpdate.startUpdate()) {
                    ;
                }
            } else {
                this.enterGame();
            }
        } else if(command.compareTo("10008") == 0) {
            GlobalServices.featureGate.enabled = false;
            this.setStep(7);
        } else if(command.compareTo("10001") == 0) {
            this.showLayer(this.serverLayer);
        } else if(command.compareTo("10003") == 0) {
            // Tags with codes 10003 and 10002 must have a number after '_'. For example,
            // "10003_12" selects cache index 12.
            parts[1] = parts[1].trim();
            int serverIndex = Util.parseIntSafe(parts[1]);
            this.selectServer(serverIndex);
            // Runs after the selection so the label reflects the new gameApi.view.
            this.updateServerStatus();
        } else if(command.compareTo("10002") == 0) {
            parts[1] = parts[1].trim();
            int rangeStart = Util.parseIntSafe(parts[1]);
            this.showServerRange(rangeStart);
        } else if(command.compareTo("10004") == 0) {
            this.refreshLayers();
        } else if(command.compareTo("10005") == 0) {
            this.showLayer(this.registerLayer);
        } else if(command.compareTo("10007") == 0) {
            // Registration reads the three register inputs and checks that the confirmation
            // matches. The account and password are URL-encoded and sent to loginUrl with the path
            // Register.
            String userName = this.regUserNameInput.getText();
            String password = this.regPasswordInput.getText();
            String repeat = this.repeatPasswordInput.getText();
            if(validateAccount(userName, password, repeat, true)) {
                applyScreenFade(true, true, 0.5F);
                GameApi api = GlobalServices.gameApi;
                RegisterRequest request = new RegisterRequest();
                api.schedulePacket(request);
                request.account = userName;
                request.password = password;
                GlobalServices.gameApi.lastError = "";
                request.sendRequest(GlobalServices.configLoader.loginUrl, "Register", ("seq="
                        + String.valueOf(request.seq) + "&name="
                        + UrlCodec.encodeUrlSafe(request.account) + "&pwd="
                        + UrlCodec.encodeUrlSafe(request.password)), 1);
            }
        } else if(command.compareTo("10006") == 0) {
            // The feature gate is turned on before validation, so it stays on even when validation
            // fails.
            GlobalServices.featureGate.enabled = true;
            String userName = this.userNameInput.getText();
            String password = this.passwordInput.getText();
            if(validateAccount(userName, password, "", false)) {
                applyScreenFade(true, true, 0.5F);
                GlobalServices.gameApi.login(userName, password);
            }
        }

        return 0;
    }

    /**
     * True: closes the overlays and asks loginUrl for the server list (GetServers). False: clears
     * both login inputs. Either way it records the mode that enterGame branches on.
     */
    public final int requestServers(boolean accountMode) {
        if(accountMode) {
            this.refreshLayers();
            GameApi api = GlobalServices.gameApi;
            ServerListLoader loader = new ServerListLoader();
            api.schedulePacket(loader);
            GlobalServices.gameApi.lastError = "";
            loader.sendRequest(GlobalServices.configLoader.loginUrl, "GetServers", "seq=" + String.valueOf(loader.seq), 1);
        } else {
            this.userNameInput.setText("");
            this.passwordInput.setText("");
            applyScreenFade(false, true, 0.5F);
        }

        this.accountMode = accountMode;
        return 0;
    }

    @Override
    public final int onBack() {
        this.started = true;
        uiScale = (float) GameState.currentScene.getHeight() * 1f / 640.0F;
        if(uiScale < 1.0F) {
            uiScale = 1.0F;
        }

        rootLayer = GameLayer.createFullscreenNode(this);
        rootLayer.setX(GameState.currentScene.getWidth() / 2.0F);
        rootLayer.setY(GameState.currentScene.getHeight() / 2.0F);
        rootLayer.setRotation(1f);
        rootLayer.setPivotMode(2);
        rootLayer.playUi(this, "LoginMain_1.json", "UI_EnterGame", this);
        this.serverLayer = GameLayer.createFullscreenNode(this);
        serverLayer.setX(GameState.currentScene.getWidth() / 2.0F);
        serverLayer.setY(GameState.currentScene.getHeight() / 2.0F);
        serverLayer.setRotation(4f);
        serverLayer.setPivotMode(2);
        this.serverLayer.playUi(this, "LoginMain_1.json", "UI_SelectServer", this);
        this.serverLayer.unload();
        this.loginLayer = GameLayer.createFullscreenNode(this);
        loginLayer.setX(GameState.currentScene.getWidth() / 2.0F);
        loginLayer.setY(GameState.currentScene.getHeight() / 2.0F);
        loginLayer.setRotation(4.0F);
        loginLayer.setPivotMode(2);
        this.loginLayer.playUi(this, "LoginMain_1.json", "UI_Login", this);
        this.loginLayer.unload();
        this.registerLayer = GameLayer.createFullscreenNode(this);
        registerLayer.setX(GameState.currentScene.getWidth() / 2.0F);
        registerLayer.setY(GameState.currentScene.getHeight() / 2.0F);
        registerLayer.setRotation(4.0F);
        registerLayer.setPivotMode(2);
        this.registerLayer.playUi(this, "LoginMain_1.json", "UI_Register", this);
        this.registerLayer.unload();
        this.maskContainer = GameLayer.createFullscreenNode(this);
        this.maskContainer.setRotation(3.0F);
        this.maskLayer = new AnimatedNode().activate();
        this.maskLayer.placeAt(this.maskContainer, 0.0F, 0.0F, (float) GameState.currentScene.getWidth(), (float) GameState.currentScene.getHeight());
        this.maskLayer.setPivotMode(2);
        this.maskLayer.setColor(0.0F, 0.0F, 0.0F);
        this.maskLayer.setOpacityFactor(0.7F);
        this.maskContainer.unload();
        this.logoContainer = GameLayer.createFullscreenNode(this);
        this.logoContainer.setRotation(2.0F);
        this.logoSprite = new SpriteImage().updateTweens();
        logoSprite.CreateFromSheetName(logoContainer, 0, 0, "LoginMain0.plist", "LOGO.png");
        this.logoSprite.setPercentX(5f);
        this.logoSprite.setPercentY(5f);
        this.logoSprite.pivotMode = 2;
        // These lookups search the panels that playUi just built, so they must come after it. The
        // login and register panels both contain ImgUserName and ImgPassWord, which is why each is
        // searched on its own layer.
        this.loginBgLayer = Util.castTo(SpriteLayer.class, this.rootLayer.findByName("LoginBg", -2, 0, 0));
        this.enterGameButton = Util.castTo(Button2.class, this.rootLayer.findByName("BtnEnterGame", -2, 0, 0));
        this.enterGameBg = Util.castTo(SpriteImage.class, this.rootLayer.findByName("BtnEnterGameBg", -2, 0, 0));
        this.changeServerButton = Util.castTo(SpriteImage.class, this.rootLayer.findByName("ChangeServer", -2, 0, 0));
        this.nowServerNameLabel = Util.castTo(TextLabel.class, this.rootLayer.findByName("nowservername", -2, 0, 0));
        this.lastLoginServerLayer = Util.castTo(SpriteLayer.class, this.serverLayer.findByName("layer_lastloginserver", -2, 0, 0));
        this.selectServerListLayer = Util.castTo(SpriteLayer.class, this.serverLayer.findByName("select_server_listlayer", -2, 0, 0));

        for(int index = 0; index < 10; ++index) {
            this.loginServerLayers[index] = Util.castTo(SpriteLayer.class, this.serverLayer.findByName("layer_loginserver" + String.valueOf(index + 1), -2, 0, 0));
        }

        this.rangeNameLabel = Util.castTo(TextLabel.class, this.serverLayer.findByName("select_server_rangename", -2, 0, 0));
        this.registerButton = Util.castTo(Button2.class, this.loginLayer.findByName("BtnRegister", -2, 0, 0));
        this.loginButton = Util.castTo(Button2.class, this.loginLayer.findByName("BtnLogin", -2, 0, 0));
        this.closeLoginButton = Util.castTo(Button2.class, this.loginLayer.findByName("Close_Login", -2, 0, 0));
        this.userNameImg = Util.castTo(SpriteImage.class, this.loginLayer.findByName("ImgUserName", -2, 0, 0));
        this.passwordImg = Util.castTo(SpriteImage.class, this.loginLayer.findByName("ImgPassWord", -2, 0, 0));
        this.registerOkButton = Util.castTo(Button2.class, this.registerLayer.findByName("BtnRegisterOK", -2, 0, 0));
        this.closeRegisterButton = Util.castTo(Button2.class, this.registerLayer.findByName("Close_Register", -2, 0, 0));
        this.regUserNameImg = Util.castTo(SpriteImage.class, this.registerLayer.findByName("ImgUserName", -2, 0, 0));
        this.regPasswordImg = Util.castTo(SpriteImage.class, this.registerLayer.findByName("ImgPassWord", -2, 0, 0));
        this.repeatImg = Util.castTo(SpriteImage.class, this.registerLayer.findByName("ImgRepeat", -2, 0, 0));
        this.loginBackground = new SpriteImage().updateTweens();
        loginBackground.createFromImage(this.loginBgLayer, 0, 0, "fight_map/login_bg.jpg");
        this.loginBackground.setScale(uiScale, uiScale);
        this.loginBackground.setTouchEnabled(true);
        this.loginBackground.setRootObject(this);
        this.userNameInput = new TextBubble().updateTweens();
        // Each input box sits at its placeholder image's position and is 5 units smaller in width
        // and height. The password boxes pass 1 and 16 where the name boxes pass 0 and 0.
        this.userNameInput.setup(this.loginLayer, (int) userNameImg.x, (int) userNameImg.y, GlobalServices.sceneManager.overlayScene, "", "<C22>输入账号<CE>", (int) (userNameImg.width - 5.0F), (int) (userNameImg.height - 5.0F), 0, 0);
        this.userNameInput.resetColor();
        this.passwordInput = new TextBubble().updateTweens();
        this.passwordInput.setup(this.loginLayer, (int) passwordImg.x, (int) passwordImg.y, GlobalServices.sceneManager.overlayScene, "", "<C22>输入密码<CE>", (int) (passwordImg.width - 5.0F), (int) (passwordImg.height - 5.0F), 1, 16);
        this.passwordInput.resetColor();
        // Fills in the saved user name; the saved password is restored only when a name was saved.
        String lastUserName = GlobalServices.jsonSerializer.getString("lastLoginUserName");
        if(lastUserName.length() != 0) {
            this.userNameInput.setText(lastUserName);
            String lastPassword = GlobalServices.jsonSerializer.getString("lastLoginPwd");
            if(lastPassword.length() != 0) {
                this.passwordInput.setText(lastPassword);
            }
        }

        this.regUserNameInput = new TextBubble().updateTweens();
        this.regUserNameInput.setup(this.registerLayer, (int) regUserNameImg.x, (int) regUserNameImg.y, GlobalServices.sceneManager.overlayScene, "", "<C22>输入账号<CE>", (int) (regUserNameImg.width - 5.0F), (int) (regUserNameImg.height - 5.0F), 0, 0);
        this.regUserNameInput.resetColor();
        this.regPasswordInput = new TextBubble().updateTweens();
        this.regPasswordInput.setup(this.registerLayer, (int) regPasswordImg.x, (int) regPasswordImg.y, GlobalServices.sceneManager.overlayScene, "", "<C22>输入密码<CE>", (int) (regPasswordImg.width - 5.0F), (int) (regPasswordImg.height - 5.0F), 1, 16);
        this.regPasswordInput.resetColor();
        this.repeatPasswordInput = new TextBubble().updateTweens();
        this.repeatPasswordInput.setup(this.registerLayer, (int) repeatImg.x, (int) repeatImg.y, GlobalServices.sceneManager.overlayScene, "", "<C22>确认密码<CE>", (int) (repeatImg.width - 5.0F), (int) (repeatImg.height - 5.0F), 1, 16);
        this.repeatPasswordInput.resetColor();
        // These are the tag names onTouchUp matches on; both close buttons share 10004.
        this.enterGameButton.tagName = "10000";
        this.changeServerButton.tagName = "10001";
        this.registerButton.tagName = "10005";
        this.loginButton.tagName = "10006";
        this.closeLoginButton.tagName = "10004";
        this.closeRegisterButton.tagName = "10004";
        this.registerOkButton.tagName = "10007";
        setStep(1);
        TextLabel versionLabel = Util.castTo(TextLabel.class, this.rootLayer.findByName("ver", -2, 0, 0));
        // The version label shows "V", the formatted 1.00, a space, then 1674.
        float version = Float.parseFloat("1.00");
        String versionText = FormatUtils.formatDecimal(version);
        String build = String.valueOf(Integer.parseInt("1674"));

        versionLabel.setText("V" + versionText + " " + build);

        SoundManager soundManager = GlobalServices.resourceLoader.soundBank;
        ConfigLoader config = GlobalServices.configLoader;
        // Key 60000 is looked up in actorPool to get a sound name, and the sound found under that
        // name is given to all seven buttons.
        int soundId = 60000;
        AscendingIntStringTreeMap keyPicker = config.actorPool;
        String soundKey = keyPicker.get(soundId);
        SpriteHolder clickSound = soundManager.sounds.get(soundKey);
        this.enterGameButton.touchSound = clickSound;
        this.changeServerButton.touchSound = clickSound;
        this.registerButton.touchSound = clickSound;
        this.loginButton.touchSound = clickSound;
        this.closeLoginButton.touchSound = clickSound;
        this.closeRegisterButton.touchSound = clickSound;
        this.registerOkButton.touchSound = clickSound;
        // After the UI is built, the config loader is reset, the scene switcher is disposed, the
        // marquee is unloaded, the overlay's current event is cleared, loading is turned off and
        // sceneManager.ready is cleared.
        GlobalServices.configLoader.reset();
        SceneSwitcherAccess.getInstance().dispose();
        if(GlobalServices.sceneManager.overlay.marqueeLayer != null) {
            GlobalServices.sceneManager.overlay.marqueeLayer.unload();
        }

        this.setStep(1);
        if(GlobalServices.sceneManager.overlay.currentEvent != null) {
            GlobalServices.sceneManager.overlay.currentEvent = null;
        }

        SceneSwitcherAccess.getInstance().setLoading(false, true);
        applyScreenFade(false, true, 0.5F);
        GlobalServices.sceneManager.ready = false;
        return 0;
    }

    /**
     * If index has no node or no info in the cache, the current server and URL stay unchanged;
     * otherwise both are taken from that node.
     */
    public final int selectServer(int index) {
        this.refreshLayers();
        ChainLinkVr node = GlobalServices.gameApi.cache.findNode(index);
        if(node != null && node.info != null) {
            GlobalServices.gameApi.view = node.info;
            GlobalServices.configLoader.serverUrl = GlobalServices.gameApi.view.url;
            new StringBuilder("baseCfgInfo.GameUrl =").append(GlobalServices.configLoader.serverUrl);
        }

        return 0;
    }

    /**
     * start is the 1-based first server number of a page of ten. For start 11, the tab whose
     * number is 11 fades to alpha 1 and the others to 0 over 50, the label reads "11区-20区", and
     * cache indices 10 to 19 are listed.
     */
    public final int showServerRange(int start) {
        new StringBuilder("OpenServerRange:").append(String.valueOf(start));
        TreeEntryIterator iterator = this.rangeNodes.values().iterator();

        String color;
        String rangeText;
        while(iterator.hasNext()) {
            SpriteLayer node = iterator.next();
            SpriteImage rangeBg = Util.castTo(SpriteImage.class, node.findByName("rangebg", -2, 0, 0));
            String tag = rangeBg.tagName;
            String[] parts = Util.split(tag, "_");
            parts[1] = parts[1].trim();
            int rangeIndex = Util.parseIntSafe(parts[1]);
            if(rangeIndex == start) {
                rangeBg.transAlpha(1f, 50);
            } else {
                rangeBg.transAlpha(0.0F, 50);
            }
        }

        // The previous page's entries are released before the new ones are created.
        this.clearServerNodes();
        rangeText = "{idx1}区-{idx2}区";
        rangeText = Util.replaceAll(rangeText, "{idx1}", String.valueOf(start));
        rangeText = Util.replaceAll(rangeText, "{idx2}", String.valueOf(start + 9));
        TextLabel rangeName = Util.castTo(TextLabel.class, this.serverLayer.findByName("select_server_rangename", -2, 0, 0));
        rangeName.setText(rangeText);

        for(int i = 0; i < GlobalServices.gameApi.cache.size(); ++i) {
            ChainLinkVr entry = GlobalServices.gameApi.cache.findNode(i);
            // Only servers with version 1 get an entry; others leave their slot empty.
            if(entry != null && entry.info != null && i >= start - 1 && i <= start + 9 - 1 && entry.info.version == 1) {
                // The slot is i % 10 + 1, so index 10 goes into layer_loginserver1 and index 19
                // into layer_loginserver10.
                SpriteLayer parent = Util.castTo(SpriteLayer.class, this.serverLayer.findByName("layer_loginserver" + String.valueOf(i % 10 + 1), -2, 0, 0));
                SpriteLayer item = new SpriteLayer().resetAndShow();
                item.playUi(parent, "LoginMain_1.json", "UI_Server", this);
                SpriteImage serverBg = Util.castTo(SpriteImage.class, item.findByName("serverbg", -2, 0, 0));
                // The tag carries the cache index, so tapping the entry reaches selectServer with
                // that index.
                serverBg.tagName = "10003_" + String.valueOf(i);
                String stateText;
                // Here flag 0 is maintenance, 2 is full and any other value is shown as new
                // server.
                if(entry.info.flags == 0) {
                    color = "<C21>";
                    stateText = (new StringBuilder()).append(color).append("维护<CE>")
                            .toString();
                } else if(entry.info.flags == 2) {
                    color = "<C15>";
                    stateText = (new StringBuilder()).append(color).append("爆满<CE>")
                            .toString();
                } else {
                    color = "<C16>";
                    stateText = (new StringBuilder()).append(color).append("新区<CE>").toString();
                }

                String name = "{idx}区 {name}";
                name = Util.replaceAll(name, "{idx}", String.valueOf(i + 1));
                name = Util.replaceAll(name, "{name}", entry.info.title);
                // A server that is not under maintenance and whose mode is above 0 gets the 推荐
                // (recommended) suffix.
                if(entry.info.flags != 0 && entry.info.mode > 0) {
                    name = name + "[推荐]";
                }

                name = color + name + "<CE>";
                Util.castTo(TextLabel.class, item.findByName("servername", -2, 0, 0)).setText(name);
                Util.castTo(TextLabel.class, item.findByName("serverstate", -2, 0, 0)).setText(stateText);
                // Stored under its cache index so clearServerNodes releases it on the next page or
                // in onResume.
                this.serverNodes.put(i, item);
            }
        }

        return 0;
    }

    @Override
    public final int onShow() {
        // Declares the two resources this scene uses and passes them to NodeFactory.newNode under
        // the name "login".
        this.resourceNames = "LoginMain_1.json,fight_map/login_bg.jpg";
        NodeFactory.newNode(this, "login", this.resourceNames);
        return 0;
    }

    @Override
    public final int onTick() {
        if(GlobalServices.liveUpdate != null) {
            // Passes the elapsed milliseconds to live update on each tick so it can advance its
            // progress.
            GlobalServices.liveUpdate.onProgress(Clock.elapsedMillis());
        }

        return 0;
    }

    /**
     * Calls asScene and returns the scene itself so calls can be chained.
     */
    public final LoginScene init() {
        super.asScene();
        return this;
    }

    @Override
    public final int onRelease3() {
        return 0;
    }

    /**
     * Works like clearRangeNodes: releases each server entry layer, then nulls the tree root.
     * serverNodes must not be null.
     */
    public final int clearServerNodes() {
        TreeEntryIterator iterator = this.serverNodes.values().iterator();

        while(iterator.hasNext()) {
            SpriteLayer node = iterator.next();
            node.release();
        }

        this.serverNodes.root = null;
        return 0;
    }
}
