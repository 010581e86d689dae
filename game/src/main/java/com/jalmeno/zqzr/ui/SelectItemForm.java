/*
 * Builds a dialog that lists selectable items as touchable ItemSlots in rows, filling it one of
 * two ways depending on the parent form. Under a HeroStrengthenForm it lists every hero except the
 * one in callback slot 0, followed by bag items whose effect is HeroExp and that still have unused
 * copies, five to a row. Under any other parent, updateTweens lists qualifying treasures and then
 * item 3997, four to a row. All slots go into itemMap so onClosed can release them. onTick and
 * onPreUpdate2 move state3 from 0 to 1 to 2 and use the first hero slot to place a guide mask
 * once.
 */
package com.jalmeno.zqzr.ui;

class SelectItemForm extends DialogView {
    /**
     * Guide state: 0 until firstItem is on screen, 1 until onPreUpdate2 has run the guide check,
     * then 2 so the check never repeats.
     */
    int state3;
    /**
     * First hero slot placed, which the guide step points at; it stays null in treasure mode.
     */
    ItemSlot firstItem;
    SpriteLayer contentLayer;
    AscendingRemovableIntTreeMap itemMap;
    SpriteLayer itemLayer;
    /**
     * Count of slots placed in treasure mode; it sets both row breaks and column positions.
     */
    int itemCount;

    SelectItemForm() {
        this.state3 = 0;
        this.firstItem = null;
        this.contentLayer = null;
        this.itemMap = null;
        this.itemLayer = null;
        this.itemCount = 0;
    }

    /**
     * Builds the treasure list. A treasure qualifies when it is not the target treasure, has the
     * same wins as the target's treasure, sits in no position (0), has paused set, and its id is
     * not in the parent's formArgs.
     */
    private int updateTweens() {
        // A new PopupLayer row starts whenever itemCount is a multiple of 4, and each slot sits at
        // 25% steps across it. Five treasures give X of 0, 25, 50 and 75% in row one and 0% in row
        // two.
        this.itemCount = 0;
        PopupLayer popup = null;
        int targetId = this.callback.get(0);
        this.itemLayer.setX(22.0F);
        ChainIterator entries = GlobalServices.configLoader.effectManager.entries().iterator();

        while (entries.hasNext()) {
            TreasureInstance entry = (TreasureInstance) entries.next();
            ScoreState treasure = (ScoreState) GlobalServices.configLoader.timerWheel.get(entry.templateId);
            ScoreState selected = (ScoreState) GlobalServices.configLoader.timerWheel.get(GlobalServices.configLoader.effectManager.get(targetId).templateId);
            if (entry.uniqueId != targetId && treasure.wins == selected.wins && entry.position == 0 && treasure.paused) {
                EquipmentPanel targetForm = (EquipmentPanel) Util.castTo(EquipmentPanel.class, this.parent3);
                IntIterator ids = targetForm.formArgs.iterator();

                boolean found;
                for (found = false; ids.hasNext(); ) {
                    int id = ids.next();
                    if (entry.uniqueId == id) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    if (this.itemCount % 4 == 0) {
                        popup = new PopupLayer().updateTweens();
                        popup.onTouchAt(this.itemLayer, 0, 0);
                        popup.setPositionInt(this.posX - 30, 93);
                    }

                    ItemSlot slot = new ItemSlot().create();
                    slot.setup(popup, 3, entry.uniqueId, 88, 88, 1, true, 20, true, false, 0, true, false);
                    slot.setPercentX(this.itemCount % 4 * 25);
                    slot.tagName = "select_item#" + String.valueOf(entry.uniqueId) + "#treasure";
                    slot.setPivotMode(2);
                    slot.setTouchEnabled(true);
                    slot.setRootObject(this.parent3);
                    // itemMap is keyed by treasure id here and by the item id 3997 below;
                    // onClosed releases every slot it holds.
                    this.itemMap.put(entry.uniqueId, slot);
                    ++this.itemCount;
                }
            }
        }

        // Item 3997 is added only when the player holds at least one, with the held count passed
        // where treasures pass 1. It continues the same row sequence after the treasures.
        if (GlobalServices.configLoader.gemItems.get(3997) > 0) {
            if (this.itemCount % 4 == 0) {
                popup = new PopupLayer().updateTweens();
                popup.onTouchAt(this.itemLayer, 0, 0);
                popup.setPositionInt(this.posX - 30, 93);
            }

            ItemSlot expSlot = new ItemSlot().create();
            expSlot.setup(popup, 4, 3997, 88, 88, GlobalServices.configLoader.gemItems.get(3997), false, 20, true, false, 0, true, false);
            expSlot.setPercentX(this.itemCount % 4 * 25);
            expSlot.tagName = "select_item#" + String.valueOf(3997) + "#exp";
            expSlot.setPivotMode(2);
            expSlot.setTouchEnabled(true);
            expSlot.setRootObject(this.parent3);
            this.itemMap.put(3997, expSlot);
            ++this.itemCount;
        }

        // Centres the content in the 960-wide, 640-high design area. For example, posX 600 gives X
        // 180.
        this.contentLayer.setX((960 - this.posX) * 0.5F);
        this.contentLayer.setY((640 - this.posY) * 0.5F);
        this.stopAllTweens();
        return 0;
    }

    @Override
    public final int onMessage(String message) {
        // Builds a fixed 960 by 640 root centred in the scene, for example X 160 when the scene is
        // 1280 wide, then a background and a clipped item area inside it.
        this.uiLayer = GameLayer.createFullscreenNode(this);
        this.uiLayer.setPositionInt(960, 640);
        this.uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
        this.uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);
        this.contentLayer = new SpriteLayer().resetAndShow();
        this.contentLayer.create(this.uiLayer, this.posX, this.posY);
        this.itemMap = new AscendingRemovableIntTreeMap();
        this.animation = new SpriteImage().updateTweens();
        this.animation.createFromSheet(this.contentLayer, 0, 0, GlobalServices.resourceLoader.textureSet, "tipsbg", 0);
        SpriteImage targetImage = this.animation;
        // The render area is 30% of the image size, cut to a whole number. With width 400 and
        // frameWidth 100, renderWidth is 120, innerWidth is 30 and borderX is 35, so the inner
        // area stays centred in the frame.
        float renderWidth = (int) (this.animation.width * 0.3F);
        float renderHeight = (int) (this.animation.height * 0.3F);
        if (!targetImage.loaded) {
            Util.fail("[sImage::SetRenderArea] target not loaded");
        } else if (renderWidth != 0.0F && renderHeight != 0.0F) {
            targetImage.hasRenderArea = true;
            targetImage.innerWidth = renderWidth / targetImage.width * targetImage.frameWidth;
            targetImage.innerHeight = renderHeight / targetImage.height * targetImage.frameHeight;
            targetImage.borderX = (targetImage.frameWidth - targetImage.innerWidth) / 2.0F;
            targetImage.borderY = (targetImage.frameHeight - targetImage.innerHeight) / 2.0F;
        }

        this.animation.setPositionInt(this.posX, this.posY);
        this.animation.pivotMode = 2;
        this.animation.setTouchEnabled(true);
        this.itemLayer = new SpriteLayer().resetAndShow();
        this.itemLayer.create(this.contentLayer, this.posX - 30, this.posY - 36, 12, 4);
        this.itemLayer.setTouchEnabled(true);
        this.itemLayer.markClipDirty();
        this.itemLayer.setPivotMode(2);
        this.itemLayer.setX(15.0F);
        this.itemLayer.setY(18.0F);
        HeroStrengthenForm strengthenForm;
        // Hero strengthening mode. Heroes and exp items share one index, so items go on filling
        // the last hero row at 20% steps and start a new row every fifth slot.
        if (Util.castTo(HeroStrengthenForm.class, this.parent3) != null) {
            this.contentLayer.setPercentY(11.0F);
            PopupLayer popup = null;
            strengthenForm = (HeroStrengthenForm) Util.castTo(HeroStrengthenForm.class, this.parent3);
            ListNodeIterator heroIter = strengthenForm.heroBagManager.values().iterator();
            int index = 0;
            PlayerProperty itemNode = null;

            while (heroIter.hasNext()) {
                itemNode = (PlayerProperty) heroIter.next();
                // The hero whose only id is in callback slot 0 is left out. Only hero slots set
                // firstItem, so with no other hero the guide never advances past state 0.
                if (itemNode.getValue("hero_only_id") != this.callback.get(0)) {
                    if (index % 5 == 0) {
                        popup = new PopupLayer().updateTweens();
                        popup.onTouchAt(this.itemLayer, 0, 0);
                        popup.setPositionInt(this.posX - 30, 93);
                    }

                    ItemSlot heroSlot = new ItemSlot().create();
                    // Hero slots use type 0 and tag suffix "#0", and item slots use type 4 and
                    // "#4", so the tag suffix matches the slot type.
                    heroSlot.setup(popup, 0, itemNode.getValue("hero_only_id"), 88, 88, 1, true, 20, true, false, 0, true, false);
                    heroSlot.setPercentX(index % 5 * 20);
                    heroSlot.tagName = "select_item#" + String.valueOf(itemNode.getValue("hero_only_id")) + "#0";
                    heroSlot.setPivotMode(2);
                    heroSlot.setTouchEnabled(true);
                    heroSlot.setRootObject(this.parent3);
                    this.itemMap.put(itemNode.getValue("hero_only_id"), heroSlot);
                    ++index;
                    if (this.firstItem == null) {
                        this.firstItem = heroSlot;
                    }
                }
            }

            CountedEntryCursor bagIter = GlobalServices.configLoader.gemItems.iterator();

            while (bagIter.hasNext()) {
                IntValueTreeNode bagEntry = (IntValueTreeNode) bagIter.next();
                // A bag entry's count field holds the item template id. A non-empty Effect must
                // have at least two ":" parts, and the second part must be HeroExp.
                LabeledItem template = (LabeledItem) GlobalServices.configLoader.gameRules.get(bagEntry.key);
                if (template.effect.compareTo("") != 0 && template.isShow && Util.split(template.effect, ":")[1].compareTo("HeroExp") == 0) {
                    strengthenForm = (HeroStrengthenForm) Util.castTo(HeroStrengthenForm.class, this.parent3);
                    // The parent's materialCounts gives how many of this item are already picked,
                    // and only the rest is offered. Holding 7 with 3 picked shows 4; holding 3
                    // with 3 picked shows nothing.
                    IntValueTreeNode usedCount = strengthenForm.materialCounts.findNode(bagEntry.key);
                    int used;
                    if (usedCount != null) {
                        used = usedCount.value;
                    } else {
                        used = 0;
                    }

                    if (bagEntry.value > used) {
                        if (index % 5 == 0) {
                            popup = new PopupLayer().updateTweens();
                            popup.onTouchAt(this.itemLayer, 0, 0);
                            popup.setPositionInt(this.posX - 30, 93);
                        }

                        ItemSlot expSlot = new ItemSlot().create();
                        expSlot.setup(popup, 4, bagEntry.key, 88, 88, bagEntry.value - used, false, 20, true, false, 0, true, false);
                        expSlot.setPercentX(index % 5 * 20);
                        expSlot.tagName = "select_item#" + String.valueOf(bagEntry.key) + "#4";
                        expSlot.setPivotMode(2);
                        expSlot.setTouchEnabled(true);
                        expSlot.setRootObject(this.parent3);
                        this.itemMap.put(bagEntry.key, expSlot);
                        ++index;
                    }
                }
            }

            // Horizontal placement depends on the screen slot count: 1 uses 47% and 2 centres in
            // 960; any other value keeps the default X.
            int screenMode = SceneSwitcherAccess.holder.slotCount;
            if (screenMode == 1) {
                this.contentLayer.setPercentX(47.0F);
            } else if (screenMode == 2) {
                this.contentLayer.setX((960 - this.posX) * 0.5F);
            }

            this.stopAllTweens();
        } else {
            this.updateTweens();
        }

        return 0;
    }

    public final SelectItemForm activate() {
        super.init();
        return this;
    }

    @Override
    public final int onAfterShow(DisplayObject sender) {
        Util.substring(sender.tagName, 0, 10).compareTo("select_ite");
        return 0;
    }

    @Override
    public final int onClosed() {
        if (this.animation != null) {
            this.animation.release();
        }

        if (this.itemMap != null) {
            this.itemMap.values();
            // Releases every slot the map holds, then drops the tree root so the map reads as
            // empty.
            ItemSlotValueIterator slots = this.itemMap.values().iterator();
            while (slots.hasNext()) {
                slots.next().release();
            }

            this.itemMap.root = null;
        }

        if (this.itemLayer != null) {
            this.itemLayer.release();
        }

        return 0;
    }

    @Override
    public final int onInit2() {
        super.setTitle("");
        return 0;
    }

    @Override
    public final int onPreUpdate2() {
        // Runs once, on the first update after onTick sets state 1. The mask is shown only when
        // guide 5's progress exists and lies from 5 to 10 and guide "5-11" has a product code;
        // state becomes 2 in every case.
        if (this.state3 == 1) {
            this.state3 = 2;
            GuideScene guide = GlobalServices.sceneManager.topLayer;
            IntValueTreeNode count = GlobalServices.configLoader.guide.findNode(5);
            if (count != null && count.value < 5) {
                return 0;
            }

            count = (IntValueTreeNode) GlobalServices.configLoader.guide.findNode(5);
            if (count != null && count.value < 11) {
                ShopOrderInfo order = (ShopOrderInfo) GlobalServices.configLoader.playerGuides.get("5-11");
                if (order != null && order.productCode.compareTo("") != 0) {
                    SceneSwitcherAccess.getInstance();
                    SelectItemForm form = (SelectItemForm) Util.castTo(SelectItemForm.class, SceneSwitcher.findActive("select_item_form"));
                    ItemSlot itemSlot = form.firstItem;
                    // Centres the mask on firstItem by turning its screen position into scene
                    // units and adding half its size.
                    guide.showMask(itemSlot.screenX / GameState.currentScene.scaleX + itemSlot.width / 2.0F, itemSlot.screenY / GameState.currentScene.scaleY + itemSlot.height / 2.0F, itemSlot.width, itemSlot.height);
                    guide.showStep(order);
                    return 0;
                }

                return 0;
            }

            return 0;
        } else {
            return 0;
        }
    }

    @Override
    public final int onTick() {
        // Moves to state 1 only after a hero slot exists and has a positive screen X, so the mask
        // is placed only after the slot has been positioned.
        if (this.state3 == 0 && this.firstItem != null && this.firstItem.screenX > 0.0F) {
            this.state3 = 1;
        }

        return 0;
    }
}
