/*
 * Manages the open dialogs and pages of the current scene in two name-keyed registries on
 * SceneSwitcherAccess.holder. dialogs is filled by createAndShow, and pages holds the main page
 * under the name "1". Opening a dialog releases the dialogs at or above its z order and requests
 * the loading screen through setLoading. current follows the newest dialog and moves to a released
 * dialog's parent. dispose empties both registries; SceneManager.changeScene calls it before
 * staging each new scene.
 */
package com.jalmeno.zqzr.ui;

final class SceneSwitcher {
    /**
     * The most recently opened dialog, or after a release the released dialog's parent, skipping a
     * parent that is an EquipmentPanel; dispose sets it to null.
     */
    DialogView current = null;
    /**
     * Set when the loading screen is shown with withHeader true; while it is set, only
     * setLoading(false, true) hides the screen.
     */
    boolean busy = false;
    /**
     * The loading screen at z order 9999, created on the first show and released on hide.
     */
    ContainerNode loadingScreen = null;

    SceneSwitcher() {
    }

    /**
     * Moves current to the dialog's parent, or to the grandparent when the parent is an
     * EquipmentPanel. It then unregisters the dialog from the dialogs registry before releasing
     * it.
     */
    private int resolveAndRelease(DialogView dialog) {
        EquipmentPanel panel = (EquipmentPanel) Util.castTo(EquipmentPanel.class, dialog.parent3);
        if (panel != null) {
            this.current = (DialogView) Util.castTo(DialogView.class, panel.parent3);
        } else {
            this.current = (DialogView) Util.castTo(DialogView.class, dialog.parent3);
        }
        SceneSwitcherAccess.holder.dialogs.remove(dialog.layerName);
        dialog.release();
        return 0;
    }

    /**
     * Opens or reuses the main page registered as "1". A new page is an EquipmentPanel placed
     * under the display, registered, opened at z order 1 and passed to closeAbove with no
     * listener. A registered page with closing set has the pages above it closed, receives the
     * first two hitStarList entries as its listener and is revealed, so hitStarList needs at least
     * two entries. A registered page without closing set gives null.
     */
    public static DialogView openMainPage(ContainerNode parent, HitStarList hitStarList) {
        DialogView view = SceneSwitcherAccess.holder.pages.get("1");
        if (view != null) {
            if (!view.closing) {
                view = null;
            } else {
                HitStarList hl = new HitStarList();
                hl.add(hitStarList.get(0));
                hl.add(hitStarList.get(1));
                closeAbove("1", hl);
                view.onReveal();
            }
        } else {
            view = new EquipmentPanel().open();
            view.clearPressed();
            view.setParent(GameState.currentScene);
            SceneSwitcherAccess.holder.pages.put("1", view);
            // setLoading counts the dialog registry, not the pages, so with no dialog open this
            // request shows no loading screen.
            SceneSwitcherAccess.getInstance().setLoading(true, false);
            view.open(parent, "1", -1, -1, 1, false, false, hitStarList);
            closeAbove("1", (HitStarList) null);
        }
        return view;
    }

    /**
     * Returns a registered dialog unless it is missing or paused, both of which give null.
     */
    public static DialogView findActive(String layerName) {
        DialogView view = SceneSwitcherAccess.holder.dialogs.get(layerName);
        if (view == null || view.paused) {
            return null;
        }
        return view;
    }

    /**
     * Builds a string of count zeros: zeros(3) is "000", and a count of zero or less gives an
     * empty string.
     */
    public static String zeros(int count) {
        String result = "";
        int i = 0;
        while (i < count) {
            result = result + "0";
            i++;
        }
        return result;
    }

    /**
     * Releases a page and removes it from the pages registry under its own layer name.
     */
    private static int destroyObject(DialogView dialog) {
        dialog.release();
        SceneSwitcherAccess.holder.pages.remove(dialog.layerName);
        return 0;
    }

    /**
     * Does nothing unless the named page is registered with closing set. It then destroys every
     * other page whose z order is equal to or above its own and, given a listener list, hands that
     * list to the page.
     */
    public static int closeAbove(String layerName, HitStarList hl) {
        DialogView target = SceneSwitcherAccess.holder.pages.get(layerName);
        if (target == null || !target.closing) {
            return 0;
        }
        LayerNodeIterator it = SceneSwitcherAccess.holder.pages.cursor().iterator();
        while (it.hasNext()) {
            DialogView dialog = it.next();
            if (dialog.zOrder >= target.zOrder && dialog != target) {
                destroyObject(dialog);
            }
        }
        if (hl == null) {
            return 0;
        }
        target.setListener(hl);
        return 0;
    }

    /**
     * Gives the same result as a direct lookup in the pages registry: the registered page or null.
     */
    public static DialogView getPage(String layerName) {
        return SceneSwitcherAccess.holder.pages.get(layerName) == null ? null : SceneSwitcherAccess.holder.pages.get(layerName);
    }

    /**
     * Releases and unregisters the named page; an unknown name is ignored.
     */
    public static int removePage(String layerName) {
        DialogView dialog = SceneSwitcherAccess.holder.pages.get(layerName);
        if (dialog == null) {
            return 0;
        }
        dialog.release();
        SceneSwitcherAccess.holder.pages.remove(layerName);
        return 0;
    }

    /**
     * Releases every dialog through resolveAndRelease, which also moves current, and then every
     * page, clearing presses first; dropping the roots empties both registries. The hide request
     * passes withHeader false, so it leaves the loading screen in place while busy is set. current
     * ends as null.
     */
    public final int dispose() {
        LayerNodeIterator it = SceneSwitcherAccess.holder.dialogs.cursor().iterator();
        while (it.hasNext()) {
            DialogView d = it.next();
            d.clearPressed();
            resolveAndRelease(d);
        }
        SceneSwitcherAccess.holder.dialogs.root = null;
        LayerNodeIterator it2 = SceneSwitcherAccess.holder.pages.cursor().iterator();
        while (it2.hasNext()) {
            DialogView d2 = it2.next();
            d2.clearPressed();
            destroyObject(d2);
        }
        SceneSwitcherAccess.holder.pages.root = null;
        setLoading(false, false);
        this.current = null;
        return 0;
    }

    /**
     * The named dialog must be registered, because its z order is read without a check. Every
     * other dialog at or above that z order is released, then the list becomes the dialog's
     * listener; createAndShow passes null.
     */
    public final int showAbove(String layerName, HitStarList hl) {
        DialogView target = SceneSwitcherAccess.holder.dialogs.get(layerName);
        LayerNodeIterator it = SceneSwitcherAccess.holder.dialogs.cursor().iterator();
        while (it.hasNext()) {
            DialogView dialog = it.next();
            if (dialog.zOrder >= target.zOrder && dialog != target) {
                resolveAndRelease(dialog);
            }
        }
        target.setListener(hl);
        return 0;
    }

    /**
     * Opens one dialog per layer name, so a name already registered returns at once. dialogId
     * picks the dialog class, and id 6 reads its copy id from hitStarList entry 0, so that list
     * must be given with an entry.
     */
    public final int createAndShow(ContainerNode parent, String layerName, int x, int y, int dialogId, int zOrder, boolean modal, HitStarList hitStarList, boolean clear) {
        DialogView dv;
        if (SceneSwitcherAccess.holder.dialogs.findNode(layerName) != null) {
            return 0;
        }
        if (dialogId == 2) {
            dv = new HeroForm().getSelf();
        } else if (dialogId == 3) {
            dv = new HeroStrengthenForm().self();
        } else if (dialogId == 4) {
            dv = new SelectItemForm().activate();
        } else if (dialogId == 6) {
            dv = new LevelSelectForm().setCopyId(hitStarList.get(0));
        } else if (dialogId == 7) {
            dv = new MopupStageForm().show();
        } else if (dialogId == 8) {
            dv = new EliteStageForm().activate();
        } else if (dialogId == 1) {
            dv = new HeroFormationForm().showForm();
        } else if (dialogId == 9) {
            dv = new PackageForm().open();
        } else if (dialogId == 11) {
            dv = new TaskForm().build();
        } else if (dialogId == 12) {
            dv = new LevelUpForm().create4();
        } else if (dialogId == 13) {
            dv = new GuildForm().create3();
        } else if (dialogId == 14) {
            dv = new GuidePanel().initPanel();
        } else if (dialogId == 15) {
            dv = new GuideTalkForm().create2();
        } else if (dialogId == 16) {
            dv = new ActivityForm().enter();
        } else if (dialogId == 17) {
            dv = new SmeltingForm().open();
        } else if (dialogId == 18) {
            dv = new MysteryShopForm().refreshShop();
        } else if (dialogId == 19) {
            dv = new SmeltSelectScreen().enter();
        } else if (dialogId == 20) {
            dv = new LotteryScreen().open();
        } else if (dialogId == 21) {
            dv = new FavoriteHeroPanel().initPanel();
        } else if (dialogId == 22) {
            dv = new HoroscopeScene().updateTweens();
        } else if (dialogId == 10) {
            dv = new EquipChangeForm().build();
        } else if (dialogId == 23) {
            dv = new PlayerInfoForm().show();
        } else if (dialogId == 24) {
            dv = new FeedbackForm().show();
        } else if (dialogId == 25) {
            dv = new ShopForm().updateTweens();
        } else if (dialogId == 26) {
            dv = new MailScreen().updateTweens();
        } else if (dialogId == 27) {
            dv = new BuyTipsDialog().show();
        } else if (dialogId == 28) {
            dv = new RechargePanel().updateTweens();
        } else if (dialogId == 29) {
            dv = new FirstRechargeForm().build();
        } else if (dialogId == 30) {
            dv = new OperationActivityPanel().show();
        } else if (dialogId == 31) {
            dv = new ExtraForm().show();
        } else if (dialogId == 32) {
            dv = new FriendForm().updateTweens();
        } else {
            dv = null;
        }
        dv.clearPressed();
        this.current = dv;
        dv.setParent(GameState.currentScene);
        // Registering before setLoading makes the dialog count at least 1, so the loading screen
        // is shown. showAbove then releases the dialogs at or above the new z order, and the
        // display is re-sorted.
        SceneSwitcherAccess.holder.dialogs.put(layerName, dv);
        SceneSwitcherAccess.getInstance().setLoading(true, false);
        dv.open(parent, layerName, x, y, zOrder, modal, clear, hitStarList);
        showAbove(layerName, (HitStarList) null);
        GameState.currentScene.setSortKeyX(1);
        return 0;
    }

    /**
     * Shows or hides the loading screen. A show with no dialog registered is ignored, and a show
     * sets busy to withHeader. A hide while busy is ignored unless withHeader is true, which
     * clears busy and hides. For example, setLoading(true, true) followed by setLoading(false,
     * false) keeps the screen, and a later setLoading(false, true) removes it.
     */
    public final int setLoading(boolean loading, boolean withHeader) {
        StringTreeMap tree = SceneSwitcherAccess.holder.dialogs;
        int count = 0;
        if (tree.root != null) {
            count = tree.root.count(0);
        }
        // Showing the loading screen only makes sense while dialogs are open
        if (count == 0 && loading) {
            return 0;
        }
        if (!loading) {
            if (this.busy) {
                if (!withHeader) {
                    return 0;
                }
                this.busy = false;
            }
        } else {
            this.busy = withHeader;
        }
        if (loading) {
            // Repeated shows reuse one screen: a full-screen black layer at 0.7 opacity that
            // swallows touches, with the looping loading animation centred on it.
            if (this.loadingScreen == null) {
                this.loadingScreen = new ContainerNode().create();
                this.loadingScreen.setParent(GameState.currentScene);
                this.loadingScreen.setZOrder(9999.0f);
                GameState.currentScene.setSortKeyX(1);
                SpriteLayer background = GameLayer.createSizedNode(this.loadingScreen, (int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 1);
                background.setSwallowTouches(true);
                AnimatedNode anchor = new AnimatedNode().activate();
                anchor.tagName = "9999";
                anchor.placeAt(background, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
                anchor.setPivotMode(2);
                anchor.setColor(0.0f, 0.0f, 0.0f);
                anchor.setOpacityFactor(0.7f);
                anchor.setTouchEnabled(true);
                AnimationSprite sprite = new AnimationSprite().prepare();
                sprite.initFromObject(background, (int) (GameState.currentScene.getWidth() * 0.5f), (int) (GameState.currentScene.getHeight() * 0.5f), GlobalServices.resourceLoader.fontSet, "loading", "");
                sprite.play("action", true);
            }
        } else if (!(this.loadingScreen == null || this.loadingScreen == null)) {
            this.loadingScreen.release();
            this.loadingScreen = null;
        }
        return 0;
    }

    /**
     * Works on the dialog registry like resolveAndRelease, but looked up by name; an unregistered
     * name changes nothing, current included.
     */
    public final int releasePage(String layerName) {
        DialogView dialog = SceneSwitcherAccess.holder.dialogs.get(layerName);
        if (dialog == null) {
            return 0;
        }
        EquipmentPanel panel = (EquipmentPanel) Util.castTo(EquipmentPanel.class, dialog.parent3);
        if (panel != null) {
            this.current = (DialogView) Util.castTo(DialogView.class, panel.parent3);
        } else {
            this.current = (DialogView) Util.castTo(DialogView.class, dialog.parent3);
        }
        SceneSwitcherAccess.holder.dialogs.remove(layerName);
        dialog.release();
        return 0;
    }
}
