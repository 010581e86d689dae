/*
 * Builds a dialog that lays out one page per elite stage of a chapter in a horizontal strip, fills
 * each page with the stage's name, coin, soul, rewards and optional hero head, and handles the
 * arrow and fight buttons by their tag strings. onMessage builds the pages and sets levelCount,
 * pageWidth and currentPage; onAfterShow reads those same fields to scroll the strip one page at a
 * time or to send a battle request. Fight requests go out only while the used elite count is below
 * the limit, and onReveal shows a message when an elite stage's prerequisite stage is not cleared.
 */
package com.jalmeno.zqzr.ui;

/**
 * Dialog for the chapter whose id is in callback slot 0. It shows one page per elite stage side
 * by side in "layerselect", paged with the left and right arrows.
 */
final class EliteStageForm extends DialogView {
    /**
     * Chapter config looked up in onMessage and read again by onAfterShow for the packet's
     * stageId, so onMessage must run first.
     */
    ScreenState chapterInfo;
    /**
     * The three tint arrays are read together by the same index, 0 to 3, to form one RGB name
     * colour per star band.
     */
    int[] tintRed;
    int[] tintGreen;
    int[] tintBlue;
    /**
     * Number of stage pages built, used as the last valid page number when paging right.
     */
    int levelCount;
    /**
     * Width of one page, taken from the last page built, so all pages are assumed to share one
     * width.
     */
    int pageWidth;
    /**
     * One-based page number, kept in the range 1 to levelCount by the arrow handlers.
     */
    int currentPage;

    EliteStageForm() {
        this.chapterInfo = null;
        this.tintRed = new int[]{230, 126, 0, 255};
        this.tintGreen = new int[]{230, 255, 210, 0};
        this.tintBlue = new int[]{230, 0, 255, 240};
        this.levelCount = 0;
        this.pageWidth = 0;
        this.currentPage = 0;
    }

    /**
     * Fills one reward slot with an item icon and colours its matching name label by star count.
     * Stars below 3 use tint 0 and higher counts use starCount minus 2, so 3 stars give 1, and 4
     * stars give 2, which is (0, 210, 255). The return value is always 0.
     */
    private int showRewardItem(SpriteLayer layer, int type, int id, int star, String name, SpriteLayer parent, int index) {
        ItemSlot slot = new ItemSlot().create();
        slot.setup(layer, type, id, (int) layer.width, (int) layer.height, star, false, 20, false, false, 0, true, false);
        slot.setPivotMode(2);
        int colorIndex = slot.starCount < 3 ? 0 : slot.starCount - 2;
        // The label is found by index in the award layer (parent), not in the slot layer, so index
        // must match the slot's item_layer number.
        TextLabel label = (Util.castTo(TextLabel.class, parent.findByName("item_name" + String.valueOf(index), -2, 0, 0)));
        label.setText(name);
        label.setColorRgb255((float) this.tintRed[colorIndex], (float) this.tintGreen[colorIndex], (float) this.tintBlue[colorIndex]);
        return 0;
    }

    /**
     * Parses a comma-separated reward list whose entries have the form "Type:id:star" and places
     * them four to an award layer. slotIndex cycles 1 to 4, and a new award layer is created at
     * every 1, so six rewards give slots 1 to 4 in the first layer and slots 1 and 2 in a second.
     * An entry with an unknown type draws nothing but still uses up its slot position.
     */
    private int buildAwardLayers(String rewardStr, SpriteLayer layer) {
        String[] items = Util.split(rewardStr, ",");
        SpriteLayer awardLayer = null;

        for (int i = 0; i < Util.arrayLength(items); ++i) {
            int slotIndex = i % 4 + 1;
            if (slotIndex == 1) {
                awardLayer = GameLayer.createFullscreenNode(this);
                awardLayer.playUi(layer, "xuan_ze_guan_ka_xiang_xi_1.json", "award_layer", this);

                // A fresh award layer has all four item_layer children unloaded before any slot is
                // filled.
                for (int j = 1; j <= 4; ++j) {
                    DisplayObject obj = awardLayer.findByName("item_layer" + String.valueOf(j), -2, 0, 0);
                    obj.unload();
                }
            }

            SpriteLayer slotLayer = (Util.castTo(SpriteLayer.class, awardLayer.findByName("item_layer" + String.valueOf(slotIndex), -2, 0, 0)));
            slotLayer.stopAllTweens();
            String[] parsed = Util.split(items[i], ":");

            Object data;
            String name;
            // Each known type passes its own type code to showRewardItem: Hero 0, Equipment 1,
            // EquipmentFragment 2, Treasure 3, Item 4, Gift 5, HeroFragment 6.
            if (parsed[0].compareTo("Hero") == 0) {
                data = (HeroTemplate) GlobalServices.configLoader.characterMap.get(Util.parseIntSafe(parsed[1].trim()));
                name = GlobalServices.configLoader.localize(((HeroTemplate) data).name);
                this.showRewardItem(slotLayer, 0, Util.parseIntSafe(parsed[1].trim()), Util.parseIntSafe(parsed[2].trim()), name, awardLayer, slotIndex);
            } else if (parsed[0].compareTo("Item") == 0) {
                data = (LabeledItem) GlobalServices.configLoader.gameRules.get(Util.parseIntSafe(parsed[1].trim()));
                name = GlobalServices.configLoader.localize(((LabeledItem) data).name);
                this.showRewardItem(slotLayer, 4, Util.parseIntSafe(parsed[1].trim()), Util.parseIntSafe(parsed[2].trim()), name, awardLayer, slotIndex);
            } else if (parsed[0].compareTo("Equipment") == 0) {
                data = (EquipmentInfo) GlobalServices.configLoader.equipmentConfigs.get(Util.parseIntSafe(parsed[1].trim()));
                name = GlobalServices.configLoader.localize(((EquipmentInfo) data).name);
                this.showRewardItem(slotLayer, 1, Util.parseIntSafe(parsed[1].trim()), Util.parseIntSafe(parsed[2].trim()), name, awardLayer, slotIndex);
            } else if (parsed[0].compareTo("EquipmentFragment") == 0) {
                data = (MailSlotItem) GlobalServices.configLoader.equipmentFragmentConfigs.get(Util.parseIntSafe(parsed[1].trim()));
                name = GlobalServices.configLoader.localize(((MailSlotItem) data).name);
                this.showRewardItem(slotLayer, 2, Util.parseIntSafe(parsed[1].trim()), Util.parseIntSafe(parsed[2].trim()), name, awardLayer, slotIndex);
            } else if (parsed[0].compareTo("HeroFragment") == 0) {
                data = (GuideFrame) GlobalServices.configLoader.heroFragmentConfigs.get(Util.parseIntSafe(parsed[1].trim()));
                name = GlobalServices.configLoader.localize(((GuideFrame) data).name);
                this.showRewardItem(slotLayer, 6, Util.parseIntSafe(parsed[1].trim()), Util.parseIntSafe(parsed[2].trim()), name, awardLayer, slotIndex);
            } else if (parsed[0].compareTo("Treasure") == 0) {
                data = (ScoreState) GlobalServices.configLoader.timerWheel.get(Util.parseIntSafe(parsed[1].trim()));
                name = GlobalServices.configLoader.localize(((ScoreState) data).name);
                this.showRewardItem(slotLayer, 3, Util.parseIntSafe(parsed[1].trim()), Util.parseIntSafe(parsed[2].trim()), name, awardLayer, slotIndex);
            } else if (parsed[0].compareTo("Gift") == 0) {
                data = (ShopSlotState) GlobalServices.configLoader.giftTree.get(Util.parseIntSafe(parsed[1].trim()));
                name = GlobalServices.configLoader.localize(((ShopSlotState) data).name);
                this.showRewardItem(slotLayer, 5, Util.parseIntSafe(parsed[1].trim()), Util.parseIntSafe(parsed[2].trim()), name, awardLayer, slotIndex);
            }
        }

        return 0;
    }

    @Override
    public final int onMessage(String message) {
        // Looks up the chapter by the id in callback slot 0 and builds one page per elite stage,
        // walking the chapter's stage tree in ascending key order. It then scrolls the strip to
        // the first page and shows the arrows only when there is more than one page.
        int stageId = this.callback.get(0);
        this.chapterInfo = (ScreenState) GlobalServices.configLoader.battleState2.metrics.get(stageId);
        if (this.chapterInfo == null) {
            Util.fail("gSelectEliteFightForm chapterinfo is empty");
        }

        this.uiLayer.playUi(this, "xuan_ze_guan_ka_xiang_xi_1.json", "selectelitelayer", this);
        this.uiLayer.setX(GameState.currentScene.getWidth() * 0.5F);
        this.uiLayer.setY(GameState.currentScene.getHeight() * 0.5F);
        SpriteLayer selectLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("layerselect", -2, 0, 0));
        AscendingRedBlackIntFirstMap stages = this.chapterInfo.position;
        RedBlackIntFirstMapHolder stagetree = new RedBlackIntFirstMapHolder();
        stagetree.tree = stages;
        PathSlot stageslot = new PathSlot();
        stageslot.node = stagetree.tree.first();
        // The loop ends when the successor walk climbs past the root and leaves node null.
        while (stageslot.node != null) {
            IntFirstNode current = stageslot.node;
            IntFirstNode walk = stageslot.node;
            IntFirstNode next;
            // step to the in-order successor before handling the current node
            if (walk.right == null) {
                while (true) {
                    next = walk.parent;
                    if (next == null || walk != next.right) {
                        break;
                    }
                    walk = next;
                }
            } else {
                for (next = walk.right; next.left != null; next = next.left) {}
            }
            stageslot.node = next;
            EliteInfo elite = current.data;
            SpriteLayer eliteLayer = new SpriteLayer().resetAndShow();
            eliteLayer.playUi(selectLayer, "xuan_ze_guan_ka_xiang_xi_1.json", "elitelayer", this);
            TextLabel label = Util.castTo(TextLabel.class, eliteLayer.findByName("level_name", -2, 0, 0));
            label.setText(GlobalServices.configLoader.localize(elite.name));
            label = Util.castTo(TextLabel.class, eliteLayer.findByName("text_money", -2, 0, 0));
            label.setText(String.valueOf(elite.coin));
            label = Util.castTo(TextLabel.class, eliteLayer.findByName("text_soul", -2, 0, 0));
            label.setText(String.valueOf(elite.soul));
            DisplayObject closeBtn = eliteLayer.findByName("start_fight_close_btn", -2, 0, 0);
            DisplayObject memo = eliteLayer.findByName("elite_btn", -2, 0, 0);
            Button2 button = Util.castTo(Button2.class, closeBtn);
            // Tags are parsed by onAfterShow: "1002" closes, and "10000_<elite id>_<chapter id>"
            // starts a fight with those two ids.
            button.tagName = "1002";
            button = Util.castTo(Button2.class, memo);
            button.tagName = "10000_" + String.valueOf(elite.id) + "_" + String.valueOf(elite.chapterId);
            this.buildAwardLayers(elite.award, Util.castTo(SpriteLayer.class, eliteLayer.findByName("award_list", -2, 0, 0)));
            // The head icon is drawn only when the stage named by dependLevel has a detail entry
            // in the chapter.
            StageDetail detail = (StageDetail)this.chapterInfo.counter.get(elite.dependLevel);
            if (detail != null) {
                SpriteImage headImage = new SpriteImage().updateTweens();
                SpriteLayer headLayer = Util.castTo(SpriteLayer.class, eliteLayer.findByName("headicon", -2, 0, 0));
                headImage.createFromImage(headLayer, 0, 0, FeatureGate.heroHeadPath(detail.icon));
            }
            ++this.levelCount;
            this.pageWidth = (int) eliteLayer.width;
            eliteLayer.setRotation((float) elite.id);
        }

        selectLayer.setSortKeyX(0);
        // Starts at page 1 with the strip shifted left by all but one page. For example, 3 pages
        // 400 wide give scrollX -800.
        selectLayer.scrollX = (float) (-this.pageWidth * (this.levelCount - 1));
        this.currentPage = 1;
        SpriteImage arrow;
        // With a single page both arrows are unloaded, so no paging tag can reach onAfterShow.
        if (this.levelCount > 1) {
            DisplayObject tw1 = this.uiLayer.findByName("toleft", -2, 0, 0);
            DisplayObject tw2 = this.uiLayer.findByName("toright", -2, 0, 0);
            arrow = Util.castTo(SpriteImage.class, tw1);
            arrow.tagName = "10001";
            arrow = Util.castTo(SpriteImage.class, tw2);
            arrow.tagName = "10002";
        } else {
            arrow = Util.castTo(SpriteImage.class, this.uiLayer.findByName("toleft", -2, 0, 0));
            arrow.unload();
            arrow = Util.castTo(SpriteImage.class, this.uiLayer.findByName("toright", -2, 0, 0));
            arrow.unload();
        }

        this.stopAllTweens();
        return 0;
    }

    public final EliteStageForm activate() {
        super.init();
        return this;
    }

    @Override
    public final int onAfterShow(DisplayObject sender) {
        // Branches on the part of the tag before the first "_", so arrow tags carry no extra parts
        // while fight tags carry two.
        String[] parts = Util.split(sender.tagName, "_");
        String what = parts[0];
        String pageno_string;
        int pageno;
        // Fight button: the request is sent only when the used count EliteInstanceTimes is below
        // battleState2.pressedIndex. Otherwise a limit message is shown for 2000 ms.
        if (what.compareTo("10000") == 0) {
            // Both counts are compared as numbers.
            pageno_string = String.valueOf(GlobalServices.configLoader.activeState.getValue("EliteInstanceTimes"));
            String pageno_str2 = String.valueOf(GlobalServices.configLoader.battleState2.pressedIndex);
            if (Util.parseIntSafe(pageno_string.trim()) < Util.parseIntSafe(pageno_str2.trim())) {
                GameApi api = GlobalServices.gameApi;
                pageno = this.chapterInfo.index;
                // The elite id from the tag becomes the packet's levelId and is also sent as the
                // lv query value; the chapter id becomes entryId.
                int levelInt = Util.parseIntSafe(parts[1].trim());

                int entryInt = Util.parseIntSafe(parts[2].trim());

                EliteBattlePacket msg = new EliteBattlePacket();
                // The packet is scheduled first, and its ids are filled in before sendRequest
                // builds the query from them.
                api.schedulePacket(msg);
                // The packet's stageId is the chapter's index, not the id taken from callback.
                msg.stageId = pageno;
                msg.levelId = levelInt;
                msg.entryId = entryInt;
                // Fades the screen and clears lastError before the request goes out.
                GameScene.applyScreenFade(true, true, 0.5F);
                GlobalServices.gameApi.lastError = "";
                msg.sendRequest(GlobalServices.configLoader.serverUrl, "Instance/EliteBattle", "seq=" + String.valueOf(msg.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&lv=" + String.valueOf(msg.levelId), 0);
            } else {
                GlobalServices.sceneManager.showMessage("精英副本挑战次数已达上限", false, 2000);
            }
        } else if (what.compareTo("10001") == 0) {
            SpriteLayer selectLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("layerselect", -2, 0, 0));

            // Left arrow: lowers scrollX by one page width while above page 1. With 400-wide
            // pages, going from page 2 at -400 reaches page 1 at -800.
            if (selectLayer != null && this.currentPage > 1) {
                selectLayer.scrollX -= this.pageWidth;
                --this.currentPage;
            }
        } else if (what.compareTo("10002") == 0) {
            SpriteLayer selectLayer = (SpriteLayer)Util.castTo(SpriteLayer.class, this.uiLayer.findByName("layerselect", -2, 0, 0));
            // Right arrow: raises scrollX by one page width up to the last page, so 3 pages step
            // from -800 through -400 to 0.
            if (selectLayer != null && this.currentPage < this.levelCount) {
                selectLayer.scrollX += this.pageWidth;
                ++this.currentPage;
            }
        }

        return 0;
    }

    @Override
    public final int onClosed() {
        return 0;
    }

    @Override
    public final int onInit2() {
        // Creates this form's node from the same UI file that onMessage later plays its layers
        // from.
        NodeFactory.newNode(this, "selection_elite_form", "xuan_ze_guan_ka_xiang_xi_1.json");
        return 0;
    }

    @Override
    public final int onReveal() {
        // Handles a pending displayName of the form "EliteInstance:<id>" and shows a message when
        // the elite's dependLevel has no progress entry or a progress x of 0 or less.
        if (GlobalServices.configLoader.displayName.compareTo("") != 0) {
            String[] parts = Util.split(GlobalServices.configLoader.displayName, ":");
            EliteInfo elite;
            IntVector3 progress;
            if (parts[0].compareTo("EliteInstance") == 0) {
                // A malformed entry or an unknown elite id returns early and leaves displayName
                // set; every other path clears it.
                if (Util.arrayLength(parts) != 2) {
                    return 0;
                }

                int id = Util.parseIntSafe(parts[1].trim());
                elite = (EliteInfo) GlobalServices.configLoader.eliteLevels.get(id);
                if (elite == null) {
                    return 0;
                }

                progress = GlobalServices.configLoader.cellPool.get(elite.dependLevel);
                if (progress == null || progress.x <= 0) {
                    // The {name} placeholder in the message is replaced by the elite's localized
                    // name.
                    String msg = Util.replaceAll("精英副本 {name} 所需前置副本未通关!", "{name}", GlobalServices.configLoader.localize(elite.name));
                    GlobalServices.sceneManager.showMessage(msg, false, 2000);
                }
            }

            GlobalServices.configLoader.displayName = "";
        }

        return 0;
    }
}
