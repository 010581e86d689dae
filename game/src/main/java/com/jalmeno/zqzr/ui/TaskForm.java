/*
 * Task list dialog. onMessage builds the UI and requests grow-task state, or instance state first
 * when cellPool is empty. bindEntry fills an entry layer with icon, title, rewards and progress
 * and marks it finished or not. Entries are cached under "group_step" keys, and refreshTaskEntry
 * replaces a cached entry with the group's next step after notifyTaskDone. Buttons are tagged
 * 10000 (claim), 10001 (refresh) and 10002 (open a feature), which onAfterShow dispatches;
 * onClosed releases the sheet, icon and cached layers.
 */
package com.jalmeno.zqzr.ui;

import com.dataeye.DCTask;

class TaskForm extends DialogView {
    SpriteSheet2 sheet = null;
    SpriteLayer mainLayer = null;
    SpriteImage maskTop = null;
    SpriteImage maskBottom = null;
    AnimatedNode animNode = null;
    SpriteLayer tempLayer1 = null;
    SpriteLayer tempLayer2 = null;
    LexicalComparatorC cache = new LexicalComparatorC();
    SpriteImage taskIcon = null;

    /**
     * Also called from onMessage, while onResult makes the same request directly after an award
     * result.
     */
    public static int refreshGrowTask() {
        GlobalServices.gameApi.requestGrowTaskState();
        return 0;
    }

    /**
     * Turns "Kind:Key:Amount" into display text. Property keys map to a fixed label followed by
     * +Amount, so Property:Coin:50 gives the coin label and +50, and an unknown key gives just
     * +50. Hero and Item look the name up by id and append xAmount, and any other kind yields an
     * empty string. The value needs three parts for every known kind.
     */
    private static String formatReward(String value) {
        String label = "";
        String[] arr = Util.split(value, ":");
        String str2 = arr[0];
        if (str2.compareTo("Property") == 0) {
            String str3 = arr[1];
            if (str3.compareTo("EP") == 0) {
                label = label + "耐力";
            } else if (str3.compareTo("AP") == 0) {
                label = label + "体力";
            } else if (str3.compareTo("EPMax") == 0) {
                label = label + "耐力上限";
            } else if (str3.compareTo("Coin") == 0) {
                label = label + "银币";
            } else if (str3.compareTo("Gold") == 0) {
                label = label + "水晶";
            } else if (str3.compareTo("Prestige") == 0) {
                label = label + "声望";
            } else if (str3.compareTo("SoulJade") == 0) {
                label = label + "魂玉";
            } else if (str3.compareTo("HeroSoul") == 0) {
                label = label + "将魂";
            } else if (str3.compareTo("ItemMax") == 0) {
                label = label + "道具包上限";
            } else if (str3.compareTo("HeroMax") == 0) {
                label = label + "英雄包上限";
            } else if (str3.compareTo("Exp") == 0) {
                label = label + "经验";
            } else if (str3.compareTo("Lv") == 0) {
                label = label + "等级";
            }
            label = label + "+" + String.valueOf(Util.parseIntSafe(arr[2].trim()));
        } else if (str2.compareTo("Hero") == 0) {
            String str4 = GlobalServices.configLoader.characterMap.get(Util.parseIntSafe(arr[1].trim())).name;
            label = "英雄:" + GlobalServices.configLoader.localize(str4) + "x" + String.valueOf(Util.parseIntSafe(arr[2].trim()));
        } else if (str2.compareTo("Item") == 0) {
            String str5 = GlobalServices.configLoader.gameRules.get(Util.parseIntSafe(arr[1].trim())).name;
            label = "道具:" + GlobalServices.configLoader.localize(str5) + "x" + String.valueOf(Util.parseIntSafe(arr[2].trim()));
        }
        return label;
    }

    /**
     * Does nothing unless key is cached. Otherwise it releases the old layer and, if the group has
     * a step after stepId, binds that step into a new entry; e.g. key 3_4 shows product 5 of group
     * 3. The new entry is cached under category.count and its itemNum.
     */
    private int refreshTaskEntry(String key) {
        SpriteLayer old = cache.get(key);
        if (old != null) {
            cache.remove(key);
            old.release();
            String[] idxParts = Util.split(key, "_");
            int categoryId = Util.parseIntSafe(idxParts[0].trim());
            ResultHolder category = GlobalServices.configLoader.eventBus.get(categoryId);
            int stepId = Util.parseIntSafe(idxParts[1].trim());
            ShopProduct product = category.data.get(stepId + 1);
            if (product != null) {
                SpriteLayer entry = new SpriteLayer().resetAndShow();
                entry.playUi(mainLayer, "renwu_jiemian_1.json", "renwu_entry", this);
                entry.setPositionInt(120, 120);
                // The tag starts at count + 10000, and bindEntry takes the 10000 off again when
                // the task is ready.
                entry.tag = category.count + 10000;
                bindEntry(entry, product, 0, category.count);
                cache.put(String.valueOf(category.count) + "_" + String.valueOf(product.itemNum), entry);
            }
        }
        return 0;
    }

    /**
     * Releases the animation node and both temporary layers if present; the reward claim and
     * refresh buttons run it first.
     */
    private int releaseLayers() {
        if (animNode != null) {
            animNode.release();
            animNode = null;
        }
        if (tempLayer1 != null) {
            tempLayer1.release();
            tempLayer1 = null;
        }
        if (tempLayer2 != null) {
            tempLayer2.release();
            tempLayer2 = null;
        }
        return 0;
    }

    /**
     * Fills an entry layer from a task product: the icon is scaled to the task_icon slot, the
     * title and note are localized, and up to two rewards are listed. The entry then shows either
     * the finished state with a claim button or the unfinished state with progress and an optional
     * go-to button.
     */
    public final int bindEntry(SpriteLayer templateLayer, ShopProduct product, int completed, int categoryId) {
        SpriteLayer icon = (SpriteLayer) Util.castTo(SpriteLayer.class, templateLayer.findByName("task_icon", -2, 0, 0));
        this.taskIcon = new SpriteImage().updateTweens();
        this.taskIcon.createFromSheet(icon, 0, 0, this.sheet, "taskicon", product.itemPrice - 101);
        this.taskIcon.pivotMode = 2;
        // Scaling fits both axes to the slot, e.g. a 160-wide icon in an 80-wide slot gets 0.5
        // across.
        this.taskIcon.setScale(((icon.width * 1.0f) / this.taskIcon.width), ((icon.height * 1.0f) / this.taskIcon.height));
        ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_title", -2, 0, 0))).setText(GlobalServices.configLoader.localize(product.itemFlagName));
        ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_note", -2, 0, 0))).setText(GlobalServices.configLoader.localize(product.itemRemark));
        // Rewards are comma separated; only the first two are shown, and with one reward the
        // second label is blank.
        String[] rewards = Util.split(product.itemIconName, ",");
        if (Util.arrayLength(rewards) <= 0) {
            ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_item1", -2, 0, 0))).setText("");
            ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_item2", -2, 0, 0))).setText("");
        } else if (Util.arrayLength(rewards) == 1) {
            ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_item1", -2, 0, 0))).setText(formatReward(rewards[0]));
            ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_item2", -2, 0, 0))).setText("");
        } else {
            ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_item1", -2, 0, 0))).setText(formatReward(rewards[0]));
            ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_entry_item2", -2, 0, 0))).setText(formatReward(rewards[1]));
        }
        // Ready when completed is 1 or FeatureGate.isGrowTaskMet agrees; the tag gains 10000 when
        // not ready and loses it when ready.
        boolean ready = (completed == 1) || FeatureGate.isGrowTaskMet(product.itemName);
        if (!ready) {
            if (templateLayer.tag < 10000) {
                templateLayer.tag = templateLayer.tag + 10000;
            }
            ((SpriteLayer) Util.castTo(SpriteLayer.class, templateLayer.findByName("task_finish", -2, 0, 0))).unload();
            ((SpriteLayer) Util.castTo(SpriteLayer.class, templateLayer.findByName("task_nofinish", -2, 0, 0))).stopAllTweens();
            if (product.itemDesc.length() == 0 || product.itemLevel <= 0) {
                ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_total", -2, 0, 0))).setText("");
            } else {
                // The stored count is shown only when the saved step matches this product's
                // itemNum, otherwise 0; e.g. extra 3 and itemLevel 10 give (3/10).
                String label = "({count}/{total})";
                TaskProgress progress = GlobalServices.configLoader.progressTree.get(categoryId);
                if ((progress != null) && (progress.step == product.itemNum)) {
                    label = Util.replaceAll(label, "{count}", String.valueOf(progress.extra));
                } else {
                    label = Util.replaceAll(label, "{count}", "0");
                }
                label = Util.replaceAll(label, "{total}", String.valueOf(product.itemLevel));
                ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("task_total", -2, 0, 0))).setText(label);
            }
            if (product.itemTag.length() == 0) {
                ((Button2) Util.castTo(Button2.class, templateLayer.findByName("btn_goto", -2, 0, 0))).unload();
                ((TextLabel) Util.castTo(TextLabel.class, templateLayer.findByName("text_nofinish", -2, 0, 0))).stopAllTweens();
            } else {
                Button2 btnGo = (Button2) Util.castTo(Button2.class, templateLayer.findByName("btn_goto", -2, 0, 0));
                // Tag 10002 with itemTag as the name is what onAfterShow passes to
                // FeatureGate.openFeature; without itemTag the button is unloaded.
                btnGo.tagName = "10002";
                btnGo.name = product.itemTag;
                btnGo.setRootObject(this);
            }
        } else {
            if (templateLayer.tag > 10000) {
                templateLayer.tag = templateLayer.tag - 10000;
            }
            ((SpriteLayer) Util.castTo(SpriteLayer.class, templateLayer.findByName("task_finish", -2, 0, 0))).stopAllTweens();
            ((SpriteLayer) Util.castTo(SpriteLayer.class, templateLayer.findByName("task_nofinish", -2, 0, 0))).unload();
            Button2 btnReward = (Button2) Util.castTo(Button2.class, templateLayer.findByName("btn_getitem", -2, 0, 0));
            // Tag 10000 with the name "group_num" is what onAfterShow splits to claim the reward.
            btnReward.tagName = "10000";
            btnReward.name = String.valueOf(categoryId) + "_" + String.valueOf(product.itemNum);
            btnReward.setRootObject(this);
        }
        return 0;
    }

    /**
     * Loads the icon sheet and the main UI, finds the close button, scroll layer and masks, then
     * asks for data.
     */
    @Override
    public final int onMessage(String arg) {
        stopAllTweens();
        this.sheet = new SpriteSheet2();
        this.sheet.loadSheet("task_icon.json");
        uiLayer.playUi(this, "renwu_jiemian_1.json", "renwu_main", this);
        uiLayer.setPercentX(50.0f);
        uiLayer.setPercentY(50.0f);
        this.closeButton = (Button2) Util.castTo(Button2.class, findByName("btn_task_close", -2, 0, 0));
        this.mainLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, uiLayer.findByName("main_layer", -2, 0, 0));
        this.maskTop = (SpriteImage) Util.castTo(SpriteImage.class, uiLayer.findByName("mask_top", -2, 0, 0));
        this.maskBottom = (SpriteImage) Util.castTo(SpriteImage.class, uiLayer.findByName("mask_bottom", -2, 0, 0));
        // With an empty cellPool the loading screen is shown and instance state is requested
        // instead of grow-task state.
        if (GlobalServices.configLoader.cellPool.size() == 0) {
            SceneSwitcherAccess.getInstance().setLoading(true, false);
            GlobalServices.gameApi.requestInstanceState();
        } else {
            refreshGrowTask();
        }
        uiLayer.playFlash();
        return 0;
    }

    /**
     * Shows a completion notice only for tasks with rewards, then moves the entry keyed group_task
     * on to the next step.
     */
    public final int notifyTaskDone(String title, int groupId, int taskId) {
        ShopProduct product = GlobalServices.configLoader.eventBus.get(groupId).data.get(taskId);
        if (product.itemIconName.length() != 0) {
            String msg = "完成: {taskname}";
            msg = Util.replaceAll(msg, "{taskname}", GlobalServices.configLoader.localize(product.itemFlagName));
            GlobalServices.sceneManager.overlay.showNotice(title, msg);
        }
        refreshTaskEntry(String.valueOf(groupId) + "_" + String.valueOf(taskId));
        return 0;
    }

    public final TaskForm build() {
        super.init();
        return this;
    }

    /**
     * Dispatches entry buttons by tag: 10000 claims a reward, 10001 refreshes an entry by its name
     * key, 10002 opens the feature named on the button.
     */
    @Override
    public final int onAfterShow(DisplayObject node) {
        String tag = node.tagName;
        if (tag.compareTo("10000") == 0) {
            String[] keys = Util.split(node.name, "_");
            releaseLayers();
            GameApi api = GlobalServices.gameApi;
            int gid = Util.parseIntSafe(keys[0].trim());
            int tid = Util.parseIntSafe(keys[1].trim());
            GrowTaskAwardTask req = new GrowTaskAwardTask();
            api.schedulePacket(req);
            req.taskGroup = gid;
            req.taskId = tid;
            LevelReporter reporter = GlobalServices.userCallback;
            // The reported id is group * 1000 + task, e.g. group 3 task 7 gives 3007.
            String taskIdStr = String.valueOf(req.taskGroup * 1000 + req.taskId);
            DCTask.begin(reporter.stageNames[1] + taskIdStr, 1);
            // Log line that is built but never written
            StringBuilder logLine = new StringBuilder();
            logLine.append("gmarket.OnTaskBegin TaskType=" + 1 + "   id=");
            logLine.append(String.valueOf(req.taskGroup * 1000 + req.taskId));
            GameScene.applyScreenFade(true, true, 0.5f);
            // The screen is faded and lastError cleared before the request is sent.
            GlobalServices.gameApi.lastError = "";
            // The request sends seq, channel id, token, group and task index as query fields.
            req.sendRequest(GlobalServices.configLoader.apiUrl, "Task/GetGrowTaskAward", "seq=" + String.valueOf(req.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&sId=" + String.valueOf(req.taskGroup) + "&idx=" + String.valueOf(req.taskId), 1);
        } else if (tag.compareTo("10001") == 0) {
            releaseLayers();
            refreshTaskEntry(node.name);
        } else if (tag.compareTo("10002") == 0) {
            FeatureGate.openFeature(node.name, this);
        }
        return 0;
    }

    @Override
    public final int onResult(int arg1) {
        GlobalServices.gameApi.requestGrowTaskState();
        return 0;
    }

    /**
     * Releases the icon, the sheet and every cached entry layer, then drops the cache and the
     * temporary layers; cache is null afterwards.
     */
    @Override
    public final int onClosed() {
        if (this.taskIcon != null) {
            this.taskIcon.release();
            this.taskIcon = null;
        }
        if (this.sheet != null) {
            this.sheet.release();
            this.sheet = null;
        }
        if (this.cache != null) {
            EffectNodeIterator iter = this.cache.values().iterator();
            while (iter.hasNext()) {
                SpriteLayer layer = iter.next();
                if (layer != null) {
                    layer.release();
                }
            }
            this.cache.root = null;
        }
        this.cache = null;
        releaseLayers();
        return 0;
    }

    @Override
    public final int onInit2() {
        // Creates the form node with both UI and icon sheet files listed.
        NodeFactory.newNode(this, "task_form", "renwu_jiemian_1.json,task_icon.json");
        return 0;
    }

    /**
     * The top mask is kept while scrollY is below 0 and unloaded at the top. The bottom mask is
     * kept while scrollY is above height - contentHeight, so with contentHeight 1000 and height
     * 400 it stays until scrollY reaches -600.
     */
    @Override
    public final int onPreUpdate2() {
        if (this.mainLayer != null) {
            if (this.mainLayer.scrollY < 0.0f) {
                this.maskTop.stopAllTweens();
            } else {
                this.maskTop.unload();
            }
            if (this.mainLayer.scrollY > (-this.mainLayer.contentHeight) + this.mainLayer.height) {
                maskBottom.stopAllTweens();
            } else {
                maskBottom.unload();
            }
        }
        return 0;
    }

    @Override
    public final int notifyTouchBegin(DisplayObject obj) {
        return 0;
    }
}
