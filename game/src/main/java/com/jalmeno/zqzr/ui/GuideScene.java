/*
 * Runs the city tutorial overlay. Each tryStep method reads guide progress counters and a per-step
 * guide entry; on a match it finds the target sprite in the current CityScene, calls showMask,
 * then calls showStep. isFirstStepPending applies the same kind of check statically. showMask
 * darkens the screen around the target with four overlays and turns off dragging. showStep adds
 * the question animation, arrow, text frame, mascot and first text line, plus a full-screen node
 * whose detach advances the text. setTitle must run first. updateTweens and clearSprites undo the
 * two show steps separately, and onDraw outlines the hole.
 */
package com.jalmeno.zqzr.ui;

final class GuideScene
extends ContainerNode {
    /**
     * Four black, half-opacity rectangles that together cover the scene except the target rect;
     * null while no mask is shown.
     */
    AnimatedNode[] overlays = new AnimatedNode[4];
    /**
     * Set by showMask and cleared by updateTweens; showStep and onDraw do nothing while it is
     * false.
     */
    boolean active = false;
    /**
     * Target rect centre and size. showMask truncates them to int and updateTweens zeroes them.
     * showStep positions the arrow and frame from them, and onDraw outlines them.
     */
    int centerX = 0;
    int centerY = 0;
    int width4 = 0;
    int height4 = 0;
    /**
     * Invisible full-screen node tagged "10000", present only while more text steps remain;
     * onChildDetach advances the text when this child is reported.
     */
    AnimatedNode typingTimer = null;
    AnimationSprite questionSprite = null;
    AnimationSprite mascot = null;
    SpriteLayer dialogText = null;
    SpriteImage bgFrame = null;
    SpriteImage arrow = null;
    SpriteLayer root = null;
    /**
     * Localized step text kept whole so onChildDetach can split it again by "|".
     */
    String stepsText = "";
    /**
     * Index of the next step to display; stepCount is the number of "|"-separated parts.
     */
    int stepIndex = 0;
    int stepCount = 0;
    ItemList sceneAnim = null;
    /**
     * resLoader and sceneAnim are created in setTitle and released in onRelease; font is created
     * in setTitle.
     */
    SpriteSheet2 resLoader = null;
    ActionTarget font = null;

    /** Проверка: нужно ли показать подсказку "3-3". */
    public static boolean isFirstStepPending() {
        IntValueTreeNode counter1;
        counter1 = GlobalServices.configLoader.guide.findNode(2);
        // Proceeds only when counter 2 is missing or has reached 5. For example, counter 2 = 3
        // returns false without looking at counter 3.
        if (counter1 == null || counter1.value >= 5) {
            IntValueTreeNode counter2;
            counter2 = GlobalServices.configLoader.guide.findNode(3);
            // Counter 3 must exist and be below 3 (for example 0, 1 or 2) before the "3-3" guide
            // entry is consulted.
            if (counter2 == null || counter2.value >= 3) {
                return false;
            }
            ShopOrderInfo shopInfo;
            shopInfo = GlobalServices.configLoader.playerGuides.get("3-3");
            // The entry must exist with a non-empty productCode, which showStep later localizes as
            // the step text.
            return shopInfo != null && shopInfo.productCode.compareTo("") != 0;
        }
        return false;

    }

    /** Включает или отключает перетаскивание в текущей сцене и открытых формах. */
    private static int setFormsVisible(boolean enabled) {
        DialogView form;
        // Nothing is toggled when there is no current scene; the method always returns 0.
        if (GlobalServices.sceneManager.currentScene != null) {
            int sceneType = GlobalServices.sceneManager.currentScene.sceneType;
            // Scene type 6 is handled as a CityScene and type 10 as a CopyMainForm; for other
            // types only the named forms below are touched.
            if (sceneType == 6) {
                ((CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).mapLayer.setDragEnabled(enabled);
            } else if (sceneType == 10) {
                ((CopyMainForm)Util.castTo(CopyMainForm.class, GlobalServices.sceneManager.currentScene)).scrollLayer.setDragEnabled(enabled);
            }


            SceneSwitcherAccess.getInstance();
            // Each block looks up an active form by name. It toggles drag on one component only if
            // the form has the expected class and that component is non-null.
            form = SceneSwitcher.findActive("selection_level_form");
            if (Util.castTo(LevelSelectForm.class, form) != null && ((LevelSelectForm)Util.castTo(LevelSelectForm.class, form)).levelScrollRect != null) {
                ((LevelSelectForm)Util.castTo(LevelSelectForm.class, form)).levelScrollRect.setDragEnabled(enabled);
            }

            SceneSwitcherAccess.getInstance();
            form = SceneSwitcher.findActive("start_fight_form");
            if (Util.castTo(MopupStageForm.class, form) != null && ((MopupStageForm)Util.castTo(MopupStageForm.class, form)).rewardList != null) {
                ((MopupStageForm)Util.castTo(MopupStageForm.class, form)).rewardList.setDragEnabled(enabled);
            }

            SceneSwitcherAccess.getInstance();
            form = SceneSwitcher.findActive("lottery_main_form");
            if (Util.castTo(LotteryScreen.class, form) != null && ((LotteryScreen)Util.castTo(LotteryScreen.class, form)).heroBgMaskPanel != null) {
                ((LotteryScreen)Util.castTo(LotteryScreen.class, form)).heroBgMaskPanel.setDragEnabled(enabled);
            }

            SceneSwitcherAccess.getInstance();
            // The formation form is looked up twice, so both its selectedHeroId node and its
            // listHolder get the same drag setting.
            form = SceneSwitcher.findActive("hero_setposition_form");
            if (Util.castTo(HeroFormationForm.class, form) != null && ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).selectedHeroId != null) {
                ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).selectedHeroId.setDragEnabled(enabled);
            }

            SceneSwitcherAccess.getInstance();
            form = SceneSwitcher.findActive("hero_setposition_form");
            if (Util.castTo(HeroFormationForm.class, form) != null && ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).listHolder != null) {
                ((HeroFormationForm)Util.castTo(HeroFormationForm.class, form)).listHolder.setDragEnabled(enabled);
            }
        }

        return 0;
    }

    /** Затемняет экран вокруг прямоугольника с центром (x, y). */
    public final int showMask(float x, float y, float width, float height) {
        // Tearing down any previous mask releases its four overlays before new ones are assigned,
        // so repeated calls leave no stale overlays on root. It also re-enables drag, which the
        // next step disables again.
        this.updateTweens();
        // shown again: a scene change hides the guide (SceneManager.changeScene unloads it)
        this.stopAllTweens();
        setFormsVisible(false);

        // Example on an 800x600 scene with x=400, y=300, width=100, height=60: overlay 0 spans x
        // 0–350 at full height and overlay 1 spans x 450–800. Overlay 2 spans x 350–450 up to y
        // 270, and overlay 3 spans x 350–450 from y 330. This leaves the 100x60 hole uncovered.
        for (int i = 0; i < 4; ++i) {
            this.overlays[i] = new AnimatedNode();
            this.overlays[i] = this.overlays[i].activate();
            if (i == 0) {
                this.overlays[0].placeAt(this.root, 0.0F, 0.0F, x - width / 2.0F, GameState.currentScene.getHeight());
            } else if (i == 1) {
                this.overlays[1].placeAt(this.root, x + width / 2.0F, 0.0F, GameState.currentScene.getWidth() - (x + width / 2.0F), GameState.currentScene.getHeight());
            } else if (i == 2) {
                this.overlays[2].placeAt(this.root, x - width / 2.0F, 0.0F, width, y - height / 2.0F);
            } else {
                this.overlays[3].placeAt(this.root, x - width / 2.0F, height / 2.0F + y, width, GameState.currentScene.getHeight() - (height / 2.0F + y));
            }

            this.overlays[i].setPivotMode(2);
            this.overlays[i].setTouchEnabled(true);
            this.overlays[i].setRootObject(this);
            this.overlays[i].setColor(0.0F, 0.0F, 0.0F);
            this.overlays[i].setOpacityFactor(0.5F);
            this.overlays[i].setRotation(0.0F);
        }

        // Stored as ints, so fractions are dropped: a width of 110.5 becomes 110.
        this.active = true;
        this.centerX = (int)x;
        this.centerY = (int)y;
        this.width4 = (int)width;
        this.height4 = (int)height;
        return 0;
    }

    public final int showStep(ShopOrderInfo info) {
        // Does nothing unless showMask has run, because every position below comes from the stored
        // mask rect.
        if (this.active) {
            // Releases the sprites of any earlier step, so a second call does not stack arrows,
            // frames or timers.
            this.clearSprites();
            this.stepsText = GlobalServices.configLoader.localize(info.productCode);
            // For example, localized text "A|B|C" gives three steps: A is shown now, and B and C
            // arrive through onChildDetach.
            String[] steps = Util.split(this.stepsText, "|");
            this.stepIndex = 0;
            this.stepCount = Util.arrayLength(steps);
            this.questionSprite = new AnimationSprite();
            this.questionSprite = this.questionSprite.prepare();
            // The question animation sits at the centre of the highlighted rect.
            this.questionSprite.initFromObject(this.root, this.centerX, this.centerY, this.sceneAnim, "xinshouyindao_q", "");
            this.questionSprite.play("action", true);
            this.arrow = new SpriteImage();
            this.arrow = this.arrow.updateTweens();
            this.arrow.createFromSheet(this.root, 0, 0, this.resLoader, "guidearrow", 0);
            this.arrow.pivotMode = 7;
            this.arrow.setRotation(1.0F);
            // quantity chooses the arrow's edge: 0 left, 1 right, 2 the edge at centerY -
            // height4/2, 3 the edge at centerY + height4/2. Each case has its own transAngle and a
            // 10-unit transX or transY tween repeated via repeat(-1). Any other value leaves the
            // arrow at (0, 0) without a tween.
            int side = info.quantity;
            if (side == 0) {
                // With centerX=400 and width4=100, the arrow sits at x=350, the left edge of the
                // hole.
                this.arrow.setX((float)(this.centerX - this.width4 / 2));
                this.arrow.setY((float)this.centerY);
                this.arrow.transAngle(-90.0F, 0);
                this.arrow.transX(-10, 500, false).repeat(-1);
            } else if (side == 1) {
                this.arrow.setX((float)(this.centerX + this.width4 / 2));
                this.arrow.setY((float)this.centerY);
                this.arrow.transAngle(90.0F, 0);
                this.arrow.transX(10, 500, false).repeat(-1);
            } else if (side == 2) {
                this.arrow.setX((float)this.centerX);
                this.arrow.setY((float)(this.centerY - this.height4 / 2));
                this.arrow.transY(-10, 500, false).repeat(-1);
            } else if (side == 3) {
                this.arrow.setX((float)this.centerX);
                this.arrow.setY((float)(this.centerY + this.height4 / 2));
                this.arrow.transAngle(180.0F, 0);
                this.arrow.transY(10, 500, false).repeat(-1);
            }

            this.bgFrame = new SpriteImage();
            this.bgFrame = this.bgFrame.updateTweens();
            this.bgFrame.createFromSheet(this.root, 0, 0, this.resLoader, "guidebg", 0);
            this.bgFrame.pivotMode = 1;
            this.bgFrame.setRotation(1.0F);
            // unitPrice places the text frame: 0 and 1 to the left and right of the rect, 2 and 3
            // at lower and higher y, 4–7 the four diagonal combinations. Right-hand placements add
            // a further 100 units. Example with centerX=400, width4=100 and a 200-wide frame: side
            // 0 gives x=250 and side 1 gives x=650. Other values leave the frame at (0, 0).
            side = info.unitPrice;
            if (side == 0) {
                this.bgFrame.setX(this.centerX - this.width4 / 2 - this.bgFrame.width / 2.0F);
                this.bgFrame.setY((float)this.centerY);
            } else if (side == 1) {
                this.bgFrame.setX(this.centerX + this.width4 / 2 + this.bgFrame.width / 2.0F + 100.0F);
                this.bgFrame.setY((float)this.centerY);
            } else if (side == 2) {
                this.bgFrame.setX((float)this.centerX);
                this.bgFrame.setY(this.centerY - this.height4 / 2 - this.bgFrame.height / 2.0F);
            } else if (side == 3) {
                this.bgFrame.setX((float)this.centerX);
                this.bgFrame.setY(this.centerY + this.height4 / 2 + this.bgFrame.height / 2.0F);
            } else if (side == 4) {
                this.bgFrame.setX(this.centerX - this.width4 / 2 - this.bgFrame.width / 2.0F);
                this.bgFrame.setY(this.centerY - this.height4 / 2 - this.bgFrame.height / 2.0F);
            } else if (side == 5) {
                this.bgFrame.setX(this.centerX + this.width4 / 2 + this.bgFrame.width / 2.0F + 100.0F);
                this.bgFrame.setY(this.centerY - this.height4 / 2 - this.bgFrame.height / 2.0F);
            } else if (side == 6) {
                this.bgFrame.setX(this.centerX - this.width4 / 2 - this.bgFrame.width / 2.0F);
                this.bgFrame.setY(this.centerY + this.height4 / 2 + this.bgFrame.height / 2.0F);
            } else if (side == 7) {
                this.bgFrame.setX(this.centerX + this.width4 / 2 + this.bgFrame.width / 2.0F + 100.0F);
                this.bgFrame.setY(this.centerY + this.height4 / 2 + this.bgFrame.height / 2.0F);
            }

            this.mascot = new AnimationSprite();
            this.mascot = this.mascot.prepare();
            // The mascot is offset half the frame's width left and half its height along +y from
            // the frame position. It is loaded from GlobalServices.resourceLoader.fontSet rather
            // than this scene's sheets and drawn at double scale.
            this.mascot.initFromObject(this.root, (int)(this.bgFrame.x - this.bgFrame.width / 2.0F), (int)(this.bgFrame.y + this.bgFrame.height / 2.0F), GlobalServices.resourceLoader.fontSet, "x1_xiao_meng_mao", "");
            this.mascot.play("stand", true);
            this.mascot.setScale(2.0F, 2.0F);
            this.mascot.setRotation(2.0F);
            this.dialogText = new SpriteLayer();
            this.dialogText = this.dialogText.resetAndShow();
            // The text area is 60% of the frame's size. Each step is wrapped in the same
            // <C22>…<CE> markup that onChildDetach uses.
            this.dialogText.create(this.root, (int)(this.bgFrame.width * 0.6F), (int)(this.bgFrame.height * 0.6F), this.font, "<C22>" + steps[this.stepIndex] + "<CE>");
            this.dialogText.setX(this.bgFrame.x);
            this.dialogText.setY(this.bgFrame.y);
            this.dialogText.setPivotMode(1);
            this.dialogText.setRotation(3.0F);
            // stepIndex now names the next step, so a single-step text (stepCount 1) creates no
            // timer.
            ++this.stepIndex;
            if (this.stepIndex < this.stepCount) {
                this.typingTimer = new AnimatedNode();
                this.typingTimer = this.typingTimer.activate();
                this.typingTimer.placeAt(this.root, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
                this.typingTimer.setPivotMode(2);
                // This tag is how onChildDetach recognises the timer among other children.
                this.typingTimer.tagName = "10000";
                this.typingTimer.setTouchEnabled(true);
                this.typingTimer.setRootObject(this);
                // Opacity 0 keeps it invisible while it still spans the whole scene.
                this.typingTimer.setOpacityFactor(0.0F);
                this.typingTimer.setRotation(4.0F);
            }


        }

        return 0;
    }

    @Override
    public final void onRelease() {
        // Mask and step sprites are released before root, and each field is nulled so a second
        // release skips it.
        this.updateTweens();
        this.clearSprites();
        if (this.root != null) {
            this.root.release();
            this.root = null;
        }

        if (this.resLoader != null) {
            this.resLoader.release();
            this.resLoader = null;
        }

        if (this.sceneAnim != null) {
            this.sceneAnim.release();
            this.sceneAnim = null;
        }

    }

    @Override
    public final void onEventCode(DisplayObject sender, int eventCode) {
    }

    @Override
    public final void setTitle(String title) {
        // Must run before showMask and showStep, because root, the guidearrow/guidebg sheet, the
        // question animation list and the font are created only here.
        this.font = new ActionTarget();
        this.font = this.font.setFont("default.ttf", 24, 0, 0);
        this.resLoader = new SpriteSheet2();
        this.resLoader.loadSheet("guide_res.json");
        this.sceneAnim = new ItemList();
        this.sceneAnim.insert("scene_ani/xinshouyindao_q.json");
        this.root = GameLayer.createFullscreenNode(this);
        this.setSortKeyX(1);
    }

    @Override
    public final void onChildDetach(DisplayObject child) {
        // Only the tagged timer advances the text. With three steps, showStep shows step 0 and
        // sets the index to 1. The first report shows step 1 (index 2). The second shows step 2
        // (index 3), and since 3 reaches stepCount, it releases the timer.
        if (child.tagName.compareTo("10000") == 0) {
            String[] steps = Util.split(this.stepsText, "|");
            this.dialogText.setText("<C22>" + steps[this.stepIndex] + "<CE>");
            ++this.stepIndex;
            if (this.stepIndex >= this.stepCount) {
                this.typingTimer.release();
                this.typingTimer = null;
            }
        }

    }

    @Override
    public final void onPostUpdate() {
    }

    @Override
    public final void onAdded() {
        // The resource list names the same two files that setTitle loads.
        NodeFactory.newNode(this, "guidescene", "guide_res.json,scene_ani/xinshouyindao_q.json");
    }

    @Override
    public final void onDraw() {
        // The outline is drawn only while a mask is shown.
        if (this.active) {
            Color2 color;
            (color = Color2Holder.instance).red = 255.0F;
            color.green = 255.0F;
            color.blue = 0.0F;
            RenderState2.setColor((new Color2()).setRgba(color.red, color.green, color.blue, 1.0F));
            // The outline is inset 2 units inside the hole: centerX=400 and width4=100 give
            // left=352 and frameWidth=96, so the lines span x 352–448.
            int left = this.centerX - this.width4 / 2 + 2;
            int top = this.centerY - this.height4 / 2 + 2;
            int frameWidth = this.width4 - 4;
            int frameHeight = this.height4 - 4;
            LineRenderer.drawLine(left, top, left + frameWidth, top);
            LineRenderer.drawLine(left, top, left, top + frameHeight);
            LineRenderer.drawLine(left + frameWidth, top, left + frameWidth, top + frameHeight);
            LineRenderer.drawLine(left, top + frameHeight, frameWidth + left, top + frameHeight);
        }
    }

    public final int updateTweens() {
        // Reverses showMask: restores drag, releases the overlays and zeroes the rect. Step
        // sprites stay until clearSprites runs.
        setFormsVisible(true);

        for (int i = 0; i < 4; ++i) {
            if (this.overlays[i] != null) {
                this.overlays[i].release();
                this.overlays[i] = null;
            }
        }

        this.active = false;
        this.centerX = 0;
        this.centerY = 0;
        this.width4 = 0;
        this.height4 = 0;
        return 0;
    }

    public final int clearSprites() {
        // Releases only showStep's sprites and timer; the overlays and active flag are left to
        // updateTweens.
        if (this.typingTimer != null) {
            this.typingTimer.release();
            this.typingTimer = null;
        }

        if (this.questionSprite != null) {
            this.questionSprite.release();
            this.questionSprite = null;
        }

        if (this.mascot != null) {
            this.mascot.release();
            this.mascot = null;
        }

        if (this.dialogText != null) {
            this.dialogText.release();
            this.dialogText = null;
        }

        if (this.bgFrame != null) {
            this.bgFrame.release();
            this.bgFrame = null;
        }

        if (this.arrow != null) {
            this.arrow.release();
            this.arrow = null;
        }

        return 0;
    }

    public final GuideScene init() {
        // Runs the ContainerNode create step and returns this for chaining.
        super.create();
        return this;
    }

    /** Подсказка "2-1": выделяет здание 10000 в городе. */
    public final boolean tryStep2() {
        IntValueTreeNode counter1;
        counter1 = GlobalServices.configLoader.guide.findNode(1);
        // Gate: counter 1 missing or at least 2, and counter 2 present with a value of 0 or less.
        // For example, counter 1 = 2 with counter 2 = 0 continues, while counter 1 = 1 returns
        // false.
        if (counter1 == null || counter1.value >= 2) {
            IntValueTreeNode counter2;
            counter2 = GlobalServices.configLoader.guide.findNode(2);
            if (counter2 == null || counter2.value > 0) {
                return false;
            }
            ShopOrderInfo shopInfo;
            shopInfo = GlobalServices.configLoader.playerGuides.get("2-1");
            if (shopInfo != null && shopInfo.productCode.compareTo("") != 0) {
                CityScene cityScene;
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                cityScene.findChildByState(10017);
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                // The building group keyed 10000 supplies the highlighted background sprite; the
                // current scene is treated as a CityScene.
                SpriteImage target = cityScene.buildGroups.get(10000).background;
                // Screen coordinates are divided by the scene scale to get scene units: screenX
                // 600 at scaleX 1.5 gives 400. The hole is 10% larger than the sprite, so 100 wide
                // becomes 110.
                this.showMask(target.screenX / GameState.currentScene.scaleX, target.screenY / GameState.currentScene.scaleY, target.width * 1.1F, target.height * 1.1F);
                this.showStep(shopInfo);
                return true;
            }
        }
        return false;
    }

    /** Подсказка "4-2": выделяет героев в городе. */
    public final boolean tryStep4() {
        IntValueTreeNode counter1;
        counter1 = GlobalServices.configLoader.guide.findNode(3);
        // Gate: counter 3 missing or at least 4, and counter 4 present and below 2.
        if (counter1 == null || counter1.value >= 4) {
            IntValueTreeNode counter2;
            counter2 = GlobalServices.configLoader.guide.findNode(4);
            if (counter2 == null || counter2.value >= 2) {
                return false;
            }
            ShopOrderInfo shopInfo;
            shopInfo = GlobalServices.configLoader.playerGuides.get("4-2");
            if (shopInfo != null && shopInfo.productCode.compareTo("") != 0) {
                CityScene cityScene;
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                cityScene.findChildByState(10018);
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                SpriteImage target = cityScene.heroButton.normalImage;
                // Unlike tryStep2, the hero button image is highlighted at its exact size.
                this.showMask(target.screenX / GameState.currentScene.scaleX, target.screenY / GameState.currentScene.scaleY, target.width, target.height);
                this.showStep(shopInfo);
                return true;
            }
        }
        return false;
    }

    /** Подсказка "5-1": выделяет здание 10000 в городе. */
    public final boolean tryStep5() {
        IntValueTreeNode counter1;
        counter1 = GlobalServices.configLoader.guide.findNode(4);
        // Gate: counter 4 missing or at least 6, and counter 5 present with a value of 0 or less;
        // the target and sizing match tryStep2.
        if (counter1 == null || counter1.value >= 6) {
            IntValueTreeNode counter2;
            counter2 = GlobalServices.configLoader.guide.findNode(5);
            if (counter2 == null || counter2.value > 0) {
                return false;
            }
            ShopOrderInfo shopInfo;
            shopInfo = GlobalServices.configLoader.playerGuides.get("5-1");
            if (shopInfo != null && shopInfo.productCode.compareTo("") != 0) {
                CityScene cityScene;
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                cityScene.findChildByState(10017);
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                SpriteImage target = cityScene.buildGroups.get(10000).background;
                this.showMask(target.screenX / GameState.currentScene.scaleX, target.screenY / GameState.currentScene.scaleY, target.width * 1.1F, target.height * 1.1F);
                this.showStep(shopInfo);
                return true;
            }
        }
        return false;
    }

    /** Подсказка "5-7": выделяет героев в городе. */
    public final boolean tryStep5b() {
        IntValueTreeNode counter1;
        counter1 = GlobalServices.configLoader.guide.findNode(5);
        // Both checks read counter 5. A missing node fails the second check, so the method
        // continues only when counter 5 is 5 or 6.
        if (counter1 == null || counter1.value >= 5) {
            IntValueTreeNode counter2;
            counter2 = GlobalServices.configLoader.guide.findNode(5);
            if (counter2 == null || counter2.value >= 7) {
                return false;
            }
            ShopOrderInfo shopInfo;
            shopInfo = GlobalServices.configLoader.playerGuides.get("5-7");
            if (shopInfo != null && shopInfo.productCode.compareTo("") != 0) {
                CityScene cityScene;
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                cityScene.findChildByState(10018);
                cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                SpriteImage hero = cityScene.heroButton.normalImage;
                this.showMask(hero.screenX / GameState.currentScene.scaleX, hero.screenY / GameState.currentScene.scaleY, hero.width, hero.height);
                this.showStep(shopInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Если счётчик 11 меньше 2 — отмечает его выполненным, затем снимает подсказку.
     */
    public final boolean markStepDone() {
        IntValueTreeNode counter;
        counter = GlobalServices.configLoader.guide.findNode(11);
        // Only a present counter below 2 is raised. gameApi.setGuide is called and the local node
        // is set to 2, so later reads of node 11 in this process see 2.
        if (counter != null && counter.value < 2) {
            GlobalServices.gameApi.setGuide(11, 2);
            counter.value = 2;
        }
        // The mask and step sprites are removed whether or not the counter changed; the result is
        // always false.
        this.updateTweens();
        this.clearSprites();
        return false;
    }

    /** Whether the guide mask is up (showMask set it, clearSprites took it down). */
    public final boolean isShowing() {
        // active is set only in showMask and cleared only in updateTweens, which markStepDone,
        // onRelease and each showMask call run.
        return this.active;
    }
}
