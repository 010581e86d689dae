package com.jalmeno.zqzr.ui;

/**
 * Holds the tables loaded from the game's JSON config files. Each loader reads one file's
 * top-level array and fills one field. The trees are red-black trees with colour -1 for red and 1
 * for black.
 */
final class ConfigLoader {

    String apiUrl = "http://203.0.113.10:9007/{api}";

    DataFile dataFile = null;
    HeroList characterMap = new HeroList();
    ItemMap consumables = new ItemMap();
    IntSubtractOrderGc eventBus = new IntSubtractOrderGc();
    IntSubtractOrderGi messageQueue = new IntSubtractOrderGi();
    String lastMessage = "";
    ItemMap cachedMap = null;
    IntSubtractOrderGk equipmentFragmentConfigs = new IntSubtractOrderGk();
    /**
     * config and its player must be set before loadMonsters or loadHeroes runs, because both read
     * the player level.
     */
    LayoutState config = null;
    IntSubtractOrderGl counterHolder = new IntSubtractOrderGl();
    ItemMap gemItems = null;
    IntSubtractOrderGf cardList = new IntSubtractOrderGf();
    IntSubtractOrderGy gameRules = new IntSubtractOrderGy();
    IntSubtractOrderHw debuffTable = new IntSubtractOrderHw();
    IntSubtractOrderIe flashEffect = new IntSubtractOrderIe();
    IntSubtractOrderIf dropTree = new IntSubtractOrderIf();
    IntSubtractOrderIk buildingPool = new IntSubtractOrderIk();

    /**
     * Reads every skill row, with each of its buffs, into debuffTable. Missing numeric fields
     * become 0 and missing strings become empty. The method always returns 0.
     */
    private int loadSkills() {
        JsonArray jsonArray = loadJsonArray("Skill.json", "Skill");

        // Util.fail reports a missing or unreadable file under a message that names the file.
        if (jsonArray == null) {
            Util.fail("[Skill.json] File Error");
        }

        JsonIterator iterator = jsonArray.items.iterator();

        while (iterator.hasNext()) {
            JsonValue item = iterator.next();

            JsonObject skillJson = (JsonObject) Util.castTo(JsonObject.class, item);

            AttackInfo skillInfo = new AttackInfo();
            skillInfo.id = skillJson.getInt("Id", 0);
            skillInfo.name = skillJson.getString("Name", "");
            skillInfo.isMove = skillJson.getInt("IsMove", 0);
            skillInfo.type = skillJson.getInt("Type", 0);
            skillInfo.target = skillJson.getInt("Target", 0);
            skillInfo.targetNum = skillJson.getInt("TargetNum", 0);
            skillInfo.minDamage = skillJson.getInt("MinDamage", 0);
            skillInfo.maxDamage = skillJson.getInt("MaxDamage", 0);
            skillInfo.times = skillJson.getInt("Times", 0);
            skillInfo.ignoreDefRate = skillJson.getInt("IgnoreDEFRate", 0);
            skillInfo.effectId = skillJson.getInt("EffectId", 0);
            skillInfo.effect = skillJson.getString("Effect", "");
            skillInfo.description = skillJson.getString("Description", "");

            // Slots are numbered 1 and 2, and the keys are built as BuffId1, LastingRound1,
            // Parameters1_1 to Parameters1_3, and so on.
            for (int i = 1; i <= 2; i++) {
                int buffId = skillJson.getInt("BuffId" + String.valueOf(i), 0);

                // A BuffId of 0, or a missing one, means there is no buff in that slot. Only
                // non-zero slots are appended, so a skill can end up with zero, one or two buffs.
                if (buffId != 0) {
                    SkillBuff buff = new SkillBuff();
                    buff.buffId = skillJson.getInt("BuffId" + String.valueOf(i), 0);
                    buff.lastingRound = skillJson.getInt("LastingRound" + String.valueOf(i), 0);
                    buff.probability = skillJson.getInt("Probability" + String.valueOf(i), 0);
                    buff.param1 = skillJson.getInt("Parameters" + String.valueOf(i) + "_1", 0);
                    buff.param2 = skillJson.getInt("Parameters" + String.valueOf(i) + "_2", 0);
                    buff.param3 = skillJson.getInt("Parameters" + String.valueOf(i) + "_3", 0);
                    buff.activeTime = skillJson.getInt("ActiveTime" + String.valueOf(i), 0);

                    // append to the end of the circular list
                    BuffList buffs = skillInfo.buffs;
                    BuffNode buffNode = new BuffNode();
                    BuffNode head = buffs.sentinel;
                    BuffNode last = buffs.sentinel.prev;
                    buffNode.next = head;
                    buffNode.prev = last;
                    buffNode.next.prev = buffNode;
                    buffNode.prev.next = buffNode;
                    buffNode.value = buff;
                }
            }

            // Skills are stored in debuffTable by their Id.
            debuffTable.put(skillInfo.id, skillInfo);
        }

        return 0;
    }

    /**
     * Reads effect rows into the red-black tree held in buildingPool, keyed by Id. Each row has up
     * to three layers, with fields suffixed 1 to 3. Only the first two layers have a Conditions
     * string. The method always returns 0.
     */
    private int loadEffects() {
        JsonArray arr = loadJsonArray("effect.json", "Effect");

        if (arr == null) {
            Util.fail("[effect.json] File Error");
        }

        JsonIterator iter = arr.items.iterator();

        while (iter.hasNext()) {
            JsonValue elm = iter.next();

            JsonObject dataObj = (JsonObject) Util.castTo(JsonObject.class, elm);

            EffectConfig cfg = new EffectConfig();
            cfg.id = dataObj.getInt("Id", 0);
            cfg.heroName = dataObj.getString("HeroName", "");
            cfg.type1 = dataObj.getInt("Type1", 0);
            cfg.isAoe1 = dataObj.getInt("IsAOE1", 0);
            cfg.name1 = dataObj.getInt("Name1", 0);
            cfg.offX1 = dataObj.getInt("Offx1", 0);
            cfg.offY1 = dataObj.getInt("Offy1", 0);
            cfg.conditions1 = dataObj.getString("Conditions1", "");
            cfg.type2 = dataObj.getInt("Type2", 0);
            cfg.isAoe2 = dataObj.getInt("IsAOE2", 0);
            cfg.name2 = dataObj.getInt("Name2", 0);
            cfg.offX2 = dataObj.getInt("Offx2", 0);
            cfg.offY2 = dataObj.getInt("Offy2", 0);
            cfg.conditions2 = dataObj.getString("Conditions2", "");
            cfg.type3 = dataObj.getInt("Type3", 0);
            cfg.isAoe3 = dataObj.getInt("IsAOE3", 0);
            cfg.name3 = dataObj.getInt("Name3", 0);
            cfg.offX3 = dataObj.getInt("Offx3", 0);
            cfg.offY3 = dataObj.getInt("Offy3", 0);
            cfg.play = dataObj.getInt("Play", 0);
            cfg.musicId = dataObj.getInt("Musicid", 0);
            cfg.hitIndex = dataObj.getInt("Hitindex", 0);
            cfg.t0 = dataObj.getInt("T0", 0);
            cfg.v = dataObj.getInt("V", 0);

            // buildingPool is the tree that receives effect configs.
            EffectTree effectTree = buildingPool;
            int key = cfg.id;
            EffectTreeNode current = effectTree.root;
            int cmp = 0;
            EffectTreeNode parent = null;
            boolean exists = false;

            // find the insert position; an existing key is kept as it is
            while (current != null) {
                cmp = effectTree.compare(key, current.key);
                if (cmp > 0) {
                    parent = current;
                    current = current.right;
                } else if (cmp < 0) {
                    parent = current;
                    current = current.left;
                } else {
                    exists = true;
                    break;
                }
            }

            // This skips the whole row, including any work that might later be added below the
            // insert.
            if (exists) {
                continue;
            }

            EffectTreeNode node = new EffectTreeNode();
            node.key = key;
            node.value = cfg;
            node.color = -1;
            node.parent = parent;

            if (parent != null) {
                // cmp still holds the last comparison made during the search. It cannot be 0 here
                // because an equal key stops the method before this point, so it picks the correct
                // side.
                if (cmp > 0) {
                    parent.right = node;
                } else {
                    parent.left = node;
                }

                // red-black rebalance: -1 is red, 1 is black
                while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
                    if (node.parent == node.parent.parent.left) {
                        EffectTreeNode uncle = node.parent.parent.right;
                        if (uncle != null && uncle.color == -1) {
                            node.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            node = uncle.parent;
                            continue;
                        }
                        // In the inner-child case, the rotation around the parent turns it into
                        // the outer-child case. node then points at the old parent, which is now
                        // the lower node.
                        if (node == node.parent.right) {
                            node = node.parent;
                            effectTree.rotateLeft(node);
                        }
                        node.parent.color = 1;
                        node.parent.parent.color = -1;
                        effectTree.rotateRight(node.parent.parent);
                        continue;
                    }
                    EffectTreeNode uncle = node.parent.parent.left;
                    if (uncle != null && uncle.color == -1) {
                        node.parent.color = 1;
                        uncle.color = 1;
                        uncle.parent.color = -1;
                        node = uncle.parent;
                        continue;
                    }
                    if (node == node.parent.left) {
                        node = node.parent;
                        effectTree.rotateRight(node);
                    }
                    node.parent.color = 1;
                    node.parent.parent.color = -1;
                    effectTree.rotateLeft(node.parent.parent);
                }
                // Recolouring can paint the root red, so it is forced black after every insert
                // that had a parent.
                effectTree.root.color = 1;
            } else {
                effectTree.root = node;
            }
        }

        return 0;
    }

    /**
     * Reads monster rows into characterMap keyed by Id, with stats scaled to the current player
     * level. The method always returns 0.
     */
    private int loadMonsters() {
        JsonArray arr = loadJsonArray("Monster.json", "Monster");

        if (arr == null) {
            Util.fail("[Monster.json] File Error");
        }

        JsonIterator iter = arr.items.iterator();

        while (iter.hasNext()) {
            JsonValue elm = iter.next();

            JsonObject dataObj = (JsonObject) Util.castTo(JsonObject.class, elm);

            HeroTemplate hr = new HeroTemplate();
            hr.id = dataObj.getInt("Id", 0);
            hr.name = dataObj.getString("Name", "");
            hr.model = dataObj.getInt("Model", 0);
            hr.sex = dataObj.getInt("Sex", 0);
            hr.race = dataObj.getInt("Race", 0);
            hr.occupation = dataObj.getInt("Occupation", 0);
            hr.hp = dataObj.getInt("Hp", 0);
            hr.atk = dataObj.getInt("Atk", 0);
            hr.pdef = dataObj.getInt("Pdef", 0);
            hr.mdef = dataObj.getInt("Mdef", 0);
            hr.lvHp = dataObj.getInt("LvHp", 0);
            hr.lvAtk = dataObj.getInt("LvAtk", 0);
            hr.lvPdef = dataObj.getInt("LvPdef", 0);
            hr.lvMdef = dataObj.getInt("LvMdef", 0);
            hr.hit = dataObj.getInt("Hit", 0);
            hr.avo = dataObj.getInt("Avo", 0);
            hr.cri = dataObj.getInt("Cri", 0);
            hr.resilience = dataObj.getInt("Resilience", 0);
            hr.blk = dataObj.getInt("Blk", 0);
            hr.brk = dataObj.getInt("Brk", 0);
            hr.skillId1 = dataObj.getInt("SkillId1", 0);
            hr.skillId2 = dataObj.getInt("SkillId2", 0);
            hr.critCoefficient = dataObj.getInt("CritCoefficient", 0);
            hr.lv = dataObj.getInt("Lv", 0);
            hr.type = dataObj.getInt("Type", 0);
            // Stats grow linearly from level 1 in hundredths per level. Integer math multiplies
            // before it divides. For example, Hp 500, LvHp 250 and player level 5 give 500 + (4 *
            // 250) / 100 = 510. At level 1 the base value is used unchanged. config must already
            // be set, since its player level is read here.
            hr.scaledHp = hr.hp + (config.player.getLevel() - 1) * hr.lvHp / 100;
            hr.scaledAtk = hr.atk + (config.player.getLevel() - 1) * hr.lvAtk / 100;
            hr.scaledPdef = hr.pdef + (config.player.getLevel() - 1) * hr.lvPdef / 100;
            hr.scaledMdef = hr.mdef + (config.player.getLevel() - 1) * hr.lvMdef / 100;

            // TalentId is a flat array of ints here, unlike the Talent objects in Hero.json. The
            // ids are added to talentIds in file order.
            JsonArray talentArr = (JsonArray) Util.castTo(JsonArray.class, dataObj.get("TalentId"));

            JsonIterator talentIter = talentArr.items.iterator();

            while (talentIter.hasNext()) {
                JsonValue talentElm = talentIter.next();

                int talentId = talentElm.asInt();

                hr.talentIds.add(talentId);
            }

            // Monsters and heroes share characterMap and are both keyed by Id, so ids from
            // Monster.json and Hero.json share one key space.
            characterMap.put(hr.id, hr);
        }

        return 0;
    }

    /**
     * Reads hero rows into characterMap. Each hero also gets its talents as an ordered list, as
     * ids in talentIds, and as a tree keyed by talent Lv. The method always returns 0.
     */
    private int loadHeroes() {
        JsonArray arr = loadJsonArray("Hero.json", "Hero");

        if (arr == null) {
            Util.fail("[Hero.json] File Error");
        }

        JsonIterator iter = arr.items.iterator();

        while (iter.hasNext()) {
            JsonValue elm = iter.next();

            JsonObject heroObj = (JsonObject) Util.castTo(JsonObject.class, elm);

            HeroTemplate hr = new HeroTemplate();
            hr.id = heroObj.getInt("Id", 0);
            hr.name = heroObj.getString("Name", "");
            hr.icon = heroObj.getInt("Icon", 0);
            hr.model = heroObj.getInt("Model", 0);
            hr.riseHeroId = heroObj.getInt("RiseHeroId", 0);
            hr.star = heroObj.getInt("Star", 0);
            hr.aptitude = heroObj.getInt("Aptitude", 0);
            hr.salePrice = heroObj.getInt("SalePrice", 0);
            hr.sex = heroObj.getInt("Sex", 0);
            hr.race = heroObj.getInt("Race", 0);
            hr.occupation = heroObj.getInt("Occupation", 0);

            // Item_id is kept as the hero's itemId. NeedSoulNum, read next, is the count paired
            // with it.
            int heroSoulId = heroObj.getInt("Item_id", 0);

            hr.itemId = heroSoulId;
            hr.needSoulNum = heroObj.getInt("NeedSoulNum", 0);
            hr.hp = heroObj.getInt("Hp", 0);
            hr.atk = heroObj.getInt("Atk", 0);
            hr.pdef = heroObj.getInt("Pdef", 0);
            hr.mdef = heroObj.getInt("Mdef", 0);
            hr.lvHp = heroObj.getInt("LvHp", 0);
            hr.lvAtk = heroObj.getInt("LvAtk", 0);
            hr.lvPdef = heroObj.getInt("LvPdef", 0);
            hr.lvMdef = heroObj.getInt("LvMdef", 0);
            hr.hit = heroObj.getInt("Hit", 0);
            hr.avo = heroObj.getInt("Avo", 0);
            hr.cri = heroObj.getInt("Cri", 0);
            hr.resilience = heroObj.getInt("Resilience", 0);
            hr.blk = heroObj.getInt("Blk", 0);
            hr.brk = heroObj.getInt("Brk", 0);
            hr.skillId1 = heroObj.getInt("SkillId1", 0);
            hr.skillId2 = heroObj.getInt("SkillId2", 0);
            hr.critCoefficient = heroObj.getInt("CritCoefficient", 0);
            hr.text = heroObj.getString("Text", "");
            // Hero rows carry no Lv or Type field, so both are forced to 0. Monster rows read them
            // from the file.
            hr.lv = 0;
            hr.type = 0;
            // This uses the same scaling as monsters and the current player level, so reloading
            // after a level change gives new values. For example, Atk 80, LvAtk 150 and level 3
            // give 80 + 300 / 100 = 83.
            hr.scaledHp = hr.hp + (config.player.getLevel() - 1) * hr.lvHp / 100;
            hr.scaledAtk = hr.atk + (config.player.getLevel() - 1) * hr.lvAtk / 100;
            hr.scaledPdef = hr.pdef + (config.player.getLevel() - 1) * hr.lvPdef / 100;
            hr.scaledMdef = hr.mdef + (config.player.getLevel() - 1) * hr.lvMdef / 100;

            JsonArray talentArr = (JsonArray) Util.castTo(JsonArray.class, heroObj.get("Talent"));

            JsonIterator talentIter = talentArr.items.iterator();

            while (talentIter.hasNext()) {
                JsonValue talentElm = talentIter.next();
                JsonObject talentObj = (JsonObject) Util.castTo(JsonObject.class, talentElm);

                RectInfo talent = new RectInfo();
                talent.id = talentObj.getInt("Id", 0);
                talent.lv = talentObj.getInt("Lv", 0);
                talent.stoneNum = talentObj.getInt("StoneNum", 0);
                talent.expend = talentObj.getString("Expend", "");

                // append to the end of the circular list
                TalentList talents = hr.talents;
                TalentNode talentNode = new TalentNode();
                TalentNode head = talents.sentinel;
                TalentNode last = talents.sentinel.prev;
                talentNode.next = head;
                talentNode.prev = last;
                talentNode.next.prev = talentNode;
                talentNode.prev.next = talentNode;
                talentNode.value = talent;

                hr.talentIds.add(talent.id);

                // talentsByLevel is keyed by talent Lv, not by talent Id.
                IntKeyTreeC talentTree = hr.talentsByLevel;
                int key = talent.lv;
                TalentTreeNode current = talentTree.root;
                int cmp = 0;
                TalentTreeNode parent = null;
                boolean exists = false;

                // find the insert position; an existing key is kept as it is
                while (current != null) {
                    cmp = talentTree.compare(key, current.key);
                    if (cmp > 0) {
                        parent = current;
                        current = current.right;
                    } else if (cmp < 0) {
                        parent = current;
                        current = current.left;
                    } else {
                        exists = true;
                        break;
                    }
                }

                if (exists) {
                    // This continue belongs to the talent loop, so it skips only the by-level
                    // insert. By now the talent is already in the talents list and in talentIds.
                    // With two talents at the same Lv, both stay in the list but talentsByLevel
                    // keeps the first.
                    continue;
                }

                TalentTreeNode node = new TalentTreeNode();
                node.key = key;
                node.value = talent;
                node.color = -1;
                node.parent = parent;

                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = node;
                    } else {
                        parent.left = node;
                    }

                    // red-black rebalance: -1 is red, 1 is black
                    while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
                        if (node.parent == node.parent.parent.left) {
                            TalentTreeNode uncle = node.parent.parent.right;
                            if (uncle != null && uncle.color == -1) {
                                node.parent.color = 1;
                                uncle.color = 1;
                                uncle.parent.color = -1;
                                node = uncle.parent;
                                continue;
                            }
                            if (node == node.parent.right) {
                                node = node.parent;
                                talentTree.rotateLeft(node);
                            }
                            node.parent.color = 1;
                            node.parent.parent.color = -1;
                            talentTree.rotateRight(node.parent.parent);
                            continue;
                        }
                        TalentTreeNode uncle = node.parent.parent.left;
                        if (uncle != null && uncle.color == -1) {
                            node.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.left) {
                            node = node.parent;
                            talentTree.rotateRight(node);
                        }
                        node.parent.color = 1;
                        node.parent.parent.color = -1;
                        talentTree.rotateLeft(node.parent.parent);
                    }
                    talentTree.root.color = 1;
                } else {
                    talentTree.root = node;
                }
            }

            // This runs once all of the hero's talents are attached.
            characterMap.put(hr.id,hr);
        }

        return 0;
    }

    /**
     * Reads drop rows into the tree in dropTree, keyed by Id alone. A second row with the same Id
     * is dropped, so each Id keeps only its first ItemId, Probability and DropCount. The method
     * always returns 0.
     */
    private int loadDropGroups() {
        JsonArray arr = loadJsonArray("DropGroups.json", "DropGroups");

        if (arr == null) {
            Util.fail("[DropGroups.json] File Error");
        }

        JsonIterator iter = arr.items.iterator();

        while (iter.hasNext()) {
            JsonValue elm = iter.next();

            JsonObject dataObj = (JsonObject) Util.castTo(JsonObject.class, elm);

            IntBounds dt = new IntBounds();
            dt.id = dataObj.getInt("Id", 0);
            dt.itemId = dataObj.getInt("ItemId", 0);
            dt.probability = dataObj.getInt("Probability", 0);
            dt.dropCount = dataObj.getInt("DropCount", 0);

            DropGroupTree groupTree = dropTree;
            int key = dt.id;
            DropGroupTreeNode current = groupTree.root;
            int cmp = 0;
            DropGroupTreeNode parent = null;
            boolean exists = false;

            // find the insert position; an existing key is kept as it is
            while (current != null) {
                cmp = groupTree.compare(key, current.key);
                if (cmp > 0) {
                    parent = current;
                    current = current.right;
                } else if (cmp < 0) {
                    parent = current;
                    current = current.left;
                } else {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                continue;
            }

            DropGroupTreeNode node = new DropGroupTreeNode();
            node.key = key;
            node.value = dt;
            node.color = -1;
            node.parent = parent;

            if (parent != null) {
                if (cmp > 0) {
                    parent.right = node;
                } else {
                    parent.left = node;
                }

                // red-black rebalance: -1 is red, 1 is black
                while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
                    if (node.parent == node.parent.parent.left) {
                        DropGroupTreeNode uncle = node.parent.parent.right;
                        if (uncle != null && uncle.color == -1) {
                            node.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.right) {
                            node = node.parent;
                            groupTree.rotateLeft(node);
                        }
                        node.parent.color = 1;
                        node.parent.parent.color = -1;
                        groupTree.rotateRight(node.parent.parent);
                        continue;
                    }
                    DropGroupTreeNode uncle = node.parent.parent.left;
                    if (uncle != null && uncle.color == -1) {
                        node.parent.color = 1;
                        uncle.color = 1;
                        uncle.parent.color = -1;
                        node = uncle.parent;
                        continue;
                    }
                    if (node == node.parent.left) {
                        node = node.parent;
                        groupTree.rotateRight(node);
                    }
                    node.parent.color = 1;
                    node.parent.parent.color = -1;
                    groupTree.rotateLeft(node.parent.parent);
                }
                groupTree.root.color = 1;
            } else {
                groupTree.root = node;
            }
        }

        return 0;
    }

    /**
     * Reads item rows into the tree in gameRules, keyed by Id, and checks that the war-free item
     * from the base config has the expected name. The method always returns 0.
     */
    private int loadItems() {
        JsonArray jsonArray = loadJsonArray("Item.json", "Item");

        if (jsonArray == null) {
            Util.fail("[Item.json] File Error");
        }

        JsonIterator iterator = jsonArray.items.iterator();

        while (iterator.hasNext()) {
            JsonValue item = iterator.next();

            JsonObject itemJsonObject = (JsonObject) Util.castTo(JsonObject.class, item);

            LabeledItem itemDto = new LabeledItem();
            itemDto.id = itemJsonObject.getInt("Id", 0);
            itemDto.icon = itemJsonObject.getInt("Icon", 0);
            itemDto.name = itemJsonObject.getString("Name", "");
            itemDto.star = itemJsonObject.getInt("Star", 0);
            itemDto.salePrice = itemJsonObject.getInt("SalePrice", 0);
            itemDto.description = itemJsonObject.getString("Description", "");
            // CanUse and IsShow are read without a default value, unlike the other fields.
            itemDto.canUse = itemJsonObject.getBoolean("CanUse");
            itemDto.effect = itemJsonObject.getString("Effect", "");
            itemDto.isShow = itemJsonObject.getBoolean("IsShow");

            ItemTree itemTree = gameRules;
            int key = itemDto.id;
            ItemTreeNode current = itemTree.root;
            int cmp = 0;
            ItemTreeNode parent = null;
            boolean exists = false;

            // find the insert position; an existing key is kept as it is
            while (current != null) {
                cmp = itemTree.compare(key, current.key);
                if (cmp > 0) {
                    parent = current;
                    current = current.right;
                } else if (cmp < 0) {
                    parent = current;
                    current = current.left;
                } else {
                    exists = true;
                    break;
                }
            }

            // This uses an if-block rather than the early continue used by the other loaders, so
            // the war-free item check below also runs for a duplicate id. Switching to continue
            // would skip that check for duplicate rows.
            if (!exists) {
                ItemTreeNode node = new ItemTreeNode();
                node.key = key;
                node.value = itemDto;
                node.color = -1;
                node.parent = parent;

                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = node;
                    } else {
                        parent.left = node;
                    }

                    // red-black rebalance: -1 is red, 1 is black
                    while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
                        if (node.parent == node.parent.parent.left) {
                            ItemTreeNode uncle = node.parent.parent.right;
                            if (uncle != null && uncle.color == -1) {
                                node.parent.color = 1;
                                uncle.color = 1;
                                uncle.parent.color = -1;
                                node = uncle.parent;
                                continue;
                            }
                            if (node == node.parent.right) {
                                node = node.parent;
                                itemTree.rotateLeft(node);
                            }
                            node.parent.color = 1;
                            node.parent.parent.color = -1;
                            itemTree.rotateRight(node.parent.parent);
                            continue;
                        }
                        ItemTreeNode uncle = node.parent.parent.left;
                        if (uncle != null && uncle.color == -1) {
                            node.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.left) {
                            node = node.parent;
                            itemTree.rotateRight(node);
                        }
                        node.parent.color = 1;
                        node.parent.parent.color = -1;
                        itemTree.rotateLeft(node.parent.parent);
                    }
                    itemTree.root.color = 1;
                } else {
                    itemTree.root = node;
                }
            }

            // The check runs for every row whose id equals the configured war-free item, including
            // a row whose insert was skipped as a duplicate. The name is normalized first and must
            // equal the literal exactly. A mismatch only shows a notice, and loading goes on.
            if (itemDto.id == GlobalServices.configLoader.raidersCfg.warfreeItem && normalizeText(itemDto.name).compareTo("免战牌") != 0) {
                GlobalServices.sceneManager.showMessage("baseCfgInfo.raidersCfg.warfree_item <> 免战牌", false, 2000);
            }
        }

        return 0;
    }

    /**
     * Reads lottery weight rows into the tree in flashEffect, keyed by Id. The first row for an Id
     * wins. The method always returns 0.
     */
    private int loadLotteries() {
        JsonArray arr = loadJsonArray("lottery.json", "lottery");

        if (arr == null) {
            Util.fail("[lottery.json] File Error");
        }

        JsonIterator iter = arr.items.iterator();

        while (iter.hasNext()) {
            JsonValue elm = iter.next();

            JsonObject dataObj = (JsonObject) Util.castTo(JsonObject.class, elm);

            Counters lc = new Counters();
            lc.id = dataObj.getInt("Id", 0);
            lc.commonWeight = dataObj.getInt("CommonWeight", 0);
            lc.seniorWeight = dataObj.getInt("SeniorWeight", 0);
            lc.lastingWeight = dataObj.getInt("LastingWeight", 0);

            LotteryTree lotteryTree = flashEffect;
            int key = lc.id;
            LotteryTreeNode current = lotteryTree.root;
            int cmp = 0;
            LotteryTreeNode parent = null;
            boolean exists = false;

            // find the insert position; an existing key is kept as it is
            while (current != null) {
                cmp = lotteryTree.compare(key, current.key);
                if (cmp > 0) {
                    parent = current;
                    current = current.right;
                } else if (cmp < 0) {
                    parent = current;
                    current = current.left;
                } else {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                continue;
            }

            LotteryTreeNode node = new LotteryTreeNode();
            node.key = key;
            node.value = lc;
            node.color = -1;
            node.parent = parent;

            if (parent != null) {
                if (cmp > 0) {
                    parent.right = node;
                } else {
                    parent.left = node;
                }

                // red-black rebalance: -1 is red, 1 is black
                while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
                    if (node.parent == node.parent.parent.left) {
                        LotteryTreeNode uncle = node.parent.parent.right;
                        if (uncle != null && uncle.color == -1) {
                            node.parent.color = 1;
                            uncle.color = 1;
                            uncle.parent.color = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.right) {
                            node = node.parent;
                            lotteryTree.rotateLeft(node);
                        }
                        node.parent.color = 1;
                        node.parent.parent.color = -1;
                        lotteryTree.rotateRight(node.parent.parent);
                        continue;
                    }
                    LotteryTreeNode uncle = node.parent.parent.left;
                    if (uncle != null && uncle.color == -1) {
                        node.parent.color = 1;
                        uncle.color = 1;
                        uncle.parent.color = -1;
                        node = uncle.parent;
                        continue;
                    }
                    if (node == node.parent.left) {
                        node = node.parent;
                        lotteryTree.rotateRight(node);
                    }
                    node.parent.color = 1;
                    node.parent.parent.color = -1;
                    lotteryTree.rotateLeft(node.parent.parent);
                }
                lotteryTree.root.color = 1;
            } else {
                lotteryTree.root = node;
            }
        }

        return 0;
    }

}
