package com.jalmeno.zqzr.ui;

import com.dataeye.DCItem;

/**
 * Holds the player's owned heroes, equipment, treasures and counted items next to the config
 * tables that describe them, and grants, counts and parses rewards against both.
 */
final class ConfigLoader {

    //网络相关的属性
    String apiUrl = "http://203.0.113.10:9007/{api}";

    /**
     * Hero records keyed by their unique id; filled by grantReward type 0 and scanned by
     * countOwned type 0.
     */
    HeroPropertyTable dataFile = null;
    HeroList characterMap = new HeroList();
    PlayerProperty activeState = null;
    StringTable strings = new StringTable();
    CountTable consumables = new CountTable();
    AuxTable auxData = new AuxTable();
    CellTable cellPool = new CellTable();
    CountTable heroFragments = null;
    HeroFragmentConfigTable heroFragmentConfigs = new HeroFragmentConfigTable();
    CountTable cachedMap = null;
    EquipmentFragmentConfigTable equipmentFragmentConfigs = new EquipmentFragmentConfigTable();
    CountTable gemItems = null;
    CellTable cardList = new CellTable();
    /**
     * Equipment instances keyed by unique id; starts null, so it must be assigned before an
     * equipment reward is granted or counted.
     */
    EquipmentInstanceTable audioPlayer = null;
    /**
     * Treasure instances keyed by unique id; starts null, so it must be assigned before a treasure
     * reward is granted or counted.
     */
    TreasureInstanceTable effectManager = null;
    CountTable gifts = null;
    EquipmentConfigTable equipmentConfigs = new EquipmentConfigTable();
    ItemConfigTable gameRules = new ItemConfigTable();
    TreasureConfigTable timerWheel = new TreasureConfigTable();
    GiftConfigTable giftSlots = new GiftConfigTable();
    CountTable devotes = new CountTable();


    // Reward types: 0 hero, 1 equipment, 2 equipment fragment, 3 treasure, 4 item, 5 gift, 6 hero fragment
    public final int grantReward(int type, int id, int uid, int count) {
        // Type 0 skips the RewardTypes gate; any other type is granted only while states[type - 1]
        // is not -1, so type must be 0 to 6 or the array index fails.
        if (type== 0 || RewardTypes.states[type - 1] != -1) {
            if (type== 0) {
                PlayerProperty heroProp = new PlayerProperty().asProperty();
                heroProp.setInt("hero_only_id", uid);
                heroProp.setInt("heroid", id);
                heroProp.setInt("hero_level", 1);
                heroProp.setInt("hero_exp", 0);
                heroProp.setInt("hero_position", 0);
                heroProp.setInt("is_character", 0);
                heroProp.setInt("is_lock", 0);
                heroProp.setInt("lock_talent_num", 0);
                heroProp.setInt("impression_exp", 0);
                heroProp.setInt("impression_lv", 0);
                heroProp.setInt("hero_price", 0);
                // An existing record with the same uid is replaced, not merged.
                this.dataFile.put(uid,heroProp);

                HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(id);
                // Quality 40 and above (quality / 10 >= 4) records the hero id in cardBuffer once;
                // later grants of the same id leave it as is.
                if (heroTemplate != null && heroTemplate.quality / 10 >= 4) {
                    if (GlobalServices.configLoader.cardBuffer.find(id) == null) {
                        GlobalServices.configLoader.cardBuffer.insert(id,id);
                    }
                }
            }
            else if (type== 1) {
                EquipmentInstance equipValue = new EquipmentInstance();
                equipValue.uniqueId = uid;
                equipValue.templateId = id;
                equipValue.exp = 0;
                equipValue.level = 1;
                equipValue.enhanceLevel = 0;
                equipValue.refineLevel = 0;
                equipValue.refineExp = 0;
                equipValue.position = 0;
                EquipmentInfo equipInfo = GlobalServices.configLoader.equipmentConfigs.get(equipValue.templateId);
                // Level is always 1 here, so the growth term is zero and each stat equals its
                // base: base 120, growth 500 gives 120 + 500 * 0 / 100 = 120.
                equipValue.primaryStat = equipInfo.primaryBase + equipInfo.primaryGrowth * (equipValue.level - 1) / 100;
                equipValue.secondaryStat = equipInfo.secondaryBase + equipInfo.secondaryGrowth * (equipValue.level - 1) / 100;
                equipValue.tertiaryStat = equipInfo.tertiaryBase + equipInfo.tertiaryGrowth * (equipValue.level - 1) / 100;
                int baseValue = equipInfo.quaternaryBase;
                equipValue.quaternaryStat = baseValue + equipInfo.quaternaryGrowth * (equipValue.level - 1) / 100;
                this.audioPlayer.put(uid,equipValue);
            }
            else if (type== 3) {
                TreasureInstance treasure = new TreasureInstance();
                treasure.uniqueId = uid;
                treasure.templateId = id;
                treasure.exp = 0;
                treasure.level = 1;
                treasure.position = 0;
                MapIterator rows = GlobalServices.configLoader.timerWheel.get(treasure.templateId).growthRules.entries().iterator();
                while (rows.hasNext()) {
                    RowData row = rows.next();
                    // Rows whose minLevel is above the treasure's level add nothing.
                    if (row.minLevel > treasure.level) continue;
                    // A key repeated across rows accumulates: an existing 10 plus a row with base
                    // 5 at its own minLevel gives 15. The cast truncates toward zero.
                    if (treasure.stats.contains(row.key)) {
                        float current = treasure.stats.get(row.key);
                        StatMap statMap = treasure.stats;
                        String string = row.key;
                        float target = current + row.base;
                        float elapsed = treasure.level - row.minLevel;
                        statMap.update(string, (int)(target + row.growth * elapsed));
                        continue;
                    }
                    StatMap statMap = treasure.stats;
                    String string = row.key;
                    float start = row.base;
                    float elapsed = treasure.level - row.minLevel;
                    // A first row gives base + growth * (level - minLevel), e.g. base 10, growth
                    // 2.5, minLevel 1, level 1 gives 10.
                    statMap.insert(string, (int)(start + row.growth * elapsed));
                }
                this.effectManager.put(uid,treasure);
            }
            else if (type== 2) {
                // Counted types add to the stored amount, or insert it when the id is absent;
                // cachedMap, heroFragments, gemItems and gifts start null and must be assigned
                // first.
                CountNode node = this.cachedMap.find(id);
                if (node != null) {
                    int size = node.size;
                    this.cachedMap.update(id,size + count);
                } else {
                    this.cachedMap.insert(id,count);
                }
            }
            else if (type== 6) {
                CountNode node = this.heroFragments.find(id);
                if (node != null) {
                    int size = node.size;
                    this.heroFragments.update(id,size + count);
                } else {
                    this.heroFragments.insert(id,count);
                }
                // The notice appears only when a goal is reached and the current scene is type 6.
                if (FeatureGate.isAnyGoalReached()) {
                    if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
                        CityScene cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                        cityScene.showNotice(10008, "\u6709\u788e\u7247\u5df2\u96c6\u9f50\uff0c\u53ef\u4ee5\u5408\u6210\u82f1\u96c4\u4e86\uff01");
                    }
                }
            }
            else if (type== 4) {
                CountNode node = this.gemItems.find(id);
                if (node != null) {
                    int size = node.size;
                    this.gemItems.update(id,size + count);
                } else {
                    this.gemItems.insert(id,count);
                }
                // Only these four item ids are reported to the analytics item log.
                if (id == 3007 || id == 3008 || id == 3004 || id == 3005) {
                    DCItem.get(String.valueOf(id), "GameItem", count, GlobalServices.userCallback.prefix);
                    StringBuilder stringBuilder = new StringBuilder("gmarket.OnItemGet itemid=");
                    stringBuilder.append(String.valueOf(id)).append("  type=GameItem  num=").append(String.valueOf(count)).append("  reasone=").append(GlobalServices.userCallback.prefix);
                }
            }
            else if (type== 5) {
                CountNode node = this.gifts.find(id);
                if (node != null) {
                    int size = node.size;
                    this.gifts.update(id,size + count);
                } else {
                    this.gifts.insert(id,count);
                }
            }
        }
        // Always returns 0, whether or not anything was granted.
        return 0;
    }

    /**
     * The second parameter is the id being counted. For heroes, force limits the count to level-1
     * copies; types 1 and 3 count instances by template id; counted types return the stored
     * amount; an absent id or unknown type gives 0.
     */
    public final int countOwned(int catType, int count, boolean force) {
        int id;
        int total = 0;
        if (catType== 0) {
            ListNodeIterator heroes = this.dataFile.entries().iterator();
            while (heroes.hasNext()) {
                PlayerProperty heroProp = heroes.next();
                if (count == heroProp.getInt("heroid") && (!force || heroProp.getInt("hero_level") == 1)) {
                    ++total;
                }
            }
        }
        else if (catType== 4) {
            CountNode node = this.gemItems.find(count);
            if (node != null) {
                total = node.size;
            }
        }
        else if (catType== 1) {
            TextBlockNodeIterator equips = this.audioPlayer.entries().iterator();
            while (equips.hasNext()) {
                id = count;
                EquipmentInstance equipValue = equips.next();
                if (id != equipValue.templateId) continue;
                ++total;
            }
        }
        else if (catType== 2) {
            CountNode node = this.cachedMap.find(count);
            if (node != null) {
                total = node.size;
            }
        }
        else if (catType== 6) {
            CountNode node = this.heroFragments.find(count);
            if (node != null) {
                total = node.size;
            }
        }
        else if (catType== 3) {
            ChainIterator effects = this.effectManager.entries().iterator();
            while (effects.hasNext()) {
                id = count;
                TreasureInstance treasure = effects.next();
                if (id != treasure.templateId) continue;
                ++total;
            }
        }
        else if (catType== 5) {
            CountNode node = this.gifts.find(count);
            if (node != null) {
                total = node.size;
            }
        }
        return total;
    }

    /**
     * Text is "Kind:id:count", plus a fourth uid field when force is true for Hero, Treasure and
     * Equipment; fewer fields make the array index fail. top carries the grantReward type, 7 for
     * an unknown kind and 8 for a player property.
     */
    public final LineMetrics parseReward(String text, boolean force) {
        LineMetrics reward = new LineMetrics();
        String[] parts = Util.split(text, ":");
        String kind = parts[0];
        // compareTo == 0 is an exact, case-sensitive match on the kind.
        if (kind.compareTo("Hero") == 0) {
            reward.left = Util.toInt(parts[1].trim());
            reward.top = 0;
            reward.right = Util.toInt(parts[2].trim());
            if (force) {
                reward.bottom = Util.toInt(parts[3].trim());
            } else {
                reward.bottom = 0;
            }
            HeroTemplate heroTemplate = this.characterMap.get(reward.left);
            reward.text = heroTemplate.name;
            reward.width = heroTemplate.quality;
            // For heroes, height is the number of owned level-1 copies of this id.
            reward.height = this.countOwned(0, reward.left, true);
        } else if (kind.compareTo("Treasure") == 0) {
            reward.left = Util.toInt(parts[1].trim());
            reward.top = 3;
            reward.right = Util.toInt(parts[2].trim());
            if (force) {
                reward.bottom = Util.toInt(parts[3].trim());
            } else {
                reward.bottom = 0;
            }
            ScoreState score = this.timerWheel.get(reward.left);
            reward.text = score.name;
            reward.width = score.quality;
        } else if (kind.compareTo("Equipment") == 0) {
            reward.left = Util.toInt(parts[1].trim());
            reward.top = 1;
            reward.right = Util.toInt(parts[2].trim());
            if (force) {
                reward.bottom = Util.toInt(parts[3].trim());
            } else {
                reward.bottom = 0;
            }
            EquipmentInfo equip = this.equipmentConfigs.get(reward.left);
            reward.text = equip.name;
            reward.width = equip.quality;
        } else if (kind.compareTo("Item") == 0) {
            reward.left = Util.toInt(parts[1].trim());
            reward.top = 4;
            reward.right = Util.toInt(parts[2].trim());
            reward.bottom = 0;
            LabeledItem item = this.gameRules.get(reward.left);
            reward.text = item.name;
            reward.width = item.quality;
            reward.height = this.countOwned(4, reward.left, false);
        } else if (kind.compareTo("EquipmentFragment") == 0) {
            reward.left = Util.toInt(parts[1].trim());
            reward.top = 2;
            reward.right = Util.toInt(parts[2].trim());
            reward.bottom = 0;
            MailSlotItem fragment = this.equipmentFragmentConfigs.get(reward.left);
            reward.text = fragment.name;
            reward.width = fragment.quality;
        }  else if (kind.compareTo("HeroFragment") == 0) {
            reward.left = Util.toInt(parts[1].trim());
            reward.top = 6;
            reward.right = Util.toInt(parts[2].trim());
            reward.bottom = 0;
            GuideFrame heroFragment = this.heroFragmentConfigs.get(reward.left);
            reward.text = heroFragment.name;
            reward.width = heroFragment.quality;
        } else if (kind.compareTo("Gift") == 0) {
            reward.left = Util.toInt(parts[1].trim());
            reward.top = 5;
            reward.right = Util.toInt(parts[2].trim());
            reward.bottom = 0;
            ShopSlotState gift = this.giftSlots.get(reward.left);
            reward.text = gift.name;
            reward.width = gift.quality;
        } else if (kind.compareTo("Property") == 0) {
            // Property rewards carry the property name in text and the amount in right; there is
            // no config row to look up.
            reward.left = 0;
            reward.top = 8;
            reward.right = Util.toInt(parts[2].trim());
            reward.bottom = 0;
            reward.text = parts[1];
            reward.width = 50;
        } else {
            reward.left = 0;
            reward.top = 7;
            reward.right = 0;
            reward.bottom = 0;
            reward.text = "\u672a\u77e5\u9053\u5177";
            reward.width = 0;
        }
        return reward;
    }

    /**
     * Applies a comma-separated reward list scaled by multiplier, then the unscaled "Effects"
     * string from json, and returns what was granted as a comma-joined string.
     */
    public final String applyRewards(JsonObject json, String rewardList, int multiplier) {
        int current;
        String[] effects;
        String[] fields;
        int i;
        LineMetrics reward;
        String granted = "";
        effects = Util.split(rewardList, ",");
        for (i = 0; i < Util.count(effects); ++i) {
            boolean force = false;
            reward = this.parseReward(effects[i], force);
            // Hero, treasure and equipment need a uid, which this pass never parses (bottom is 0),
            // so they are neither granted nor listed; unknown kinds are skipped too.
            if (reward.top == 7 || reward.top == 0 || reward.top == 3 || reward.top == 1) continue;
            if (reward.top == 8) {
                PlayerProperty props = this.activeState;
                String key = reward.text;
                current = this.activeState.getInt(reward.text);
                props.setInt(key, current + reward.right * multiplier);
            } else {
                this.grantReward(reward.top, reward.left, reward.bottom, reward.right * multiplier);
            }
            fields = Util.split(effects[i], ":");
            // Only entries with exactly three fields are listed, with the count scaled:
            // "Item:3007:5" with multiplier 2 is listed as "Item:3007:10".
            if (Util.count(fields) != 3) continue;
            if (granted.compareTo("") == 0) {
                granted = fields[0] + ":" + fields[1] + ":" + String.valueOf(Util.toInt(fields[2].trim()) * multiplier);
                continue;
            }
            granted = granted + "," + fields[0] + ":" + fields[1] + ":" + String.valueOf(Util.toInt(fields[2].trim()) * multiplier);
        }
        String effectKey = "Effects";
        String affects = json.getString(effectKey, "");
        effects = Util.split(affects, ",");
        for (i = 0; i < Util.count(effects); ++i) {
            // Effects parse the fourth field as uid, so every kind can be granted; amounts are not
            // multiplied and each entry is listed as written.
            boolean force = true;
            reward = this.parseReward(effects[i], force);
            if (reward.top == 7) continue;
            if (reward.top == 8) {
                PlayerProperty props = this.activeState;
                String key = reward.text;
                current = this.activeState.getInt(reward.text);
                props.setInt(key, current + reward.right);
            } else {
                this.grantReward(reward.top, reward.left, reward.bottom, reward.right);
            }
            if (granted.compareTo("") == 0) {
                granted = effects[i];
                continue;
            }
            granted = granted + "," + effects[i];
        }
        return granted;
    }

    public final String localize(String key) {
        String value = this.strings.lookup(key);
        // An empty lookup result falls back to the key itself.
        if (value.compareTo("") != 0) {
            return value;
        }
        return key;
    }

    /**
     * Zeroes counts in cellPool and cardList but keeps their entries, empties devotes by dropping
     * its root, and clears IsDevote on GlobalServices.configLoader.activeState. Always returns 0.
     */
    public final int resetState() {
        if (this.cellPool != null) {
            CellNodeIterator cells = this.cellPool.entries().iterator();
            while (cells.hasNext()) {
                CellNode cell = cells.next();
                cell.count = 0;
            }
        }
        if (this.cardList != null) {
            CellNodeIterator cards = this.cardList.entries().iterator();
            while (cards.hasNext()) {
                CellNode cell = cards.next();
                cell.count = 0;
            }
        }
        if (this.devotes != null) {
            this.devotes.root = null;
        }
        int n = 0;
        GlobalServices.configLoader.activeState.setInt("IsDevote", n);
        return 0;
    }
}
