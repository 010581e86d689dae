package com.jalmeno.zqzr.ui;

/**
 * Loads the Guild, HeroFragmentDrop, Motivation and Equipment tables from JSON. Also computes hero
 * stats, slot status and combat power from the game world.
 */
final class ConfigLoader {
    String apiUrl = "http://203.0.113.10:9007/{api}";
    DataFileTable dataFile = null;
    MotivationTargetTable motivationTargets = new MotivationTargetTable();
    PlayerProperty gameProperty = null;
    String sendBuffer = "";
    InvasionTable currentInvasion = new InvasionTable();
    PermissionTable permissions = new PermissionTable();
    TriggerTable currentTrigger = new TriggerTable();
    OpenTable controllerMap = new OpenTable();
    RootTable roots = new RootTable();
    ActivePropTable activeProps = new ActivePropTable();
    PermissionTable remoteConfig = null;
    String profileName = "";
    String languageSuffix = "";
    EquipmentTable playerProperties = new EquipmentTable();
    FragmentDropTable enemies = new FragmentDropTable();
    GuildConfig guild = null;

    private int loadGuild() {
        // Guild.json must hold a top-level object with a "Guild" object inside. Each section read
        // below must be an array or object as used here.
        final JsonObject parseJsObject = parseJsObject("Guild.json", "Guild");
        if (parseJsObject == null) {
            Util.error("Guild.json");
        }
        (this.guild = new GuildConfig()).serverId = parseJsObject.getInt("RankNum", 0);
        // Array elements are stored under 1-based keys by position: the first element goes under
        // 1, the second under 2. GuildNoticeLength and GuildExps below are stored the same way.
        final JsonIterator iterator = ((JsonArray) Util.as(JsonArray.class, parseJsObject.get("GuildNameLength"))).items.iterator();
        int i = 1;
        while (iterator.hasNext()) {
            this.guild.playerName.put(i, iterator.next().asString());
            ++i;
        }
        final JsonIterator iterator2 = ((JsonArray) Util.as(JsonArray.class, parseJsObject.get("GuildNoticeLength"))).items.iterator();
        i = 1;
        while (iterator2.hasNext()) {
            this.guild.rewardValue.put(i, iterator2.next().asString());
            ++i;
        }
        this.guild.level = parseJsObject.getInt("DisbandGuildLevle", 0);
        this.guild.state = parseJsObject.getInt("DisbandGuildDays", 0);
        this.guild.errorMsg = parseJsObject.getInt("GuildEpVal", 0);
        this.guild.levelReq = parseJsObject.getInt("GuildMaxApplyNum", 0);
        this.guild.itemData = parseJsObject.getInt("GuildPlayerLogNum", 0);
        this.guild.huntNum = parseJsObject.getInt("GuildLogNum", 0);
        this.guild.spAtk = parseJsObject.getInt("GuildOpenCoin", 0);
        this.guild.userExist = parseJsObject.getInt("GuildOpenGold", 0);
        final JsonEntries entries = ((JsonObject) Util.as(JsonObject.class, parseJsObject.get("PlayerNums"))).entries();
        while (entries.hasNext()) {
            final JsonEntry next = entries.next();
            this.guild.albums.put(next.key, next.value.asString());
        }
        final JsonIterator iterator3 = ((JsonArray) Util.as(JsonArray.class, parseJsObject.get("GuildExps"))).items.iterator();
        i = 1;
        while (iterator3.hasNext()) {
            this.guild.userCount.put(i, iterator3.next().asString());
            ++i;
        }
        final JsonIterator iterator4 = ((JsonArray) Util.as(JsonArray.class, parseJsObject.get("PlayerDonates"))).items.iterator();
        while (iterator4.hasNext()) {
            final JsonObject parent = (JsonObject) Util.as(JsonObject.class, iterator4.next());
            // The rect's left, top, right and bottom carry Id, Coin, Gold and AwardExp in that
            // order.
            final IntRect list = new IntRect();
            list.left = parent.getInt("Id", 0);
            list.top = parent.getInt("Coin", 0);
            list.right = parent.getInt("Gold", 0);
            list.bottom = parent.getInt("AwardExp", 0);
            // link the entry in right after the list's head node
            final DonationList donations = this.guild.takePartIds;
            // Every entry goes in right after the head, so walking from head.next gives the
            // donations in reverse file order. head.next must be non-null even for an empty list,
            // because its prev link is rewritten.
            final DonationNode node = new DonationNode();
            final DonationNode prev = donations.head;
            final DonationNode next = donations.head.next;
            node.prev = prev;
            node.next = next;
            node.prev.next = node;
            node.next.prev = node;
            node.value = list;
        }
        final JsonIterator iterator5 = ((JsonArray) Util.as(JsonArray.class, parseJsObject.get("ShopDescription"))).items.iterator();
        while (iterator5.hasNext()) {
            final JsonObject parent2 = (JsonObject) Util.as(JsonObject.class, iterator5.next());
            final NamePair list2 = new NamePair();
            list2.id = parent2.getString("Title", "");
            list2.name = parent2.getString("Text", "");
            // link the entry in right after the list's head node
            final ShopDescriptionList descriptions = this.guild.joinlimit;
            // As with donations, walking from head.next gives the descriptions in reverse file
            // order, and head.next must be non-null even when the list is empty.
            final ShopDescriptionNode node2 = new ShopDescriptionNode();
            final ShopDescriptionNode prev2 = descriptions.head;
            final ShopDescriptionNode next2 = descriptions.head.next;
            node2.prev = prev2;
            node2.next = next2;
            node2.prev.next = node2;
            node2.next.prev = node2;
            node2.value = list2;
        }
        return 0;
    }

    private int loadHeroFragmentDrop() {
        final JsonArray parseJsArray = parseJsArray("HeroFragmentDrop.json", "HeroFragmentDrop");
        if (parseJsArray == null) {
            Util.error("HeroFragmentDrop.json");
        }
        final JsonIterator iterator = parseJsArray.items.iterator();
        entries:
        while (iterator.hasNext()) {
            final JsonObject parent = (JsonObject) Util.as(JsonObject.class, iterator.next());
            final GuideText list = new GuideText();
            // Id is both the tree key and the level. Rows lacking Id share the default key 0, so
            // only the first of them is kept.
            list.level = parent.getInt("Id", 0);
            list.name = parent.getString("NormalLevel", "");
            list.text = parent.getString("EliteLevel", "");
            list.tag = parent.getString("SystemLevel", "");
            final IntTreeRotator enemies = this.enemies;
            final int level = list.level;
            DropNode left = enemies.root;
            DropNode right = null;
            int compare = 0;
            while (left != null) {
                compare = enemies.compare(level, left.key);
                if (compare > 0) {
                    right = left;
                    left = left.right;
                }
                else {
                    if (compare >= 0) {
                        // key already present: the first entry is kept
                        continue entries;
                    }
                    right = left;
                    left = left.left;
                }
            }
            DropNode dropNode = new DropNode();
            dropNode.key = level;
            dropNode.payload = list;
            // A color of -1 marks a red node and 1 a black one. The new node starts red, and the
            // root is set black after rebalancing.
            dropNode.color = -1;
            dropNode.parent = right;
            if (dropNode.parent == null) {
                enemies.root = dropNode;
                continue;
            }
            if (compare > 0) {
                right.right = dropNode;
            }
            else {
                right.left = dropNode;
            }
            // red-black rebalancing after the insertion
            while (dropNode.parent != null && dropNode.parent.color == -1 && dropNode.parent.parent != null) {
                if (dropNode.parent == dropNode.parent.parent.left) {
                    final DropNode dropNode2 = dropNode.parent.parent.right;
                    // A red uncle needs only recoloring. The climb then continues from the
                    // grandparent, which may now sit under a red parent of its own.
                    if (dropNode2 != null && dropNode2.color == -1) {
                        dropNode.parent.color = 1;
                        dropNode2.color = 1;
                        dropNode2.parent.color = -1;
                        dropNode = dropNode2.parent;
                    }
                    else {
                        // A child on the inner side is first rotated to the outer side, so that
                        // one rotation at the grandparent restores the balance.
                        if (dropNode == dropNode.parent.right) {
                            dropNode = dropNode.parent;
                            enemies.rotateLeft(dropNode);
                        }
                        dropNode.parent.color = 1;
                        dropNode.parent.parent.color = -1;
                        enemies.rotateRight(dropNode.parent.parent);
                    }
                }
                else {
                    final DropNode dropNode4 = dropNode.parent.parent.left;
                    if (dropNode4 != null && dropNode4.color == -1) {
                        dropNode.parent.color = 1;
                        dropNode4.color = 1;
                        dropNode4.parent.color = -1;
                        dropNode = dropNode4.parent;
                    }
                    else {
                        if (dropNode == dropNode.parent.left) {
                            dropNode = dropNode.parent;
                            enemies.rotateRight(dropNode);
                        }
                        dropNode.parent.color = 1;
                        dropNode.parent.parent.color = -1;
                        enemies.rotateLeft(dropNode.parent.parent);
                    }
                }
            }
            enemies.root.color = 1;
        }
        return 0;
    }

    private int loadMotivation() {
        final JsonArray parseJsArray = parseJsArray("Motivation.json", "Motivation");
        if (parseJsArray == null) {
            Util.error("[Motivation.json] File Error");
        }
        final JsonIterator iterator = parseJsArray.items.iterator();
        // Targets must be loaded before this runs: with an empty tree every row is dropped. A row
        // is also dropped when no target's payload height equals its Id. One row can be filed
        // under several targets, each with its own event object.
        while (iterator.hasNext()) {
            final JsonObject parent = (JsonObject) Util.as(JsonObject.class, iterator.next());
            new MotivationEvent();
            final int int1 = parent.getInt("Id", 0);
            final MotivationTargetTree targets = this.motivationTargets;
            final TargetCursor generic = new TargetCursor();
            TargetNode first;
            if (targets.root == null) {
                first = null;
            }
            else {
                // Start at the leftmost target. Each pass below steps to the in-order successor:
                // the leftmost node of the right subtree, or else the first ancestor reached from
                // a left child.
                for (first = targets.root; first.left != null; first = first.left) {}
            }
            generic.value = first;
            // walks the targets in order and files the event under each one with a matching id
            nodes:
            while (generic.value != null) {
                final TargetNode value = generic.value;
                TargetNode value2 = generic.value;
                TargetNode value3;
                if (value2.right != null) {
                    for (value3 = value2.right; value3.left != null; value3 = value3.left) {}
                }
                else {
                    value3 = value2.parent;
                    for (; value3 != null && value2 == value3.right; value2 = value3, value3 = value3.parent) {}
                }
                // The successor is taken before this target is handled, so the continue on a
                // duplicate event still moves on to the next target instead of revisiting this
                // one.
                generic.value = value3;
                if (value.payload.height == int1) {
                    final MotivationEvent list2 = new MotivationEvent();
                    list2.event = parent.getString("Event", "");
                    list2.text = parent.getString("Text", "");
                    list2.elementId = parent.getInt("Elementid", 0);
                    final MotivationEventMap setTouchEnabled = value.payload.eventTree;
                    final String event = list2.event;
                    EventNode root = setTouchEnabled.root;
                    EventNode right2 = null;
                    int compare = 0;
                    while (root != null) {
                        compare = setTouchEnabled.compare(event, root.key);
                        if (compare > 0) {
                            right2 = root;
                            root = root.right;
                        }
                        else {
                            if (compare >= 0) {
                                // event already present for this target
                                continue nodes;
                            }
                            right2 = root;
                            root = root.left;
                        }
                    }
                    EventNode eventNode = new EventNode();
                    eventNode.key = event;
                    eventNode.payload = list2;
                    eventNode.color = -1;
                    eventNode.parent = right2;
                    if (eventNode.parent == null) {
                        setTouchEnabled.root = eventNode;
                    }
                    else {
                        if (compare > 0) {
                            right2.right = eventNode;
                        }
                        else {
                            right2.left = eventNode;
                        }
                        // red-black rebalancing after the insertion
                        while (eventNode.parent != null && eventNode.parent.color == -1 && eventNode.parent.parent != null) {
                            if (eventNode.parent == eventNode.parent.parent.left) {
                                final EventNode eventNode2 = eventNode.parent.parent.right;
                                if (eventNode2 != null && eventNode2.color == -1) {
                                    eventNode.parent.color = 1;
                                    eventNode2.color = 1;
                                    eventNode2.parent.color = -1;
                                    eventNode = eventNode2.parent;
                                }
                                else {
                                    if (eventNode == eventNode.parent.right) {
                                        eventNode = eventNode.parent;
                                        setTouchEnabled.rotateLeft(eventNode);
                                    }
                                    eventNode.parent.color = 1;
                                    eventNode.parent.parent.color = -1;
                                    setTouchEnabled.rotateRight(eventNode.parent.parent);
                                }
                            }
                            else {
                                final EventNode eventNode4 = eventNode.parent.parent.left;
                                if (eventNode4 != null && eventNode4.color == -1) {
                                    eventNode.parent.color = 1;
                                    eventNode4.color = 1;
                                    eventNode4.parent.color = -1;
                                    eventNode = eventNode4.parent;
                                }
                                else {
                                    if (eventNode == eventNode.parent.left) {
                                        eventNode = eventNode.parent;
                                        setTouchEnabled.rotateRight(eventNode);
                                    }
                                    eventNode.parent.color = 1;
                                    eventNode.parent.parent.color = -1;
                                    setTouchEnabled.rotateLeft(eventNode.parent.parent);
                                }
                            }
                        }
                        setTouchEnabled.root.color = 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Maps a value to a tier by tens. 0 to 29 give 1, 30 gives 2, 45 gives 3 and 50 gives 4.
     * Negative values also give 1.
     */
    public static int getTierIndex(final int n) {
        int n2 = n / 10;
        if (n2 < 3) {
            n2 = 1;
        }
        else {
            --n2;
        }
        return n2;
    }

    // 1: the hero fills this place, 2: an unassigned item fits it, 3: neither
    public static int getEquipPlaceStatus(final int n, final int n2) {
        new StringBuilder("_hero_pos:").append(String.valueOf(n)).append("_equip_place:").append(String.valueOf(n2));
        int data = 0;
        final TextBlockNodeIterator iterator = GlobalServices.configLoader.equippedEntity.values().iterator();
        while (iterator.hasNext()) {
            final EquippedItem equippedItem = iterator.next();
            final EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipment.get(equippedItem.equipmentId);
            // A match on this hero returns at once, even after an unassigned match was seen.
            // Called with n of 0, any unassigned item in the place returns 1.
            if (equippedItem.heroPosition == n && equipmentInfo.place == n2) {
                return 1;
            }
            if (equippedItem.heroPosition == 0 && equipmentInfo.place == n2) {
                data = 1;
            }
        }
        if (data == 1) {
            data = 2;
        }
        else {
            data = 3;
        }
        return data;
    }

    /**
     * The index is always one less than getTierIndex(n): below 30 it is 0, 30 gives 1 and 45 gives
     * 2. Each bonus array must be longer than the largest index reached. Hp, atk and def bonuses
     * become the red, green and blue arguments. Always returns 0.
     */
    public static int applyTierBonus(final DisplayObject displayObject, final int n) {
        int n2 = n / 10;
        if (n2 < 3) {
            n2 = 0;
        }
        else {
            n2 -= 2;
        }
        displayObject.setColorRgb255((float)GlobalServices.configLoader.hpBonus[n2], (float)GlobalServices.configLoader.atkBonus[n2], (float)GlobalServices.configLoader.defBonus[n2]);
        return 0;
    }

    /**
     * Loads the file's text and reports an empty file through Util.error. Returns the object under
     * key s2 of the top-level object; callers check the result for null.
     */
    private static JsonObject parseJsObject(final String s, final String s2) {
        final String umengurl = ResourceLoader.loadText(s);
        if (umengurl.length() == 0) {
            Util.error(String.valueOf(s) + " load failed.");
        }
        final JsonObject parent = (JsonObject) Util.as(JsonObject.class, JsonParser.parse(umengurl));
        return (JsonObject) Util.as(JsonObject.class, parent.get(s2));
    }

    /**
     * Sums power over heroes at positions 1 to 9. The result is stored as the user's "Combat"
     * value as well as returned.
     */
    public static int calcTotalCombatPower() {
        int n = 0;
        final ListNodeIterator iterator = GlobalServices.configLoader.playerProps.values().iterator();
        while (iterator.hasNext()) {
            final PlayerProperty playerProperty = iterator.next();
            if (playerProperty.getValue("hero_position") > 0 && playerProperty.getValue("hero_position") <= 9) {
                final HeroStats calcHeroStats = calcHeroStats(playerProperty.getValue("hero_only_id"));
                // The player character scales by countUnlockedStars of StarLv; other heroes scale
                // by their own lock_talent_num.
                if (playerProperty.getValue("is_character") == 1) {
                    // Each hero's power is weighted stats times (100 + 5 per step) percent,
                    // truncated per hero. Atk 100, hp 1000, pdef 50 and mdef 50 with no steps give
                    // 100 * (10000 + 20000 + 7500) / 10000 = 375. The whole product is formed in
                    // int before the division.
                    n += (countUnlockedStars(GlobalServices.configLoader.activeState.getValue("StarLv")) * 5 + 100) * (calcHeroStats.totalAtk * 100 + calcHeroStats.totalHp * 20 + (calcHeroStats.totalPdef + calcHeroStats.totalMdef) * 75) / 10000;
                }
                else {
                    n += (playerProperty.getValue("lock_talent_num") * 5 + 100) * (calcHeroStats.totalAtk * 100 + calcHeroStats.totalHp * 20 + (calcHeroStats.totalPdef + calcHeroStats.totalMdef) * 75) / 10000;
                }
            }
        }
        new StringBuilder("combat").append(String.valueOf(n));
        GlobalServices.configLoader.activeState.putValue("Combat", n);
        return n;
    }

    // 1: the hero fills this place, 2: an unassigned treasure fits it, 3: neither
    public static int getTreasureSlotStatus(final int n, final int n2) {
        int data = 0;
        final ChainIterator iterator = GlobalServices.configLoader.equippedTreasure.values().iterator();
        while (iterator.hasNext()) {
            final EquippedTreasure equippedTreasure = iterator.next();
            final CardData cardData = GlobalServices.configLoader.cards.get(equippedTreasure.treasureId);
            // As with equipment, a match on this hero wins over an earlier unassigned one. n of 0
            // returns 1 for any unassigned treasure in the place.
            if (equippedTreasure.heroPosition == n && cardData.place == n2) {
                return 1;
            }
            if (equippedTreasure.heroPosition == 0 && cardData.place == n2) {
                data = 1;
            }
        }
        if (data == 1) {
            data = 2;
        }
        else {
            data = 3;
        }
        return data;
    }

    /**
     * n is the hero's key into playerProps. Stats are built in layers: level growth, then flat
     * bonuses, then percentage rates applied to the sums at the end. A hero with hero_position 0
     * or below gets no equipment, treasure or fate bonuses.
     */
    public static HeroStats calcHeroStats(int n) {
        final HeroStats heroStats = new HeroStats();
        final PlayerProperty value = GlobalServices.configLoader.playerProps.get(n);
        final HeroTemplate value2 = GlobalServices.configLoader.characterMap.get(value.getValue("heroid"));
        n = value.getValue("hero_level");
        final int value3 = value.getValue("hero_position");
        if (value2 != null) {
            // Growth is in hundredths per level above 1, truncated after multiplying. baseHp 500,
            // hpGrowth 250 and level 11 give 500 + 250 * 10 / 100 = 525. Level 1 gives the base
            // value alone.
            heroStats.baseHp = value2.baseHp + value2.hpGrowth * (n - 1) / 100;
            heroStats.baseAtk = value2.baseAtk + value2.atkGrowth * (n - 1) / 100;
            heroStats.basePdef = value2.basePdef + value2.pdefGrowth * (n - 1) / 100;
            heroStats.baseMdef = value2.baseMdef + value2.mdefGrowth * (n - 1) / 100;
        }
        final TextBlockNodeIterator iterator = GlobalServices.configLoader.equippedEntity.values().iterator();
        while (iterator.hasNext()) {
            final EquippedItem equippedItem = iterator.next();
            if (value3 > 0 && value3 == equippedItem.heroPosition) {
                heroStats.bonusHp += equippedItem.extraHp + equippedItem.hp;
                heroStats.bonusAtk += equippedItem.extraAtk + equippedItem.atk;
                heroStats.bonusMdef += equippedItem.extraMdef + equippedItem.mdef;
                heroStats.bonusPdef += equippedItem.extraPdef + equippedItem.pdef;
            }
        }
        final ChainIterator iterator2 = GlobalServices.configLoader.equippedTreasure.values().iterator();
        while (iterator2.hasNext()) {
            final EquippedTreasure equippedTreasure = iterator2.next();
            if (value3 > 0 && value3 == equippedTreasure.heroPosition) {
                heroStats.bonusHp += equippedTreasure.baseStats.getValue("Hp");
                heroStats.bonusAtk += equippedTreasure.baseStats.getValue("Atk");
                heroStats.bonusMdef += equippedTreasure.baseStats.getValue("Mdef");
                heroStats.bonusPdef += equippedTreasure.baseStats.getValue("Pdef");
                heroStats.hpRate += equippedTreasure.baseStats.getValue("HpRate");
                heroStats.atkRate += equippedTreasure.baseStats.getValue("AtkRate");
                heroStats.mdefRate += equippedTreasure.baseStats.getValue("MdefRate");
                heroStats.pdefRate += equippedTreasure.baseStats.getValue("PdefRate");
                heroStats.bonusHp += equippedTreasure.extraStats.getValue("Hp");
                heroStats.bonusAtk += equippedTreasure.extraStats.getValue("Atk");
                heroStats.bonusMdef += equippedTreasure.extraStats.getValue("Mdef");
                heroStats.bonusPdef += equippedTreasure.extraStats.getValue("Pdef");
                heroStats.hpRate += equippedTreasure.extraStats.getValue("HpRate");
                heroStats.atkRate += equippedTreasure.extraStats.getValue("AtkRate");
                heroStats.mdefRate += equippedTreasure.extraStats.getValue("MdefRate");
                heroStats.pdefRate += equippedTreasure.extraStats.getValue("PdefRate");
            }
        }
        if (value.getValue("is_character") == 0) {
            final StateHolder value4 = GlobalServices.configLoader.heroStates.heroStateMap.get(value.getValue("heroid"));
            // Only quality 40 and above (quality / 10 >= 4) earns these per-slot bonuses. Slots
            // are numbered from 1. A slot counts once its count is at most the hero's
            // lvGiftCounters x, and then adds level / 100, so level 250 adds 2. A stat name other
            // than Atk, Hp, Pdef or Mdef adds nothing.
            if (value2.quality / 10 >= 4) {
                for (int i = 1; i <= GlobalServices.configLoader.deviceMetrics.buttons.size(); ++i) {
                    final MailTip mailTip = value4.state.get(i);
                    final IntTableValue value5 = GlobalServices.configLoader.lvGiftCounters.get(value.getValue("heroid"));
                    if (value5 != null && mailTip.count <= value5.x) {
                        final int n2 = mailTip.level / 100;
                        if (mailTip.text.compareTo("Atk") == 0) {
                            heroStats.bonusAtk += n2;
                        }
                        else if (mailTip.text.compareTo("Hp") == 0) {
                            heroStats.bonusHp += n2;
                        }
                        else if (mailTip.text.compareTo("Pdef") == 0) {
                            heroStats.bonusPdef += n2;
                        }
                        else if (mailTip.text.compareTo("Mdef") == 0) {
                            heroStats.bonusMdef += n2;
                        }
                    }
                }
            }
        }
        else {
            final int value6 = GlobalServices.configLoader.activeState.getValue("StarLv");
            // The player character instead sums every star level from 1 to StarLv. Levels missing
            // from starUp add nothing.
            for (int j = 1; j <= value6; ++j) {
                final StarLevelBonus starLevelBonus = GlobalServices.configLoader.starUp.get(j);
                if (starLevelBonus != null) {
                    heroStats.bonusHp += starLevelBonus.hp;
                    heroStats.bonusAtk += starLevelBonus.atk;
                    heroStats.bonusPdef += starLevelBonus.pdef;
                    heroStats.bonusMdef += starLevelBonus.mdef;
                }
            }
        }
        final IntIterator iterator3 = value2.fateItemIds.iterator();
        while (iterator3.hasNext()) {
            n = iterator3.next();
            // The draft key is fateKey and the item id joined as text: fateKey 12 and id 345 look
            // up "12345".
            final MailDraft mailDraft = GlobalServices.configLoader.composeDrafts.get(String.valueOf(value2.fateKey) + String.valueOf(n));
            // A fate's rates are added once per matching piece worn at this hero's position, so
            // two pieces with the same id add them twice.
            if (mailDraft.tag.compareTo("Equipment") == 0) {
                final TextBlockNodeIterator iterator4 = GlobalServices.configLoader.equippedEntity.values().iterator();
                while (iterator4.hasNext()) {
                    final EquippedItem equippedItem2 = iterator4.next();
                    if (value3 > 0 && equippedItem2.heroPosition == value3 && n == equippedItem2.equipmentId) {
                        heroStats.hpRate += mailDraft.data.getValue("HpRate");
                        heroStats.atkRate += mailDraft.data.getValue("AtkRate");
                        heroStats.mdefRate += mailDraft.data.getValue("MdefRate");
                        heroStats.pdefRate += mailDraft.data.getValue("PdefRate");
                    }
                }
            }
            if (mailDraft.tag.compareTo("Treasure") == 0) {
                final ChainIterator iterator5 = GlobalServices.configLoader.equippedTreasure.values().iterator();
                while (iterator5.hasNext()) {
                    final EquippedTreasure equippedTreasure2 = iterator5.next();
                    if (value3 > 0 && equippedTreasure2.heroPosition == value3 && n == equippedTreasure2.treasureId) {
                        heroStats.hpRate += mailDraft.data.getValue("HpRate");
                        heroStats.atkRate += mailDraft.data.getValue("AtkRate");
                        heroStats.mdefRate += mailDraft.data.getValue("MdefRate");
                        heroStats.pdefRate += mailDraft.data.getValue("PdefRate");
                    }
                }
            }
        }
        final IntIterator iterator6 = value2.groupIds.iterator();
        while (iterator6.hasNext()) {
            n = iterator6.next();
            final GuideStateData guideStateData = GlobalServices.configLoader.groupCache.get(String.valueOf(n));
            if (guideStateData != null) {
                int n3 = 0;
                final IntIterator iterator7 = guideStateData.data.iterator();
                while (iterator7.hasNext()) {
                    n = iterator7.next();
                    final ListNodeIterator iterator8 = GlobalServices.configLoader.playerProps.values().iterator();
                    while (iterator8.hasNext()) {
                        final PlayerProperty playerProperty = iterator8.next();
                        if (value3 <= 0 || playerProperty.getValue("hero_position") <= 0 || n != playerProperty.getValue("heroid")) {
                            continue;
                        }
                        ++n3;
                    }
                }
                // Group rates apply only when at least as many placed heroes match as the group
                // lists. Every placed hero with a listed heroid counts, so one id placed twice
                // counts twice. An empty group always applies, even for an unplaced hero.
                if (n3 < guideStateData.data.size()) {
                    continue;
                }
                heroStats.hpRate += guideStateData.x;
                heroStats.atkRate += guideStateData.y;
                heroStats.mdefRate += guideStateData.width;
                heroStats.pdefRate += guideStateData.height;
            }
        }
        heroStats.totalHp = heroStats.baseHp + heroStats.bonusHp;
        heroStats.totalAtk = heroStats.baseAtk + heroStats.bonusAtk;
        heroStats.totalMdef = heroStats.baseMdef + heroStats.bonusMdef;
        heroStats.totalPdef = heroStats.basePdef + heroStats.bonusPdef;
        // Rates are applied to base plus flat bonus, after every flat bonus is in. A rate of zero
        // or less leaves the total unchanged.
        if (heroStats.hpRate > 0) {
            heroStats.totalHp += packPair(heroStats.totalHp, heroStats.hpRate);
        }
        if (heroStats.atkRate > 0) {
            heroStats.totalAtk += packPair(heroStats.totalAtk, heroStats.atkRate);
        }
        if (heroStats.mdefRate > 0) {
            heroStats.totalMdef += packPair(heroStats.totalMdef, heroStats.mdefRate);
        }
        if (heroStats.pdefRate > 0) {
            heroStats.totalPdef += packPair(heroStats.totalPdef, heroStats.pdefRate);
        }
        return heroStats;
    }

    /**
     * Same as parseJsObject, but the value under key s2 is taken as an array.
     */
    private static JsonArray parseJsArray(final String s, final String s2) {
        final String umengurl = ResourceLoader.loadText(s);
        if (umengurl.length() == 0) {
            Util.error(String.valueOf(s) + " load failed.");
        }
        final JsonObject parent = (JsonObject) Util.as(JsonObject.class, JsonParser.parse(umengurl));
        return (JsonArray) Util.as(JsonArray.class, parent.get(s2));
    }

    private int loadEquipment() {
        final JsonArray parseJsArray = parseJsArray("Equipment.json", "Equipment");
        if (parseJsArray == null) {
            Util.error("[Equipment.json] File Error");
        }
        final JsonIterator iterator = parseJsArray.items.iterator();
        entries:
        while (iterator.hasNext()) {
            final JsonObject parent = (JsonObject) Util.as(JsonObject.class, iterator.next());
            final EquipmentInfo equipmentInfo = new EquipmentInfo();
            equipmentInfo.id = parent.getInt("Id", 0);
            equipmentInfo.name = parent.getString("Name", "");
            equipmentInfo.icon = parent.getInt("Icon", 0);
            equipmentInfo.star = parent.getInt("Star", 0);
            equipmentInfo.aptitude = parent.getInt("Aptitude", 0);
            equipmentInfo.salePrice = parent.getInt("SalePrice", 0);
            equipmentInfo.place = parent.getInt("Place", 0);
            equipmentInfo.description = parent.getString("Description", "");
            equipmentInfo.hp = parent.getInt("Hp", 0);
            equipmentInfo.atk = parent.getInt("Atk", 0);
            equipmentInfo.pdef = parent.getInt("Pdef", 0);
            equipmentInfo.mdef = parent.getInt("Mdef", 0);
            equipmentInfo.addHp = parent.getInt("AddHp", 0);
            equipmentInfo.addAtk = parent.getInt("AddAtk", 0);
            equipmentInfo.addPdef = parent.getInt("AddPdef", 0);
            equipmentInfo.addMdef = parent.getInt("AddMdef", 0);
            equipmentInfo.refineHpMax = parent.getInt("RefineHpMax", 0);
            equipmentInfo.refineAtkMax = parent.getInt("RefineAtkMax", 0);
            equipmentInfo.refinePdefMax = parent.getInt("RefinePdefMax", 0);
            equipmentInfo.refineMdefMax = parent.getInt("RefineMdefMax", 0);
            equipmentInfo.refineAtkLvArg = parent.getInt("RefineAtkLvArg", 0);
            equipmentInfo.refineHpLvArg = parent.getInt("RefineHpLvArg", 0);
            equipmentInfo.refinePdefLvArg = parent.getInt("RefinePdefLvArg", 0);
            equipmentInfo.refineMdefLvArg = parent.getInt("RefineMdefLvArg", 0);
            equipmentInfo.refineHpRndMin = parent.getInt("RefineHpRndMin", 0);
            equipmentInfo.refineHpRndMax = parent.getInt("RefineHpRndMax", 0);
            equipmentInfo.refineAtkRndMin = parent.getInt("RefineAtkRndMin", 0);
            equipmentInfo.refineAtkRndMax = parent.getInt("RefineAtkRndMax", 0);
            equipmentInfo.refinePdefRndMin = parent.getInt("RefinePdefRndMin", 0);
            equipmentInfo.refinePdefRndMax = parent.getInt("RefinePdefRndMax", 0);
            equipmentInfo.refineMdefRndMin = parent.getInt("RefineMdefRndMin", 0);
            equipmentInfo.refineMdefRndMax = parent.getInt("RefineMdefRndMax", 0);
            final IntKeyTree playerProperties = this.playerProperties;
            // Rows are keyed by Id. Rows lacking Id share the default key 0, so only the first of
            // them is kept.
            final int f = equipmentInfo.id;
            EquipmentNode root = playerProperties.root;
            EquipmentNode right = null;
            int compare = 0;
            while (root != null) {
                compare = playerProperties.compare(f, root.key);
                if (compare > 0) {
                    right = root;
                    root = root.right;
                }
                else {
                    if (compare >= 0) {
                        // id already present: the first entry is kept
                        continue entries;
                    }
                    right = root;
                    root = root.left;
                }
            }
            EquipmentNode equipmentNode = new EquipmentNode();
            equipmentNode.key = f;
            equipmentNode.payload = equipmentInfo;
            // Same coloring as the fragment drop tree: -1 is red, 1 is black, and new nodes start
            // red.
            equipmentNode.color = -1;
            equipmentNode.parent = right;
            if (equipmentNode.parent == null) {
                playerProperties.root = equipmentNode;
                continue;
            }
            if (compare > 0) {
                right.right = equipmentNode;
            }
            else {
                right.left = equipmentNode;
            }
            // red-black rebalancing after the insertion
            while (equipmentNode.parent != null && equipmentNode.parent.color == -1 && equipmentNode.parent.parent != null) {
                if (equipmentNode.parent == equipmentNode.parent.parent.left) {
                    final EquipmentNode equipmentNode2 = equipmentNode.parent.parent.right;
                    if (equipmentNode2 != null && equipmentNode2.color == -1) {
                        equipmentNode.parent.color = 1;
                        equipmentNode2.color = 1;
                        equipmentNode2.parent.color = -1;
                        equipmentNode = equipmentNode2.parent;
                    }
                    else {
                        if (equipmentNode == equipmentNode.parent.right) {
                            equipmentNode = equipmentNode.parent;
                            playerProperties.rotateLeft(equipmentNode);
                        }
                        equipmentNode.parent.color = 1;
                        equipmentNode.parent.parent.color = -1;
                        playerProperties.rotateRight(equipmentNode.parent.parent);
                    }
                }
                else {
                    final EquipmentNode equipmentNode3 = equipmentNode.parent.parent.left;
                    if (equipmentNode3 != null && equipmentNode3.color == -1) {
                        equipmentNode.parent.color = 1;
                        equipmentNode3.color = 1;
                        equipmentNode3.parent.color = -1;
                        equipmentNode = equipmentNode3.parent;
                    }
                    else {
                        if (equipmentNode == equipmentNode.parent.left) {
                            equipmentNode = equipmentNode.parent;
                            playerProperties.rotateRight(equipmentNode);
                        }
                        equipmentNode.parent.color = 1;
                        equipmentNode.parent.parent.color = -1;
                        playerProperties.rotateLeft(equipmentNode.parent.parent);
                    }
                }
            }
            playerProperties.root.color = 1;
        }
        return 0;
    }
}
