/*
 * Runs the character creation screen. onBack loads three comma-separated name lists and builds the
 * background, the layout, two looping gender animations, a full-screen black mask and two effects,
 * then flips the initial selection to male and fills in a random name. Touches come back through
 * onTouchUp and are told apart by each node's tagName, so toggling gender, rolling a name and
 * submitting all share isMale and the name bubble. Submitting fades the screen and posts a
 * Player/Create request built from the name, sex code and configured hero id. onResume releases
 * and nulls the mask, effects, animation pack and background nodes.
 */
package com.jalmeno.zqzr.ui;

class CreateLeadScene extends GameScene {
    /**
     * Full-screen black node with zero opacity factor; onBack tags it 10000, so a touch on it
     * toggles the gender just as the checkboxes do.
     */
    AnimatedNode maskLayer = null;
    AnimationSprite liuxingEffect = null;
    AnimationSprite ziziEffect = null;
    ItemList animPack = null;
    SpriteImage mapBackground = null;
    SpriteLayer mapParent = null;
    /**
     * Start as Util.stringArray and are replaced in onBack by comma splits; a name is one
     * firstNames entry followed by one suffix from the list for the selected sex.
     */
    String[] firstNames = Util.stringArray;
    String[] maleSuffixes = Util.stringArray;
    String[] femaleSuffixes = Util.stringArray;

    /**
     * Background scale, set in onBack to the scene height over 640 and never below 1.
     */
    float uiScale = 1.0f;
    SpriteLayer leadLayer = null;
    TextBubble leadNameInput = null;
    SpriteImage saiziImage = null;
    /**
     * Index 0 is male and 1 female in both arrays; toggleGender keeps checkbox states and
     * animation highlights in step.
     */
    ImageButton[] genderCheckboxes = new ImageButton[2];
    AnimationSprite[] genderLayers = new AnimationSprite[2];
    Button2 enterButton = null;
    SpriteLayer maskNode = null;
    /**
     * Positions of the two layer_select nodes, cached in onBack; toggleGender moves the particle
     * effect relative to them, so they must be set before its first call.
     */
    int maleLayerX = 0;
    int maleLayerY = 0;
    int femaleLayerX = 0;
    int femaleLayerY = 0;
    int maleCheckX = 0;
    int maleCheckY = 0;
    int femaleCheckX = 0;
    int femaleCheckY = 0;

    /** 当前是否选择男性角色。 */
    boolean isMale = false;

    private int assignRandomName(TextBubble bubble) {
        // Seed is milliseconds since midnight; e.g. 13:05:07.250 gives 13*3600000 + 5*60000 + 7000
        // + 250 = 47107250, so each roll depends on the moment of the click.
        RandomUtil.seed = Clock.hourOfDay() * 60 * 60 * 1000 + Clock.minuteOfHour() * 60 * 1000 + Clock.secondOfMinute() * 1000 + Clock.millisecondOfSecond();

        // nextFloat between zero and the list length, truncated by the cast; e.g. 3.7 picks index
        // 3.
        int firstIdx = (int) RandomUtil.nextFloat(0.0f, Util.arrayLength(firstNames));
        // The suffix list follows isMale at the time of the roll, so a name rolled before a gender
        // switch keeps the old sex's suffix until rolled again.
        if (isMale) {
            int suffixIdx = (int) RandomUtil.nextFloat(0.0f, Util.arrayLength(maleSuffixes));
            bubble.setText(firstNames[firstIdx] + maleSuffixes[suffixIdx]);
        } else {
            int suffixIdx = (int) RandomUtil.nextFloat(0.0f, Util.arrayLength(femaleSuffixes));
            bubble.setText(firstNames[firstIdx] + femaleSuffixes[suffixIdx]);
        }
        return 0;
    }

    /**
     * Static: true runs gameApi.initGameData, false starts the same 0.5 fade with flags false,
     * true that onBack uses.
     */
    public static int switchScene(boolean enterGame) {
        if (enterGame) {
            GlobalServices.gameApi.initGameData();
        } else {
            applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }

    private int toggleGender(boolean animate) {
        // Flips the selection rather than setting it, so each call alternates; onBack's first call
        // turns the initial false into male.
        boolean newMale = !isMale;
        isMale = newMale;
        genderCheckboxes[0].setToggled(newMale);
        genderCheckboxes[1].setToggled(!isMale);

        // 300 for clicks, 0 for the initial call from onBack.
        int transitionMs;
        if (animate) {
            transitionMs = 300;
        } else {
            transitionMs = 0;
        }

        // The selected sex's animation scales to 1 with full white tint over the transition while
        // the other shrinks to 0.8 and darkens to 0.25; the two layer nodes swap rotation values 2
        // and 1.
        if (isMale) {
            DisplayObject maleLayer = leadLayer.findByName("layer_select_male", -2, 0, 0);
            maleLayer.setRotation(2.0f);
            DisplayObject femaleLayer = leadLayer.findByName("layer_select_female", -2, 0, 0);
            femaleLayer.setRotation(1.0f);

            AnimationSprite maleAnim = genderLayers[0];
            maleAnim.transScale(1.0f, 1.0f, transitionMs);
            maleAnim.transColor(1.0f, 1.0f, 1.0f, transitionMs);

            AnimationSprite femaleAnim = genderLayers[1];
            femaleAnim.transScale(0.8f, 0.8f, transitionMs);
            femaleAnim.transColor(0.25f, 0.25f, 0.25f, transitionMs);

            // Effect sits at the cached layer x minus half the animation width and layer y plus
            // half its height; e.g. x 300, width 200, y 400, height 300 gives (200, 550).
            ziziEffect.setX(maleLayerX - genderLayers[0].width / 2.0f);
            ziziEffect.setY(maleLayerY + genderLayers[0].height / 2.0f);
        } else {
            // 选择女性角色: 女性放大并恢复颜色, 男性缩小并变暗
            DisplayObject maleLayer2 = leadLayer.findByName("layer_select_male", -2, 0, 0);
            maleLayer2.setRotation(1.0f);
            DisplayObject femaleLayer2 = leadLayer.findByName("layer_select_female", -2, 0, 0);
            femaleLayer2.setRotation(2.0f);

            AnimationSprite femaleAnim = genderLayers[1];
            femaleAnim.transScale(1.0f, 1.0f, transitionMs);
            femaleAnim.transColor(1.0f, 1.0f, 1.0f, transitionMs);

            AnimationSprite maleAnim = genderLayers[0];
            maleAnim.transScale(0.8f, 0.8f, transitionMs);
            maleAnim.transColor(0.25f, 0.25f, 0.25f, transitionMs);

            ziziEffect.setX(femaleLayerX - genderLayers[1].width / 2.0f);
            AnimationSprite ziziAnim = ziziEffect;
            float femaleY = femaleLayerY;
            float ziziY = genderLayers[1].height / 2.0f;
            ziziAnim.setY(femaleY + ziziY);
        }
        return 0;
    }

    @Override
    public final int onTouchIndex(DisplayObject node, int pointerIndex) {
        return 0;
    }

    /** 初始化创建角色界面。 */
    public final CreateLeadScene init() {
        // Returns this so creation can be chained as new CreateLeadScene().init().
        super.asScene();
        return this;
    }

    @Override
    public final int onResume() {
        // Each resource is released once and its field nulled, so a repeated call finds nothing
        // left to release.
        if (maskLayer != null) {
            maskLayer.release();
            maskLayer = null;
        }
        if (liuxingEffect != null) {
            liuxingEffect.release();
            liuxingEffect = null;
        }
        if (ziziEffect != null) {
            ziziEffect.release();
            ziziEffect = null;
        }
        if (animPack != null) {
            animPack.release();
            animPack = null;
        }
        if (mapBackground != null) {
            mapBackground.release();
            mapBackground = null;
        }
        if (mapParent != null) {
            mapParent.release();
            mapParent = null;
        }
        return 0;
    }

    @Override
    public final int onTouchUp(final DisplayObject node) {
        // Tags come from onBack: 10000 on both checkboxes and the mask, 10001 on saiziImage, 10002
        // on the enter button; any other tag does nothing.
        String nodeTag = node.tagName;
        if (nodeTag.compareTo("10000") == 0) {
            // Either checkbox flips the selection, including the one already checked.
            toggleGender(true);
        } else if (nodeTag.compareTo("10001") == 0) {
            assignRandomName(leadNameInput);
        } else if (nodeTag.compareTo("10002") == 0) {
            // 点击进入游戏：获取角色名和性别
            String charName = leadNameInput.getText();

            // The first of the KeyValue table's Player_Create_ChooseHeros is sent as hId.
            int flag = GlobalServices.configLoader.config.colorIds.get(0);

            int sex;
            // Sex code sent to the server: 1 male, 2 female.
            if (isMale) {
                sex = 1;
            } else {
                sex = 2;
            }

            // The fade starts before the request is built, with a true first flag unlike the calls
            // in onBack and switchScene.
            applyScreenFade(true, true, 0.5f);

            // 调用 CreateCharRequest 创建角色请求
            final CreateCharRequest createReq = new CreateCharRequest();
            // The request is scheduled first and filled afterwards; seq is read only after
            // scheduling.
            GlobalServices.gameApi.schedulePacket(createReq);

            int seq = createReq.seq;
            createReq.roleName = charName;
            createReq.state = sex;
            createReq.flag = flag;

            GlobalServices.gameApi.lastError = "";

            int accountId = GlobalServices.jsonSerializer.getInt("aId");
            String token = GlobalServices.gameApi.token;
            // For seq 7, account 42, male and hero id 3 the body is seq=7&aId=42&tk= plus the
            // token, &name= plus the encoded name, then &sex=1&hId=3.
            StringBuilder param = new StringBuilder();
            param.append("seq=").append(String.valueOf(seq));
            param.append("&aId=").append(String.valueOf(accountId));
            param.append("&tk=").append(token);
            // The name goes through escapeText and then encodeUrlSafe, in that order.
            String encodedName = GlobalServices.gameApi.escapeText(createReq.roleName);
            String paramUrl = UrlCodec.encodeUrlSafe(encodedName);
            param.append("&name=").append(paramUrl);
            int createStateInt = createReq.state;
            String createStateStr = String.valueOf(createStateInt);
            param.append("&sex=").append(createStateStr);
            int createFlag = createReq.flag;
            String createFlagStr = String.valueOf(createFlag);
            param.append("&hId=").append(createFlagStr);
            String host = GlobalServices.configLoader.serverUrl;
            String urlPath = "Player/Create";
            String postData = param.toString();
            int method = 1;
            // Sent to the configured serverUrl with path Player/Create and method 1.
            createReq.sendRequest(host, urlPath, postData, method);
        }
        return 0;
    }

    @Override
    public final int onBack() {
        started = true;
        // Each list is the comma split of what resolvePath returns for its file: name0 supplies
        // first parts, name1 male suffixes, name2 female suffixes.
        firstNames = Util.split(InternalPath.resolvePath("name0.txt"), ",");
        maleSuffixes = Util.split(InternalPath.resolvePath("name1.txt"), ",");
        femaleSuffixes = Util.split(InternalPath.resolvePath("name2.txt"), ",");
        // The gender layers and effects look up nan_zhayan, nv, liuxing and lizi in this pack
        // later on.
        animPack = new ItemList();
        animPack.insert("scene_ani/nan_zhayan.json");
        animPack.insert("scene_ani/nv.json");
        animPack.insert("scene_ani/liuxing.json");
        animPack.insert("scene_ani/lizi.json");
        // Scale from a 640-high design, clamped to at least 1: height 720 gives 1.125, height 480
        // gives 0.75 and is raised to 1.
        uiScale = GameState.currentScene.getHeight() * 1.0f / 640.0f;
        if (uiScale < 1.0f) {
            uiScale = 1.0f;
        }
        mapParent = GameLayer.createFullscreenNode(this);
        mapBackground = new SpriteImage().updateTweens();
        mapBackground.createFromImage(mapParent, 0, 0, "fight_map/createleadbg.jpg");
        mapBackground.pivotMode = 2;
        mapBackground.setScale(uiScale, uiScale);
        mapBackground.setTouchEnabled(true);
        mapBackground.setRootObject(this);
        // Centred on the screen with pivot mode 2 and filled from CreateLead.json; every named
        // child looked up below must exist in that layout.
        leadLayer = GameLayer.createFullscreenNode(this);
        float sceneW = GameState.currentScene.getWidth();
        leadLayer.setX(sceneW / 2);
        float sceneH = GameState.currentScene.getHeight();
        leadLayer.setY(sceneH / 2);
        leadLayer.setPivotMode(2);
        leadLayer.playUi(this, "CreateLead.json", "createlead", this);
        leadNameInput = (TextBubble) Util.castTo(TextBubble.class, leadLayer.findByName("leadname", -2, 0, 0));
        saiziImage = (SpriteImage) Util.castTo(SpriteImage.class, leadLayer.findByName("imgsaizi", -2, 0, 0));
        genderCheckboxes[0] = (ImageButton) Util.castTo(ImageButton.class, leadLayer.findByName("checkbox_male", -2, 0, 0));
        genderCheckboxes[1] = (ImageButton) Util.castTo(ImageButton.class, leadLayer.findByName("checkbox_female", -2, 0, 0));
        // Each gender animation loops its action clip inside its layer_select node.
        genderLayers[0] = new AnimationSprite().prepare();
        DisplayObject maleSelectLayer = leadLayer.findByName("layer_select_male", -2, 0, 0);
        genderLayers[0].initFromObject(maleSelectLayer, 0, 0, animPack, "nan_zhayan", "");
        genderLayers[0].play("action", true);
        genderLayers[1] = new AnimationSprite().prepare();
        DisplayObject femaleSelectLayer = leadLayer.findByName("layer_select_female", -2, 0, 0);
        genderLayers[1].initFromObject(femaleSelectLayer, 0, 0, animPack, "nv", "");
        genderLayers[1].play("action", true);
        enterButton = (Button2) Util.castTo(Button2.class, leadLayer.findByName("entergame", -2, 0, 0));
        maskNode = (SpriteLayer) Util.castTo(SpriteLayer.class, leadLayer.findByName("changemask", -2, 0, 0));
        // Black, fully transparent mask covering the screen inside changemask; it takes touches
        // and shares tag 10000.
        maskLayer = new AnimatedNode().activate();
        float sceneW2 = GameState.currentScene.getWidth();
        float sceneH2 = GameState.currentScene.getHeight();
        maskLayer.placeAt(maskNode, 0.0f, 0.0f, sceneW2, sceneH2);
        maskLayer.setColor(0.0f, 0.0f, 0.0f);
        maskLayer.setOpacityFactor(0.0f);
        maskLayer.setPivotMode(1);
        maskLayer.tagName = "10000";
        maskLayer.setTouchEnabled(true);
        maskLayer.setRootObject(this);
        // The liuxing effect loops at screen centre on the background layer with drawOrder 1.
        liuxingEffect = new AnimationSprite().prepare();
        float liuxingX = GameState.currentScene.getWidth() / 2;
        float liuxingY = GameState.currentScene.getHeight() / 2;
        liuxingEffect.initFromObject(mapParent, (int) liuxingX, (int) liuxingY, animPack, "liuxing", "");
        liuxingEffect.setPivotMode(1);
        liuxingEffect.setRotation(1.0f);
        liuxingEffect.play("action", true);
        liuxingEffect.drawOrder = 1;
        // Starts at the male animation's x minus half its width and y plus half its height, the
        // spot toggleGender computes for male.
        ziziEffect = new AnimationSprite().prepare();
        float ziziLayerX = genderLayers[0].x;
        float ziziLayerW = genderLayers[0].width;
        float ziziLayerY = genderLayers[0].y;
        float ziziLayerH = genderLayers[0].height;
        ziziEffect.initFromObject(leadLayer, (int) (ziziLayerX - ziziLayerW / 2), (int) (ziziLayerY + ziziLayerH / 2), animPack, "lizi", "");
        ziziEffect.setRotation(4.0f);
        ziziEffect.play("action", true);
        ziziEffect.drawOrder = 1;
        // Cached only after the layout is built, because toggleGender reads these positions.
        DisplayObject maleLayerObj = leadLayer.findByName("layer_select_male", -2, 0, 0);
        maleLayerX = (int) maleLayerObj.x;
        maleLayerY = (int) maleLayerObj.y;
        DisplayObject femaleLayerObj = leadLayer.findByName("layer_select_female", -2, 0, 0);
        femaleLayerX = (int) femaleLayerObj.x;
        femaleLayerY = (int) femaleLayerObj.y;
        maleCheckX = (int) genderLayers[0].x;
        maleCheckY = (int) genderLayers[0].y;
        femaleCheckX = (int) genderLayers[1].x;
        femaleCheckY = (int) genderLayers[1].y;
        // Both checkboxes share one tag, so onTouchUp cannot tell them apart and toggles either
        // way.
        genderCheckboxes[0].tagName = "10000";
        genderCheckboxes[1].tagName = "10000";
        enterButton.tagName = "10002";
        saiziImage.tagName = "10001";
        saiziImage.setTouchEnabled(true);
        saiziImage.setRootObject(this);
        leadNameInput.align = 5;
        // Order matters: positions and effects must exist before toggleGender, and the sex must be
        // chosen before the random name so the suffix matches.
        toggleGender(false);
        assignRandomName(leadNameInput);
        applyScreenFade(false, true, 0.5f);
        return 0;
    }

    @Override
    public final int onShow() {
        // Lists the layout, background image and the four animation files that onBack uses, under
        // the createlead name.
        NodeFactory.newNode(this, "createlead",
                "CreateLead.json,fight_map/createleadbg.jpg,scene_ani/liuxing.json,scene_ani/lizi.json,scene_ani/nan_zhayan.json,scene_ani/nv.json");
        return 0;
    }

    @Override
    public final int onTick() {
        return 0;
    }

    @Override
    public final int onRelease3() {
        return 0;
    }
}
