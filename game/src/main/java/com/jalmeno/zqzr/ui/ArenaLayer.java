/*
 * Runs the arena screen: onBack builds the main layout from layer_main in Arena_1.json, caches its
 * widgets and gives each button a numeric tag, and onTouchUp dispatches clicks on the first
 * underscore-separated part of the clicked object's tag. The rank, report and shop panels are each
 * built on first open and reused afterwards; the rank and report panels send their server request
 * only when first built, while the shop asks for a server version on every open and populateItems
 * later fills its grid from the goods tree. onValueChanged refreshes the prestige, rank and EP
 * texts, onTick shows or hides the scroll-edge masks of whichever lists exist, and onResume
 * releases every node and nulls the fields. The widget fields stay null until onBack runs, and
 * selectedItemId links a buy click in onTouchUp to the later onKeyEvent purchase.
 */
package com.jalmeno.zqzr.ui;

class ArenaLayer extends GameScene {

    // Collections
    IntSubtractOrderLayerMap reportSprites = new IntSubtractOrderLayerMap();
    /**
     * Shop row layers keyed by goods id; populateItems releases and clears them before each
     * rebuild, so a goods id maps to at most one row, and onResume releases them for good.
     */
    IntSubtractOrderLayerMap itemNodes = new IntSubtractOrderLayerMap();
    /**
     * Within this class heroNodes and rankNodes are only emptied and released in onResume; nothing
     * here adds nodes to them.
     */
    IntSubtractOrderLayerMap heroNodes = new IntSubtractOrderLayerMap();
    IntSubtractOrderLayerMap rankNodes = new IntSubtractOrderLayerMap();

    // Resources
    AnimatedNode dimmer = null;
    /**
     * Full-screen layer holding the dimmer; onBack creates it hidden, every panel open re-shows it
     * with stopAllTweens, and the 10005 close tag hides it again.
     */
    SpriteLayer overlayLayer = null;
    /**
     * The shop, rank and report panels are null until first opened; once built they are kept, and
     * a later open only calls stopAllTweens on the existing layer.
     */
    SpriteLayer shopLayer = null;
    SpriteLayer rankLayer = null;
    SpriteLayer reportLayer = null;
    AnimationSprite bgAnimation = null;
    SpriteImage bgImage = null;
    SpriteLayer mainLayer = null;
    /**
     * Asset list holding the fire animation JSON; bgAnimation is initialised from it in onBack,
     * and onResume releases it after everything that uses it.
     */
    ItemList animAsset = null;
    SpriteLayer bgLayer = null;

    // Buttons
    Button2 closeButton = null;
    /**
     * onBack tags these buttons 10000 (close), 10001 (hero, opens the rank panel), 10002 (setpos),
     * 10003 (report) and 10004 (shop), and onTouchUp routes on those values.
     */
    Button2 heroButton = null;
    Button2 setPosButton = null;
    Button2 reportButton = null;
    Button2 shopButton = null;

    // Text fields
    TextLabel rankText = null;
    /**
     * Set once in onBack from the Combat and Prestige state values; prestigeText is also refreshed
     * by onValueChanged for the Prestige key.
     */
    BitmapText fightValueText = null;
    BitmapText prestigeText = null;
    TextLabel epText = null;

    // Layout
    SpriteLayer playerListLayer = null;
    /**
     * Scroll containers of the three panels; each stays null until its panel is built, and onTick
     * skips a null one, so the matching masks are only touched once that panel exists.
     */
    SpriteLayer itemListLayer = null;
    SpriteImage shopMask1 = null;
    SpriteImage shopMask2 = null;
    SpriteLayer heroListLayer = null;
    SpriteImage rankMask1 = null;
    SpriteImage rankMask2 = null;
    SpriteLayer reportListLayer = null;
    SpriteImage reportMask1 = null;
    SpriteImage reportMask2 = null;
    TextLabel shopPrestigeText = null;
    Button2 shopCloseButton = null;

    // State
    int selectedItemId = 0;
    
    /**
     * Shows the overlay and the report panel. On the first call it builds the panel from
     * layer_reportmain, caches its list and masks, retags its close button as 10005, starts the
     * fade and requests Pvp/Report; later calls only re-show the existing panel and send nothing.
     * Returns 0 on every path.
     */
    private int openReportLayer() {
        if(overlayLayer != null){
            overlayLayer.stopAllTweens();
        }
        
        if(reportLayer != null) {
            reportLayer.stopAllTweens();
        } else {
            // create report list
            reportLayer = GameLayer.createFullscreenNode(this);
            reportLayer.playUi(this, "Arena_1.json", "layer_reportmain", this);
            // Centres the panel on the scene: a 960x640 scene puts it at (480, 320).
            reportLayer.setX(GameState.currentScene.getWidth()/2.0F);
            reportLayer.setY(GameState.currentScene.getHeight()/2.0F);
            reportLayer.setRotation(3.0F);
            reportLayer.setPivotMode(2);
            
            // 查找listlayer_report
            reportListLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, reportLayer.findByName("listlayer_report", -2, 0, 0));
         
            // 查找reportmask1
            reportMask1 = (SpriteImage)Util.castTo(SpriteImage.class, reportLayer.findByName("reportmask1", -2, 0, 0));
            
            // 查找reportmask2
            reportMask2 = (SpriteImage)Util.castTo(SpriteImage.class, reportLayer.findByName("reportmask2", -2, 0, 0));
            
            // 查找btn_closereport
            Button2 btn = (Button2)Util.castTo(Button2.class, reportLayer.findByName("btn_closereport", -2, 0, 0));
            // Tag 10005 makes onTouchUp hide every panel and the overlay together, not only this
            // one.
            btn.tagName = "10005";
          
            GameScene.applyScreenFade(true, true, 0.5F);
           
            // send report request

            // add packet to api
            GameApi api = GlobalServices.gameApi;
            // The request is scheduled with the API first, then its seq goes into the query string
            // together with the channel id and token.
            PvpReportRequest pvpReportRequest = new PvpReportRequest();
            api.schedulePacket(pvpReportRequest);
            
            GlobalServices.gameApi.lastError = "";
            
            pvpReportRequest.sendRequest(GlobalServices.configLoader.apiUrl,
                    "Pvp/Report",
                    "seq=" + pvpReportRequest.seq + "&cId=" + GlobalServices.gameApi.channelId + "" + "&tk=" + GlobalServices.gameApi.token,1);
        }
        
        return 0;
    }
    
    private int openShopLayer() {
        // Sent on every open, even when the shop panel already exists, whereas the report and rank
        // requests go out only when their panel is first built.
        GlobalServices.gameApi.requestServerVersion("PvpShop", true);
        
        if(overlayLayer != null) {
            overlayLayer.stopAllTweens();
        }
        
        if(shopLayer != null) {
            shopLayer.stopAllTweens();
        } else {
            shopLayer = GameLayer.createFullscreenNode(this);
            shopLayer.playUi(this, "Arena_1.json", "layer_shop", this);
            shopLayer.setX((float)GameState.currentScene.getWidth()/2.0F);
            shopLayer.setY((float)GameState.currentScene.getHeight()/2.0F);
            shopLayer.setRotation((float)3.0F);
            shopLayer.setPivotMode(2);

            // 查找now_prestige
            shopPrestigeText = (TextLabel)Util.castTo(TextLabel.class, shopLayer.findByName("now_prestige", -2, 0, 0));
            
            // 查找itemlistlayer
            itemListLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, shopLayer.findByName("itemlistlayer", -2, 0, 0));
            
            // 查找shopmask1
            shopMask1 = (SpriteImage)Util.castTo(SpriteImage.class, shopLayer.findByName("shopmask1", -2, 0, 0));
            
            // 查找shopmask2
            shopMask2 = (SpriteImage)Util.castTo(SpriteImage.class, shopLayer.findByName("shopmask2", -2, 0, 0));
            
            // 查找btn_closeshop
            shopCloseButton = (Button2)Util.castTo(Button2.class, shopLayer.findByName("btn_closeshop", -2, 0, 0));
            shopCloseButton.tagName = "10005";

            // The shown prestige is read from activeState at build time; later changes arrive
            // through onValueChanged, which looks now_prestige up again.
            TextLabel prestige = (TextLabel)Util.castTo(TextLabel.class, shopLayer.findByName("now_prestige", -2, 0, 0));
            prestige.setText((String
                    .valueOf(GlobalServices.configLoader.activeState.getValue("Prestige"))));
        }
        
        return 0;
    }
    
    
    /**
     * Sends a shop purchase: list[0] is read as the quantity and list[1] as an extra value, both
     * through parseIntSafe, and the goods id is selectedItemId, which the 10008 branch of
     * onTouchUp sets when it opens the buy dialog. With fewer than two entries nothing is sent.
     * Example: list ["2","0"] with selectedItemId 12 sends gId=12&Num=2.
     */
    @Override
    public final int onKeyEvent(StringList list) {
        if (list.size() >= 2){
            int num = Util.parseIntSafe(list.get(0).trim());
            int extraValue = Util.parseIntSafe(list.get(1).trim());

            // add packet to api
            GameApi api = GlobalServices.gameApi;
            PvpShopRequest pvpShopRequest = new PvpShopRequest();
            api.schedulePacket(pvpShopRequest);
            
            pvpShopRequest.goodsId = selectedItemId;
            pvpShopRequest.num = num;
            pvpShopRequest.extraValue = extraValue;
            
            GameScene.applyScreenFade(true, true, 0.5F);
            
            GlobalServices.gameApi.lastError = "";
            
            pvpShopRequest.sendRequest(GlobalServices.configLoader.apiUrl,
                    "Pvp/PvpShop",
                    "seq=" + pvpShopRequest.seq + "" + "&cId=" + GlobalServices.gameApi.channelId + "" + "&tk=" + GlobalServices.gameApi.token + "&gId=" + pvpShopRequest.goodsId + "&Num=" + pvpShopRequest.num,1);
        }
        return 0;
    }
    
    /**
     * Dispatches on the state key: Prestige updates both prestige texts, PvpRank rewrites the rank
     * message with the matching reward band, and EP rewrites the EP note. Other keys are ignored,
     * and each text is written only if its widget exists, so calls made before onBack change no
     * text.
     */
    public final int onValueChanged(String key, int value) {
        if (key.compareTo("Prestige") == 0) {
            // set prestige
            if(prestigeText != null) {
                prestigeText.setText(String.valueOf(value));
            }
            
            // set shop prestige
            if(shopLayer != null) {
                // Found again by name on each change instead of through shopPrestigeText.
                TextLabel preTxt = (TextLabel)Util.castTo(TextLabel.class, shopLayer.findByName("now_prestige", -2, 0, 0));
                if(preTxt != null) {
                    preTxt.setText(String.valueOf(value));
                }
            }
        } else if(key.compareTo("PvpRank") == 0) {
            if(rankText != null) {
                // find reward info
                VpList rankList = GlobalServices.configLoader.pvpSettings.bounds;

                // Walks the band list, a circular doubly linked list whose head is a sentinel: the
                // walk starts at the node after head and stops on coming back to head.
                RankCursor itr = new RankCursor();
                itr.list = rankList;
                itr.node = rankList.head.next;

                int reward = 0;
                int prestige = 0;
                
                for (;;){
                    // A node whose successor does not point back to it is passed over without
                    // comparison; only consistently linked nodes are tested.
                    if (itr.node.next.prev != itr.node)
                        itr.node = itr.node.next;
                    else{
                        int hasNext = (itr.node != itr.list.head ? 1
                                : 0);

                        if (hasNext != 0) {
                            GuideRect currData = ((ChainLink) itr.node).value;
                            itr.node = itr.node.next;

                            // Bands are inclusive rank ranges x..y, and the first band containing
                            // value wins, its width giving the reward and its height the prestige.
                            // Example: band x=11, y=20, height=30 and rank 15 gives prestige 30.
                            // With no matching band both stay 0.
                            if (currData.x <= value
                                    && currData.y >= value) {
                                reward = currData.width;
                                prestige = currData.height;

                                break;
                            }
                        } else
                            break;
                    }
                }
                
                // update info text
                String info = "\u60a8\u5f53\u524d\u6392\u540d\u4e3a<C18>{rank}<CE>\u540d\uff0c\u5956\u52b1{pre}<C19>\u58f0\u671b<CE>\u3002";
                // Placeholders are filled by plain substitution; a placeholder the template does
                // not contain leaves the text unchanged.
                info = Util.replaceAll(info, "{rank}", String.valueOf(value));
                info = Util.replaceAll(info, "{coin}", String.valueOf(reward));
                info = Util.replaceAll(info, "{pre}", String.valueOf(prestige));
                rankText.setText(info);
            }
        } else if(key.compareTo("EP") == 0) {
            // update note info
            String info = "\u5f53\u524d\u5269\u4f59\u8010\u529b\uff1a{ep} \u6bcf\u6311\u6218\u4e00\u6b21\u6d88\u8017{useep}\u70b9\u8010\u529b";
            info = Util.replaceAll(info, "{ep}", String.valueOf(value));
            // pvpSettings.originX is the same value the 10006 branch of onTouchUp requires EP to
            // reach before a fight request.
            info = Util.replaceAll(info, "{useep}", String.valueOf(GlobalServices.configLoader.pvpSettings.originX));
            
            if(epText != null) {
                epText.setText(info);
            }
        }
        
        return 0;
    }
   
    /**
     * Runs the base asScene step and returns this so creation calls can be chained.
     */
    public final ArenaLayer reset() {
        super.asScene();
        return this;
    }
    
    /**
     * With type true, clears the old rows, walks the goods tree in order, and for each good
     * creates a layer_item row with price, remaining count, icon, name and a buy button tagged
     * 10008_<id>_<remaining>. With type false no rows change. In both cases it ends the screen
     * fade.
     */
    public final int populateItems(boolean type)
    {
        if(type){
            // The rows of an earlier build go first, so each good has one row.
            TreeEntryIterator old = itemNodes.values().iterator();
            while (old.hasNext()) {
                old.next().release();
            }
            // Dropping the root empties the map once its nodes have been released above.
            itemNodes.root = null;
            AscendingIntKeyNodeRbTree bag = GlobalServices.configLoader.pvpGoods;
            BagHolder bagHolder = new BagHolder();
            bagHolder.tree = bag;

            // inOrder traversal without recursion
            GoodsCursor stack = new GoodsCursor();
            IntKeyNodeRbTree obj = bagHolder.tree;
            // Iterative in-order walk: the cursor starts at the leftmost node, and each step moves
            // it to the in-order successor before the current good is processed, so building a row
            // never disturbs the walk.
            LabelStyleNode first = obj.root;
            
            // An empty goods tree leaves the cursor null, and the loop below builds no rows.
            if (first == null) {
                stack.cursor = null;
            } else {
                while (first.left != null) {
                    first = first.left;
                }

                stack.cursor = first;
            }
            
            int pos = 0;
            while (stack.cursor != null) {
                LabelStyleNode v = stack.cursor;
                LabelStyleNode parentNode = stack.cursor;
                LabelStyleNode nextNode;

                // No right subtree: climb while the node is its parent's right child; the first
                // parent reached from a left child is the successor, or null once the climb passes
                // the root, which ends the loop. Example: keys 1, 2, 3 with 2 as root; from 3 the
                // climb reaches null.
                if (parentNode.right == null) {
                    // climb while coming up from a right child
                    while (true) {
                        nextNode = parentNode.parent;
                        if (nextNode == null || parentNode != nextNode.right)
                            break;
                        parentNode = nextNode;
                    }
                }
                else {
                    // With a right subtree the successor is that subtree's leftmost node; from
                    // root 2 with right child 3, the next cursor is 3.
                    nextNode = parentNode.right;

                    while (nextNode.left != null)
                        nextNode = nextNode.left;
                }

                stack.cursor = nextNode;
                
                // process goods

                LabelStyle tempHeroGoods = v.value;
                
                //********************** create item ******************
                SpriteLayer itemNode = new SpriteLayer().resetAndShow();
                itemNode.playUi(itemListLayer, "Arena_1.json", "layer_item", this);
                
                // set position
                itemNode.setX(itemNode.width*(pos%4));
                // Four items per row: pos 5 lands in column 5%4=1 and row 5/4=1, so x equals one
                // item width and y one item height.
                itemNode.setY(itemNode.height*(pos/4));
                
                // From the fifth item on, the scroll content height is stretched to the bottom of
                // the current row; item height 120 at pos 4 gives y=120 and contentHeight 240.
                // With four items or fewer the layout's own contentHeight is kept.
                if (pos >= 4){
                    itemListLayer.contentHeight = (int)(itemNode.y + itemNode.height);
                }

                // 查找itemprice
                TextLabel itemPrice = (TextLabel)Util.castTo(TextLabel.class, itemNode.findByName("itemprice", -2, 0, 0));
                
                // Remaining count is the limit stored in color minus the purchases recorded in
                // achievementList under this goods id, floored at 0 below: limit 5 with 2 bought
                // gives 3, with 7 bought gives 0.
                int remainNum = tempHeroGoods.color - GlobalServices.configLoader.achievementList.get(tempHeroGoods.alignment);
                
                if(remainNum < 0)
                    remainNum = 0;
                
                // fontSize holds the price; the 10008 branch of onTouchUp compares the same field
                // with the player's Prestige.
                itemPrice.setText("\u73b0\u4ef7\uff1a<C19>" + String.valueOf(tempHeroGoods.fontSize) + "<CE>");
                
                // find itemnum
                TextLabel itemNum = (TextLabel)Util.castTo(TextLabel.class, itemNode.findByName("itemnum", -2, 0, 0));
                itemNum.setText("<C20>\u4eca\u65e5\u8fd8\u5269<CE><C0>"+String.valueOf(remainNum)+"<CE><C20>\u4e2a<CE>");
                
                // set name and quality
                SpriteLayer iconLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, itemNode.findByName("iconlayer", -2, 0, 0));
                
                // parseReward turns the goods' reward text into fields: top picks the display
                // branch below, left and right feed the icon setup, width gives the tier, and text
                // is the name key passed to localize.
                LineMetrics tempItem = GlobalServices.configLoader.parseReward(tempHeroGoods.text, false);

                ItemSlot it = (new ItemSlot()).create();
               
                // Type 8 goes through setupCurrency and its name shows the amount as +right; any
                // other type gets a regular item slot and a colour tag taken from its tier.
                if(tempItem.top == 8){
                    it.setupCurrency(iconLayer, tempItem.text, (int)iconLayer.width, (int)iconLayer.height, -1); 
                    
                    //display name
                    TextLabel itemName = (TextLabel)Util.castTo(TextLabel.class, itemNode.findByName("itemname", -2, 0, 0));
                    String tempStar = "+"  + String.valueOf(tempItem.right);
                    String str = "<C1>" + GlobalServices.configLoader.localize(tempItem.text) + " " + tempStar + "<CE>";
                   itemName.setText(str);
                }
                else{
                    it.setup(iconLayer, tempItem.top, tempItem.left, (int)iconLayer.width, (int)iconLayer.height, tempItem.right, false, 10, false, false, 0, true, false);                
                    
                    //display name
                    String  qualityType = String.valueOf(ConfigLoader.getTierIndex(tempItem.width));
                    // Colour tag from the tier index: tier 3 gives <C3>, closed by <CE> after the
                    // name.
                    String qualtyColor = "<C"+qualityType+">";
                    TextLabel itemName = (TextLabel)Util.castTo(TextLabel.class, itemNode.findByName("itemname", -2, 0, 0));
                    itemName.setText(qualtyColor + GlobalServices.configLoader.localize(tempItem.text) + "<CE>");
                }

                // set ok button
                Button2 itemBtn = (Button2)Util.castTo(Button2.class, itemNode.findByName("btn_getitem", -2, 0, 0));
                
                // Tag read back by onTouchUp: goods id 12 with 3 left gives 10008_12_3, so
                // parts[1] is the id and parts[2] the remaining count.
                itemBtn.tagName = "10008_"+String.valueOf(tempHeroGoods.alignment)+"_"+String.valueOf(remainNum);
                
                // Keyed by goods id so the next rebuild finds and releases this row.
                itemNodes.put(tempHeroGoods.alignment, itemNode);
                pos++;
            }
        }
        
        // Turns the screen fade off, also when type is false and nothing was built.
        GameScene.applyScreenFade(false, true, 0.5F);
        
        return 0;
    }

    // Releases all nodes and layers of the scene
    @Override
    public final int onResume() {
        // Release report sprites
        if (reportSprites != null) {
            TreeEntryIterator it = reportSprites.values().iterator();
            while (it.hasNext()) {
                it.next().release();
            }
            reportSprites.root = null;
            // Nulling each field makes a second onResume skip what was already released.
            reportSprites = null;
        }

        // Release item nodes
        if (itemNodes != null) {
            TreeEntryIterator it = itemNodes.values().iterator();
            while (it.hasNext()) {
                it.next().release();
            }
            itemNodes.root = null;
            itemNodes = null;
        }

        // Release hero nodes
        if (heroNodes != null) {
            TreeEntryIterator it = heroNodes.values().iterator();
            while (it.hasNext()) {
                it.next().release();
            }
            heroNodes.root = null;
            heroNodes = null;
        }

        // Release rank nodes
        if (rankNodes != null) {
            TreeEntryIterator it = rankNodes.values().iterator();
            while (it.hasNext()) {
                it.next().release();
            }
            rankNodes.root = null;
            rankNodes = null;
        }

        // Release dimmer overlay
        if (dimmer != null) {
            dimmer.release();
            dimmer = null;
        }

        // Release overlay layer
        if (overlayLayer != null) {
            overlayLayer.release();
            overlayLayer = null;
        }

        // Release shop layer
        if (shopLayer != null) {
            shopLayer.release();
            shopLayer = null;
        }

        // Release rank layer
        if (rankLayer != null) {
            rankLayer.release();
            rankLayer = null;
        }

        // Release report layer
        if (reportLayer != null) {
            reportLayer.release();
            reportLayer = null;
        }

        // Release background animation
        if (bgAnimation != null) {
            bgAnimation.release();
            bgAnimation = null;
        }

        // Release background image
        if (bgImage != null) {
            bgImage.release();
            bgImage = null;
        }

        // Release main layer
        if (mainLayer != null) {
            mainLayer.release();
            mainLayer = null;
        }

        // Release animation asset
        if (animAsset != null) {
            animAsset.release();
            animAsset = null;
        }

        return 0;
    }

    /**
     * Routes touches by tag: the tag is split on underscores and the first part picks the action,
     * while later parts carry the arguments of the fight (10006), battle log (10007) and shop buy
     * (10008) tags. Tags not listed here do nothing. Returns 0 on every path.
     */
    @Override
    public final int onTouchUp(DisplayObject obj) {
        // parse tag
        String tag = obj.tagName;
        String[] parts = Util.split(tag, "_");
        String btnName = parts[0];

        // close button
        if(btnName.compareTo("10000") == 0) {
            // 10000 leaves the arena by switching to scene 6.
            GlobalServices.sceneManager.changeScene(6, false);
        } else if (btnName.compareTo("10001") == 0) {
            // close main menu layer
            if(overlayLayer != null){
                // 10001 shows the overlay and the rank panel, building it and requesting
                // Pvp/HeroRank only the first time, in the same pattern as openReportLayer.
                overlayLayer.stopAllTweens();
            }
            
            if(rankLayer != null) {
                rankLayer.stopAllTweens();
            } else {
                // create hero list
                rankLayer = GameLayer.createFullscreenNode(this);
                rankLayer.playUi(this, "Arena_1.json", "layer_rank", this);
                rankLayer.setX((float)GameState.currentScene.getWidth()/2.0F);
                rankLayer.setY((float)GameState.currentScene.getHeight()/2.0F);
                rankLayer.setRotation((float)3.0F);
                rankLayer.setPivotMode(2);
                
                // 查找listlayer_hero
                heroListLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, rankLayer.findByName("listlayer_hero", -2, 0, 0));               
             
                // 查找rankmask1
                rankMask1 = (SpriteImage)Util.castTo(SpriteImage.class, rankLayer.findByName("rankmask1", -2, 0, 0));
                
                // 查找rankmask2
                rankMask2 = (SpriteImage)Util.castTo(SpriteImage.class, rankLayer.findByName("rankmask2", -2, 0, 0));
                
                // 查找btn_closehero
                Button2 btnCloseHero = (Button2)Util.castTo(Button2.class, rankLayer.findByName("btn_closehero", -2, 0, 0));
                btnCloseHero.tagName = "10005";
              
                GameScene.applyScreenFade(true, true, 0.5F);
               
                // send hero rank request

                // add packet to api
                GameApi api = GlobalServices.gameApi;
                PvpRankRequest pvpRankRequest = new PvpRankRequest();
                api.schedulePacket(pvpRankRequest);
                
                GlobalServices.gameApi.lastError = "";
                
                pvpRankRequest.sendRequest(GlobalServices.configLoader.apiUrl,
                        "Pvp/HeroRank",
                        "seq=" + pvpRankRequest.seq + "&cId=" + GlobalServices.gameApi.channelId + "" + "&tk=" + GlobalServices.gameApi.token,1);
            }
        } else if(btnName.compareTo("10002") == 0) {
            HitStarList temp = new HitStarList();
            temp.add(1);
            SceneSwitcherAccess.getInstance().createAndShow(this, "hero_setposition_form", -1, -1, 1, 1, true, temp, true);
        } else if(btnName.compareTo("10003") == 0) {
            openReportLayer();
        } else if(btnName.compareTo("10004") == 0) {
            openShopLayer();
        } else if(btnName.compareTo("10005") == 0) {
            // 10005 is given to every panel's close button; it hides the overlay and each panel
            // that exists, whichever one was open.
            if(overlayLayer != null){
                overlayLayer.unload();
            }
            
            if(shopLayer != null){
                shopLayer.unload();
            }
            if(rankLayer != null){
                rankLayer.unload();
            }
            
            if(reportLayer != null){
                reportLayer.unload();
            }
        } else if(btnName.compareTo("10006") == 0) {
            // check ep
            if(GlobalServices.configLoader.activeState.getValue("EP") >= GlobalServices.configLoader.pvpSettings.originX) {
                // get parameter
                int rank = Util.parseIntSafe(parts[4].trim());
                // Fight tag layout is 10006_uId_pl_battleId_rank: parts[4] is the rank, parts[1]
                // the user id, parts[2] pl and parts[3] the battle id, so 10006_77_2_b9_15 gives
                // rank 15.
                int uId = Util.parseIntSafe(parts[1].trim());
                int pl = Util.parseIntSafe(parts[2].trim());
                String extra = parts[3];

                // add packet to api
                GameApi api = GlobalServices.gameApi;
                PvpFightRequest pvpFightRequest = new PvpFightRequest();
                api.schedulePacket(pvpFightRequest);
                
                pvpFightRequest.battleId = extra;
                
                GameScene.applyScreenFade(true, true, 0.5F);
                
                GlobalServices.gameApi.lastError = "";
                
                pvpFightRequest.sendRequest(GlobalServices.configLoader.apiUrl,
                        "Pvp/Fighting",
                        "seq=" + pvpFightRequest.seq + "" + "&cId=" + GlobalServices.gameApi.channelId + "" + "&tk=" + GlobalServices.gameApi.token + "&Rank=" + rank + "&uId=" + uId + "&Pl=" + pl,0);
            } else {
            	// EP below the cost: if the player holds item 3005, a usage dialog opens with the
            	// count and that id; otherwise, if config.hoverIndex is above BuyEpTimes, a buy
            	// form opens at the scene centre; otherwise only a message is shown.
            	int itemCount = GlobalServices.configLoader.gemItems.get(3005);
                if (itemCount > 0) {
                    StringList temp = new StringList();
                    temp.add(String.valueOf(itemCount));
                    temp.add("3005");

                    InstanceHolder.getInstance().open(this, "beibao_shiyong_shuliang.json", 5, true, temp);
                } else if(GlobalServices.configLoader.config.hoverIndex - GlobalServices.configLoader.activeState.getValue("BuyEpTimes") > 0) {
                    HitStarList temp = new HitStarList();
                    temp.add(3);
                    SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form", (int)((float)GameState.currentScene.getWidth()/2.0f), (int)((float)GameState.currentScene.getHeight()/2.0f), 27, 3, true, temp, true);
                } else {
                    GlobalServices.sceneManager.showMessage("\u6311\u6218\u8010\u529b\u4e0d\u8db3", false, 2000);
                }
            }
        } else if(btnName.compareTo("10007") == 0) {
            // get report parameter
            int rank = Util.parseIntSafe(parts[1].trim());
            // Log tag layout is 10007_rank_targetId_action_extra; only rank and targetId go into
            // the query as rId and tId, while targetId, action and extra are stored on the request
            // as mode, result and log.
            int targetId = Util.parseIntSafe(parts[2].trim());
            int action = Util.parseIntSafe(parts[3].trim());
            String extra = parts[4];

            // add packet to api
            GameApi api = GlobalServices.gameApi;
            PvpBattleLogRequest pvpBattleLogRequest = new PvpBattleLogRequest();
            api.schedulePacket(pvpBattleLogRequest);
            
            pvpBattleLogRequest.mode = targetId;
            pvpBattleLogRequest.result = action;
            pvpBattleLogRequest.log = extra;
            
            GameScene.applyScreenFade(true, true, 0.5F);
            
            GlobalServices.gameApi.lastError = "";
            
            pvpBattleLogRequest.sendRequest(GlobalServices.configLoader.apiUrl,
                    "Pvp/GetBattleLog",
                    "seq=" + pvpBattleLogRequest.seq + "" + "&cId=" + GlobalServices.gameApi.channelId + "" + "&tk=" + GlobalServices.gameApi.token + "&rId=" + rank + "&tId=" + targetId,0);
        } else if(btnName.compareTo("10008") == 0) {
            // check remain num
            int remainNum = Util.parseIntSafe(parts[2].trim());
            // Checks run in order: sold out when the remaining count from the tag is 0 or less,
            // then prestige below the price, and only then the buy dialog opens.
            if(remainNum > 0) {
                // check prestige enough
                LabelStyle tempHeroGoods = GlobalServices.configLoader.pvpGoods.find(Util.parseIntSafe(parts[1].trim()));
                
                LineMetrics tempItem = GlobalServices.configLoader.parseReward(tempHeroGoods.text, false);
                if(GlobalServices.configLoader.activeState.getValue("Prestige") >= tempHeroGoods.fontSize){
                    // Kept for onKeyEvent, which uses it as the goods id of the purchase it sends.
                    selectedItemId = Util.parseIntSafe(parts[1].trim());
                    
                    // open buy -------------------------------------------
                    StringList temp = new StringList();
                    // Dialog arguments in order: reward left, reward top, 1, 8, price, remaining
                    // count, 1.
                    temp.add(String.valueOf(tempItem.left));
                    temp.add(String.valueOf(tempItem.top));
                    temp.add("1");
                    temp.add("8");
                    temp.add(String.valueOf(tempHeroGoods.fontSize));
                    temp.add(String.valueOf(Util.parseIntSafe(parts[2].trim())));
                    temp.add("1");
                   
                    InstanceHolder.getInstance().open(this, "goumaikuang_1.json", 4, true, temp);
                } else {
                    GlobalServices.sceneManager.showMessage("\u8d2d\u4e70\u58f0\u671b\u4e0d\u8db3", false, 2000);
                }
            } else {
                GlobalServices.sceneManager.showMessage("\u8be5\u7269\u54c1\u5df2\u552e\u5b8c", false, 2000);
            }
        }
        
        return 0;
    }
    
    /**
     * With type true: if no purchase counts are loaded yet (achievementList is empty) it starts
     * the fade and requests Pvp/PvpShopLog, otherwise it builds the grid straight away with
     * populateItems. With type false it only shows a message.
     */
    public final int showShopLog(boolean type) {
        if(type) {
            // get shop log
            if(GlobalServices.configLoader.achievementList.size() == 0) {
                GameScene.applyScreenFade(true, true, 0.5F);
            
                GameApi api = GlobalServices.gameApi;
                PvpShopLogRequest pvpShopLogRequest = new PvpShopLogRequest();
                api.schedulePacket(pvpShopLogRequest);
                
                GlobalServices.gameApi.lastError = "";
                
                pvpShopLogRequest.sendRequest(GlobalServices.configLoader.apiUrl,
                        "Pvp/PvpShopLog",
                        "seq=" + pvpShopLogRequest.seq + "" + "&cId=" + GlobalServices.gameApi.channelId + "" + "&tk=" + GlobalServices.gameApi.token,1);
            } else {
                populateItems(true);
            }
        } else {
            GlobalServices.sceneManager.showMessage("\u8bf7\u91cd\u65b0\u6253\u5f00\u754c\u9762", false, 2000);
        }
        
        return 0;
    }
    
    /**
     * Builds the arena screen: loads the fire animation asset, creates layer_main, caches its
     * widgets, fills the combat, prestige and EP texts, creates the hidden dimmer overlay, tags
     * the five buttons, and sets up the scaled background image and looping animation. It then
     * sets step 1 and sends the PvpRank and PVP refresh calls.
     */
    @Override
    public final int onBack() {
        // set start flag
        started = true;
        
        // create animation asset
        animAsset = new ItemList();
        animAsset.insert("scene_ani/jingjichang_huo.json");
        
        // create ui layer
        mainLayer = GameLayer.createFullscreenNode(this);
        mainLayer.playUi(this, "Arena_1.json", "layer_main", this);
        mainLayer.setX((float)GameState.currentScene.getWidth()/2.0F);
        mainLayer.setY((float)GameState.currentScene.getHeight()/2.0F);
        mainLayer.setRotation((float)1.0F);
        mainLayer.setPivotMode(2);
        
        //found background layer
        bgLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, mainLayer.findByName("layer_bg", -2, 0, 0));
        
        // find layer_main`s children by name
        closeButton = (Button2)Util.castTo(Button2.class, mainLayer.findByName("btn_close", -2, 0, 0));
        heroButton = (Button2)Util.castTo(Button2.class, mainLayer.findByName("btn_hero", -2, 0, 0));
        setPosButton = (Button2)Util.castTo(Button2.class, mainLayer.findByName("btn_setpos", -2, 0, 0));
        reportButton = (Button2)Util.castTo(Button2.class, mainLayer.findByName("btn_report", -2, 0, 0));
        shopButton = (Button2)Util.castTo(Button2.class, mainLayer.findByName("btn_shop", -2, 0, 0));
        rankText = (TextLabel)Util.castTo(TextLabel.class, mainLayer.findByName("text_rank", -2, 0, 0));
        fightValueText = (BitmapText)Util.castTo(BitmapText.class, mainLayer.findByName("text_fightval", -2, 0, 0));
        prestigeText = (BitmapText)Util.castTo(BitmapText.class, mainLayer.findByName("text_prestige", -2, 0, 0));
        epText = (TextLabel)Util.castTo(TextLabel.class, mainLayer.findByName("text_ep", -2, 0, 0));
        playerListLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, mainLayer.findByName("listlayer_player", -2, 0, 0));
        
        fightValueText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Combat")));
        prestigeText.setText(String.valueOf(GlobalServices.configLoader.activeState.getValue("Prestige")));
        
        // update note info
        String info = "\u5f53\u524d\u5269\u4f59\u8010\u529b\uff1a{ep} \u6bcf\u6311\u6218\u4e00\u6b21\u6d88\u8017{useep}\u70b9\u8010\u529b";
        info = Util.replaceAll(info, "{ep}", String.valueOf(GlobalServices.configLoader.activeState.getValue("EP")));
        info = Util.replaceAll(info, "{useep}", String.valueOf(GlobalServices.configLoader.pvpSettings.originX));
        
        epText.setText(info);
        
        // create main menu layers
        overlayLayer = GameLayer.createFullscreenNode(this);
        overlayLayer.setRotation(2.0F);
            
        // add background dimmer layer
        dimmer = (new AnimatedNode()).activate();
        dimmer.placeAt(overlayLayer, 0.0f, 0.0f, (float)GameState.currentScene.getWidth(), (float)GameState.currentScene.getHeight());
        dimmer.setColor(0.0f, 0.0f, 0.0f);
        dimmer.setOpacityFactor(0.7f);
        dimmer.setPivotMode(2);
        dimmer.setTouchEnabled(true);
        dimmer.setRootObject(this);
        
        // hide
        overlayLayer.unload();
        
        // set button tag
        closeButton.tagName = "10000";
        heroButton.tagName = "10001";
        setPosButton.tagName = "10002";
        reportButton.tagName = "10003";
        shopButton.tagName = "10004";
        
        // create background
        bgImage = (new SpriteImage()).updateTweens();
        bgImage.createFromImage(bgLayer, 0, 0, "cocos_img/arena_bg.jpg");
        // Fits the background to the scene height: a 1280-high image on a 640-high scene gives
        // 0.5, applied to both axes so the aspect ratio is kept.
        float bgScale = (float)GameState.currentScene.getHeight() * 1.0F / bgImage.height;
        bgImage.setScale(bgScale, bgScale);
        bgImage.setTouchEnabled(true);
        bgImage.setRootObject(this);

        // Create background animation
        this.bgAnimation = new AnimationSprite().prepare();
        // Placed at minus half the scaled image size, so a 2048x1280 image at scale 0.5 gives
        // (-512, -320), and scaled by the same bgScale as the image.
        this.bgAnimation.initFromObject(bgLayer,
                (int) (-(this.bgImage.width / 2.0f) * bgScale),
                (int) (-(this.bgImage.height / 2.0f) * bgScale),
                animAsset, "jingjichang_huo", "");
        this.bgAnimation.setScale(bgScale, bgScale);
        this.bgAnimation.play("action", true);
        this.bgAnimation.drawOrder =1;
        
        setStep(1);
        
        GlobalServices.gameApi.sendRaw("PvpRank");
        GlobalServices.gameApi.refreshPvp();

        return 0;
    }

    // Registers the resources used by this scene
    @Override
    public final int onShow() {
        // Registers under arena every file this scene loads: the layout, background, fire
        // animation, two head images and the two dialog layouts opened from onTouchUp.
        NodeFactory.newNode(this, "arena", "Arena_1.json,cocos_img/arena_bg.jpg,scene_ani/jingjichang_huo.json,herohead/herohead_0500.png,herohead/herohead_0501.png," +
                                                    "goumaikuang_1.json,"+"beibao_shiyong_shuliang.json");
        return 0;
    }

    /**
     * For each list that exists, the top mask shows while scrollY is below 0 and the bottom mask
     * shows while scrollY is above height minus contentHeight. Example: content 600 and view 400
     * give a bottom limit of -200, so at -100 both masks show and at -200 only the top one does.
     */
    @Override
    public final int onTick() {
        // if exist item list layer
        if(itemListLayer != null) {
            if(itemListLayer.scrollY < 0.0F) {
                // show mask top
                shopMask1.stopAllTweens();
            } else {
                // hide mask top
                shopMask1.unload();
            }
            
            // When the content is no taller than the view the limit is 0 or more, so at scrollY 0
            // the bottom mask stays hidden; content 300 in a 400 view gives a limit of 100.
            if(itemListLayer.scrollY > (-itemListLayer.contentHeight + itemListLayer.height)) {
                // show mask bottom
                shopMask2.stopAllTweens();
            } else {
                // hide mask bottom
                shopMask2.unload();
            }
        }
        
        // if exist hero list layer
        if(heroListLayer != null) {
            if(heroListLayer.scrollY < 0.0F) {
                // show mask top
                rankMask1.stopAllTweens();
            } else {
                 // hide mask top
                rankMask1.unload();
            }
            if(heroListLayer.scrollY > (-heroListLayer.contentHeight + heroListLayer.height)) {
                // show mask bottom
                rankMask2.stopAllTweens();
            } else {
                 // hide mask bottom
                rankMask2.unload();
            }
        }
        
        // if exist report list layer
        if(reportListLayer != null) {
            if(reportListLayer.scrollY < 0.0F) {
                // show mask top
                reportMask1.stopAllTweens();
            } else {
                 // hide mask top
                reportMask1.unload();
            }
            if(reportListLayer.scrollY > (-reportListLayer.contentHeight + reportListLayer.height)) {
                // show mask bottom
                reportMask2.stopAllTweens();
            } else {
                 // hide mask bottom
                reportMask2.unload();
            }
        }
                   
        return 0;
    }
   
}
