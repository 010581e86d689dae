/*
 * Builds and runs the main city screen. onBack loads the map and UI layouts, the sprite sheet and
 * the animation files, then finds named nodes in them. It creates ten touchable building groups
 * and tags the side and menu buttons; onResume releases all of it again. Touches reach onTouchUp
 * as the node's tagName and are dispatched to step changes, forms or messages, while onDraw and
 * detachChild toggle a building's highlight. Building groups sit in a red-black tree keyed by tag
 * 10000–10009 and badge sprites in a map keyed by button tag; setBadgeText and showBadge read
 * both, driven by updateTweens, the refresh* methods and onLayout.
 */
package com.jalmeno.zqzr.ui;

class CityScene extends GameScene {
    SpriteLayer mapLayer;
    Button2 expandButton;
    Button2 collapseButton;
    SpriteLayer menuPanel;
    /**
     * Building groups keyed by tag 10000–10009, filled by createCityBuild and read by the badge,
     * highlight and guide code. onResume releases every group and leaves this field null.
     */
    AscendingIntButtonGroupTreeMap buildGroups = new AscendingIntButtonGroupTreeMap();
    Button2 heroButton;
    /**
     * Badge sprites keyed by the tag of the button they sit on, filled in onBack. Key 10018 holds
     * the down-arrow sprite, which setBadgeText and showBadge update together with keys
     * 10019–10023.
     */
    AscendingIntRbEntryMap badges = new AscendingIntRbEntryMap();
    Button2 firstRechargeButton;
    /**
     * Vertical distance between the first-recharge and task buttons. showNode and hideNode move
     * the side column by this amount.
     */
    int buttonSpacing;
    Button2 taskButton;
    Button2 welfareButton;
    Button2 mailButton;
    AnimationSprite firstRechargeAnim;
    AnimationEventLogger animationLogger;
    SpriteImage faceImage;
    AnimationSprite sunshineAnim;
    SpriteImage cityBackground;
    ItemList animations;
    SpriteSheet2 sheet;
    SpriteLayer uiLayer;
    /**
     * Map zoom factor: scene height over 640, never below 1.
     */
    float mapScale = 1.0f;
    SpriteLayer backgroundLayer;
    SpriteLayer faceFrame;
    ProgressBar2 expBar;
    BitmapText combatText;
    SpriteLayer headerLayer;
    SpriteLayer centerLayer;
    SpriteLayer panel57;
    SpriteLayer panel77;
    SpriteLayer panel85;
    Button2 firstBuyButton;
    Button2 rechargeButton;
    Button2 secondBuyButton;
    Button2 bagButton;
    Button2 activitiesButton;
    Button2 shopButton;
    Button2 friendButton;
    BitmapText coinText;
    BitmapText goldText;
    BitmapText apText;
    TextLabel nameLabel;
    TextLabel levelLabel;
    SpriteLayer catLayer;
    SpriteLayer expeditionSlot;
    SpriteLayer raidersSlot;
    SpriteLayer guildSlot;
    SpriteLayer pvpSlot;
    SpriteLayer generalSlot;
    SpriteLayer towerSlot;
    SpriteLayer smeltingSlot;
    SpriteLayer diceSlot;
    SpriteLayer altarSlot;
    SpriteLayer starSlot;
    SpriteImage mapSprite242;
    SpriteImage mapSprite243;
    /**
     * Scene width beyond 960, less 10, when that excess is at least 10. refreshBadges uses it to
     * move the menu controls right.
     */
    int widthOffset;
    /**
     * Time of the last accepted touch, in Clock.elapsedMillis units. onTouchUp ignores touches
     * that come within 700 of it.
     */
    int lastClickTime;

    /**
     * Stores the numeric tag as a string so onTouchUp can dispatch on it, and routes the button's
     * touches to this scene. Always returns 0.
     */
    private int initButton(Button2 node, int tag) {
        node.tagName = String.valueOf(tag);
        node.setTouchEnabled(true);
        node.setRootObject(this);
        return 0;
    }

    /**
     * Creates one map building under parent. It builds a group of sprites from the sheet, adds a
     * speech bubble and label that start unloaded, then adds either a lock sprite or the
     * building's idle animations, and finally inserts the group into buildGroups under tag.
     * frameIdx picks the frame in each per-building strip (citybuild, citybuildclick,
     * citybuildunclick); the label strip uses the fixed frames 1 and 0.
     */
    private int createCityBuild(SpriteLayer parent, int frameIdx, int tag) {
        ButtonGroup group = new ButtonGroup().setup();
        SpriteSheet2 atlas = this.sheet;
        ItemList fontCfg = this.animations;
        group.panel = this;
        group.textures = atlas;
        group.fontSet = fontCfg;
        // Attaches the group to parent at the group's own current x and y.
        group.onTouchAt(parent, (int) group.x, (int) group.y);
        // A group with no listener gets a new ActionTarget, which titleLabel below receives as an
        // argument.
        if (group.listener == null) {
            group.listener = new ActionTarget().setSize(20, 0);
        }
        group.background = new SpriteImage().updateTweens();
        group.background.createFromSheet(group, 0, 0, group.textures, "citybuild", frameIdx);
        // The background is moved by half its measured size. The sprites below are placed from the
        // same measurements: half its width across, and its full height or 0 down.
        group.background.setX(group.background.width / 2.0f);
        group.background.setY(group.background.height / 2.0f);
        group.background.setRotation(2.0f);
        // The background, the lower label (icon) and overlayB each carry the tag and route touches
        // here. A touch on any of them reaches onTouchUp, onDraw and detachChild with the same
        // tag; overlayA and shadowA carry no tag.
        group.background.tagName = String.valueOf(tag);
        group.background.setTouchEnabled(true);
        group.background.setRootObject(this);
        group.icon = new SpriteImage().updateTweens();
        // TextLabel, click and unclick layers sit at the bottom centre of the background.
        group.icon.createFromSheet(group, (int) (group.background.width / 2.0f), (int) group.background.height, group.textures, "citybuildlabel", 1);
        group.icon.setRotation(2.0f);
        group.icon.tagName = String.valueOf(tag);
        group.icon.setTouchEnabled(true);
        group.icon.setRootObject(this);
        group.overlayA = new SpriteImage().updateTweens();
        group.overlayA.createFromSheet(group, (int) (group.background.width / 2.0f), (int) group.background.height, group.textures, "citybuildclick", frameIdx);
        group.overlayA.setRotation(2.0f);
        group.overlayB = new SpriteImage().updateTweens();
        group.overlayB.createFromSheet(group, (int) (group.background.width / 2.0f), (int) group.background.height, group.textures, "citybuildlabel", 0);
        group.overlayB.setRotation(2.0f);
        group.overlayB.tagName = String.valueOf(tag);
        group.overlayB.setTouchEnabled(true);
        group.overlayB.setRootObject(this);
        group.shadowA = new SpriteImage().updateTweens();
        group.shadowA.createFromSheet(group, (int) (group.background.width / 2.0f), (int) group.background.height, group.textures, "citybuildunclick", frameIdx);
        group.shadowA.setRotation(2.0f);
        group.shadowB = new SpriteImage().updateTweens();
        // The bubble (shadowB) sits at the top centre of the background and is unloaded straight
        // away. setBadgeText later calls stopAllTweens on it and sets the label's text, and
        // showBadge unloads both again.
        group.shadowB.createFromSheet(group, (int) (group.background.width / 2.0f), 0, group.textures, "buildtalkbg", 0);
        group.shadowB.setRotation(5.0f);
        group.shadowB.pivotMode = 1;
        group.shadowB.unload();
        group.titleLabel = new TextLabel().updateTweens();
        // The label starts with placeholder text and is sized to 80% of the bubble. It is unloaded
        // at once, like the bubble, and setBadgeText replaces its text.
        group.titleLabel.init(group, (int) (group.background.width / 2.0f), -5, group.listener, "有OO可以XX了哦~", (int) (group.shadowB.width * 0.8f), (int) (group.shadowB.height * 0.8f));
        group.titleLabel.setRotation(5.0f);
        group.titleLabel.textOffset = 4;
        group.titleLabel.setColorRgb255(85.0f, 50.0f, 0.0f);
        group.titleLabel.setPivotMode(1);
        group.titleLabel.unload();
        // Decides whether a lock sprite replaces the animation. For each gated tag, the player's
        // "Lv" must reach the level the gate returns; a gate value of 0 or less means there is no
        // requirement. For example, a Raiders gate of 15 with Lv 12 locks 10001. Tag 10005 is
        // always locked, and 10000 and 10006–10008 are never locked here. onTouchUp repeats the
        // same checks.
        boolean lockedFeature = false;
        if (tag == 10001) {
            int lvl = FeatureGate.lookupValue("Raiders");
            if (lvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lvl) {
                lockedFeature = true;
            }
        } else if (tag == 10002) {
            int lvl = FeatureGate.lookupValue("Guild");
            if (lvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lvl) {
                lockedFeature = true;
            }
        } else if (tag == 10003) {
            int lvl = FeatureGate.lookupValue("Pvp");
            if (lvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lvl) {
                lockedFeature = true;
            }
        } else if (tag == 10004) {
            // Tag 10004 reads its level through lookupConstant rather than lookupValue, in
            // onTouchUp as well.
            int lvl = FeatureGate.lookupConstant("Gift/Donate");
            if (lvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lvl) {
                lockedFeature = true;
            }
        } else if (tag == 10005) {
            lockedFeature = true;
        } else if (tag == 10009) {
            int lvl = FeatureGate.lookupValue("Star");
            if (lvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lvl) {
                lockedFeature = true;
            }
        }
        // A locked building gets the citylock sprite at the left edge of the label and plays no
        // action; an unlocked one plays its named actions. Tags 10007 and 10008 play two actions
        // each, the second with the loop flag true and last argument 1.
        if (lockedFeature) {
            group.badge = new SpriteImage().updateTweens();
            group.badge.createFromSheet(group, 0, 0, group.textures, "citylock", 0);
            group.badge.setRotation(3.0f);
            group.badge.setX(group.icon.x - (group.icon.width / 2.0f));
            group.badge.setY(group.icon.y);
            group.badge.pivotMode = 9;
        } else if (tag == 10000) {
            group.playAction("chuzheng", false, 4);
        } else if (tag == 10001) {
            group.playAction("duobao", true, 4);
        } else if (tag == 10002) {
            group.playAction("gonghui", true, 4);
        } else if (tag == 10003) {
            group.playAction("jingjichang", true, 4);
        } else if (tag == 10004) {
            group.playAction("mingjiang", true, 4);
        } else if (tag == 10005) {
            group.playAction("ta", false, 4);
        } else if (tag == 10006) {
            group.playAction("ronglian", true, 4);
        } else if (tag == 10007) {
            group.playAction("dubo_shaizi", false, 4);
            group.playAction("dubo_guang", true, 1);
        } else if (tag == 10008) {
            group.playAction("jitan_huo", false, 4);
            group.playAction("jitan_guang", true, 1);
        } else if (tag == 10009) {
            group.playAction("zhanxing", true, 4);
        }
        group.setSortKeyX(1);
        // Every group starts unhighlighted; onDraw and detachChild toggle this later by tag.
        group.setHighlighted(false);
        // red-black tree insert of the group keyed by its tag
        IntButtonGroupTreeMap map = this.buildGroups;
        // The search goes left on a positive compare and right on a negative one, and stops on
        // zero. A tag already in the tree therefore returns 0 and leaves the tree unchanged, and
        // the group just built is not stored.
        ButtonGroupTreeNode nodeFound = map.root;
        ButtonGroupTreeNode parentA = null;
        int cmp = 0;
        while (nodeFound != null) {
            parentA = nodeFound;
            cmp = map.compare(tag, nodeFound.count);
            if (cmp > 0) {
                nodeFound = parentA.left;
            } else {
                if (cmp >= 0) {
                    return 0;
                }
                nodeFound = parentA.right;
            }
        }
        // The height field holds the node colour: -1 for red and 1 for black. A new node starts
        // red.
        ButtonGroupTreeNode na = new ButtonGroupTreeNode();
        na.count = tag;
        na.payload = group;
        na.height = -1;
        na.parent = parentA;
        if (parentA == null) {
            map.root = na;
        } else {
            if (cmp > 0) {
                parentA.left = na;
            } else {
                parentA.right = na;
            }
            // The fix-up climbs while the parent is red. When the parent is the grandparent's
            // right child, the uncle is the grandparent's left child. A red uncle turns black
            // together with the parent, the grandparent turns red, and the climb continues from
            // the grandparent. Otherwise an inner child is first rotated into the parent's place,
            // then the parent turns black, the grandparent turns red, and the grandparent is
            // rotated the other way. The else branch mirrors this.
            ButtonGroupTreeNode nodeA = na;
            while (nodeA.parent != null && nodeA.parent.height == -1 && nodeA.parent.parent != null) {
                if (nodeA.parent == nodeA.parent.parent.right) {
                    ButtonGroupTreeNode parentB = nodeA.parent.parent.left;
                    if (parentB != null && parentB.height == -1) {
                        nodeA.parent.height = 1;
                        parentB.height = 1;
                        parentB.parent.height = -1;
                        // parentB.parent is the grandparent, so the loop continues two levels up.
                        nodeA = parentB.parent;
                    } else {
                        if (nodeA == nodeA.parent.left) {
                            nodeA = nodeA.parent;
                            map.rotateRight(nodeA);
                        }
                        nodeA.parent.height = 1;
                        nodeA.parent.parent.height = -1;
                        map.rotateLeft(nodeA.parent.parent);
                    }
                } else {
                    ButtonGroupTreeNode parentB = nodeA.parent.parent.right;
                    if (parentB != null && parentB.height == -1) {
                        nodeA.parent.height = 1;
                        parentB.height = 1;
                        parentB.parent.height = -1;
                        nodeA = parentB.parent;
                    } else {
                        if (nodeA == nodeA.parent.right) {
                            nodeA = nodeA.parent;
                            map.rotateLeft(nodeA);
                        }
                        nodeA.parent.height = 1;
                        nodeA.parent.parent.height = -1;
                        map.rotateRight(nodeA.parent.parent);
                    }
                }
            }
            // After any fix-up, the root is set to 1 (black).
            map.root.height = 1;
        }
        return 0;
    }

    /**
     * Formats resource counts for bitmap text. Below 10000 it shows the plain number. From 10000
     * to 99999 it shows the ten-thousands, a ';', the thousands digit and a ':'. From 100000 up it
     * shows the ten-thousands and a ':'. For example, 12345 gives "1;2:" and 250000 gives "25:".
     * Negative values fall in the first case and print unchanged.
     */
    private static String formatNumber(int num) {
        String s;
        if (num < 10000) {
            s = String.valueOf(num);
        } else if (num < 100000) {
            s = String.valueOf(num / 10000) + ";" + String.valueOf((num / 1000) % 10) + ":";
        } else {
            s = String.valueOf(num / 10000) + ":";
        }
        return s;
    }

    /**
     * Sets the side-column layout for start-up through showNode, so the buttons below close up
     * each gap. It unloads the first-recharge button once first recharge is done, or while the top
     * layer is showing, and always unloads the welfare button. It unloads the task button while
     * the GrowTask level is not reached and calls hideNode for it otherwise. It then moves the
     * menu controls for screens wider than 960.
     */
    private int refreshBadges() {
        if (GlobalServices.configLoader.firstRechargeDone) {
            showNode(10010);
            GlobalServices.featureGate.setDirty(true);
        } else if (GlobalServices.sceneManager.topLayer.isShowing()) {
            showNode(10010);
        }
        showNode(10013);
        int lvl = FeatureGate.lookupValue("GrowTask");
        if (lvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") < lvl) {
            showNode(10011);
        } else {
            hideNode(10011);
        }
        // A scene 1136 wide gives i = 176 and widthOffset = 166, so the expand and collapse
        // buttons and the menu panel move right by 166. A width under 970 leaves them in place.
        // The offset is added to their current x, so every call moves them again; onBack calls
        // this once.
        int i = (int) (GameState.currentScene.getWidth() - 960.0f);
        this.widthOffset = i;
        if (i >= 10) {
            this.widthOffset = i - 10;
            this.expandButton.setX(((float) this.widthOffset) + this.expandButton.x);
            this.collapseButton.setX(((float) this.widthOffset) + this.collapseButton.x);
            this.menuPanel.setX(((float) this.widthOffset) + this.menuPanel.x);
            // centerLayer is placed midway between the header and the expand button after that
            // button has moved, so this step must come after the shift.
            this.centerLayer.setX((this.expandButton.x + this.headerLayer.x) / 2.0f);
        }
        return 0;
    }

    /**
     * Counterpart of showBadge: it calls stopAllTweens where showBadge calls unload. For building
     * tags 10000–10009, text goes into the building's bubble label and both the bubble and the
     * label are affected. Any other tag affects its badge sprite and text is ignored; tags
     * 10019–10023 also affect the 10018 arrow. A tag with no sprite or group changes nothing.
     */
    public final int setBadgeText(int tag, String text) {
        if (tag < 10000 || tag > 10009) {
            SpriteImage it2 = this.badges.getValue(tag);
            if (it2 != null) {
                it2.stopAllTweens();
            }
            if (tag >= 10019 && tag <= 10023) {
                SpriteImage it2B = this.badges.getValue(10018);
                if (it2B != null) {
                    it2B.stopAllTweens();
                }
            }
        } else {
            ButtonGroup g = this.buildGroups.get(tag);
            if (g != null) {
                g.titleLabel.setText(text);
                g.shadowB.stopAllTweens();
                g.titleLabel.stopAllTweens();
            }
        }
        return 0;
    }

    @Override
    public final int onTouchIndex(DisplayObject node, int id) {
        node.name.compareTo("catlayer");
        return 0;
    }

    /**
     * Updates one top-bar value by kind. Coin and Gold go through formatNumber, AP shows the
     * value, '<' and the cap lineCount, Lv and Combat show plain numbers, and Exp drives the bar.
     * Unknown kinds do nothing. Unlike the other text fields, expBar and combatText are not
     * null-checked.
     */
    public final int setResourceValue(String kind, int value) {
        if (kind.compareTo("Coin") == 0) {
            if (this.coinText != null) {
                this.coinText.setText(formatNumber(value));
            }
        } else if (kind.compareTo("Gold") == 0) {
            if (this.goldText != null) {
                this.goldText.setText(formatNumber(value));
            }
        } else if (kind.compareTo("AP") == 0) {
            if (this.apText != null) {
                this.apText.setText(String.valueOf(value) + "<" + String.valueOf(GlobalServices.configLoader.config.lineCount));
            }
        } else if (kind.compareTo("Lv") == 0) {
            if (this.levelLabel != null) {
                this.levelLabel.setText(String.valueOf(value));
            }
        } else if (kind.compareTo("Exp") == 0) {
            // The Exp requirement comes from runMetrics at the current Lv plus one. The percentage
            // uses integer division, so 150 out of 400 gives 15000 / 400 = 37, not 37.5. A
            // requirement of 0 or less fills the bar to 100.
            int needExp = GlobalServices.configLoader.config.runMetrics.get(GlobalServices.configLoader.activeState.getValue("Lv") + 1);
            if (needExp <= 0) {
                this.expBar.onProgress(100.0f);
            } else {
                this.expBar.onProgress((value * 100) / needExp);
            }
        } else if (kind.compareTo("Combat") == 0) {
            this.combatText.setText(String.valueOf(value));
        }
        return 0;
    }

    /**
     * Runs the base scene set-up and returns this, so creation can be chained.
     */
    public final CityScene prepare() {
        super.asScene();
        return this;
    }

    /**
     * Switches the menu between two states. 10017 unloads the expand button and the menu panel and
     * calls stopAllTweens on the collapse button; 10018 does the reverse. onTouchUp passes the tag
     * of the pressed toggle, onBack starts in 10018, and onLayout forces 10017 before the altar
     * guide. Any other value does nothing.
     */
    public final int findChildByState(int state) {
        if (state == 10017) {
            this.expandButton.unload();
            this.collapseButton.stopAllTweens();
            this.menuPanel.unload();
        } else if (state == 10018) {
            this.expandButton.stopAllTweens();
            this.collapseButton.unload();
            this.menuPanel.stopAllTweens();
        }
        return 0;
    }

    /**
     * Tears the scene down. It releases the owned sprites and animations, every building group,
     * the animation list, the sheet and both layers. Each field is nulled afterwards, so a second
     * call skips it. The building groups are released before the sheet and the animation list that
     * createCityBuild gave them.
     */
    @Override
    public final int onResume() {
        if (this.animationLogger != null) {
            this.animationLogger.release();
            this.animationLogger = null;
        }
        if (this.faceImage != null) {
            this.faceImage.release();
            this.faceImage = null;
        }
        if (this.firstRechargeAnim != null) {
            this.firstRechargeAnim.release();
            this.firstRechargeAnim = null;
        }
        if (this.sunshineAnim != null) {
            this.sunshineAnim.release();
            this.sunshineAnim = null;
        }
        if (this.cityBackground != null) {
            this.cityBackground.release();
            this.cityBackground = null;
        }
        if (this.buildGroups != null) {
            AscendingIntButtonGroupTreeMap mapit = this.buildGroups;
            // The walk starts at the rightmost node. Because insert sends positive compares to the
            // left, the step below mirrors the usual successor: take the rightmost node of the
            // left subtree if there is one, otherwise climb while the node is its parent's left
            // child. The next node is found before the current payload is released.
            TreeView it = new TreeView();
            it.tree = mapit;
            TextureSlot pit = new TextureSlot();
            IntButtonGroupTreeMap map2 = it.tree;
            ButtonGroupTreeNode first;
            if (map2.root == null) {
                first = null;
            } else {
                for (first = map2.root; first.right != null; first = first.right) {
                }
            }
            pit.node = first;
            // walk the tree in order and dispose each building group
            while (pit.node != null) {
                ButtonGroupTreeNode current = pit.node;
                ButtonGroupTreeNode cen = pit.node;
                ButtonGroupTreeNode next;
                if (cen.left == null) {
                    while (true) {
                        next = cen.parent;
                        if (next == null || cen != next.left) {
                            break;
                        }
                        cen = next;
                    }
                } else {
                    for (next = cen.left; next.right != null; next = next.right) {
                    }
                }
                pit.node = next;
                current.payload.release();
            }
            this.buildGroups.root = null;
            this.buildGroups = null;
        }
        // Only the badge map's root is cleared; its sprites were found inside uiLayer, which is
        // released below.
        if (this.badges != null) {
            this.badges.root = null;
            this.badges = null;
        }
        if (this.animations != null) {
            this.animations.release();
            this.animations = null;
        }
        if (this.sheet != null) {
            this.sheet.release();
            this.sheet = null;
        }
        if (this.uiLayer != null) {
            this.uiLayer.release();
            this.uiLayer = null;
        }
        if (this.mapLayer != null) {
            this.mapLayer.release();
            this.mapLayer = null;
        }
        return 0;
    }

    /**
     * Unloads a badge: for a building, its bubble and label; otherwise its badge sprite. For tags
     * 10019–10023, the 10018 arrow is unloaded only when none of the five is still loaded and
     * visible, so the arrow stays while any one of them remains. The given badge is unloaded
     * first, so this check already counts it as gone.
     */
    public final int showBadge(int tag) {
        if (tag >= 10000 && tag <= 10009) {
            ButtonGroup g = this.buildGroups.get(tag);
            if (g != null) {
                g.shadowB.unload();
                g.titleLabel.unload();
            }
        } else {
            SpriteImage it2 = this.badges.getValue(tag);
            if (it2 != null) {
                it2.unload();
            }
            if (tag >= 10019 && tag <= 10023) {
                boolean flag = false;
                for (int j = 10019; j <= 10023; j++) {
                    SpriteImage it3 = this.badges.getValue(j);
                    if (it3 != null && it3.isLoadedAndVisible()) {
                        flag = true;
                    }
                }
                if (!flag) {
                    SpriteImage arrow = this.badges.getValue(10018);
                    if (arrow != null) {
                        arrow.unload();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Dispatches a touch by the caller's tagName. Buildings come first, then the side buttons
     * 10010–10016, the menu 10017–10023 and the face image 10024; an unmatched tag does nothing.
     * Level-gated buildings repeat createCityBuild's checks and, when locked, show a two-second
     * message with the required level instead.
     */
    @Override
    public final int onTouchUp(DisplayObject caller) {
        // Only accepted touches update lastClickTime, so a burst of taps opens one form. For
        // example, after a touch accepted at 5000, a touch at 5600 is ignored and one at 5700 is
        // accepted.
        if (Clock.elapsedMillis() >= this.lastClickTime + 700) {
            this.lastClickTime = Clock.elapsedMillis();
            String name = caller.tagName;
            if (name.compareTo("10000") == 0) {
                setStep(10);
            } else if (name.compareTo("10001") == 0) {
                int lv = FeatureGate.lookupValue("Raiders");
                if (lv <= 0 || GlobalServices.configLoader.activeState.getValue("Lv") >= lv) {
                    setStep(11);
                } else {
                    GlobalServices.sceneManager.showMessage("夺宝功能需要" + String.valueOf(lv) + "级开放", false, 2000);
                }
            } else if (name.compareTo("10002") == 0) {
                int lv = FeatureGate.lookupValue("Guild");
                if (lv <= 0 || GlobalServices.configLoader.activeState.getValue("Lv") >= lv) {
                    // A player with GuildId 0 gets the guild form at full scene size; otherwise
                    // play moves to step 14.
                    if (GlobalServices.configLoader.activeState.getValue("GuildId") == 0) {
                        SceneSwitcherAccess.getInstance().createAndShow(this, "guild_form", (int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 13, 1, true, null, true);
                    } else {
                        setStep(14);
                    }
                } else {
                    GlobalServices.sceneManager.showMessage("公会功能需要" + String.valueOf(lv) + "级开放", false, 2000);
                }
            } else if (name.compareTo("10003") == 0) {
                int lv = FeatureGate.lookupValue("Pvp");
                if (lv <= 0 || GlobalServices.configLoader.activeState.getValue("Lv") >= lv) {
                    setStep(13);
                } else {
                    GlobalServices.sceneManager.showMessage("竞技场功能需要" + String.valueOf(lv) + "级开放", false, 2000);
                }
            } else if (name.compareTo("10004") == 0) {
                int lv = FeatureGate.lookupConstant("Gift/Donate");
                if (lv <= 0 || GlobalServices.configLoader.activeState.getValue("Lv") >= lv) {
                    SceneSwitcherAccess.getInstance().createAndShow(this, "greatsoldier_form", -1, -1, 21, 1, true, null, true);
                } else {
                    GlobalServices.sceneManager.showMessage("名将功能需要" + String.valueOf(lv) + "级开放", false, 2000);
                }
            } else if (name.compareTo("10005") == 0) {
                // Tags 10005, 10013 and 10023 only show a "not yet open" message.
                GlobalServices.sceneManager.showMessage("爬塔功能暂未开放", false, 2000);
            } else if (name.compareTo("10006") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "smelting_form", -1, -1, 17, 1, true, null, true);
            } else if (name.compareTo("10007") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "activity_form", -1, -1, 16, 1, true, null, true);
            } else if (name.compareTo("10008") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "lottery_main_form", -1, -1, 20, 1, true, null, true);
            } else if (name.compareTo("10009") == 0) {
                int lv = FeatureGate.lookupValue("Star");
                if (lv <= 0 || GlobalServices.configLoader.activeState.getValue("Lv") >= lv) {
                    SceneSwitcherAccess.getInstance().createAndShow(this, "horoscrope_form", -1, -1, 22, 1, true, null, true);
                } else {
                    GlobalServices.sceneManager.showMessage("占星功能需要" + String.valueOf(lv) + "级开放", false, 2000);
                }
            } else if (name.compareTo("10010") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "first_recharge_form", -1, -1, 29, 1, true, null, true);
            } else if (name.compareTo("10011") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "task_form", (int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 11, 1, true, null, true);
            } else if (name.compareTo("10013") == 0) {
                GlobalServices.sceneManager.showMessage("福利功能暂未开放", false, 2000);
            } else if (name.compareTo("10012") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "email_form", -1, -1, 26, 1, true, null, true);
            } else if (name.compareTo("10014") == 0) {
                // Both buy buttons open the same buytips form. They differ only in the single
                // value in the list passed to it: 1 for 10014 and 2 for 10016.
                HitStarList buf = new HitStarList();
                buf.add(1);
                SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int) (GameState.currentScene.getWidth() / 2.0f), (int) (GameState.currentScene.getHeight() / 2.0f), 27, 3, true, buf, true);
            } else if (name.compareTo("10015") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "recharge_form", (int) (GameState.currentScene.getWidth() / 2.0f), (int) (GameState.currentScene.getHeight() / 2.0f), 28, 3, true, null, true);
            } else if (name.compareTo("10016") == 0) {
                HitStarList buf = new HitStarList();
                buf.add(2);
                SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int) (GameState.currentScene.getWidth() / 2.0f), (int) (GameState.currentScene.getHeight() / 2.0f), 27, 3, true, buf, true);
            } else if (name.compareTo("10017") == 0) {
                findChildByState(10017);
            } else if (name.compareTo("10018") == 0) {
                findChildByState(10018);
            } else if (name.compareTo("10019") == 0) {
                // The top layer's sprites are cleared before the hero form opens.
                GlobalServices.sceneManager.topLayer.clearSprites();
                GlobalServices.sceneManager.topLayer.updateTweens();
                SceneSwitcherAccess.getInstance().createAndShow(this, "hero_setposition_form", -1, -1, 1, 1, true, null, true);
            } else if (name.compareTo("10020") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "package_form", 0, 0, 9, 1, true, null, true);
            } else if (name.compareTo("10021") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "operation_activities_form", -1, -1, 30, 1, true, null, true);
            } else if (name.compareTo("10022") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "game_shop_form", -1, -1, 25, 1, true, null, true);
            } else if (name.compareTo("10023") == 0) {
                GlobalServices.sceneManager.showMessage("好友功能暂未开放", false, 2000);
            } else if (name.compareTo("10024") == 0) {
                SceneSwitcherAccess.getInstance().createAndShow(this, "playerinfo_form", -1, -1, 23, 1, true, null, true);
            }
        }
        return 0;
    }

    /**
     * Builds the scene from the files onShow names. The order matters: resources, then layers,
     * node lookups, buildings and buttons, and initial values, then refreshBadges, which needs
     * buttonSpacing and every side button. sceneManager.ready is set last.
     */
    @Override
    public final int onBack() {
        this.started = true;
        this.animations = new ItemList();
        this.animations.insert("scene_ani/yangguang.json");
        this.animations.insert("scene_ani/chuzheng.json");
        this.animations.insert("scene_ani/duobao.json");
        this.animations.insert("scene_ani/gonghui.json");
        this.animations.insert("scene_ani/jingjichang.json");
        this.animations.insert("scene_ani/mingjiang.json");
        this.animations.insert("scene_ani/ta.json");
        this.animations.insert("scene_ani/ronglian.json");
        this.animations.insert("scene_ani/dubo_shaizi.json");
        this.animations.insert("scene_ani/dubo_guang.json");
        this.animations.insert("scene_ani/jitan_huo.json");
        this.animations.insert("scene_ani/jitan_guang.json");
        this.animations.insert("scene_ani/zhanxing.json");
        this.animations.insert("scene_ani/shouchong_tb.json");
        this.sheet = new SpriteSheet2();
        this.sheet.loadSheet("city_form_res.json");
        // A height of 720 gives 1.125; a height of 600 gives 0.9, which is clamped to 1, so the
        // map is never shrunk.
        this.mapScale = (GameState.currentScene.getHeight() * 1.0f) / 640.0f;
        if (this.mapScale < 1.0f) {
            this.mapScale = 1.0f;
        }
        // The map is built at 1704 by 640, then sized to the scene and scaled by mapScale.
        this.mapLayer = GameLayer.createSizedNode(this, 1704, 640, 2);
        this.mapLayer.playUi(this, "zhu_jie_mian_1.json", "map", this);
        this.mapLayer.setWidth(GameState.currentScene.getWidth());
        this.mapLayer.setHeight(GameState.currentScene.getHeight());
        this.mapLayer.setTouchEnabled(true);
        this.mapLayer.setRootObject(this);
        this.mapLayer.markClipDirty();
        this.mapLayer.setScale(this.mapScale, this.mapScale);
        this.mapLayer.playAnimation("");
        this.uiLayer = GameLayer.createFullscreenNode(this);
        this.uiLayer.playUi(this, "zhu_jie_mian_1.json", "jiemian_ui", this);
        // Nodes are found by the numeric tags and names set in the layout files.
        this.backgroundLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("138", -2, 0, 0));
        this.menuPanel = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByTag("94", -2, 0, 0));
        this.faceFrame = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByTag("53", -2, 0, 0));
        this.expBar = (ProgressBar2) Util.castTo(ProgressBar2.class, this.uiLayer.findByTag("203", -2, 0, 0));
        this.combatText = (BitmapText) Util.castTo(BitmapText.class, this.uiLayer.findByTag("299", -2, 0, 0));
        this.headerLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByTag("52", -2, 0, 0));
        this.centerLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByTag("258", -2, 0, 0));
        this.panel57 = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByTag("57", -2, 0, 0));
        this.panel77 = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByTag("77", -2, 0, 0));
        this.panel85 = (SpriteLayer) Util.castTo(SpriteLayer.class, this.uiLayer.findByTag("85", -2, 0, 0));
        this.firstRechargeButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("470", -2, 0, 0));
        this.taskButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("49", -2, 0, 0));
        this.welfareButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("411", -2, 0, 0));
        this.mailButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("51", -2, 0, 0));
        this.firstBuyButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("61", -2, 0, 0));
        this.rechargeButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("79", -2, 0, 0));
        this.secondBuyButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("87", -2, 0, 0));
        this.expandButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("91", -2, 0, 0));
        this.collapseButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("89", -2, 0, 0));
        this.heroButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("95", -2, 0, 0));
        this.bagButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("99", -2, 0, 0));
        this.activitiesButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("101", -2, 0, 0));
        this.shopButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("97", -2, 0, 0));
        this.friendButton = (Button2) Util.castTo(Button2.class, this.uiLayer.findByTag("103", -2, 0, 0));
        this.coinText = (BitmapText) Util.castTo(BitmapText.class, this.uiLayer.findByTag("161", -2, 0, 0));
        this.goldText = (BitmapText) Util.castTo(BitmapText.class, this.uiLayer.findByTag("162", -2, 0, 0));
        this.apText = (BitmapText) Util.castTo(BitmapText.class, this.uiLayer.findByTag("163", -2, 0, 0));
        this.nameLabel = (TextLabel) Util.castTo(TextLabel.class, this.uiLayer.findByTag("54", -2, 0, 0));
        this.levelLabel = (TextLabel) Util.castTo(TextLabel.class, this.uiLayer.findByTag("56", -2, 0, 0));
        SpriteImage arrowPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_downarrow", -2, 0, 0));
        // Each badge is stored under the tag of its button, so setBadgeText and showBadge take the
        // same tags that onTouchUp dispatches on. The down arrow uses 10018, the collapse button's
        // tag.
        this.badges.put(10018, arrowPoint);
        SpriteImage taskPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_task", -2, 0, 0));
        this.badges.put(10011, taskPoint);
        SpriteImage welfarePoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_fuli", -2, 0, 0));
        this.badges.put(10013, welfarePoint);
        SpriteImage mailPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_mail", -2, 0, 0));
        this.badges.put(10012, mailPoint);
        SpriteImage heroPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_hero", -2, 0, 0));
        this.badges.put(10019, heroPoint);
        SpriteImage bagPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_bag", -2, 0, 0));
        this.badges.put(10020, bagPoint);
        SpriteImage activityPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_activity", -2, 0, 0));
        this.badges.put(10021, activityPoint);
        SpriteImage shopPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_shop", -2, 0, 0));
        this.badges.put(10022, shopPoint);
        SpriteImage friendPoint = (SpriteImage) Util.castTo(SpriteImage.class, this.uiLayer.findByName("point_friend", -2, 0, 0));
        this.badges.put(10023, friendPoint);
        this.catLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByName("catlayer", -2, 0, 0));
        this.expeditionSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("16", -2, 0, 0));
        this.raidersSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("18", -2, 0, 0));
        this.guildSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("20", -2, 0, 0));
        this.pvpSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("24", -2, 0, 0));
        this.generalSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("26", -2, 0, 0));
        this.towerSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("28", -2, 0, 0));
        this.smeltingSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("30", -2, 0, 0));
        this.diceSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("32", -2, 0, 0));
        this.altarSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("34", -2, 0, 0));
        this.starSlot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.mapLayer.findByTag("36", -2, 0, 0));
        this.mapSprite242 = (SpriteImage) Util.castTo(SpriteImage.class, this.mapLayer.findByTag("242", -2, 0, 0));
        this.mapSprite243 = (SpriteImage) Util.castTo(SpriteImage.class, this.mapLayer.findByTag("243", -2, 0, 0));
        this.mapSprite242.setTouchEnabled(true);
        this.mapSprite242.setRootObject(this);
        this.mapSprite243.setTouchEnabled(true);
        this.mapSprite243.setRootObject(this);
        // Measured from the layout before refreshBadges moves any button.
        this.buttonSpacing = (int) (this.taskButton.y - this.firstRechargeButton.y);
        this.cityBackground = new SpriteImage().updateTweens();
        this.cityBackground.createFromSheet(this.backgroundLayer, 0, 0, this.sheet, "citybg", 0);
        // onTick sets this background's x from the map scroll.
        this.cityBackground.setScale(3.35f, 3.35f);
        this.cityBackground.pivotMode = 2;
        this.cityBackground.setTouchEnabled(true);
        this.cityBackground.setRootObject(this);
        this.sunshineAnim = new AnimationSprite().prepare();
        this.sunshineAnim.initFromObject(this.mapLayer, (int) (GameState.currentScene.getWidth() / 2.0f), (int) (GameState.currentScene.getHeight() / 2.0f), this.animations, "yangguang", "");
        this.sunshineAnim.play("action", true);
        this.sunshineAnim.drawOrder = 1;
        // Each slot gets frame index 0–9 and tag 10000–10009 in the same order, matching the
        // building tags in onTouchUp.
        createCityBuild(this.expeditionSlot, 0, 10000);
        createCityBuild(this.raidersSlot, 1, 10001);
        createCityBuild(this.guildSlot, 2, 10002);
        createCityBuild(this.pvpSlot, 3, 10003);
        createCityBuild(this.generalSlot, 4, 10004);
        createCityBuild(this.towerSlot, 5, 10005);
        createCityBuild(this.smeltingSlot, 6, 10006);
        createCityBuild(this.diceSlot, 7, 10007);
        createCityBuild(this.altarSlot, 8, 10008);
        createCityBuild(this.starSlot, 9, 10009);
        // Side buttons get 10010–10013, with mail on 10012 and welfare on 10013. The buy and
        // recharge buttons get 10014–10016, the two menu toggles 10017–10018, and the menu buttons
        // 10019–10023.
        initButton(this.firstRechargeButton, 10010);
        initButton(this.taskButton, 10011);
        initButton(this.welfareButton, 10013);
        initButton(this.mailButton, 10012);
        initButton(this.firstBuyButton, 10014);
        initButton(this.rechargeButton, 10015);
        initButton(this.secondBuyButton, 10016);
        initButton(this.expandButton, 10017);
        initButton(this.collapseButton, 10018);
        initButton(this.heroButton, 10019);
        initButton(this.bagButton, 10020);
        initButton(this.activitiesButton, 10021);
        initButton(this.shopButton, 10022);
        initButton(this.friendButton, 10023);
        // The initial top-bar values are read straight from activeState and use the same formats
        // as setResourceValue.
        if (this.coinText != null) {
            this.coinText.setText(formatNumber(GlobalServices.configLoader.activeState.getValue("Coin")));
        }
        if (this.goldText != null) {
            this.goldText.setText(formatNumber(GlobalServices.configLoader.activeState.getValue("Gold")));
        }
        if (this.apText != null) {
            this.apText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("AP")) + "<" + String.valueOf(GlobalServices.configLoader.config.lineCount));
        }
        if (this.nameLabel != null) {
            this.nameLabel.setText(GlobalServices.configLoader.activeState.getString("Name"));
        }
        if (this.levelLabel != null) {
            this.levelLabel.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Lv")));
        }
        // Same Exp calculation as setResourceValue, using the stored Exp value.
        int tmpExp = GlobalServices.configLoader.config.runMetrics.get(GlobalServices.configLoader.activeState.getValue("Lv") + 1);
        if (tmpExp <= 0) {
            this.expBar.onProgress(100.0f);
        } else {
            this.expBar.onProgress((GlobalServices.configLoader.activeState.getValue("Exp") * 100) / tmpExp);
        }
        // The menu starts in state 10018.
        findChildByState(10018);
        this.faceImage = new SpriteImage().updateTweens();
        this.faceImage.createFromImage(this.faceFrame, 0, 0, FeatureGate.heroHeadPath(GlobalServices.configLoader.activeState.getValue("FaceId")));
        this.faceImage.setX(this.faceFrame.width / 2.0f);
        this.faceImage.setY(this.faceFrame.height / 2.0f);
        // Tag 10024 makes a touch on the face open the player info form.
        this.faceImage.tagName = "10024";
        this.faceImage.setTouchEnabled(true);
        this.faceImage.setRootObject(this);
        this.combatText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Combat")));
        this.firstRechargeAnim = new AnimationSprite().prepare();
        // The first-recharge animation sits at the button's position in the same parent, and
        // showNode and hideNode toggle it along with the button.
        this.firstRechargeAnim.initFromObject(this.firstRechargeButton.parent, (int) this.firstRechargeButton.x, (int) this.firstRechargeButton.y, this.animations, "shouchong_tb", "");
        this.firstRechargeAnim.play("action", true);
        refreshBadges();
        GlobalServices.sceneManager.ready = true;
        return 0;
    }

    /**
     * Unloads one side button and closes the gap. The column order is 10010, 10011, 10013, 10012,
     * and every button after the one removed moves by buttonSpacing toward the first slot. For
     * example, with buttons at y 100, 170, 240 and 310, the spacing is 70, and removing first
     * recharge moves task to 100, welfare to 170 and mail to 240. Mail is last, so removing it
     * moves nothing. The isLoadedAndVisible guard limits the shift to a button that still reports
     * loaded and visible.
     */
    public final int showNode(int tag) {
        if (tag == 10010) {
            if (this.firstRechargeButton.isLoadedAndVisible()) {
                DisplayObject it = this.taskButton;
                this.taskButton.setY(it.y - this.buttonSpacing);
                DisplayObject it2 = this.welfareButton;
                this.welfareButton.setY(it2.y - this.buttonSpacing);
                DisplayObject it3 = this.mailButton;
                this.mailButton.setY(it3.y - this.buttonSpacing);
                this.firstRechargeButton.unload();
                this.firstRechargeAnim.unload();
            }
        } else if (tag == 10011) {
            if (this.taskButton.isLoadedAndVisible()) {
                DisplayObject it2 = this.welfareButton;
                this.welfareButton.setY(it2.y - this.buttonSpacing);
                DisplayObject it3 = this.mailButton;
                this.mailButton.setY(it3.y - this.buttonSpacing);
                this.taskButton.unload();
            }
        } else if (tag == 10013) {
            if (this.welfareButton.isLoadedAndVisible()) {
                DisplayObject it3 = this.mailButton;
                this.mailButton.setY(it3.y - this.buttonSpacing);
                this.welfareButton.unload();
            }
        } else if (tag == 10012 && this.mailButton.isLoadedAndVisible()) {
            this.mailButton.unload();
        }
        return 0;
    }

    /**
     * Reverse of showNode. For a button that is not loaded and visible, it moves the buttons after
     * it back by buttonSpacing and calls stopAllTweens on it, and on the first-recharge animation
     * for 10010.
     */
    public final int hideNode(int tag) {
        if (tag == 10010) {
            if (!this.firstRechargeButton.isLoadedAndVisible()) {
                DisplayObject it = this.taskButton;
                this.taskButton.setY(it.y + this.buttonSpacing);
                DisplayObject it2 = this.welfareButton;
                this.welfareButton.setY(it2.y + this.buttonSpacing);
                DisplayObject it3 = this.mailButton;
                this.mailButton.setY(it3.y + this.buttonSpacing);
                this.firstRechargeButton.stopAllTweens();
                this.firstRechargeAnim.stopAllTweens();
            }
        } else if (tag == 10011) {
            if (!this.taskButton.isLoadedAndVisible()) {
                DisplayObject it2 = this.welfareButton;
                this.welfareButton.setY(it2.y + this.buttonSpacing);
                DisplayObject it3 = this.mailButton;
                this.mailButton.setY(it3.y + this.buttonSpacing);
                this.taskButton.stopAllTweens();
            }
        } else if (tag == 10013) {
            if (!this.welfareButton.isLoadedAndVisible()) {
                DisplayObject it3 = this.mailButton;
                this.mailButton.setY(it3.y + this.buttonSpacing);
                this.welfareButton.stopAllTweens();
            }
        } else if (tag == 10012 && !this.mailButton.isLoadedAndVisible()) {
            this.mailButton.stopAllTweens();
        }
        return 0;
    }

    /**
     * Asks NodeFactory for the scene named city. The list holds the layout, the sheet and the
     * fourteen animation files that onBack loads.
     */
    @Override
    public final int onShow() {
        NodeFactory.newNode(this, "city", "zhu_jie_mian_1.json,city_form_res.json,scene_ani/yangguang.json,scene_ani/chuzheng.json,scene_ani/duobao.json,scene_ani/gonghui.json,scene_ani/jingjichang.json,scene_ani/mingjiang.json,scene_ani/ta.json,scene_ani/ronglian.json,scene_ani/dubo_shaizi.json,scene_ani/dubo_guang.json,scene_ani/jitan_huo.json,scene_ani/jitan_guang.json,scene_ani/zhanxing.json,scene_ani/shouchong_tb.json");
        return 0;
    }

    /**
     * Clears the highlight of the building whose tag the caller carries. A null caller, a tag that
     * is not all digits, or a tag with no building is ignored.
     */
    @Override
    public final int detachChild(DisplayObject caller) {
        if (caller == null || !FormatUtils.isDigits(caller.tagName)) {
            return 0;
        }
        ButtonGroup g = this.buildGroups.get(Util.parseIntSafe(caller.tagName.trim()));
        if (g != null) {
            g.setHighlighted(false);
        }
        return 0;
    }

    /**
     * Sets the highlight of the building whose tag the caller carries, with the same filters as
     * detachChild.
     */
    @Override
    public final int onDraw(DisplayObject caller) {
        if (caller == null || !FormatUtils.isDigits(caller.tagName)) {
            return 0;
        }
        ButtonGroup g = this.buildGroups.get(Util.parseIntSafe(caller.tagName.trim()));
        if (g != null) {
            g.setHighlighted(true);
        }
        return 0;
    }

    /**
     * Sets the background's x to half the absolute map scroll; for example, scrollX -400 puts it
     * at 200. It also moves LivenessChange from 1 to 2.
     */
    @Override
    public final int onTick() {
        if (!(this.mapLayer == null || this.cityBackground == null)) {
            this.cityBackground.setX(MathUtil.abs(this.mapLayer.scrollX) / 2.0f);
        }
        if (GlobalServices.configLoader.activeState.getValue("LivenessChange") == 1) {
            GlobalServices.configLoader.activeState.putValue("LivenessChange", 2);
        }
        return 0;
    }

    /**
     * Recomputes the city badges from player state: task, altar, bag, hero, raid, mail, event,
     * star, activity and guild. Sources call setBadgeText to raise a badge, and some call
     * showBadge to clear it. Mail, bag and hero are only raised here, never cleared.
     */
    @Override
    public final int updateTweens() {
        // Looks for a task chain whose checked task is in progress 1 or whose GrowTask condition
        // is met. The first such chain raises the task badge; running out of chains unloads it
        // instead.
        TileNodeIterator it = GlobalServices.configLoader.eventBus.iterator().cursor();
        while (true) {
            if (!it.hasNext()) {
                showBadge(10011);
                break;
            }
            ResultHolder pi = it.next();
            TaskProgress tp = GlobalServices.configLoader.progressTree.get(pi.count);
            ShopProduct nextTask;
            int progress;
            if (tp != null) {
                // State 2 moves the check to step + 1 with progress 0. Any other state checks the
                // current step with the state as progress, and a chain with no record is checked
                // from step 1.
                if (tp.state == 2) {
                    nextTask = pi.data.get(tp.step + 1);
                    progress = 0;
                } else {
                    nextTask = pi.data.get(tp.step);
                    progress = tp.state;
                }
            } else {
                nextTask = pi.data.get(1);
                progress = 0;
            }
            if (nextTask != null && (progress == 1 || FeatureGate.isGrowTaskMet(nextTask.itemName))) {
                setBadgeText(10011, "");
                break;
            }
        }
        // The altar badge first reflects gathered fragments. A lottery flag then overwrites its
        // text, and raises it even when showBadge has just cleared it.
        if (FeatureGate.isAnyGoalReached()) {
            setBadgeText(10008, "有碎片已集齐，可以合成英雄了！");
        } else {
            showBadge(10008);
        }
        if (FeatureGate.lotteryTicketFlag() != 0) {
            setBadgeText(10008, "可以免费招募了！");
        }
        if (FeatureGate.isAnyPlayerGoalReached()) {
            setBadgeText(10020, "");
        }
        if (FeatureGate.canAssignHero()) {
            setBadgeText(10019, "");
        }
        refreshRaidBadge();
        if (GlobalServices.configLoader.activeState.getValue("NewMail") == 1) {
            setBadgeText(10012, "");
        }
        refreshEventBadge();
        // The star badge is considered only when the Star gate passes. needCost comes from the
        // next entry when starLv is below the table size and that entry exists. owned adds the x
        // of each cell whose y has no eliteLevels entry.
        int starLv = GlobalServices.configLoader.activeState.getValue("StarLv");
        int starLimit = FeatureGate.lookupValue("Star");
        boolean starOpen;
        if (starLimit <= 0 || GlobalServices.configLoader.activeState.getValue("Lv") >= starLimit) {
            AvrValue next;
            int needCost;
            boolean hasNextStar = true;
            if (starLv < GlobalServices.configLoader.inputHandler.size() && (next = GlobalServices.configLoader.inputHandler.get(starLv + 1)) != null) {
                needCost = next.starNum;
            } else {
                needCost = 0;
                hasNextStar = false;
            }
            int costBefore = 0;
            for (int i2 = 1; i2 <= starLv; i2++) {
                AvrValue before = GlobalServices.configLoader.inputHandler.get(i2);
                if (before != null) {
                    costBefore += before.starNum;
                }
            }
            CellNodeIterator it2 = GlobalServices.configLoader.cellPool.entries().iterator();
            int owned = 0;
            while (it2.hasNext()) {
                IntVector3 cell = it2.next();
                owned += GlobalServices.configLoader.eliteLevels.get(cell.y) == null ? cell.x : 0;
            }
            // The star is open when the buildings' total amount, less what earlier stars used,
            // covers the next star. For example, with costs 3, 5, 8 and StarLv 2: costBefore = 8,
            // needCost = 8, and owning 16 gives 16 - 8 >= 8, so the star is open. Past the end of
            // the table no star remains, so the star is not open.
            starOpen = hasNextStar && owned - costBefore >= needCost;
        } else {
            starOpen = false;
        }
        if (starOpen) {
            setBadgeText(10009, "有星星可以点亮了哦~");
        } else {
            showBadge(10009);
        }
        refreshActivityBadge();
        // The guild badge takes the first set flag in the order GuildEp, GuildAgreeNum,
        // GuildPlayerLog, GuildInvite and shows its localized text; with no flag set, it is
        // cleared.
        if (GlobalServices.configLoader.activeState.getValue("GuildEp") == 1) {
            setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildEp"));
        } else if (GlobalServices.configLoader.activeState.getValue("GuildAgreeNum") == 1) {
            setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildAgree"));
        } else if (GlobalServices.configLoader.activeState.getValue("GuildPlayerLog") == 1) {
            setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildPlayerLog"));
        } else if (GlobalServices.configLoader.activeState.getValue("GuildInvite") == 1) {
            setBadgeText(10002, GlobalServices.configLoader.localize("Msg_GuildInvite"));
        } else {
            showBadge(10002);
        }
        return 0;
    }

    /**
     * Fades the screen and shows a pending notice once, clearing pending first. Otherwise it
     * checks the guide. Step 1 at 0 or below fades again and switches to scene 12. Step 1 at 1
     * opens the guide talk form. If the top layer is not active, it tries the altar guide, then
     * tryStep4, tryStep5 and tryStep5b, stopping at the first that returns true. Only when none
     * applies does it refresh the badges and open the feature named by displayName, unless that is
     * the literal "Null".
     */
    @Override
    public final int onLayout() {
        GameScene.applyScreenFade(false, true, 0.5f);
        if (GlobalServices.configLoader.noticeMsg != null && GlobalServices.configLoader.noticeMsg.pending && GlobalServices.configLoader.noticeMsg.description.length() > 0) {
            GlobalServices.configLoader.noticeMsg.pending = false;
            GlobalServices.sceneManager.overlay.showNotice(GlobalServices.configLoader.noticeMsg.title, GlobalServices.configLoader.noticeMsg.description);
        } else {
            boolean playingGuide = false;
            IntValueTreeNode gsNode = GlobalServices.configLoader.guide.findNode(1);
            if (gsNode != null && gsNode.value <= 0) {
                GameScene.applyScreenFade(true, true, 0.5f);
                GlobalServices.sceneManager.changeScene(12, false);
                playingGuide = true;
            }
            if (!playingGuide) {
                IntValueTreeNode gsNode2 = GlobalServices.configLoader.guide.findNode(1);
                if (gsNode2 != null && gsNode2.value < 2) {
                    SceneSwitcherAccess.getInstance().createAndShow(GlobalServices.sceneManager.currentScene, "guidetalk_form", (int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 15, 1, true, null, true);
                    playingGuide = true;
                }
                if (!playingGuide && !GlobalServices.sceneManager.topLayer.active) {
                    GuideScene guide = GlobalServices.sceneManager.topLayer;
                    boolean commited = false;
                    IntValueTreeNode step2 = GlobalServices.configLoader.guide.findNode(2);
                    IntValueTreeNode step3;
                    ShopOrderInfo rpi;
                    // The altar guide needs step 2 absent or at least 5, step 3 present and below
                    // 2, and a "3-2" entry with a non-empty productCode. It switches the menu to
                    // 10017, then masks the altar building (10008) at 110% of its size, converting
                    // its screen position to scene units by dividing by the scene scale.
                    if ((step2 == null || step2.value >= 5) && (step3 = GlobalServices.configLoader.guide.findNode(3)) != null && step3.value < 2
                            && (rpi = GlobalServices.configLoader.playerGuides.get("3-2")) != null && rpi.productCode.compareTo("") != 0) {
                        ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).findChildByState(10017);
                        SpriteImage it = ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).buildGroups.get(10008).background;
                        guide.showMask(it.screenX / GameState.currentScene.scaleX, it.screenY / GameState.currentScene.scaleY, it.width * 1.1f, it.height * 1.1f);
                        guide.showStep(rpi);
                        commited = true;
                    }
                    if (!commited && !GlobalServices.sceneManager.topLayer.tryStep4() && !GlobalServices.sceneManager.topLayer.tryStep5() && !GlobalServices.sceneManager.topLayer.tryStep5b()) {
                        updateTweens();
                        if (GlobalServices.configLoader.displayName.compareTo("Null") != 0) {
                            FeatureGate.openFeature(GlobalServices.configLoader.displayName, this);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Updates the raid badge only when the Raiders gate passes; otherwise the badge is left as it
     * is. A new report takes priority. Otherwise, for each treasure entry it counts the keys of
     * which gemItems holds at least one. A count equal to the entry's size raises the combine
     * badge; for example, 3 owned out of 4 pieces does not. An entry with no keys gives 0 = 0 and
     * counts as combinable.
     */
    public final int refreshRaidBadge() {
        int lvl = FeatureGate.lookupValue("Raiders");
        if (lvl <= 0 || GlobalServices.configLoader.activeState.getValue("Lv") >= lvl) {
            boolean hasCombine = false;
            if (GlobalServices.configLoader.activeState.getValue("NewRobReport") == 1) {
                setBadgeText(10001, "有战报可以查看哦!");
            } else {
                BoxNodeIterator it2 = GlobalServices.configLoader.counterHolder.iterator().cursor();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    ItemCount pi = it2.next();
                    AscendingIntIntTreeMap rob = pi.item;
                    IntNodeTreeView robTrea = rob.cursor();
                    int treaNum = 0;
                    IntNodeIterator it3 = robTrea.cursor();
                    while (it3.hasNext()) {
                        if (GlobalServices.configLoader.gemItems.count(it3.next()) > 0) {
                            treaNum++;
                        }
                    }
                    if (pi.item.size() == treaNum) {
                        hasCombine = true;
                        break;
                    }
                }
                if (hasCombine) {
                    setBadgeText(10001, "有宝物可以合成哦!");
                } else {
                    showBadge(10001);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onRelease3() {
        return 0;
    }

    /**
     * Updates event badge 10007 from four sources in turn: event battles, three box-and-key pairs,
     * liveness boxes and the world boss. Each match calls setBadgeText, so a later source's text
     * replaces an earlier one. The badge is unloaded only when no source matched.
     */
    public final int refreshEventBadge() {
        boolean needBlink;
        CellNodeIterator it2 = GlobalServices.configLoader.cardList.entries().iterator();
        while (true) {
            if (!it2.hasNext()) {
                needBlink = false;
                break;
            }
            IntVector3 ev = it2.next();
            MailRecord md = GlobalServices.configLoader.battleState2.styleInfo.get(ev.y);
            int needLv = FeatureGate.lookupConstant("Instance/EventBattle?lv=" + String.valueOf(ev.y));
            // A battle counts when kind minus x is positive, Lv reaches the battle's gate and
            // NewEventBattle is 0. Setting NewEventBattle to 1 makes later calls skip this source
            // for as long as it stays 1.
            if (md.kind - ev.x > 0 && GlobalServices.configLoader.activeState.getValue("Lv") >= needLv && GlobalServices.configLoader.activeState.getValue("NewEventBattle") == 0) {
                GlobalServices.configLoader.activeState.putValue("NewEventBattle", 1);
                setBadgeText(10007, "可以打活动副本哦!");
                needBlink = true;
                break;
            }
        }
        int si = 0;
        while (true) {
            if (si >= 3) {
                break;
            }
            // Each of the three slots needs at least one box item and one key item, counted with
            // category 4.
            int num1 = GlobalServices.configLoader.countOwned(4, GlobalServices.configLoader.battleSession.boxItemIds[si], false);
            int num2 = GlobalServices.configLoader.countOwned(4, GlobalServices.configLoader.battleSession.keyItemIds[si], false);
            if (num1 > 0 && num2 > 0) {
                setBadgeText(10007, "可以开龙王宝箱哦!");
                needBlink = true;
                break;
            }
            si++;
        }
        int needLv2 = FeatureGate.lookupConstant("Task/GetLivenessAward");
        if (GlobalServices.configLoader.activeState.getValue("Lv") >= needLv2) {
            RedBlackIterator it22 = GlobalServices.configLoader.livenessEntries.values().iterator();
            int total = 0;
            while (it22.hasNext()) {
                IntPair li = it22.next();
                // total adds def.level for each liveness entry whose second value reaches
                // def.kind.
                RecordData def = GlobalServices.configLoader.gridModel.get(li.first);
                if (li.second >= def.kind) {
                    total += def.level;
                }
            }
            int bit = GlobalServices.configLoader.activeState.getValue("LivenessAwardState");
            // Box i uses bit 2^i of LivenessAwardState, so boxes 1–5 use 2, 4, 8, 16 and 32. For
            // example, with state 6 box 3 tests 8 | 6 = 14, which differs from 6, so box 3 has not
            // been taken.
            for (int i2 = 1; i2 <= 5; i2++) {
                NamedValue box = GlobalServices.configLoader.equipmentTable.get(i2);
                // a box is claimable when its bit is not yet set and enough points are collected
                if ((((int) ((float) Math.pow(2.0d, (float) i2))) | bit) != bit && total >= box.count) {
                    GlobalServices.configLoader.activeState.putValue("NewLiveness", 1);
                    setBadgeText(10007, "可以开活跃度宝箱!");
                    needBlink = true;
                    break;
                }
            }
        }
        int lvl = FeatureGate.lookupValue("WorldBoss");
        if (lvl > 0 && GlobalServices.configLoader.activeState.getValue("Lv") >= lvl && GlobalServices.configLoader.activeState.getValue("LastWorldBossDay") != GlobalServices.gameApi.dayCount) {
            boolean isTime = false;
            // nowSec treats errorCount, timeoutCount and reconnectCount as hours, minutes and
            // seconds: 13, 5 and 20 give 46800 + 300 + 20 = 47120.
            int nowSec = GlobalServices.gameApi.errorCount * 3600 + GlobalServices.gameApi.timeoutCount * 60 + GlobalServices.gameApi.reconnectCount;
            // When openTime is below closeTime, the window is the inclusive range between them.
            // When openTime is above, the window wraps around the day's end: a time before
            // closeTime or after openTime counts. For example, open 79200 and close 7200 accept
            // 3600 and 80000 but not 50000. Equal times never count.
            if (GlobalServices.configLoader.battleState.openTime < GlobalServices.configLoader.battleState.closeTime) {
                if (nowSec >= GlobalServices.configLoader.battleState.openTime && nowSec <= GlobalServices.configLoader.battleState.closeTime) {
                    isTime = true;
                }
            } else if (GlobalServices.configLoader.battleState.openTime > GlobalServices.configLoader.battleState.closeTime) {
                if (nowSec >= GlobalServices.configLoader.battleState.closeTime && nowSec <= GlobalServices.configLoader.battleState.closeTime) {
                    isTime = false;
                } else if (nowSec < GlobalServices.configLoader.battleState.closeTime) {
                    isTime = true;
                } else if (nowSec > GlobalServices.configLoader.battleState.openTime) {
                    isTime = true;
                }
            }
            if (isTime) {
                // Storing dayCount in LastWorldBossDay makes this source fire at most once per
                // dayCount value.
                GlobalServices.configLoader.activeState.putValue("LastWorldBossDay", GlobalServices.gameApi.dayCount);
                GlobalServices.configLoader.activeState.putValue("NewWorldBoss", 1);
                setBadgeText(10007, "可以挑战世界BOSS!");
                needBlink = true;
            }
        }
        if (!needBlink) {
            showBadge(10007);
        }
        return 0;
    }

    /**
     * The activity badge follows hasAnyAvailableReward: raised when it returns true, cleared
     * otherwise.
     */
    public final int refreshActivityBadge() {
        if (FeatureGate.hasAnyAvailableReward()) {
            setBadgeText(10021, "");
        } else {
            showBadge(10021);
        }
        return 0;
    }

}
