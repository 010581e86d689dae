/*
 * Shows the player's bag as five tabs of item cells and keeps a quick-sale list beside them. The
 * tabs are filled in the order of the request calls: equipments, equipment fragments, treasures,
 * all items, gifts. onInit2 asks NodeFactory for the layouts. onMessage("packageform") then
 * requests any item list still missing, and once every list is in (there or through showNextPage)
 * initPanels builds the widgets. A "packageform_n" node is then requested with tab n's icons, and
 * its message makes loadItems fill that tab. Taps reach notifyTouchBegin (tabs) and onAfterShow
 * (cells and buttons), dialog answers reach onInput, and server results reach equipItem, sellItem,
 * swapEquip, setEquipSlot and confirmSale, all editing the shared per-tab maps and the selected*
 * fields.
 */
package com.jalmeno.zqzr.ui;

/**
 * Each ItemSlot's level (parseLevel/setLevel) is its on-screen quantity. Its tagName carries what
 * the handlers parse back with Util.split on "#": package_item#id[#price] for tab cells and
 * package_sale_item#id#tab#price for sale-list cells.
 */
class PackageForm extends DialogView {

    // pages
    HitStarList pageStack = null;
    /**
     * Name of the last node passed to onMessage. For a packageform_n name, loadItems reads n after
     * the underscore as the tab to fill, so this must be set before loadItems runs.
     */
    String currentPage = "";

    // quick sale page
    SpriteLayer quickSalePanel = null;
    /**
     * Sale-list ItemSlots keyed by item id alone, not by tab; each slot's level is the number of
     * units chosen for sale.
     */
    AscendingRemovableIntTreeMap cellMap = null;
    /**
     * PopupLayer containers of the sale-list slots, under the same keys as cellMap, released
     * together with them.
     */
    AscendingRedBlackIntMap2 slotMap = null;
    Button2 quickSaleButton = null;

    // package page
    SpriteLayer packageListPanel = null;
    SpriteImage packageMaskTop = null;
    SpriteImage packageMaskBottom = null;
    TextLabel quickSaleLabel = null;

    // tabs
    final int N_MAX_CHECKBOX = 5;
    /**
     * Found in the layout as CheckBox_1..CheckBox_5 but tagged CheckBox_0..CheckBox_4, so
     * notifyTouchBegin reads the zero-based tab straight from the tag.
     */
    ImageButton[] checkBoxes = new ImageButton[N_MAX_CHECKBOX];
    /**
     * Per tab, the PopupLayer hosting each item's slot, keyed by item id.
     */
    AscendingRedBlackIntMap2[] slotMaps = new AscendingRedBlackIntMap2[N_MAX_CHECKBOX];
    /**
     * Per tab, the ItemSlot of each item, keyed by item id; removeItem, confirmSale, equipItem and
     * addToSale edit these quantities in place.
     */
    AscendingRemovableIntTreeMap[] cellMaps = new AscendingRemovableIntTreeMap[N_MAX_CHECKBOX];
    /**
     * One scroll layer per tab inside packageListPanel; notifyTouchBegin keeps only the current
     * tab's layer shown.
     */
    SpriteLayer[] listPanels = new SpriteLayer[N_MAX_CHECKBOX];

    // quick sale list
    SpriteImage quickListMaskTop = null;
    SpriteImage quickListMaskBottom = null;

    Button2 quickSalePost = null;
    TextLabel selectedItemCount = null;
    TextLabel quickSaleTotalPrice = null;
    SpriteLayer saleListPanel = null;
    SpriteLayer saleListScroll = null;

    // for lazy load
    int[] loadedTabs = { -1, -1, -1, -1, -1 };

    // for guide step
    PopupLayer firstItemWidget = null;
    /**
     * Guide progress for firstItemWidget, the first tab 0 slot: -1 none, 0 slot created
     * (loadItems), 1 slot placed on screen (onTick), 2 guide handled (onPreUpdate2).
     */
    int scrollState = -1;
    /**
     * Tab shown now; addToSale, applyFilter and onAfterShow all act on this tab only.
     */
    int currentTab = 0;

    // for quick sale
    boolean quickSaleMode = false;
    /**
     * Item opened in page "1" outside quick-sale mode. -1 sends onInput and confirmSale down the
     * batch sale-list path instead of the single-item path.
     */
    int selectedItemId = -1;

    /**
     * Tab cell last tapped in quick-sale mode; addToSale takes the sold units from this cell, and
     * onInput reuses it for the quantity dialog's answer.
     */
    int selectedCellId = -1;
    /**
     * Units in the sale list, shown in selectedItemCount; onAfterShow floors it at 0 when units
     * are taken back.
     */
    int selectedCount = 0;
    /**
     * Total price of the sale list, shown in quickSaleTotalPrice and passed to the confirm dialog.
     */
    int selectedTotalPrice = 0;
    /**
     * Tab of selectedItemId, used to pick the equipment or the item branch in onInput, confirmSale
     * and setEquipSlot.
     */
    int selectedTab = -1;
    /**
     * Units for a single-item sale. onInput sets it from the quantity dialog, and confirmSale
     * resets it to 1, which matches the x1 sent by the sale_sure_btn single path.
     */
    int selectedQuantity = 1;

    /**
     * Moves count units of item id from the current tab into the sale list. An existing sale slot
     * grows; otherwise a new slot is built in saleListScroll and its source cell is highlighted.
     * The totals are then updated and the units are taken off the cell at selectedCellId, which
     * both callers pass as id. Example: price 50, count 3 and a previous total of 120 give a new
     * total of 270.
     */
    private int addToSale(int id, int count) {

        ItemSlot slot = cellMap.get(id);
        if (slot != null) {
            slot.setLevel(slot.parseLevel() + count);
        } else {
            // The highlight marks the source cell as having units in the sale list; adjustSaleItem
            // clears it again.
            ItemSlot old = cellMaps[currentTab].get(id);
            old.setHighlight(true);

            PopupLayer item = new PopupLayer().updateTweens();
            item.onTouchAt(saleListScroll, 0, 0);
            item.setPositionInt(100, 100);
            item.setTouchEnabled(true);

            slot = new ItemSlot().create();
            slot.setup(item, currentTab + 1, id, 88, 88, count, false, 20, true,
                    false, 0, true, false);

            // The source tag is package_item#id#price, so values[2] is the unit price. Only tabs
            // 0, 3 and 4 write a price, and onAfterShow keeps tabs 1 and 2 out of quick sale.
            String[] values = Util.split(cellMaps[currentTab].get(id).tagName, "#");
            // The sale tag keeps the source tab so adjustSaleItem and confirmSale can find the
            // source cell. It also keeps the unit price, so totals can be recomputed from the tag
            // alone.
            slot.tagName = "package_sale_item#" + String.valueOf(id) + "#"
                    + String.valueOf(currentTab) + "#" + values[2];

            slot.setPivotMode(1);
            slot.setPercentX(50.0F);
            slot.setPercentY(50.0F);
            slot.setTouchEnabled(true);
            slot.setRootObject(this);

            cellMap.put(id, slot);
            slotMap.put(id, item);
        }

        selectedCount += count;
        int val = selectedTotalPrice;

        String[] values = Util.split(slot.tagName, "#");
        // The price comes from the sale slot's own tag (field 3), so a slot that already existed
        // uses the price captured when it was made.
        selectedTotalPrice = (val + (Util.parseIntSafe(values[3].trim()) * count));

        selectedItemCount.setText(String.valueOf(selectedCount));
        quickSaleTotalPrice.setText(String.valueOf(selectedTotalPrice));

        // After this the tab cell shows only the units not yet moved to the sale list; confirmSale
        // relies on that when it checks for 0.
        ItemSlot cur = cellMaps[currentTab].get(selectedCellId);
        cellMaps[currentTab].get(selectedCellId).setLevel(cur.parseLevel() - count);

        return 0;
    }

    /**
     * Takes a sale tag package_sale_item#id#tab#price, adds count units back to the source cell in
     * cellMaps[tab] and clears its highlight. confirmSale passes 0 so that only the highlight is
     * cleared.
     */
    private int adjustSaleItem(String tag, int count) {
        String[] values = Util.split(tag, "#");
        int id = Util.parseIntSafe(values[1].trim());
        int tab = Util.parseIntSafe(values[2].trim());

        ItemSlot old = cellMaps[tab].get(id);
        old.setLevel(old.parseLevel() + count);
        old.setHighlight(false);

        return 0;
    }

    /**
     * Sets or clears the highlight on the current tab's cells that cannot be quick-sold: equipment
     * whose template sale price is 0 or whose position is non-zero, and tab 3 items whose sale
     * price is 0. onAfterShow rejects taps on the same cells, and other tabs are left as they are.
     */
    private int applyFilter(boolean flag) {
        SuccessorTreeCursor cur = this.cellMaps[currentTab].entryIterator();
        while (cur.hasNext()) {
            SuccessorTreeNode ni = cur.next();

            if (this.currentTab == 0) {
                EquipmentInstance itemRef = GlobalServices.configLoader.audioPlayer
                        .get(ni.key);
                if ((GlobalServices.configLoader.equipmentConfigs.get(itemRef.templateId).salePrice == 0)
                        || (itemRef.position != 0)) {
                    ni.value.setHighlight(flag);
                }
            }

            if (this.currentTab == 3) {
                LabeledItem itemInfo = GlobalServices.configLoader.gameRules
                        .get(ni.key);
                if (itemInfo.salePrice == 0) {
                    ni.value.setHighlight(flag);
                }
            }
        }
        return 0;
    }

    /**
     * Gives a tab's icon folder and file prefix; callers append the icon number and .png. Tabs 0
     * and 1 share the equipment prefix, tabs 3 and 4 share the item prefix, and any other tab
     * yields an empty prefix.
     */
    private static String iconPrefix(int tab) {
        String res = "";
        if (tab == 0) {
            res = "equip_icon/iconeq_";
        } else if (tab == 1) {
            res = "equip_icon/iconeq_";
        } else if (tab == 2) {
            res = "ts_icon/iconts_";
        } else if (tab == 3) {
            res = "item_icon/iconitem_";
        } else if (tab == 4) {
            res = "item_icon/iconitem_";
        }
        return res;
    }

    private int setLabelText(String text) {
        this.quickSaleLabel.setText(text);
        return 0;
    }

    /**
     * Adds the tip on the second tab box only when FeatureGate.isAnyPlayerGoalReached() is true,
     * whereas hideHint removes it only when that call is false.
     */
    private int showHint() {
        if (FeatureGate.isAnyPlayerGoalReached()) {
            GlobalServices.featureGate.addTip(
                    this.layerName, this.checkBoxes[1], 90, 20);
        }

        return 0;
    }

    /**
     * Runs once every list has arrived, from onMessage or showNextPage.
     */
    private int initPanels() {
        // Fresh maps are made on every build. pageStack is replaced as well, so it is empty once
        // the panels exist.
        this.cellMap = new AscendingRemovableIntTreeMap();
        this.slotMap = new AscendingRedBlackIntMap2();
        this.pageStack = new HitStarList();

        this.quickSaleButton = ((Button2) Util.castTo(Button2.class, findByName("quick_sale_btn", -2, 0, 0)));
        this.packageListPanel = ((SpriteLayer) Util.castTo(SpriteLayer.class, findByName("package_list_panel", -2, 0, 0)));
        this.packageMaskTop = ((SpriteImage) Util.castTo(SpriteImage.class, findByName("package_mask_top", -2, 0, 0)));
        this.packageMaskBottom = ((SpriteImage) Util.castTo(SpriteImage.class, findByName("package_mask_bottom", -2, 0, 0)));
        this.quickSaleLabel = ((TextLabel) Util.castTo(TextLabel.class, findByName("quick_sale_label", -2, 0, 0)));

        // For each tab, finds its box, creates its two maps and a scroll layer sized to
        // packageListPanel; every layer except tab 0's is hidden at once.
        for (int n = 0; n < Util.arrayLength(this.checkBoxes); n++) {
            this.checkBoxes[n] = ((ImageButton) Util.castTo(ImageButton.class, findByName("CheckBox_" + (n + 1), -2, 0, 0)));

            this.checkBoxes[n].tagName = ("CheckBox_" + n);
            this.checkBoxes[n].setRootObject(this);

            this.slotMaps[n] = new AscendingRedBlackIntMap2();
            this.cellMaps[n] = new AscendingRemovableIntTreeMap();

            this.listPanels[n] = new SpriteLayer()
                    .resetAndShow();

            this.listPanels[n].create(this.packageListPanel, (int) this.packageListPanel.width, (int) this.packageListPanel.height, 12, 7);
            this.listPanels[n].setTouchEnabled(true);

            this.listPanels[n].markClipDirty();

            if (n != 0) {
                this.listPanels[n].unload();
            }
        }

        this.quickListMaskTop = ((SpriteImage) Util.castTo(SpriteImage.class, findByName("quick_list_mask_top", -2, 0, 0)));
        this.quickListMaskBottom = ((SpriteImage) Util.castTo(SpriteImage.class, findByName("quick_list_mask_bottom", -2, 0, 0)));

        this.quickSalePost = ((Button2) Util.castTo(Button2.class, findByName("quick_sale_post", -2, 0, 0)));
        this.selectedItemCount = ((TextLabel) Util.castTo(TextLabel.class, findByName("selected_item_count", -2, 0, 0)));
        this.quickSaleTotalPrice = ((TextLabel) Util.castTo(TextLabel.class, findByName("quick_sale_total_price", -2, 0, 0)));

        this.saleListPanel = ((SpriteLayer) Util.castTo(SpriteLayer.class, findByName("sale_list_panel", -2, 0, 0)));

        // The sale list gets its own scroll layer inside sale_list_panel, built the same way as
        // the tab layers, so addToSale can attach containers to it.
        this.saleListScroll = new SpriteLayer().resetAndShow();
        this.saleListScroll.create(this.saleListPanel, (int) this.saleListPanel.width, (int) this.saleListPanel.height, 12, 7);
        this.saleListScroll.setTouchEnabled(true);
        this.saleListScroll.markClipDirty();

        // onAfterShow routes taps by comparing against these two tags.
        this.quickSalePost.tagName = "quick_sale_post";
        this.quickSaleButton.tagName = "quick_sale_btn";

        this.quickSalePost.setRootObject(this);
        this.quickSaleButton.setRootObject(this);

        // All four scroll masks start hidden; onPreUpdate2 switches each one from the scroll
        // position on later frames.
        this.quickListMaskTop.unload();
        this.quickListMaskBottom.unload();
        this.packageMaskTop.unload();
        this.packageMaskBottom.unload();

        showHint();

        return 0;
    }

    /**
     * Fills one tab's scroll layer with a PopupLayer and an ItemSlot per owned item, stored under
     * the item id in slotMaps and cellMaps. Each PopupLayer.tag is a sort key, and setSortKeyY(0)
     * is applied to the layer after every slot is added.
     */
    private int loadItems() {
        String[] values = Util.split(this.currentPage, "_");
        // Example: packageform_3 splits into packageform and 3, so tab 3 is filled.
        int tab = Util.parseIntSafe(values[1].trim());

        // Only the tab 0 branch reads this, to keep its first slot for the guide.
        boolean firstFlag = true;

        if (tab == 0) {
            EquipmentIterator cur = GlobalServices.configLoader.audioPlayer
                    .iterator();
            while (cur.hasNext()) {
                EquipmentInstanceTreeNode ni = cur.next();
                EquipmentInfo equipment = GlobalServices.configLoader.equipmentConfigs
                        .get(GlobalServices.configLoader.audioPlayer.get(ni.key).templateId);

                PopupLayer item = new PopupLayer()
                        .updateTweens();

                item.onTouchAt(this.listPanels[tab], 0, 0);
                item.setPositionInt(93, 93);

                this.slotMaps[tab].put(ni.key, item);
                // For an equipped item of star 35, strengthen level 4 and quality 3, the sort key
                // below is 100000 + 3*1000 + 4 + 300 = 103304. star/10 is integer division.
                item.hitTestable = true;

                // equipped first, then by level, strengthen level and quality
                item.tag = (ni.value.position != 0 ? 100000
                        : 0)
                        + equipment.star / 10
                        * 1000 + ni.value.level
                        + equipment.quality * 100;

                ItemSlot slot = new ItemSlot().create();
                slot.setup(item, 1, ni.key, 88, 88, 1,
                        true, 20, true, false, 0, true,
                        false);

                // The equipment sale price adds the item's extraB (coins spent) to the template price.
                slot.tagName = ("package_item#" + String.valueOf(ni.key) + "#" + String.valueOf(equipment.salePrice + ni.value.extraB));

                slot.setPivotMode(2);
                slot.setTouchEnabled(true);
                slot.setRootObject(this);

                this.cellMaps[tab].put(ni.key, slot);

                // Arms the guide with the first equipment slot; onTick moves scrollState on once
                // that slot is placed on screen.
                if (firstFlag) {
                    firstFlag = false;

                    this.firstItemWidget = slot;
                    this.scrollState = 0;
                }

                // Cells with a non-zero position get the name label on; swapEquip and setEquipSlot
                // change it later.
                if (ni.value.position != 0) {
                    slot.setNameLabel(true);
                }
            }
        } else if (tab == 1) {
            CountedEntryCursor cur = GlobalServices.configLoader.cachedMap
                    .iterator();
            while (cur.hasNext()) {
                // Fragment entries map id to owned count. The fragment config's row is the
                // equipment template, used here only for the star sort key.
                IntValueTreeNode ni = cur.next();
                MailSlotItem mailItem = GlobalServices.configLoader.equipmentFragmentConfigs
                        .get(ni.key);
                EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipmentConfigs
                        .get(mailItem.row);

                PopupLayer item = new PopupLayer()
                        .updateTweens();
                item.onTouchAt(this.listPanels[tab], 0, 0);
                item.setPositionInt(93, 93);

                this.slotMaps[tab].put(ni.key, item);
                item.hitTestable = true;

                item.tag = equipmentInfo.star;

                ItemSlot slot = new ItemSlot().create();
                slot.setup(item, 2, ni.key, 88, 88,
                        ni.value, false, 20, true, false,
                        0, true, false);
                // No price field is written for fragments, which is one reason quick sale skips
                // tab 1.
                slot.tagName = ("package_item#" + String.valueOf(ni.key));

                slot.setPivotMode(2);
                slot.setTouchEnabled(true);
                slot.setRootObject(this);

                this.cellMaps[tab].put(ni.key, slot);
            }
        } else if (tab == 2) {
            TreasureIterator cur = GlobalServices.configLoader.effectManager
                    .iterator();
            while (cur.hasNext()) {
                TreasureInstanceTreeNode ni = cur.next();
                ScoreState itemInfo = GlobalServices.configLoader.timerWheel
                        .get(ni.value.templateId);
                PopupLayer item = new PopupLayer()
                        .updateTweens();
                item.onTouchAt(this.listPanels[tab], 0, 0);
                item.setPositionInt(93, 93);

                this.slotMaps[tab].put(ni.key, item);
                item.hitTestable = true;

                // Uses the same scheme as tab 0, with template level / 10 weighted by 10000 and
                // wins by 100. Example: unequipped, template level 25, instance level 7 and 2 wins
                // give 0 + 2*10000 + 7 + 200 = 20207.
                item.tag = (ni.value.position != 0 ? 100000
                        : 0)
                        + itemInfo.level / 10
                        * 10000 + ni.value.level
                        + itemInfo.wins * 100;

                ItemSlot slot = new ItemSlot().create();
                slot.setup(item, 3, ni.key, 88, 88, 1,
                        true, 20, true, false, 0, true,
                        false);
                slot.tagName = ("package_item#" + String.valueOf(ni.key));

                slot.setPivotMode(2);
                slot.setTouchEnabled(true);
                slot.setRootObject(this);

                this.cellMaps[tab].put(ni.key, slot);

                if (ni.value.position != 0) {
                    slot.setNameLabel(true);
                }
            }
        } else if (tab == 3) {
            CountedEntryCursor cur = GlobalServices.configLoader.gemItems
                    .iterator();
            while (cur.hasNext()) {
                IntValueTreeNode ni = cur.next();
                LabeledItem itemInfo = GlobalServices.configLoader.gameRules
                        .get(ni.key);
                // Items whose config is not visible get no cell; notifyTouchBegin leaves their
                // icons out the same way.
                if (itemInfo.visible) {
                    PopupLayer item = new PopupLayer()
                            .updateTweens();
                    item.onTouchAt(this.listPanels[tab], 0, 0);
                    item.setPositionInt(93, 93);

                    this.slotMaps[tab].put(ni.key, item);
                    item.hitTestable = true;

                    // Items and gifts sort by the star of their config only.
                    item.tag = itemInfo.star;

                    ItemSlot slot = new ItemSlot()
                            .create();
                    slot.setup(item, 4, ni.key, 88,
                            88, ni.value, false, 20,
                            true, false, 0, true, false);

                    slot.tagName = ("package_item#" + String.valueOf(ni.key) + "#" + String.valueOf(itemInfo.salePrice));

                    slot.setPivotMode(2);
                    slot.setTouchEnabled(true);
                    slot.setRootObject(this);

                    this.cellMaps[tab].put(ni.key, slot);
                }
            }
        } else if (tab == 4) {
            CountedEntryCursor cur = GlobalServices.configLoader.gifts
                    .iterator();
            while (cur.hasNext()) {
                IntValueTreeNode ni = cur.next();
                ShopSlotState itemInfo = GlobalServices.configLoader.giftTree
                        .get(ni.key);

                PopupLayer item = new PopupLayer()
                        .updateTweens();
                item.onTouchAt(this.listPanels[tab], 0, 0);
                item.setPositionInt(93, 93);

                this.slotMaps[tab].put(ni.key, item);
                item.hitTestable = true;

                item.tag = itemInfo.star;

                ItemSlot slot = new ItemSlot().create();
                slot.setup(item, 5, ni.key, 88, 88,
                        ni.value, false, 20, true, false,
                        0, true, false);
                slot.tagName = ("package_item#" + String.valueOf(ni.key) + "#" + String.valueOf(itemInfo.salePrice));

                slot.setPivotMode(2);
                slot.setTouchEnabled(true);
                slot.setRootObject(this);

                this.cellMaps[tab].put(ni.key, slot);
            }
        }

        this.listPanels[tab].setSortKeyY(0);

        return 0;
    }

    /**
     * Hides the quick-sale panel, zeroes both labels, releases every sale slot and container, and
     * empties both maps by setting their root to null. selectedCount and selectedTotalPrice are
     * left alone; onAfterShow and confirmSale reset those.
     */
    private int clearSaleState() {
        this.quickSalePanel.unload();

        this.selectedItemCount.setText("0");
        this.quickSaleTotalPrice.setText("0");

        ItemSlotValueIterator cur = this.cellMap.values().iterator();
        while (cur.hasNext()) {
            cur.next().release();
        }

        LookupIterator it = this.slotMap.newView()
                .cursor();
        while (it.hasNext()) {
            it.next().release();
        }

        if (this.slotMap != null)
            this.slotMap.root = null;
        if (this.cellMap != null)
            this.cellMap.root = null;
        return 0;
    }

    private int hideHint() {
        if (!FeatureGate.isAnyPlayerGoalReached()) {
            GlobalServices.featureGate.removeTip(this.layerName,
                    this.checkBoxes[1]);
        }

        return 0;
    }

    /**
     * Takes count units of item id off tab tab after a server-side removal. On a loaded tab, a
     * cell whose result would be 0 or less is released with its container and page "1" is closed
     * if closeEquipForm is set. Otherwise the cell is only decremented and the page stays.
     * Example: a cell holding 1 with count 1 is removed, and a cell holding 4 becomes 3.
     */
    public final int removeItem(int id, int tab, boolean closeEquipForm, int count) {
        // only a loaded tab holds slots for its items
        if (this.loadedTabs[tab] != -1) {
            if (this.cellMaps[tab].get(id).parseLevel() - count <= 0) {
                this.cellMaps[tab].get(id).release();
                this.slotMaps[tab].get(id).release();

                this.cellMaps[tab].remove(id);
                this.slotMaps[tab].remove(id);

                if (closeEquipForm) {
                    SceneSwitcherAccess.getInstance();
                    EquipmentPanel panel = (EquipmentPanel) Util
                            .castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

                    if (panel.isLoadedAndVisible()) {
                        panel.unload();
                    }
                }
            } else {
                ItemSlot slot = this.cellMaps[tab].get(id);
                slot.setLevel(slot.parseLevel() - count);
            }
        } else if (closeEquipForm) {
            SceneSwitcherAccess.getInstance();
            EquipmentPanel panel = (EquipmentPanel) Util
                    .castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

            if (panel.isLoadedAndVisible()) {
                panel.unload();
            }
        }

        return 0;
    }

    /**
     * Receives dialog answers. A first entry of sale_sure_btn sends a sale request; any other
     * first entry is parsed as a unit count.
     */
    @Override
    public final int onInput(StringList result) {
        if (result.get(0).compareTo("sale_sure_btn") == 0) {
            String itemIds;
            String equipIds;
            // Batch path: every sale-list slot goes into one request. Example: sale slots for
            // equipment 101 and 102 and for item 7 with 3 units give equipIds 101,102 and itemIds
            // 7x3.
            if (this.selectedItemId == -1) {
                // An empty sale list sends nothing.
                if (this.selectedCount <= 0) {
                    return 0;
                }

                SuccessorTreeCursor cur = this.cellMap.entryIterator();
                itemIds = "";
                equipIds = "";
                boolean firstItem = true;
                boolean firstEquip = true;
                while (cur.hasNext()) {
                    SuccessorTreeNode ni = cur.next();
                    String[] values = Util.split(ni.value.tagName, "#");

                    // equipment (tab 0) is sold by id, other items by id and count
                    if (values[2].compareTo("0") == 0) {
                        if (firstEquip) {
                            equipIds = values[1];
                            firstEquip = false;
                            continue;
                        }
                        equipIds = equipIds + "," + values[1];
                        continue;
                    }

                    if (firstItem) {
                        itemIds = values[1] + "x" + String.valueOf(ni.value.parseLevel());
                        firstItem = false;
                        continue;
                    }
                    itemIds = itemIds + "," + values[1] + "x" + String.valueOf(ni.value.parseLevel());
                }
            } else if (this.selectedTab == 0) {
                equipIds = String.valueOf(this.selectedItemId);
                itemIds = "";
            } else {
                equipIds = "";
                itemIds = String.valueOf(this.selectedItemId) + "x1";
            }

            GlobalServices.gameApi.sellBagItems(equipIds, itemIds);
        } else {
            int count = Util.parseIntSafe(result.get(0).trim());
            // In quick sale the count answers the quantity dialog opened in onAfterShow and moves
            // that many units into the sale list. Otherwise it is stored for confirmSale and sent
            // as one sale.
            if (this.selectedItemId == -1) {
                addToSale(this.selectedCellId, count);
            } else {
                this.selectedQuantity = count;
                GlobalServices.gameApi.sellBagItems("", String.valueOf(this.selectedItemId) + "x" + String.valueOf(count));
            }
        }

        return 0;
    }

    /**
     * packageform means the layouts are ready. Any other name means the icons of the tab named in
     * it are ready, and loadItems fills that tab.
     */
    @Override
    public final int onMessage(String name) {
        // Stored first so loadItems can parse the tab from it.
        this.currentPage = name;
        if (name.compareTo("packageform") == 0) {
            this.uiLayer.playUi(this, "beibao_jiemian_1.json");
            // Centres the 960x640 layout. Example: a 1136-wide scene gives x = (1136 - 960) * 0.5
            // = 88.
            this.uiLayer.setX((GameState.currentScene.getWidth() - 960.0F) * 0.5F);
            this.uiLayer.setY((GameState.currentScene.getHeight() - 640.0F) * 0.5F);

            this.closeButton = ((Button2) Util.castTo(Button2.class, findByName("package_close_btn", -2, 0, 0)));
            this.quickSalePanel = ((SpriteLayer) Util.castTo(SpriteLayer.class, findByName("quick_sale_panel", -2, 0, 0)));
            this.quickSalePanel.unload();

            // Counts the lists already received into pageStack. An IntFlags.values entry of -1
            // marks a list still missing, and index 5 is never counted, hence the length minus one
            // below.
            for (int n = 0; n < Util.arrayLength(IntFlags.values); n++) {
                if (IntFlags.values[n] != -1 && n != 5) {
                    this.pageStack.add(IntFlags.values[n]);
                }
            }

            // While any list is missing, each missing one is requested; showNextPage carries on as
            // they arrive.
            if (this.pageStack.size() != Util.arrayLength(IntFlags.values) - 1) {
                // request every list that has not been received yet
                for (int n = 0; n < Util.arrayLength(IntFlags.values); n++) {
                    if (IntFlags.values[n] == -1 && n != 5) {
                        if (n == 0) {
                            GlobalServices.gameApi.requestEquipments();
                        } else if (n == 1) {
                            GlobalServices.gameApi.requestEquipmentFagments();
                        } else if (n == 2) {
                            GlobalServices.gameApi.requestTreasures();
                        } else if (n == 3) {
                            GlobalServices.gameApi.requestAllItems();
                        } else if (n == 4) {
                            GlobalServices.gameApi.requestGifts();
                        }
                    }
                }
            } else {
                // With every list present, the widgets are built and tab 0's distinct equipment
                // icons are joined into a comma list.
                initPanels();

                String iconName = "";
                EquipmentIterator cur = GlobalServices.configLoader.audioPlayer
                        .iterator();
                boolean firstFlag = true;
                while (cur.hasNext()) {
                    EquipmentInstanceTreeNode ni = cur.next();
                    EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipmentConfigs
                            .get(GlobalServices.configLoader.audioPlayer.get(ni.key).templateId);

                    String fullIcon = iconPrefix(0) + String.valueOf(equipmentInfo.icon) + ".png";

                    if (firstFlag) {
                        iconName = fullIcon;
                        firstFlag = false;
                        continue;
                    }

                    // indexOf on the joined string skips an icon that is already listed.
                    if (iconName.indexOf(fullIcon) == -1) {
                        iconName = iconName + "," + fullIcon;
                    }
                }

                // Tab 0 is marked as requested before the request, so a later tab switch does not
                // ask for it again.
                this.loadedTabs[0] = 0;

                // With no equipment, no icon node is requested and tab 0 stays empty, and the
                // loading indicator is never turned on.
                if (iconName.compareTo("") == 0) {
                    stopAllTweens();
                    return 0;
                }

                this.currentPage = "packageform_0";
                // The packageform_0 message answering this request takes the else branch below and
                // fills tab 0.
                NodeFactory.newNode(this, this.currentPage, iconName);
                SceneSwitcherAccess.getInstance().setLoading(true, false);
            }

            stopAllTweens();
        } else {
            loadItems();
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        }

        return 0;
    }

    /**
     * Result of making equipment newItemId from the fragments of item id; false only clears the
     * loading indicator. On success grantReward gets the fragment config's row as template, a tab
     * 0 cell is added and the fragment cell loses column units. Cells in tabs 0 and 1 are read
     * without checks, so both tabs must already be loaded.
     */
    public final int equipItem(boolean flag, int newItemId, int id) {
        if (flag) {
            MailSlotItem mailItem = GlobalServices.configLoader.equipmentFragmentConfigs
                    .get(id);

            GlobalServices.configLoader.grantReward(1, mailItem
                    .row, newItemId, 1);

            EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipmentConfigs
                    .get(mailItem.row);

            PopupLayer item = new PopupLayer()
                    .updateTweens();
            item.onTouchAt(this.listPanels[0], 0, 0);
            item.setPositionInt(93, 93);

            this.slotMaps[0].put(newItemId, item);
            item.hitTestable = true;

            ItemSlot slot = new ItemSlot().create();
            slot.setup(item, 1, newItemId, 88, 88,
                    1, true, 20, true,
                    false, 0, true, false);

            // The tag price is the template sale price alone, whereas loadItems also adds the
            // instance's extraB.
            slot.tagName = ("package_item#" + String.valueOf(newItemId) + "#" + String.valueOf(equipmentInfo.salePrice));

            slot.setPivotMode(2);
            slot.setTouchEnabled(true);
            slot.setRootObject(this);

            this.cellMaps[0].put(newItemId, slot);

            ItemSlot mailSlot = cellMaps[1].get(id);

            // Only an exact match removes the fragment entry; otherwise column units are taken
            // off. Example: 30 owned with column 10 leaves 20, while exactly 10 owned removes the
            // cell and closes page "1".
            if (mailSlot.parseLevel() == mailItem.column) {
                GlobalServices.configLoader.cachedMap.remove(id);

                mailSlot.release();
                this.cellMaps[1].remove(id);

                SceneSwitcherAccess.getInstance();
                EquipmentPanel panel = (EquipmentPanel) Util
                        .castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

                if (panel.isLoadedAndVisible()) {
                    panel.unload();
                }
            } else {
                mailSlot.setLevel(mailSlot.parseLevel() - mailItem.column);

                int oldVal = GlobalServices.configLoader.cachedMap
                        .get(id);
                GlobalServices.configLoader.cachedMap
                        .set(id,
                                oldVal - mailItem.column);

                // Reopens page "1" for the remaining fragments with params (id, 2), where 2 is tab
                // 1 plus one, matching how onAfterShow passes the tab.
                HitStarList params = new HitStarList();
                params.add(id);
                params.add(2);

                SceneSwitcherAccess.getInstance();
                SceneSwitcher.openMainPage(this, params);
            }

            GlobalServices.sceneManager.showMessage(equipmentInfo.name, false, 2000);

            hideHint();

            if ((!FeatureGate
                    .isAnyPlayerGoalReached())
                    && (GlobalServices.sceneManager.currentScene.sceneType == 6)) {
                ((CityScene) Util.castTo(CityScene.class,
                        GlobalServices.sceneManager.currentScene)).showBadge(10020);
            }
        }

        SceneSwitcherAccess.getInstance().setLoading(false, true);

        return 0;
    }

    /**
     * Result of a single-item sale: on success removeItem takes one unit of tab 3 item id and may
     * close page "1".
     */
    public final int sellItem(boolean flag, int id) {
        if (flag) {
            removeItem(id, 3, true, 1);
        }

        return 0;
    }

    /**
     * Applies a position change to selectedItemId once the server accepts it. A pos outside -4..4
     * addresses treasures (effectManager, tab 2), and anything else addresses equipment
     * (audioPlayer, tab 0). A negative pos puts the item at slot; a non-negative pos swaps
     * positions with item id.
     */
    public final int swapEquip(boolean flag, int id, int pos, int slot) {
        if (flag) {
            if (MathUtil.abs(pos) > 4) {
                if (pos < 0) {
                    GlobalServices.configLoader.effectManager.get(this.selectedItemId).position = slot;

                    this.cellMaps[2].get(this.selectedItemId).setNameLabel(true);
                } else {
                    // 旧的位置数据，可能为0，即之前没有位置数据
                    int oldRb = GlobalServices.configLoader.effectManager
                            .get(this.selectedItemId).position;

                    TreasureInstance newPos = GlobalServices.configLoader.effectManager
                            .get(id);

                    GlobalServices.configLoader.effectManager
                            .get(this.selectedItemId).position = newPos.position;

                    // Example: the selected item at 0 and id at 3 end with the selected item at 3
                    // and id at 0.
                    newPos.position = oldRb;

                    this.cellMaps[2].get(this.selectedItemId).setNameLabel(true);
                    this.cellMaps[2].get(id).setNameLabel(true);
                }
            } else {
                if (pos < 0) {
                    GlobalServices.configLoader.audioPlayer
                            .get(this.selectedItemId).position = slot;

                    this.cellMaps[0].get(this.selectedItemId).setNameLabel(true);
                } else {
                    // 旧的位置数据，可能为0，即之前没有位置数据
                    int oldRb = GlobalServices.configLoader.audioPlayer
                            .get(this.selectedItemId).position;

                    EquipmentInstance newPos = GlobalServices.configLoader.audioPlayer
                            .get(id);

                    GlobalServices.configLoader.audioPlayer
                            .get(this.selectedItemId).position = newPos.position;

                    newPos.position = oldRb;

                    this.cellMaps[0].get(this.selectedItemId).setNameLabel(true);
                    this.cellMaps[0].get(id).setNameLabel(true);
                }
            }

            // Both kinds of change close page "1" if it is visible and release change_equip_form.
            SceneSwitcherAccess.getInstance();
            EquipmentPanel panel = (EquipmentPanel) Util
                    .castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

            if (panel.isLoadedAndVisible()) {
                panel.unload();
            }

            SceneSwitcherAccess.getInstance().releasePage("change_equip_form");
        }

        SceneSwitcherAccess.getInstance().setLoading(false, true);

        return 0;
    }

    /**
     * Initialises the base dialog and returns this, so the call can be chained.
     */
    public final PackageForm open() {
        super.init();

        return this;
    }

    /**
     * Each received list adds its index. When length-1 entries are in, every list is present and
     * the panels are built as in onMessage.
     */
    public final int showNextPage(boolean flag, int index) {
        // A false flag only turns the loading indicator off; the index is not counted.
        if (flag) {
            this.pageStack.add(index);

            if (this.pageStack.size() == Util
                    .arrayLength(IntFlags.values) - 1) {
                // 说明从辅助页面加入堆栈的最后一个页面了
                IntFlags.enabled = true;

                // The rest repeats onMessage's tab 0 icon gathering.
                initPanels();

                String iconName = "";
                boolean firstFlag = true;

                EquipmentIterator cur = GlobalServices.configLoader.audioPlayer
                        .iterator();
                while (cur.hasNext()) {
                    EquipmentInstanceTreeNode ni = cur.next();
                    EquipmentInstance itemRef = GlobalServices.configLoader.audioPlayer
                            .get(ni.key);
                    EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipmentConfigs
                            .get(itemRef.templateId);

                    String iconPrefix = iconPrefix(0);
                    String fullIcon = (iconPrefix + String.valueOf(equipmentInfo.icon) + ".png");

                    if (firstFlag) {
                        firstFlag = false;
                        iconName = fullIcon;
                    } else {
                        if (iconName.indexOf(fullIcon) == -1) {
                            iconName = iconName + "," + fullIcon;
                        }
                    }
                }

                this.loadedTabs[0] = 0;

                // Here an empty icon list turns the loading indicator off directly, because no
                // packageform_0 message will follow to do it.
                if (iconName.compareTo("") == 0) {
                    SceneSwitcherAccess.getInstance().setLoading(false, true);
                } else {
                    this.currentPage = "packageform_0";
                    NodeFactory.newNode(this, this.currentPage, iconName);
                }
            }
        } else {
            SceneSwitcherAccess.getInstance().setLoading(false, true);
        }

        return 0;
    }

    /**
     * Puts item slot at position rb once the server accepts it: in tab 0 when selectedTab is 0,
     * and in tab 2 otherwise. A previous occupant id other than -1 is reset to position 0 and its
     * label hidden.
     */
    public final int setEquipSlot(boolean flag, int slot, int id, int rb) {
        if (flag) {
            if (this.selectedTab == 0) {
                if (id != -1) {
                    GlobalServices.configLoader.audioPlayer.get(id).position = 0;
                    this.cellMaps[0].get(id).setNameLabel(false);
                }

                GlobalServices.configLoader.audioPlayer.get(slot).position = rb;

                this.cellMaps[0].get(slot).setNameLabel(true);
            } else {
                if (id != -1) {
                    GlobalServices.configLoader.effectManager.get(id).position = 0;

                    this.cellMaps[2].get(id).setNameLabel(false);
                }

                GlobalServices.configLoader.effectManager.get(slot).position = rb;

                this.cellMaps[2].get(slot).setNameLabel(true);
            }

            SceneSwitcherAccess.getInstance().releasePage("change_equip_form");

            SceneSwitcherAccess.getInstance();
            EquipmentPanel panel = (EquipmentPanel) Util
                    .castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));

            if (panel.isLoadedAndVisible()) {
                panel.unload();
            }
        }

        SceneSwitcherAccess.getInstance().setLoading(false, true);

        return 0;
    }

    /**
     * Routes taps by the tapped widget's tagName. The checks are independent, and any tag matches
     * at most one of them.
     */
    @Override
    public final int onAfterShow(DisplayObject child) {
        if (child.tagName.compareTo("quick_sale_btn") == 0) {
            // Leaving quick sale: every sale unit goes back to its source cell before the list is
            // cleared, then the counters reset and the highlights are removed.
            if (this.quickSaleMode) {
                // 恢复到可以点击列表的状态
                this.quickSaleMode = false;
                setLabelText("快捷出售");

                SuccessorTreeCursor cur = this.cellMap.entryIterator();
                while (cur.hasNext()) {
                    SuccessorTreeNode ni = cur.next();
                    adjustSaleItem(ni.value.tagName, ni.value
                            .parseLevel());
                }

                clearSaleState();
                this.selectedCount = 0;
                this.selectedTotalPrice = 0;
                applyFilter(false);
            } else {
                // 设置为快捷出售状态,点击的话取消所选内容
                this.quickSaleMode = true;

                // Entering quick sale shows the panel, and applyFilter marks the cells that cannot
                // be sold.
                this.quickSalePanel.stopAllTweens();
                setLabelText("取消出售");

                // 要把装备弹出框也关闭了……
                SceneSwitcherAccess.getInstance();
                // Closing page "1" also resets selectedItemId to -1, so a later sale takes the
                // batch path.
                DialogView equipForm = SceneSwitcher.getPage("1");

                if (equipForm != null) {
                    equipForm.unload();

                    this.selectedItemId = -1;
                }

                applyFilter(true);
            }
        }

        String[] values = Util.split(child.tagName, "#");
        if (values[0].compareTo("package_item") == 0) {
            if (this.quickSaleMode) {
                // Tabs 1 and 2 store no price in their tags, so quick sale ignores their taps.
                if ((currentTab == 1)
                        || (currentTab == 2)) {
                    return 0;
                }

                this.selectedCellId = Util.parseIntSafe(values[1].trim());

                // This is the same test as in applyFilter, so highlighted unsellable cells do
                // nothing.
                if (((currentTab == 0) && ((GlobalServices.configLoader.equipmentConfigs
                        .get(
                                GlobalServices.configLoader.audioPlayer.get(selectedCellId).templateId).salePrice == 0)
                        || (GlobalServices.configLoader.audioPlayer.get(selectedCellId).position != 0)))
                        || ((currentTab == 3) && (GlobalServices.configLoader.gameRules
                        .get(selectedCellId).salePrice == 0))) {
                    return 0;
                }

                // The cell's remaining quantity is passed as the quantity dialog's only element;
                // onInput brings the chosen count back to addToSale.
                int count = ((ItemSlot) Util.castTo(ItemSlot.class, child))
                        .parseLevel();

                // Several units open the quantity dialog (id 2), whose answer comes back through
                // onInput. A count of 0 or 1 goes straight to the sale list.
                if (count > 1) {
                    StringList elements = new StringList();
                    elements.add(String.valueOf(count));

                    InstanceHolder.getInstance().open(this,
                            "beibao_chushou_shuliang_1.json",
                            2, false, elements);
                } else {
                    addToSale(Util.parseIntSafe(values[1].trim()), ((ItemSlot) Util
                            .castTo(ItemSlot.class, child)).parseLevel());
                }
            } else {
                // Normal mode: the tapped item opens page "1" with params (id, tab + 1, the slot's
                // selected index), and an existing page is reused through closeAbove.
                this.selectedItemId = Util.parseIntSafe(values[1].trim());
                this.selectedTab = this.currentTab;

                SceneSwitcherAccess.getInstance();
                DialogView equipForm = SceneSwitcher.getPage("1");

                HitStarList params = new HitStarList();
                params.add(this.selectedItemId);
                params.add(this.currentTab + 1);

                params.add(((ItemSlot) Util.castTo(ItemSlot.class, child))
                        .getSelectedIndex());

                if (equipForm != null) {
                    if (!equipForm.isLoadedAndVisible()) {
                        equipForm.stopAllTweens();
                    }

                    SceneSwitcherAccess.getInstance();
                    SceneSwitcher.closeAbove("1", params);
                } else {
                    SceneSwitcherAccess.getInstance();
                    SceneSwitcher.openMainPage(this, params);
                }
            }
        }

        if (child.tagName.compareTo("quick_sale_post") == 0) {
            // An empty sale list shows a message instead of the confirm dialog.
            if (cellMap.size() <= 0) {
                GlobalServices.sceneManager.showMessage("请选择要出售的装备",
                        false, 2000);

                return 0;
            }
            StringList elements = new StringList();

            elements.add(String.valueOf(this.selectedTotalPrice));

            // Opens the confirm layout as dialog 1, with the total price as its only element.
            InstanceHolder.getInstance().open(this,
                    "beibao_chushou_queding_1.json", 1,
                    false, elements);
        }

        values = Util.split(child.tagName, "#");
        // Tapping a sale-list slot takes its units back. Example: a total of 270, price 50 and
        // count 3 leave 120, and the 3 units return to the source cell.
        if (values[0].compareTo("package_sale_item") == 0) {
            int id = Util.parseIntSafe(values[1].trim());
            int count = ((ItemSlot) Util.castTo(ItemSlot.class, child)).parseLevel();
            ItemSlot slot = this.cellMap.get(id);
            if (slot != null) {
                if (slot.parseLevel() > count) {
                    slot.setLevel(slot.parseLevel() - count);
                } else {
                    this.selectedCount -= count;

                    // Floored at 0 so the label never shows a negative count.
                    if (this.selectedCount < 0) {
                        this.selectedCount = 0;
                    }

                    this.selectedTotalPrice -= (Util
                            .parseIntSafe(Util.split(slot.tagName, "#")[3]
                                    .trim()) * count);

                    adjustSaleItem(slot.tagName, count);
                    this.cellMap.remove(id);
                    slot.release();
                    PopupLayer pop = this.slotMap.get(id);

                    this.slotMap.remove(id);
                    pop.release();

                    this.selectedItemCount.setText(String.valueOf(this.selectedCount));
                    this.quickSaleTotalPrice.setText(String.valueOf(this.selectedTotalPrice));
                }
            }
        }

        return 0;
    }

    /**
     * Sale result; id is the coin amount added to Coin on success. In the batch path each sale
     * slot is consumed, equipment one at a time and others by the slot's quantity. A source cell
     * that addToSale brought to 0 is then removed, and other cells only lose their highlight. In
     * the single path selectedQuantity units are consumed. The counters reset whatever flag is.
     */
    public final int confirmSale(boolean flag, int id) {
        if (flag) {
            if (selectedItemId == -1) {
                quickSaleMode = false;
                setLabelText("快捷出售");

                SuccessorTreeCursor cur = this.cellMap.entryIterator();
                while (cur.hasNext()) {
                    SuccessorTreeNode entry = cur.next();
                    ItemSlot oldSlot = entry.value;
                    String SContent = oldSlot.tagName;
                    String[] values = Util.split(SContent, "#");

                    int stab = Util.parseIntSafe(values[2].trim());
                    if (stab == 0) {
                        GlobalServices.configLoader.consumeItem(1,
                                Util.parseIntSafe(values[1].trim()), 1);
                    } else {
                        GlobalServices.configLoader.consumeItem(4,
                                Util.parseIntSafe(values[1].trim()), oldSlot.parseLevel());
                    }
                    // Example: a stack of 5 with 3 in the sale list already shows 2 and stays,
                    // while one with all 5 in the list shows 0 and is released.
                    if (this.cellMaps[stab].get(entry.key).parseLevel() <= 0) {
                        this.cellMaps[stab].get(entry.key).release();
                        this.slotMaps[stab].get(entry.key).release();

                        this.cellMaps[stab].remove(entry.key);
                        this.slotMaps[stab].remove(entry.key);

                        continue;
                    }
                    adjustSaleItem(SContent, 0);
                }

                clearSaleState();
                applyFilter(false);
            } else {
                ItemSlot oldSlot;

                if (this.selectedTab == 0) {
                    GlobalServices.configLoader.consumeItem(1,
                            this.selectedItemId, 1);
                } else {
                    GlobalServices.configLoader.consumeItem(4,
                            this.selectedItemId, this.selectedQuantity);
                }

                // In this path the cell still holds its pre-sale quantity. Example: 4 owned with 1
                // sold leaves 3, and 1 owned with 1 sold removes the cell and closes page "1".
                if (this.cellMaps[this.selectedTab].get(this.selectedItemId)
                        .parseLevel()
                        - this.selectedQuantity <= 0) {

                    this.cellMaps[this.selectedTab].get(this.selectedItemId).release();
                    this.slotMaps[this.selectedTab].get(this.selectedItemId).release();

                    this.cellMaps[this.selectedTab].remove(this.selectedItemId);
                    this.slotMaps[this.selectedTab].remove(this.selectedItemId);

                    onResult(1003);
                } else {
                    oldSlot = cellMaps[this.selectedTab].get(this.selectedItemId);

                    oldSlot.setLevel(oldSlot.parseLevel() - this.selectedQuantity);
                }
            }

            // Example: 1200 coins and id 300 give 1500.
            int val = GlobalServices.configLoader.activeState.getInt("Coin");

            GlobalServices.configLoader.activeState.setInt("Coin", val + id);
        }

        this.selectedCount = 0;
        this.selectedTotalPrice = 0;
        this.selectedQuantity = 1;

        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }

    /**
     * 1003 closes page "1" and clears the selection, as confirmSale uses after a full removal.
     * 1002 closes dialogs 2 and 1 and removes page "1".
     */
    @Override
    public final int onResult(int flag) {
        if (flag == 1003) {
            SceneSwitcherAccess.getInstance();
            DialogView equipForm = SceneSwitcher.getPage("1");

            if (equipForm != null) {
                equipForm.unload();

                this.selectedItemId = -1;
            }
        } else if (flag == 1002) {
            InstanceHolder.getInstance().close(2);
            InstanceHolder.getInstance().close(1);
            SceneSwitcherAccess.getInstance();
            SceneSwitcher.removePage("1");
        }

        return 0;
    }

    /**
     * Releases every tab's slots and containers, skipping tabs whose maps were never made, then
     * removes page "1" if it exists.
     */
    @Override
    public final int onClosed() {
        for (int n = 0; n < Util.arrayLength(this.cellMaps); n++) {
            if (this.cellMaps[n] != null) {
                ItemSlotValueIterator cur = this.cellMaps[n].values()
                        .iterator();
                while (cur.hasNext()) {
                    cur.next().release();
                }

                // Setting root to null is how every map here is emptied once its values are
                // released.
                this.cellMaps[n].root = null;
            }

            if (this.slotMaps[n] != null) {
                LookupIterator it = this.slotMaps[n].newView()
                        .cursor();
                while (it.hasNext()) {
                    it.next().release();
                }

                this.slotMaps[n].root = null;
            }
        }

        SceneSwitcherAccess.getInstance();
        if (SceneSwitcher.getPage("1") != null) {
            SceneSwitcherAccess.getInstance();
            SceneSwitcher.removePage("1");
        }
        return 0;
    }

    /**
     * Requests the form layout and both dialog layouts; onMessage("packageform") continues
     * from there.
     */
    @Override
    public final int onInit2() {
        NodeFactory.newNode(this, "packageform",
                "beibao_jiemian_1.json,beibao_chushou_shuliang_1.json,beibao_chushou_queding_1.json");
        // pageStack must exist before onMessage adds the indices of received lists to it.
        this.pageStack = new HitStarList();
        return 0;
    }

    /**
     * Each frame, runs the one-time guide step and switches the scroll masks.
     */
    @Override
    public final int onPreUpdate2() {
        // The guide step is attempted once, because scrollState becomes 2 whatever the guide data
        // holds.
        if (this.scrollState == 1) {
            if (this.firstItemWidget != null) {
                GuideScene guideScene = GlobalServices.sceneManager.topLayer;
                IntValueTreeNode itemStack = GlobalServices.configLoader.guide
                        .findNode(10);

                // Guide entry 10 must exist with a value of 0 or less, and step 10-1 must have a
                // non-empty productCode.
                if ((itemStack != null) && (itemStack.value <= 0)) {
                    ShopOrderInfo stepInfo = GlobalServices.configLoader.playerGuides
                            .get("10-1");
                    if ((stepInfo != null)
                            && (stepInfo.productCode.compareTo("") != 0)) {
                        SceneSwitcherAccess.getInstance();
                        PackageForm packForm = (PackageForm) Util.castTo(
                                PackageForm.class,
                                SceneSwitcher.findActive("package_form"));

                        PopupLayer firstItem = packForm.firstItemWidget;
                        if (firstItem != null) {
                            // The mask is centred on the slot: screen position divided by the
                            // scene scale, plus half the size, with 1.1 times the slot's size.
                            // Example: screenX 200, scaleX 2 and width 88 give x 144 and width
                            // 96.8.
                            guideScene.showMask(
                                    firstItem.screenX / GameState.currentScene.scaleX
                                            + firstItem.width * 0.5F,
                                    firstItem.screenY / GameState.currentScene.scaleY
                                            + firstItem.height * 0.5F,
                                    firstItem.width * 1.1F, firstItem.height
                                            * 1.1F);

                            guideScene.showStep(stepInfo);
                        }
                    }
                }

                this.scrollState = 2;
            }
        }

        // listPanels and the masks are both set only in initPanels, so this check keeps the masks
        // unused until they have been found.
        if (this.listPanels[this.currentTab] != null) {
            // A scrollY below 0 means content is scrolled past the top edge. The top mask is
            // switched on with stopAllTweens in that case and off with unload at rest.
            if (this.listPanels[this.currentTab].scrollY < 0.0F) {
                this.packageMaskTop.stopAllTweens();
            } else {
                this.packageMaskTop.unload();
            }

            // The bottom mask stays on while content remains below. Example: contentHeight 900 and
            // height 400 keep it on while scrollY is above -500.
            if (this.listPanels[this.currentTab].scrollY > -this.listPanels[this.currentTab].contentHeight
                    + this.listPanels[this.currentTab].height) {
                this.packageMaskBottom.stopAllTweens();
            } else {
                this.packageMaskBottom.unload();
            }
        }

        if (this.saleListScroll != null) {
            if (this.saleListScroll.scrollY < 0.0F) {
                this.quickListMaskTop.stopAllTweens();
            } else {
                this.quickListMaskTop.unload();
            }

            // The sale list also needs scrollY below 0, so its bottom mask stays off until the
            // list has been scrolled.
            if ((this.saleListScroll.scrollY > -this.saleListScroll.contentHeight
                    + this.saleListScroll.height)
                    && (this.saleListScroll.scrollY < 0.0F)) {
                this.quickListMaskBottom.stopAllTweens();
            } else {
                this.quickListMaskBottom.unload();
            }
        }

        return 0;
    }

    /**
     * Moves the guide from 0 to 1 once the form is visible and the first slot has a positive
     * screen x, so onPreUpdate2 measures a placed widget.
     */
    @Override
    public final int onTick() {
        if (this.scrollState == 0) {
            if (this.firstItemWidget != null) {
                if (this.uiLayer.visible2) {
                    if (this.firstItemWidget.screenX > 0.0F) {
                        this.scrollState = 1;
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public final int onReveal() {

        return 0;
    }

    /**
     * Handles tab box touches; the tag CheckBox_n gives tab n.
     */
    @Override
    public final int notifyTouchBegin(DisplayObject child) {
        String[] values = Util.split(child.tagName, "_");
        if (values[0].compareTo("CheckBox") == 0) {
            int index = Util.parseIntSafe(values[1].trim());
            // An untoggled box is only set toggled, and the tab switch below runs only when the
            // touched box is already toggled.
            if (!this.checkBoxes[index].toggled) {
                this.checkBoxes[index].setToggled(true);
            } else {
                // Shows the touched tab and hides all others. The quick-sale button is shown for
                // tabs 0 and 3, and hidden for 1, 2 and 4 unless quick-sale mode is on.
                for (int n = 0; n < Util.arrayLength(this.checkBoxes); n++) {
                    if (index == n) {
                        this.checkBoxes[n].setToggled(true);
                        this.listPanels[n].stopAllTweens();

                        this.currentTab = index;

                        if (index == 0) {
                            if (!this.quickSaleButton
                                    .isLoadedAndVisible()) {
                                this.quickSaleButton.stopAllTweens();
                            }
                        } else if (index == 1) {
                            if ((!this.quickSaleMode)
                                    && (this.quickSaleButton
                                    .isLoadedAndVisible())) {
                                this.quickSaleButton.unload();
                            }
                        } else if (index == 2) {
                            if ((!this.quickSaleMode)
                                    && (this.quickSaleButton
                                    .isLoadedAndVisible())) {
                                this.quickSaleButton.unload();
                            }
                        } else if (index == 3) {
                            if (!this.quickSaleButton
                                    .isLoadedAndVisible()) {
                                this.quickSaleButton.stopAllTweens();
                            }
                        } else if (index == 4) {
                            if ((!this.quickSaleMode)
                                    && (this.quickSaleButton
                                    .isLoadedAndVisible())) {
                                this.quickSaleButton.unload();
                            }
                        }

                        // A tab whose icons were already requested is only shown, with no new
                        // request.
                        if (this.loadedTabs[n] != -1) {
                            continue;
                        }

                        String iconName = "";
                        boolean flag = true;
                        // Icons come from the same sources loadItems later reads, so each icon the
                        // tab needs is in the request.
                        if (index == 0) {
                            EquipmentIterator cur = GlobalServices.configLoader.audioPlayer
                                    .iterator();
                            while (cur.hasNext()) {
                                EquipmentInstanceTreeNode ni = cur.next();
                                EquipmentInstance itemRef = GlobalServices.configLoader.audioPlayer
                                        .get(ni.key);
                                EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipmentConfigs
                                        .get(itemRef.templateId);

                                String iconPrefix = iconPrefix(n);
                                String fullIcon = iconPrefix + equipmentInfo.icon + ".png";

                                if (flag) {
                                    flag = false;
                                    iconName = fullIcon;
                                } else if (iconName.indexOf(fullIcon) == -1) {
                                    iconName = iconName + "," + fullIcon;
                                }
                            }

                        } else if (index == 1) {
                            CountedEntryCursor cur = GlobalServices.configLoader.cachedMap
                                    .iterator();
                            while (cur.hasNext()) {
                                IntValueTreeNode ni = cur.next();
                                MailSlotItem mailItem = GlobalServices.configLoader.equipmentFragmentConfigs
                                        .get(ni.key);

                                String iconPrefix = iconPrefix(n);

                                String fullIcon = iconPrefix + mailItem.icon + ".png";

                                if (flag) {
                                    flag = false;
                                    iconName = fullIcon;
                                } else if (iconName.indexOf(fullIcon) == -1) {
                                    iconName = iconName + "," + fullIcon;
                                }
                            }

                        } else if (index == 2) {
                            // Treasures are walked by instance, and each instance's template gives
                            // the icon.
                            ChainIterator it = GlobalServices.configLoader.effectManager
                                    .entries().iterator();
                            while (it.hasNext()) {
                                TreasureInstance ab = it.next();
                                ScoreState itemInfo = GlobalServices.configLoader.timerWheel
                                        .get(ab.templateId);

                                String iconPrefix = iconPrefix(n);
                                String fullIcon = iconPrefix + itemInfo.icon + ".png";

                                if (flag) {
                                    flag = false;
                                    iconName = fullIcon;
                                } else if (iconName.indexOf(fullIcon) == -1) {
                                    iconName = iconName + "," + fullIcon;
                                }
                            }

                        } else if (index == 3) {
                            CountedEntryCursor cur = GlobalServices.configLoader.gemItems
                                    .iterator();
                            while (cur.hasNext()) {
                                IntValueTreeNode ni = cur.next();
                                LabeledItem itemInfo = GlobalServices.configLoader.gameRules
                                        .get(ni.key);

                                if (itemInfo.visible) {
                                    String iconPrefix = iconPrefix(n);
                                    String fullIcon = iconPrefix + itemInfo.icon + ".png";

                                    if (flag) {
                                        flag = false;
                                        iconName = fullIcon;
                                    } else if (iconName.indexOf(fullIcon) == -1) {
                                        iconName = iconName + "," + fullIcon;
                                    }
                                }

                            }

                        } else if (index == 4) {
                            CountedEntryCursor cur = GlobalServices.configLoader.gifts
                                    .iterator();
                            while (cur.hasNext()) {
                                IntValueTreeNode ni = cur.next();
                                ShopSlotState itemInfo = GlobalServices.configLoader.giftTree
                                        .get(ni.key);

                                String iconPrefix = iconPrefix(n);
                                String fullIcon = iconPrefix + itemInfo.icon + ".png";

                                if (flag) {
                                    flag = false;
                                    iconName = fullIcon;
                                } else if (iconName.indexOf(fullIcon) == -1) {
                                    iconName = iconName + "," + fullIcon;
                                }
                            }

                        }

                        // Marked before the request, so an empty tab stays empty and is never
                        // requested again.
                        this.loadedTabs[n] = n;

                        if (iconName.compareTo("") == 0) {
                            continue;
                        }

                        this.currentPage = ("packageform_" + n);
                        NodeFactory.newNode(this, this.currentPage, iconName);

                        // Loading stays on until onMessage runs loadItems for this tab.
                        SceneSwitcherAccess.getInstance().setLoading(true, false);
                    } else {
                        this.checkBoxes[n].setToggled(false);

                        this.listPanels[n].unload();
                    }
                }
            }
        }

        return 0;
    }
}
