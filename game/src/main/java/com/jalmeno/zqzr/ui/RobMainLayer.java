/*
 * Runs the chip-raid screen. It shows a list of items whose chips the player owns, a recipe box
 * with owned and missing chips, a list of players to raid for a missing chip, and overlay panels
 * for battle reports, war-free item use, a message list and a war-free confirmation. onShow names
 * the resources. onBack builds every layer, hides the overlays, and then either requests item data
 * or builds the list at once through onRobResult, which fills a panel via findChildByState.
 * Touches reach onTouchUp as underscore-separated tag strings, and the first field of each tag
 * picks the command, so a widget's tag is both its identity and its arguments.
 * configLoader.displayName carries a "RobItem:panel:itemId" selection across a plunder request,
 * and onResume releases everything and records which items have owned chips.
 */
package com.jalmeno.zqzr.ui;

// 抢夺主界面：碎片列表 / 碎片合成 / 抢夺对象 / 免战 / 道具使用 / 战报 / 消息列表
class RobMainLayer extends GameScene {
    //=====1.变量===============================================================
    //1.1.视图相关
    ItemList aniLoader;                     //动画加载器
    SpriteLayer mainLayer;                  //主界面
    /**
     * Set in onBack to screen height divided by 640, with a floor of 1.0. A height of 720 gives
     * 1.125, and a height of 480 gives 1.0.
     */
    float scale;
    SpriteImage bgImg;
    
    /**
     * Two panel toggle images. findChildByState shows one and hides the other, so only one is
     * visible at a time.
     */
    SpriteImage[] selectButtons;            //选择按钮
    SpriteLayer layerSelect;                //选择层
    SpriteLayer layerSelectChip;            //选择碎片层
    TextLabel epVal;
    SpriteImage countdownImg;
    TextLabel countdownText;
    Button2 btnReport;
    Button2 btnCom;
    SpriteImage fishImg;
    AnimationSprite comEffect;              //合成特效
    
    SpriteLayer layerSelectPlayer;          //选择玩家层
    TextLabel selectPlayerName;
    Button2 changePlayerBtn;
    SpriteLayer[] playerLayers;
    
    SpriteLayer reportLayer;                //战报层
    TextLabel reportText;
    Button2 reportBtnPlay;
    Button2 reportBtnRob;
    Button2 reportBtnCancel;
    AnimationSprite playerEffect;           //战报玩家形象
    
    SpriteLayer useItemLayer;               //道具使用层
    Button2 btnCloseUseItem;
    SpriteImage useAvoidWar;
    SpriteImage useGold;
    TextLabel avoidWarCount;
    
    SpriteLayer messageListLayer;           //消息列表层
    SpriteImage maskUp;
    SpriteImage maskDown;
    Button2 messageListClose;
    SpriteLayer messageList;
    
    SpriteLayer warFreeLayer;               //免战确认界面
    Button2 warFreeBtnOk;
    Button2 warFreeBtnClose;
    
    SpriteLayer layerUi;                    //ui层
    Button2 systemBtn;
    
    SpriteLayer useItemMaskLayer;           //道具使用层背景层
    AnimatedNode useItemMask;
    SpriteLayer messageMaskLayer;           //消息背景层
    AnimatedNode messageMask;
    SpriteLayer reportMaskLayer;            //战报背景层
    AnimatedNode reportMask;
    
    /**
     * Shown in onBack only when activeState "NewRobReport" equals 1. Otherwise it is left as the
     * layout loaded it.
     */
    SpriteImage redPoint = null;
    
    /**
     * Panel selected by findChildByState: 0 lists items of place 6 and any other value lists place
     * 5. It is written into displayName before a plunder so the same panel returns afterward.
     */
    int mode = 0;
    TextLabel[] lvNames;
    TextLabel[] fightvalNames;
    SpriteSlots[] proImages;

    /**
     * Item id to its cloned list row. Rows are built by buildChipItems, and rows are released and
     * the map is emptied by clearChipMap on every panel switch.
     */
    IntSubtractOrderLayerMap chipLayers;                 //碎片道具列表
    /**
     * Keyed by strings. "3" to "6" name a whole recipe box, and "n_k" names slot k of the box for
     * an n-chip recipe. onBack fills it.
     */
    LexicalComparatorC chipGroups;              //碎片格子
    LexicalComparatorC thunderGroups;           //合成闪电层
    /**
     * The ItemSlot icons that selectChipItem places into owned recipe slots. clearPendingActions
     * releases them before each new selection.
     */
    ItemSlotList pendingActions;                //碎片图标
    /**
     * Its payload layers are released and its root is cleared by clearLists.
     */
    IntSubtractOrderLayerMap actionTree;
    IntSubtractOrderLayerMap tempCache;
    /**
     * Searched by key in RankSports to find the report whose id a "10019" touch carries.
     */
    AscendingInsertIntRbTree playerTree;                  //战报数据
    
    /**
     * Clock time of the last countdown redraw. onTick compares against it to redraw at most every
     * 500 ms.
     */
    int cWInit;                             //倒计时刷新时间
    /**
     * Clock time of the last accepted "10013" refresh. Taps less than 2000 ms after it are
     * ignored.
     */
    int lastWarTime;                        //上次刷新抢夺对象时间
    /**
     * The row cell from the latest "10017" touch. The "10021" confirmation reuses its fields, so
     * it must be set before the war-free dialog can be confirmed.
     */
    ListCell cRaidersList;                  //当前抢夺对象
    int unusedCounter;

    //============================================================================
    RobMainLayer(){
        // Only allocates the containers and the three-entry display arrays. All widgets stay null
        // until onBack finds them in the loaded layout.
        scale = 1.0f;
        this.selectButtons = new SpriteImage[2];
        this.chipLayers = new IntSubtractOrderLayerMap();
        this.chipGroups = new LexicalComparatorC();
        this.lvNames = new TextLabel[3];
        this.fightvalNames = new TextLabel[3];
        this.proImages = new SpriteSlots[3];
        this.pendingActions = new ItemSlotList();
        this.actionTree = new IntSubtractOrderLayerMap();
        this.tempCache = new IntSubtractOrderLayerMap();
        this.playerTree = new AscendingInsertIntRbTree();
        this.thunderGroups = new LexicalComparatorC();
        this.playerLayers = new SpriteLayer[3];//3个显示角色
    }

    //-1.1.清理碎片图标
    private int clearPendingActions(){
        // Releases every icon, then empties the list, so a new selection starts with no icons left
        // from the previous one.
        IconIterator tmp = this.pendingActions.iterator();
        while(tmp.hasNext()){
            tmp.next().release();
        }
        this.pendingActions.clear();
        return 0;
    }
    
    //-1.5.隐藏免战确认界面
    private int cWar(){
        // The war-free confirmation reuses the message-list mask. Closing either panel hides that
        // shared mask.
        this.messageMaskLayer.unload();
        this.warFreeLayer.unload();
        return 0;
    }
    
    //-1.6.关闭消息列表
    private int cMessage(){
        // Hides the shared mask together with the message list.
        this.messageMaskLayer.unload();
        this.messageListLayer.unload();
        return 0;
    }
    
    //-1.7.关闭战报界面
    private int cRaid(){
        // Hides the report's own mask layer and the report panel.
        this.reportMaskLayer.unload();
        this.reportLayer.unload();
        return 0;
    }
    
    //2.1.显示可抢夺该碎片的玩家
    // chipId：碎片id
    // itemId：道具id，大于0时显示道具名称
    // chipIndex：碎片序号
    private int showChipOwners(int chipId,int itemId,int chipIndex){
        // Swaps the recipe view for the player view, then asks the server for players holding
        // chipId. The player rows are filled elsewhere once that reply arrives.
        this.layerSelectPlayer.stopAllTweens();
        this.layerSelectChip.unload();
        if (itemId>0){
            ScoreState tmp = GlobalServices.configLoader.timerWheel.get(itemId);
            // The quality tier picks a color row. For example, quality 45 gives 4, then 4 minus 2
            // gives index 2, and any quality below 30 maps to index 0. The same mapping appears in
            // buildChipItems.
            int tmpIdx = tmp.quality/10;
            if (tmpIdx<3){
                tmpIdx = 0;
            }else{
                tmpIdx = tmpIdx - 2;
            }
            this.selectPlayerName.setText(GlobalServices.configLoader.localize(tmp.name)+"——碎片"+String.valueOf(chipIndex));
            this.selectPlayerName.setColorRgb255(
                (float)GlobalServices.sceneManager.colorR[tmpIdx],
                (float)GlobalServices.sceneManager.colorG[tmpIdx],
                (float)GlobalServices.sceneManager.colorB[tmpIdx]
                );
        }
        // Stores the chip in the refresh button's tag, so "10013" asks again for the same chip.
        // That call passes itemId 0, which leaves the name label unchanged.
        this.changePlayerBtn.tagName = "10013_"+String.valueOf(chipId);

        this.applyScreenFade(true,true,0.5f);
        // The screen fades before the request is sent.
        GlobalServices.gameApi.refreshRaiders(chipId);
        return 0;
    }

    // 2.2.清空Map
    public static int clearChipMap(IntSubtractOrderLayerMap mapTmp){
        // A null map is ignored. Each value is released, then the root is dropped so the map reads
        // as empty. Nodes are not removed one by one.
        if (mapTmp != null){
            TreeEntryIterator tmp = mapTmp.values().iterator();
            while(tmp.hasNext()){
                tmp.next().release();
            }
            // Clearing the root after the loop matters: the iterator still walks the intact tree
            // while the payloads are released.
            mapTmp.root = null;
        }
        return 0;
    }
    
    //2.3.选中碎片道具
    //@param display 格式：10015_道具ID_碎片ID@数量@位置...
    private int selectChipItem(String display){
        // Takes a row tag built by buildChipItems and drives the recipe box from it. It decides
        // whether the item can be combined, which box size to show, which slots stay tappable and
        // which slots get owned-chip icons.
        this.layerSelectPlayer.unload();
        this.layerSelectChip.stopAllTweens();

        clearPendingActions();
        clearLists();
        // Only the row whose img_noselect tag equals the given tag shows its selected image. Every
        // other row shows its unselected image.
        TreeEntryIterator itTmp = this.chipLayers.values().iterator();
        while(itTmp.hasNext()){
            SpriteLayer tmp = itTmp.next();
            SpriteImage selTmp = (SpriteImage)Util.castTo(SpriteImage.class, tmp.findByName("img_select", -2, 0, 0));
            SpriteImage noSelTmp = (SpriteImage)Util.castTo(SpriteImage.class, tmp.findByName("img_noselect", -2, 0, 0));
            if (noSelTmp.tagName.compareTo(display) == 0){
                selTmp.stopAllTweens();
                noSelTmp.unload();
            }else{
                selTmp.unload();
                noSelTmp.stopAllTweens();
            }
        }
        // For example, "10015_2001_3011@2@1_3013@1@3" splits into four parts. Part 1 is the item
        // id, and each part after it is one owned chip as chipId@count@slot.
        String[] tmpDs = Util.split(display, "_");//切割
       
        // 获得数据
        int chipItemId = Util.parseIntSafe(tmpDs[1].trim());//道具ID
        ItemCount items = GlobalServices.configLoader.counterHolder.get(chipItemId);
        int chipItemCount = items.item.size();//合成所需碎片个数
        // The owned chip kinds are the parts after the first two. In the example above there are 2
        // kinds against a recipe of 4, so the tag becomes "_notenough" and the combine effect is
        // hidden.
        if(chipItemCount == Util.arrayLength(tmpDs)-2){
            //可以合成
            this.btnCom.tagName = "10012_"+String.valueOf(chipItemId)+"_enough";
            this.comEffect.stopAllTweens();
        }else{
            //不可以合成
            this.btnCom.tagName = "10012_"+String.valueOf(chipItemId)+"_notenough";
            this.comEffect.unload();
        }

        // 设置（盒子 3-6）
        for(int i = 3;i<=6;++i){
            // Only the box whose size equals the recipe length is shown. A recipe length outside 3
            // to 6 leaves every box hidden.
            SpriteLayer tmp2 = this.chipGroups.get(String.valueOf(i));
            if(i == chipItemCount){
                tmp2.stopAllTweens();
            }else{
                tmp2.unload();
            }
        }

        // 设置碎片格子
        int subIdx = 1;
        // Tags every slot in recipe order as "10014_chipId_itemId_slot" and makes it tappable.
        // Tapping a slot therefore opens the owner list for that chip, with slot used as the chip
        // number in the title.
        IntNodeIterator v2 = items.item.cursor().cursor();
        while(v2.hasNext()){
            int chipId = v2.next();
            SpriteLayer noSelTmp = this.chipGroups.get(String.valueOf(chipItemCount)+"_"+String.valueOf(subIdx));
            noSelTmp.tagName = "10014_"+String.valueOf(chipId)+"_"+String.valueOf(chipItemId)+"_"+String.valueOf(subIdx);
            noSelTmp.setTouchEnabled(true);
            subIdx = subIdx + 1;
        }
        
        //显示已拥有的碎片
        for(int j = 1;j<=Util.arrayLength(tmpDs)-2;++j){
            // Owned slots are made untappable, and each one gets an icon showing the owned count.
            // This leaves only missing chips open for raiding.
            String[] sodData = Util.split(tmpDs[j+1], "@");
            int chipId = Util.parseIntSafe(sodData[0].trim());
            int chipCount = Util.parseIntSafe(sodData[1].trim());
            int subIndex = Util.parseIntSafe(sodData[2].trim());
            SpriteLayer tmp3 = this.chipGroups.get(String.valueOf(chipItemCount)+"_"+String.valueOf(subIndex));
            tmp3.setTouchEnabled(false);
            ItemSlot tmpIcon = new ItemSlot().create();
            tmpIcon.setup(tmp3,4,chipId,(int)tmp3.width,(int)tmp3.height,chipCount,false,20,false,false,0,true,false);
            this.pendingActions.add(tmpIcon);
        }
        return 0;
    }
    
    //2.6.隐藏道具使用
    private int hideUseItem(){
        // Hides the item-use mask and the item-use panel together.
        this.useItemMaskLayer.unload();
        this.useItemLayer.unload();
        return 0;
    }
    
    //2.5.显示道具使用
    private int showUseItem(){
        // Shows the item-use mask and panel, and refreshes the label with the current count of the
        // war-free item from gemItems.
        this.useItemMaskLayer.stopAllTweens();
        this.useItemLayer.stopAllTweens();
        if(this.avoidWarCount != null){
            int count = GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.loginInfo.warFreeItem);
            this.avoidWarCount.setText(String.valueOf(count));
        }
        return 0;
    }
    
    //2.7.创建碎片道具列表
    private int buildChipItems(int type){
        // Only types 5 and 6 produce rows, and any other value leaves the list empty. An item gets
        // a row only when at least one chip of its recipe is owned, and there is one row per item
        // however many chips are owned.
        if((type == 5) || (type == 6)){
            BoxNodeIterator dataList = GlobalServices.configLoader.counterHolder.iterator().cursor();
            while(dataList.hasNext()){
                ItemCount tmpItem = dataList.next();
                ScoreState tmpCn = GlobalServices.configLoader.timerWheel.get(tmpItem.id);
                // Entries with no config record, or with a different place, are skipped.
                if((tmpCn != null) && (tmpCn.place == type)){
                    IntNodeIterator v2 = tmpItem.item.cursor().cursor();
                    int subIdx = 1;
                    while(v2.hasNext()){
                        int chipId = v2.next();
                        // itemCount : 拥有的碎片数量
                        int itemCount = GlobalServices.configLoader.gemItems.get(chipId);
                        if(itemCount >0){
                            int key = tmpItem.id;
                            SpriteLayer data = this.chipLayers.get(key);
                            // A later owned chip of an item already listed adds
                            // "_chipId@count@slot" to the row tag, which extends the format that
                            // selectChipItem parses.
                            if(data != null){
                                // 追加 _碎片ID@数量@位置
                                SpriteImage tmp3 = (SpriteImage)Util.castTo(SpriteImage.class, data.findByName("img_noselect", -2, 0, 0));
                                tmp3.tagName = tmp3.tagName + "_" + String.valueOf(chipId) + "@" + String.valueOf(itemCount) + "@"
                                        + String.valueOf(subIdx);
                            }else{
                                // The first owned chip of an item clones the list-row template
                                // into layerSelect. Its tag starts with "10015_itemId" followed by
                                // this chip's segment.
                                SpriteLayer cloneTmp2 = new SpriteLayer().resetAndShow();
                                cloneTmp2.playUi(this.layerSelect, "RobMain_1.json", "rob_layer_item", this);
                                cloneTmp2.setPositionInt(110, 110);
                                SpriteImage tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, cloneTmp2.findByName("img_select", -2, 0, 0));
                                tmpSel.unload();
                                SpriteImage tmp5 = (SpriteImage)Util.castTo(SpriteImage.class, cloneTmp2.findByName("img_noselect", -2, 0, 0));
                                tmp5.tagName = "10015_"+String.valueOf(key);
                                tmp5.tagName = tmp5.tagName + "_" + String.valueOf(chipId) + "@" + String.valueOf(itemCount) + "@"
                                        + String.valueOf(subIdx);
                                tmp5.setTouchEnabled(true);
                                tmp5.setRootObject(this);
                                SpriteLayer tmp6 = (SpriteLayer)Util.castTo(SpriteLayer.class, cloneTmp2.findByName("item_icon", -2, 0, 0));
                                ItemSlot tmpIcon = new ItemSlot().create();
                                tmpIcon.setup(tmp6,3,key,(int)tmp6.width,(int)tmp6.height,-1,false,20,false,false,0,true,false);
                                tmpIcon.setTouchEnabled(true);
                                tmpIcon.setRootObject(this);
                                // Icon taps arrive as "10016". onTouchUp then climbs two parents
                                // to the row and reuses the row's img_noselect tag.
                                tmpIcon.tagName = "10016";
                                ScoreState item = GlobalServices.configLoader.timerWheel.get(key);
                                // Same quality-to-color mapping as showChipOwners.
                                int tmpIdx2 = item.quality/10;
                                if(tmpIdx2 < 3){
                                    tmpIdx2 = 0;
                                }else{
                                    tmpIdx2 = tmpIdx2 - 2;
                                }
                                
                                TextLabel tmp7 = (TextLabel)Util.castTo(TextLabel.class, cloneTmp2.findByName("item_name", -2, 0, 0));
                                tmp7.setText(GlobalServices.configLoader.localize(item.name));
                                tmp7.setColorRgb255(
                                    (float)GlobalServices.sceneManager.colorR[tmpIdx2],
                                    (float)GlobalServices.sceneManager.colorG[tmpIdx2],
                                    (float)GlobalServices.sceneManager.colorB[tmpIdx2]
                                    );
                                
                                tmp7 = (TextLabel)Util.castTo(TextLabel.class, cloneTmp2.findByName("item_rare", -2, 0, 0));
                                tmp7.setText("品级: "+String.valueOf(item.aptitude));
                                // The "new" marker shows when the set recorded by onResume is
                                // non-empty and its lookup for this item returns 0. On the first
                                // visit that set is empty, so no markers appear.
                                if((GlobalServices.configLoader.ownedHeroes.size() > 0) && (GlobalServices.configLoader.ownedHeroes.get(key) == 0)){
                                    tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, cloneTmp2.findByName("img_new", -2, 0, 0));
                                    tmpSel.stopAllTweens();
                                }else{
                                    tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, cloneTmp2.findByName("img_new", -2, 0, 0));
                                    tmpSel.unload();
                                }
                                cloneTmp2.hitTestable = true;
                                this.chipLayers.put(key, cloneTmp2);
                            }
                        }
                        // Incremented for every recipe chip, owned or not, so the slot number
                        // always matches the chip's position in the recipe.
                        subIdx = subIdx + 1;
                    }
                }
            }
        }
        return 0;
    }

    //2.9.道具使用选中框
    //@param int 1-免战牌，其他-金币
    private int showUseItemSelect(int type){
        SpriteImage tmpSel;
        // Highlights selectbg1 for type 1 and selectbg2 otherwise. onTouchUp calls it after the
        // request or failure message, so the highlight moves even when the action fails.
        if (type==1){
            tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, this.useItemLayer.findByName("selectbg1",-2,0,0));
            tmpSel.stopAllTweens();
            tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, this.useItemLayer.findByName("selectbg2",-2,0,0));
            tmpSel.unload();
        }else{
            tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, this.useItemLayer.findByName("selectbg1",-2,0,0));
            tmpSel.unload();
            tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, this.useItemLayer.findByName("selectbg2",-2,0,0));
            tmpSel.stopAllTweens();
        }
        return 0;
    }

    //2.10.查找碎片所属道具
    private static int findItemIdByChip(int chipItemId){
        // Linear scan over all recipes. It returns the first item whose chip list contains the id,
        // or 0 when no recipe has it.
        BoxNodeIterator dataList = GlobalServices.configLoader.counterHolder.iterator().cursor();
        while(dataList.hasNext()){
            ItemCount tmpItem = dataList.next();
            IntNodeIterator v2 = tmpItem.item.cursor().cursor();
            while(v2.hasNext()){
                if(v2.next() == chipItemId){
                    int rtnIndex = tmpItem.id;
                    return rtnIndex;
                }
            }
        }
        return 0;
    }



    //3.1.显示战报详情
    //@param int 战报id
    private int RankSports(int rankId){
        // Shows the report mask and panel, then fills the panel from the report found under
        // rankId.
        this.reportMaskLayer.stopAllTweens();
        this.reportLayer.stopAllTweens();
        //查询战报
        InsertIntRbTree tree = this.playerTree;
        // Plain binary-tree search. A positive compare goes right and a negative one goes left,
        // and the loop stops on the matching node or at null.
        PayloadNode node = tree.root;
        while(node != null){
            int rs = tree.compare(rankId, node.key);
            if(rs > 0){
                node = node.right;
            }else if(rs < 0){
                node = node.left;
            }else{
                break;
            }
        }
        Payload data = null;
        if(node != null){
            data = node.value;
        }
        //显示页面
        String tmpDes = "<C6>Lv.{playerlv}<CE> <C7>{playername}<CE>";
        // The level and name are placed into a markup template with color tags C6 and C7, each
        // closed by CE.
        tmpDes = Util.replaceAll(tmpDes, "{playerlv}", String.valueOf(data.level));
        tmpDes = Util.replaceAll(tmpDes, "{playername}", data.name);
        TextLabel tmp = (TextLabel)Util.castTo(TextLabel.class, this.reportLayer.findByName("player_lv_name", -2, 0, 0));
        tmp.setText(tmpDes);
        //玩家战斗力
        String tmpPower = "<C8>战斗力:{fightval}<CE>";
        tmpPower = Util.replaceAll(tmpPower, "{fightval}", String.valueOf(data.fightval));
        tmp = (TextLabel)Util.castTo(TextLabel.class, this.reportLayer.findByName("player_fightval", -2, 0, 0));
        tmp.setText(tmpPower);
        //创建玩家形象
        if(this.playerEffect != null){
            // The previous figure is released before a new one is made, so reopening reports does
            // not stack figures in player_layer.
            this.playerEffect.release();
        }
        // Resolves the hero to a model and then to an animation key. That key's json is added to
        // aniLoader before the sprite is built from it.
        HeroTemplate resourceInfo = GlobalServices.configLoader.characterMap.get(data.heroId);
        String iconKey = GlobalServices.configLoader.actorPool.get(resourceInfo.model);
        this.playerEffect = new AnimationSprite().prepare();
        this.aniLoader.insert("hero_ani/" + iconKey + ".json");
        this.playerEffect.initFromObject(
            (DisplayObject)Util.castTo(SpriteLayer.class, this.reportLayer.findByName("player_layer",-2,0,0)),
            0,0,this.aniLoader,iconKey,""
            );
        this.playerEffect.play("stand",true);
        //创建战报文字
        if(this.reportText != null){
            this.reportText.release();
        }
        // The item name is wrapped in the color tag for the tier of the report's quality, so the
        // text color follows the item grade.
        String tmpColor = "<C"+String.valueOf(ConfigLoader.getTierIndex(data.quality))+">";
        String sendKey = "{playername}成功抢夺了您的{itemname}碎片{chipidx},您是否要重新抢夺回来?";
        sendKey = Util.replaceAll(sendKey, "{playername}", "<C7>"+data.name+"<CE>");
        sendKey = Util.replaceAll(sendKey, "{itemname}", tmpColor+data.itemName+"<CE>");
        sendKey = Util.replaceAll(sendKey, "{chipidx}", String.valueOf(data.chipIndex));
        SpriteLayer tmp2 = (SpriteLayer)Util.castTo(SpriteLayer.class, this.reportLayer.findByName("report_text", -2, 0, 0));
        this.reportText = new TextLabel().updateTweens();
        this.reportText.init(tmp2,0,0,GlobalServices.sceneManager.overlayScene,sendKey,280,180);
        this.reportText.setWidth(tmp2.width);
        this.reportText.setHeight(tmp2.height);
        this.reportText.setPivotMode(2);

        //设置按钮指令
        this.reportBtnPlay.tagName = "10004_" + String.valueOf(data.robId) + "_" + data.name;
        this.reportBtnRob.tagName = "10005_" 
            + String.valueOf(data.robId) + "_" + String.valueOf(data.chipId) 
            + "_" + data.name;

        return 0;
    }

    @Override
    public final int onTouchIndex(DisplayObject layer, int param0){
        // 10018 is the tween target that playFishAnim(true) registers, so the end of that spin
        // tween hides the image again.
        if(param0 == 10018){
            this.playFishAnim(false);
        }
        return 0;
    }
    
    @Override
    public final int onKeyEvent(StringList param1){
        return 0;
    }
    
    //切换面板并重建碎片列表
    public final int findChildByState(int paramModel){
        // Rebuilds the list for a panel. It drops the old rows, hides every box and the combine
        // effect, and shows the button of the chosen panel. Clicking the visible button picks the
        // other panel, so the two buttons alternate.
        this.mode = paramModel;

        clearChipMap(this.chipLayers);
        // 隐藏全部碎片格子
        for(int it = 3;it<=6;++it){
            this.chipGroups.get(String.valueOf(it)).unload();
        }
        //隐藏合成特效
        this.comEffect.unload();        
        if(paramModel == 0){
            this.selectButtons[0].stopAllTweens();
            this.selectButtons[1].unload();
            this.buildChipItems(6);
        }else{
            this.selectButtons[1].stopAllTweens();
            this.selectButtons[0].unload();
            this.buildChipItems(5);
        }        
            
        //恢复抢夺前选中的道具 格式：RobItem:面板:道具ID
        String[] tmpFs = Util.split(GlobalServices.configLoader.displayName, ":");
        if(tmpFs[0].compareTo("RobItem") == 0 && Util.arrayLength(tmpFs)>2){
            SpriteLayer tmp = this.chipLayers.get(Util.parseIntSafe(tmpFs[2].trim()));
            if(tmp != null){
                SpriteImage tmpSel = (SpriteImage)Util.castTo(SpriteImage.class, tmp.findByName("img_noselect", -2, 0, 0));
                if(tmpSel != null && tmpSel.tagName.length() != 0){
                    this.selectChipItem(tmpSel.tagName);
                    return 0;
                }
            }
        }

        //默认选中第一个道具
        IndexedSpriteLayerTreeNode node = this.chipLayers.root;
        if(node != null && node.payload != null){
            SpriteImage tmpSel2 = (SpriteImage)Util.castTo(SpriteImage.class, node.payload.findByName("img_noselect", -2, 0, 0));
            if(tmpSel2 != null && tmpSel2.tagName.length() != 0){
                this.selectChipItem(tmpSel2.tagName);
            }
        }

        return 0;
    }
    
    //碎片信息返回
    // param0=true-成功
    public final int onRobResult(boolean param0){
        // 1、成功
        if(param0 == true){
            // Success reuses the panel saved in displayName when one is present, or panel 1
            // otherwise. The fade that began with the request ends after the list is rebuilt.
            String sKey = GlobalServices.configLoader.displayName;
            String[] tmpFs = Util.split(sKey, ":");
        
            if(tmpFs[0].compareTo("RobItem") == 0 && Util.arrayLength(tmpFs)>1){
                this.findChildByState(Util.parseIntSafe(tmpFs[1].trim()));
            }else{
                this.findChildByState(1);
            }
            this.applyScreenFade(false, true, 0.5f);

        // 2、失败
        }else{
            // Failure shows a message and sets step 6, the same step the "10000" leave command
            // sets.
            GlobalServices.sceneManager.showMessage("碎片信息获取失败", false, 2000);
            this.setStep(6);
        }
        return 0;
    }
    

    // 6.1.销毁
    @Override
    public final int onResume(){
        // Before releasing widgets, it records in ownedHeroes every recipe with at least one owned
        // chip. buildChipItems compares against that snapshot on the next visit to mark items as
        // new.
        ConfigLoader l = GlobalServices.configLoader;

        //重建拥有碎片的道具列表
        if(l.ownedHeroes != null){
            // The old set is cleared first, so items no longer owned drop out. When gemItems is
            // empty the set stays empty and no markers are shown later.
            l.ownedHeroes.root = null;
        }
        if(l.gemItems != null && l.gemItems.size() != 0){
            BoxNodeIterator cnList = l.counterHolder.iterator().cursor();
            while(cnList.hasNext()){
                ItemCount tmpData = cnList.next();
                IntNodeIterator dIt = tmpData.item.cursor().cursor();
                boolean ifHeroData = false;
                while(dIt.hasNext()){
                    int dId = dIt.next();
                    if(l.gemItems.get(dId)>0){
                        //拥有的碎片
                        ifHeroData = true;
                    }
                }
                if(ifHeroData){
                    l.ownedHeroes.put(tmpData.id, tmpData.id);
                }
            }
        }

        //移除组件
        if(this.comEffect != null){
            this.comEffect.release();
            this.comEffect = null;
        }
        if(this.playerEffect != null){
            this.playerEffect.release();
            this.playerEffect = null;
        }
        if(this.reportText != null){
            this.reportText.release();
            this.reportText = null;
        }
        if(this.useItemMask != null){
            this.useItemMask.release();
            this.useItemMask = null;
        }
        if(this.reportMask != null){
            this.reportMask.release();
            this.reportMask = null;
        }
        if(this.messageMask != null){
            this.messageMask.release();
            this.messageMask = null;
        }
        if(this.useItemMaskLayer != null){
            this.useItemMaskLayer.release();
            this.useItemMaskLayer = null;
        }
        if(this.reportMaskLayer != null){
            this.reportMaskLayer.release();
            this.reportMaskLayer = null;
        }
        if(this.messageMaskLayer != null){
            this.messageMaskLayer.release();
            this.messageMaskLayer = null;
        }
        if(this.systemBtn != null){
            this.systemBtn.release();
            this.systemBtn = null;
        }
        if(this.layerUi != null){
            this.layerUi.release();
            this.layerUi = null;
        }
        // The maps are emptied through clearChipMap and clearLists before their fields are nulled,
        // so payloads are released while they can still be reached.
        clearChipMap(this.tempCache);
        this.tempCache = null;
        clearChipMap(this.chipLayers);
        this.chipLayers = null;
        this.clearPendingActions();
        this.pendingActions = null;
        this.clearLists();
        this.actionTree = null;
        // The report tree is only unlinked from its root; its payloads are not released.
        this.playerTree.root = null;
        this.playerTree = null;
        if(this.warFreeLayer != null){
            this.warFreeLayer.release();
            this.warFreeLayer = null;
        }
        if(this.useItemLayer != null){
            this.useItemLayer.release();
            this.useItemLayer = null;
        }
        if(this.messageListLayer != null){
            this.messageListLayer.release();
            this.messageListLayer = null;
        }
        if(this.reportLayer != null){
            this.reportLayer.release();
            this.reportLayer = null;
        }
        if(this.chipGroups != null){
            this.chipGroups.root = null;
            this.chipGroups = null;
        }
        if(this.thunderGroups != null){
            this.thunderGroups.root = null;
            this.thunderGroups = null;
        }
        if(this.bgImg != null){
            this.bgImg.release();
            this.bgImg = null;
        }
        if(this.mainLayer != null){
            this.mainLayer.release();
            this.mainLayer = null;
        }
        if(this.aniLoader != null){
            this.aniLoader.release();
            this.aniLoader = null;
        }

        return 0;
    }

    @Override
    public final int onTouchUp(DisplayObject layer){
        // 指令格式：指令号_参数...
        String[] ct = Util.split(layer.tagName, "_");
        // Every tag is split on "_", and ct[0] selects the command. The later fields are arguments
        // in the order the tag's builder wrote them.
        String sKey = ct[0];
        if(sKey.compareTo("10000") == 0){ //系统->离开
            this.setStep(6);
            
        }else if(sKey.compareTo("10001") == 0){ //道具使用->免战牌
            // Requests war-free mode 1 only when at least one war-free item is owned. Gold is
            // checked for mode 2 in the same way, against the war-free price.
            if(GlobalServices.configLoader.gemItems.get(GlobalServices.configLoader.loginInfo.warFreeItem) > 0){
                GlobalServices.gameApi.requestRaidersWarFree(1);
            }else{
                GlobalServices.sceneManager.showMessage("没有免战牌!", false, 2000);
            }
            this.showUseItemSelect(1);
        }else if(sKey.compareTo("10002") == 0){ //道具使用->金币
            if(GlobalServices.configLoader.activeState.getValue("Gold") >= GlobalServices.configLoader.loginInfo.warFreePrice){
                GlobalServices.gameApi.requestRaidersWarFree(2);
            }else{
                GlobalServices.sceneManager.overlay.showNoGoldLayer();
            }
            this.showUseItemSelect(2);
        }else if(sKey.compareTo("10003") == 0){ //道具使用->关闭
            this.hideUseItem();
        }else if(sKey.compareTo("10004") == 0){ //战报回放
            // Builds a battle-log request and sends it to "Raiders/GetBattleLog" with the sequence
            // number, the channel id, the gameApi token and the rob id as query fields. lastError
            // is cleared just before sending.
            if(Util.arrayLength(ct)>=2){
                this.applyScreenFade(true,true,0.5f);
                GameApi api = GlobalServices.gameApi;
                int robId = Util.parseIntSafe(ct[1].trim());
                String playerName = ct[2];
                BattleLogRequest request = new BattleLogRequest();
                api.schedulePacket(request);
                request.robId = robId;
                request.playerName = playerName;
                GlobalServices.gameApi.lastError = "";
                request.sendRequest(GlobalServices.configLoader.serverUrl, "Raiders/GetBattleLog",
                    "seq=" + String.valueOf(request.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token
                    + "&rId=" + String.valueOf(request.robId), 0);
            }
        }else if(sKey.compareTo("10005") == 0){ //重新夺回
            if(Util.arrayLength(ct)>=3){
                // Recapture needs at least expendEp endurance. With enough, it sends robId, chipId
                // and the player name from the tag.
                if(GlobalServices.configLoader.activeState.getValue("EP") >= GlobalServices.configLoader.loginInfo.expendEp){
                    this.applyScreenFade(true,true,0.5f);
                    GlobalServices.gameApi.recaptureRaiders(Util.parseIntSafe(ct[1].trim()),
                        Util.parseIntSafe(ct[2].trim()), ct[3]);
                }else{
                    // Without enough endurance there are three outcomes in order: open the usage
                    // dialog for owned item 3005; otherwise open the purchase prompt while
                    // hoverIndex minus BuyEpTimes is above 0; otherwise show a message. "10017"
                    // repeats the same fallback.
                    int count = GlobalServices.configLoader.gemItems.get(3005);
                    if(count > 0){//拥有道具
                        StringList args = new StringList();
                        args.add(String.valueOf(count));//数量
                        args.add("3005");//道具ID
                        InstanceHolder.getInstance().open(this, "beibao_shiyong_shuliang.json", 5,true, args);
                    }else if(GlobalServices.configLoader.config.hoverIndex-GlobalServices.configLoader.activeState.getValue("BuyEpTimes") > 0){ //可以购买
                        HitStarList tmpArgs = new HitStarList();
                        tmpArgs.add(3);
                        SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form",
                            (int)(GameState.currentScene.getWidth()/2.0f), (int)(GameState.currentScene.getHeight()/2.0f),27, 3, true, tmpArgs, true);
                    }else{//不可以购买
                        GlobalServices.sceneManager.showMessage("耐力不足无法重新夺回", false, 2000);
                    }
                }
            }
        }else if(sKey.compareTo("10006") == 0){ //战报->关闭
            this.cRaid();
            
        }else if(sKey.compareTo("10007") == 0){ //消息列表->关闭
            this.cMessage();
            
        }else if(sKey.compareTo("10008") == 0){
            // "10008" opens panel 1 and "10009" opens panel 0, matching the tags given to
            // selectButtons[0] and [1].
            this.findChildByState(1);
        }else if(sKey.compareTo("10009") == 0){
            this.findChildByState(0);
        }else if(sKey.compareTo("10010") == 0){ //倒计时->道具使用
            this.showUseItem();
        }else if(sKey.compareTo("10011") == 0){ //战报
            this.applyScreenFade(true, true, 0.5f);
            GlobalServices.gameApi.reportRaiders();
        }else if(sKey.compareTo("10012") == 0){ //合成
            if(Util.arrayLength(ct)>=3){
                if(ct[2].compareTo("enough") == 0){
                    this.applyScreenFade(true,true,0.5f);
                    GlobalServices.gameApi.blendTreasure(Util.parseIntSafe(ct[1].trim()));
                }else{
                    GlobalServices.sceneManager.showMessage("碎片不足无法合成", false, 2000);
                }
            }
        }else if(sKey.compareTo("10014") == 0){ //点击碎片格子
            if(Util.arrayLength(ct)>=4){
                this.showChipOwners(Util.parseIntSafe(ct[1].trim()),
                    Util.parseIntSafe(ct[2].trim()),Util.parseIntSafe(ct[3].trim()));
            }
        }else if(sKey.compareTo("10013") == 0){ //换一批
            // Throttled to one refresh every 2000 ms. A tap at 1500 ms after the last accepted one
            // is dropped, and lastWarTime is not updated.
            if(Clock.elapsedMillis()-this.lastWarTime >= 2000){
                this.lastWarTime = Clock.elapsedMillis();
                if(Util.arrayLength(ct)>=2){
                    this.showChipOwners(Util.parseIntSafe(ct[1].trim()), 0, 0);
                }
            }
        }else if(sKey.compareTo("10015") == 0){ //点击选择道具
            // The tapped row's own tag is already in the format selectChipItem expects.
            this.selectChipItem(layer.tagName);
        }else if(sKey.compareTo("10016") == 0){ //点击道具图标
            //获得道具层
            SpriteLayer layerTmp = (SpriteLayer)Util.castTo(SpriteLayer.class,
                (layer.parent.parent));
            // The icon lies two levels below its row, so the row's img_noselect tag is read
            // instead of the icon's "10016".
            SpriteImage itemData = (SpriteImage)Util.castTo(SpriteImage.class,
                layerTmp.findByName("img_noselect", -2, 0, 0));
            this.selectChipItem(itemData.tagName);
        }else if(sKey.compareTo("10017") == 0){ //点击夺取
            // Plunder needs at least expendEp endurance. Otherwise it uses the same item, purchase
            // or message fallback as recapture.
            if(GlobalServices.configLoader.activeState.getValue("EP") >= GlobalServices.configLoader.loginInfo.expendEp){
                // The cell is stored before the war-free check so the "10021" confirmation can
                // send the same plunder later.
                this.cRaidersList = (ListCell)Util.castTo(ListCell.class,layer);
                //判断免战是否进行中
                if(GlobalServices.configLoader.activeState.getValue("RaidersWarFreeTime") > 0
                        && GlobalServices.configLoader.activeState.getValue("RaidersWarFreeTime")
                        - (Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("RaidersWarFreeTime")) / 1000 > 0){
                    //显示免战确认界面
                    this.messageMaskLayer.stopAllTweens();
                    // The war-free time still counts as running while its seconds minus the whole
                    // seconds since its timestamp stay positive, the same formula onTick shows. In
                    // that case a confirmation is shown instead of sending at once.
                    this.warFreeLayer.stopAllTweens();
                }else{
                    // The cell's rowIndex is used as the chip id to find the owning item. The
                    // panel and item are saved so onRobResult can reselect them after the plunder.
                    GlobalServices.configLoader.displayName = "RobItem:"+String.valueOf(this.mode)+":"+String.valueOf(findItemIdByChip(this.cRaidersList.rowIndex));
                    this.applyScreenFade(true, true, 0.5f);
                    GlobalServices.gameApi.plunderRaiders(this.cRaidersList.rowIndex, 
                        this.cRaidersList.colIndex, this.cRaidersList.itemCount, this.cRaidersList.label);
                }
            }else{
                int count = GlobalServices.configLoader.gemItems.get(3005);
                if(count >0){//拥有道具
                    StringList args = new StringList();
                    args.add(String.valueOf(count));//数量
                    args.add("3005");//道具ID
                    InstanceHolder.getInstance().open(this, "beibao_shiyong_shuliang.json", 5,true, args);
                }else if(GlobalServices.configLoader.config.hoverIndex-GlobalServices.configLoader.activeState.getValue("BuyEpTimes") > 0){ //可以购买
                    HitStarList tmpArgs = new HitStarList();
                    tmpArgs.add(3);
                    SceneSwitcherAccess.getInstance().createAndShow(this, "buytips_form",
                        (int)(GameState.currentScene.getWidth()/2.0f), (int)(GameState.currentScene.getHeight()/2.0f),27, 3, true, tmpArgs, true);
                }else{
                    GlobalServices.sceneManager.showMessage("耐力不足无法掠夺", false, 2000);
                }
            }
            
        }else if(sKey.compareTo("10019") == 0){ //显示战报详情
            if(Util.arrayLength(ct)>=2){
                // Opens the report detail for the id in the tag.
                this.RankSports(Util.parseIntSafe(ct[1].trim()));
            }

        ////////////////////////////////免战确认
        }else if(sKey.compareTo("10021") == 0){ //点击确定
            // Confirming hides the dialog and sends the plunder stored from the earlier "10017"
            // touch.
            this.cWar();
            GlobalServices.configLoader.displayName = "RobItem:"+String.valueOf(this.mode)+":"+String.valueOf(findItemIdByChip(this.cRaidersList.rowIndex));
            this.applyScreenFade(true, true, 0.5f);
            GlobalServices.gameApi.plunderRaiders(this.cRaidersList.rowIndex, 
                this.cRaidersList.colIndex, this.cRaidersList.itemCount, this.cRaidersList.label);

        }else if(sKey.compareTo("10020") == 0){ //点击取消
            this.cWar();
        }
        return 0;
    }

    //播放动画
    public final int playFishAnim(boolean param0){
        // With true, it starts a 720-degree spin over 1000 ms that reports 10018 to onTouchIndex
        // on completion, and fades the image in. With false, it fades out, hides the image and
        // resets its angle to 0.
        if(this.fishImg != null){
            if(param0 == true){
                this.fishImg.transAngle(720.0f, 1000).setTargetOf(10018,this);
                this.fishImg.transAlpha(1.0f,400);
                this.fishImg.stopAllTweens();
            }else{
                this.fishImg.transAlpha(0.0f, 200);
                this.fishImg.unload();
                this.fishImg.setAngle(0.0f);
            }
        }
        return 0;
    }

    // 初始化界面
    @Override
    public final int onBack(){
        // Builds the whole scene. onShow must have named RobMain_1.json and the other resources
        // first, because every layer here is loaded from them.
        this.started = true;
       
        //加载动画素材
        this.aniLoader = new ItemList();
        // Both effect animations are registered up front. RankSports later adds hero animations to
        // the same loader.
        this.aniLoader.insert("scene_ani/rl_quan.json");
        this.aniLoader.insert("scene_ani/rl_shandian.json");

        //获得缩放比例
        this.scale = GameState.currentScene.getHeight()*1.0f/640.0f;
        if(this.scale<1.0f){
            this.scale = 1.0f;
        }
        // Every full-screen layer in this method is centred on the screen and uses pivot mode 2,
        // and the main layer is the parent in which every named widget is looked up.
        this.mainLayer = GameLayer.createFullscreenNode(this);
        this.mainLayer.playUi(this, "RobMain_1.json", "rob_layer_ui", this);
        this.mainLayer.setX(GameState.currentScene.getWidth()/2.0f);
        this.mainLayer.setY(GameState.currentScene.getHeight()/2.0f);
        this.mainLayer.setRotation(0.0f);
        this.mainLayer.setPivotMode(2);
        
        //选择按钮
        this.selectButtons[0] = (SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("btnselect1", -2, 0, 0));
        this.selectButtons[0].tagName = "10008";
        this.selectButtons[1] = (SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("btnselect2", -2, 0, 0));
        this.selectButtons[1].tagName = "10009";
        this.layerSelect = (SpriteLayer)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("layerselect", -2, 0, 0));
        this.layerSelectChip = (SpriteLayer)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("layer_select_chip", -2, 0, 0));
        //玩家剩余耐力值
        this.epVal = (TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("ep_val", -2, 0, 0));
        //免战倒计时显示
        this.countdownImg = (SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("imgcountdown", -2, 0, 0));
        this.countdownText = (TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("textcountdown", -2, 0, 0));
        //查看战报
        this.btnReport = (Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btnreport", -2, 0, 0));
        //红点提示
        this.redPoint = (SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("report_redpoint", -2, 0, 0));
        //合成按钮
        this.btnCom = (Button2)Util.castTo(Button2.class, this.mainLayer.findByName("btncom", -2, 0, 0));
        this.fishImg =  (SpriteImage)Util.castTo(SpriteImage.class, this.mainLayer.findByName("imgyiyangfish", -2, 0, 0));

        //设置单击按钮
        this.countdownImg.tagName = "10010";
        // The fixed command tags for these buttons. The combine tag is replaced by selectChipItem
        // with "10012_itemId_enough" or "_notenough".
        this.btnReport.tagName ="10011";
        this.btnCom.tagName = "10012";
        //有新战报时显示红点
        if(GlobalServices.configLoader.activeState.getValue("NewRobReport")==1){
            // Shown only for the flag value 1.
            this.redPoint.stopAllTweens();
        }

        //设置碎片格子
        for(int i = 3;i<=6;++i){
            // For each size from 3 to 6, it registers the box and its slots 1 to n, so size 6 adds
            // keys "6" and "6_1" to "6_6". Matching thunder layers go into thunderGroups under the
            // same slot keys.
            this.chipGroups.put(String.valueOf(i), 
                (SpriteLayer)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("layer_chip"+String.valueOf(i),-2,0,0)));
            for(int v2 = 1;v2<=i;++v2){
                this.chipGroups.put(String.valueOf(i)+"_"+String.valueOf(v2), 
                    (SpriteLayer)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("layer_chip"+String.valueOf(i)+"_"+String.valueOf(v2),-2,0,0)));
                //合成特效
                this.thunderGroups.put(String.valueOf(i)+"_"+String.valueOf(v2), 
                    (SpriteLayer)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("layer_thunder"+String.valueOf(i)+"_"+String.valueOf(v2),-2,0,0)));
            }
        }

        //选择玩家层
        this.layerSelectPlayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("layer_select_player", -2, 0, 0));
        this.selectPlayerName = (TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("select_player_itemname", -2, 0, 0));
        //切换角色按钮
        this.changePlayerBtn = (Button2)Util.castTo(Button2.class, this.mainLayer.findByName("change_player", -2, 0, 0));
        //加载3个形象
        for(int i = 0;i<3;++i){
            // Three player rows, each with a level label, a power label and three images in
            // proImages. clearLists blanks all of them.
            this.playerLayers[i] = (SpriteLayer)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("player_layer"+String.valueOf(i+1),-2,0,0));
            this.lvNames[i] = (TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("player_lv_name"+String.valueOf(i+1),-2,0,0));
            this.fightvalNames[i] = (TextLabel)Util.castTo(TextLabel.class, this.mainLayer.findByName("player_fightval"+String.valueOf(i+1),-2,0,0));
            this.proImages[i] = new SpriteSlots();
            for(int j = 0;j<3;++j){
                this.proImages[i].slots[j] = (SpriteImage)Util.castTo(SpriteImage.class, 
                    this.mainLayer.findByName("player_pro"+String.valueOf(i+1)+"_"+String.valueOf(j+1),-2,0,0));
            }
        }
        //按钮状态
        this.changePlayerBtn.tagName = "10013_0";

        //刷新剩余耐力
        int epVal = GlobalServices.configLoader.activeState.getValue("EP");
        // Current endurance above the maximum is wrapped in color tag C5. For example, 35 of 30
        // shows "<C5>35<CE>/30", while 20 of 30 shows plainly.
        int ep = GlobalServices.configLoader.activeState.getValue("EPMax");
        String sdKey = "耐力: {nowep}/{maxep}";
        if(epVal>ep){
            sdKey = Util.replaceAll(sdKey, "{nowep}", "<C5>"+String.valueOf(epVal)+"<CE>");
        }else{
            sdKey = Util.replaceAll(sdKey, "{nowep}", String.valueOf(epVal));
        }
        sdKey = Util.replaceAll(sdKey, "{maxep}", String.valueOf(ep));
        ((TextLabel)Util.castTo(TextLabel.class, this.layerSelectChip.findByName("ep_val", -2, 0, 0))).setText(sdKey);
        
        // 生成战报遮罩层
        this.reportMaskLayer = new SpriteLayer().resetAndShow();
        // Each mask is a screen-sized layer holding a black node at half opacity. The node is
        // touch-enabled, so taps on the mask reach this scene and not the widgets behind it.
        this.reportMaskLayer.create(this, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
        this.reportMaskLayer.setDragEnabled(true);
        this.reportMaskLayer.setRotation(4.0f);
        this.reportMask = new AnimatedNode().activate();
        this.reportMask.placeAt(this.reportMaskLayer, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
        this.reportMask.setPivotMode(2);
        this.reportMask.setColor(0.00f, 0.00f, 0.00f);
        this.reportMask.setOpacityFactor(0.5f);  
        this.reportMask.setTouchEnabled(true);
        this.reportMask.setRootObject(this);

        //战报界面
        this.reportLayer = GameLayer.createFullscreenNode(this);
        // The report, item-use, message-list and war-free panels are cut from the same layout file
        // by part name, and their buttons are tagged with the commands they trigger.
        this.reportLayer.playUi(this, "RobMain_1.json", "rob_layer_report", this);
        this.reportLayer.setX(GameState.currentScene.getWidth()/2.0f);
        this.reportLayer.setY(GameState.currentScene.getHeight()/2.0f);
        this.reportLayer.setRotation(5.0f);
        this.reportBtnPlay = (Button2)Util.castTo(Button2.class, this.reportLayer.findByName("report_btn_play", -2, 0, 0));
        this.reportBtnRob = (Button2)Util.castTo(Button2.class, this.reportLayer.findByName("report_btn_rob", -2, 0, 0));
        this.reportBtnCancel = (Button2)Util.castTo(Button2.class, this.reportLayer.findByName("report_btn_cancel", -2, 0, 0));

        this.reportBtnPlay.tagName = "10004";
        this.reportBtnRob.tagName = "10005";
        this.reportBtnCancel.tagName = "10006";
        
        // 生成道具使用遮罩层
        this.useItemMaskLayer = new SpriteLayer().resetAndShow();
        this.useItemMaskLayer.create(this, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
        this.useItemMaskLayer.setDragEnabled(true);
        this.useItemMaskLayer.setRotation(6.0f);
        this.useItemMask = new AnimatedNode().activate();
        this.useItemMask.placeAt(this.useItemMaskLayer, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
        this.useItemMask.setPivotMode(2);
        this.useItemMask.setColor(0.00f, 0.00f, 0.00f);
        this.useItemMask.setOpacityFactor(0.5f);        
        this.useItemMask.setTouchEnabled(true);
        this.useItemMask.setRootObject(this);
        
        // 道具使用界面
        this.useItemLayer = GameLayer.createFullscreenNode(this);
        this.useItemLayer.playUi(this, "RobMain_1.json", "rob_layer_useitem", this);
        this.useItemLayer.setX(GameState.currentScene.getWidth()/2.0f);
        this.useItemLayer.setY(GameState.currentScene.getHeight()/2.0f);
        this.useItemLayer.setRotation(7.0f);
        this.btnCloseUseItem = (Button2)Util.castTo(Button2.class, this.useItemLayer.findByName("btn_close_useitem", -2, 0, 0));
        this.useAvoidWar = (SpriteImage)Util.castTo(SpriteImage.class, this.useItemLayer.findByName("use_avoidwar", -2, 0, 0));
        this.useGold = (SpriteImage)Util.castTo(SpriteImage.class, this.useItemLayer.findByName("use_gold", -2, 0, 0));
        this.avoidWarCount = (TextLabel)Util.castTo(TextLabel.class, this.useItemLayer.findByName("avoidwar_count", -2, 0, 0));
        this.useAvoidWar.tagName = "10001";
        this.useGold.tagName = "10002";
        this.btnCloseUseItem.tagName = "10003";

        // 生成消息遮罩层
        this.messageMaskLayer = new SpriteLayer().resetAndShow();
        this.messageMaskLayer.create(this, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
        this.messageMaskLayer.setDragEnabled(true);
        this.messageMaskLayer.setRotation(2.0f);
        this.messageMask = new AnimatedNode().activate();
        this.messageMask.placeAt(this.messageMaskLayer, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
        this.messageMask.setPivotMode(2);
        this.messageMask.setColor(0.00f, 0.00f, 0.00f);
        this.messageMask.setOpacityFactor(0.5f);        
        this.messageMask.setTouchEnabled(true);
        this.messageMask.setRootObject(this);

        //消息列表
        this.messageListLayer = GameLayer.createFullscreenNode(this);
        this.messageListLayer.playUi(this, "RobMain_1.json", "rob_layer_messagelist", this);
        this.messageListLayer.setX(GameState.currentScene.getWidth()/2.0f);
        this.messageListLayer.setY(GameState.currentScene.getHeight()/2.0f);
        this.messageListLayer.setRotation(3.0f);
        this.messageListClose = (Button2)Util.castTo(Button2.class, this.messageListLayer.findByName("messagelist_close", -2, 0, 0));
        this.messageList = (SpriteLayer)Util.castTo(SpriteLayer.class, this.messageListLayer.findByName("message_listlayer", -2, 0, 0));
        this.maskUp = (SpriteImage)Util.castTo(SpriteImage.class, this.messageListLayer.findByName("mask_up", -2, 0, 0));
        this.maskDown = (SpriteImage)Util.castTo(SpriteImage.class, this.messageListLayer.findByName("mask_down", -2, 0, 0));
        this.messageListClose.tagName = "10007";

        //免战确认界面
        this.warFreeLayer = GameLayer.createFullscreenNode(this);
        this.warFreeLayer.playUi(this, "RobMain_1.json", "rob_layer_warfree", this);
        this.warFreeLayer.setX(GameState.currentScene.getWidth()/2.0f);
        this.warFreeLayer.setY(GameState.currentScene.getHeight()/2.0f);
        this.warFreeLayer.setRotation(3.0f);
        this.warFreeBtnOk = (Button2) Util.castTo(Button2.class, this.warFreeLayer.findByName("warfree_btnok", -2, 0, 0));
        this.warFreeBtnClose = (Button2) Util.castTo(Button2.class, this.warFreeLayer.findByName("warfree_btnclose", -2, 0, 0));
        this.warFreeBtnOk.tagName = "10021";
        this.warFreeBtnClose.tagName = "10020";

        //背景
        this.bgImg = new SpriteImage().updateTweens();
        this.bgImg.createFromImage(
            (DisplayObject)Util.castTo(SpriteLayer.class, this.mainLayer.findByName("layer_ui_bg", -2, 0, 0)),
            0,0,"cocos_img/rob_bg.jpg");
        // The background is stretched to the screen on each axis independently. A 960-pixel-wide
        // image on a 1280-pixel screen gets scaleX 1.333 whatever its scaleY is.
        float scaleX = GameState.currentScene.getWidth()*1.0f/this.bgImg.width;
        float scaleY = GameState.currentScene.getHeight()*1.0f/this.bgImg.height;
        this.bgImg.setScale(scaleX, scaleY);
        this.bgImg.setTouchEnabled(true);
        this.bgImg.setRootObject(this);

        //公用ui界面（系统）
        this.layerUi = GameLayer.createFullscreenNode(this);
        // The system button is given command "10000", which onTouchUp maps to step 6.
        this.systemBtn = new Button2().setup();
        this.systemBtn.createSimple(this.layerUi, 
            (int)GameState.currentScene.getWidth(), GlobalServices.resourceLoader.textureSet, "systembtn");
        this.systemBtn.setPivotMode(4);
        this.systemBtn.tagName = "10000";
        this.systemBtn.setTouchEnabled(true);
        this.systemBtn.setRootObject(this);

        // 合成特效
        this.comEffect = new AnimationSprite().prepare();
        // The combine effect loops the "action" animation from rl_quan inside layercomeffect. It
        // is created visible and hidden again a few lines below.
        this.comEffect.initFromObject(
            (DisplayObject)Util.castTo(SpriteLayer.class, this.findByName("layercomeffect",-2,0,0)),
            0,0,this.aniLoader,"rl_quan",""
            );
        this.comEffect.play("action",true);
        this.comEffect.sortKeyX = 1;
        this.setSortKeyX(1);
        
        // 隐藏全部碎片格子
        for(int it = 3;it<=6;++it){
            // Every box, the effect and each overlay start hidden, so only the list area shows
            // until a selection is made.
            this.chipGroups.get(String.valueOf(it)).unload();
        }
        //隐藏合成特效
        this.comEffect.unload();

        //隐藏角色详情
        this.layerSelectPlayer.unload();
        //隐藏免战确认界面
        this.cWar();
        //隐藏消息列表
        this.cMessage();
        //隐藏战报
        this.cRaid();
        //隐藏道具使用界面
        this.hideUseItem();

        // 初始化数据
        if(IntFlags.values[3] == -1){
            // When flag slot 3 holds -1, item data is requested from the server. Otherwise the
            // list is built at once, as if a successful result had arrived.
            GlobalServices.gameApi.requestAllItems();
        }else{
            this.onRobResult(true);
        }

        return 0;
    }
    
    //加载资源
    @Override
    public final int onShow(){
        // Registers the layout, the background and the animation files under "rob" so onBack can
        // load them.
        NodeFactory.newNode(this, "rob",
            "RobMain_1.json,cocos_img/rob_bg.jpg,scene_ani/rl_quan.json,scene_ani/rl_shandian.json,beibao_shiyong_shuliang.json"
            );
        return 0;
    }

    //每帧循环
    @Override
    public final int onTick(){
        //免战倒计时，每500毫秒刷新
        if((this.countdownText != null) && (Clock.elapsedMillis()-this.cWInit > 500)){
            // Shows the war-free countdown. A zero or negative value, or a timestamp not yet
            // behind the clock, shows 0.
            this.cWInit = Clock.elapsedMillis();
            int freeTime = GlobalServices.configLoader.activeState.getValue("RaidersWarFreeTime");
            if(freeTime <= 0){
                this.countdownText.setText(FormatUtils.formatDuration(0));
            }else{
                int diff = Clock.elapsedMillis() - GlobalServices.configLoader.activeState.getTimestamp("RaidersWarFreeTime");
                if (diff <= 0){
                   this.countdownText.setText(FormatUtils.formatDuration(0));
                }else{
                    // For example, with a value of 3600 and 60000 ms since the timestamp, 3600
                    // minus 60 gives 3540 seconds. Negative results are clamped to 0.
                    int tmpVal = GlobalServices.configLoader.activeState.getValue("RaidersWarFreeTime") - diff/1000;
                    if(tmpVal < 0){
                        tmpVal = 0;
                    }
                    this.countdownText.setText(FormatUtils.formatDuration(tmpVal));
                }
            }
        }
        return 0;
    }

    public final RobMainLayer activate(){
        // Registers the object as a scene and returns it, so it can be chained after the
        // constructor.
        super.asScene();
        return this;
    }

    //6.3.清理所有列表
    public final int clearLists(){
        // Walks actionTree in order and releases each payload. The successor of each node is found
        // before its payload is released, and the root is dropped at the end, without removing
        // nodes one by one.
        if(this.actionTree != null){
            // 中序遍历，释放所有节点
            IntSubtractOrderLayerMap tree = this.actionTree;
            TreeWalker walker = new TreeWalker();
            walker.map = tree;
            NodeHolder iter = new NodeHolder();
            IntSubtractOrderLayerMap map = walker.map;
            IndexedSpriteLayerTreeNode first;
            if(map.root == null){
                first = null;
            }else{
                // The in-order start is the leftmost node, found by following left links from the
                // root.
                for(first = map.root; first.left != null; first = first.left){}
            }
            iter.node = first;
            while(iter.node != null){
                IndexedSpriteLayerTreeNode current = iter.node;
                IndexedSpriteLayerTreeNode walk = iter.node;
                IndexedSpriteLayerTreeNode successor;
                // With no right child, it climbs until it arrives from a left child, and that
                // parent is next. With a right child, the leftmost node of the right subtree is
                // next. A climb past the root gives null, which ends the loop.
                if(walk.right == null){
                    while(true){
                        successor = walk.parent;
                        if(successor == null || walk != successor.right){
                            break;
                        }
                        walk = successor;
                    }
                }else{
                    for(successor = walk.right; successor.left != null; successor = successor.left){}
                }
                iter.node = successor;
                current.payload.release();
            }
            this.actionTree.root = null;
        }

        //清理所有UI
        for(int it = 0;it<Util.arrayLength(this.lvNames);++it){
            // Blanks the three player rows and hides all their images, so a new owner list starts
            // from empty rows.
            this.lvNames[it].setText("");
        }
        for(int it = 0;it<Util.arrayLength(this.fightvalNames);++it){
            this.fightvalNames[it].setText("");
        }
        for(int i = 0;i<Util.arrayLength(this.proImages);++i){
            for(int j = 0;j<Util.arrayLength(this.proImages[i].slots);++j){
                this.proImages[i].slots[j].unload();
            }
        }
        return 0;
    }
    
}
