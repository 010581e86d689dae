/*
 * Dialog that shows three rewards and a button that opens another form. onMessage loads and
 * centres the layout, attaches two looping animations to named effect nodes and loads a background
 * image. It then splits the FirstAward profile entry on commas and builds, per reward slot, an
 * item cell, a name label and sometimes a highlight animation. Pressing the button asks the scene
 * switcher to create and show recharge_form. onClosed releases the per-slot cells and animations,
 * and onInit2 lists every file onMessage loads.
 */
package com.jalmeno.zqzr.ui;

class FirstRechargeForm extends DialogView {
    Button2 topupButton;
    SpriteLayer topupEffectNode;
    SpriteLayer topupBgNode;
    SpriteLayer bgEffectNode;
    ItemList jingjiAnim;
    ItemList lingquAnim;
    AnimationSprite jingjiAnimNode;
    AnimationSprite lingquAnimNode;
    /**
     * The five per-reward arrays have three entries each, one per reward slot, filled by index in
     * onMessage.
     */
    SpriteLayer[] rewardItems;
    TextLabel[] rewardNames;
    ItemList[] rewardAnims;
    AnimationSprite[] rewardAnimNodes;
    ItemSlot[] rewardCells;

    FirstRechargeForm() {
        this.topupButton = null;
        this.topupEffectNode = null;
        this.topupBgNode = null;
        this.bgEffectNode = null;
        this.jingjiAnim = null;
        this.lingquAnim = null;
        this.jingjiAnimNode = null;
        this.lingquAnimNode = null;
        this.rewardItems = new SpriteLayer[3];
        this.rewardNames = new TextLabel[3];
        this.rewardAnims = new ItemList[3];
        this.rewardAnimNodes = new AnimationSprite[3];
        this.rewardCells = new ItemSlot[3];
    }

    @Override
    public final int onMessage(String s) {
        this.uiLayer.playUi(this, "shou_chong_jie_mian_1.json");
        // Centres the 960 by 640 layout. For example, a scene 1136 wide gives x = 0.5 * (1136 -
        // 960) = 88.
        this.uiLayer.setX(0.5f * (GameState.currentScene.getWidth() - 960.0f));
        this.uiLayer.setY(0.5f * (GameState.currentScene.getHeight() - 640.0f));
        this.topupButton = (Button2) Util.castTo(Button2.class, findByName("topup_btn", -2, 0, 0));
        // closeButton is not declared in this class; here it is pointed at this layout's close
        // button.
        this.closeButton = (Button2) Util.castTo(Button2.class, findByName("topup_closebtn", -2, 0, 0));
        this.topupEffectNode = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("topup_btneff", -2, 0, 0));
        this.topupBgNode = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("topup_bg", -2, 0, 0));
        this.bgEffectNode = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("bg_effect_content", -2, 0, 0));
        this.jingjiAnim = new ItemList();
        this.jingjiAnim.insert("scene_ani/jingjichang_huo.json");
        this.lingquAnim = new ItemList();
        this.lingquAnim.insert("scene_ani/lingqu.json");
        this.jingjiAnimNode = new AnimationSprite().prepare();
        this.jingjiAnimNode.initFromObject(this.bgEffectNode, 0, 0, this.jingjiAnim, "", "");
        this.jingjiAnimNode.play("action", true);
        // Offsets the animation vertically by 5 percent of the effect node's height, for example
        // 20 for a node 400 high.
        this.jingjiAnimNode.setY(0.05f * this.bgEffectNode.height);
        this.jingjiAnimNode.drawOrder = 1;
        this.jingjiAnimNode.setScale(1.5f, 1.5f);
        this.lingquAnimNode = new AnimationSprite().prepare();
        this.lingquAnimNode.initFromObject(this.topupEffectNode, 0, 0, this.lingquAnim, "", "");
        this.lingquAnimNode.play("action", true);
        this.lingquAnimNode.drawOrder = 1;
        this.lingquAnimNode.setScale(1.6f, 1.6f);
        SpriteImage bgImage = new SpriteImage().updateTweens();
        bgImage.CreateFromUrl(this.topupBgNode, "cocos_img/shouchong_bg.jpg");
        bgImage.setPercentX(50.0f);
        bgImage.setPercentY(50.0f);
        // onAfterShow recognises the button by this tagName.
        this.topupButton.tagName = "topup_btn";
        this.topupButton.setRootObject(this);
        int i = 0;
        // FirstAward must hold at least three comma-separated specs, because the loop indexes
        // rewardSpecs by reward slot rather than by the number of specs.
        String[] rewardSpecs = Util.split(GlobalServices.configLoader.profileData.get("FirstAward"), ",");
        int count = Util.arrayLength(this.rewardItems);
        while (i < count) {
            LineMetrics reward = GlobalServices.configLoader.parseReward(rewardSpecs[i], false);
            this.rewardItems[i] = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("reward_item" + String.valueOf(i), -2, 0, 0));
            this.rewardNames[i] = (TextLabel) Util.castTo(TextLabel.class, findByName("reward_name" + String.valueOf(i), -2, 0, 0));
            // Integer division keeps the tens digit. Width 45 gives tier 4 and the first
            // highlight, width 52 gives tier 5 and the second, and tiers of 3 or less get no
            // animation.
            int tier = reward.width / 10;
            if (tier > 3) {
                this.rewardAnims[i] = new ItemList();
                if (tier == 4) {
                    this.rewardAnims[i].insert("scene_ani/languang1.json");
                }
                if (tier == 5) {
                    this.rewardAnims[i].insert("scene_ani/ziguang1.json");
                }
                this.rewardAnimNodes[i] = new AnimationSprite().prepare();
                this.rewardAnimNodes[i].initFromObject(this.rewardItems[i], 0, 0, this.rewardAnims[i], "", "");
                this.rewardAnimNodes[i].play("action1", true);
                this.rewardAnimNodes[i].drawOrder = 1;
                this.rewardAnimNodes[i].setPercentX(50.0f);
                this.rewardAnimNodes[i].setPercentY(50.0f);
            }
            this.rewardCells[i] = new ItemSlot().create();
            // A kind of 8 uses setupCurrency, which takes the reward text in place of a numeric
            // id. Every other kind uses setup with reward.left as the id.
            if (reward.top == 8) {
                this.rewardCells[i].setupCurrency(this.rewardItems[i], reward.text, 88, 88, reward.right);
                this.rewardNames[i].setText("" + GlobalServices.configLoader.localize(reward.text) + "");
            } else {
                // Kinds 0, 1 and 3 pass true for this setup flag; every other kind passes false.
                boolean flag = reward.top == 0 || reward.top == 1 || reward.top == 3;
                this.rewardCells[i].setup(this.rewardItems[i], reward.top, reward.left, 88, 88, reward.right, flag, 10, false, false, 0, true, false);
                // Prefixes the name with the tier index and '>'. For example, if getTierIndex
                // returns 4, the text becomes "4>" followed by the localized name.
                String prefix = "" + String.valueOf(ConfigLoader.getTierIndex(reward.width)) + ">";
                this.rewardNames[i].setText(prefix + GlobalServices.configLoader.localize(reward.text) + "");
            }
            this.rewardCells[i].setPivotMode(3);
            this.rewardCells[i].setPercentX(50.0f);
            i++;
        }
        stopAllTweens();
        return 0;
    }

    public final FirstRechargeForm build() {
        super.init();
        return this;
    }

    @Override
    public final int onAfterShow(DisplayObject source) {
        // Only the button tagged topup_btn acts; any other source is ignored.
        if (source.tagName.compareTo("topup_btn") == 0) {
            SceneSwitcherAccess.getInstance().createAndShow(this, "recharge_form", -1, -1, 28, 3, true, null, true);
        }
        return 0;
    }

    @Override
    public final int onClosed() {
        // Only cells, animation sprites and animation lists are released; rewardItems and
        // rewardNames refer to nodes found in the layout. Entries are nulled, so a repeated call
        // skips them.
        int i = 0;
        int count = Util.arrayLength(this.rewardItems);
        while (i < count) {
            if (this.rewardCells[i] != null) {
                this.rewardCells[i].release();
                this.rewardCells[i] = null;
            }
            if (this.rewardAnimNodes[i] != null) {
                this.rewardAnimNodes[i].release();
                this.rewardAnimNodes[i] = null;
            }
            if (this.rewardAnims[i] != null) {
                this.rewardAnims[i].release();
                this.rewardAnims[i] = null;
            }
            i++;
        }
        return 0;
    }

    @Override
    public final int onInit2() {
        // The second argument is a comma-separated list of every file the form uses, so it must
        // stay in step with the file names in onMessage.
        NodeFactory.newNode(this, "first_recharge_form",
                "shou_chong_jie_mian_1.json,"
                        + "scene_ani/jingjichang_huo.json,"
                        + "scene_ani/lingqu.json,"
                        + "cocos_img/shouchong_bg.jpg,"
                        + "scene_ani/languang1.json,"
                        + "scene_ani/ziguang1.json");
        return 0;
    }
}
