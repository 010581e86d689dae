package com.jalmeno.zqzr.ui;

/**
 * Reads the game's JSON config files into the in-memory tables held as fields. Several loaders
 * build their own red-black trees inline with the same insert and fixup steps.
 */
final class ConfigLoader {

    String apiUrl = "http://203.0.113.1:9007/{api}";
    DataFileMap dataFile = null;
    HeroList characterMap = new HeroList();
    PlayerProperty activeState = null;
    StringValueMap settings = new StringValueMap();
    PlayerGuideMap playerGuides = new PlayerGuideMap();
    EventMap eventBus = new EventMap();
    LvUpAwardMap slotArray = new LvUpAwardMap();
    LvUpAwardMap randomSource = new LvUpAwardMap();
    ChestConfig battleSession = null;
    GridMap gridModel = new GridMap();
    EquipmentMap equipmentTable = new EquipmentMap();
    WorldBossConfig battleState = null;
    InputMap inputHandler = new InputMap();
    ShareRecord activityData = null;
    String activityTitle = "";
    Buffer2 rankings = new Buffer2();
    TickMap tickCounter = new TickMap();
    CameraMap camera = null;
    LvUpConfigMap heroList = new LvUpConfigMap();
    EquipmentComboMap attackQueue = new EquipmentComboMap();
    HeroComboMap defenseQueue = new HeroComboMap();
    StringValueMap profileData = null;
    PlotMap plots = new PlotMap();
    ScrollState pvpSettings = null;

    /* ── Private loading methods ── */

    private int loadPlotConfig() {
        // Each row becomes one entry in the three-level plot, term and entry tree.
        JsonArray jArr = loadJsonArray("PlotConfig.json", "PlotConfig");
        if (jArr == null) {
            Util.fail("[PlotConfig.json] File Error");
        }
        {
            JsonIterator iter = jArr.items.iterator();
            entries:
            while (iter.hasNext()) {
                JsonObject jObj = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                RewardInfo data = new RewardInfo();
                data.levelA = jObj.getInt("Plot", 0);
                data.levelB = jObj.getInt("Type", 0);
                data.countC = jObj.getInt("Term", 0);
                data.countD = jObj.getInt("Pos", 0);
                data.countE = jObj.getInt("Object", 0);
                data.label = jObj.getString("Content", "");
                // Plot rows are grouped first by Plot and then by Term, and each group node is
                // created the first time its number appears.
                ListHolder list = plots.findValue(data.levelA);
                if (list == null) {
                    list = new ListHolder();
                    list.count = data.levelA;
                    // insert into the red-black tree, then rebalance
                    PlotTree tree = plots;
                    // The plot group is keyed by the Plot number.
                    int key = list.count;
                    PlotTreeNode node = tree.root;
                    int cmp = 0;
                    PlotTreeNode parent = null;
                    insert:
                    {
                        while (node != null) {
                            cmp = tree.compare(key, node.key);
                            if (cmp > 0) {
                                parent = node;
                                node = node.right;
                                continue;
                            }
                            if (cmp >= 0) {
                                // An equal key ends the insert without linking the new node into
                                // the tree.
                                break insert;
                            }
                            parent = node;
                            node = node.left;
                        }
                        PlotTreeNode added = new PlotTreeNode();
                        added.key = key;
                        added.value = list;
                        // In these trees -1 marks a red node and 1 a black one. New nodes always
                        // start red.
                        added.color = -1;
                        added.parent = parent;
                        if (parent != null) {
                            if (cmp > 0) {
                                parent.right = added;
                            }
                            else {
                                parent.left = added;
                            }
                            // Fixup runs only while the parent is red and a grandparent exists, so
                            // a red parent at the root needs no rotation here. The root is forced
                            // black afterwards instead.
                            while (added.parent != null && added.parent.color == -1 && added.parent.parent != null) {
                                if (added.parent == added.parent.parent.left) {
                                    PlotTreeNode uncle = added.parent.parent.right;
                                    // With a red uncle, the parent and uncle turn black and the
                                    // grandparent turns red, then the check moves up two levels.
                                    if (uncle != null && uncle.color == -1) {
                                        added.parent.color = 1;
                                        uncle.color = 1;
                                        uncle.parent.color = -1;
                                        added = uncle.parent;
                                        continue;
                                    }
                                    // An inner child is rotated up first, so the outer-child
                                    // rotation that follows always applies.
                                    if (added == added.parent.right) {
                                        added = added.parent;
                                        tree.rotateLeft(added);
                                    }
                                    added.parent.color = 1;
                                    added.parent.parent.color = -1;
                                    // After this rotation the former parent is black at the top of
                                    // the subtree, so the loop ends on the next check.
                                    tree.rotateRight(added.parent.parent);
                                    continue;
                                }
                                PlotTreeNode uncle = added.parent.parent.left;
                                if (uncle != null && uncle.color == -1) {
                                    added.parent.color = 1;
                                    uncle.color = 1;
                                    uncle.parent.color = -1;
                                    added = uncle.parent;
                                    continue;
                                }
                                if (added == added.parent.left) {
                                    added = added.parent;
                                    tree.rotateRight(added);
                                }
                                added.parent.color = 1;
                                added.parent.parent.color = -1;
                                tree.rotateLeft(added.parent.parent);
                            }
                            // The root is always black after an insert, and this also repairs any
                            // red root left behind by the recoloring above.
                            tree.root.color = 1;
                        }
                        else {
                            // The first node into an empty tree keeps its red color until the next
                            // insert blackens the root.
                            tree.root = added;
                        }
                    }
                }
                ListHolderB listB = list.list.findValue(data.countC);
                if (listB == null) {
                    listB = new ListHolderB();
                    listB.count = data.countC;
                    // insert into the red-black tree, then rebalance
                    TermTree tree = list.list;
                    // Term groups inside a plot are keyed by the Term number, using the same
                    // insert and fixup as the plot tree.
                    int key = listB.count;
                    TermTreeNode node = tree.root;
                    int cmp = 0;
                    TermTreeNode parent = null;
                    insert:
                    {
                        while (node != null) {
                            cmp = tree.compare(key, node.key);
                            if (cmp > 0) {
                                parent = node;
                                node = node.right;
                                continue;
                            }
                            if (cmp >= 0) {
                                break insert;
                            }
                            parent = node;
                            node = node.left;
                        }
                        TermTreeNode added = new TermTreeNode();
                        added.key = key;
                        added.value = listB;
                        added.color = -1;
                        added.parent = parent;
                        if (parent != null) {
                            if (cmp > 0) {
                                parent.right = added;
                            }
                            else {
                                parent.left = added;
                            }
                            while (added.parent != null && added.parent.color == -1 && added.parent.parent != null) {
                                if (added.parent == added.parent.parent.left) {
                                    TermTreeNode uncle = added.parent.parent.right;
                                    if (uncle != null && uncle.color == -1) {
                                        added.parent.color = 1;
                                        uncle.color = 1;
                                        uncle.parent.color = -1;
                                        added = uncle.parent;
                                        continue;
                                    }
                                    if (added == added.parent.right) {
                                        added = added.parent;
                                        tree.rotateLeft(added);
                                    }
                                    added.parent.color = 1;
                                    added.parent.parent.color = -1;
                                    tree.rotateRight(added.parent.parent);
                                    continue;
                                }
                                TermTreeNode uncle = added.parent.parent.left;
                                if (uncle != null && uncle.color == -1) {
                                    added.parent.color = 1;
                                    uncle.color = 1;
                                    uncle.parent.color = -1;
                                    added = uncle.parent;
                                    continue;
                                }
                                if (added == added.parent.left) {
                                    added = added.parent;
                                    tree.rotateRight(added);
                                }
                                added.parent.color = 1;
                                added.parent.parent.color = -1;
                                tree.rotateLeft(added.parent.parent);
                            }
                            tree.root.color = 1;
                        }
                        else {
                            tree.root = added;
                        }
                    }
                }
                int idx;
                if (listB.list.root != null) {
                    // The entry key comes from the term tree's current root via count(0), and is 0
                    // when the term has no entries yet. If that key is already in the tree, the
                    // row is dropped at the duplicate check below.
                    idx = listB.list.root.count(0);
                }
                else {
                    idx = 0;
                }
                // insert into the red-black tree, then rebalance
                PlotEntryTree tree = listB.list;
                PlotEntryTreeNode node = tree.root;
                int cmp = 0;
                PlotEntryTreeNode parent = null;
                while (node != null) {
                    cmp = tree.compare(idx, node.key);
                    if (cmp > 0) {
                        parent = node;
                        node = node.right;
                        continue;
                    }
                    if (cmp >= 0) {
                        // An equal key skips the whole row through the outer label, so data is
                        // discarded and the term tree is left unchanged.
                        continue entries;
                    }
                    parent = node;
                    node = node.left;
                }
                PlotEntryTreeNode added = new PlotEntryTreeNode();
                added.key = idx;
                added.value = data;
                added.color = -1;
                added.parent = parent;
                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = added;
                    }
                    else {
                        parent.left = added;
                    }
                    while (added.parent != null && added.parent.color == -1 && added.parent.parent != null) {
                        if (added.parent == added.parent.parent.left) {
                            PlotEntryTreeNode uncle = added.parent.parent.right;
                            if (uncle != null && uncle.color == -1) {
                                added.parent.color = 1;
                                uncle.color = 1;
                                uncle.parent.color = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.right) {
                                added = added.parent;
                                tree.rotateLeft(added);
                            }
                            added.parent.color = 1;
                            added.parent.parent.color = -1;
                            tree.rotateRight(added.parent.parent);
                            continue;
                        }
                        PlotEntryTreeNode uncle = added.parent.parent.left;
                        if (uncle != null && uncle.color == -1) {
                            added.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            added = uncle.parent;
                            continue;
                        }
                        if (added == added.parent.left) {
                            added = added.parent;
                            tree.rotateRight(added);
                        }
                        added.parent.color = 1;
                        added.parent.parent.color = -1;
                        tree.rotateLeft(added.parent.parent);
                    }
                    tree.root.color = 1;
                    continue;
                }
                tree.root = added;
            }
        }
        return 0;
    }

    private int loadHeroCombo() {
        JsonArray jArr = loadJsonArray("HeroCombo.json", "HeroCombo");
        if (jArr == null) {
            Util.fail("[HeroCombo.json] File Error");
        }
        {
            JsonIterator iter = jArr.items.iterator();
            entries:
            while (iter.hasNext()) {
                JsonObject jObj = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                GuideStateData data = new GuideStateData();
                data.state = jObj.getInt("Id", 0);
                data.name = jObj.getString("Name", "");
                data.text = jObj.getString("Description", "");
                data.x = jObj.getInt("HpRate", 0);
                data.y = jObj.getInt("AtkRate", 0);
                data.height = jObj.getInt("PdefRate", 0);
                data.width = jObj.getInt("MdefRate", 0);
                {
                    // Hero templates get this combo Id before the duplicate check further down. A
                    // row whose Id is already in defenseQueue is still skipped there, but its Id
                    // has by then been added to every listed hero's heroComboIds.
                    JsonArray jArr2 = (JsonArray) Util.castTo(JsonArray.class, jObj.get("HeroId"));
                    JsonIterator iter2 = jArr2.items.iterator();
                    while (iter2.hasNext()) {
                        JsonValue sub = iter2.next();
                        HeroTemplate object = GlobalServices.configLoader.characterMap.get(sub.asInt());
                        if (object != null) {
                            object.heroComboIds.add(data.state);
                        }
                        data.heroIds.add(sub.asInt());
                    }
                }
                // insert into the red-black tree, then rebalance
                HeroComboTree tree = defenseQueue;
                // Combos are keyed by the Id converted to a string, not by the int itself.
                String key = String.valueOf(data.state);
                HeroComboTreeNode node = tree.root;
                int cmp = 0;
                HeroComboTreeNode parent = null;
                while (node != null) {
                    cmp = tree.compare(key, node.key);
                    if (cmp > 0) {
                        parent = node;
                        node = node.right;
                        continue;
                    }
                    if (cmp >= 0) {
                        // A repeated Id keeps the first row and drops the later one from
                        // defenseQueue.
                        continue entries;
                    }
                    parent = node;
                    node = node.left;
                }
                HeroComboTreeNode added = new HeroComboTreeNode();
                added.key = key;
                added.value = data;
                added.color = -1;
                added.parent = parent;
                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = added;
                    }
                    else {
                        parent.left = added;
                    }
                    while (added.parent != null && added.parent.color == -1 && added.parent.parent != null) {
                        if (added.parent == added.parent.parent.left) {
                            HeroComboTreeNode uncle = added.parent.parent.right;
                            if (uncle != null && uncle.color == -1) {
                                added.parent.color = 1;
                                uncle.color = 1;
                                uncle.parent.color = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.right) {
                                added = added.parent;
                                tree.rotateLeft(added);
                            }
                            added.parent.color = 1;
                            added.parent.parent.color = -1;
                            tree.rotateRight(added.parent.parent);
                            continue;
                        }
                        HeroComboTreeNode uncle = added.parent.parent.left;
                        if (uncle != null && uncle.color == -1) {
                            added.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            added = uncle.parent;
                            continue;
                        }
                        if (added == added.parent.left) {
                            added = added.parent;
                            tree.rotateRight(added);
                        }
                        added.parent.color = 1;
                        added.parent.parent.color = -1;
                        tree.rotateLeft(added.parent.parent);
                    }
                    tree.root.color = 1;
                    continue;
                }
                tree.root = added;
            }
        }
        return 0;
    }

    private int loadEquipmentCombo() {
        JsonArray jArr = loadJsonArray("EquipmentCombo.json", "EquipmentCombo");
        if (jArr == null) {
            Util.fail("[EquipmentCombo.json] File Error");
        }
        {
            JsonIterator iter = jArr.items.iterator();
            while (iter.hasNext()) {
                JsonObject jObj = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                MailDraft data = new MailDraft();
                data.kind = jObj.getInt("HeroId", 0);
                // Unlike the getInt calls, these fields are read with no default, so each row is
                // expected to carry Type, Key, Name and Description.
                data.tag = jObj.get("Type").asString();
                data.count = jObj.get("Key").asInt();
                data.name = jObj.get("Name").asString();
                data.text = jObj.get("Description").asString();
                {
                    // The hero looked up by HeroId gets this row's Key appended, once per row.
                    HeroTemplate object = GlobalServices.configLoader.characterMap.get(data.kind);
                    object.equipmentComboKeys.add(data.count);
                }
                {
                    JsonObject jObj2 = (JsonObject) Util.castTo(JsonObject.class, jObj.get("Properties"));
                    if (jObj2 != null) {
                        JsonEntries iter2 = jObj2.entries();
                        while (iter2.hasNext()) {
                            String object = iter2.next().key;
                            int dValue = jObj2.getInt(object, 0);
                            data.data.put(object, dValue);
                        }
                    }
                }
                // The key is HeroId and Key written one after the other with no separator. For
                // example, HeroId 12 and Key 3 give "123".
                attackQueue.put(String.valueOf(data.kind) + String.valueOf(data.count), data);
            }
        }
        return 0;
    }

    private int loadLvUpAward() {
        JsonArray jArr = loadJsonArray("LvUpAward.json", "LvUpAward");
        if (jArr == null) {
            Util.fail("[LvUpAward.json] File Error");
        }
        {
            JsonIterator iter = jArr.items.iterator();
            entries:
            while (iter.hasNext()) {
                JsonObject jObj = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                int level = jObj.getInt("Lv", 0);
                String unlockApi = jObj.getString("UnlockApi", "");
                String[] apis = Util.split(unlockApi, ",");
                String award = jObj.getString("Award", "");
                String unlockModule = jObj.getString("UnlockModule", "");
                String[] modules = Util.split(unlockModule, ",");
                String text = jObj.getString("Text", "");
                String icon = jObj.getString("Icon", "");
                String showMsg = jObj.getString("ShowMsg", "");
                String goInterface = jObj.getString("GoInterface", "");
                // api -> awaward
                for (int i=0; i<Util.arrayLength(apis); i++) {
                    // Empty pieces are skipped, so they never become map keys.
                    if (apis[i].length() == 0) {
                        continue;
                    }
                    LvUpConfig data = new LvUpConfig();
                    data.level = level;
                    data.unlockApi = apis[i];
                    data.award = award;
                    data.unlockModule = unlockModule;
                    data.text = text;
                    data.icon = icon;
                    data.showMsg = showMsg;
                    data.goInterface = goInterface;
                    randomSource.put(data.unlockApi, data);
                }
                // module -> awaward
                for (int i=0; i<Util.arrayLength(modules); i++) {
                    if (modules[i].length() == 0) {
                        continue;
                    }
                    LvUpConfig data = new LvUpConfig();
                    data.level = level;
                    data.unlockApi = unlockApi;
                    data.award = award;
                    data.unlockModule = modules[i];
                    data.text = text;
                    data.icon = icon;
                    data.showMsg = showMsg;
                    data.goInterface = goInterface;
                    slotArray.put(data.unlockModule, data);
                }
                // lv-> awaward
                {
                    LvUpConfig data = new LvUpConfig();
                    data.level = level;
                    data.unlockApi = unlockApi;
                    data.award = award;
                    data.unlockModule = unlockModule;
                    data.text = text;
                    data.icon = icon;
                    data.showMsg = showMsg;
                    data.goInterface = goInterface;
                    // insert into the red-black tree, then rebalance
                    LvUpConfigTree tree = heroList;
                    // Per-level records are keyed by Lv, so only one record per level survives.
                    int key = data.level;
                    LvUpConfigTreeNode node = tree.root;
                    LvUpConfigTreeNode parent = null;
                    int cmp = 0;
                    while (node != null) {
                        cmp = tree.compare(key, node.key);
                        if (cmp > 0) {
                            parent = node;
                            node = node.right;
                            continue;
                        }
                        if (cmp >= 0) {
                            // A repeated Lv drops only the per-level record. The API and module
                            // records for that row have already been stored above.
                            continue entries;
                        }
                        parent = node;
                        node = node.left;
                    }
                    LvUpConfigTreeNode added = new LvUpConfigTreeNode();
                    added.key = key;
                    added.value = data;
                    added.color = -1;
                    added.parent = parent;
                    if (parent != null) {
                        if (cmp > 0) {
                            parent.right = added;
                        }
                        else {
                            parent.left = added;
                        }
                        while (added.parent != null && added.parent.color == -1 && added.parent.parent != null) {
                            if (added.parent == added.parent.parent.left) {
                                LvUpConfigTreeNode uncle = added.parent.parent.right;
                                if (uncle != null && uncle.color == -1) {
                                    added.parent.color = 1;
                                    uncle.color = 1;
                                    uncle.parent.color = -1;
                                    added = uncle.parent;
                                    continue;
                                }
                                if (added == added.parent.right) {
                                    added = added.parent;
                                    tree.rotateLeft(added);
                                }
                                added.parent.color = 1;
                                added.parent.parent.color = -1;
                                tree.rotateRight(added.parent.parent);
                                continue;
                            }
                            LvUpConfigTreeNode uncle = added.parent.parent.left;
                            if (uncle != null && uncle.color == -1) {
                                added.parent.color = 1;
                                uncle.color = 1;
                                uncle.parent.color = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.left) {
                                added = added.parent;
                                tree.rotateRight(added);
                            }
                            added.parent.color = 1;
                            added.parent.parent.color = -1;
                            tree.rotateLeft(added.parent.parent);
                        }
                        tree.root.color = 1;
                        continue;
                    }
                    tree.root = added;
                }
            }
        }
        return 0;
    }

    private int loadChest() {
        JsonObject jObj = loadJsonObject("Chest.json", "Chest");
        if (jObj == null) {
            Util.fail("[Chest.json] File Error");
        }
        // A new ChestConfig replaces any previous one, so calling this again discards prices
        // loaded earlier.
        battleSession = new ChestConfig();
        {
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("Chests"));
            JsonIterator iter = jArr.items.iterator();
            int idx = 0;
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                // The chest index grows with every row, so the array sizes in ChestConfig limit
                // how many chests Chest.json may list.
                battleSession.ids[idx] = jObjC.getInt("Id", 0);
                battleSession.names[idx] = jObjC.getString("Name", "");
                battleSession.boxItemIds[idx] = jObjC.getInt("BoxItemId", 0);
                battleSession.keyItemIds[idx] = jObjC.getInt("KeyItemId", 0);
                battleSession.icons[idx] = jObjC.getInt("Icon", 0);
                idx++;
            }
        }
        {
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("Prices"));
            JsonIterator iter = jArr.items.iterator();
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                // Only the first three chest slots are searched for a price. In each slot the box
                // id is tested before the key id, and the search stops at the first match, so one
                // price row fills at most one slot.
                for (int i = 0; i < 3; i++) {
                    if (battleSession.boxItemIds[i] == jObjC.getInt("Id", 0)) {
                        battleSession.boxPrices[i] = jObjC.getInt("Price", 0);
                        battleSession.boxBuyNums[i] = jObjC.getInt("BuyNum", 0);
                        break;
                    }
                    if (battleSession.keyItemIds[i] == jObjC.getInt("Id", 0)) {
                        battleSession.keyPrices[i] = jObjC.getInt("Price", 0);
                        battleSession.keyBuyNums[i] = jObjC.getInt("BuyNum", 0);
                        break;
                    }
                }
            }
        }
        return 0;
    }

    private int loadPlayerGuide() {
        JsonArray jArr = loadJsonArray("PlayerGuide.json", "PlayerGuide");
        if (jArr == null) {
            Util.fail("[PlayerGuide.json] File Error");
        }
        {
            JsonIterator iter = jArr.items.iterator();
            entries:
            while (iter.hasNext()) {
                JsonObject jObj = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                ShopOrderInfo data = new ShopOrderInfo();
                data.rebateRate = jObj.getInt("Id", 0);
                data.orderNote = jObj.getString("Point", "");
                data.productCode = jObj.getString("Text", "");
                data.unitPrice = jObj.getInt("Cat", 0);
                data.quantity = jObj.getInt("Arrow", 0);
                // buyLimit is not read from the file and is always 0.
                data.buyLimit = 0;
                // insert into the red-black tree, then rebalance
                PlayerGuideTree tree = playerGuides;
                // Guides are keyed by the Point text, so a repeated Point keeps only the first
                // row.
                String key = data.orderNote;
                PlayerGuideTreeNode node = tree.root;
                int cmp = 0;
                PlayerGuideTreeNode parent = null;
                while (node != null) {
                    cmp = tree.compare(key, node.key);
                    if (cmp > 0) {
                        parent = node;
                        node = node.right;
                        continue;
                    }
                    if (cmp >= 0) {
                        continue entries;
                    }
                    parent = node;
                    node = node.left;
                }
                PlayerGuideTreeNode added = new PlayerGuideTreeNode();
                added.key = key;
                added.value = data;
                added.color = -1;
                added.parent = parent;
                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = added;
                    }
                    else {
                        parent.left = added;
                    }
                    while (added.parent != null && added.parent.color == -1 && added.parent.parent != null) {
                        if (added.parent == added.parent.parent.left) {
                            PlayerGuideTreeNode uncle = added.parent.parent.right;
                            if (uncle != null && uncle.color == -1) {
                                added.parent.color = 1;
                                uncle.color = 1;
                                uncle.parent.color = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.right) {
                                added = added.parent;
                                tree.rotateLeft(added);
                            }
                            added.parent.color = 1;
                            added.parent.parent.color = -1;
                            tree.rotateRight(added.parent.parent);
                            continue;
                        }
                        PlayerGuideTreeNode uncle = added.parent.parent.left;
                        if (uncle != null && uncle.color == -1) {
                            added.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            added = uncle.parent;
                            continue;
                        }
                        if (added == added.parent.left) {
                            added = added.parent;
                            tree.rotateRight(added);
                        }
                        added.parent.color = 1;
                        added.parent.parent.color = -1;
                        tree.rotateLeft(added.parent.parent);
                    }
                    tree.root.color = 1;
                    continue;
                }
                tree.root = added;
            }
        }
        return 0;
    }

    private int loadRecharge() {
        JsonObject jObj = loadJsonObject("Recharge.json", "Recharge");
        if (jObj == null) {
            Util.fail("[Recharge.json] File Error");
        }
        // profileData starts out null and nothing here assigns it, so it has to be set before this
        // method runs.
        profileData.put("FirstAward", jObj.getString("FirstAward", ""));
        profileData.put("RechargeAwardRate", jObj.getString("RechargeAwardRate", ""));
        return 0;
    }

    private int loadSpecificActivity() {
        JsonObject jObj = loadJsonObject("SpecificActivitie.json", "SpecificActivitie");
        if (jObj == null) {
            Util.fail("[SpecificActivitie.json] File Error");
        }
        // activityData starts out null and is not created here, so it has to exist before this
        // method runs.
        activityData.link = jObj.getString("TitleDayAward", "");
        activityData.imageUrl = jObj.getString("TitleLevelAward", "");
        activityData.title = jObj.getString("LevelAwardExpiredDay", "");
        {
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("ActiveDayAwards"));
            JsonIterator iter = jArr.items.iterator();
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                OrderRecord data = new OrderRecord();
                data.id = jObjC.getInt("Day", 0);
                data.orderNo = jObjC.getString("ShowTitle", "");
                data.status = jObjC.getString("ShowItem", "");
                data.amount = jObjC.getString("Award", "");
                // Day rows are keyed "Day_" plus the day number. For example, Day 3 is stored
                // under "Day_3", so it cannot clash with the "Lv_" keys below.
                activityData.item.put("Day_" + String.valueOf(jObjC.getInt("Day", 0)), data);
            }
        }
        {
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("ActiveLevelAwards"));
            JsonIterator iter = jArr.items.iterator();
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                OrderRecord data = new OrderRecord();
                data.id = jObjC.getInt("Lv", 0);
                data.orderNo = jObjC.getString("ShowTitle", "");
                data.status = jObjC.getString("ShowItem", "");
                data.amount = jObjC.getString("Award", "");
                // Level rows are keyed "Lv_" plus the level. For example, Lv 20 is stored under
                // "Lv_20".
                activityData.item.put("Lv_" + String.valueOf(jObjC.getInt("Lv", 0)), data);
            }
        }
        return 0;
    }

    private int loadPvp() {
        JsonObject jObj = loadJsonObject("Pvp.json", "Pvp");
        if (jObj == null) {
            Util.fail("[Pvp.json] File Error");
        }
        // A new ScrollState replaces any previous one, so the rank list always starts over from
        // this file.
        pvpSettings = new ScrollState();
        pvpSettings.originX = jObj.get("ExpendEp").asInt();
        pvpSettings.originY = jObj.get("WinPrestige").asInt();
        pvpSettings.count = jObj.get("LosePrestige").asInt();
        {
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("HeroRankAwards"));
            JsonIterator iter = jArr.items.iterator();
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                GuideRect data = new GuideRect();
                data.x = jObjC.getInt("MinRank", 0);
                data.y = jObjC.getInt("MaxRank", 0);
                {
                    String awardText = jObjC.getString("Award", "");
                    // Award is a comma-separated list whose pieces are split on ':'.
                    String[] awards = Util.split(awardText, ",");
                    for (int i=0; i<Util.arrayLength(awards); i++) {
                        String[] parts = Util.split(awards[i], ":");
                        // Each piece must split into at least three parts. The second part names
                        // the kind and the third holds the amount, so "x:Coin:500" sets width to
                        // 500. Any kind other than Coin or Prestige is ignored, and a later piece
                        // of the same kind overwrites an earlier one.
                        if (parts[1].compareTo("Coin") == 0) {
                            data.width = Util.parseIntSafe(parts[2].trim());
                        }
                        else if (parts[1].compareTo("Prestige") == 0)
                        {
                            data.height = Util.parseIntSafe(parts[2].trim());
                        }
                    }
                }
                // link the new entry in right after the list head
                LinkedList0 sub = pvpSettings.bounds;
                ChainLink link = new ChainLink();
                // The new link sits between the head and the old first entry. link.next must
                // capture head.next before link.prev.next overwrites it; reordering these four
                // assignments breaks the chain. The head must already have a non-null next, and
                // each row goes in front of the earlier ones, so the list ends up in reverse file
                // order.
                link.prev = sub.head;
                link.next = sub.head.next;
                link.prev.next = link;
                link.next.prev = link;
                link.value = data;
            }
        }
        return 0;
    }

}
