/*
 * Builds the recharge dialog from recharge_1.json and lists one item panel for each shop item that
 * has a price. onMessage loads the layout, creates a scrolling list layer and places the panels.
 * fillItem writes each panel's name, price and tip and tags its buy image with the item id.
 * onAfterShow, given a node tagged this way, reads the id back and passes it to
 * GlobalServices.userCallback.onTask. onPreUpdate2 refreshes the first panel's tip once a second,
 * and onClosed releases every panel.
 */
package com.jalmeno.zqzr.ui;

class RechargePanel extends DialogView
{
    /**
     * Panels keyed by their 0-based position among the priced items, in the order they were
     * placed.
     */
    IntSubtractOrderLayerMap itemList;
    SpriteLayer posListLayer;
    SpriteLayer listLayer;
    int currentTime;
    int lastRefreshTime;
    /**
     * Last tag split by onAfterShow; for example, item_7 becomes item and 7.
     */
    String[] keyParts;

    RechargePanel() {
        this.itemList = new IntSubtractOrderLayerMap();
        this.posListLayer = null;
        this.listLayer = null;
        this.currentTime = 0;
        this.lastRefreshTime = 0;
        this.keyParts = Util.stringArray;
    }

    private int fillItem(final SpriteLayer spriteLayer, final ShopItem shopItem) {
        // Finds the panel's children by name: flag, cp_txt for the name, rmb_txt for the price and
        // Label_119 for the tip.
        final SpriteImage flag = (SpriteImage)Util.castTo(SpriteImage.class, spriteLayer.findByName("flag", -2, 0, 0));
        final TextLabel cpText = (TextLabel)Util.castTo(TextLabel.class, spriteLayer.findByName("cp_txt", -2, 0, 0));
        final TextLabel rmbText = (TextLabel)Util.castTo(TextLabel.class, spriteLayer.findByName("rmb_txt", -2, 0, 0));
        final TextLabel tipLabel = (TextLabel)Util.castTo(TextLabel.class, spriteLayer.findByName("Label_119", -2, 0, 0));
        tipLabel.textOffset = 5;
        cpText.setText(shopItem.displayName);
        rmbText.setText(shopItem.priceText);
        // Three cases pick the tip. An item with empty priceText shows the remaining free claims.
        // The item whose count equals config.cursor shows Recharge_Tip_2. Any other item shows
        // Recharge_Tip_0 or Recharge_Tip_1.
        if (shopItem.priceText.length() == 0) {
            flag.unload();
            final SpriteImage recommend = (SpriteImage)Util.castTo(SpriteImage.class, spriteLayer.findByName("recommend", -2, 0, 0));
            recommend.stopAllTweens();
            // Five minus AdAwardTimes, floored at 0: 2 gives 3 and 7 gives 0.
            int remaining = 5 - GlobalServices.configLoader.activeState.getValue("AdAwardTimes");
            if (remaining < 0) {
                remaining = 0;
            }
            tipLabel.setText(Util.replaceAll("\u4eca\u5929\u8fd8\u80fd\u9886\u53d6{VAL}\u6b21", "{VAL}", String.valueOf(remaining)));
        }
        else if (shopItem.count == GlobalServices.configLoader.config.cursor) {
            flag.unload();
            final SpriteImage recommend = (SpriteImage)Util.castTo(SpriteImage.class, spriteLayer.findByName("recommend", -2, 0, 0));
            recommend.stopAllTweens();
            tipLabel.setText(Util.replaceAll(GlobalServices.configLoader.localize("Recharge_Tip_2"), "{VAL}", String.valueOf(GlobalServices.configLoader.config.tabCount)));
        }
        else {
            // true when purchases are recorded but none matches this product
            boolean notPurchased = false;
            // Without firstRechargeDone the scan is skipped and notPurchased stays false, so the
            // Recharge_Tip_1 branch runs.
            if (GlobalServices.configLoader.firstRechargeDone) {
                final OrderList purchases = GlobalServices.configLoader.purchases;
                final ListCursor listCursor = new ListCursor();
                listCursor.list = purchases;
                listCursor.node = purchases.head.next;
                while (true) {
                    // Skips any node whose next link does not point back to it, before checking
                    // for the end of the list or a match.
                    if (listCursor.node.next.prev != listCursor.node) {
                        listCursor.node = listCursor.node.next;
                        continue;
                    }
                    if (listCursor.node == listCursor.list.head) {
                        notPurchased = true;
                        break;
                    }
                    final IntPair3 intPair3 = listCursor.node.payload;
                    listCursor.node = listCursor.node.next;
                    // A match needs the same product id as shopItem.count and a nonzero purchased
                    // flag; finding one leaves notPurchased false.
                    if (intPair3.productId == shopItem.count && intPair3.purchased != 0) {
                        break;
                    }
                }
            }
            if (notPurchased) {
                flag.stopAllTweens();
                // The tip value is count times userCallback.maxItems; for example, 6 times 10
                // gives 60.
                tipLabel.setText(Util.replaceAll(GlobalServices.configLoader.localize("Recharge_Tip_0"), "{VAL}", String.valueOf(shopItem.count * GlobalServices.userCallback.maxItems)));
            }
            else {
                flag.unload();
                final int awardRate = Util.parseIntSafe(GlobalServices.configLoader.profileData.get("RechargeAwardRate").trim());
                // Integer arithmetic: rate 10 and count 60 give 10 * 60 / 100 = 6, and any
                // remainder is dropped.
                tipLabel.setText(Util.replaceAll(GlobalServices.configLoader.localize("Recharge_Tip_1"), "{VAL}", String.valueOf(awardRate * shopItem.count / 100)));
            }
        }
        final SpriteImage buyImage = (SpriteImage)Util.castTo(SpriteImage.class, spriteLayer.findByName("Image_100", -2, 0, 0));
        buyImage.setTouchEnabled(true);
        buyImage.setRootObject(this);
        // onAfterShow splits this tag on underscores to recover the item id.
        buyImage.tagName = "item_" + shopItem.id;
        return 0;
    }

    @Override
    public final int onDraw(final DisplayObject displayObject, final int n) {
        return 0;
    }

    @Override
    public final int onMessage(final String s) {
        // Centres the loaded Panel_1 on the scene, then builds listLayer at the same size as
        // pos_list_layer inside it.
        this.uiLayer.playUi(this, "recharge_1.json", "Panel_1", this);
        this.uiLayer.setX(0.5f * GameState.currentScene.getWidth());
        this.uiLayer.setY(0.5f * GameState.currentScene.getHeight());
        this.closeButton = (Button2)Util.castTo(Button2.class, this.uiLayer.findByName("bt_close", -2, 0, 0));
        this.posListLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("pos_list_layer", -2, 0, 0));
        this.listLayer = new SpriteLayer().resetAndShow();
        this.listLayer.create(this.posListLayer, (int)this.posListLayer.width, (int)this.posListLayer.height, (int)this.posListLayer.width, (int)this.posListLayer.height, 12);
        this.listLayer.setTouchEnabled(true);
        this.listLayer.markClipDirty();
        final PoolCursor iterator = GlobalServices.userCallback.entries.iterator();
        // index starts at 2, so the odd/even test alternates columns. The first priced item goes
        // at x 18 and moves x to 358; the second goes at 358 and wraps to a new row. Three items
        // land at (18, 20), (358, 20) and (18, 160).
        int index = 2;
        int contentHeight = 0;
        int row = 0;
        int x = 18;
        while (iterator.hasNext()) {
            final ShopItem shopItem = iterator.next();
            // Items without a price get no panel and do not advance index.
            if (shopItem.priceText.length() != 0) {
                final SpriteLayer spriteLayer = new SpriteLayer().resetAndShow();
                spriteLayer.playUi(this.listLayer, "recharge_1.json", "item_panel", this);
                spriteLayer.setX((float)x);
                spriteLayer.setY((float)(row * 140 + 20));
                if (index % 2 == 1) {
                    x = 18;
                    ++row;
                }
                else {
                    x += 340;
                }
                final SpriteLayer itemImage = (SpriteLayer)Util.castTo(SpriteLayer.class, spriteLayer.findByName("item_img", -2, 0, 0));
                final SpriteImage spriteImage = new SpriteImage().updateTweens();
                // The image name uses slotIndex when it is not negative, otherwise index - 1, so
                // the first priced item falls back to recharge_item/1.png.
                spriteImage.CreateFromSheetName(itemImage, 10, 10, "recharge0.plist", "recharge_item/" + String.valueOf((shopItem.slotIndex >= 0) ? shopItem.slotIndex : (index - 1)) + ".png");
                spriteImage.pivotMode = 2;
                this.fillItem(spriteLayer, shopItem);
                this.itemList.put(index - 2, spriteLayer);
                // Ends as the y of the last panel; adding one row height of 140 gives the
                // scrollable content height.
                contentHeight = (int)spriteLayer.y;
                ++index;
            }
        }
        this.listLayer.contentHeight = contentHeight + 140;
        this.stopAllTweens();
        if (!GlobalServices.configLoader.firstRechargeDone) {
            GlobalServices.sceneManager.topLayer.updateTweens();
        }
        return 0;
    }

    @Override
    public final int onAfterShow(final DisplayObject displayObject) {
        // Only tags whose first part is item lead to onTask, with the second part as the id looked
        // up in userCallback.
        this.keyParts = Util.split(displayObject.tagName, "_");
        if (this.keyParts[0].compareTo("item") == 0) {
            final ShopItem item = GlobalServices.userCallback.findEntry(this.keyParts[1]);
            if (item == null) {
                Util.fail("not found iapconfig, id:" + this.keyParts[1]);
            }
            item.priceText.length();
            new StringBuilder("buyitem:").append(this.keyParts[1]);
            GlobalServices.userCallback.onTask(this.keyParts[1]);
        }
        return 0;
    }

    @Override
    public final int onClosed() {
        // Releases every panel before dropping the map, then releases listLayer if onMessage
        // created it.
        final TreeEntryIterator iterator = this.itemList.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().release();
        }
        this.itemList.root = null;
        this.itemList = null;
        if (this.listLayer != null) {
            this.listLayer.release();
        }
        return 0;
    }

    @Override
    public final int onInit2() {
        NodeFactory.newNode(this, "recharge_form", "recharge_1.json");
        return 0;
    }

    @Override
    public final int onPreUpdate2() {
        // The first call only records the start time; after that the tip refresh runs at most once
        // per 1000 ms.
        this.currentTime = Clock.elapsedMillis();
        if (this.lastRefreshTime == 0) {
            this.lastRefreshTime = this.currentTime;
        }
        if (this.currentTime >= this.lastRefreshTime + 1000) {
            this.lastRefreshTime = this.currentTime;
            final SpriteLayer firstItem = this.itemList.get(0);
            if (firstItem != null) {
                final TextLabel textLabel = (TextLabel)Util.castTo(TextLabel.class, firstItem.findByName("Label_119", -2, 0, 0));
                textLabel.textOffset = 5;
                // Remaining seconds are the stored MonthCardExpireTime value minus the
                // milliseconds since its timestamp, divided by 1000.
                final int elapsed = this.currentTime - GlobalServices.configLoader.activeState.getTimestamp("MonthCardExpireTime");
                final int remainingSeconds = GlobalServices.configLoader.activeState.getValue("MonthCardExpireTime") - elapsed / 1000;
                if (remainingSeconds > 0) {
                    // Days are rounded up: 169200 seconds is 1 day plus 82800 seconds, shown as 2.
                    // Under 86400 seconds shows Recharge_Tip_4, and zero or less shows
                    // Recharge_Tip_2.
                    if (remainingSeconds < 86400) {
                        textLabel.setText(GlobalServices.configLoader.localize("Recharge_Tip_4"));
                    }
                    else {
                        textLabel.setText(Util.replaceAll(GlobalServices.configLoader.localize("Recharge_Tip_3"), "{VAL}", String.valueOf(remainingSeconds / 86400 + ((remainingSeconds % 86400 > 0) ? 1 : 0))));
                    }
                }
                else {
                    textLabel.setText(Util.replaceAll(GlobalServices.configLoader.localize("Recharge_Tip_2"), "{VAL}", String.valueOf(GlobalServices.configLoader.config.tabCount)));
                }
            }
        }
        return 0;
    }

    public final RechargePanel updateTweens() {
        // Runs the inherited init and returns this for chaining.
        super.init();
        return this;
    }

    /**
     * Re-fills each panel with the product at the same position in GlobalServices.configLoader.products, walked by
     * index.
     */
    public final int refreshItems() {
        final TreeEntryIterator iterator = this.itemList.values().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            final SpriteLayer spriteLayer = iterator.next();
            final ProductList products = GlobalServices.userCallback.entries;
            // The list walked is GlobalServices.userCallback.entries, restarted from its first
            // node for every panel.
            ShopItemLinkNode node = products.head.left;
            int position = 0;
            ShopItem payload;
            // look up the shop item at the same position as this entry
            while (true) {
                if (node == products.head) {
                    Util.fail("index out size(List::Get)");
                    payload = null;
                    break;
                }
                if (index == position) {
                    payload = node.payload;
                    break;
                }
                node = node.left;
                ++position;
            }
            this.fillItem(spriteLayer, payload);
            ++index;
        }
        return 0;
    }
}
