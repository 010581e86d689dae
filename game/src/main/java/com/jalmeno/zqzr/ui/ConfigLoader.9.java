package com.jalmeno.zqzr.ui;

/**
 * Holds the config tables loaded from JSON files together with related runtime fields. loadTable
 * fills the tables one index at a time.
 */
final class ConfigLoader {
	String apiUrl = "http://203.0.113.10:9007/{api}";
	DataFile dataFile = null;
	HeroList characterMap = new HeroList();
	PlayerProperty activeState = null;
	LexicalComparator lexicalComparator = new LexicalComparator();
	IdTable consumables = new IdTable();
	LexicalOrdering lexicalOrdering = new LexicalOrdering();
	OpenTable openTable = new OpenTable();
	IndexTable indexTable = new IndexTable();
	CellPool cellPool = new CellPool();
	IdTable heroFragments = null;
	HeroFragmentTable heroFragmentConfigs = new HeroFragmentTable();
	MessageQueue messageQueue = new MessageQueue();
	String lastMessage = "";
	IdTable cachedMap = null;
	EquipmentFragmentTable equipmentFragmentConfigs = new EquipmentFragmentTable();
	LayoutState config = null;
	CounterTable counterHolder = new CounterTable();
	IdTable gemItems = null;
	CellPool cardList = new CellPool();
	TextComparator randomSource = new TextComparator();
	BattleSession battleSession = null;
	AudioPlayer audioPlayer = null;
	EffectManager effectManager = null;
	IdTable gifts = null;
	ColorPalette colorPalette = new ColorPalette();
	GridModel gridModel = new GridModel();
	EquipmentTable equipmentTable = new EquipmentTable();
	WorldBossConfig battleState = null;
	InputHandler inputHandler = new InputHandler();
	ShareRecord activityData = null;
	String activityTitle = "";
	Buffer2 rankings = new Buffer2();
	TickCounter tickCounter = new TickCounter();
	StringComparator camera = null;
	String displayName = "";
	String noticeText = "";
	EquipmentConfigTable equipmentConfigs = new EquipmentConfigTable();
	EquipmentRefineTable equipmentRefineMap = new EquipmentRefineTable();
	TreasureRefineTable gestureHandler = new TreasureRefineTable();
	ModelIndexTable actorPool = new ModelIndexTable();
	SkillTable debuffTable = new SkillTable();
	/**
	 * Counts single-table loads; reaching exactly 55 fires GlobalServices.loadListener.onConfigLoaded.
	 */
	int loadCount = 0;
	PlotBubbleTable friendList = new PlotBubbleTable();

	/**
	 * Loads one config table by index, or all of them when index is -1. Every call with any other
	 * index counts once towards loadCount. That includes indices with no branch below (15, 17, 19,
	 * 20, 29, 43, 45, 49, 50) and indices outside 0..54. The listener fires only when the count
	 * becomes exactly 55. Loading one table twice before the rest therefore fires it early, and a
	 * second full load never fires it again. Always returns 0.
	 */
	public final int loadTable(int index) {
		if (index == -1) {
			// Each recursive call counts itself, so a full load adds exactly 55 to loadCount.
			for (int i = 0; i < 55; ++i) {
				this.loadTable(i);
			}
		} else if (index == 0) {
			// Table 0 builds a fresh LayoutState and replaces any earlier one. Until it has
			// loaded, config is null, and the exp helpers below check for that.
			JsonObject tableKeyValueRaw = loadJsonObject("KeyValue.json", "KeyValue");
			if (tableKeyValueRaw == null) {
				Util.fail("[KeyValue.json] File Error");
			}
			this.config = new LayoutState();
			JsonArray expArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Player_Exp"));
			JsonIterator i = expArray.items.iterator();

			// Player_Exp is keyed by level from 1, so entry n is the cost of going from level n -
			// 1 to n. The level cap in computeLevelInfo is the map size, which relies on these
			// keys running 1..n without gaps.
			int level = 1;
			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.runMetrics.put(level, exp.asInt());
				++level;
			}

			// Keys read with get have no default here; only keys read with opt fall back to a
			// value when absent.
			this.config.lineCount = tableKeyValueRaw.get("Player_AP_Max").asInt();
			this.config.lineStart = tableKeyValueRaw.get("Player_AP_Recover").asInt();
			this.config.lineEnd = tableKeyValueRaw.get("Player_EP_Recover").asInt();

			JsonArray heroIds = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Player_Create_ChooseHeros"));
			i = heroIds.items.iterator();

			while (i.hasNext()) {
				JsonValue heroId = i.next();
				this.config.colorIds.add(heroId.asInt());
			}

			JsonArray nameLengths = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Player_Name_Length"));
			i = nameLengths.items.iterator();

			while (i.hasNext()) {
				JsonValue nameLen = i.next();
				this.config.sizeIds.add(nameLen.asInt());
			}

			this.config.scrollX = tableKeyValueRaw.get("Item_RecruitToken").asInt();
			this.config.scrollY = tableKeyValueRaw.get("Item_TalentStone").asInt();
			this.config.viewWidth = tableKeyValueRaw.get("Item_RefineStone").asInt();
			this.config.viewHeight = tableKeyValueRaw.get("Item_TreasureCream").asInt();
			JsonArray protagonistHeros = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Protagonist_Heros"));
			i = protagonistHeros.items.iterator();

			while (i.hasNext()) {
				JsonValue hero = i.next();
				this.config.weightIds.add(hero.asInt());
			}

			JsonArray buyPriceArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("HeroBag_Buy_Price"));
			i = buyPriceArray.items.iterator();

			while (i.hasNext()) {
				JsonValue price = i.next();
				this.config.fontIds.add(price.asInt());
			}

			this.config.contentWidth = tableKeyValueRaw.get("HeroBag_Buy_Slots").asInt();
			JsonArray heroUpExpArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_UpExp"));
			i = heroUpExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.shadowIds.add(exp.asInt());
			}

			JsonArray eatExpArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_DevourExp"));
			i = eatExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.outlineIds.add(exp.asInt());
			}

			JsonArray soulArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_Melt_Soul"));
			i = soulArray.items.iterator();

			while (i.hasNext()) {
				JsonValue soul = i.next();
				this.config.underlineIds.add(soul.asInt());
			}

			JsonArray heroCoinArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_Melt_Coin"));
			i = heroCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.strikeIds.add(coin.asInt());
			}

			JsonArray lvCoinArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_LvCoin_Arg"));
			i = lvCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue arg = i.next();
				this.config.spacingIds.add(arg.asInt());
			}

			JsonArray unlockBattle = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Battle_Slot_Unlock"));
			i = unlockBattle.items.iterator();

			while (i.hasNext()) {
				JsonValue unlock = i.next();
				this.config.glyphs.add(unlock.asInt());
			}

			JsonArray unlockFriend = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Friend_Slot_Unlock"));
			i = unlockFriend.items.iterator();

			while (i.hasNext()) {
				JsonValue unlock = i.next();
				this.config.indentIds.add(unlock.asInt());
			}

			JsonArray treasureExpArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_UpExp"));
			i = treasureExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.wordGlyphs.add(exp.asInt());
			}

			JsonArray treasureEatExpArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_DevourExp"));
			i = treasureEatExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.runGlyphs.add(exp.asInt());
			}

			JsonArray treasureCoinArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_UpCoin"));
			i = treasureCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.alignIds.add(coin.asInt());
			}

			JsonArray treasureLvCoinArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_LvCoin_Arg"));
			i = treasureLvCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.charGlyphs.add(coin.asInt());
			}

			// These objects keep their JSON keys as strings, each mapped to an integer value.
			JsonObject expLvObject = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_UpExpArg"));
			JsonEntries iEntry = expLvObject.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.charBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upCoinArgObject = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_UpCoinArg"));
			iEntry = upCoinArgObject.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.clipBounds.put(entry.key, entry.value.asInt());
			}

			this.config.maxWidth = tableKeyValueRaw.get("Treasure_ExpendRefineCoin").asInt();
			JsonObject heroExpObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_UpExp_Arg"));
			iEntry = heroExpObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.padBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject eatExpObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_DevourExp_Arg"));
			iEntry = eatExpObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.marginBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject soulExpObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_Soul_Arg"));
			iEntry = soulExpObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.borderBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject soulCoinObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_Coin_Arg"));
			iEntry = soulCoinObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.iconBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject soulJadeObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_SoulJade"));
			iEntry = soulJadeObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.imageBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject talentObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_TalentStone"));
			iEntry = talentObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.tabBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject expendCoinObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Expend_Coin_Arg"));
			iEntry = expendCoinObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.hitBounds.put(entry.key, entry.value.asInt());
			}

			// Each row is an array of at least two elements, [color, count], stored as color
			// mapped to count. Any further elements are ignored.
			JsonArray meltArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Equipment_Melt_RefineStone"));
			i = meltArray.items.iterator();

			while (i.hasNext()) {
				JsonArray meltArrayItem = Util.castTo(JsonArray.class, i.next());
				JsonValue color = meltArrayItem.items.get(0);
				JsonValue nums = meltArrayItem.items.get(1);
				this.config.hitRuns.put(color.asInt(), nums.asInt());
			}

			JsonObject soulJadeArgObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_Melt_SoulJade"));
			iEntry = soulJadeArgObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.selectBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject meltCreamObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_Melt_TreasureCream"));
			iEntry = meltCreamObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.caretBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upArgObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Equipment_Up_Arg"));
			iEntry = upArgObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.lineBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upCoinJsonObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Equipment_Up_Coin"));
			iEntry = upCoinJsonObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.wordBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upCritJsonObjects = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Equipment_Up_Crit"));
			iEntry = upCritJsonObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.markBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject treasureEatBounds = Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_UpDevourExpArg"));
			iEntry = treasureEatBounds.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.runBounds.put(entry.key, entry.value.asInt());
			}

			JsonArray favoriteHeroStarExp = Util.castTo(JsonArray.class, tableKeyValueRaw.get("FavoriteHero_UpExp"));
			i = favoriteHeroStarExp.items.iterator();

			// FavoriteHero_UpExp is keyed by level from 1, numbered the same way as Player_Exp.
			level = 1;
			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.styleRuns.put(level, exp.asInt());
				++level;
			}

			this.config.contentHeight = tableKeyValueRaw.get("Battle_MaxRound").asInt();
			this.config.lineSpacing = tableKeyValueRaw.get("Battle_MaxPower").asInt();
			this.config.charSpacing = tableKeyValueRaw.get("Battle_Skill2NeedPower").asInt();
			this.config.paddingLeft = tableKeyValueRaw.get("Battle_AtkRevise").asInt();
			this.config.paddingTop = tableKeyValueRaw.get("Battle_MinLvRevise").asInt();
			this.config.paddingRight = tableKeyValueRaw.get("Battle_MaxLvRevise").asInt();
			this.config.paddingBottom = tableKeyValueRaw.get("Battle_PowerRevise").asInt();
			this.config.alignMode = tableKeyValueRaw.get("Battle_PowerRecovery").asInt();
			this.config.wrapMode = tableKeyValueRaw.get("Battle_DefaultPower").asInt();
			// Arrow speed is divided by the current scene width, so GameState.currentScene must
			// exist when table 0 loads, and the stored value depends on that width. A missing key
			// stores 1 divided by the width.
			this.config.scaleX = tableKeyValueRaw.opt("Battle_ArrowSpeed", 1.0F) / GameState.currentScene.getWidth();
			this.config.scaleY = tableKeyValueRaw.opt("Battle_MoveSpeed", 1.0F);
			// A missing Battle_PlaySpeed defaults to an empty string. Each comma-separated piece
			// is trimmed and parsed with parseFloatSafe, and the speeds keep file order.
			String[] battleSpeedArray = Util.split(tableKeyValueRaw.opt("Battle_PlaySpeed", ""), ",");

			for (int ii = 0; ii < Util.arrayLength(battleSpeedArray); ++ii) {
				FloatList speeds = this.config.playSpeeds;
				float speed = Util.parseFloatSafe(battleSpeedArray[ii].trim());
				// append the speed at the tail, just before the sentinel head
				FloatNode node = new FloatNode();
				FloatNode head = speeds.head;
				FloatNode last = speeds.head.prev;
				node.next = head;
				node.prev = last;
				node.next.prev = node;
				node.prev.next = node;
				node.value = speed;
			}

			JsonArray speedLvArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("Battle_PlaySpeed_OpenLv"));
			i = speedLvArray.items.iterator();

			while (i.hasNext()) {
				JsonValue value = i.next();
				this.config.pixelIds.add(value.asInt());
			}

			this.config.flags = tableKeyValueRaw.get("Battle_PassDoorSpeed").asInt();
			this.config.state = tableKeyValueRaw.get("Battle_Skill2FlashModel").asInt();
			this.config.dirty = tableKeyValueRaw.get("Friend_Ep_GetTimes").asInt();
			this.config.visibleStart = tableKeyValueRaw.get("Friend_Ep_PresentTimes").asInt();
			this.config.visibleEnd = tableKeyValueRaw.get("Friend_MaxNum").asInt();
			this.config.selectStart = tableKeyValueRaw.get("Friend_Ep_LogExpireTime").asInt();
			this.config.selectEnd = tableKeyValueRaw.get("Friend_Ep_Num").asInt();
			this.config.caretIndex = tableKeyValueRaw.get("Friend_Recommend_Num").asInt();
			JsonArray coinPriceArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("ExpendGoldBuyCoins"));
			i = coinPriceArray.items.iterator();

			// The three gold price tables are keyed by position starting at 0.
			int id = 0;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.lineRuns.put(id, coin.asInt());
				++id;
			}

			coinPriceArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("ExpendGoldBuyAp"));
			i = coinPriceArray.items.iterator();

			id = 0;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.lineWidths.put(id, coin.asInt());
				++id;
			}

			coinPriceArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("ExpendGoldBuyEp"));
			i = coinPriceArray.items.iterator();

			id = 0;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.lineHeights.put(id, coin.asInt());
				++id;
			}

			coinPriceArray = Util.castTo(JsonArray.class, tableKeyValueRaw.get("GoldBuyCoinLvCoins"));
			i = coinPriceArray.items.iterator();

			// This table is keyed from 1, unlike the three price tables above, which start at 0.
			id = 1;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.wrapRuns.put(id, coin.asInt());
				++id;
			}

			this.config.maxHeight = tableKeyValueRaw.get("ExpendGoldCoinTimes").asInt();
			this.config.runCount = tableKeyValueRaw.get("ExpendGoldApTimes").asInt();
			this.config.markIndex = tableKeyValueRaw.get("GoldBuyApNum").asInt();
			this.config.hoverIndex = tableKeyValueRaw.get("ExpendGoldEpTimes").asInt();
			this.config.pressIndex = tableKeyValueRaw.get("GoldBuyEpNum").asInt();

			// Cat_Move is a comma-separated string, not a JSON array. Its pieces are stored
			// untrimmed, keyed by position from 0.
			String[] paintArray = Util.split(tableKeyValueRaw.opt("Cat_Move", ""), ",");
			int nodeBegin = 0;

			for (int nodeArrayLength = 0; nodeArrayLength < Util.arrayLength(paintArray); ++nodeArrayLength) {
				this.config.paint.put(nodeBegin, paintArray[nodeArrayLength]);
				++nodeBegin;
			}

			JsonArray apRecoverys = Util.castTo(JsonArray.class, tableKeyValueRaw.get("ApRecoverys"));
			i = apRecoverys.items.iterator();

			// ApRecoverys rows fill three parallel fixed-size arrays by position. More rows than
			// the arrays hold throws ArrayIndexOutOfBoundsException. A missing MinHour, MaxHour or
			// Ap is stored as 0.
			int col = 0;
			while (i.hasNext()) {
				JsonObject arrayItem = Util.castTo(JsonObject.class, i.next());
				this.config.glyphIndices[col] = arrayItem.opt("MinHour", 0);
				this.config.glyphOffsets[col] = arrayItem.opt("MaxHour", 0);
				this.config.tabStops[col] = arrayItem.opt("Ap", 0);
				++col;
			}

			// The default arguments read GlobalServices.configLoader before opt runs. GlobalServices.configLoader
			// must therefore be non-null whenever table 0 loads, even if both keys are present in
			// the file.
			this.config.cursor = tableKeyValueRaw.opt("MonthCardPrice", GlobalServices.configLoader.monthCardPrice);
			this.config.tabCount = tableKeyValueRaw.opt("MonthCardDayAward", GlobalServices.configLoader.monthCardDayAward);
		} else if (index == 1) {
			JsonArray tableEquipMaterialRaw = loadJsonArray("EquipmentFragment.json", "EquipmentFragment");
			if (tableEquipMaterialRaw == null) {
				Util.fail("[EquipmentFragment.json] File Error");
			}

			JsonIterator jItem = tableEquipMaterialRaw.items.iterator();

			JsonObject arrayItem;
			nextFragment:
			while (jItem.hasNext()) {
				arrayItem = Util.castTo(JsonObject.class, jItem.next());
				MailSlotItem equipment = new MailSlotItem();
				equipment.id = arrayItem.opt("Id", 0);
				equipment.name = arrayItem.opt("Name", "");
				equipment.icon = arrayItem.opt("Icon", 0);
				equipment.description = arrayItem.opt("Description", "");
				equipment.row = arrayItem.opt("BuildItemId", 0);
				equipment.column = arrayItem.opt("NeedNum", 0);
				equipment.star = arrayItem.opt("Star", 0);
				// red-black tree insert keyed by id; an existing id keeps its first entry
				IntRbCache tableItem = this.equipmentFragmentConfigs;
				int key = equipment.id;
				IntRbCacheNode searchRoot = tableItem.root;
				int cmpRes = 0;
				IntRbCacheNode parent = null;

				// cmpRes keeps the result of the last comparison, and that result decides which
				// side of parent the new node is linked to.
				while (searchRoot != null) {
					cmpRes = tableItem.compare(key, searchRoot.key);
					if (cmpRes > 0) {
						parent = searchRoot;
						searchRoot = searchRoot.right;
					} else {
						if (cmpRes >= 0) {
							continue nextFragment;
						}

						parent = searchRoot;
						searchRoot = searchRoot.left;
					}
				}

				IntRbCacheNode it = new IntRbCacheNode();
				it.key = key;
				it.value = equipment;
				// Colour -1 is red and 1 is black; a new node always starts red.
				it.color = -1;
				it.parent = parent;
				if (parent != null) {
					if (cmpRes > 0) {
						parent.right = it;
					} else {
						parent.left = it;
					}

					// The fix-up runs while the parent is red and has a parent of its own. A red
					// uncle means recolouring parent, uncle and grandparent, then continuing two
					// levels up. Otherwise an inner child is first rotated into the outer
					// position, and then the grandparent is rotated. After that the parent is
					// black and the loop ends.
					while (it.parent != null && it.parent.color == -1 && it.parent.parent != null) {
						if (it.parent == it.parent.parent.left) {
							IntRbCacheNode uncle = it.parent.parent.right;
							if (uncle != null && uncle.color == -1) {
								it.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								it = uncle.parent;
								continue;
							}

							if (it == it.parent.right) {
								it = it.parent;
								tableItem.rotateLeft(it);
							}

							it.parent.color = 1;
							it.parent.parent.color = -1;
							tableItem.rotateRight(it.parent.parent);
							continue;
						}

						IntRbCacheNode uncle = it.parent.parent.left;
						if (uncle != null && uncle.color == -1) {
							it.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							it = uncle.parent;
							continue;
						}

						if (it == it.parent.left) {
							it = it.parent;
							tableItem.rotateRight(it);
						}

						it.parent.color = 1;
						it.parent.parent.color = -1;
						tableItem.rotateLeft(it.parent.parent);
					}

					// The root is forced black after every fix-up, since recolouring can leave it
					// red.
					tableItem.root.color = 1;
				} else {
					// The first node becomes root while still red. Because it has no parent, no
					// fix-up runs. The next insertion blackens the root after its own fix-up.
					tableItem.root = it;
				}
			}
		} else if (index == 2) {
			JsonArray tableEquipMeltRaw = loadJsonArray("EquipmentRefine.json", "EquipmentRefine");
			if (tableEquipMeltRaw == null) {
				Util.fail("[EquipmentRefine.json] File Error");
			}

			JsonIterator jItem = tableEquipMeltRaw.items.iterator();

			JsonObject arrayItem;
			nextRefine:
			while (jItem.hasNext()) {
				arrayItem = Util.castTo(JsonObject.class, jItem.next());
				TableValue config = new TableValue();
				config.id = arrayItem.opt("Id", 0);
				config.coin = arrayItem.opt("Coin", 0);
				config.gold = arrayItem.opt("Gold", 0);
				config.refineStone = arrayItem.opt("RefineStone", 0);
				config.minPercent = arrayItem.opt("MinPercent", 0);
				config.keepPercent = arrayItem.opt("KeepPercent", 0);
				config.addPercent = arrayItem.opt("AddPercert", 0);
				// red-black tree insert keyed by id; an existing id keeps its first entry
				RedBlackIntTable it = this.equipmentRefineMap;
				int key = config.id;
				RedBlackIntTableNode searchRoot = it.root;
				int cmpRes = 0;
				RedBlackIntTableNode parent = null;

				while (searchRoot != null) {
					cmpRes = it.compare(key, searchRoot.key);
					if (cmpRes > 0) {
						parent = searchRoot;
						searchRoot = searchRoot.right;
					} else {
						if (cmpRes >= 0) {
							continue nextRefine;
						}

						parent = searchRoot;
						searchRoot = searchRoot.left;
					}
				}

				RedBlackIntTableNode inser = new RedBlackIntTableNode();
				inser.key = key;
				inser.value = config;
				// Same colours and fix-up as the equipment fragment tree: -1 red, 1 black, new
				// nodes red.
				inser.color = -1;
				inser.parent = parent;
				if (parent != null) {
					if (cmpRes > 0) {
						parent.right = inser;
					} else {
						parent.left = inser;
					}

					while (inser.parent != null && inser.parent.color == -1 && inser.parent.parent != null) {
						if (inser.parent == inser.parent.parent.left) {
							RedBlackIntTableNode uncle = inser.parent.parent.right;
							if (uncle != null && uncle.color == -1) {
								inser.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								inser = uncle.parent;
								continue;
							}

							if (inser == inser.parent.right) {
								inser = inser.parent;
								it.rotateLeft(inser);
							}

							inser.parent.color = 1;
							inser.parent.parent.color = -1;
							it.rotateRight(inser.parent.parent);
							continue;
						}

						RedBlackIntTableNode uncle = inser.parent.parent.left;
						if (uncle != null && uncle.color == -1) {
							inser.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							inser = uncle.parent;
							continue;
						}

						if (inser == inser.parent.left) {
							inser = inser.parent;
							it.rotateRight(inser);
						}

						inser.parent.color = 1;
						inser.parent.parent.color = -1;
						it.rotateLeft(inser.parent.parent);
					}

					it.root.color = 1;
				} else {
					it.root = inser;
				}
			}
		} else if (index == 3) {
			JsonArray tableHeroFragmentRaw = loadJsonArray("HeroFragment.json", "HeroFragment");
			if (tableHeroFragmentRaw == null) {
				Util.fail("[HeroFragment.json] File Error");
			}

			JsonIterator jItem = tableHeroFragmentRaw.items.iterator();

			JsonObject jObject;
			nextHeroFragment:
			while (jItem.hasNext()) {
				jObject = Util.castTo(JsonObject.class, jItem.next());
				GuideFrame heroFragment = new GuideFrame();
				heroFragment.id = jObject.opt("Id", 0);
				heroFragment.name = jObject.opt("Name", "");
				heroFragment.icon = jObject.opt("Icon", 0);
				heroFragment.star = jObject.opt("Star", 0);
				heroFragment.frameY = jObject.opt("BuildHeroId", 0);
				heroFragment.frameX = jObject.opt("NeedNum", 0);
				// red-black tree insert keyed by id; an existing id keeps its first entry
				IntRbMap t = this.heroFragmentConfigs;
				int key = heroFragment.id;
				IntRbMapNode searchRoot = t.root;
				int cmpRes = 0;
				IntRbMapNode parent = null;

				while (searchRoot != null) {
					cmpRes = t.compare(key, searchRoot.key);
					if (cmpRes > 0) {
						parent = searchRoot;
						searchRoot = searchRoot.right;
					} else {
						if (cmpRes >= 0) {
							continue nextHeroFragment;
						}

						parent = searchRoot;
						searchRoot = searchRoot.left;
					}
				}

				IntRbMapNode it = new IntRbMapNode();
				it.key = key;
				it.value = heroFragment;
				// Same colours and fix-up as the equipment fragment tree: -1 red, 1 black, new
				// nodes red.
				it.color = -1;
				it.parent = parent;
				if (parent != null) {
					if (cmpRes > 0) {
						parent.right = it;
					} else {
						parent.left = it;
					}

					while (it.parent != null && it.parent.color == -1 && it.parent.parent != null) {
						if (it.parent == it.parent.parent.left) {
							IntRbMapNode uncle = it.parent.parent.right;
							if (uncle != null && uncle.color == -1) {
								it.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								it = uncle.parent;
								continue;
							}

							if (it == it.parent.right) {
								it = it.parent;
								t.rotateLeft(it);
							}

							it.parent.color = 1;
							it.parent.parent.color = -1;
							t.rotateRight(it.parent.parent);
							continue;
						}

						IntRbMapNode uncle = it.parent.parent.left;
						if (uncle != null && uncle.color == -1) {
							it.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							it = uncle.parent;
							continue;
						}

						if (it == it.parent.left) {
							it = it.parent;
							t.rotateRight(it);
						}

						it.parent.color = 1;
						it.parent.parent.color = -1;
						t.rotateLeft(it.parent.parent);
					}

					t.root.color = 1;
				} else {
					t.root = it;
				}
			}
		} else if (index == 4) {
			this.loadEquipmentConfig();
		} else if (index == 5) {
			this.loadTreasures();
		} else if (index == 6) {
			JsonArray tableTreasureMeltRaw = loadJsonArray("TreasureRefine.json", "TreasureRefine");
			if (tableTreasureMeltRaw == null) {
				Util.fail("[TreasureRefine.json] File Error");
			}

			JsonIterator jItem = tableTreasureMeltRaw.items.iterator();

			JsonObject arrayItem;
			nextTreasureRefine:
			while (jItem.hasNext()) {
				arrayItem = Util.castTo(JsonObject.class, jItem.next());
				PlayerInfo treasureConfig = new PlayerInfo();
				// The row's Id goes into rank and is the tree key. PropertyValue is read with get
				// rather than opt, so every row must carry it as an array.
				treasureConfig.rank = arrayItem.opt("Id", 0);
				treasureConfig.level = arrayItem.opt("TreasureId", 0);
				treasureConfig.experience = arrayItem.opt("TreasureNum", 0);
				treasureConfig.propertyName = arrayItem.opt("PropertyName", "");
				treasureConfig.gold = arrayItem.opt("RefineStones", 0);
				JsonArray numArray = Util.castTo(JsonArray.class, arrayItem.get("PropertyValue"));
				JsonIterator itNum = numArray.items.iterator();

				while (itNum.hasNext()) {
					JsonValue num = itNum.next();
					treasureConfig.profile.add(num.asInt());
				}

				// red-black tree insert keyed by id; an existing id keeps its first entry
				RedBlackIntIndex rBTree = this.gestureHandler;
				int key = treasureConfig.rank;
				IntIndexNode searchRoot = rBTree.root;
				int cmpRes = 0;
				IntIndexNode parent = null;

				while (searchRoot != null) {
					cmpRes = rBTree.compare(key, searchRoot.key);
					if (cmpRes > 0) {
						parent = searchRoot;
						searchRoot = searchRoot.right;
					} else {
						if (cmpRes >= 0) {
							continue nextTreasureRefine;
						}

						parent = searchRoot;
						searchRoot = searchRoot.left;
					}
				}

				IntIndexNode inser = new IntIndexNode();
				inser.key = key;
				inser.value = treasureConfig;
				// Same colours and fix-up as the equipment fragment tree: -1 red, 1 black, new
				// nodes red.
				inser.color = -1;
				inser.parent = parent;
				if (parent != null) {
					if (cmpRes > 0) {
						parent.right = inser;
					} else {
						parent.left = inser;
					}

					while (inser.parent != null && inser.parent.color == -1 && inser.parent.parent != null) {
						if (inser.parent == inser.parent.parent.left) {
							IntIndexNode uncle = inser.parent.parent.right;
							if (uncle != null && uncle.color == -1) {
								inser.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								inser = uncle.parent;
								continue;
							}

							if (inser == inser.parent.right) {
								inser = inser.parent;
								rBTree.rotateLeft(inser);
							}

							inser.parent.color = 1;
							inser.parent.parent.color = -1;
							rBTree.rotateRight(inser.parent.parent);
							continue;
						}

						IntIndexNode uncle = inser.parent.parent.left;
						if (uncle != null && uncle.color == -1) {
							inser.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							inser = uncle.parent;
							continue;
						}

						if (inser == inser.parent.left) {
							inser = inser.parent;
							rBTree.rotateRight(inser);
						}

						inser.parent.color = 1;
						inser.parent.parent.color = -1;
						rBTree.rotateLeft(inser.parent.parent);
					}

					rBTree.root.color = 1;
				} else {
					rBTree.root = inser;
				}
			}
		} else if (index == 7) {
			this.loadGifts();
		} else if (index == 8) {
			this.loadFavoriteHeroes();
		} else if (index == 9) {
			this.loadStars();
		} else if (index == 10) {
			this.loadTreasureBlends();
		} else if (index == 11) {
			this.loadRaiders();
		} else if (index == 12) {
			this.loadWorldBoss();
		} else if (index == 13) {
			JsonArray indexArray = loadJsonArray("index.json", "Index");
			if (indexArray == null) {
				Util.fail("[index.json] File Error");
			}

			JsonIterator jItem = indexArray.items.iterator();

			JsonObject arrayItem;
			while (jItem.hasNext()) {
				arrayItem = Util.castTo(JsonObject.class, jItem.next());
				int id = arrayItem.opt("Id", 0);
				String model = arrayItem.opt("Model", "");
				// This maps an id to a model name; getModelById reads it.
				this.actorPool.put(id, model);
			}
		} else if (index == 14) {
			this.loadLanguages();
		} else if (index != 15) {
			if (index == 16) {
				this.loadRecruitHeroes();
			} else if (index != 17) {
				if (index == 18) {
					this.loadTalents();
				} else if (index != 19 && index != 20) {
					if (index == 21) {
						this.loadInstances();
					} else if (index == 22) {
						this.loadSkills();
					} else if (index == 23) {
						this.loadEffects();
					} else if (index == 24) {
						this.loadMonsters();
					} else if (index == 25) {
						this.loadHeroes();
					} else if (index == 26) {
						this.loadDropGroups();
					} else if (index == 27) {
						this.loadItems();
					} else if (index == 28) {
						this.loadLotteries();
					} else if (index != 29) {
						if (index == 30) {
							this.loadGroups();
						} else if (index == 31) {
							this.loadBuffs();
						} else if (index == 32) {
							this.loadBuffEffects();
						} else if (index == 33) {
							this.loadGrowTasks();
						} else if (index == 34) {
							this.loadLivenessTasks();
						} else if (index == 35) {
							this.loadLivenessAwards();
						} else if (index == 36) {
							this.loadBattles();
						} else if (index == 37) {
							JsonArray tablePlotBubbleRaw = loadJsonArray("PlotBubble.json", "PlotBubble");
							if (tablePlotBubbleRaw == null) {
								Util.fail("[PlotBubble.json] File Error");
							}

							JsonIterator itConfig = tablePlotBubbleRaw.items.iterator();

							while (itConfig.hasNext()) {
								JsonObject objBubble = Util.castTo(JsonObject.class, itConfig.next());
								CounterHolder plotBubble = new CounterHolder();
								plotBubble.count = objBubble.opt("Id", 0);

								// Columns Content1 to Content5 are stored under keys 1 to 5. A
								// missing column is stored as an empty string, so every bubble
								// gets all five keys.
								for (int i = 1; i <= 5; ++i) {
									String tmpStr = ("Content" + String.valueOf(i));
									plotBubble.store.put(i, objBubble.opt(tmpStr, ""));
								}

								this.friendList.put(plotBubble.count, plotBubble);
							}
						} else if (index == 38) {
							this.loadPlotConfig();
						} else if (index == 39) {
							this.loadHeroCombo();
						} else if (index == 40) {
							this.loadEquipmentCombo();
						} else if (index == 41) {
							this.loadLvUpAward();
						} else if (index == 42) {
							this.loadChest();
						} else if (index != 43) {
							if (index == 44) {
								this.loadPlayerGuide();
							} else if (index != 45) {
								if (index == 46) {
									this.loadRecharge();
								} else if (index == 47) {
									this.loadSpecificActivity();
								} else if (index == 48) {
									this.loadPvp();
								} else if (index != 49 && index != 50) {
									if (index == 51) {
										this.loadGuildConfig();
									} else if (index == 52) {
										this.loadHeroFragmentDrops();
									} else if (index == 53) {
										this.loadMotivation();
									} else if (index == 54 && GlobalServices.configLoader != null) {
										GlobalServices.configLoader.refresh(GlobalServices.configLoader.label);
									}
								}
							}
						}
					}
				}
			}
		}

		// a single table load counts towards the 55 tables; the load-all call does not
		if (index != -1) {
			++this.loadCount;
			if (this.loadCount == 55) {
				GlobalServices.loadListener.onConfigLoaded();
			}
		}

		return 0;
	}

	/**
	 * Sums the per-level costs from level 2 up to levelA, then adds x. The first Player_Exp value
	 * is never summed. Example: with Player_Exp [0, 100, 200], computeTotalExp(3, 50) is 100 + 200
	 * + 50 = 350. Returns 0 before table 0 is loaded, and just x when levelA is below 2.
	 */
	public final int computeTotalExp(int levelA, int x) {
		int totalExp = 0;
		if (this.config != null && this.config.runMetrics != null) {
			int tmpExp = 0;

			for (int i = 2; i <= levelA; ++i) {
				tmpExp += this.config.runMetrics.get(i);
			}

			totalExp = tmpExp + x;
		}

		return totalExp;
	}

	public final String getModelById(int iMonsterId) {
		String modelId = "";
		// Id 0 means no model and returns "" without a lookup. Any other id must map to a
		// non-empty model name, or the failure is reported.
		if (iMonsterId != 0) {
			modelId = this.actorPool.get(iMonsterId);
			if (modelId.length() == 0) {
				Util.fail("GetModelById is error:str is empty");
			}
		}

		return modelId;
	}

	public final AttackInfo getSkillById(int skillId) {
		AttackInfo str = this.debuffTable.get(skillId);
		// A missing skill is reported through Util.fail, and null is still returned to the caller.
		if (str == null) {
			Util.fail("GetSkillById is error:skill is empty");
			str = null;
		}

		return str;
	}

	/**
	 * Climbs from the level BattleResult starts at, spending runMetrics[level + 1] to reach each
	 * next level; whatever is left becomes exp. Example: with Player_Exp [0, 100, 200] and a start
	 * at level 1, 250 exp gives level 2 with 150 left. With 400 it reaches level 3, which equals
	 * runMetrics.size() and is the cap, so the remaining 100 is dropped and exp is 0. totalExp
	 * always keeps the input. Zero or negative input, or no table 0 yet, returns the starting
	 * level and exp unchanged.
	 */
	public final BattleResult computeLevelInfo(int player_exp) {
		BattleResult info = new BattleResult();
		info.totalExp = player_exp;
		if (this.config != null && this.config.runMetrics != null) {
			while (player_exp > 0) {
				if (info.level >= this.config.runMetrics.size()) {
					info.level = this.config.runMetrics.size();
					info.exp = 0;
					break;
				}

				int nextLevelExp = this.config.runMetrics.get(info.level + 1);
				if (player_exp >= nextLevelExp) {
					++info.level;
					player_exp -= nextLevelExp;
				} else {
					info.exp = player_exp;
					player_exp = 0;
				}
			}
		}

		return info;
	}

}
