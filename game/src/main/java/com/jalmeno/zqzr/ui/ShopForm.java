/*
 * Builds the in-game shop dialog and handles its taps and server replies. onMessage lays out the
 * background, gold counter and recharge button, while buildTabButtons adds one tab per category
 * and loads the first category's items through buildShopItems. Every tappable widget carries a
 * tagName with underscore-separated fields, which onAfterShow splits to choose between switching
 * tabs, showing item info, opening the buy dialog or opening recharge. onInput sends Shop/Buy with
 * the product id saved by the last buy tap, and refreshItemAfterBuy then updates that item's
 * remaining count and tag.
 */
package com.jalmeno.zqzr.ui;

class ShopForm extends DialogView {
    SpriteLayer rootLayer = null;
    SpriteImage bgSprite = null;
    SpriteLayer btnLayer = null;
    SpriteLayer shopListLayer = null;
    TextLabel crystalText = null;
    Button2 btnRecharge = null;
    Button2 btnBuyVip = null;
    /**
     * Fields of the last tapped tagName split on underscores.
     */
    String[] str = Util.stringArray;
    /**
     * Item panel layers keyed by product id; emptied and refilled each time a category is shown,
     * released on close.
     */
    IntSubtractOrderLayerMap itemLayers = new IntSubtractOrderLayerMap();
    /**
     * Buy buttons keyed by product id, searched in refreshItemAfterBuy to rewrite a button's tag
     * after a purchase.
     */
    AscendingButtonRbTree itemButtons = new AscendingButtonRbTree();
    /**
     * Category tab buttons keyed by the category's count string, the same value that follows chk_
     * in their tags.
     */
    LexicalComparatorV checkButtons = new LexicalComparatorV();
    /**
     * Product id of the last tapped buy button; onInput sends this value, so a buy tap has to come
     * before the dialog's input.
     */
    int pId = 0;
    ObjList checkLayers = new ObjList();

    public ShopForm updateTweens() {
        super.init();
        return this;
    }
    /**
     * Releases every layer the form created; dropping the tree root discards all item entries at
     * once.
     */
    @Override
    public int onClosed() {
        if (this.bgSprite != null) {
            this.bgSprite.release();
        }
        ObjIterator layerIterator = this.checkLayers.iterator();
        while (layerIterator.hasNext()) {
            layerIterator.next().release();
        }
        this.checkLayers.clear();
        this.checkLayers = null;
        TreeEntryIterator pIterator = this.itemLayers.values().iterator();
        while (pIterator.hasNext()) {
            pIterator.next().release();
        }
        this.itemLayers.root = null;
        this.itemLayers = null;

        if (this.rootLayer != null) {
            this.rootLayer.release();
        }
        return 0;
    }
    @Override
    public int onPreUpdate2() {
        return 0;
    }
    @Override
    public int onInit2() {
        // Requests the form node together with the two UI layouts and the background image it
        // uses.
        NodeFactory.newNode(this, "game_shop_form", "shangcheng_1.json,cocos_img/shop_bg.jpg,goumaikuang_1.json");
        return 0;
    }
    @Override
    public int notifyTouchBegin(DisplayObject root) {
        return 0;
    }
    @Override
    public int onDraw(DisplayObject root, int touchIndex) {
        return 0;
    }
    /**
     * Receives the purchase dialog's values as [count, price], each parsed from trimmed text, and
     * posts a Shop/Buy request with them; the loading overlay turned on here is turned off in
     * refreshItemAfterBuy.
     */
    @Override
    public int onInput(StringList xtraValues) {
        int buyNum = Util.parseIntSafe(xtraValues.get(0).trim());
        int price = Util.parseIntSafe(xtraValues.get(1).trim());
        GameApi api = GlobalServices.gameApi;
        int productId = this.pId;
        ShopBuyRequest buyRequest = new ShopBuyRequest();
        api.schedulePacket(buyRequest);
        buyRequest.productId = productId;
        buyRequest.buyNum = buyNum;
        buyRequest.price = price;
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        // Cleared so an error left by an earlier request is not read as this one's.
        GlobalServices.gameApi.lastError = "";
        // Query holds seq, channel id, pId, pNum (count), p (price) and token, e.g.
        // seq=7&cId=1&pId=12&pNum=2&p=50&tk=...
        buyRequest.sendRequest(GlobalServices.configLoader.serverUrl, "Shop/Buy", new StringBuilder().append("seq=").append(buyRequest.seq).append("&cId=").append(GlobalServices.gameApi.channelId).append("&pId=").append(productId).append("&pNum=").append(buyNum).append("&p=").append(price).append("&tk=").append(GlobalServices.gameApi.token).toString(), 0);

        return 0;
    }
    /**
     * Lays out the background layer, then the centered UI layer, then looks up the named widgets
     * the form keeps; the crystal counter shows Gold from activeState.
     */
    @Override
    public int onMessage(String msgTag) {
        this.rootLayer = new SpriteLayer().resetAndShow();
        this.rootLayer.playUi(this, "shangcheng_1.json", "shop_bg_layer", this);

        SpriteLayer bgLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.rootLayer.findByName("bg_layer", -2, 0, 0));
        this.bgSprite = new SpriteImage().updateTweens();
        this.bgSprite.CreateFromUrl(bgLayer,"cocos_img/shop_bg.jpg");

        // Scales the background separately on each axis to cover the screen, e.g. a 1024x768 image
        // on 1280x720 gets 1.25 by 0.9375, so the aspect ratio is not kept.
        float fScaleX = (GameState.currentScene.getWidth() * 1.0f) / this.bgSprite.width;
        float fScaleY = (GameState.currentScene.getHeight() * 1.0f) / this.bgSprite.height;

        this.bgSprite.pivotMode = 2;
        this.bgSprite.setScale(fScaleX, fScaleY);

        this.rootLayer.setRotation(1.0f);
        uiLayer.playUi(this, "shangcheng_1.json", "ui", this);

        uiLayer.setX(GameState.currentScene.getWidth() * 0.5f);
        uiLayer.setY(GameState.currentScene.getHeight() * 0.5f);

        this.closeButton = (Button2) Util.castTo(Button2.class, findByName("btn_close", -2, 0, 0));

        uiLayer.setRotation(2.0f);

        this.btnLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, uiLayer.findByName("btn_layer", -2, 0, 0));
        this.shopListLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, uiLayer.findByName("shop_list_layer", -2, 0, 0));
        this.crystalText = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("txt_crystal", -2, 0, 0));
        this.btnRecharge = (Button2) Util.castTo(Button2.class, uiLayer.findByName("btn_recharge", -2, 0, 0));
        this.btnBuyVip = (Button2) Util.castTo(Button2.class, uiLayer.findByName("btn_buy_vip", -2, 0, 0));
        // The VIP button and title label are unloaded; only the recharge button is wired for
        // touches here.
        this.btnBuyVip.unload();
        uiLayer.findByName("txt_title", -2, 0, 0).unload();

        this.crystalText.setText("" + GlobalServices.configLoader.activeState.getInt("Gold"));

        // This tag is matched whole in onAfterShow; splitting it gives btn, so it never reaches
        // the prefix branches.
        this.btnRecharge.tagName = "btn_recharge";
        this.btnRecharge.setTouchEnabled(true);
        this.btnRecharge.setRootObject(this);

        // Tabs are not built here; only refreshButtons and requestShopStates call buildTabButtons.
        GlobalServices.gameApi.requestServerVersion("Shop",true);

        setSortKeyX(1);
        stopAllTweens();

        return 0;
    }
    /**
     * Adds one btn_panel per category from categoryList under btnLayer, labelled with the
     * category's price field and tagged chk_ plus its count. Only the first category has its items
     * built; every later tab is untoggled. An empty list, where head.next is the head, returns
     * before any tab is made.
     */
    private int buildTabButtons() {
        GameScene.applyScreenFade(false, true, 0.5f);

        ItemRecordList categories = GlobalServices.configLoader.categoryList;
        CategoryCursor iterator = new CategoryCursor();

        iterator.list = categories;
        iterator.node = categories.head.next;
        int idx = 0;
        // walk the circular list until its head sentinel is reached again
        while (true) {
            // A node whose next does not link back to it is skipped without being used, so only
            // consistently linked nodes become tabs.
            if (iterator.node.next.prev != iterator.node) {
                iterator.node = iterator.node.next;
                continue;
            }
            // Reaching the head sentinel again ends the walk.
            if (iterator.node == iterator.list.head) {
                return 0;
            }
            ItemRecord category = iterator.node.item;
            iterator.node = iterator.node.next;
            SpriteLayer pLayer = new SpriteLayer().resetAndShow();
            pLayer.playUi(this.btnLayer, "shangcheng_1.json", "btn_panel", this);

            ImageButton checkButton = (ImageButton) Util.castTo(ImageButton.class, pLayer.findByName("btn_chk", -2, 0, 0));
            TextLabel btnLabel = (TextLabel) Util.castTo(TextLabel.class, pLayer.findByName("btn_txt", -2, 0, 0));

            btnLabel.setText(category.price);

            checkButton.tagName = "chk_" + category.count;

            checkButton.setRootObject(this);
            checkButton.setTouchEnabled(true);
            this.checkButtons.insert(category.count, checkButton);
            this.checkLayers.add(pLayer);

            // idx only marks the first category; that first button keeps the toggle state the
            // layout gives it.
            if (idx == 0) {
                buildShopItems(category.count);
                idx++;
            } else {
                checkButton.setToggled(false);
            }
        }
    }
    /**
     * Rebuilds the item list for one category: releases the current item panels, then adds a
     * shop_item panel per product in the shopCategories entry for shopTag, each with an icon slot,
     * flag sprite, marked-up name, prices, remaining count and a buy button whose tag carries what
     * the buy dialog needs.
     */
    private int buildShopItems(String shopTag) {
        TreeEntryIterator itemIter = this.itemLayers.values().iterator();
        while (itemIter.hasNext()) {
            itemIter.next().release();
        }
        // Dropping the root empties the map after its layers have been released.
        this.itemLayers.root = null;
        WqList products = GlobalServices.configLoader.shopCategories.find(shopTag).info;
        ShopItemCursor productIter = new ShopItemCursor();
        productIter.list = products;
        productIter.node = products.head.next;
        // walk the circular list until its head sentinel is reached again
        while (true) {
            if (productIter.node.next.prev != productIter.node) {
                productIter.node = productIter.node.next;
                continue;
            }
            if (productIter.node == productIter.list.head) {
                return 0;
            }
            DeviceProfile product = productIter.node.profile;
            productIter.node = productIter.node.next;
            SpriteLayer pLayer = new SpriteLayer().resetAndShow();
            pLayer.playUi(this.shopListLayer, "shangcheng_1.json", "shop_item", this);
            this.itemLayers.put(product.id, pLayer);
            SpriteLayer itemIconLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, pLayer.findByName("item_icon", -2, 0, 0));
            SpriteLayer itemFlagLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, pLayer.findByName("flag_icon", -2, 0, 0));
            TextLabel itemNameLabel = (TextLabel) Util.castTo(TextLabel.class, pLayer.findByName("item_name", -2, 0, 0));
            Button2 btnBuy = (Button2) Util.castTo(Button2.class, pLayer.findByName("btn_buy_shop", -2, 0, 0));
            LineMetrics pItem = GlobalServices.configLoader.parseReward(product.itemId, false);
            ItemSlot itemIcon = new ItemSlot().create();
            itemIcon.setup(itemIconLayer, pItem.top, pItem.left, 88, 88, pItem.right, false, 20, true, false, 0, true, false);
            // Tag is item_<top>_<left>; onAfterShow passes these two numbers, in that order, to
            // showItemInfo.
            itemIcon.tagName = "item_" + pItem.top + "_" + pItem.left;
            itemIcon.setRootObject(this);
            itemIcon.setTouchEnabled(true);

            SpriteImage flagSprite = new SpriteImage().updateTweens();
            // Flag image comes from product.flag, e.g. flag 2 gives shop/flag_2.png from the
            // shangcheng0 sheet.
            flagSprite.CreateFromSheetName(itemFlagLayer, 0, 0, "shangcheng0.plist", new StringBuilder().append("shop/flag_").append(product.flag).append(".png").toString());

            flagSprite.pivotMode = 2;
            // Name markup wraps the localized text as <+shadow><Cn>text<CE><-shadow>, where n is
            // the tier index of pItem.width.
            String itemName = new StringBuilder().append("<+shadow>").append("<C").append(ConfigLoader.getTierIndex(pItem.width)).append(">").toString();
            String nameText = new StringBuilder().append(itemName).append(GlobalServices.configLoader.localize(pItem.text)).append("<CE>").append("<-shadow>").toString();

            itemNameLabel.setText(nameText);

            SpriteLayer noRebateLayer;
            // Equal price and sale price fill a single price panel; otherwise the original price
            // and sale price panels are both filled, e.g. 80 and 50.
            if (product.price == product.salePrice) {
                noRebateLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, pLayer.findByName("no_rebate_panel", -2, 0, 0));
                noRebateLayer.stopAllTweens();
                ((TextLabel) Util.castTo(TextLabel.class, noRebateLayer.findByName("price_num", -2, 0, 0))).setText(new StringBuilder().append("").append(product.salePrice).toString());
            } else {
                SpriteLayer originalPriceLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, pLayer.findByName("original_price", -2, 0, 0));
                SpriteLayer rebatePriceLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, pLayer.findByName("rebate_price", -2, 0, 0));
                originalPriceLayer.stopAllTweens();
                rebatePriceLayer.stopAllTweens();
                ((TextLabel) Util.castTo(TextLabel.class, originalPriceLayer.findByName("price_num", -2, 0, 0))).setText(new StringBuilder().append("").append(product.price).toString());
                ((TextLabel) Util.castTo(TextLabel.class, rebatePriceLayer.findByName("vip_price_num", -2, 0, 0))).setText(new StringBuilder().append("").append(product.salePrice).toString());
            }
            TextLabel textTitle = (TextLabel) Util.castTo(TextLabel.class, pLayer.findByName("text_title", -2, 0, 0));
            TextLabel buyNumText = (TextLabel) Util.castTo(TextLabel.class, pLayer.findByName("buy_num", -2, 0, 0));

            // A buy limit of 0 unloads the limit title and count, though the count text is still
            // set below.
            if (product.buyLimit == 0) {
                textTitle.unload();
                buyNumText.unload();
            }
            int boughtNum = 0;
            IntPair4 buyAmount = GlobalServices.configLoader.shopStates.find(product.id);
            if (buyAmount != null) {
                boughtNum = buyAmount.width;
            }

            // Remaining count is buyLimit minus the bought amount recorded in shopStates, e.g.
            // limit 5 with 2 bought shows 3; with no record it is the full limit.
            buyNumText.setText(new StringBuilder().append("").append(product.buyLimit - boughtNum).toString());
            // Layout is buy_<id>_<left>_<top>_1_2_<salePrice>_<remaining>_<limit>, e.g.
            // buy_12_1001_3_1_2_50_3_5; onAfterShow reads fields by position, so this order must
            // match it.
            btnBuy.tagName = new StringBuilder().append("buy_").append(product.id).append("_").append(pItem.left).append("_").append(pItem.top).append("_1_2_").append(product.salePrice).append("_").append(product.buyLimit - boughtNum).append("_").append(product.buyLimit).toString();
            btnBuy.setTouchEnabled(true);
            btnBuy.setRootObject(this);
            this.itemButtons.insert(product.id, btnBuy);
        }
    }
    /**
     * Builds the tabs only when the server reply succeeded; a failed reply leaves the form without
     * tabs.
     */
    public int refreshButtons(boolean isSuccessed) {
        if (isSuccessed) {
            buildTabButtons();
        }
        return 0;
    }
    /**
     * On success, fetches purchase states from Shop/GetShopStates when none are cached (a null
     * root counts as zero), otherwise builds the tabs straight away; on failure it shows a fixed
     * message for 2000 ms.
     */
    public int requestShopStates(boolean isSuccessed) {
        if (isSuccessed) {
            IntPair4Node rootIter = GlobalServices.configLoader.shopStates.root;
            if ((rootIter != null ? rootIter.count(0) : 0)== 0) {
                GameScene.applyScreenFade(true, true, 0.5f);
                GameApi api = GlobalServices.gameApi;
                ShopStateLoader LS_GetShopStates = new ShopStateLoader();
                api.schedulePacket(LS_GetShopStates);
                SceneSwitcherAccess.getInstance().setLoading(true,true);
                GlobalServices.gameApi.lastError = "";
                LS_GetShopStates.sendRequest(GlobalServices.configLoader.serverUrl, "Shop/GetShopStates", new StringBuilder().append("seq=").append(LS_GetShopStates.seq).append("&cId=").append(GlobalServices.gameApi.channelId).append("&tk=").append(GlobalServices.gameApi.token).toString(),1);
            } else {
                buildTabButtons();
            }
            return 0;
        }
        GlobalServices.sceneManager.showMessage("\u8bf7\u91cd\u65b0\u6253\u5f00\u754c\u9762", false, 2000);
        return 0;
    }
    /**
     * Clears the loading overlay whether or not the buy succeeded. On success for a product whose
     * panel exists, it recomputes the remaining count, refreshes the gold counter and rewrites the
     * buy button's tag so the next dialog gets the new count; a non-empty sMsg is then shown as an
     * item list.
     */
    public int refreshItemAfterBuy(boolean isSuccessed, int pId, String sMsg) {
        SceneSwitcherAccess.getInstance().setLoading(false,true);
        if (isSuccessed) {
            SpriteLayer itemLayer = this.itemLayers.get(pId);
            if (itemLayer != null) {
                TextLabel buyNumText = (TextLabel) Util.castTo(TextLabel.class, itemLayer.findByName("buy_num", -2, 0, 0));
                DeviceProfile product = GlobalServices.configLoader.shopItemTree.find(pId);
                int boughtNum = 0;
                IntPair4 buyAmount = GlobalServices.configLoader.shopStates.find(pId);
                if (buyAmount != null) {
                    boughtNum = buyAmount.width;
                }
                buyNumText.setText(new StringBuilder().append("").append(product.buyLimit - boughtNum).toString());
                this.crystalText.setText(new StringBuilder().append("").append(GlobalServices.configLoader.activeState.getInt("Gold")).toString());
                Button2 btnBuy = null;
                ButtonRbTree btnBuyTree = this.itemButtons;
                Button2Node btnBuyNode = btnBuyTree.root;

                // binary search for the buy button stored under this product id
                while (btnBuyNode != null) {
                    // Descends with the tree's compare: larger goes right, smaller left, equal
                    // stops; ending on null means no button is stored for pId.
                    int comparison = btnBuyTree.compare(pId, btnBuyNode.key);
                    if (comparison > 0)
                        btnBuyNode = btnBuyNode.right;
                    else if (comparison < 0)
                        btnBuyNode = btnBuyNode.left;
                    else
                        break;
                }

                if (btnBuyNode != null) {
                    btnBuy = btnBuyNode.value;
                }

                if (btnBuy != null) {
                    LineMetrics pItem = GlobalServices.configLoader.parseReward(product.itemId, false);
                    btnBuy.tagName = new StringBuilder().append("buy_").append(product.id).append("_").append(pItem.left).append("_").append(pItem.top).append("_1_2_").append(product.salePrice).append("_").append(product.buyLimit - boughtNum).append("_").append(product.buyLimit).toString();
                }
                if (sMsg.length() > 0) {
                    GlobalServices.sceneManager.overlay.showItemList(sMsg, "\u8d2d\u4e70\u5546\u54c1", false);
                }
                return 0;
            }
        }
        return 0;
    }
    /**
     * Routes a tap by its tag's first underscore field: chk switches category, item shows item
     * info at screen center, buy opens the purchase dialog, and the whole tag btn_recharge opens
     * the recharge form.
     */
    @Override
    public int onAfterShow(DisplayObject root) {
        this.str = Util.split(root.tagName, "_");
        if (this.str[0].compareTo("chk") == 0) {
            ImageButton checkButton = (ImageButton) Util.castTo(ImageButton.class, root);
            // Items are rebuilt only when the tapped tab is now toggled; the loop below then sets
            // every tab's state anyway.
            if (checkButton.toggled) {
                buildShopItems(this.str[1]);
            }
            LexicalComparatorV checkButtonMap = this.checkButtons;
            StringTreeEntrySet entrySet = new StringTreeEntrySet();
            entrySet.tree = checkButtonMap;
            ScriptSlot cursor = new ScriptSlot();
            StringKeyRbTree tree = entrySet.tree;
            ImageButtonNamedNode firstNode = tree.root;
            if (firstNode != null) {
                while (firstNode.left != null) {
                    firstNode = firstNode.left;
                }
            }
            cursor.node = firstNode;
            // in-order walk over all check buttons, toggling only the clicked one on
            while (cursor.node != null) {
                ImageButtonNamedNode entryNode = cursor.node;
                ImageButtonNamedNode successor;
                ImageButtonNamedNode current = cursor.node;
                if (current.right == null) {
                    successor = current.parent;
                    // With no right child the successor is the first ancestor reached from a left
                    // child; null ends the walk.
                    while (successor != null && current == successor.right) {
                        current = successor;
                        successor = successor.parent;
                    }
                } else {
                    ImageButtonNamedNode leftmost = current.right;
                    while (leftmost.left != null) {
                        leftmost = leftmost.left;
                    }
                    successor = leftmost;
                }
                cursor.node = successor;

                ImageButton entryButton = entryNode.value;
                if (entryButton.tagName.compareTo(root.tagName) == 0) {
                    entryButton.setToggled(true);
                } else {
                    entryButton.setToggled(false);
                }
            }
        } else if (this.str[0].compareTo("item") == 0) {
            GlobalServices.sceneManager.overlay.showItemInfo(Util.parseIntSafe(this.str[1].trim()), Util.parseIntSafe(this.str[2].trim()), (int) (GameState.currentScene.getWidth() * 0.5f), (int) (GameState.currentScene.getHeight() * 0.5f));
        } else if (this.str[0].compareTo("buy") == 0) {

            // Saved for onInput, which sends it with the dialog's count and price.
            this.pId =  Util.parseIntSafe(this.str[1].trim());

            // Dialog values are left, top, 1, 2 and salePrice from the buy tag, plus the remaining
            // count only when the limit field is above 0; e.g. buy_12_1001_3_1_2_50_3_5 gives
            // 1001, 3, 1, 2, 50 and then 3.
            StringList formValues = new StringList();
            formValues.add(this.str[2]);
            formValues.add(this.str[3]);
            formValues.add(this.str[4]);
            formValues.add(this.str[5]);
            formValues.add(this.str[6]);
            if (Util.parseIntSafe(this.str[8].trim()) > 0) {
                formValues.add(this.str[7]);
                new StringBuilder("_txt7").append(String.valueOf(Util.parseIntSafe(this.str[7].trim())));
            }
            InstanceHolder.getInstance().open(this, "goumaikuang_1.json", 4, true, formValues);
        } else if (root.tagName.compareTo("btn_recharge") == 0) {
            // Opens the recharge form one z-order above this form.
            SceneSwitcherAccess.getInstance().createAndShow(this, "recharge_form", -1, -1, 28, this.zOrder + 1, true, null, true);

        }
        return 0;
    }
}
