package com.jalmeno.zqzr.ui;

import com.dataeye.DCItem;

/**
 * Holds config indexes loaded from JSON and the player's item collections, some of which start
 * null until assigned. Most trees here are red-black trees filled by inline inserts, with color -1
 * for red and 1 for black.
 */
final class ConfigLoader {
    String apiUrl = "http://203.0.113.10:9007/{api}";
    PropertyTree dataFile = null;
    HeroList characterMap = new HeroList();
    PlayerProperty activeState = null;
    LexicalComparatorD lexicalComparator = new LexicalComparatorD();
    ItemCountTree consumables = new ItemCountTree();
    OpenTable openTable = new OpenTable();
    GrowTaskTree eventBus = new GrowTaskTree();
    CardTree cellPool = new CardTree();
    ItemCountTree heroFragments = null;
    ItemCountTree cachedMap = null;
    ItemCountTree gemItems = null;
    CardTree cardList = new CardTree();
    LexicalComparatorH randomSource = new LexicalComparatorH();
    BattleSession battleSession = null;
    UniqueItemTree audioPlayer = null;
    EffectTree effectManager = null;
    ItemCountTree gifts = null;
    PaletteTree colorPalette = new PaletteTree();
    Buffer2 rankings = new Buffer2();
    TickTree tickCounter = new TickTree();
    DescendingGComparator animator = new DescendingGComparator();
    ObjectList bonusPool = new ObjectList();
    PropertyTree dataSink = new PropertyTree();
    int battleTick = 0;
    ItemCountTree cardBuffer = new ItemCountTree();
    ItemCountTree ownedHeroes = new ItemCountTree();
    DialogTree dialogBox = null;
    DropTree dropTable = new DropTree();
    FadeTree fadeController = new FadeTree();
    BuffEffectIndex buffEffectTree = new BuffEffectIndex();
    BuffIndex buffTree = new BuffIndex();
    IconTree iconCache = new IconTree();
    FontTree fontCache = new FontTree();
    IconTree equipStore = new IconTree();
    ObjectList bonusList = new ObjectList();
    FontTree frameCache = new FontTree();
    StageList stageList = new StageList();
    ReviveList reviveList = new ReviveList();
    GroupIndex chatLog = new GroupIndex();
    int battleStage = 0;
    String primaryKey = "";
    String avatarUrl = "";
    String guildName = "";
    String secondaryKey = "";
    String extraKey = "";
    String footerText = "";
    ItemCountTree devotes = new ItemCountTree();
    ItemCountTree fieldList = new ItemCountTree();
    ItemCountTree achievementList = new ItemCountTree();



    /**
     * Reads the "Group" array from Group.json and indexes each row by GroupId in chatLog. A field
     * missing from a row is stored as 0 or "". Always returns 0.
     */
    private int loadGroups() {

        JsonArray file = loadJsonArray("Group.json", "Group");
        if (file == null)
            Util.fail("[Group.json] File Error");

        JsonIterator it = file.items.iterator();
        while (it.hasNext()) {
            JsonObject jo = (JsonObject)Util.castTo(JsonObject.class, it.next());

            GroupConfig data = new GroupConfig();

            data.groupId = jo.getInt("GroupId", 0);
            data.postposition = jo.getInt("Postposition", 0);
            data.icon = jo.getInt("Icon", 0);
            data.num1 = jo.getInt("Num1", 0);
            data.num2 = jo.getInt("Num2", 0);
            data.num3 = jo.getInt("Num3", 0);
            data.reward1 = jo.getInt("Reward1", 0);
            data.reward2 = jo.getInt("Reward2", 0);
            data.reward3 = jo.getInt("Reward3", 0);
            data.groupName = jo.getString("GroupName", "");

            // The comma-separated Id field becomes member ids, each trimmed before parsing, so "3,
            // 7" adds 3 and 7.
            String[] ia = Util.split(jo.getString("Id", ""), ",");
            for (int k = 0; k < Util.arrayLength(ia); ++k)
                data.members.add(Util.parseIntSafe(ia[k].trim()));

            AbstractIntTreeIndex ti = this.chatLog;
            int key = data.groupId;

            // red-black insert keyed by group id (color -1 is red, 1 is black); duplicates are skipped
            GroupNode n = ti.root, p = null;
            int cmp;
            // cmp starts at 0, so on an empty tree p stays null and the node becomes the root.
            // When an equal key breaks the loop, n is non-null and the record is dropped, so the
            // first row with a given id wins.
            for (cmp = 0; n != null;) {
                p = n;
                if (0 < (cmp = ti.compare(key, n.key)))
                    n = n.right;
                else if (0 > cmp)
                    n = n.left;
                else
                    break;
            }
            if (n == null) {
                n = new GroupNode();
                n.key = key;
                n.value = data;
                n.color = -1;
                // This assignment links the parent. A null parent means the tree was empty, and
                // the new node becomes the root with no fix-up.
                if ((n.parent = p) != null) {
                    if (0 < cmp)
                        p.right = n;
                    else
                        p.left = n;

                    // The loop stops once the parent is black or is the root (no grandparent). A
                    // red parent under a grandparent is the only case that breaks the no-red-red
                    // rule.
                    while (n.parent != null && n.parent.color == -1 && n.parent.parent != null) {
                        if (n.parent == n.parent.parent.left) {
                            GroupNode temp = n.parent.parent.right;

                            // Red uncle: the parent and uncle turn black and the grandparent turns
                            // red, then fixing continues two levels up from the grandparent.
                            if (temp != null && temp.color == -1) {
                                p = n.parent;
                                p.color = 1;
                                temp.color = 1;
                                temp.parent.color = -1;
                                n = temp.parent;
                            } else {
                                // Inner child: a rotation at the parent first lines the node up on
                                // the outside, so that the grandparent rotation then settles it.
                                if (n == n.parent.right) {
                                    n = n.parent;
                                    ti.rotateLeft(n);
                                }
                                n.parent.color = 1;
                                n.parent.parent.color = -1;
                                ti.rotateRight(n.parent.parent);
                            }
                        } else {
                            GroupNode temp = n.parent.parent.left;

                            if (temp != null && temp.color == -1) {
                                p = n.parent;
                                p.color = 1;
                                temp.color = 1;
                                temp.parent.color = -1;
                                n = temp.parent;
                            } else {
                                if (n == n.parent.left) {
                                    n = n.parent;
                                    ti.rotateRight(n);
                                }
                                n.parent.color = 1;
                                n.parent.parent.color = -1;
                                ti.rotateLeft(n.parent.parent);
                            }
                        }
                    }
                    // Recoloring may leave the root red; forcing it black keeps the tree valid.
                    ti.root.color = 1;
                } else
                    ti.root = n;
            }
        }
        return 0;
    }

    /**
     * Reads Buff.json into buffTree keyed by ID. ImpactProperty1 to 3 and ImpactType1 to 3 fill
     * slots 0 to 2 of their arrays.
     */
    private int loadBuffs() {

        JsonArray file = loadJsonArray("Buff.json", "Buff");
        if (file == null)
            Util.fail("[Buff.json] File Error");

        JsonIterator it = file.items.iterator();
        while (it.hasNext()) {
            JsonObject jo = (JsonObject)Util.castTo(JsonObject.class, it.next());

            UnitConfig data = new UnitConfig();

            data.id = jo.getInt("ID", 0);
            data.name = jo.getString("Name", "");
            data.groupId = jo.getInt("GroupID", 0);
            data.priority = jo.getInt("Priority", 0);
            data.effectId = jo.getInt("EffectID", 0);
            data.type = jo.getInt("Type", 0);
            data.target = jo.getInt("Target", 0);
            data.number = jo.getInt("Number", 0);
            data.impactProperties[0] = jo.getInt("ImpactProperty1", 0);
            data.impactTypes[0] = jo.getInt("ImpactType1", 0);
            data.impactProperties[1] = jo.getInt("ImpactProperty2", 0);
            data.impactTypes[1] = jo.getInt("ImpactType2", 0);
            data.impactProperties[2] = jo.getInt("ImpactProperty3", 0);
            data.impactTypes[2] = jo.getInt("ImpactType3", 0);
            data.isClear = jo.getInt("IsClear", 0);

            // Unlike group member ids, these entries are stored as strings without trimming, so
            // "a, b" stores " b" with its leading space.
            String[] ia = Util.split(jo.getString("SpecialEffect", ""), ",");
            for (int j = 0; j < Util.arrayLength(ia); ++j)
                data.specialEffects.add(ia[j]);

            BuffNode n, p;
            BuffNode temp;
            int cmp;

            BuffTreeIndex ti = this.buffTree;

            int key = data.id;

            // red-black insert keyed by buff id (color -1 is red, 1 is black); duplicates are skipped
            n = ti.root;
            p = null;
            for (cmp = 0; n != null;) {
                p = n;
                if (0 < (cmp = ti.compare(key, n.key)))
                    n = n.right;
                else if (0 > cmp)
                    n = n.left;
                else
                    break;
            }
            // Same insert and fix-up as in loadGroups; an id already present keeps its first
            // record.
            if (n == null) {
                n = new BuffNode();
                n.key = key;
                n.value = data;
                n.color = -1;
                if ((n.parent = p) != null) {
                    if (0 < cmp)
                        p.right = n;
                    else
                        p.left = n;

                    while (n.parent != null && n.parent.color == -1 && n.parent.parent != null) {
                        if (n.parent == n.parent.parent.left) {
                            temp = n.parent.parent.right;

                            if (temp != null && temp.color == -1) {
                                p = n.parent;
                                p.color = 1;
                                temp.color = 1;
                                temp.parent.color = -1;
                                n = temp.parent;
                            } else {
                                if (n == n.parent.right) {
                                    n = n.parent;
                                    ti.rotateLeft(n);
                                }
                                n.parent.color = 1;
                                n.parent.parent.color = -1;
                                ti.rotateRight(n.parent.parent);
                            }
                        } else {
                            temp = n.parent.parent.left;

                            if (temp != null && temp.color == -1) {
                                p = n.parent;
                                p.color = 1;
                                temp.color = 1;
                                temp.parent.color = -1;
                                n = temp.parent;
                            } else {
                                if (n == n.parent.left) {
                                    n = n.parent;
                                    ti.rotateRight(n);
                                }
                                n.parent.color = 1;
                                n.parent.parent.color = -1;
                                ti.rotateLeft(n.parent.parent);
                            }
                        }
                    }
                    ti.root.color = 1;
                } else
                    ti.root = n;
            }
        }
        return 0;
    }

    /**
     * Reads BuffEffect.json into buffEffectTree keyed by Id; only the slot-1 fields are read.
     */
    private int loadBuffEffects() {

        JsonArray file = loadJsonArray("BuffEffect.json", "BuffEffect");
        if (file == null)
            Util.fail("[BuffEffect.json] File Error");

        JsonIterator it = file.items.iterator();
        while (it.hasNext()) {
            JsonObject jo = (JsonObject)Util.castTo(JsonObject.class, it.next());

            SkillConfig data = new SkillConfig();

            data.id = jo.getInt("Id", 0);
            data.heroName = jo.getString("HeroName", "");
            data.loop1 = jo.getInt("Loop1", 0);
            data.name1 = jo.getInt("Name1", 0);
            data.offX1 = jo.getInt("Offx1", 0);
            data.offY1 = jo.getInt("Offy1", 0);
            data.isAdd1 = jo.getInt("IsADD1", 0);

            BuffEffectTreeIndex ti = this.buffEffectTree;

            int key = data.id;

            // red-black insert keyed by effect id (color -1 is red, 1 is black); duplicates are skipped
            BuffEffectNode n = ti.root, p = null;
            int cmp;
            for (cmp = 0; n != null;) {
                p = n;
                if (0 < (cmp = ti.compare(key, n.key)))
                    n = n.right;
                else if (0 > cmp)
                    n = n.left;
                else
                    break;
            }
            // Same insert and fix-up as in loadGroups; an id already present keeps its first
            // record.
            if (n == null) {
                n = new BuffEffectNode();

                n.key = key;
                n.value = data;

                n.color = -1;
                if ((n.parent = p) != null) {
                    if (0 < cmp)
                        p.right = n;
                    else
                        p.left = n;

                    while (n.parent != null && n.parent.color == -1 && n.parent.parent != null) {
                        if (n.parent == n.parent.parent.left) {
                            BuffEffectNode t = n.parent.parent.right;

                            if (t != null && t.color == -1) {
                                p = n.parent;
                                p.color = 1;

                                t.color = 1;
                                t.parent.color = -1;

                                n = t.parent;
                            } else {
                                if (n == n.parent.right) {
                                    n = n.parent;

                                    ti.rotateLeft(n);
                                }

                                n.parent.color = 1;
                                n.parent.parent.color = -1;

                                ti.rotateRight(n.parent.parent);
                            }
                        } else {
                            BuffEffectNode t = n.parent.parent.left;

                            if (t != null && t.color == -1) {
                                p = n.parent;
                                p.color = 1;

                                t.color = 1;
                                t.parent.color = -1;

                                n = t.parent;
                            } else {
                                if (n == n.parent.left) {
                                    n = n.parent;
                                    ti.rotateRight(n);
                                }

                                n.parent.color = 1;
                                n.parent.parent.color = -1;

                                ti.rotateLeft(n.parent.parent);
                            }
                        }
                    }
                    ti.root.color = 1;
                } else
                    ti.root = n;
            }
        }
        return 0;
    }

    /**
     * Reads GrowTask.json, an object whose keys are levels and whose values are task arrays. Each
     * level becomes a ResultHolder whose tasks are numbered from 1 in array order, and that holder
     * is indexed by level in eventBus. For example, key "3" with two tasks gives group 3 holding
     * tasks 1 and 2.
     */
    private int loadGrowTasks() {

        JsonObject file = loadJsonObject("GrowTask.json", "GrowTask");
        if (file == null)
            Util.fail("[GrowTask.json] File Error");

        JsonEntries it = file.entries();
        while (it.hasNext()) {
            String lv = it.next().key;

            ResultHolder data = new ResultHolder();

            // count and key2 are parsed from the same trimmed level key, so they always agree.
            data.count = Util.parseIntSafe(lv.trim());

            // Task keys are list positions, so within one level they never collide and every task
            // is kept.
            int id = 1;
            IntRbTree ti = data.data;
            GrowTaskNode n, p;
            int cmp;

            JsonArray jg = (JsonArray)Util.castTo(JsonArray.class, file.get(lv));

            JsonIterator git = jg.items.iterator();
            while (git.hasNext()) {
                JsonObject g = (JsonObject)Util.castTo(JsonObject.class, git.next());
                ShopProduct d = new ShopProduct();

                d.itemNum = id;
                d.itemPrice = g.getInt("Icon", 0);
                d.itemDesc = g.getString("DependAction", "");
                d.itemLevel = g.getInt("DependActionArg1", 0);
                d.itemLimit = g.getInt("DependActionArg2", 0);
                d.itemName = g.getString("Depend", "");
                d.itemIconName = g.getString("Award", "");
                d.itemFlagName = g.getString("Name", "");
                d.itemTag = g.getString("Link", "");
                d.itemRemark = g.getString("Description", "");

                // red-black insert keyed by the task's position in the list (color -1 is red, 1 is black)
                n = ti.root;
                p = null;
                for (cmp = 0; n != null;) {
                    p = n;
                    if (0 < (cmp = ti.compare(id, n.key)))
                        n = n.right;
                    else if (0 > cmp)
                        n = n.left;
                    else
                        break;
                }
                if (n == null) {
                    n = new GrowTaskNode();
                    n.key = id;
                    n.value = d;
                    n.color = -1;
                    if ((n.parent = p) != null) {
                        if (0 < cmp)
                            p.right = n;
                        else
                            p.left = n;

                        while (n.parent != null && n.parent.color == -1 && n.parent.parent != null) {
                            if (n.parent == n.parent.parent.left) {
                                GrowTaskNode temp = n.parent.parent.right;

                                if (temp != null && temp.color == -1) {
                                    p = n.parent;
                                    p.color = 1;
                                    temp.color = 1;
                                    temp.parent.color = -1;
                                    n = temp.parent;
                                } else {
                                    if (n == n.parent.right) {
                                        n = n.parent;
                                        ti.rotateLeft(n);
                                    }

                                    n.parent.color = 1;
                                    n.parent.parent.color = -1;
                                    ti.rotateRight(n.parent.parent);
                                }
                            } else {
                                GrowTaskNode temp = n.parent.parent.left;

                                if (temp != null && temp.color == -1) {
                                    p = n.parent;
                                    p.color = 1;
                                    temp.color = 1;
                                    temp.parent.color = -1;
                                    n = temp.parent;
                                } else {
                                    if (n == n.parent.left) {
                                        n = n.parent;
                                        ti.rotateRight(n);
                                    }

                                    n.parent.color = 1;
                                    n.parent.parent.color = -1;
                                    ti.rotateLeft(n.parent.parent);
                                }
                            }
                        }
                        ti.root.color = 1;
                    } else
                        ti.root = n;
                }

                ++id;
            }

            AbstractIntTreeMap ti2 = this.eventBus;

            // Keys that parse to the same level, such as "3" and " 3", collide here. Only the
            // first one iterated is kept, and which one comes first follows the map's key order.
            int key2 = Util.parseIntSafe(lv.trim());

            // red-black insert of the task group keyed by its level; duplicates are skipped
            GrowTaskGroupNode n1, p1;
            n1 = ti2.root;
            p1 = null;
            // cmp is reused from the task loop and reset to 0, so an empty eventBus makes this
            // group the root.
            for (cmp = 0; n1 != null;) {
                p1 = n1;
                if (0 < (cmp = ti2.compare(key2, n1.key)))
                    n1 = n1.right;
                else if (0 > cmp)
                    n1 = n1.left;
                else
                    break;
            }
            if (n1 == null) {
                n1 = new GrowTaskGroupNode();
                n1.key = key2;
                n1.value = data;
                n1.color = -1;
                if ((n1.parent = p1) != null) {
                    if (0 < cmp)
                        p1.right = n1;
                    else
                        p1.left = n1;

                    while (n1.parent != null && n1.parent.color == -1 && n1.parent.parent != null) {
                        if (n1.parent == n1.parent.parent.left) {
                            GrowTaskGroupNode temp = n1.parent.parent.right;

                            if (temp != null && temp.color == -1) {
                                p1 = n1.parent;
                                p1.color = 1;
                                temp.color = 1;
                                temp.parent.color = -1;
                                n1 = temp.parent;
                            } else {
                                if (n1 == n1.parent.right) {
                                    n1 = n1.parent;
                                    ti2.rotateLeft(n1);
                                }

                                n1.parent.color = 1;
                                n1.parent.parent.color = -1;
                                ti2.rotateRight(n1.parent.parent);
                            }
                        } else {
                            GrowTaskGroupNode temp = n1.parent.parent.left;

                            if (temp != null && temp.color == -1) {
                                p1 = n1.parent;
                                p1.color = 1;
                                temp.color = 1;
                                temp.parent.color = -1;
                                n1 = temp.parent;
                            } else {
                                if (n1 == n1.parent.left) {
                                    n1 = n1.parent;
                                    ti2.rotateRight(n1);
                                }

                                n1.parent.color = 1;
                                n1.parent.parent.color = -1;
                                ti2.rotateLeft(n1.parent.parent);
                            }
                        }
                    }
                    ti2.root.color = 1;
                } else
                    ti2.root = n1;
            }
        }
        return 0;
    }

    /**
     * Clears per-player state for a new session and returns 0. The config indexes built by the
     * loaders (chatLog, buffTree, buffEffectTree, eventBus) and characterMap are left untouched,
     * and openTable is only marked dirty.
     */
    public final int reset() {
        // These six -1 values switch off types 1 to 6 in consumeItem, which reads
        // IntFlags.values[type - 1], so the array must keep at least six entries.
        IntFlags.values = new int[] { -1, -1, -1, -1, -1, -1 };
        this.battleStage = 0;
        this.battleTick = 0;
        this.primaryKey = "";
        this.avatarUrl = "";
        this.guildName = "";
        this.secondaryKey = "";
        this.extraKey = "";
        this.footerText = "";

        GlobalServices.configLoader.pending.clear();

        this.openTable.dirty = true;

        // The session object is kept but set back to state 0, with no target and an empty queue.
        if (GlobalServices.gameApi != null) {
            GlobalServices.gameApi.state = 0;

            if (GlobalServices.gameApi.target != null)
                GlobalServices.gameApi.target = null;

            if (GlobalServices.gameApi.queue != null)
                GlobalServices.gameApi.queue.clear();
        }

        // Trees are emptied by dropping the root. Several fields start null, hence the guards.
        if (this.devotes != null)
            this.devotes.root = null;
        if (this.consumables != null)
            this.consumables.root = null;
        if (this.animator != null)
            this.animator.clear();
        if (this.cardBuffer != null)
            this.cardBuffer.root = null;
        if (this.fadeController != null)
            this.fadeController.root = null;
        if (this.dropTable != null)
            this.dropTable.root = null;
        if (this.cellPool != null)
            this.cellPool.root = null;
        if (this.fieldList != null)
            this.fieldList.root = null;

        if (this.cardList != null)
            this.cardList.root = null;

        if (this.colorPalette != null)
            this.colorPalette.root = null;

        if (this.achievementList != null)
            this.achievementList.root = null;

        if (this.stageList != null)
            this.stageList.clear();

        if (this.reviveList != null)
            this.reviveList.clear();

        // Each stored PlayerProperty is released before the root is dropped, because once the root
        // is null the entries can no longer be reached.
        if (this.dataFile != null) {
            AbstractList2 d = this.dataFile.values().iterator();
            while (d.hasNext())
                d.next().release();
            this.dataFile.root = null;
        }

        if (this.cachedMap != null)
            this.cachedMap.root = null;
        if (this.heroFragments != null)
            this.heroFragments.root = null;
        if (this.gemItems != null)
            this.gemItems.root = null;
        if (this.gifts != null)
            this.gifts.root = null;
        if (this.audioPlayer != null)
            this.audioPlayer.root = null;
        if (this.dialogBox != null)
            this.dialogBox.root = null;
        if (this.effectManager != null)
            this.effectManager.root = null;
        if (this.ownedHeroes != null)
            this.ownedHeroes.root = null;
        if (this.iconCache != null)
            this.iconCache.root = null;

        if (this.bonusPool != null)
            this.bonusPool.clear();
        if (this.fontCache != null)
            this.fontCache.root = null;
        if (this.equipStore != null)
            this.equipStore.root = null;

        if (this.bonusList != null)
            this.bonusList.clear();
        if (this.frameCache != null)
            this.frameCache.root = null;
        if (this.rankings != null)
            this.rankings.clear();
        if (this.tickCounter != null)
            this.tickCounter.root = null;
        if (this.dataSink != null)
            this.dataSink.root = null;

        return 0;
    }

    /**
     * Removes or decrements one owned item of the given type and always returns 0; ids not held
     * are ignored. The trees are used without null checks, so dataFile, audioPlayer, cachedMap,
     * heroFragments, effectManager, gemItems and gifts must be assigned before their type is
     * consumed, and several of them start null.
     */
    public final int consumeItem(int type, int itemId, int num) {
        // IntFlags.values has six slots, one for each type 1 to 6, at index type - 1. A slot of -1
        // makes that type do nothing, and reset() sets all six to -1, so after a reset only type 0
        // still consumes until the slots are changed. A type below 0 or above 6 throws
        // ArrayIndexOutOfBoundsException here; type 0 skips the lookup entirely.
        if (type == 0 || IntFlags.values[type - 1] != -1) {
            if (type == 0) {
                PlayerProperty cls = this.dataFile.get(itemId);
                if (cls != null) {
                    HeroTemplate data = GlobalServices.configLoader.characterMap.get(cls.get("heroid"));

                    // The template is fetched from the "heroid" property before release() is
                    // called and before the entry leaves dataFile; the ownership count below runs
                    // after the removal.
                    cls.release();
                    this.dataFile.remove(itemId);

                    // The hero card is dropped only when no copy remains and quality / 10 is at
                    // least 4. With integer division, quality 40 to 49 gives 4 and qualifies,
                    // while 39 gives 3 and does not.
                    if (data != null && countOwned(0, data.heroId, false) <= 0)
                        if (data.quality / 10 >= 4) {
                            ItemNode n = GlobalServices.configLoader.heroCards.find(data.heroId);
                            if (n != null)
                                GlobalServices.configLoader.heroCards.remove(n.key);
                        }

                }
            } else if (type == 1) {
                if (this.audioPlayer.get(itemId) != null) {
                    IntTreeMapBase ti = this.audioPlayer;
                    IntTreeNode n2, n, p, s;

                    // red-black delete (color -1 is red, 1 is black)
                    p = ti.findNode(itemId);
                    if (p != null) {
                        if (p.left == null)
                            n = p.right;
                        else if (p.right == null)
                            n = p.left;
                        else {
                            // With two children, the in-order predecessor (the rightmost node of
                            // the left subtree) has no right child. Its key and value are copied
                            // up and that node is unlinked instead, so p ends as the node
                            // physically removed.
                            for (n2 = p.left; n2.right != null; n2 = n2.right) {

                            }
                            n = n2.left;
                            p.key = n2.key;
                            p.value = n2.value;
                            p = n2;
                        }
                        n2 = p.parent;
                        if (n != null)
                            n.parent = n2;
                        if (n2 == null)
                            ti.root = n;
                        else {
                            if (p == n2.left)
                                n2.left = n;
                            else
                                n2.right = n;

                            // Removing a red node keeps every black height, so the fix-up runs
                            // only for a black one. A null n counts as black, which is why the
                            // loop tests n == null.
                            if (p.color == 1) {
                                while (n != ti.root && (n == null || n.color == 1)) {
                                    if (n == n2.left) {
                                        s = n2.right;
                                        // A red sibling is rotated above the parent so that the
                                        // new sibling is black; the cases below rely on that.
                                        if (s.color == -1) {
                                            s.color = 1;
                                            n2.color = -1;
                                            ti.rotateLeft(n2);
                                            s = n2.right;
                                        }
                                        // Both nephews are black: the sibling turns red and the
                                        // missing black moves up to the parent, and the loop
                                        // continues from there.
                                        if ((s.left == null || s.left.color == 1)
                                                && (s.right == null || s.right.color == 1)) {
                                            s.color = -1;
                                            n = n2;
                                            n2 = n2.parent;
                                            continue;
                                        }
                                        // Only the near nephew is red: it is rotated into the far
                                        // position so the last case applies.
                                        if (s.right == null || s.right.color == 1) {
                                            s.left.color = 1;
                                            s.color = -1;
                                            ti.rotateRight(s);
                                            s = n2.right;
                                        }
                                        // Far nephew red: one rotation at the parent restores the
                                        // black height, and setting n to the root ends the loop.
                                        s.color = n2.color;
                                        n2.color = 1;
                                        s.right.color = 1;
                                        ti.rotateLeft(n2);
                                        n = ti.root;
                                    } else {
                                        s = n2.left;
                                        if (s.color == -1) {
                                            s.color = 1;
                                            n2.color = -1;
                                            ti.rotateRight(n2);
                                            s = n2.left;
                                        }
                                        if ((s.right == null || s.right.color == 1)
                                                && (s.left == null || s.left.color == 1)) {
                                            s.color = -1;
                                            n = n2;
                                            n2 = n2.parent;
                                            continue;
                                        }
                                        if (s.left == null || s.left.color == 1) {
                                            s.right.color = 1;
                                            s.color = -1;
                                            ti.rotateLeft(s);
                                            s = n2.left;
                                        }
                                        s.color = n2.color;
                                        n2.color = 1;
                                        s.left.color = 1;
                                        ti.rotateRight(n2);
                                        n = ti.root;
                                    }
                                }
                                // Whatever node the loop stops on absorbs the extra black; this
                                // also keeps the root black.
                                if (n != null)
                                    n.color = 1;
                            }
                        }
                    }
                }
            } else if (type == 2) {
                ItemNode node = cachedMap.find(itemId);
                if (node != null) {
                    int count = node.count;
                    // A num at or above the held count removes the entry rather than leaving zero
                    // or a negative count. Count 5 with num 2 leaves 3; num 5 or 7 removes it. A
                    // negative num raises the count, so 5 with num -2 gives 7.
                    if (num >= count) {
                        cachedMap.remove(itemId);
                    } else {
                        cachedMap.setCount(itemId, count - num);
                    }
                }
            } else if (type == 6) {
                ItemNode node = heroFragments.find(itemId);
                if (node != null) {
                    int count = node.count;
                    if (num >= count) {
                        heroFragments.remove(itemId);
                    } else {
                        heroFragments.setCount(itemId, count - num);
                    }
                    // The city scene is told only when the gate is off and scene 6 is showing. It
                    // fires after any decrement, including a full removal.
                    if(FeatureGate.isActive() == false){
                        if (GlobalServices.sceneManager.currentScene.sceneId == 6)
                            ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).onEvent(10008);
                    }
                }
            } else if (type == 3) {
                // num is ignored here, as for types 0 and 1: the whole entry goes.
                if (effectManager.find(itemId) != null)
                    effectManager.remove(itemId);
            } else if (type == 4) {
                ItemNode node = gemItems.find(itemId);
                if (node != null) {
                    int count = node.count;
                    if (num >= count) {
                        gemItems.remove(itemId);
                    } else {
                        gemItems.setCount(itemId, count - num);
                    }
                    // Only these four ids are reported through DCItem.consume. They are reported
                    // with num as passed, even when fewer were held and the entry was removed.
                    if (itemId == 3007 || itemId == 3008 || itemId == 3004 || itemId == 3005) {
                        DCItem.consume(String.valueOf(itemId), "GameItem", num, GlobalServices.userCallback.prefix);
                        new StringBuilder().append("gmarket.OnItemConsume itemid=").append(String.valueOf(itemId)).append("  type=GameItem  num=").append(String.valueOf(num))
                                .append("  reasone=").append(GlobalServices.userCallback.prefix);
                    }
                }
            } else if (type == 5) {
                ItemNode node = gifts.find(itemId);
                if (node != null) {
                    int count = node.count;
                    if (num >= count) {
                        gifts.remove(itemId);
                    } else {
                        gifts.setCount(itemId, count - num);
                    }
                }
            }
        }
        return 0;
    }
}
