/*
 * Loads the game's JSON config tables into the trees, lists and objects held in this class's
 * fields, and keeps the player's owned heroes, equipment, treasures and counted items next to
 * them. loadTable(i) picks one table by index from 0 to 54, and loadTable(-1) runs every index in
 * turn; each single-table call raises loadCount, and the 55th fires the load listener. Most
 * loaders read one file through loadJsonArray or loadJsonObject, build one record per element and
 * insert it into a red-black tree inline, skipping a key that is already present. calcHeroStats,
 * calcTotalCombatPower, grantReward, consumeItem, countOwned, parseReward and applyRewards then
 * read these tables through this or GlobalServices.configLoader, so the tables they consult must
 * be loaded first. reset empties the per-player collections and the session state but leaves the
 * loaded config tables in place.
 */
package com.jalmeno.zqzr.ui;

import com.dataeye.DCItem;

// Loads the liveness task, liveness award and battle tables into their sorted trees.
// loadJsonObject and loadJsonArray are declared with the class's other members.
final class ConfigLoader {
	//网络相关的属性
	// The game server's API address. The pieces of this class named two fixed hosts,
	// http://203.0.113.1:9007/{api} and http://203.0.113.10:9007/{api}; the system property
	// game.apiUrl overrides it (the tests point it at a stand-in on loopback).
	String apiUrl = System.getProperty("game.apiUrl", "http://203.0.113.10:9007/{api}");
	/**
	 * Owned heroes keyed by hero_only_id, each a PlayerProperty with keys such as heroid,
	 * hero_level, hero_position, is_character and lock_talent_num. grantReward type 0 adds one,
	 * consumeItem type 0 removes one, calcHeroStats and calcTotalCombatPower read it, and reset
	 * drops its root. It starts null, so it must be assigned before any of those run.
	 */
	AscendingIntKeyTreeMap dataFile = null;
	/**
	 * Hero and monster templates keyed by id. loadMonsters and loadHeroes both put into it, so a
	 * monster and a hero with the same id meet on one key. loadHeroCombo, loadEquipmentCombo and
	 * loadMotivation write into these templates, which is why tables 24 and 25 come before 39, 40
	 * and 53 in loadTable's order.
	 */
	AscendingIntValueTreeMap characterMap = new AscendingIntValueTreeMap();
	/**
	 * The player's own properties, read and written by name: StarLv drives the star bonuses,
	 * Combat receives calcTotalCombatPower's sum, IsDevote is cleared by resetState, and a
	 * Property reward adds to whatever key it names. It starts null and is never created in this
	 * class.
	 */
	PlayerProperty activeState = null;
	LexicalComparatorD lexicalComparator = new LexicalComparatorD();
	/**
	 * Emptied by reset through its root; nothing in this class fills it.
	 */
	AscendingIntIntTreeMap consumables = new AscendingIntIntTreeMap();
	LexicalComparatorF comparatorTable = new LexicalComparatorF();
	DisplayState openTable = new DisplayState();
	/**
	 * Grow-task groups keyed by level, each a ResultHolder whose own tree holds that level's tasks
	 * by position. loadGrowTasks (table 33) fills it.
	 */
	AscendingIntResultHolderTreeMap eventBus = new AscendingIntResultHolderTreeMap();
	AscendingRedBlackIntSortedMap sortedTable = new AscendingRedBlackIntSortedMap();
	/**
	 * Entries of IntVector3 whose x resetState sets to 0 while keeping the entries; reset drops
	 * the whole tree.
	 */
	AscendingIntRbMap cellPool = new AscendingIntRbMap();
	/**
	 * Hero fragment counts by fragment id, reward type 6. grantReward adds to them, consumeItem
	 * subtracts and removes an entry at zero, and countOwned reads them. Starts null.
	 */
	AscendingIntIntTreeMap heroFragments = null;
	/**
	 * HeroFragment.json entries by id (table 3), read by parseReward for HeroFragment rewards.
	 */
	AscendingIntRbLookup heroFragmentConfigs = new AscendingIntRbLookup();
	AscendingIntRbSortedMap messageQueue = new AscendingIntRbSortedMap();
	String lastMessage = "";
	/**
	 * Equipment fragment counts by id, reward type 2, handled the same way as heroFragments.
	 * Starts null.
	 */
	AscendingIntIntTreeMap cachedMap = null;
	/**
	 * EquipmentFragment.json entries by id (table 1), read by parseReward for EquipmentFragment
	 * rewards.
	 */
	AscendingIntRbCache equipmentFragmentConfigs = new AscendingIntRbCache();
	/**
	 * Set by loadTable(0) from KeyValue.json; computeTotalExp and computeLevelInfo check it for null.
	 * (loadMonsters and loadHeroes read the player level from activeState's "Lv".)
	 */
	LayoutState config = null;
	/**
	 * LvUpAward rows filed under each single unlock module name by loadLvUpAward.
	 */
	LexicalComparatorH slotArray = new LexicalComparatorH();
	/**
	 * TreasureBlend entries by id, filled by loadTreasureBlends (table 10).
	 */
	AscendingItemCountTreeMap counterHolder = new AscendingItemCountTreeMap();
	/**
	 * Counted items by item id, reward type 4. countOwned type 4 and parseReward's Item branch
	 * read the amount. Starts null.
	 */
	AscendingIntIntTreeMap gemItems = null;
	/**
	 * IntVector3 entries whose x resetState zeroes; reset drops the tree.
	 */
	AscendingIntRbMap cardList = new AscendingIntRbMap();
	/**
	 * Instance.json data (table 21): the chapters in metrics, the event levels in styleInfo and
	 * five global settings. Rebuilt on every load.
	 */
	ViewState battleState2 = null;
	/**
	 * LvUpAward rows filed under each single unlock api name by loadLvUpAward.
	 */
	LexicalComparatorH randomSource = new LexicalComparatorH();
	/**
	 * Chest.json data (table 42); loadChest replaces it with a new object each time.
	 */
	ChestConfig battleSession = null;
	/**
	 * The player's equipment instances keyed by unique id, reward type 1. calcHeroStats,
	 * getEquipPlaceStatus and countOwned scan it, and consumeItem removes from it with an inline
	 * red-black deletion. Starts null.
	 */
	AscendingEquipmentInstanceTreeMap audioPlayer = null;
	/**
	 * The player's treasure instances keyed by unique id, reward type 3, scanned the same way as
	 * audioPlayer. Starts null.
	 */
	AscendingTreasureInstanceTreeMap effectManager = null;
	/**
	 * Gift counts by gift id, reward type 5. Starts null.
	 */
	AscendingIntIntTreeMap gifts = null;
	/**
	 * Emptied by reset through its root.
	 */
	AscendingIntKeyTree2 colorPalette = new AscendingIntKeyTree2();
	/**
	 * LivenessTask rows by task id (table 34).
	 */
	AscendingRecordDataTreeMap gridModel = new AscendingRecordDataTreeMap();
	/**
	 * LivenessAward entries keyed by their position in the file (table 35).
	 */
	AscendingNamedValueTreeMap equipmentTable = new AscendingNamedValueTreeMap();
	/**
	 * WorldBoss.json settings (table 12); loadWorldBoss replaces it with a new object each time.
	 */
	WorldBossConfig battleState = null;
	/**
	 * Star.json entries by id (table 9). calcHeroStats adds up their flat stats for the player
	 * character, and countUnlockedStars counts those with a positive unlockTalent.
	 */
	AscendingAvrValueTreeMap inputHandler = new AscendingAvrValueTreeMap();
	/**
	 * SpecificActivitie.json data (table 47). It starts null, and loadSpecificActivity writes into
	 * it without creating it, so it must be assigned before that table loads.
	 */
	ShareRecord activityData = null;
	String activityTitle = "";
	HitStarList rankings = new HitStarList();
	AscendingIntLookupTree tickCounter = new AscendingIntLookupTree();
	LexicalComparatorK camera = null;
	// Where to go next: a feature or command ("Instance:3", "EliteInstance", "WorldBoss", "RobItem:..")
	// that BattleScene, FeatureGate and RobMainLayer set, and CityScene, CopyMainForm and its level
	// forms, ActivityForm and RobMainLayer carry out and clear.
	String displayName = "";
	String noticeText = "";
	/**
	 * Equipment.json templates by id (table 4). grantReward reads the starting stats,
	 * getEquipPlaceStatus the place, and parseReward the name and quality.
	 */
	AscendingEquipmentInfoTreeMap equipmentConfigs = new AscendingEquipmentInfoTreeMap();
	/**
	 * Item.json entries by id (table 27), read by parseReward for Item rewards.
	 */
	AscendingLabeledItemTreeMap gameRules = new AscendingLabeledItemTreeMap();
	/**
	 * Treasure templates by id (table 5), each with its bonus rows keyed by OpenLv. grantReward,
	 * getTreasureSlotStatus and parseReward read it.
	 */
	AscendingScoreStateTreeMap timerWheel = new AscendingScoreStateTreeMap();
	ChainNodeList animator = new ChainNodeList();
	int roundIndex = 0;
	boolean isRunning = false;
	int hpCounter = 0;
	int turnCount = 0;
	int comboCount = 0;
	MailList bonusPool = new MailList();
	AscendingIntKeyTreeMap dataSink = new AscendingIntKeyTreeMap();
	int battleTick = 0;
	/**
	 * Template ids of owned heroes whose quality / 10 is at least 4. grantReward adds an id once,
	 * consumeItem removes it when the last copy of that hero goes, and reset drops the tree.
	 */
	AscendingIntIntTreeMap cardBuffer = new AscendingIntIntTreeMap();
	AscendingIntIntTreeMap ownedHeroes = new AscendingIntIntTreeMap();
	String[] tipTexts = Util.stringArray;
	boolean isPaused = false;
	/**
	 * EquipmentRefine.json entries by id (table 2).
	 */
	AscendingRedBlackIntTable equipmentRefineMap = new AscendingRedBlackIntTable();
	/**
	 * TreasureRefine.json rows keyed by TreasureId (table 6).
	 */
	AscendingRedBlackIntIndex gestureHandler = new AscendingRedBlackIntIndex();
	AscendingRemovableIntTreeMap dialogBox = null;
	AscendingIntRbSortedMap popupView = null;
	/**
	 * Model names by id from index.json (table 13), read by getModelById.
	 */
	AscendingIntStringTreeMap actorPool = new AscendingIntStringTreeMap();
	/**
	 * LvUpAward rows by level (table 41); the first row for a level is the one kept.
	 */
	AscendingAbstractIntTree heroList = new AscendingAbstractIntTree();
	/**
	 * Elite levels from every chapter, keyed by elite id. loadInstances fills it next to each
	 * chapter's own map.
	 */
	AscendingRedBlackIntFirstMap eliteLevels = new AscendingRedBlackIntFirstMap();
	AscendingRedBlackIntFirstMap dropTable = new AscendingRedBlackIntFirstMap();
	/**
	 * HeroFragmentDrop entries by id (table 52).
	 */
	AscendingIntTreeRotator buffTable = new AscendingIntTreeRotator();
	/**
	 * Skills by id (table 22), read by getSkillById.
	 */
	AscendingIntKeyMap2 debuffTable = new AscendingIntKeyMap2();
	/**
	 * Equipment combo rows keyed by the hero id text followed by the item id text (table 40).
	 * calcHeroStats reads them.
	 */
	LexicalComparatorP attackQueue = new LexicalComparatorP();
	/**
	 * Hero combo rows keyed by the combo id as text (table 39). calcHeroStats reads them.
	 */
	LexicalComparatorQ defenseQueue = new LexicalComparatorQ();
	/**
	 * Talent.json entries keyed by the ID column (table 18).
	 */
	AscendingIntKeyIndex healthBar = new AscendingIntKeyIndex();
	/**
	 * FavoriteHero.json data (table 8): the level multipliers in list, and in model the per-hero
	 * properties already expanded to every level.
	 */
	MailState favoriteHeroConfig = null;
	/**
	 * Per hero id, a GuidePoint whose x caps how many favourite levels calcHeroStats counts. reset
	 * drops its root.
	 */
	AscendingIntKeyTable fadeController = new AscendingIntKeyTable();
	/**
	 * Guild.json settings (table 51); loadGuild replaces it with a new object each time.
	 */
	GuildConfig guildConfig = null;
	/**
	 * BuffEffect.json entries by id (table 32).
	 */
	AscendingIntKeyRegistry buffEffectTree = new AscendingIntKeyRegistry();
	/**
	 * Buff.json entries keyed by the ID column (table 31).
	 */
	AscendingIntKeyStore buffTree = new AscendingIntKeyStore();
	/**
	 * lottery.json weights by id (table 28).
	 */
	AscendingCountersTreeMap flashEffect = new AscendingCountersTreeMap();
	/**
	 * DropGroups.json rows by id (table 26).
	 */
	AscendingIntBoundsTreeMap dropTree = new AscendingIntBoundsTreeMap();
	LexicalComparatorR pathFinder = new LexicalComparatorR();
	UrList musicTrack = new UrList();
	AscendingIntLookupTree soundQueue = new AscendingIntLookupTree();
	AscendingIntRbEntryMap iconCache = new AscendingIntRbEntryMap();
	AscendingIntRbNodeTree fontCache = new AscendingIntRbNodeTree();
	AscendingIntRbEntryMap equipStore = new AscendingIntRbEntryMap();
	MailList bonusList = new MailList();
	AscendingIntRbNodeTree frameCache = new AscendingIntRbNodeTree();
	UvList stageList = new UvList();
	UwList reviveList = new UwList();
	AscendingIntLookupTree unitPool = new AscendingIntLookupTree();
	/**
	 * effect.json entries by id (table 23).
	 */
	AscendingAbstractIntValueLookupTree buildingPool = new AscendingAbstractIntValueLookupTree();
	AscendingIntLookupTree resourcePool = new AscendingIntLookupTree();
	AscendingIntIntTreeMap rewardPool = new AscendingIntIntTreeMap();
	MailStub mapLoader = null;
	EmptyMarker questState = null;
	/**
	 * Recharge.json's FirstAward and RechargeAwardRate strings (table 46). It starts null and is
	 * not created here, so it must be assigned before that table loads.
	 */
	LexicalComparatorD profileData = null;
	/**
	 * Counts single-table loads; reaching exactly 55 fires GlobalServices.loadListener.onConfigLoaded.
	 */
	int loadCount = 0;
	/**
	 * Raiders.json settings (table 11). loadItems reads warFreeItem from it, so this table has to
	 * load before the items.
	 */
	RaidersInfo loginInfo = null;
	/**
	 * Group.json entries by group id (table 30).
	 */
	AscendingGroupConfigTreeMap chatLog = new AscendingGroupConfigTreeMap();
	/**
	 * Battles by id (table 36). Each battle holds its sections by position, and each section holds
	 * its monsters by array place.
	 */
	AscendingIntKeyLookup mailBox = new AscendingIntKeyLookup();
	/**
	 * Plot bubbles by id from PlotBubble.json (table 37).
	 */
	AscendingIntKeyMap friendList = new AscendingIntKeyMap();
	/**
	 * PlotConfig rows indexed by plot, then by term, then by a running index (table 38).
	 */
	AscendingIntValueTree plots = new AscendingIntValueTree();
	/**
	 * Pvp.json settings (table 48); loadPvp replaces it with a new object each time.
	 */
	ScrollState pvpSettings = null;
	int battleStage = 0;
	String keyA = "";
	String avatarUrl = "";
	String guildName = "";
	String keyD = "";
	String keyE = "";
	String footerText = "";
	/**
	 * Emptied by reset and by resetState, both through its root.
	 */
	AscendingIntIntTreeMap devotes = new AscendingIntIntTreeMap();
	AscendingIntIntTreeMap fieldList = new AscendingIntIntTreeMap();
	AscendingIntIntTreeMap achievementList = new AscendingIntIntTreeMap();
	AscendingIntRbTree giftBox = new AscendingIntRbTree();
	String versionTag = "";
	RectBounds assetLoader = new RectBounds();
	PlayerProperty settings = new PlayerProperty();
	/**
	 * PlayerGuide rows keyed by their Point text (table 44).
	 */
	LexicalComparatorF playerGuides = new LexicalComparatorF();
	PlayerProperty gameProperty = null;
	String sendBuffer = "";
	AscendingIntLookupTree currentInvasion = new AscendingIntLookupTree();
	AscendingIntTreeRotator permissions = new AscendingIntTreeRotator();
	AscendingIntLookupTree currentTrigger = new AscendingIntLookupTree();
	DisplayState controllerMap = new DisplayState();
	AscendingIntLookupTree roots = new AscendingIntLookupTree();
	AscendingIntLookupTree activeProps = new AscendingIntLookupTree();
	AscendingIntTreeRotator remoteConfig = null;
	String profileName = "";
	String languageSuffix = "";
	LexicalComparatorD languageMap = new LexicalComparatorD();
	/**
	 * Gift.json templates by id (table 7), read by parseReward for Gift rewards.
	 */
	AscendingShopSlotStateTreeMap giftTree = new AscendingShopSlotStateTreeMap();
	AscendingIntLookupTree configRoot = null;
	AscendingIntLookupTree configTable = new AscendingIntLookupTree();
	AscendingIntLookupTree configSection = null;
	AscendingIntLookupTree idTable = new AscendingIntLookupTree();
	AscendingIntLookupTree indexTable = new AscendingIntLookupTree();
	AscendingIntLookupTree configEntry = null;
	AscendingIntLookupTree lookupTable = new AscendingIntLookupTree();
	String label = "";
	/**
	 * RecruitHero.json entries by id (table 16).
	 */
	AscendingIntRbSortedMap recruitHeroes = new AscendingIntRbSortedMap();
	String primaryKey = "";
	String secondaryKey = "";
	String extraKey = "";
	/**
	 * Id-to-text pairs from LanguageConfig.json's three sections (table 14), read by localize.
	 */
	LexicalComparatorD strings = new LexicalComparatorD();
	AscendingIntLookupTree auxData = new AscendingIntLookupTree();
	LexicalComparatorD lexicalOrdering = new LexicalComparatorD();
	/**
	 * The player's guide progress, step number to value; PlayerProperty refills steps 1 to 100 from
	 * the "Guide" string.
	 */
	AscendingIntIntTreeMap guide = new AscendingIntIntTreeMap();
	/**
	 * The month card's price and daily award that KeyValue.json's MonthCardPrice and MonthCardDayAward
	 * fall back to when absent.
	 */
	int monthCardPrice = 0;
	int monthCardDayAward = 0;

	/**
	 * Reads LivenessTask.json's array into gridModel with one RecordData per row. A null array is
	 * passed to Util.fail. Rows are then walked in file order, so when a TaskId repeats, the
	 * earliest row stays in the tree. Always returns 0; neither duplicates nor an empty table are
	 * reported.
	 */
	private int loadLivenessTasks() {
		JsonArray array = loadJsonArray("LivenessTask.json", "LivenessTask");
		if (array == null) {
			Util.fail("[LivenessTask.json] File Error");
		}

		// Each element of the array is expected to be an object; castTo turns the raw JsonValue
		// into the JsonObject read below.
		JsonIterator elementIt0 = array.items.iterator();
		LABEL_6: while (elementIt0.hasNext()) {
			JsonObject e = (JsonObject) Util.castTo(JsonObject.class, elementIt0.next());
			RecordData record = new RecordData();
			// TaskId becomes both the record's index and the tree key. The other columns fill
			// title, kind, level (the Liveness value), subtitle, iconPath and description, falling
			// back to 0 or an empty string when a column is absent.
			record.index = e.getInt("TaskId", 0);
			record.title = e.getString("DependAction", "");
			record.kind = e.getInt("DependActionArg1", 0);
			record.level = e.getInt("Liveness", 0);
			record.subtitle = e.getString("Name", "");
			record.iconPath = e.getString("Link", "");
			record.description = e.getString("Description", "");

			// red-black tree insert keyed by task id; a task id already present is skipped
			RecordDataTreeMap treeMap = this.gridModel;
			int key = record.index;
			RecordDataTreeNode cur = treeMap.root;
			RecordDataTreeNode parent = null;
			int cmp = 0;
			// Descends from the root: a positive compare goes to the left child and a negative one
			// to the right, so this tree's compare sets which side each key lands on. parent
			// trails one step behind so the new node can be hung under it.
			while (cur != null) {
				cmp = treeMap.compare(key, cur.count);
				if (cmp > 0) {
					parent = cur;
					cur = cur.left;
					continue;
				} else if (cmp < 0) {
					parent = cur;
					cur = cur.right;
					continue;
				} else {
					// The labeled continue drops the record built above and moves straight to the
					// next array element, so the later row is lost, not merged.
					continue LABEL_6;
				}
			}

			// A new node starts red. A red leaf leaves every black height unchanged, so the only
			// rule that can break is a red node under a red parent, which the loop below repairs.
			RecordDataTreeNode node = new RecordDataTreeNode();
			node.count = key;
			node.payload = record;
			node.height = -1;
			node.parent = parent;

			if (parent != null) {
				// cmp still holds the result of the last comparison, against parent, so it picks
				// the side. Positive hangs the node on the left, matching the direction taken
				// during the descent.
				if (cmp > 0) {
					parent.left = node;
				} else {
					parent.right = node;
				}

				// rebalance: -1 marks a red node, 1 a black one
				while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
					// The cases split on which side of the grandparent the parent hangs; the uncle
					// is the grandparent's other child.
					if (node.parent == node.parent.parent.right) {
						RecordDataTreeNode uncle = node.parent.parent.left;
						// A missing or black uncle needs rotations. An inner grandchild is first
						// turned into an outer one, then the parent is painted black, the
						// grandparent red, and the grandparent rotated so the parent takes its
						// place, which ends the loop.
						if (uncle == null || uncle.height != -1) {
							if (node == node.parent.left) {
								// node moves up to its parent before the first rotation, so
								// afterwards it is the lower node of the pair and node.parent is
								// the one painted black.
								node = node.parent;
								treeMap.rotateLeft(node);
							}

							node.parent.height = 1;
							node.parent.parent.height = -1;
							treeMap.rotateRight(node.parent.parent);
						} else {
							// Red uncle: parent and uncle turn black and the grandparent red, and
							// the loop carries on from the grandparent, since its own parent may
							// now be red as well.
							node.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							node = uncle.parent;
						}
					} else {
						RecordDataTreeNode uncle = node.parent.parent.right;
						if (uncle == null || uncle.height != -1) {
							if (node == node.parent.right) {
								node = node.parent;
								treeMap.rotateRight(node);
							}

							node.parent.height = 1;
							node.parent.parent.height = -1;
							treeMap.rotateLeft(node.parent.parent);
						} else {
							node.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							node = uncle.parent;
						}
					}
				}

				// The root is forced black after every fix-up. This also covers a recolouring that
				// climbed all the way to the root.
				treeMap.root.height = 1;
			} else {
				// The first record becomes the root and keeps its red mark until a later insert
				// ends by setting the root to 1.
				treeMap.root = node;
			}
		}

		// The caller gets 0 whatever was loaded or skipped.
		return 0;
	}

	/**
	 * Reads LivenessAward.json's object into equipmentTable. Each entry becomes a NamedValue whose
	 * count is the entry's key parsed as a number and whose label is the value as a string. The
	 * tree key is a running counter, not that parsed key: an entry "5" listed first is stored
	 * under 1 with count 5. Returns 0.
	 */
	private int loadLivenessAwards() {
		JsonObject config = loadJsonObject("LivenessAward.json", "LivenessAward");
		if (config == null) {
			Util.fail("[LivenessAward.json] File Error");
		}
		JsonEntries elements1 = config.entries();
		// key starts at 1 and counts entries in the order entries() yields them.
		int key = 1;
		while (elements1.hasNext()) {
			JsonEntry entry = elements1.next();
			NamedValue entity = new NamedValue();
			// The key is trimmed before parsing, so a key with surrounding spaces such as " 20 "
			// parses the same as "20".
			entity.count = Util.parseIntSafe(entry.key.trim());
			// The value is taken through asString without any type check in this method.
			entity.label = entry.value.asString();

			// awards are keyed by their position in the file, starting at 1
			NamedValueTreeMap treeMap = this.equipmentTable;
			int key2 = key;
			NamedValueTreeNode cur = treeMap.root;
			NamedValueTreeNode parent = null;
			int cmp = 0;

			// Unlike loadLivenessTasks, an equal key only breaks out of this search loop. cur is
			// then left non-null, and that is what skips the insert below.
			while (cur != null) {
				cmp = treeMap.compare(key2, cur.count);
				if (cmp > 0) {
					parent = cur;
					cur = cur.left;
					continue;
				} else if (cmp < 0) {
					parent = cur;
					cur = cur.right;
					continue;
				}

				// Reached only on an equal compare.
				break;
			}

			// a key already present is left as it is
			if (cur == null) {
				// Built only when the search fell off the tree; the new node is red and hangs
				// under the last node visited.
				NamedValueTreeNode node = new NamedValueTreeNode();
				node.count = key2;
				node.payload = entity;
				node.height = -1;
				node.parent = parent;
				if (parent != null) {
					if (cmp > 0) {
						parent.left = node;
					} else {
						parent.right = node;
					}

					// The same recolour-or-rotate repair as in loadLivenessTasks, run while the
					// new node's parent is red and a grandparent exists.
					while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
						if (node.parent == node.parent.parent.right) {
							NamedValueTreeNode uncle = node.parent.parent.left;
							if (uncle == null || uncle.height != -1) {
								if (node == node.parent.left) {
									node = node.parent;
									treeMap.rotateLeft(node);
								}

								node.parent.height = 1;
								node.parent.parent.height = -1;
								treeMap.rotateRight(node.parent.parent);
							} else {
								node.parent.height = 1;
								uncle.height = 1;
								uncle.parent.height = -1;
								node = uncle.parent;
							}
						} else {
							NamedValueTreeNode uncle = node.parent.parent.right;
							if (uncle == null || uncle.height != -1) {
								if (node == node.parent.right) {
									node = node.parent;
									treeMap.rotateRight(node);
								}

								node.parent.height = 1;
								node.parent.parent.height = -1;
								treeMap.rotateLeft(node.parent.parent);
							} else {
								node.parent.height = 1;
								uncle.height = 1;
								uncle.parent.height = -1;
								node = uncle.parent;
							}
						}
					}

					// The root is painted black after the repair.
					treeMap.root.height = 1;
				} else {
					// An empty tree takes the first award as its root with no repair step.
					treeMap.root = node;
				}
			}
			// The counter advances for every entry, whether inserted or not, so the keys stay
			// aligned with file order.
			++key;
		}

		return 0;
	}

	/**
	 * Reads Battle.json into mailBox as a three-level structure. Each battle is a CursorState
	 * keyed by Id and holds its sections keyed by position from 1. Each section is a ViewState2
	 * that holds its monsters keyed by ArrayPlace. Every battle must carry a Sections array and
	 * every section a Monsters array, since both are cast and iterated directly. Returns 0.
	 */
	private int loadBattles() {

		JsonArray json = loadJsonArray("Battle.json", "Battle");
		if (json == null) {
			Util.fail("[Battle.json] File Error");
		}

		JsonIterator elementIt0 = json.items.iterator();

		LABEL_6: while (elementIt0.hasNext()) {
			JsonObject element0 = (JsonObject) Util.castTo(JsonObject.class, elementIt0.next());
			// A new CursorState for each battle, so section trees never carry over from one battle
			// to the next.
			CursorState cursor = new CursorState();

			// Numbers this battle's sections from 1; it restarts for every battle.
			int count = 1;
			// Sections is read with get and no default, so a battle row without it cannot be
			// iterated.
			JsonArray elements1 = (JsonArray) Util.castTo(JsonArray.class, element0.get("Sections"));
			JsonIterator elementIt1 = elements1.items.iterator();
			while (elementIt1.hasNext()) {
				JsonValue o = elementIt1.next();
				ViewState2 mapping = new ViewState2();
				// SceneId, MaxRound, HpRecovery and BossPos fill originX, originY, anchorX and
				// anchorY, each defaulting to 0.
				mapping.originX = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("SceneId", 0);
				mapping.originY = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("MaxRound", 0);
				mapping.anchorX = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("HpRecovery", 0);
				mapping.anchorY = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("BossPos", 0);
				// BossScale defaults to 1.0 rather than 0 when the key is missing.
				mapping.zoom = ((JsonObject) Util.castTo(JsonObject.class, o)).getFloat("BossScale", 1.0f);
				JsonArray elements2 = (JsonArray) Util.castTo(JsonArray.class,
						((JsonObject) Util.castTo(JsonObject.class, o)).get("Monsters"));
				// Monsters belong to the section object o, and each section gets its own monster
				// tree through mapping.animation.
				JsonIterator elementIt2 = elements2.items.iterator();

				LABEL_34: while (elementIt2.hasNext()) {
					JsonValue o1 = elementIt2.next();
					PlayerRecord entity = new PlayerRecord();
					// Id goes to level, Lv to exp, ArrayPlace to gold, IsBoss to locked,
					// UpProperty to name and UpRate to rank. gold, the array place, then serves as
					// the monster tree's key.
					entity.level = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("Id", 0);
					entity.exp = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("Lv", 0);
					entity.gold = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("ArrayPlace", 0);
					// IsBoss is read with getBoolean and no default value.
					entity.locked = ((JsonObject) Util.castTo(JsonObject.class, o1)).getBoolean("IsBoss");
					entity.name = ((JsonObject) Util.castTo(JsonObject.class, o1)).getString("UpProperty", "");
					entity.rank = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("UpRate", 0);

					// monsters are keyed by their array place; a place already taken is skipped
					RotatingTree treeMap = mapping.animation;
					int key = entity.gold;
					PlayerRecordNode cur = treeMap.root;
					PlayerRecordNode parent = null;
					int cmp = 0;

					// Like the liveness trees, the monster tree descends left on a positive
					// compare.
					while (cur != null) {
						cmp = treeMap.compare(key, cur.key);
						if (cmp > 0) {
							parent = cur;
							cur = cur.left;
							continue;
						} else if (cmp < 0) {
							parent = cur;
							cur = cur.right;
							continue;
						} else {
							// The labeled continue drops only this monster and goes on to the
							// section's next one. The section itself is still added after its
							// monsters.
							continue LABEL_34;
						}
					}

					// The monster node starts red with the last visited node as its parent.
					PlayerRecordNode node = new PlayerRecordNode();
					node.key = key;
					node.payload = entity;
					node.height = -1;
					node.parent = parent;
					if (parent != null) {
						if (cmp > 0) {
							parent.left = node;
						} else {
							parent.right = node;
						}

						// Repair loop for the monster tree. With the parent on the grandparent's
						// right, an inner left grandchild is turned with rotateRight on the parent
						// before rotateLeft on the grandparent; the other side mirrors this.
						while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
							if (node.parent == node.parent.parent.right) {
								PlayerRecordNode uncle = node.parent.parent.left;
								if (uncle == null || uncle.height != -1) {
									if (node == node.parent.left) {
										node = node.parent;
										treeMap.rotateRight(node);
									}

									node.parent.height = 1;
									node.parent.parent.height = -1;
									treeMap.rotateLeft(node.parent.parent);
								} else {
									// Red uncle: recolour, then continue the check two levels
									// higher.
									node.parent.height = 1;
									uncle.height = 1;
									uncle.parent.height = -1;
									node = uncle.parent;
								}
							} else {
								PlayerRecordNode uncle = node.parent.parent.right;
								if (uncle == null || uncle.height != -1) {
									if (node == node.parent.right) {
										node = node.parent;
										treeMap.rotateLeft(node);
									}

									node.parent.height = 1;
									node.parent.parent.height = -1;
									treeMap.rotateRight(node.parent.parent);
								} else {
									node.parent.height = 1;
									uncle.height = 1;
									uncle.parent.height = -1;
									node = uncle.parent;
								}
							}
						}

						// Monster tree root back to black.
						treeMap.root.height = 1;
					} else {
						treeMap.root = node;
					}
				}

				// sections are keyed by their position in the battle, starting at 1
				IntKeyTree treeMap = cursor.entries;
				int key = count;
				ViewState2Node cur = treeMap.root;
				ViewState2Node parent = null;
				int cmp = 0;
				// The section tree descends the other way from the monster tree: a positive
				// compare goes right.
				while (cur != null) {
					cmp = treeMap.compare(key, cur.key);
					if (cmp > 0) {
						parent = cur;
						cur = cur.right;
						continue;
					} else if (cmp < 0) {
						parent = cur;
						cur = cur.left;
						continue;
					}

					// An equal key leaves cur non-null, and the section is not inserted.
					break;
				}

				// a key already present is left as it is
				if (cur == null) {
					// Built only when no section holds this key yet.
					ViewState2Node node = new ViewState2Node();
					node.key = key;
					node.value = mapping;
					node.height = -1;
					node.parent = parent;
					if (parent != null) {
						if (cmp > 0) {
							parent.right = node;
						} else {
							parent.left = node;
						}

						// Repair loop for the section tree, in the same shape as the monster
						// tree's.
						while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
							if (node.parent == node.parent.parent.right) {
								ViewState2Node uncle = node.parent.parent.left;
								if (uncle == null || uncle.height != -1) {
									if (node == node.parent.left) {
										node = node.parent;
										treeMap.rotateRight(node);
									}

									node.parent.height = 1;
									node.parent.parent.height = -1;
									treeMap.rotateLeft(node.parent.parent);
								} else {
									node.parent.height = 1;
									uncle.height = 1;
									uncle.parent.height = -1;
									node = uncle.parent;
								}
							} else {
								ViewState2Node uncle = node.parent.parent.right;
								if (uncle == null || uncle.height != -1) {
									if (node == node.parent.right) {
										node = node.parent;
										treeMap.rotateLeft(node);
									}

									node.parent.height = 1;
									node.parent.parent.height = -1;
									treeMap.rotateRight(node.parent.parent);
								} else {
									node.parent.height = 1;
									uncle.height = 1;
									uncle.parent.height = -1;
									node = uncle.parent;
								}
							}
						}

						treeMap.root.height = 1;
					} else {
						treeMap.root = node;
					}
				}
				// count advances after each section, inserted or not.
				++count;
			}

			// battles are keyed by id; an id already present is skipped
			cursor.position = element0.getInt("Id", 0);
			IntKeyLookup treeMap = this.mailBox;
			int key = cursor.position;
			CursorStateNode cur = treeMap.root;
			CursorStateNode parent = null;
			int cmp = 0;
			// The battle tree also descends right on a positive compare.
			while (cur != null) {
				cmp = treeMap.compare(key, cur.key);
				if (cmp > 0) {
					parent = cur;
					cur = cur.right;
					continue;
				} else if (cmp < 0) {
					parent = cur;
					cur = cur.left;
					continue;
				} else {
					// Drops the whole CursorState, along with the section and monster trees just
					// built for it.
					continue LABEL_6;
				}
			}

			// The new battle node carries the cursor and starts red.
			CursorStateNode node = new CursorStateNode();
			node.key = key;
			node.cursor = cursor;
			node.height = -1;
			node.parent = parent;
			if (parent != null) {
				if (cmp > 0) {
					parent.right = node;
				} else {
					parent.left = node;
				}

				while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
					if (node.parent == node.parent.parent.right) {
						CursorStateNode uncle = node.parent.parent.left;
						if (uncle == null || uncle.height != -1) {
							if (node == node.parent.left) {
								node = node.parent;
								treeMap.rotateRight(node);
							}

							node.parent.height = 1;
							node.parent.parent.height = -1;
							treeMap.rotateLeft(node.parent.parent);
						} else {
							node.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							node = uncle.parent;
						}
					} else {
						CursorStateNode uncle = node.parent.parent.right;
						if (uncle == null || uncle.height != -1) {
							if (node == node.parent.right) {
								node = node.parent;
								treeMap.rotateLeft(node);
							}

							node.parent.height = 1;
							node.parent.parent.height = -1;
							treeMap.rotateRight(node.parent.parent);
						} else {
							node.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							node = uncle.parent;
						}
					}
				}

				// Battle tree root back to black.
				treeMap.root.height = 1;
			} else {
				treeMap.root = node;
			}
		}

		// Always 0.
		return 0;
	}

	// ---- from ConfigLoader.2:
	// Reads the game's JSON config files into the in-memory tables held as fields. Several loaders
	// build their own red-black trees inline with the same insert and fixup steps.

    /* ── Private loading methods ── */

    private int loadPlotConfig() {
        // Builds plots as a three-level index: the plot number (Plot) leads to a ListHolder, its
        // Term to a ListHolderB, and then a running index to the RewardInfo row. Rows sharing Plot
        // and Term are stored under successive index keys in file order. A null array is passed to
        // Util.fail.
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
                // Plot, Type, Term, Pos, Object and Content go to levelA, levelB, countC, side,
                // heroId and textKey. Plot and Term are the two lookup keys used below.
                data.levelA = jObj.getInt("Plot", 0);
                data.levelB = jObj.getInt("Type", 0);
                data.countC = jObj.getInt("Term", 0);
                data.side = jObj.getInt("Pos", 0);
                data.heroId = jObj.getInt("Object", 0);
                data.textKey = jObj.getString("Content", "");
                // The plot holder is looked up first. Only when findValue returns null is a new
                // holder created and inserted, so later rows of the same plot reuse the holder
                // made for the first.
                ListHolder list = plots.findValue(data.levelA);
                if (list == null) {
                    list = new ListHolder();
                    list.count = data.levelA;
                    // insert into the red-black tree, then rebalance
                    IntValueTree tree = plots;
                    int key = list.count;
                    ListHolderNode node = tree.root;
                    int cmp = 0;
                    ListHolderNode parent = null;
                    // The labeled block lets an equal key break out of the search and the
                    // insertion together; the holder in list is still used below either way.
                    insert:
                    {
                        // Descends right on a positive compare and left on a negative one.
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
                        // The new plot node starts red under the last node visited.
                        ListHolderNode added = new ListHolderNode();
                        added.key = key;
                        added.list = list;
                        added.height = -1;
                        added.parent = parent;
                        if (parent != null) {
                            if (cmp > 0) {
                                parent.right = added;
                            }
                            else {
                                parent.left = added;
                            }
                            // The usual repair: while the parent is red, a red uncle is resolved
                            // by recolouring and climbing two levels. Otherwise a left-right shape
                            // is straightened with rotateLeft on the parent before rotateRight on
                            // the grandparent, or the mirror on the other side.
                            while (added.parent != null && added.parent.height == -1 && added.parent.parent != null) {
                                if (added.parent == added.parent.parent.left) {
                                    ListHolderNode uncle = added.parent.parent.right;
                                    // Red uncle on the right: recolour parent, uncle and
                                    // grandparent, then continue from the grandparent.
                                    if (uncle != null && uncle.height == -1) {
                                        added.parent.height = 1;
                                        uncle.height = 1;
                                        uncle.parent.height = -1;
                                        added = uncle.parent;
                                        continue;
                                    }
                                    // Inner grandchild: node moves up to its parent and is rotated
                                    // so that the final rotation acts on a straight line of three.
                                    if (added == added.parent.right) {
                                        added = added.parent;
                                        tree.rotateLeft(added);
                                    }
                                    added.parent.height = 1;
                                    added.parent.parent.height = -1;
                                    tree.rotateRight(added.parent.parent);
                                    continue;
                                }
                                ListHolderNode uncle = added.parent.parent.left;
                                if (uncle != null && uncle.height == -1) {
                                    added.parent.height = 1;
                                    uncle.height = 1;
                                    uncle.parent.height = -1;
                                    added = uncle.parent;
                                    continue;
                                }
                                if (added == added.parent.left) {
                                    added = added.parent;
                                    tree.rotateRight(added);
                                }
                                added.parent.height = 1;
                                added.parent.parent.height = -1;
                                tree.rotateLeft(added.parent.parent);
                            }
                            // Plot tree root back to black after the repair.
                            tree.root.height = 1;
                        }
                        else {
                            // An empty plot tree takes the first holder as root.
                            tree.root = added;
                        }
                    }
                }
                // The second level repeats the same find-or-create step inside the plot's own
                // tree, keyed by Term (countC).
                ListHolderB listB = list.list.findValue(data.countC);
                if (listB == null) {
                    listB = new ListHolderB();
                    listB.count = data.countC;
                    // insert into the red-black tree, then rebalance
                    IntPairTree tree = list.list;
                    // The term holder's key is its count, set from countC just above.
                    int key = listB.count;
                    ListHolderBNode node = tree.root;
                    int cmp = 0;
                    ListHolderBNode parent = null;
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
                        ListHolderBNode added = new ListHolderBNode();
                        added.key = key;
                        added.list = listB;
                        added.height = -1;
                        added.parent = parent;
                        if (parent != null) {
                            if (cmp > 0) {
                                parent.right = added;
                            }
                            else {
                                parent.left = added;
                            }
                            while (added.parent != null && added.parent.height == -1 && added.parent.parent != null) {
                                if (added.parent == added.parent.parent.left) {
                                    ListHolderBNode uncle = added.parent.parent.right;
                                    if (uncle != null && uncle.height == -1) {
                                        added.parent.height = 1;
                                        uncle.height = 1;
                                        uncle.parent.height = -1;
                                        added = uncle.parent;
                                        continue;
                                    }
                                    if (added == added.parent.right) {
                                        added = added.parent;
                                        tree.rotateLeft(added);
                                    }
                                    added.parent.height = 1;
                                    added.parent.parent.height = -1;
                                    tree.rotateRight(added.parent.parent);
                                    continue;
                                }
                                ListHolderBNode uncle = added.parent.parent.left;
                                if (uncle != null && uncle.height == -1) {
                                    added.parent.height = 1;
                                    uncle.height = 1;
                                    uncle.parent.height = -1;
                                    added = uncle.parent;
                                    continue;
                                }
                                if (added == added.parent.left) {
                                    added = added.parent;
                                    tree.rotateRight(added);
                                }
                                added.parent.height = 1;
                                added.parent.parent.height = -1;
                                tree.rotateLeft(added.parent.parent);
                            }
                            tree.root.height = 1;
                        }
                        else {
                            tree.root = added;
                        }
                    }
                }
                // The third level gives each row its own key: idx comes from the term tree's
                // root.count(0), or 0 when that tree has no root.
                int idx;
                if (listB.list.root != null) {
                    idx = listB.list.root.count(0);
                }
                else {
                    idx = 0;
                }
                // insert into the red-black tree, then rebalance
                RewardInfoTreeMap tree = listB.list;
                RewardInfoNode node = tree.root;
                int cmp = 0;
                RewardInfoNode parent = null;
                // Searches the term's row tree for idx with the same descent as the two trees
                // above.
                while (node != null) {
                    cmp = tree.compare(idx, node.key);
                    if (cmp > 0) {
                        parent = node;
                        node = node.right;
                        continue;
                    }
                    if (cmp >= 0) {
                        // If idx is already taken, the row is dropped and the outer loop moves on
                        // to the next element.
                        continue entries;
                    }
                    parent = node;
                    node = node.left;
                }
                // The row node starts red and carries the RewardInfo itself.
                RewardInfoNode added = new RewardInfoNode();
                added.key = idx;
                added.reward = data;
                added.height = -1;
                added.parent = parent;
                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = added;
                    }
                    else {
                        parent.left = added;
                    }
                    while (added.parent != null && added.parent.height == -1 && added.parent.parent != null) {
                        if (added.parent == added.parent.parent.left) {
                            RewardInfoNode uncle = added.parent.parent.right;
                            if (uncle != null && uncle.height == -1) {
                                added.parent.height = 1;
                                uncle.height = 1;
                                uncle.parent.height = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.right) {
                                added = added.parent;
                                tree.rotateLeft(added);
                            }
                            added.parent.height = 1;
                            added.parent.parent.height = -1;
                            tree.rotateRight(added.parent.parent);
                            continue;
                        }
                        RewardInfoNode uncle = added.parent.parent.left;
                        if (uncle != null && uncle.height == -1) {
                            added.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            added = uncle.parent;
                            continue;
                        }
                        if (added == added.parent.left) {
                            added = added.parent;
                            tree.rotateRight(added);
                        }
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        tree.rotateLeft(added.parent.parent);
                    }
                    tree.root.height = 1;
                    // After a non-root insert, continue moves to the next row, so the root
                    // assignment below runs only when the term's row tree was empty.
                    continue;
                }
                // First row of a term: it becomes that tree's root.
                tree.root = added;
            }
        }
        // Always 0.
        return 0;
    }

    /**
     * Reads HeroCombo.json into defenseQueue keyed by the Id as text. Each listed hero's template
     * in characterMap gets the combo id in heroComboIds, so heroes must be loaded first (table 25
     * before 39). Each GuideStateData keeps its hero ids in data and the HpRate, AtkRate, PdefRate
     * and MdefRate values in x, y, height and width, which calcHeroStats adds once every listed
     * hero is deployed. Returns 0.
     */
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
                    // HeroId is an array of hero template ids and must be present, since it is
                    // cast and iterated directly.
                    JsonArray jArr2 = (JsonArray) Util.castTo(JsonArray.class, jObj.get("HeroId"));
                    JsonIterator iter2 = jArr2.items.iterator();
                    while (iter2.hasNext()) {
                        JsonValue sub = iter2.next();
                        // A hero id with no template is still kept in the combo's own list; only
                        // the link back from the template is skipped.
                        HeroTemplate object = GlobalServices.configLoader.characterMap.get(sub.asInt());
                        if (object != null) {
                            // The combo id is added to the template before the combo's own tree
                            // insert. A combo whose Id repeats therefore still registers on its
                            // heroes, even though only the first row's data is kept.
                            object.heroComboIds.add(data.state);
                        }
                        // The list keeps file order and every id given, duplicates included;
                        // calcHeroStats compares its size against the number of deployed matches.
                        data.data.add(sub.asInt());
                    }
                }
                // insert into the red-black tree, then rebalance
                StringKeyIndex tree = defenseQueue;
                // The id is turned into text because this tree's keys are strings; calcHeroStats
                // looks combos up with the same String.valueOf form.
                String key = String.valueOf(data.state);
                GuideStateNode node = tree.root;
                int cmp = 0;
                GuideStateNode parent = null;
                while (node != null) {
                    cmp = tree.compare(key, node.key);
                    if (cmp > 0) {
                        parent = node;
                        node = node.right;
                        continue;
                    }
                    if (cmp >= 0) {
                        // An id already present drops this row from the tree, but its hero links
                        // were already made above.
                        continue entries;
                    }
                    parent = node;
                    node = node.left;
                }
                GuideStateNode added = new GuideStateNode();
                added.key = key;
                added.value = data;
                added.height = -1;
                added.parent = parent;
                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = added;
                    }
                    else {
                        parent.left = added;
                    }
                    while (added.parent != null && added.parent.height == -1 && added.parent.parent != null) {
                        if (added.parent == added.parent.parent.left) {
                            GuideStateNode uncle = added.parent.parent.right;
                            if (uncle != null && uncle.height == -1) {
                                added.parent.height = 1;
                                uncle.height = 1;
                                uncle.parent.height = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.right) {
                                added = added.parent;
                                tree.rotateLeft(added);
                            }
                            added.parent.height = 1;
                            added.parent.parent.height = -1;
                            tree.rotateRight(added.parent.parent);
                            continue;
                        }
                        GuideStateNode uncle = added.parent.parent.left;
                        if (uncle != null && uncle.height == -1) {
                            added.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            added = uncle.parent;
                            continue;
                        }
                        if (added == added.parent.left) {
                            added = added.parent;
                            tree.rotateRight(added);
                        }
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        tree.rotateLeft(added.parent.parent);
                    }
                    tree.root.height = 1;
                    // After a non-root insert, continue moves straight to the next combo.
                    continue;
                }
                // First combo: it becomes the root.
                tree.root = added;
            }
        }
        return 0;
    }

    /**
     * Reads EquipmentCombo.json into attackQueue. Each row names a hero (HeroId), a Type that
     * calcHeroStats compares against "Equipment" and "Treasure", a Key holding the item template
     * id, a name and a description. The optional Properties object maps stat names such as HpRate
     * to integers. The item id is also added to the hero template's equipmentComboKeys, which is
     * where calcHeroStats starts. Returns 0.
     */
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
                // HeroId defaults to 0 when missing, but the template lookup below then has to
                // find id 0.
                data.kind = jObj.getInt("HeroId", 0);
                // Type, Key, Name and Description are read with get and no default, so every row
                // must carry them.
                data.tag = jObj.get("Type").asString();
                data.count = jObj.get("Key").asInt();
                data.name = jObj.get("Name").asString();
                data.text = jObj.get("Description").asString();
                {
                    // The hero template is used directly, so every HeroId must already exist in
                    // characterMap, which the hero table (index 25) fills before this one (index
                    // 40).
                    HeroTemplate object = GlobalServices.configLoader.characterMap.get(data.kind);
                    // Adds the item id, not the combo's text key; calcHeroStats rebuilds the text
                    // key from the hero id and this id.
                    object.equipmentComboKeys.add(data.count);
                }
                {
                    JsonObject jObj2 = (JsonObject) Util.castTo(JsonObject.class, jObj.get("Properties"));
                    // Properties is optional: when the cast gives null, data stays empty and the
                    // combo adds no rates.
                    if (jObj2 != null) {
                        JsonEntries iter2 = jObj2.entries();
                        while (iter2.hasNext()) {
                            String object = iter2.next().key;
                            // Each property value is read as an integer, defaulting to 0.
                            int dValue = jObj2.getInt(object, 0);
                            data.data.put(object, dValue);
                        }
                    }
                }
                // Stored through put, not an inline insert, so what a repeated key does depends on
                // that map.
                attackQueue.put(String.valueOf(data.kind) + String.valueOf(data.count), data);
            }
        }
        return 0;
    }

    /**
     * Reads LvUpAward.json and files each row three ways: once per non-empty UnlockApi piece in
     * randomSource, once per non-empty UnlockModule piece in slotArray, and once by level in
     * heroList. All copies share the row's award, text, icon, message and target interface; only
     * the split field differs between them. Returns 0.
     */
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
                // Every field is read once per row and then copied into each LvUpConfig below.
                int level = jObj.getInt("Lv", 0);
                String unlockApi = jObj.getString("UnlockApi", "");
                // UnlockApi is a comma list. Each piece becomes one key of randomSource, and a
                // piece that comes out empty is skipped in the loop below.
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
                    // Empty pieces are skipped so that no record is stored under an empty name.
                    if (apis[i].length() == 0) {
                        continue;
                    }
                    LvUpConfig data = new LvUpConfig();
                    data.level = level;
                    // In these per-api records, unlockApi holds the single api and unlockModule
                    // keeps the whole unsplit module list.
                    data.unlockApi = apis[i];
                    data.award = award;
                    // The unsplit module text, kept as given.
                    data.unlockModule = unlockModule;
                    data.text = text;
                    data.icon = icon;
                    data.showMsg = showMsg;
                    data.goInterface = goInterface;
                    // Keyed by the single api name.
                    randomSource.put(data.unlockApi, data);
                }
                // module -> awaward
                for (int i=0; i<Util.arrayLength(modules); i++) {
                    if (modules[i].length() == 0) {
                        continue;
                    }
                    LvUpConfig data = new LvUpConfig();
                    data.level = level;
                    // The mirror of the api loop: here unlockApi keeps the whole list and
                    // unlockModule holds the single module.
                    data.unlockApi = unlockApi;
                    data.award = award;
                    data.unlockModule = modules[i];
                    data.text = text;
                    data.icon = icon;
                    data.showMsg = showMsg;
                    data.goInterface = goInterface;
                    // Keyed by the single module name.
                    slotArray.put(data.unlockModule, data);
                }
                // lv-> awaward
                {
                    // The by-level copy keeps both lists unsplit.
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
                    AbstractIntTree tree = heroList;
                    // Level is the key. A second row for the same Lv is dropped from heroList by
                    // the labeled continue, though its api and module copies were already filed
                    // above.
                    int key = data.level;
                    LevelConfigNode node = tree.root;
                    LevelConfigNode parent = null;
                    int cmp = 0;
                    while (node != null) {
                        cmp = tree.compare(key, node.key);
                        if (cmp > 0) {
                            parent = node;
                            node = node.right;
                            continue;
                        }
                        if (cmp >= 0) {
                            // Jumps to the next row. The by-level copy is the last step for a row,
                            // so nothing else is skipped.
                            continue entries;
                        }
                        parent = node;
                        node = node.left;
                    }
                    LevelConfigNode added = new LevelConfigNode();
                    added.key = key;
                    added.value = data;
                    added.height = -1;
                    added.parent = parent;
                    if (parent != null) {
                        if (cmp > 0) {
                            parent.right = added;
                        }
                        else {
                            parent.left = added;
                        }
                        while (added.parent != null && added.parent.height == -1 && added.parent.parent != null) {
                            if (added.parent == added.parent.parent.left) {
                                LevelConfigNode uncle = added.parent.parent.right;
                                if (uncle != null && uncle.height == -1) {
                                    added.parent.height = 1;
                                    uncle.height = 1;
                                    uncle.parent.height = -1;
                                    added = uncle.parent;
                                    continue;
                                }
                                if (added == added.parent.right) {
                                    added = added.parent;
                                    tree.rotateLeft(added);
                                }
                                added.parent.height = 1;
                                added.parent.parent.height = -1;
                                tree.rotateRight(added.parent.parent);
                                continue;
                            }
                            LevelConfigNode uncle = added.parent.parent.left;
                            if (uncle != null && uncle.height == -1) {
                                added.parent.height = 1;
                                uncle.height = 1;
                                uncle.parent.height = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.left) {
                                added = added.parent;
                                tree.rotateRight(added);
                            }
                            added.parent.height = 1;
                            added.parent.parent.height = -1;
                            tree.rotateLeft(added.parent.parent);
                        }
                        tree.root.height = 1;
                        continue;
                    }
                    tree.root = added;
                }
            }
        }
        return 0;
    }

    /**
     * Fills battleSession from Chest.json. The Chests array sets, by position, each chest's id,
     * name, box item id, key item id and icon. Each Prices row is then matched against the first
     * three box and key item ids to set their price and buy count. Returns 0.
     */
    private int loadChest() {
        JsonObject jObj = loadJsonObject("Chest.json", "Chest");
        if (jObj == null) {
            Util.fail("[Chest.json] File Error");
        }
        // A new ChestConfig replaces any earlier one, so a reload starts with no prices set.
        battleSession = new ChestConfig();
        {
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("Chests"));
            JsonIterator iter = jArr.items.iterator();
            // idx writes straight into battleSession's fixed arrays, so Chests may hold no more
            // entries than those arrays have slots.
            int idx = 0;
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                // Id, Name, BoxItemId, KeyItemId and Icon are stored side by side at the same idx.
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
            // Each price row is independent; a row whose Id matches no box or key item is ignored.
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                // Only slots 0 to 2 are checked. Within each slot the box id is tested before the
                // key id, and the first match ends the search, so a row whose id is both a box and
                // a key is applied only once.
                for (int i = 0; i < 3; i++) {
                    if (battleSession.boxItemIds[i] == jObjC.getInt("Id", 0)) {
                        battleSession.boxPrices[i] = jObjC.getInt("Price", 0);
                        battleSession.boxBuyNums[i] = jObjC.getInt("BuyNum", 0);
                        break;
                    }
                    // A key item's price and buy count go to the key arrays of the same slot.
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

    /**
     * Reads PlayerGuide.json into playerGuides keyed by the Point string. Id, Text, Cat and Arrow
     * go to rebateRate, productCode, unitPrice and quantity, and buyLimit is always 0. When a
     * Point repeats, the first row is the one kept. Returns 0.
     */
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
                // The Id column lands in rebateRate, and Point, read next, becomes the key.
                data.rebateRate = jObj.getInt("Id", 0);
                data.orderNote = jObj.getString("Point", "");
                data.productCode = jObj.getString("Text", "");
                data.unitPrice = jObj.getInt("Cat", 0);
                data.quantity = jObj.getInt("Arrow", 0);
                data.buyLimit = 0;
                // insert into the red-black tree, then rebalance
                StringValueTreeMap2 tree = playerGuides;
                // The key is a string, so the tree's string compare decides where each Point
                // lands.
                String key = data.orderNote;
                ShopOrderInfoTreeNode node = tree.root;
                int cmp = 0;
                ShopOrderInfoTreeNode parent = null;
                while (node != null) {
                    cmp = tree.compare(key, node.text);
                    if (cmp > 0) {
                        parent = node;
                        node = node.right;
                        continue;
                    }
                    if (cmp >= 0) {
                        // A Point already present drops this row.
                        continue entries;
                    }
                    parent = node;
                    node = node.left;
                }
                ShopOrderInfoTreeNode added = new ShopOrderInfoTreeNode();
                added.text = key;
                added.payload = data;
                added.height = -1;
                added.parent = parent;
                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = added;
                    }
                    else {
                        parent.left = added;
                    }
                    while (added.parent != null && added.parent.height == -1 && added.parent.parent != null) {
                        if (added.parent == added.parent.parent.left) {
                            ShopOrderInfoTreeNode uncle = added.parent.parent.right;
                            if (uncle != null && uncle.height == -1) {
                                added.parent.height = 1;
                                uncle.height = 1;
                                uncle.parent.height = -1;
                                added = uncle.parent;
                                continue;
                            }
                            if (added == added.parent.right) {
                                added = added.parent;
                                tree.rotateLeft(added);
                            }
                            added.parent.height = 1;
                            added.parent.parent.height = -1;
                            tree.rotateRight(added.parent.parent);
                            continue;
                        }
                        ShopOrderInfoTreeNode uncle = added.parent.parent.left;
                        if (uncle != null && uncle.height == -1) {
                            added.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            added = uncle.parent;
                            continue;
                        }
                        if (added == added.parent.left) {
                            added = added.parent;
                            tree.rotateRight(added);
                        }
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        tree.rotateLeft(added.parent.parent);
                    }
                    tree.root.height = 1;
                    continue;
                }
                tree.root = added;
            }
        }
        return 0;
    }

    /**
     * Copies the FirstAward and RechargeAwardRate strings from Recharge.json into profileData
     * under the same names. profileData starts null and is not created here, so it must be
     * assigned before table 46 loads. Returns 0.
     */
    private int loadRecharge() {
        JsonObject jObj = loadJsonObject("Recharge.json", "Recharge");
        if (jObj == null) {
            Util.fail("[Recharge.json] File Error");
        }
        // Missing keys are stored as empty strings.
        profileData.put("FirstAward", jObj.getString("FirstAward", ""));
        profileData.put("RechargeAwardRate", jObj.getString("RechargeAwardRate", ""));
        return 0;
    }

    /**
     * Fills activityData from SpecificActivitie.json: three top-level strings, then the day awards
     * under "Day_<n>" and the level awards under "Lv_<n>" in activityData.item. The prefixes keep
     * day 3 and level 3 apart in the same map. activityData must already exist. Returns 0.
     */
    private int loadSpecificActivity() {
        JsonObject jObj = loadJsonObject("SpecificActivitie.json", "SpecificActivitie");
        if (jObj == null) {
            Util.fail("[SpecificActivitie.json] File Error");
        }
        // TitleDayAward, TitleLevelAward and LevelAwardExpiredDay go to link, imageUrl and title.
        activityData.link = jObj.getString("TitleDayAward", "");
        activityData.imageUrl = jObj.getString("TitleLevelAward", "");
        activityData.title = jObj.getString("LevelAwardExpiredDay", "");
        {
            // ActiveDayAwards must be present, since it is cast and iterated directly.
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("ActiveDayAwards"));
            JsonIterator iter = jArr.items.iterator();
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                OrderRecord data = new OrderRecord();
                // Day goes to id; ShowTitle, ShowItem and Award go to orderNo, status and amount.
                data.id = jObjC.getInt("Day", 0);
                data.orderNo = jObjC.getString("ShowTitle", "");
                data.status = jObjC.getString("ShowItem", "");
                data.amount = jObjC.getString("Award", "");
                // Day 7 is stored as "Day_7". The number is read again from the row, with the same
                // default as data.id.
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
                // Level 20 is stored as "Lv_20".
                activityData.item.put("Lv_" + String.valueOf(jObjC.getInt("Lv", 0)), data);
            }
        }
        return 0;
    }

    /**
     * Creates pvpSettings from Pvp.json. ExpendEp, WinPrestige and LosePrestige are read with get,
     * so they are required. Each HeroRankAwards row becomes a GuideRect with MinRank in x and
     * MaxRank in y, and the Coin and Prestige amounts are pulled from its Award text into width
     * and height. Returns 0.
     */
    private int loadPvp() {
        JsonObject jObj = loadJsonObject("Pvp.json", "Pvp");
        if (jObj == null) {
            Util.fail("[Pvp.json] File Error");
        }
        // A new ScrollState each load, so the rank list starts empty.
        pvpSettings = new ScrollState();
        // ExpendEp, WinPrestige and LosePrestige go to originX, originY and count.
        pvpSettings.originX = jObj.get("ExpendEp").asInt();
        pvpSettings.originY = jObj.get("WinPrestige").asInt();
        pvpSettings.count = jObj.get("LosePrestige").asInt();
        {
            JsonArray jArr = (JsonArray) Util.castTo(JsonArray.class, jObj.get("HeroRankAwards"));
            JsonIterator iter = jArr.items.iterator();
            while (iter.hasNext()) {
                JsonObject jObjC = (JsonObject) Util.castTo(JsonObject.class, iter.next());
                // A row whose Award names neither Coin nor Prestige keeps width and height at
                // whatever a new GuideRect holds.
                GuideRect data = new GuideRect();
                data.x = jObjC.getInt("MinRank", 0);
                data.y = jObjC.getInt("MaxRank", 0);
                {
                    String awardText = jObjC.getString("Award", "");
                    // Award is a comma list of colon triples: "A:Coin:500,A:Prestige:20" sets
                    // width 500 and height 20. parts[1] names the kind and parts[2] the amount, so
                    // every piece needs at least three parts.
                    String[] awards = Util.split(awardText, ",");
                    for (int i=0; i<Util.arrayLength(awards); i++) {
                        String[] parts = Util.split(awards[i], ":");
                        // A later piece of the same kind overwrites an earlier one.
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
                VpList sub = pvpSettings.bounds;
                ChainLink link = new ChainLink();
                // Each new row is linked in right after the head, so walking from head.next gives
                // the rows in reverse file order.
                link.prev = sub.head;
                link.next = sub.head.next;
                link.prev.next = link;
                link.next.prev = link;
                link.value = data;
            }
        }
        return 0;
    }

	// ---- from ConfigLoader.3:
	// Loads the Guild, HeroFragmentDrop, Motivation and Equipment tables from JSON. Also computes hero
	// stats, slot status and combat power from the game world.

    private int loadGuild() {
        // Builds guildConfig from Guild.json. RankNum goes to serverId; the name-length,
        // notice-length and guild-exp arrays are stored as strings under positions 1, 2, ...;
        // eight scalar settings follow; PlayerNums is copied key by key; and PlayerDonates and
        // ShopDescription rows are linked into lists. A null object is passed to Util.fail.
        final JsonObject parseJsObject = loadJsonObject("Guild.json", "Guild");
        if (parseJsObject == null) {
            Util.fail("Guild.json");
        }
        (this.guildConfig = new GuildConfig()).serverId = parseJsObject.getInt("RankNum", 0);
        // GuildNameLength must be an array; each element is stored as its string form.
        final JsonIterator iterator = ((JsonArray) Util.castTo(JsonArray.class, parseJsObject.get("GuildNameLength"))).items.iterator();
        // i restarts at 1 for each array, so each map is keyed by position from 1.
        int i = 1;
        while (iterator.hasNext()) {
            this.guildConfig.playerName.put(i, iterator.next().asString());
            ++i;
        }
        final JsonIterator iterator2 = ((JsonArray) Util.castTo(JsonArray.class, parseJsObject.get("GuildNoticeLength"))).items.iterator();
        i = 1;
        while (iterator2.hasNext()) {
            this.guildConfig.rewardValue.put(i, iterator2.next().asString());
            ++i;
        }
        // DisbandGuildLevle, DisbandGuildDays, GuildEpVal, GuildMaxApplyNum, GuildPlayerLogNum,
        // GuildLogNum, GuildOpenCoin and GuildOpenGold go to level, state, errorMsg, levelReq,
        // itemData, huntNum, spAtk and userExist, each defaulting to 0.
        this.guildConfig.level = parseJsObject.getInt("DisbandGuildLevle", 0);
        this.guildConfig.state = parseJsObject.getInt("DisbandGuildDays", 0);
        this.guildConfig.errorMsg = parseJsObject.getInt("GuildEpVal", 0);
        this.guildConfig.levelReq = parseJsObject.getInt("GuildMaxApplyNum", 0);
        this.guildConfig.itemData = parseJsObject.getInt("GuildPlayerLogNum", 0);
        this.guildConfig.huntNum = parseJsObject.getInt("GuildLogNum", 0);
        this.guildConfig.spAtk = parseJsObject.getInt("GuildOpenCoin", 0);
        this.guildConfig.userExist = parseJsObject.getInt("GuildOpenGold", 0);
        // PlayerNums is an object; each key is copied with its value as a string, in the order
        // entries() yields them.
        final JsonEntries entries = ((JsonObject) Util.castTo(JsonObject.class, parseJsObject.get("PlayerNums"))).entries();
        while (entries.hasNext()) {
            final JsonEntry next = entries.next();
            this.guildConfig.albums.put(next.key, next.value.asString());
        }
        // GuildExps is stored by position from 1, as strings.
        final JsonIterator iterator3 = ((JsonArray) Util.castTo(JsonArray.class, parseJsObject.get("GuildExps"))).items.iterator();
        i = 1;
        while (iterator3.hasNext()) {
            this.guildConfig.userCount.put(i, iterator3.next().asString());
            ++i;
        }
        final JsonIterator iterator4 = ((JsonArray) Util.castTo(JsonArray.class, parseJsObject.get("PlayerDonates"))).items.iterator();
        while (iterator4.hasNext()) {
            final JsonObject parent = (JsonObject) Util.castTo(JsonObject.class, iterator4.next());
            final IntRect list = new IntRect();
            // Id, Coin, Gold and AwardExp fill left, top, right and bottom of an IntRect.
            list.left = parent.getInt("Id", 0);
            list.top = parent.getInt("Coin", 0);
            list.right = parent.getInt("Gold", 0);
            list.bottom = parent.getInt("AwardExp", 0);
            // link the entry in right after the list's head node
            final AbaList donations = this.guildConfig.takePartIds;
            final IntRectLink node = new IntRectLink();
            final IntRectLink prev = donations.head;
            // The new link sits between the head and head.right, so walking from head.right gives
            // the donations in reverse file order.
            final IntRectLink next = donations.head.right;
            node.left = prev;
            node.right = next;
            node.left.right = node;
            node.right.left = node;
            node.payload = list;
        }
        final JsonIterator iterator5 = ((JsonArray) Util.castTo(JsonArray.class, parseJsObject.get("ShopDescription"))).items.iterator();
        while (iterator5.hasNext()) {
            final JsonObject parent2 = (JsonObject) Util.castTo(JsonObject.class, iterator5.next());
            final NamePair list2 = new NamePair();
            // Title and Text become the pair's name and value.
            list2.name = parent2.getString("Title", "");
            list2.value = parent2.getString("Text", "");
            // link the entry in right after the list's head node
            final ShopDescriptionList descriptions = this.guildConfig.joinlimit;
            final NamePairLink node2 = new NamePairLink();
            final NamePairLink prev2 = descriptions.head;
            // Same insertion right after the head as the donations list.
            final NamePairLink next2 = descriptions.head.next;
            node2.prev = prev2;
            node2.next = next2;
            node2.prev.next = node2;
            node2.next.prev = node2;
            node2.pair = list2;
        }
        return 0;
    }

    /**
     * Reads HeroFragmentDrop.json into buffTable keyed by Id. Each GuideText keeps the
     * NormalLevel, EliteLevel and SystemLevel strings in name, text and tag. This tree keeps its
     * colour in a field named color. Returns 0.
     */
    private int loadHeroFragmentDrop() {
        final JsonArray parseJsArray = loadJsonArray("HeroFragmentDrop.json", "HeroFragmentDrop");
        if (parseJsArray == null) {
            Util.fail("HeroFragmentDrop.json");
        }
        final JsonIterator iterator = parseJsArray.items.iterator();
        entries:
        while (iterator.hasNext()) {
            final JsonObject parent = (JsonObject) Util.castTo(JsonObject.class, iterator.next());
            final GuideText list = new GuideText();
            // Id becomes level and is the tree key.
            list.level = parent.getInt("Id", 0);
            list.name = parent.getString("NormalLevel", "");
            list.text = parent.getString("EliteLevel", "");
            list.tag = parent.getString("SystemLevel", "");
            final IntTreeRotator enemies = this.buffTable;
            final int level = list.level;
            DropNode left = enemies.root;
            DropNode right = null;
            int compare = 0;
            // Standard descent: right on a positive compare, left on a negative one; right holds
            // the last node visited.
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
            dropNode.value = list;
            // The new node is red.
            dropNode.color = -1;
            dropNode.parent = right;
            // The first entry becomes the root, and the loop moves on at once; it stays red until
            // a later insert ends by painting the root black.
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
                    // Red uncle: recolour and climb to the grandparent.
                    if (dropNode2 != null && dropNode2.color == -1) {
                        dropNode.parent.color = 1;
                        dropNode2.color = 1;
                        dropNode2.parent.color = -1;
                        dropNode = dropNode2.parent;
                    }
                    else {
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
            // The root is painted black after each non-root insert.
            enemies.root.color = 1;
        }
        return 0;
    }

    /**
     * Reads Motivation.json and files each row's Event, Text and Elementid, as a MotivationEvent,
     * into the effectTree of every template in characterMap whose id equals the row's Id. Within
     * one template the event string is the key, and the first row for an event stays. Returns 0.
     */
    private int loadMotivation() {
        final JsonArray parseJsArray = loadJsonArray("Motivation.json", "Motivation");
        if (parseJsArray == null) {
            Util.fail("[Motivation.json] File Error");
        }
        final JsonIterator iterator = parseJsArray.items.iterator();
        // The targets are the hero and monster templates (characterMap), into whose effectTree the
        // rows go; they must be loaded before this runs: with an empty tree every row is dropped.
        // A row is also dropped when no template's id equals its Id.
        while (iterator.hasNext()) {
            final JsonObject parent = (JsonObject) Util.castTo(JsonObject.class, iterator.next());
            new MotivationEvent();
            // The row's Id, compared with each template's payload id during the walk.
            final int int1 = parent.getInt("Id", 0);
            final IntValueTreeMap targets = this.characterMap;
            final TargetCursor generic = new TargetCursor();
            HeroTemplateTreeNode first;
            // An empty characterMap gives no starting node, so the walk below does nothing.
            if (targets.root == null) {
                first = null;
            }
            else {
                // Goes down the left children to the smallest key, where an in-order walk of
                // characterMap starts.
                for (first = targets.root; first.left != null; first = first.left) {}
            }
            generic.value = first;
            // walks the targets in order and files the event under each one with a matching id
            nodes:
            while (generic.value != null) {
                final HeroTemplateTreeNode value = generic.value;
                // Computes the in-order successor before the current node is used: the leftmost
                // node of the right subtree, or else the first ancestor reached from a left child.
                // Advancing first lets the labeled continue resume the walk safely.
                HeroTemplateTreeNode value2 = generic.value;
                HeroTemplateTreeNode value3;
                if (value2.right != null) {
                    for (value3 = value2.right; value3.left != null; value3 = value3.left) {}
                }
                else {
                    value3 = value2.parent;
                    for (; value3 != null && value2 == value3.right; value2 = value3, value3 = value3.parent) {}
                }
                // The cursor now points at the next template, or null after the last.
                generic.value = value3;
                // Only templates whose payload id equals the row's Id get the event; for each of
                // them a new MotivationEvent is built.
                if (value.payload.id == int1) {
                    final MotivationEvent list2 = new MotivationEvent();
                    list2.event = parent.getString("Event", "");
                    list2.text = parent.getString("Text", "");
                    list2.elementId = parent.getInt("Elementid", 0);
                    // Each matching template has its own event tree.
                    final MotivationEventMap setTouchEnabled = value.payload.effectTree;
                    final String event = list2.event;
                    EventNode root = setTouchEnabled.root;
                    EventNode right2 = null;
                    int compare = 0;
                    // String keys, with the tree's own compare deciding the order.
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
                    // The new event node starts red under the last node visited.
                    EventNode eventNode = new EventNode();
                    eventNode.key = event;
                    eventNode.payload = list2;
                    eventNode.color = -1;
                    eventNode.parent = right2;
                    // A template with no events yet takes this one as the root of its tree.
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
                        // The template's event tree root is painted black.
                        setTouchEnabled.root.color = 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Maps a number to a tier index from its tens digit: anything below 30 gives 1, and from 30 up
     * the result is the tens digit minus one. 25 gives 1, 30 gives 2 and 45 gives 3; negative
     * input also gives 1.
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
        // data only records that an unassigned item (position 0) fits place n2; it is turned into
        // the result after the full scan, since a direct match returns 1 at once.
        int data = 0;
        // Walks every owned equipment instance.
        final TextBlockNodeIterator iterator = GlobalServices.configLoader.audioPlayer.entries().iterator();
        while (iterator.hasNext()) {
            final EquipmentInstance equippedItem = iterator.next();
            // Each owned item's templateId must be present in equipmentConfigs, since its place is
            // read directly.
            final EquipmentInfo equipmentInfo = GlobalServices.configLoader.equipmentConfigs.get(equippedItem.templateId);
            if (equippedItem.position == n && equipmentInfo.place == n2) {
                return 1;
            }
            // Position 0 marks an item worn by no hero.
            if (equippedItem.position == 0 && equipmentInfo.place == n2) {
                data = 1;
            }
        }
        // 1 from the spare-item flag becomes 2; no spare gives 3.
        if (data == 1) {
            data = 2;
        }
        else {
            data = 3;
        }
        return data;
    }

    /**
     * Tints displayObject with the sceneManager colour at index n / 10 - 2, with every value below
     * 30 using index 0: 25 gives 0, 30 gives 1 and 45 gives 2. The index always equals
     * getTierIndex(n) - 1. The colour arrays must have an entry for the largest tens digit passed
     * in. Returns 0.
     */
    public static int applyTierBonus(final DisplayObject displayObject, final int n) {
        int n2 = n / 10;
        if (n2 < 3) {
            n2 = 0;
        }
        else {
            n2 -= 2;
        }
        // The red, green and blue parts come from three parallel arrays at the same index.
        displayObject.setColorRgb255((float)GlobalServices.sceneManager.colorR[n2], (float)GlobalServices.sceneManager.colorG[n2], (float)GlobalServices.sceneManager.colorB[n2]);
        return 0;
    }

    /**
     * Loads the file's text and reports an empty file through Util.fail. Returns the object under
     * key s2 of the top-level object; callers check the result for null.
     */
    private static JsonObject loadJsonObject(final String s, final String s2) {
        // The resolved result is both the emptiness check and the parser's input.
        final String umengurl = InternalPath.resolvePath(s);
        if (umengurl.length() == 0) {
            Util.fail(String.valueOf(s) + " load failed.");
        }
        // For a file like {"Pvp": {...}}, the object under "Pvp" is returned, and the root object
        // itself is discarded.
        final JsonObject parent = (JsonObject) Util.castTo(JsonObject.class, JsonParser.parse(umengurl));
        return (JsonObject) Util.castTo(JsonObject.class, parent.get(s2));
    }

    /**
     * Sums the combat power of the heroes whose hero_position is 1 to 9, stores the sum in
     * activeState's Combat and returns it. Each hero gives (Atk * 100 + Hp * 20 + (Pdef + Mdef) *
     * 75) * (100 + 5 * talents) / 10000. Example: Atk 100, Hp 1000, Pdef 50, Mdef 50 and 2 talents
     * give (10000 + 20000 + 7500) * 110 / 10000 = 412.
     */
    public static int calcTotalCombatPower() {
        int n = 0;
        final ListNodeIterator iterator = GlobalServices.configLoader.dataFile.values().iterator();
        while (iterator.hasNext()) {
            final PlayerProperty playerProperty = iterator.next();
            // Position 0 (not deployed) and anything above 9 are left out.
            if (playerProperty.getValue("hero_position") > 0 && playerProperty.getValue("hero_position") <= 9) {
                final HeroStats calcHeroStats = calcHeroStats(playerProperty.getValue("hero_only_id"));
                // For the player character the talent count is the number of unlocked stars up to
                // StarLv, not the hero's lock_talent_num.
                if (playerProperty.getValue("is_character") == 1) {
                    n += (countUnlockedStars(GlobalServices.configLoader.activeState.getValue("StarLv")) * 5 + 100) * (calcHeroStats.totalAtk * 100 + calcHeroStats.totalHp * 20 + (calcHeroStats.totalPdef + calcHeroStats.totalMdef) * 75) / 10000;
                }
                else {
                    // Integer division truncates each hero's share: 412.5 becomes 412 before it
                    // joins the sum.
                    n += (playerProperty.getValue("lock_talent_num") * 5 + 100) * (calcHeroStats.totalAtk * 100 + calcHeroStats.totalHp * 20 + (calcHeroStats.totalPdef + calcHeroStats.totalMdef) * 75) / 10000;
                }
            }
        }
        new StringBuilder("combat").append(String.valueOf(n));
        // activeState must be set, since the result is written into it.
        GlobalServices.configLoader.activeState.putValue("Combat", n);
        return n;
    }

    // 1: the hero fills this place, 2: an unassigned treasure fits it, 3: neither
    public static int getTreasureSlotStatus(final int n, final int n2) {
        // The same scan as getEquipPlaceStatus, over effectManager, with place read from
        // timerWheel. A treasure at position n in place n2 returns 1 at once; otherwise a spare
        // treasure (position 0) for n2 gives 2, and none gives 3.
        int data = 0;
        final ChainIterator iterator = GlobalServices.configLoader.effectManager.entries().iterator();
        while (iterator.hasNext()) {
            final TreasureInstance equippedTreasure = iterator.next();
            // Every owned treasure's template must exist in timerWheel, since its place is read
            // directly.
            final ScoreState cardData = GlobalServices.configLoader.timerWheel.get(equippedTreasure.templateId);
            if (equippedTreasure.position == n && cardData.place == n2) {
                return 1;
            }
            if (equippedTreasure.position == 0 && cardData.place == n2) {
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
     * Builds a HeroStats for the owned hero whose hero_only_id is n. Base stats come from the
     * template scaled by level. Equipment and treasures at the hero's position add flat amounts
     * and rates, then favourite or star bonuses follow, then equipment and hero combos add rates.
     * Last, each rate adds total * rate / 10000 through packPair. The hero must exist in dataFile
     * and its template in characterMap.
     */
    public static HeroStats calcHeroStats(int n) {
        final HeroStats heroStats = new HeroStats();
        // The owned hero record; its heroid, hero_level, hero_position and is_character drive
        // every step below.
        final PlayerProperty value = GlobalServices.configLoader.dataFile.get(n);
        // The template, found by heroid; the combo steps below use it without a guard.
        final HeroTemplate value2 = GlobalServices.configLoader.characterMap.get(value.getValue("heroid"));
        // n is reused from here on as the hero's level, and later as a loop value.
        n = value.getValue("hero_level");
        final int value3 = value.getValue("hero_position");
        // A missing template leaves the base stats at whatever a new HeroStats holds.
        if (value2 != null) {
            heroStats.baseHp = value2.hp + value2.lvHp * (n - 1) / 100;
            heroStats.baseAtk = value2.atk + value2.lvAtk * (n - 1) / 100;
            heroStats.basePdef = value2.pdef + value2.lvPdef * (n - 1) / 100;
            heroStats.baseMdef = value2.mdef + value2.lvMdef * (n - 1) / 100;
        }
        // Equipment pass over every owned item.
        final TextBlockNodeIterator iterator = GlobalServices.configLoader.audioPlayer.entries().iterator();
        while (iterator.hasNext()) {
            final EquipmentInstance equippedItem = iterator.next();
            // value3 > 0 means the hero is deployed. Undeployed heroes get no gear bonus, because
            // unworn gear also sits at position 0 and would otherwise match.
            if (value3 > 0 && value3 == equippedItem.position) {
                // Each item adds its stone bonus plus its level stats. primaryStat to
                // quaternaryStat hold hp, atk, pdef and mdef, as set in grantReward, so tertiary
                // goes to Pdef and quaternary to Mdef.
                heroStats.bonusHp += equippedItem.hpStone + equippedItem.primaryStat;
                heroStats.bonusAtk += equippedItem.atkStone + equippedItem.secondaryStat;
                heroStats.bonusMdef += equippedItem.mdefStone + equippedItem.quaternaryStat;
                heroStats.bonusPdef += equippedItem.defStone + equippedItem.tertiaryStat;
            }
        }
        // Treasure pass: a treasure at the hero's position adds both its stats map and its
        // extraAttrs map, flat values and rates alike.
        final ChainIterator iterator2 = GlobalServices.configLoader.effectManager.entries().iterator();
        while (iterator2.hasNext()) {
            final TreasureInstance equippedTreasure = iterator2.next();
            if (value3 > 0 && value3 == equippedTreasure.position) {
                heroStats.bonusHp += equippedTreasure.stats.getValue("Hp");
                heroStats.bonusAtk += equippedTreasure.stats.getValue("Atk");
                heroStats.bonusMdef += equippedTreasure.stats.getValue("Mdef");
                heroStats.bonusPdef += equippedTreasure.stats.getValue("Pdef");
                // Rates are only collected here; they are applied on the totals at the end.
                heroStats.hpRate += equippedTreasure.stats.getValue("HpRate");
                heroStats.atkRate += equippedTreasure.stats.getValue("AtkRate");
                heroStats.mdefRate += equippedTreasure.stats.getValue("MdefRate");
                heroStats.pdefRate += equippedTreasure.stats.getValue("PdefRate");
                heroStats.bonusHp += equippedTreasure.extraAttrs.getValue("Hp");
                heroStats.bonusAtk += equippedTreasure.extraAttrs.getValue("Atk");
                heroStats.bonusMdef += equippedTreasure.extraAttrs.getValue("Mdef");
                heroStats.bonusPdef += equippedTreasure.extraAttrs.getValue("Pdef");
                heroStats.hpRate += equippedTreasure.extraAttrs.getValue("HpRate");
                heroStats.atkRate += equippedTreasure.extraAttrs.getValue("AtkRate");
                heroStats.mdefRate += equippedTreasure.extraAttrs.getValue("MdefRate");
                heroStats.pdefRate += equippedTreasure.extraAttrs.getValue("PdefRate");
            }
        }
        // is_character 0 marks an ordinary hero, which can get favourite bonuses; the player
        // character gets star bonuses instead.
        if (value.getValue("is_character") == 0) {
            // The hero's favourite properties, expanded per level by loadFavoriteHeroes.
            final StateHolder value4 = GlobalServices.configLoader.favoriteHeroConfig.model.get(value.getValue("heroid"));
            // Only heroes with quality / 10 of at least 4 get favourite bonuses, the same test
            // used for cardBuffer.
            if (value2.quality / 10 >= 4) {
                // Walks every favourite level from 1 to list.size(). A level counts only if its
                // index is at most the hero's GuidePoint x, so with x 3, levels 1 to 3 count. A
                // hero with no GuidePoint gets nothing.
                for (int i = 1; i <= GlobalServices.configLoader.favoriteHeroConfig.list.size(); ++i) {
                    final MailTip mailTip = value4.items.get(i);
                    final GuidePoint value5 = GlobalServices.configLoader.fadeController.getValue(value.getValue("heroid"));
                    // mailTip.index equals i, as loadFavoriteHeroes numbers the levels from 1.
                    if (value5 != null && mailTip.index <= value5.x) {
                        // The level value is divided by 100 before it is added: a val of 500 adds
                        // 5 to the named stat, and a property other than the four stat names adds
                        // nothing.
                        final int n2 = mailTip.val / 100;
                        if (mailTip.property.compareTo("Atk") == 0) {
                            heroStats.bonusAtk += n2;
                        }
                        else if (mailTip.property.compareTo("Hp") == 0) {
                            heroStats.bonusHp += n2;
                        }
                        else if (mailTip.property.compareTo("Pdef") == 0) {
                            heroStats.bonusPdef += n2;
                        }
                        else if (mailTip.property.compareTo("Mdef") == 0) {
                            heroStats.bonusMdef += n2;
                        }
                    }
                }
            }
        }
        else {
            // The player character's star level, read from activeState.
            final int value6 = GlobalServices.configLoader.activeState.getValue("StarLv");
            // The player character instead sums every star level from 1 to StarLv. Levels missing
            // from the star table add nothing.
            for (int j = 1; j <= value6; ++j) {
                final AvrValue starLevelBonus = GlobalServices.configLoader.inputHandler.get(j);
                if (starLevelBonus != null) {
                    heroStats.bonusHp += starLevelBonus.hp;
                    heroStats.bonusAtk += starLevelBonus.atk;
                    heroStats.bonusPdef += starLevelBonus.pdef;
                    heroStats.bonusMdef += starLevelBonus.mdef;
                }
            }
        }
        // Equipment combos: for each item id listed on the template, the combo's rates apply when
        // an item of exactly that template is worn at this hero's position. Two such items would
        // add the rates twice.
        final IntIterator iterator3 = value2.equipmentComboKeys.iterator();
        while (iterator3.hasNext()) {
            n = iterator3.next();
            // The draft key is the hero id and the item id joined as text: hero 12 and id 345 look
            // up "12345".
            final MailDraft mailDraft = GlobalServices.configLoader.attackQueue.get(String.valueOf(value2.id) + String.valueOf(n));
            // tag picks which owned collection to scan; a combo whose tag is neither value adds
            // nothing.
            if (mailDraft.tag.compareTo("Equipment") == 0) {
                final TextBlockNodeIterator iterator4 = GlobalServices.configLoader.audioPlayer.entries().iterator();
                while (iterator4.hasNext()) {
                    final EquipmentInstance equippedItem2 = iterator4.next();
                    // The item must be worn by this hero and be the combo's item template.
                    if (value3 > 0 && equippedItem2.position == value3 && n == equippedItem2.templateId) {
                        heroStats.hpRate += mailDraft.data.getValue("HpRate");
                        heroStats.atkRate += mailDraft.data.getValue("AtkRate");
                        heroStats.mdefRate += mailDraft.data.getValue("MdefRate");
                        heroStats.pdefRate += mailDraft.data.getValue("PdefRate");
                    }
                }
            }
            // The treasure side of the same check, against effectManager.
            if (mailDraft.tag.compareTo("Treasure") == 0) {
                final ChainIterator iterator5 = GlobalServices.configLoader.effectManager.entries().iterator();
                while (iterator5.hasNext()) {
                    final TreasureInstance equippedTreasure2 = iterator5.next();
                    if (value3 > 0 && equippedTreasure2.position == value3 && n == equippedTreasure2.templateId) {
                        heroStats.hpRate += mailDraft.data.getValue("HpRate");
                        heroStats.atkRate += mailDraft.data.getValue("AtkRate");
                        heroStats.mdefRate += mailDraft.data.getValue("MdefRate");
                        heroStats.pdefRate += mailDraft.data.getValue("PdefRate");
                    }
                }
            }
        }
        // Hero combos: the rates apply when the deployed heroes cover the combo's list.
        final IntIterator iterator6 = value2.heroComboIds.iterator();
        while (iterator6.hasNext()) {
            n = iterator6.next();
            final GuideStateData guideStateData = GlobalServices.configLoader.defenseQueue.get(String.valueOf(n));
            // A combo id on the template without a matching row is skipped.
            if (guideStateData != null) {
                // n3 counts, for each listed hero id, every deployed owned hero with that heroid.
                // With a combo of heroes 5 and 9 and both deployed, n3 is 2, which reaches the
                // list size and applies.
                int n3 = 0;
                final IntIterator iterator7 = guideStateData.data.iterator();
                while (iterator7.hasNext()) {
                    n = iterator7.next();
                    final ListNodeIterator iterator8 = GlobalServices.configLoader.dataFile.values().iterator();
                    while (iterator8.hasNext()) {
                        final PlayerProperty playerProperty = iterator8.next();
                        // value3 is checked as well, so the hero being computed must itself be
                        // deployed for any hero combo to count.
                        if (value3 <= 0 || playerProperty.getValue("hero_position") <= 0 || n != playerProperty.getValue("heroid")) {
                            continue;
                        }
                        ++n3;
                    }
                }
                // Fewer matches than listed heroes skips this combo.
                if (n3 < guideStateData.data.size()) {
                    continue;
                }
                heroStats.hpRate += guideStateData.x;
                heroStats.atkRate += guideStateData.y;
                heroStats.mdefRate += guideStateData.width;
                heroStats.pdefRate += guideStateData.height;
            }
        }
        // Totals are base plus flat bonus. The rates are applied afterwards on these totals, so
        // they also scale the equipment, treasure and star bonuses.
        heroStats.totalHp = heroStats.baseHp + heroStats.bonusHp;
        heroStats.totalAtk = heroStats.baseAtk + heroStats.bonusAtk;
        heroStats.totalMdef = heroStats.baseMdef + heroStats.bonusMdef;
        heroStats.totalPdef = heroStats.basePdef + heroStats.bonusPdef;
        // A rate of 1500 on a total of 2000 adds 2000 * 1500 / 10000 = 300. A zero or negative
        // rate skips the step.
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
        // The caller receives base, bonus, rate and total fields together.
        return heroStats;
    }

    /**
     * Same as loadJsonObject, but the value under key s2 is taken as an array.
     */
    private static JsonArray loadJsonArray(final String s, final String s2) {
        final String umengurl = InternalPath.resolvePath(s);
        if (umengurl.length() == 0) {
            Util.fail(String.valueOf(s) + " load failed.");
        }
        // The document's root must be a JSON object even when the table is an array, as in
        // {"Skill": [...]}.
        final JsonObject parent = (JsonObject) Util.castTo(JsonObject.class, JsonParser.parse(umengurl));
        return (JsonArray) Util.castTo(JsonArray.class, parent.get(s2));
    }

    /**
     * Reads Equipment.json into equipmentConfigs keyed by Id. Besides name, icon, star, quality,
     * aptitude, sale price, place and description, each EquipmentInfo holds the four base stats,
     * their per-level growth, and for each stat a refine maximum, a level argument and a random
     * range. Returns 0.
     */
    private int loadEquipment() {
        final JsonArray parseJsArray = loadJsonArray("Equipment.json", "Equipment");
        if (parseJsArray == null) {
            Util.fail("[Equipment.json] File Error");
        }
        final JsonIterator iterator = parseJsArray.items.iterator();
        entries:
        while (iterator.hasNext()) {
            final JsonObject parent = (JsonObject) Util.castTo(JsonObject.class, iterator.next());
            final EquipmentInfo equipmentInfo = new EquipmentInfo();
            equipmentInfo.id = parent.getInt("Id", 0);
            equipmentInfo.name = parent.getString("Name", "");
            equipmentInfo.icon = parent.getInt("Icon", 0);
            equipmentInfo.star = parent.getInt("Star", 0);
            equipmentInfo.quality = parent.getInt("Quality", 0);
            equipmentInfo.aptitude = parent.getInt("Aptitude", 0);
            equipmentInfo.salePrice = parent.getInt("SalePrice", 0);
            equipmentInfo.place = parent.getInt("Place", 0);
            equipmentInfo.description = parent.getString("Description", "");
            // Hp, Atk, Pdef and Mdef are the level-1 values; grantReward gives a new item exactly
            // these.
            equipmentInfo.hp = parent.getInt("Hp", 0);
            equipmentInfo.atk = parent.getInt("Atk", 0);
            equipmentInfo.pdef = parent.getInt("Pdef", 0);
            equipmentInfo.mdef = parent.getInt("Mdef", 0);
            // AddHp and the other Add values are growth in hundredths per level above 1, as
            // grantReward's formula shows.
            equipmentInfo.addHp = parent.getInt("AddHp", 0);
            equipmentInfo.addAtk = parent.getInt("AddAtk", 0);
            equipmentInfo.addPdef = parent.getInt("AddPdef", 0);
            equipmentInfo.addMdef = parent.getInt("AddMdef", 0);
            // The refine settings are stored as read; no method shown here uses them.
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
            final EquipmentInfoTreeMap playerProperties = this.equipmentConfigs;
            final int f = equipmentInfo.id;
            EquipmentInfoTreeNode root = playerProperties.root;
            EquipmentInfoTreeNode right = null;
            int compare = 0;
            // Descends right on a positive compare; a node's count field holds its key.
            while (root != null) {
                compare = playerProperties.compare(f, root.count);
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
            // This node type keeps its colour in a field named height.
            EquipmentInfoTreeNode equipmentNode = new EquipmentInfoTreeNode();
            equipmentNode.count = f;
            equipmentNode.payload = equipmentInfo;
            equipmentNode.height = -1;
            equipmentNode.parent = right;
            // The first item becomes the root, and continue skips the repair.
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
            while (equipmentNode.parent != null && equipmentNode.parent.height == -1 && equipmentNode.parent.parent != null) {
                if (equipmentNode.parent == equipmentNode.parent.parent.left) {
                    final EquipmentInfoTreeNode equipmentNode2 = equipmentNode.parent.parent.right;
                    if (equipmentNode2 != null && equipmentNode2.height == -1) {
                        equipmentNode.parent.height = 1;
                        equipmentNode2.height = 1;
                        equipmentNode2.parent.height = -1;
                        equipmentNode = equipmentNode2.parent;
                    }
                    else {
                        if (equipmentNode == equipmentNode.parent.right) {
                            equipmentNode = equipmentNode.parent;
                            playerProperties.rotateLeft(equipmentNode);
                        }
                        equipmentNode.parent.height = 1;
                        equipmentNode.parent.parent.height = -1;
                        playerProperties.rotateRight(equipmentNode.parent.parent);
                    }
                }
                else {
                    final EquipmentInfoTreeNode equipmentNode3 = equipmentNode.parent.parent.left;
                    if (equipmentNode3 != null && equipmentNode3.height == -1) {
                        equipmentNode.parent.height = 1;
                        equipmentNode3.height = 1;
                        equipmentNode3.parent.height = -1;
                        equipmentNode = equipmentNode3.parent;
                    }
                    else {
                        if (equipmentNode == equipmentNode.parent.left) {
                            equipmentNode = equipmentNode.parent;
                            playerProperties.rotateRight(equipmentNode);
                        }
                        equipmentNode.parent.height = 1;
                        equipmentNode.parent.parent.height = -1;
                        playerProperties.rotateLeft(equipmentNode.parent.parent);
                    }
                }
            }
            // The root is painted black after each repair.
            playerProperties.root.height = 1;
        }
        return 0;
    }

	// ---- from ConfigLoader.4:
	// Reads the JSON config tables into red-black trees keyed by integer id. When an id repeats, the
	// first record read is kept.

	private static int packPair(int left, int right) {
		// Returns left * right / 10000 without forming that product: left is split at 100000 and
		// right at 10000, and the four partial products are rescaled so that only the low-by-low
		// term is divided. Example: left 250000, right 12000 give 2 * 2000 * 10 + 2 * 1 * 100000 +
		// 1 * 50000 + 50000 * 2000 / 10000 = 300000, the same as 250000 * 12000 / 10000.
		int leftHigh = left / 100000;
		int leftLow = left % 100000;
		int rightHigh = right / 10000;
		int rightLow = right % 10000;
		// Java's / and % both round toward zero, so the split recombines exactly for negative
		// inputs too; only the last term can drop a remainder.
		return leftHigh * rightLow * 10 + leftHigh * rightHigh * 100000 + rightHigh * leftLow + leftLow * rightLow / 10000;
	}

	/**
	 * Reads Treasure.json into timerWheel keyed by Id. Each ScoreState carries its fields plus a
	 * bonuses tree keyed by OpenLv, built before the treasure itself is inserted. grantReward
	 * later reads those bonus rows to give a new treasure its starting stats. Returns 0.
	 */
	private int loadTreasures() {
		JsonArray treasures = this.loadJsonArray("Treasure.json", "Treasure");
		if(treasures == null) {
			Util.fail("[Treasure.json] File Error");
		}

		JsonIterator treasureIterator = treasures.items.iterator();
		nextTreasure: while(treasureIterator.hasNext()) {
			JsonObject treasureJson = (JsonObject)Util.castTo(JsonObject.class, treasureIterator.next());
			ScoreState treasure = new ScoreState();
			// Id, Name, Icon, Star, MaxLv, SalePrice and Description are read with defaults.
			treasure.id = treasureJson.getInt("Id", 0);
			treasure.name = treasureJson.getString("Name", "");
			treasure.icon = treasureJson.getInt("Icon", 0);
			treasure.star = treasureJson.getInt("Star", 0);
			treasure.maxLv = treasureJson.getInt("MaxLv", 0);
			// Aptitude is stored three times, in quality, losses and aptitude; parseReward shows
			// quality.
			treasure.quality = treasure.losses = treasure.aptitude = treasureJson.getInt("Aptitude", 0);
			treasure.salePrice = treasureJson.getInt("SalePrice", 0);
			treasure.description = treasureJson.getString("Description", "");
			// Chained assignments give paired fields the same value: paused mirrors IsMaterial,
			// won mirrors IsRefine, and wins mirrors Place.
			treasure.paused = treasure.isMaterial = treasureJson.getBoolean("IsMaterial");
			treasure.won = treasure.isRefine = treasureJson.getBoolean("IsRefine");
			treasure.isRebirth = treasureJson.getBoolean("IsRebirth");
			treasure.isMelt = treasureJson.getBoolean("IsMelt");
			treasure.wins = treasure.place = treasureJson.getInt("Place", 0);
			// Bonuses must be present, since it is cast and iterated directly.
			JsonIterator bonusIterator = ((JsonArray)Util.castTo(JsonArray.class, treasureJson.get("Bonuses"))).items.iterator();

			nextBonus: while(bonusIterator.hasNext()) {
				JsonObject bonusJson = (JsonObject)Util.castTo(JsonObject.class, bonusIterator.next());
				RowData bonus = new RowData();
				// OpenLv is the bonus row's key and the level from which it counts. Property names
				// the stat, Val is its value at OpenLv, and ValAdd is the growth per level above
				// it.
				bonus.index = bonusJson.getInt("OpenLv", 0);
				bonus.label = bonusJson.getString("Property", "");
				bonus.offsetX = bonusJson.getFloat("Val", 0.0F);
				bonus.offsetY = bonusJson.getFloat("ValAdd", 0.0F);
				// Each treasure builds its bonus rows in its own tree.
				RedBlackBase bonusTree = treasure.bonuses;
				int openLv = bonus.index;
				RbNode bonusNode = bonusTree.root;
				int bonusCmp = 0;
				RbNode bonusParent = null;

				// red-black insertion keyed by open level (-1 marks red, 1 black); an existing key is kept
				while(bonusNode != null) {
					bonusCmp = bonusTree.compare(openLv, bonusNode.key);
					if(bonusCmp > 0) {
						RbNode right = bonusNode.right;
						bonusParent = bonusNode;
						bonusNode = right;
						continue;
					}

					if(bonusCmp >= 0) {
						// The labeled continue drops a second row with the same OpenLv and keeps
						// reading the treasure's other bonuses.
						continue nextBonus;
					}

					RbNode left = bonusNode.left;
					bonusParent = bonusNode;
					bonusNode = left;
				}

				// The new bonus node starts red.
				RbNode newBonusNode = new RbNode();
				newBonusNode.key = openLv;
				newBonusNode.value = bonus;
				newBonusNode.color = -1;
				newBonusNode.parent = bonusParent;
				if(bonusParent != null) {
					if(bonusCmp > 0) {
						bonusParent.right = newBonusNode;
					} else {
						bonusParent.left = newBonusNode;
					}

					// Repair for the bonus tree, with colour held in color.
					while(newBonusNode.parent != null && newBonusNode.parent.color == -1 && newBonusNode.parent.parent != null) {
						if(newBonusNode.parent == newBonusNode.parent.parent.left) {
							RbNode uncle = newBonusNode.parent.parent.right;
							if(uncle != null && uncle.color == -1) {
								newBonusNode.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								newBonusNode = uncle.parent;
								continue;
							}

							if(newBonusNode == newBonusNode.parent.right) {
								newBonusNode = newBonusNode.parent;
								bonusTree.rotateLeft(newBonusNode);
							}

							newBonusNode.parent.color = 1;
							newBonusNode.parent.parent.color = -1;
							bonusTree.rotateRight(newBonusNode.parent.parent);
							continue;
						}

						RbNode uncle = newBonusNode.parent.parent.left;
						if(uncle != null && uncle.color == -1) {
							newBonusNode.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							newBonusNode = uncle.parent;
							continue;
						}

						if(newBonusNode == newBonusNode.parent.left) {
							newBonusNode = newBonusNode.parent;
							bonusTree.rotateRight(newBonusNode);
						}

						newBonusNode.parent.color = 1;
						newBonusNode.parent.parent.color = -1;
						bonusTree.rotateLeft(newBonusNode.parent.parent);
					}

					// Bonus tree root back to black; continue skips the root assignment below.
					bonusTree.root.color = 1;
					continue;
				}

				bonusTree.root = newBonusNode;
			}

			// The treasure is fully built, bonuses included, before its id is checked, so a
			// duplicate id discards that work.
			ScoreStateTreeMap tree = this.timerWheel;
			int id = treasure.id;
			ScoreStateTreeNode node = tree.root;
			int cmp = 0;
			ScoreStateTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				cmp = tree.compare(id, node.count);
				if(cmp > 0) {
					ScoreStateTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					// An id already present drops this treasure.
					continue nextTreasure;
				}

				ScoreStateTreeNode left = node.left;
				parent = node;
				node = left;
			}

			// The node's height field holds the colour here.
			ScoreStateTreeNode newNode = new ScoreStateTreeNode();
			newNode.count = id;
			newNode.payload = treasure;
			newNode.height = -1;
			newNode.parent = parent;
			if(parent != null) {
				if(cmp > 0) {
					parent.right = newNode;
				} else {
					parent.left = newNode;
				}

				while(newNode.parent != null && newNode.parent.height == -1 && newNode.parent.parent != null) {
					if(newNode.parent == newNode.parent.parent.left) {
						ScoreStateTreeNode uncle = newNode.parent.parent.right;
						if(uncle != null && uncle.height == -1) {
							newNode.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							newNode = uncle.parent;
							continue;
						}

						if(newNode == newNode.parent.right) {
							newNode = newNode.parent;
							tree.rotateLeft(newNode);
						}

						newNode.parent.height = 1;
						newNode.parent.parent.height = -1;
						tree.rotateRight(newNode.parent.parent);
						continue;
					}

					ScoreStateTreeNode uncle = newNode.parent.parent.left;
					if(uncle != null && uncle.height == -1) {
						newNode.parent.height = 1;
						uncle.height = 1;
						uncle.parent.height = -1;
						newNode = uncle.parent;
						continue;
					}

					if(newNode == newNode.parent.left) {
						newNode = newNode.parent;
						tree.rotateRight(newNode);
					}

					newNode.parent.height = 1;
					newNode.parent.parent.height = -1;
					tree.rotateLeft(newNode.parent.parent);
				}

				tree.root.height = 1;
				continue;
			}

			// First treasure: it becomes the root.
			tree.root = newNode;
		}

		return 0;
	}

	/**
	 * Reads Gift.json into giftTree keyed by Id. Each ShopSlotState keeps name, icon, description,
	 * star, category, sex and exp. Returns 0.
	 */
	private int loadGifts() {
		JsonArray gifts = this.loadJsonArray("Gift.json", "Gift");
		if(gifts == null) {
			Util.fail("[Gift.json] File Error");
		}

		JsonIterator giftIterator = gifts.items.iterator();
		nextGift: while(giftIterator.hasNext()) {
			JsonObject giftJson = (JsonObject)Util.castTo(JsonObject.class, giftIterator.next());
			ShopSlotState gift = new ShopSlotState();
			// Id is the tree key; the other columns default to 0 or an empty string.
			gift.id = giftJson.getInt("Id", 0);
			gift.name = giftJson.getString("Name", "");
			gift.icon = giftJson.getInt("Icon", 0);
			gift.description = giftJson.getString("Description", "");
			gift.star = giftJson.getInt("Star", 0);
			gift.cate = giftJson.getInt("Cate", 0);
			gift.sex = giftJson.getInt("Sex", 0);
			gift.exp = giftJson.getInt("Exp", 0);
			// Insert with the same descent and repair as the treasure tree.
			ShopSlotStateTreeMap tree = this.giftTree;
			int id = gift.id;
			ShopSlotStateTreeNode node = tree.root;
			int cmp = 0;
			ShopSlotStateTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				cmp = tree.compare(id, node.count);
				if(cmp > 0) {
					ShopSlotStateTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					// An id already present drops this gift.
					continue nextGift;
				}

				ShopSlotStateTreeNode left = node.left;
				parent = node;
				node = left;
			}

			ShopSlotStateTreeNode newNode = new ShopSlotStateTreeNode();
			newNode.count = id;
			newNode.payload = gift;
			newNode.height = -1;
			newNode.parent = parent;
			if(parent != null) {
				if(cmp > 0) {
					parent.right = newNode;
				} else {
					parent.left = newNode;
				}

				while(newNode.parent != null && newNode.parent.height == -1 && newNode.parent.parent != null) {
					if(newNode.parent == newNode.parent.parent.left) {
						ShopSlotStateTreeNode uncle = newNode.parent.parent.right;
						if(uncle != null && uncle.height == -1) {
							newNode.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							newNode = uncle.parent;
							continue;
						}

						if(newNode == newNode.parent.right) {
							newNode = newNode.parent;
							tree.rotateLeft(newNode);
						}

						newNode.parent.height = 1;
						newNode.parent.parent.height = -1;
						tree.rotateRight(newNode.parent.parent);
						continue;
					}

					ShopSlotStateTreeNode uncle = newNode.parent.parent.left;
					if(uncle != null && uncle.height == -1) {
						newNode.parent.height = 1;
						uncle.height = 1;
						uncle.parent.height = -1;
						newNode = uncle.parent;
						continue;
					}

					if(newNode == newNode.parent.left) {
						newNode = newNode.parent;
						tree.rotateRight(newNode);
					}

					newNode.parent.height = 1;
					newNode.parent.parent.height = -1;
					tree.rotateLeft(newNode.parent.parent);
				}

				tree.root.height = 1;
				continue;
			}

			// First gift: it becomes the root.
			tree.root = newNode;
		}

		return 0;
	}

	/**
	 * Builds favoriteHeroConfig from FavoriteHero.json. Args rows map every level in MinLv..MaxLv
	 * to a multiplier in list. Each Properties entry, keyed by hero id as text, lists base
	 * properties; these are expanded to one MailTip per configured level, with val equal to the
	 * base val times that level's multiplier. The expanded set goes into model under the numeric
	 * key, which calcHeroStats looks up by heroid. Returns 0.
	 */
	private int loadFavoriteHeroes() {
		JsonObject config = this.loadJsonObject("FavoriteHero.json", "FavoriteHero");
		if(config == null) {
			Util.fail("[FavoriteHero.json] File Error");
		}

		// A new MailState each load, so both list and model start empty.
		this.favoriteHeroConfig = new MailState();
		// Args must be present, since it is cast and iterated directly.
		JsonIterator argIterator = ((JsonArray)Util.castTo(JsonArray.class, config.get("Args"))).items.iterator();

		while(argIterator.hasNext()) {
			JsonObject argJson = (JsonObject)Util.castTo(JsonObject.class, argIterator.next());
			int level = argJson.getInt("MinLv", 0);
			int maxLv = argJson.getInt("MaxLv", 0);
			int arg = argJson.getInt("Arg", 0);
			// Every level from MinLv through MaxLv gets the same Arg: MinLv 1, MaxLv 3 and Arg 2
			// put 2 under levels 1, 2 and 3. A MinLv above MaxLv adds nothing.
			for(; level <= maxLv; level++) {
				this.favoriteHeroConfig.list.put(level, arg);
			}
		}

		// Properties is an object whose values are arrays of {Property, Val}.
		JsonEntries properties = ((JsonObject)Util.castTo(JsonObject.class, config.get("Properties"))).entries();
		nextProperty: while(properties.hasNext()) {
			JsonEntry entry = properties.next();
			StateHolder baseProperties = new StateHolder();
			JsonIterator propertyIterator = ((JsonArray)Util.castTo(JsonArray.class, entry.value)).items.iterator();
			// Base properties are numbered from 1 in array order.
			int index = 1;

			while(propertyIterator.hasNext()) {
				JsonObject propertyJson = (JsonObject)Util.castTo(JsonObject.class, propertyIterator.next());
				MailTip tip = new MailTip();
				// Each base tip keeps its position, property name and value.
				tip.index = index;
				tip.property = propertyJson.getString("Property", "");
				tip.val = propertyJson.getInt("Val", 0);
				baseProperties.items.put(tip.index, tip);
				index++;
			}

			// expand the base properties over every configured level, cycling through them
			StateHolder levelProperties = new StateHolder();
			IntKeyDictionary baseItems = baseProperties.items;
			// With no root, baseCount is 0, and the % below then throws ArithmeticException, so
			// every Properties entry needs at least one element.
			int baseCount = baseItems.root != null ? baseItems.root.count(0) : 0;
			for(int levelIndex = 0; levelIndex < this.favoriteHeroConfig.list.size(); levelIndex++) {
				// Levels cycle through the base list: with 3 base properties, level 1 uses base 1,
				// level 4 uses base 1 again, and level 5 uses base 2.
				int cycleIndex = levelIndex % baseCount;
				MailTip baseTip = baseProperties.items.get(cycleIndex + 1);
				// Reads the multiplier of level levelIndex + 1, so the configured levels are
				// expected to run from 1 to list.size().
				int levelArg = this.favoriteHeroConfig.list.get(levelIndex + 1);
				MailTip levelTip = new MailTip();
				levelTip.index = levelIndex + 1;
				levelTip.property = baseTip.property;
				// Base val 100 with multiplier 3 gives 300 for that level; calcHeroStats later
				// divides it by 100.
				levelTip.val = baseTip.val * levelArg;
				levelProperties.items.put(levelTip.index, levelTip);
			}

			// The text key is trimmed and parsed, so " 12 " gives hero id 12.
			int entryKey = Util.parseIntSafe(entry.key.trim());
			IntKeyLookup2 tree = this.favoriteHeroConfig.model;
			StateHolderNode node = tree.root;
			int cmp = 0;
			StateHolderNode parent = null;

			// red-black insertion keyed by the entry key (-1 marks red, 1 black); an existing key is kept
			while(node != null) {
				cmp = tree.compare(entryKey, node.key);
				if(cmp > 0) {
					StateHolderNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					// A hero id already present drops this entry's expanded properties.
					continue nextProperty;
				}

				StateHolderNode left = node.left;
				parent = node;
				node = left;
			}

			StateHolderNode newNode = new StateHolderNode();
			newNode.key = entryKey;
			// The tree stores the expanded per-level set, not the base list.
			newNode.value = levelProperties;
			newNode.color = -1;
			newNode.parent = parent;
			if(parent != null) {
				if(cmp > 0) {
					parent.right = newNode;
				} else {
					parent.left = newNode;
				}

				while(newNode.parent != null && newNode.parent.color == -1 && newNode.parent.parent != null) {
					if(newNode.parent == newNode.parent.parent.left) {
						StateHolderNode uncle = newNode.parent.parent.right;
						if(uncle != null && uncle.color == -1) {
							newNode.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							newNode = uncle.parent;
							continue;
						}

						if(newNode == newNode.parent.right) {
							newNode = newNode.parent;
							tree.rotateLeft(newNode);
						}

						newNode.parent.color = 1;
						newNode.parent.parent.color = -1;
						tree.rotateRight(newNode.parent.parent);
						continue;
					}

					StateHolderNode uncle = newNode.parent.parent.left;
					if(uncle != null && uncle.color == -1) {
						newNode.parent.color = 1;
						uncle.color = 1;
						uncle.parent.color = -1;
						newNode = uncle.parent;
						continue;
					}

					if(newNode == newNode.parent.left) {
						newNode = newNode.parent;
						tree.rotateRight(newNode);
					}

					newNode.parent.color = 1;
					newNode.parent.parent.color = -1;
					tree.rotateLeft(newNode.parent.parent);
				}

				tree.root.color = 1;
				continue;
			}

			tree.root = newNode;
		}

		return 0;
	}

	/**
	 * Counts the star ids 1..lastId whose entry exists in inputHandler and has a positive
	 * unlockTalent. Missing ids are skipped, and a lastId of 0 or less gives 0.
	 * calcTotalCombatPower uses it as the player character's talent count.
	 */
	public static int countUnlockedStars(int lastId) {
		int count = 0;

		for(int id = 1; id <= lastId; ++id) {
			AvrValue star = GlobalServices.configLoader.inputHandler.get(id);
			// Only a positive unlockTalent counts; 0 and negative values do not.
			if(star != null && star.unlockTalent > 0) {
				++count;
			}
		}

		return count;
	}

	/**
	 * Reads Star.json into inputHandler keyed by Id. Each AvrValue keeps place, name, the four
	 * flat stats that calcHeroStats adds up to the player's StarLv, a star count, and the
	 * unlockTalent value that countUnlockedStars tests. Returns 0.
	 */
	private int loadStars() {
		JsonArray stars = this.loadJsonArray("Star.json", "Star");
		if(stars == null) {
			Util.fail("[Star.json] File Error");
		}

		JsonIterator starIterator = stars.items.iterator();
		nextStar: while(starIterator.hasNext()) {
			JsonObject starJson = (JsonObject)Util.castTo(JsonObject.class, starIterator.next());
			AvrValue star = new AvrValue();
			// Id is the key that calcHeroStats and countUnlockedStars look up from 1 upward.
			star.id = starJson.getInt("Id", 0);
			star.starPlace = starJson.getInt("StarPlace", 0);
			star.name = starJson.getString("Name", "");
			star.atk = starJson.getInt("Atk", 0);
			star.hp = starJson.getInt("Hp", 0);
			star.pdef = starJson.getInt("Pdef", 0);
			star.mdef = starJson.getInt("Mdef", 0);
			star.starNum = starJson.getInt("StarNum", 0);
			// UnlockTalent defaults to 0, which countUnlockedStars treats as locked.
			star.unlockTalent = starJson.getInt("UnlockTalent", 0);
			AvrValueTreeMap tree = this.inputHandler;
			int id = star.id;
			AvrValueTreeNode node = tree.root;
			int cmp = 0;
			AvrValueTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				cmp = tree.compare(id, node.key);
				if(cmp > 0) {
					AvrValueTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					// An id already present drops this star.
					continue nextStar;
				}

				AvrValueTreeNode left = node.left;
				parent = node;
				node = left;
			}

			AvrValueTreeNode newNode = new AvrValueTreeNode();
			newNode.key = id;
			newNode.value = star;
			newNode.color = -1;
			newNode.parent = parent;
			if(parent != null) {
				if(cmp > 0) {
					parent.right = newNode;
				} else {
					parent.left = newNode;
				}

				while(newNode.parent != null && newNode.parent.color == -1 && newNode.parent.parent != null) {
					if(newNode.parent == newNode.parent.parent.left) {
						AvrValueTreeNode uncle = newNode.parent.parent.right;
						if(uncle != null && uncle.color == -1) {
							newNode.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							newNode = uncle.parent;
							continue;
						}

						if(newNode == newNode.parent.right) {
							newNode = newNode.parent;
							tree.rotateLeft(newNode);
						}

						newNode.parent.color = 1;
						newNode.parent.parent.color = -1;
						tree.rotateRight(newNode.parent.parent);
						continue;
					}

					AvrValueTreeNode uncle = newNode.parent.parent.left;
					if(uncle != null && uncle.color == -1) {
						newNode.parent.color = 1;
						uncle.color = 1;
						uncle.parent.color = -1;
						newNode = uncle.parent;
						continue;
					}

					if(newNode == newNode.parent.left) {
						newNode = newNode.parent;
						tree.rotateRight(newNode);
					}

					newNode.parent.color = 1;
					newNode.parent.parent.color = -1;
					tree.rotateLeft(newNode.parent.parent);
				}

				tree.root.color = 1;
				continue;
			}

			tree.root = newNode;
		}

		return 0;
	}

	/**
	 * Reads TreasureBlend.json into counterHolder keyed by Id. Each blend's Ids become a map of
	 * each id to itself, with zero and negative ids left out. Returns 0.
	 */
	private int loadTreasureBlends() {
		JsonArray blends = this.loadJsonArray("TreasureBlend.json", "TreasureBlend");
		if(blends == null) {
			Util.fail("[TreasureBlend.json] File Error");
		}

		JsonIterator blendIterator = blends.items.iterator();

		nextBlend: while(blendIterator.hasNext()) {
			JsonObject blendJson = (JsonObject)Util.castTo(JsonObject.class, blendIterator.next());
			ItemCount blend = new ItemCount();
			blend.id = blendJson.getInt("Id", 0);
			// Ids must be present as an array.
			JsonIterator idIterator = ((JsonArray)Util.castTo(JsonArray.class, blendJson.get("Ids"))).items.iterator();

			while(idIterator.hasNext()) {
				int itemId = idIterator.next().asInt();
				// [3001, 0, 3002] keeps 3001 and 3002.
				if(itemId > 0) {
					blend.item.put(itemId, itemId);
				}
			}

			ItemCountTreeMap tree = this.counterHolder;
			int id = blend.id;
			ItemCountTreeNode node = tree.root;
			int cmp = 0;
			ItemCountTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				// In this tree the key is held in a field named height.
				cmp = tree.compare(id, node.height);
				if(cmp > 0) {
					ItemCountTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					continue nextBlend;
				}

				ItemCountTreeNode left = node.left;
				parent = node;
				node = left;
			}

			ItemCountTreeNode newNode = new ItemCountTreeNode();
			newNode.height = id;
			newNode.payload = blend;
			// and the colour in a field named size; -1 is red here too.
			newNode.size = -1;
			newNode.parent = parent;
			if(parent != null) {
				if(cmp > 0) {
					parent.right = newNode;
				} else {
					parent.left = newNode;
				}

				while(newNode.parent != null && newNode.parent.size == -1 && newNode.parent.parent != null) {
					if(newNode.parent == newNode.parent.parent.left) {
						ItemCountTreeNode uncle = newNode.parent.parent.right;
						if(uncle != null && uncle.size == -1) {
							newNode.parent.size = 1;
							uncle.size = 1;
							uncle.parent.size = -1;
							newNode = uncle.parent;
							continue;
						}

						if(newNode == newNode.parent.right) {
							newNode = newNode.parent;
							tree.rotateLeft(newNode);
						}

						newNode.parent.size = 1;
						newNode.parent.parent.size = -1;
						tree.rotateRight(newNode.parent.parent);
						continue;
					}

					ItemCountTreeNode uncle = newNode.parent.parent.left;
					if(uncle != null && uncle.size == -1) {
						newNode.parent.size = 1;
						uncle.size = 1;
						uncle.parent.size = -1;
						newNode = uncle.parent;
						continue;
					}

					if(newNode == newNode.parent.left) {
						newNode = newNode.parent;
						tree.rotateRight(newNode);
					}

					newNode.parent.size = 1;
					newNode.parent.parent.size = -1;
					tree.rotateLeft(newNode.parent.parent);
				}

				tree.root.size = 1;
				continue;
			}

			tree.root = newNode;
		}

		return 0;
	}

	/**
	 * Builds loginInfo from Raiders.json. Every scalar is read with get and asInt, so all thirteen
	 * keys must be present. The battle scene ids and treasure fragment ids are each stored as id
	 * mapped to itself. Returns 0.
	 */
	private int loadRaiders() {
		JsonObject config = this.loadJsonObject("Raiders.json", "Raiders");
		if(config == null) {
			Util.fail("[Raiders.json] File Error");
		}

		// A new RaidersInfo each load, so the two id maps start empty.
		this.loginInfo = new RaidersInfo();
		// loadItems compares Item.json ids against warFreeItem, so this table (index 11) must load
		// before the items (index 27).
		this.loginInfo.warFreeItem = config.get("WarFree_Item").asInt();
		this.loginInfo.warFreePrice = config.get("WarFree_Price").asInt();
		this.loginInfo.warFreeTime = config.get("WarFree_Time").asInt();
		this.loginInfo.expendEp = config.get("Expend_EP").asInt();
		this.loginInfo.openTime = config.get("OpenTime").asInt();
		this.loginInfo.closeTime = config.get("CloseTime").asInt();
		this.loginInfo.playerNum = config.get("PlayerNum").asInt();
		this.loginInfo.logNum = config.get("LogNum").asInt();
		this.loginInfo.expLvArg = config.get("ExpLvArg").asInt();
		this.loginInfo.randomAwardId = config.get("RandomAwardId").asInt();
		this.loginInfo.lvCoinId = config.get("LvCoin_Id").asInt();
		this.loginInfo.refreshMinLv = config.get("RefreshMinLv").asInt();
		this.loginInfo.refreshMaxLv = config.get("RefreshMaxLv").asInt();
		// The JSON key is spelt Battle_SecneId; each scene id maps to itself.
		JsonIterator sceneIterator = ((JsonArray)Util.castTo(JsonArray.class, config.get("Battle_SecneId"))).items.iterator();

		while(sceneIterator.hasNext()) {
			JsonValue sceneId = sceneIterator.next();
			// Storing an id as both key and value makes the map work as a set.
			this.loginInfo.battleSceneIds.put(sceneId.asInt(), sceneId.asInt());
		}

		JsonIterator fragmentIterator = ((JsonArray)Util.castTo(JsonArray.class, config.get("TreasureFragmentIds"))).items.iterator();

		while(fragmentIterator.hasNext()) {
			JsonValue fragmentId = fragmentIterator.next();
			this.loginInfo.treasureFragmentIds.put(fragmentId.asInt(), fragmentId.asInt());
		}

		return 0;
	}

	// ---- from ConfigLoader.5:
	// Loads world boss, language, recruit hero, talent and instance tables from
	// JSON and fills the ordered trees that hold them.

	private int loadWorldBoss() {
		// Builds battleState from WorldBoss.json: required scalars, win and loss award rows keyed
		// by Rank1, and the Rates rows kept in a tree by position from 1. A null object is passed
		// to Util.fail. Returns 0.
		JsonObject json = loadJsonObject("WorldBoss.json", "WorldBoss");
		if (json == null) {
			Util.fail("[WorldBoss.json] File Error");
		}

		// A new WorldBossConfig each load, so all three award and rate collections start empty.
		battleState = new WorldBossConfig();
		// Each scalar is read with get, so it must be present.
		battleState.openTime = json.get("OpenTime").asInt();
		battleState.closeTime = json.get("CloseTime").asInt();
		battleState.battleCd = json.get("Battle_CD").asInt();
		battleState.heartenCoinPrice = json.get("Hearten_Coin_Price").asInt();
		battleState.heartenCoinAddVal = json.get("Hearten_Coin_AddVal").asInt();
		battleState.heartenCoinTopLimit = json.get("Hearten_Coin_Toplimit").asInt();
		battleState.heartenGoldPrice = json.get("Hearten_Gold_Price").asInt();
		battleState.heartenGoldAddVal = json.get("Hearten_Gold_AddVal").asInt();
		battleState.heartenGoldTopLimit = json.get("Hearten_Gold_Toplimit").asInt();
		battleState.clearCdPrice = json.get("Clear_CD_Price").asInt();
		battleState.dragonKillerAward = json.get("Dragon_Killer_Award").asString();
		battleState.battleId = json.get("BattleId").asInt();

		// Each WinAwards row carries Rank1, Rank2 and an Award text.
		JsonIterator iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("WinAwards")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			WorldBossAward award = new WorldBossAward();
			award.rank1 = item.get("Rank1").asInt();
			award.rank2 = item.get("Rank2").asInt();
			award.award = item.get("Award").asString();

			// Rank1 is the map key; Rank2 is only kept on the award. What two rows with the same
			// Rank1 do depends on put.
			battleState.winAwards.put(award.rank1, award);
		}

		// LostAwards rows are handled exactly like the win rows, in their own map.
		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("LostAwards")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			WorldBossAward award = new WorldBossAward();
			award.rank1 = item.get("Rank1").asInt();
			award.rank2 = item.get("Rank2").asInt();
			award.award = item.get("Award").asString();

			battleState.lostAwards.put(award.rank1, award);
		}

		// Numbers the Rates rows from 1; it advances for every row.
		int key = 1;
		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Rates")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			// json is reused for the rate row. The top-level object is not read again after this
			// point.
			json = (JsonObject) (Util.castTo(JsonObject.class, value));

			WorldBossRate rate = new WorldBossRate();
			rate.startTime = json.get("StartTime").asString();
			rate.endTime = json.get("EndTime").asString();

			// HeroRates is an array of two-element arrays.
			JsonIterator iter1 = ((JsonArray) (Util.castTo(JsonArray.class,
					json.get("HeroRates")))).items.iterator();
			int i = 0;
			while (iter1.hasNext()) {
				JsonValue value1 = iter1.next();
				JsonArray array = (JsonArray) (Util.castTo(JsonArray.class,
						value1));
				// Entry i [a, b] is stored as heroRates[i] = a and heroRateValues[i] = b, so the
				// fixed arrays must have a slot for every entry.
				rate.heroRates[i] = array.items.get(0).asInt();
				rate.heroRateValues[i] = array.items.get(1).asInt();
				++i;
			}

			// TreasureRates is stored the same way in its own pair of arrays; i restarts at 0.
			iter1 = ((JsonArray) (Util.castTo(JsonArray.class,
					json.get("TreasureRates")))).items.iterator();
			i = 0;
			while (iter1.hasNext()) {
				JsonValue value1 = iter1.next();
				JsonArray array = (JsonArray) (Util.castTo(JsonArray.class,
						value1));
				rate.treasureRates[i] = array.items.get(0).asInt();
				rate.treasureRateValues[i] = array.items.get(1).asInt();
				++i;
			}

			// Red-black tree insert keyed by the rate's position; an existing key is kept.
			{
				// The rate tree belongs to battleState.
				RotatableIntTree tree = battleState.rates;
				RateNode parent = null;
				RateNode element = tree.root;
				int cmp = 0;
				while (null != element) {
					// This tree keeps its key in a field named height.
					cmp = tree.compare(key, element.height);
					if (cmp > 0) {
						parent = element;
						element = element.right;
					} else if (cmp < 0) {
						parent = element;
						element = element.left;
					} else {
						break;
					}
				}

				// A node is built only when no rate holds this key.
				if (null == element) {
					element = new RateNode();
					element.height = key;
					element.payload = rate;
					// and its colour in size, starting red.
					element.size = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						RateNode temp = element;
						if (cmp > 0) {
							parent.right = element;
						} else {
							parent.left = element;
						}

						while (null != temp.parent && -1 == temp.parent.size
								&& null != temp.parent.parent) {
							if (temp.parent == temp.parent.parent.left) {
								parent = temp.parent.parent.right;
								if (null != parent && -1 == parent.size) {
									temp.parent.size = 1;

									parent.size = 1;
									parent.parent.size = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.right) {
										temp = temp.parent;
										tree.rotateLeft(temp);
									}

									temp.parent.size = 1;
									temp.parent.parent.size = -1;
									tree.rotateRight(temp.parent.parent);
								}
							} else {
								parent = temp.parent.parent.left;
								if (null != parent && -1 == parent.size) {
									temp.parent.size = 1;

									parent.size = 1;
									parent.parent.size = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.left) {
										temp = temp.parent;
										tree.rotateRight(temp);
									}

									temp.parent.size = 1;
									temp.parent.parent.size = -1;
									tree.rotateLeft(temp.parent.parent);
								}
							}
						}

						tree.root.size = 1;
					}
				}
			}

			// The position counter advances whether or not the rate was inserted.
			++key;
		}

		return 0;
	}

	/**
	 * Reads the three text sections of LanguageConfig.json into strings (localize reads it). Always returns 0.
	 */
	private int loadLanguageConfig() {
		// Error, Information and Story must all be present, since each is cast and iterated
		// directly.
		JsonObject json = loadJsonObject("LanguageConfig.json",
				"LanguageConfig");
		if (json == null) {
			Util.fail("[LanguageConfig.json] File Error");
		}

		// Error rows come first, then Information, then Story; how a repeated Id is handled
		// depends on strings.put.
		JsonIterator iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Error")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			// Error, Information and Story all feed the one strings table, mapping Id to its
			// zhCN text. A missing field gives an empty string.
			strings.put(item.getString("Id", ""), item.getString("zhCN", ""));
		}

		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Information")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			strings.put(item.getString("Id", ""), item.getString("zhCN", ""));
		}

		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Story")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			// json is reused for the Story rows; it is not needed afterwards.
			json = (JsonObject) (Util.castTo(JsonObject.class, value));

			strings.put(json.getString("Id", ""), json.getString("zhCN", ""));
		}

		return 0;
	}

	/**
	 * Reads RecruitHero.json into recruitHeroes keyed by Id. Pic, ExpendType, ExpendId, Price,
	 * TenPrice and FreeInterval fill text, offsetY, advance, width, height and lineHeight.
	 * BeginTime and EndTime are read as numbers and stored as decimal text in name and filePath.
	 * Returns 0.
	 */
	private int loadRecruitHeroes() {
		JsonArray json = loadJsonArray("RecruitHero.json", "RecruitHero");
		if (json == null) {
			Util.fail("[RecruitHero.json] File Error");
		}

		JsonIterator iter = json.items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject subJson = (JsonObject) (Util.castTo(JsonObject.class,
					value));

			ResourceEntry entry = new ResourceEntry();
			// offsetX holds the Id and is the key used by put below.
			entry.offsetX = subJson.getInt("Id", 0);
			entry.text = subJson.getString("Pic", "");
			entry.offsetY = subJson.getInt("ExpendType", 0);
			entry.advance = subJson.getInt("ExpendId", 0);
			entry.width = subJson.getInt("Price", 0);
			entry.height = subJson.getInt("TenPrice", 0);
			entry.lineHeight = subJson.getInt("FreeInterval", 0);
			// A missing BeginTime becomes "0".
			entry.name = String.valueOf(subJson.getInt("BeginTime", 0));
			entry.filePath = String.valueOf(subJson.getInt("EndTime", 0));

			// HitStar5 is read with get, so every row must carry it.
			value = subJson.get("HitStar5");
			// HitStar5 is either the text NULL or an array. Only the array case creates texture;
			// otherwise texture keeps its default.
			if (0 != value.asString().compareTo("NULL")) {
				entry.texture = new HitStarList();

				JsonIterator iter2 = ((JsonArray) (Util.castTo(
						JsonArray.class, value))).items.iterator();
				while (iter2.hasNext()) {
					value = iter2.next();
					// Each element is taken through its string form, trimmed and parsed.
					entry.texture.add(Util.parseIntSafe(value.asString().trim()));
				}
			}

			// Heros must be present as an array.
			JsonIterator iter3 = ((JsonArray) (Util.castTo(JsonArray.class,
					subJson.get("Heros")))).items.iterator();
			while (iter3.hasNext()) {
				value = iter3.next();
				// Hero ids are parsed the same way and added in file order.
				entry.vertices.add(Util.parseIntSafe(value.asString().trim()));
			}

			// Stored through put, not an inline insert.
			recruitHeroes.put(entry.offsetX, entry);
		}

		return 0;
	}

	/**
	 * Reads Talent.json into healthBar keyed by the ID column. Discretion fills description, and
	 * the Paramenter_1 and Paramenter_2 keys fill parameter1 and parameter2, read as the file
	 * spells them. Returns 0.
	 */
	private int loadTalents() {
		JsonArray json = loadJsonArray("Talent.json", "Talent");
		if (json == null) {
			Util.fail("[Talent.json] File Error");
		}

		JsonIterator iter = json.items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			IntIndexValue2 ind2 = new IntIndexValue2();
			// The id column is upper-case ID, unlike most tables.
			ind2.id = item.getInt("ID", 0);
			ind2.name = item.getString("Name", "");
			// The description comes from the key Discretion.
			ind2.description = item.getString("Discretion", "");
			ind2.type = item.getInt("Type", 0);
			ind2.isShow = item.getInt("IsShow", 0);
			ind2.effect = item.getString("Effect", "");
			ind2.activeTime = item.getInt("ActiveTime", 0);
			ind2.lastingTime = item.getInt("LastingTime", 0);
			ind2.priority = item.getInt("Priority", 0);
			// Both parameters and both impact values are kept as text.
			ind2.parameter1 = item.getString("Paramenter_1", "");
			ind2.parameter2 = item.getString("Paramenter_2", "");
			ind2.impactValue1 = item.getString("ImpactValue_1", "");
			ind2.impactValue2 = item.getString("ImpactValue_2", "");
			ind2.talentEffect1 = item.getString("TalentEffect1", "");
			ind2.talentEffect2 = item.getString("TalentEffect2", "");
			// Red-black tree insert keyed by talent id; an existing id is kept.
			{
				IntKeyIndex tree = healthBar;
				IntIndexNode2 parent = null;
				IntIndexNode2 element = tree.root;
				int cmp = 0;
				// The talent id is the key.
				int i = ind2.id;
				while (null != element) {
					cmp = tree.compare(i, element.key);
					if (cmp > 0) {
						parent = element;
						element = element.right;
					} else if (cmp < 0) {
						parent = element;
						element = element.left;
					} else {
						// An equal id breaks out, and nothing is inserted.
						break;
					}
				}

				if (null == element) {
					element = new IntIndexNode2();
					element.key = i;
					element.value = ind2;
					// The new node starts red; this tree keeps its colour in color.
					element.color = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						IntIndexNode2 temp = element;
						if (cmp > 0) {
							parent.right = element;
						} else {
							parent.left = element;
						}

						while (null != temp.parent && -1 == temp.parent.color
								&& null != temp.parent.parent) {
							if (temp.parent == temp.parent.parent.left) {
								parent = temp.parent.parent.right;
								if (null != parent && -1 == parent.color) {
									temp.parent.color = 1;

									parent.color = 1;
									parent.parent.color = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.right) {
										temp = temp.parent;
										tree.rotateLeft(temp);
									}

									temp.parent.color = 1;
									temp.parent.parent.color = -1;
									tree.rotateRight(temp.parent.parent);
								}
							} else {
								parent = temp.parent.parent.left;
								if (null != parent && -1 == parent.color) {
									temp.parent.color = 1;

									parent.color = 1;
									parent.parent.color = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.left) {
										temp = temp.parent;
										tree.rotateRight(temp);
									}

									temp.parent.color = 1;
									temp.parent.parent.color = -1;
									tree.rotateLeft(temp.parent.parent);
								}
							}
						}

						tree.root.color = 1;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Builds battleState2 from Instance.json. Each Chapter becomes a ScreenState holding its star
	 * awards by position, its normal levels by id and its elite levels by id, and the chapter goes
	 * into metrics by its id. Elite levels are also copied into eliteLevels across all chapters.
	 * Global settings follow, then the EventLevel rows into styleInfo by id. Returns 0.
	 */
	private int loadInstances() {
		JsonObject json = loadJsonObject("Instance.json", "Instance");
		if (json == null) {
			Util.fail("[Instance.json] File Error");
		}

		// A new ViewState each load, so every tree below starts empty.
		battleState2 = new ViewState();

		// Chapter must be present as an array.
		JsonIterator iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Chapter")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject chapterJson = (JsonObject) (Util.castTo(JsonObject.class, value));

			ScreenState screenState = new ScreenState();
			// Id becomes the chapter's index, which is its key in metrics and the chapterId of its
			// elite levels.
			screenState.index = chapterJson.getInt("Id", 0);
			screenState.name = chapterJson.getString("Name", "");

			// Numbers this chapter's star awards from 1.
			int i = 1;
			JsonIterator iter2 = ((JsonArray) (Util.castTo(JsonArray.class,
					chapterJson.get("StarAward")))).items.iterator();
			while (iter2.hasNext()) {
				value = iter2.next();
				JsonArray arr = (JsonArray) (Util.castTo(JsonArray.class, value));

				SheetKey key = new SheetKey();
				// Each StarAward is a two-element array: element 0 is read as a number into index
				// and element 1 as text into key.
				key.index = arr.items.get(0).asInt();
				key.key = arr.items.get(1).asString();

				// Red-black tree insert keyed by the award's position; an existing key is kept.
				{
					ReversedIntTree tree = screenState.timer;
					SizedTreeNode parent = null;
					SizedTreeNode element = tree.root;
					int cmp = 0;
					while (null != element) {
						// The award tree is keyed by position i, not by the award's own index.
						cmp = tree.compare(i, element.key);
						if (cmp > 0) {
							parent = element;
							element = element.right;
						} else if (cmp < 0) {
							parent = element;
							element = element.left;
						} else {
							break;
						}
					}

					if (null == element) {
						element = new SizedTreeNode();
						element.key = i;
						element.payload = key;
						element.height = -1;
						element.parent = parent;

						if (null == parent) {
							tree.root = element;
						} else {
							SizedTreeNode temp = element;
							if (cmp > 0) {
								parent.right = element;
							} else {
								parent.left = element;
							}

							while (null != temp.parent && -1 == temp.parent.height
									&& null != temp.parent.parent) {
								if (temp.parent == temp.parent.parent.left) {
									parent = temp.parent.parent.right;
									if (null != parent && -1 == parent.height) {
										temp.parent.height = 1;

										parent.height = 1;
										parent.parent.height = -1;
										temp = parent.parent;
									} else {
										if (temp == temp.parent.right) {
											temp = temp.parent;
											tree.rotateLeft(temp);
										}

										temp.parent.height = 1;
										temp.parent.parent.height = -1;
										tree.rotateRight(temp.parent.parent);
									}
								} else {
									parent = temp.parent.parent.left;
									if (null != parent && -1 == parent.height) {
										temp.parent.height = 1;

										parent.height = 1;
										parent.parent.height = -1;
										temp = parent.parent;
									} else {
										if (temp == temp.parent.left) {
											temp = temp.parent;
											tree.rotateRight(temp);
										}

										temp.parent.height = 1;
										temp.parent.parent.height = -1;
										tree.rotateLeft(temp.parent.parent);
									}
								}
							}

							tree.root.height = 1;
						}
					}
				}

				// i advances for every award.
				++i;
			}

			iter2 = ((JsonArray) (Util.castTo(JsonArray.class,
					chapterJson.get("NormalLevels")))).items.iterator();
			while (iter2.hasNext()) {
				value = iter2.next();
				JsonObject subJson = (JsonObject) (Util.castTo(JsonObject.class,
						value));

				StageDetail stageDetail = new StageDetail();
				// Normal level fields are read with defaults; Plot and Excision are kept as
				// numbers.
				stageDetail.id = subJson.getInt("Id", 0);
				stageDetail.name = subJson.getString("Name", "");
				stageDetail.icon = subJson.getInt("Icon", 0);
				stageDetail.difficulty = subJson.getInt("Difficulty", 0);
				stageDetail.times = subJson.getInt("Times", 0);
				stageDetail.ap = subJson.getInt("AP", 0);
				stageDetail.soul = subJson.getInt("Soul", 0);
				stageDetail.coin = subJson.getInt("Coin", 0);
				stageDetail.award = subJson.getString("Award", "");
				stageDetail.plot = subJson.getInt("Plot", 0);
				stageDetail.excision = subJson.getInt("Excision", 0);

				// Positive battle ids are numbered from 1 in the order they appear.
				i = 1;
				JsonIterator iter3 = ((JsonArray) (Util.castTo(
						JsonArray.class, subJson.get("BattleId")))).items.iterator();
				while (iter3.hasNext()) {
					value = iter3.next();
					// Zero entries are skipped without taking a number, so [101, 0, 102] gives 1
					// mapped to 101 and 2 mapped to 102, and maxStars becomes 2.
					if (value.asInt() > 0) {
						stageDetail.battleIds.put(i++, value.asInt());
					}
				}
				// maxStars equals the count of positive battle ids.
				stageDetail.maxStars = stageDetail.battleIds.size();

				// Red-black tree insert keyed by stage id; an existing id is kept.
				{
					// Normal levels go into the chapter's counter tree by level id.
					ReversedIntTreeMap tree = screenState.counter;
					StageDetailNode parent = null;
					StageDetailNode element = tree.root;
					int cmp = 0;
					int stageId = stageDetail.id;
					while (null != element) {
						cmp = tree.compare(stageId, element.key);
						if (cmp > 0) {
							parent = element;
							element = element.right;
						} else if (cmp < 0) {
							parent = element;
							element = element.left;
						} else {
							break;
						}
					}

					if (null == element) {
						element = new StageDetailNode();
						element.key = stageId;
						element.value = stageDetail;
						element.color = -1;
						element.parent = parent;

						if (null == parent) {
							tree.root = element;
						} else {
							StageDetailNode temp = element;
							if (cmp > 0) {
								parent.right = element;
							} else {
								parent.left = element;
							}

							while (null != temp.parent && -1 == temp.parent.color
									&& null != temp.parent.parent) {
								if (temp.parent == temp.parent.parent.left) {
									parent = temp.parent.parent.right;
									if (null != parent && -1 == parent.color) {
										temp.parent.color = 1;

										parent.color = 1;
										parent.parent.color = -1;
										temp = parent.parent;
									} else {
										if (temp == temp.parent.right) {
											temp = temp.parent;
											tree.rotateLeft(temp);
										}

										temp.parent.color = 1;
										temp.parent.parent.color = -1;
										tree.rotateRight(temp.parent.parent);
									}
								} else {
									parent = temp.parent.parent.left;
									if (null != parent && -1 == parent.color) {
										temp.parent.color = 1;

										parent.color = 1;
										parent.parent.color = -1;
										temp = parent.parent;
									} else {
										if (temp == temp.parent.left) {
											temp = temp.parent;
											tree.rotateRight(temp);
										}

										temp.parent.color = 1;
										temp.parent.parent.color = -1;
										tree.rotateLeft(temp.parent.parent);
									}
								}
							}

							tree.root.color = 1;
						}
					}
				}
			}

			iter2 = ((JsonArray) (Util.castTo(JsonArray.class,
					chapterJson.get("EliteLevels")))).items.iterator();
			while (iter2.hasNext()) {
				value = iter2.next();
				JsonObject subJson = (JsonObject) (Util.castTo(JsonObject.class, value));

				// Elite levels go through put into two maps, not an inline tree.
				EliteInfo info = new EliteInfo();
				info.id = subJson.getInt("Id", 0);
				info.name = subJson.getString("Name", "");
				info.ap = subJson.getInt("AP", 0);
				info.soul = subJson.getInt("Soul", 0);
				info.coin = subJson.getInt("Coin", 0);
				info.award = subJson.getString("Award", "");
				info.battleId = subJson.getInt("BattleId", 0);
				info.dependLevel = subJson.getInt("DependLevel", 0);
				// chapterId links the elite level back to its chapter. The same EliteInfo object
				// goes into both the chapter's position map and eliteLevels.
				info.chapterId = screenState.index;

				// Keyed by elite id within the chapter.
				screenState.position.put(info.id, info);
				eliteLevels.put(info.id, info);
			}

			// Red-black tree insert keyed by chapter id; an existing id is kept.
			{
				// The finished chapter, with all three of its collections filled, goes into
				// metrics by chapter id.
				RedBlackIntSlots tree = battleState2.metrics;
				IntSlotNode parent = null;
				IntSlotNode element = tree.root;
				int cmp = 0;
				int id2 = screenState.index;
				while (null != element) {
					cmp = tree.compare(id2, element.key);
					if (cmp > 0) {
						parent = element;
						element = element.right;
					} else if (cmp < 0) {
						parent = element;
						element = element.left;
					} else {
						break;
					}
				}

				if (null == element) {
					element = new IntSlotNode();
					element.key = id2;
					element.payload = screenState;
					element.height = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						IntSlotNode temp = element;
						if (cmp > 0) {
							parent.right = element;
						} else {
							parent.left = element;
						}

						while (null != temp.parent && -1 == temp.parent.height
								&& null != temp.parent.parent) {
							if (temp.parent == temp.parent.parent.left) {
								parent = temp.parent.parent.right;
								if (null != parent && -1 == parent.height) {
									temp.parent.height = 1;

									parent.height = 1;
									parent.parent.height = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.right) {
										temp = temp.parent;
										tree.rotateLeft(temp);
									}

									temp.parent.height = 1;
									temp.parent.parent.height = -1;
									tree.rotateRight(temp.parent.parent);
								}
							} else {
								parent = temp.parent.parent.left;
								if (null != parent && -1 == parent.height) {
									temp.parent.height = 1;

									parent.height = 1;
									parent.parent.height = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.left) {
										temp = temp.parent;
										tree.rotateRight(temp);
									}

									temp.parent.height = 1;
									temp.parent.parent.height = -1;
									tree.rotateLeft(temp.parent.parent);
								}
							}
						}

						tree.root.height = 1;
					}
				}
			}
		}

		// These five settings are required and read after all chapters. NormalLevel_ExpRate,
		// EliteLevel_Exp, MopUp_Interval, MopUp_Max and EliteLevel_Times_Everyday go to
		// selectedIndex, scrollOffset, flags, hoverIndex and pressedIndex.
		battleState2.selectedIndex = json.get("NormalLevel_ExpRate").asInt();
		battleState2.scrollOffset = json.get("EliteLevel_Exp").asInt();
		battleState2.flags = json.get("MopUp_Interval").asInt();
		battleState2.hoverIndex = json.get("MopUp_Max").asInt();
		battleState2.pressedIndex = json.get("EliteLevel_Times_Everyday").asInt();

		// EventLevel must be present as an array.
		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("EventLevel")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			// json is overwritten by each event row, which is why the top-level settings above are
			// read first.
			json = (JsonObject) (Util.castTo(JsonObject.class, value));

			MailRecord record = new MailRecord();
			// Id goes to status (the tree key), Icon to count, Difficulty to level, Times to kind,
			// Award to text and BattleId to value.
			record.status = json.getInt("Id", 0);
			record.name = json.getString("Name", "");
			record.count = json.getInt("Icon", 0);
			record.level = json.getInt("Difficulty", 0);
			record.kind = json.getInt("Times", 0);
			record.text = json.getString("Award", "");
			record.value = json.getInt("BattleId", 0);

			// Red-black tree insert keyed by event level id; an existing id is kept.
			{
				MailRecordTreeMap tree = battleState2.styleInfo;
				MailRecordTreeNode parent = null;
				MailRecordTreeNode element = tree.root;
				int cmp = 0;
				int idx = record.status;
				while (null != element) {
					// This tree's nodes keep their key in count.
					cmp = tree.compare(idx, element.count);
					if (cmp > 0) {
						parent = element;
						element = element.right;
					} else if (cmp < 0) {
						parent = element;
						element = element.left;
					} else {
						break;
					}
				}

				if (null == element) {
					element = new MailRecordTreeNode();
					element.count = idx;
					element.payload = record;
					element.height = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						MailRecordTreeNode temp = element;
						if (cmp > 0) {
							parent.right = element;
						} else {
							parent.left = element;
						}

						while (null != temp.parent && -1 == temp.parent.height
								&& null != temp.parent.parent) {
							if (temp.parent == temp.parent.parent.left) {
								parent = temp.parent.parent.right;
								if (null != parent && -1 == parent.height) {
									temp.parent.height = 1;

									parent.height = 1;
									parent.parent.height = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.right) {
										temp = temp.parent;
										tree.rotateLeft(temp);
									}

									temp.parent.height = 1;
									temp.parent.parent.height = -1;
									tree.rotateRight(temp.parent.parent);
								}
							} else {
								parent = temp.parent.parent.left;
								if (null != parent && -1 == parent.height) {
									temp.parent.height = 1;

									parent.height = 1;
									parent.parent.height = -1;
									temp = parent.parent;
								} else {
									if (temp == temp.parent.left) {
										temp = temp.parent;
										tree.rotateRight(temp);
									}

									temp.parent.height = 1;
									temp.parent.parent.height = -1;
									tree.rotateLeft(temp.parent.parent);
								}
							}
						}

						tree.root.height = 1;
					}
				}
			}
		}

		return 0;
	}

	// ---- from ConfigLoader.6:
	// Holds the tables loaded from the game's JSON config files. Each loader reads one file's
	// top-level array and fills one field. The trees are red-black trees with colour -1 for red and 1
	// for black.

    private int loadSkills() {
        // Reads Skill.json into debuffTable keyed by Id. Each AttackInfo keeps the skill's numbers
        // and up to two buffs, taken from the numbered keys BuffId1 and BuffId2 and their
        // companions LastingRound, Probability, Parameters<i>_1 to _3 and ActiveTime. A null array
        // is passed to Util.fail. Returns 0.
        JsonArray jsonArray = loadJsonArray("Skill.json", "Skill");

        if (jsonArray == null) {
            Util.fail("[Skill.json] File Error");
        }

        JsonIterator iterator = jsonArray.items.iterator();

        while (iterator.hasNext()) {
            JsonValue item = iterator.next();

            JsonObject skillJson = (JsonObject) Util.castTo(JsonObject.class, item);

            AttackInfo skillInfo = new AttackInfo();
            // Id is the key under which put stores the skill.
            skillInfo.id = skillJson.getInt("Id", 0);
            skillInfo.name = skillJson.getString("Name", "");
            skillInfo.isMove = skillJson.getInt("IsMove", 0);
            skillInfo.type = skillJson.getInt("Type", 0);
            skillInfo.target = skillJson.getInt("Target", 0);
            skillInfo.targetNum = skillJson.getInt("TargetNum", 0);
            skillInfo.minDamage = skillJson.getInt("MinDamage", 0);
            skillInfo.maxDamage = skillJson.getInt("MaxDamage", 0);
            skillInfo.times = skillJson.getInt("Times", 0);
            // The key is spelt IgnoreDEFRate.
            skillInfo.ignoreDefRate = skillJson.getInt("IgnoreDEFRate", 0);
            skillInfo.effectId = skillJson.getInt("EffectId", 0);
            skillInfo.effect = skillJson.getString("Effect", "");
            skillInfo.description = skillJson.getString("Description", "");

            // i is 1 and then 2; the key names are built from it, such as "Parameters2_3".
            for (int i = 1; i <= 2; i++) {
                int buffId = skillJson.getInt("BuffId" + String.valueOf(i), 0);

                // A BuffId of 0, or a missing one, means no buff in that slot, so a skill with
                // only BuffId2 gets a single buff.
                if (buffId != 0) {
                    SkillBuff buff = new SkillBuff();
                    // The id is read a second time with the same key and default.
                    buff.buffId = skillJson.getInt("BuffId" + String.valueOf(i), 0);
                    buff.lastingRound = skillJson.getInt("LastingRound" + String.valueOf(i), 0);
                    buff.probability = skillJson.getInt("Probability" + String.valueOf(i), 0);
                    buff.param1 = skillJson.getInt("Parameters" + String.valueOf(i) + "_1", 0);
                    buff.param2 = skillJson.getInt("Parameters" + String.valueOf(i) + "_2", 0);
                    buff.param3 = skillJson.getInt("Parameters" + String.valueOf(i) + "_3", 0);
                    buff.activeTime = skillJson.getInt("ActiveTime" + String.valueOf(i), 0);

                    // append to the end of the circular list
                    BuffList buffs = skillInfo.buffs;
                    SkillBuffLink buffNode = new SkillBuffLink();
                    SkillBuffLink head = buffs.sentinel;
                    // The new link goes between the last link and the sentinel, so the buffs keep
                    // slot order: buff 1 before buff 2.
                    SkillBuffLink last = buffs.sentinel.prev;
                    buffNode.next = head;
                    buffNode.prev = last;
                    buffNode.next.prev = buffNode;
                    buffNode.prev.next = buffNode;
                    buffNode.buff = buff;
                }
            }

            // Stored through put, not an inline insert.
            debuffTable.put(skillInfo.id, skillInfo);
        }

        return 0;
    }

    private int loadEffects() {
        // Reads effect.json (a lower-case file name, with the key Effect) into buildingPool keyed
        // by Id. Each EffectConfig holds up to three numbered effect slots, each with a type, an
        // AOE flag, a name id and offsets (only the first two have conditions), plus the play,
        // music id, hit index, T0 and V values. Returns 0.
        JsonArray arr = loadJsonArray("effect.json", "Effect");

        if (arr == null) {
            Util.fail("[effect.json] File Error");
        }

        JsonIterator iter = arr.items.iterator();

        while (iter.hasNext()) {
            JsonValue elm = iter.next();

            JsonObject dataObj = (JsonObject) Util.castTo(JsonObject.class, elm);

            // Every column defaults to 0 or an empty string when missing.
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

            // Inline insert keyed by effect id.
            AbstractIntValueLookupTree effectTree = buildingPool;
            int key = cfg.id;
            EffectConfigNode current = effectTree.root;
            int cmp = 0;
            EffectConfigNode parent = null;
            // exists stands in for a labeled continue: an equal key ends the search, and the
            // record is dropped.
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

            // Skips the duplicate entirely.
            if (exists) {
                continue;
            }

            EffectConfigNode node = new EffectConfigNode();
            node.key = key;
            node.config = cfg;
            node.height = -1;
            node.parent = parent;

            if (parent != null) {
                if (cmp > 0) {
                    parent.right = node;
                } else {
                    parent.left = node;
                }

                // red-black rebalance: -1 is red, 1 is black
                while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
                    if (node.parent == node.parent.parent.left) {
                        EffectConfigNode uncle = node.parent.parent.right;
                        if (uncle != null && uncle.height == -1) {
                            node.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.right) {
                            node = node.parent;
                            effectTree.rotateLeft(node);
                        }
                        node.parent.height = 1;
                        node.parent.parent.height = -1;
                        effectTree.rotateRight(node.parent.parent);
                        continue;
                    }
                    EffectConfigNode uncle = node.parent.parent.left;
                    if (uncle != null && uncle.height == -1) {
                        node.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        node = uncle.parent;
                        continue;
                    }
                    if (node == node.parent.left) {
                        node = node.parent;
                        effectTree.rotateRight(node);
                    }
                    node.parent.height = 1;
                    node.parent.parent.height = -1;
                    effectTree.rotateLeft(node.parent.parent);
                }
                effectTree.root.height = 1;
            } else {
                // The first effect becomes the root with no repair.
                effectTree.root = node;
            }
        }

        return 0;
    }

    /**
     * Reads Monster.json into characterMap, one HeroTemplate per row keyed by Id, with stats
     * scaled to the player's current level and the TalentId list. Returns 0.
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

            // Monsters use the same template type as heroes, so both share one map.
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
            // Lv and Type come from the file for monsters; loadHeroes sets them to 0.
            hr.lv = dataObj.getInt("Lv", 0);
            hr.type = dataObj.getInt("Type", 0);
            // Stats grow linearly from level 1 in hundredths per level. Integer math multiplies
            // before it divides. For example, Hp 500, LvHp 250 and player level 5 give 500 + (4 *
            // 250) / 100 = 510. At level 1 the base value is used unchanged. activeState must already
            // be set, since its "Lv" (the player level) is read here.
            hr.scaledHp = hr.hp + (activeState.getValue("Lv") - 1) * hr.lvHp / 100;
            hr.scaledAtk = hr.atk + (activeState.getValue("Lv") - 1) * hr.lvAtk / 100;
            hr.scaledPdef = hr.pdef + (activeState.getValue("Lv") - 1) * hr.lvPdef / 100;
            hr.scaledMdef = hr.mdef + (activeState.getValue("Lv") - 1) * hr.lvMdef / 100;

            // TalentId is a plain array of ids, unlike Hero.json's Talent objects.
            JsonArray talentArr = (JsonArray) Util.castTo(JsonArray.class, dataObj.get("TalentId"));

            JsonIterator talentIter = talentArr.items.iterator();

            while (talentIter.hasNext()) {
                JsonValue talentElm = talentIter.next();

                int talentId = talentElm.asInt();

                // Ids are added in file order.
                hr.talentIds.add(talentId);
            }

            // Stored through put under the monster id.
            characterMap.put(hr.id, hr);
        }

        return 0;
    }

    /**
     * Reads Hero.json into characterMap, one HeroTemplate per row keyed by Id. Each row also
     * carries its Talent objects, which go into a linked list, into talentIds and into
     * talentsByLevel keyed by the talent's Lv. Returns 0.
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
            // RiseHeroId, Star, Quality, Aptitude and SalePrice are hero-only columns.
            hr.riseHeroId = heroObj.getInt("RiseHeroId", 0);
            hr.star = heroObj.getInt("Star", 0);
            hr.quality = heroObj.getInt("Quality", 0);
            hr.aptitude = heroObj.getInt("Aptitude", 0);
            hr.salePrice = heroObj.getInt("SalePrice", 0);
            hr.sex = heroObj.getInt("Sex", 0);
            hr.race = heroObj.getInt("Race", 0);
            hr.occupation = heroObj.getInt("Occupation", 0);

            // The hero's soul item id, read from the key Item_id.
            int heroSoulId = heroObj.getInt("Item_id", 0);

            hr.itemId = heroSoulId;
            // NeedSoulNum is stored beside the soul item id.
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
            // Heroes get lv and type 0; monsters read both from their file.
            hr.lv = 0;
            hr.type = 0;
            hr.scaledHp = hr.hp + (activeState.getValue("Lv") - 1) * hr.lvHp / 100;
            hr.scaledAtk = hr.atk + (activeState.getValue("Lv") - 1) * hr.lvAtk / 100;
            hr.scaledPdef = hr.pdef + (activeState.getValue("Lv") - 1) * hr.lvPdef / 100;
            hr.scaledMdef = hr.mdef + (activeState.getValue("Lv") - 1) * hr.lvMdef / 100;

            // Talent must be present as an array of objects.
            JsonArray talentArr = (JsonArray) Util.castTo(JsonArray.class, heroObj.get("Talent"));

            JsonIterator talentIter = talentArr.items.iterator();

            while (talentIter.hasNext()) {
                JsonValue talentElm = talentIter.next();
                JsonObject talentObj = (JsonObject) Util.castTo(JsonObject.class, talentElm);

                // Each talent keeps its Id, Lv, StoneNum and Expend text.
                RectInfo talent = new RectInfo();
                talent.id = talentObj.getInt("Id", 0);
                talent.lv = talentObj.getInt("Lv", 0);
                talent.stoneNum = talentObj.getInt("StoneNum", 0);
                talent.expend = talentObj.getString("Expend", "");

                // append to the end of the circular list
                VeList talents = hr.talents;
                // The link is placed between the head and head.right.
                RectInfoLink talentNode = new RectInfoLink();
                RectInfoLink head = talents.head;
                RectInfoLink last = talents.head.right;
                talentNode.left = head;
                talentNode.right = last;
                talentNode.right.left = talentNode;
                talentNode.left.right = talentNode;
                talentNode.payload = talent;

                // Talent ids go into talentIds as well as the list. A talent whose Lv repeats is
                // still in both; only its talentsByLevel entry is dropped.
                hr.talentIds.add(talent.id);

                // Talents by level: the first talent for a given Lv is the one kept.
                RectInfoTreeMap talentTree = hr.talentsByLevel;
                int key = talent.lv;
                RectInfoNode current = talentTree.root;
                int cmp = 0;
                RectInfoNode parent = null;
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

                // Skips only the by-level insert; the next talent is read.
                if (exists) {
                    continue;
                }

                RectInfoNode node = new RectInfoNode();
                node.key = key;
                node.rect = talent;
                node.height = -1;
                node.parent = parent;

                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = node;
                    } else {
                        parent.left = node;
                    }

                    // red-black rebalance: -1 is red, 1 is black
                    while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
                        if (node.parent == node.parent.parent.left) {
                            RectInfoNode uncle = node.parent.parent.right;
                            if (uncle != null && uncle.height == -1) {
                                node.parent.height = 1;
                                uncle.height = 1;
                                uncle.parent.height = -1;
                                node = uncle.parent;
                                continue;
                            }
                            if (node == node.parent.right) {
                                node = node.parent;
                                talentTree.rotateLeft(node);
                            }
                            node.parent.height = 1;
                            node.parent.parent.height = -1;
                            talentTree.rotateRight(node.parent.parent);
                            continue;
                        }
                        RectInfoNode uncle = node.parent.parent.left;
                        if (uncle != null && uncle.height == -1) {
                            node.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.left) {
                            node = node.parent;
                            talentTree.rotateRight(node);
                        }
                        node.parent.height = 1;
                        node.parent.parent.height = -1;
                        talentTree.rotateLeft(node.parent.parent);
                    }
                    talentTree.root.height = 1;
                } else {
                    talentTree.root = node;
                }
            }

            // Stored through put under the hero id, into the same map the monsters use.
            characterMap.put(hr.id,hr);
        }

        return 0;
    }

    /**
     * Reads DropGroups.json into dropTree keyed by Id, one IntBounds per row holding item id,
     * probability and drop count. A second row with the same Id is dropped, not added beside the
     * first. Returns 0.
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

            // Id, ItemId, Probability and DropCount, each defaulting to 0.
            IntBounds dt = new IntBounds();
            dt.id = dataObj.getInt("Id", 0);
            dt.itemId = dataObj.getInt("ItemId", 0);
            dt.probability = dataObj.getInt("Probability", 0);
            dt.dropCount = dataObj.getInt("DropCount", 0);

            // Inline insert keyed by the row's Id.
            IntBoundsTreeMap groupTree = dropTree;
            int key = dt.id;
            IntBoundsNode current = groupTree.root;
            int cmp = 0;
            IntBoundsNode parent = null;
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

            IntBoundsNode node = new IntBoundsNode();
            node.key = key;
            node.bounds = dt;
            node.height = -1;
            node.parent = parent;

            if (parent != null) {
                if (cmp > 0) {
                    parent.right = node;
                } else {
                    parent.left = node;
                }

                // red-black rebalance: -1 is red, 1 is black
                while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
                    if (node.parent == node.parent.parent.left) {
                        IntBoundsNode uncle = node.parent.parent.right;
                        if (uncle != null && uncle.height == -1) {
                            node.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.right) {
                            node = node.parent;
                            groupTree.rotateLeft(node);
                        }
                        node.parent.height = 1;
                        node.parent.parent.height = -1;
                        groupTree.rotateRight(node.parent.parent);
                        continue;
                    }
                    IntBoundsNode uncle = node.parent.parent.left;
                    if (uncle != null && uncle.height == -1) {
                        node.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        node = uncle.parent;
                        continue;
                    }
                    if (node == node.parent.left) {
                        node = node.parent;
                        groupTree.rotateRight(node);
                    }
                    node.parent.height = 1;
                    node.parent.parent.height = -1;
                    groupTree.rotateLeft(node.parent.parent);
                }
                groupTree.root.height = 1;
            } else {
                groupTree.root = node;
            }
        }

        return 0;
    }

    /**
     * Reads Item.json into gameRules keyed by Id, then checks each row against
     * loginInfo.warFreeItem: if that item's localized name differs from a fixed expected name,
     * sceneManager shows a message with the arguments false and 2000. Returns 0.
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
            itemDto.quality = itemJsonObject.getInt("Quality", 0);
            itemDto.salePrice = itemJsonObject.getInt("SalePrice", 0);
            itemDto.description = itemJsonObject.getString("Description", "");
            itemDto.canUse = itemJsonObject.getBoolean("CanUse");
            itemDto.effect = itemJsonObject.getString("Effect", "");
            // CanUse and IsShow are read as booleans with no default.
            itemDto.isShow = itemJsonObject.getBoolean("IsShow");

            // Inline insert keyed by item id.
            LabeledItemTreeMap itemTree = gameRules;
            int key = itemDto.id;
            LabeledItemTreeNode current = itemTree.root;
            int cmp = 0;
            LabeledItemTreeNode parent = null;
            boolean exists = false;

            // find the insert position; an existing key is kept as it is
            while (current != null) {
                cmp = itemTree.compare(key, current.count);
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

            if (!exists) {
                LabeledItemTreeNode node = new LabeledItemTreeNode();
                node.count = key;
                node.payload = itemDto;
                node.height = -1;
                node.parent = parent;

                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = node;
                    } else {
                        parent.left = node;
                    }

                    // red-black rebalance: -1 is red, 1 is black
                    while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
                        if (node.parent == node.parent.parent.left) {
                            LabeledItemTreeNode uncle = node.parent.parent.right;
                            if (uncle != null && uncle.height == -1) {
                                node.parent.height = 1;
                                uncle.height = 1;
                                uncle.parent.height = -1;
                                node = uncle.parent;
                                continue;
                            }
                            if (node == node.parent.right) {
                                node = node.parent;
                                itemTree.rotateLeft(node);
                            }
                            node.parent.height = 1;
                            node.parent.parent.height = -1;
                            itemTree.rotateRight(node.parent.parent);
                            continue;
                        }
                        LabeledItemTreeNode uncle = node.parent.parent.left;
                        if (uncle != null && uncle.height == -1) {
                            node.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.left) {
                            node = node.parent;
                            itemTree.rotateRight(node);
                        }
                        node.parent.height = 1;
                        node.parent.parent.height = -1;
                        itemTree.rotateLeft(node.parent.parent);
                    }
                    itemTree.root.height = 1;
                } else {
                    itemTree.root = node;
                }
            }

            // Needs loginInfo (table 11) and the language strings (table 14), both loaded earlier
            // than index 27. The check runs for every row, including a duplicate id that was not
            // inserted.
            if (itemDto.id == GlobalServices.configLoader.loginInfo.warFreeItem && localize(itemDto.name).compareTo("免战牌") != 0) {
                GlobalServices.sceneManager.showMessage("baseCfgInfo.raidersCfg.warfree_item <> 免战牌", false, 2000);
            }
        }

        return 0;
    }

    /**
     * Reads lottery.json (key lottery) into flashEffect keyed by Id, each entry with its common,
     * senior and lasting weights. Returns 0.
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

            // Inline insert keyed by lottery id; the first row for an id stays.
            CountersTreeMap lotteryTree = flashEffect;
            int key = lc.id;
            CountersNode current = lotteryTree.root;
            int cmp = 0;
            CountersNode parent = null;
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

            CountersNode node = new CountersNode();
            node.key = key;
            node.counters = lc;
            node.height = -1;
            node.parent = parent;

            if (parent != null) {
                if (cmp > 0) {
                    parent.right = node;
                } else {
                    parent.left = node;
                }

                // red-black rebalance: -1 is red, 1 is black
                while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
                    if (node.parent == node.parent.parent.left) {
                        CountersNode uncle = node.parent.parent.right;
                        if (uncle != null && uncle.height == -1) {
                            node.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            node = uncle.parent;
                            continue;
                        }
                        if (node == node.parent.right) {
                            node = node.parent;
                            lotteryTree.rotateLeft(node);
                        }
                        node.parent.height = 1;
                        node.parent.parent.height = -1;
                        lotteryTree.rotateRight(node.parent.parent);
                        continue;
                    }
                    CountersNode uncle = node.parent.parent.left;
                    if (uncle != null && uncle.height == -1) {
                        node.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        node = uncle.parent;
                        continue;
                    }
                    if (node == node.parent.left) {
                        node = node.parent;
                        lotteryTree.rotateRight(node);
                    }
                    node.parent.height = 1;
                    node.parent.parent.height = -1;
                    lotteryTree.rotateLeft(node.parent.parent);
                }
                lotteryTree.root.height = 1;
            } else {
                lotteryTree.root = node;
            }
        }

        return 0;
    }

	// ---- from ConfigLoader.7:
	// Holds config indexes loaded from JSON and the player's item collections, some of which start
	// null until assigned. Most trees here are red-black trees filled by inline inserts, with color -1
	// for red and 1 for black.



    private int loadGroups() {

        // Reads Group.json into chatLog keyed by GroupId. The Id column is a comma list of member
        // ids parsed into members, and the three Num and Reward pairs are kept as given. Returns
        // 0.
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

            // "3,5,8" gives members 3, 5 and 8; each piece is trimmed before parsing.
            String[] ia = Util.split(jo.getString("Id", ""), ",");
            for (int k = 0; k < Util.arrayLength(ia); ++k)
                data.members.add(Util.parseIntSafe(ia[k].trim()));

            GroupConfigTreeMap ti = this.chatLog;
            int key = data.groupId;

            // red-black insert keyed by group id (color -1 is red, 1 is black); duplicates are skipped
            GroupConfigTreeNode n = ti.root, p = null;
            int cmp;
            // The search sets p before it compares, so on an equal key p is the matching node
            // itself. That p goes unused, because n stays non-null and nothing is inserted.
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
                n = new GroupConfigTreeNode();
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
                            GroupConfigTreeNode temp = n.parent.parent.right;

                            if (temp != null && temp.color == -1) {
                                // p is reused here as a scratch name for the parent while
                                // recolouring.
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
                            GroupConfigTreeNode temp = n.parent.parent.left;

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
                    // The root is painted black after the repair.
                    ti.root.color = 1;
                } else
                    ti.root = n;
            }
        }
        return 0;
    }

    /**
     * Reads Buff.json into buffTree keyed by the ID column. The three ImpactProperty and
     * ImpactType pairs fill slots 0 to 2 of two arrays, and SpecialEffect's comma list is kept as
     * strings. Returns 0.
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
            // The two arrays must have at least three slots each.
            data.impactProperties[0] = jo.getInt("ImpactProperty1", 0);
            data.impactTypes[0] = jo.getInt("ImpactType1", 0);
            data.impactProperties[1] = jo.getInt("ImpactProperty2", 0);
            data.impactTypes[1] = jo.getInt("ImpactType2", 0);
            data.impactProperties[2] = jo.getInt("ImpactProperty3", 0);
            data.impactTypes[2] = jo.getInt("ImpactType3", 0);
            data.isClear = jo.getInt("IsClear", 0);

            // "a,b" adds the strings a and b, in order.
            String[] ia = Util.split(jo.getString("SpecialEffect", ""), ",");
            for (int j = 0; j < Util.arrayLength(ia); ++j)
                data.specialEffects.add(ia[j]);

            UnitConfigNode n, p;
            UnitConfigNode temp;
            int cmp;

            IntKeyStore ti = this.buffTree;

            // Inline insert keyed by buff id, with colour in height.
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
            if (n == null) {
                n = new UnitConfigNode();
                n.key = key;
                n.config = data;
                n.height = -1;
                if ((n.parent = p) != null) {
                    if (0 < cmp)
                        p.right = n;
                    else
                        p.left = n;

                    while (n.parent != null && n.parent.height == -1 && n.parent.parent != null) {
                        if (n.parent == n.parent.parent.left) {
                            temp = n.parent.parent.right;

                            if (temp != null && temp.height == -1) {
                                p = n.parent;
                                p.height = 1;
                                temp.height = 1;
                                temp.parent.height = -1;
                                n = temp.parent;
                            } else {
                                if (n == n.parent.right) {
                                    n = n.parent;
                                    ti.rotateLeft(n);
                                }
                                n.parent.height = 1;
                                n.parent.parent.height = -1;
                                ti.rotateRight(n.parent.parent);
                            }
                        } else {
                            temp = n.parent.parent.left;

                            if (temp != null && temp.height == -1) {
                                p = n.parent;
                                p.height = 1;
                                temp.height = 1;
                                temp.parent.height = -1;
                                n = temp.parent;
                            } else {
                                if (n == n.parent.left) {
                                    n = n.parent;
                                    ti.rotateRight(n);
                                }
                                n.parent.height = 1;
                                n.parent.parent.height = -1;
                                ti.rotateLeft(n.parent.parent);
                            }
                        }
                    }
                    ti.root.height = 1;
                } else
                    ti.root = n;
            }
        }
        return 0;
    }

    /**
     * Reads BuffEffect.json into buffEffectTree keyed by Id, with a loop flag, name id, offsets
     * and IsADD1 for the single effect slot. Returns 0.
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

            IntKeyRegistry ti = this.buffEffectTree;

            // Inline insert keyed by effect id; an existing id stays.
            int key = data.id;

            // red-black insert keyed by effect id (color -1 is red, 1 is black); duplicates are skipped
            SkillConfigNode n = ti.root, p = null;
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
            if (n == null) {
                n = new SkillConfigNode();

                n.key = key;
                n.config = data;

                n.height = -1;
                if ((n.parent = p) != null) {
                    if (0 < cmp)
                        p.right = n;
                    else
                        p.left = n;

                    while (n.parent != null && n.parent.height == -1 && n.parent.parent != null) {
                        if (n.parent == n.parent.parent.left) {
                            SkillConfigNode t = n.parent.parent.right;

                            if (t != null && t.height == -1) {
                                p = n.parent;
                                p.height = 1;

                                t.height = 1;
                                t.parent.height = -1;

                                n = t.parent;
                            } else {
                                if (n == n.parent.right) {
                                    n = n.parent;

                                    ti.rotateLeft(n);
                                }

                                n.parent.height = 1;
                                n.parent.parent.height = -1;

                                ti.rotateRight(n.parent.parent);
                            }
                        } else {
                            SkillConfigNode t = n.parent.parent.left;

                            if (t != null && t.height == -1) {
                                p = n.parent;
                                p.height = 1;

                                t.height = 1;
                                t.parent.height = -1;

                                n = t.parent;
                            } else {
                                if (n == n.parent.left) {
                                    n = n.parent;
                                    ti.rotateRight(n);
                                }

                                n.parent.height = 1;
                                n.parent.parent.height = -1;

                                ti.rotateLeft(n.parent.parent);
                            }
                        }
                    }
                    ti.root.height = 1;
                } else
                    ti.root = n;
            }
        }
        return 0;
    }

    /**
     * Reads GrowTask.json, an object whose keys are level numbers and whose values are task
     * arrays. For each level a ResultHolder gets the level as count and a tree of ShopProduct
     * tasks keyed by position from 1; then the holder goes into eventBus keyed by the level.
     * Returns 0.
     */
    private int loadGrowTasks() {

        JsonObject file = loadJsonObject("GrowTask.json", "GrowTask");
        if (file == null)
            Util.fail("[GrowTask.json] File Error");

        JsonEntries it = file.entries();
        while (it.hasNext()) {
            String lv = it.next().key;

            ResultHolder data = new ResultHolder();

            // The level key is trimmed and parsed.
            data.count = Util.parseIntSafe(lv.trim());

            // Task positions restart at 1 for every level.
            int id = 1;
            IntRbTree ti = data.data;
            ShopProductTreeNode n, p;
            int cmp;

            // The task array is fetched with file.get, using the entry's key.
            JsonArray jg = (JsonArray)Util.castTo(JsonArray.class, file.get(lv));

            JsonIterator git = jg.items.iterator();
            while (git.hasNext()) {
                JsonObject g = (JsonObject)Util.castTo(JsonObject.class, git.next());
                ShopProduct d = new ShopProduct();

                // The position goes into itemNum. Icon goes to itemPrice, DependAction to
                // itemDesc, the two args to itemLevel and itemLimit, Depend to itemName, Award to
                // itemIconName, Name to itemFlagName, Link to itemTag and Description to
                // itemRemark.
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
                    if (0 < (cmp = ti.compare(id, n.count)))
                        n = n.right;
                    else if (0 > cmp)
                        n = n.left;
                    else
                        break;
                }
                if (n == null) {
                    n = new ShopProductTreeNode();
                    n.count = id;
                    n.payload = d;
                    n.height = -1;
                    if ((n.parent = p) != null) {
                        if (0 < cmp)
                            p.right = n;
                        else
                            p.left = n;

                        while (n.parent != null && n.parent.height == -1 && n.parent.parent != null) {
                            if (n.parent == n.parent.parent.left) {
                                ShopProductTreeNode temp = n.parent.parent.right;

                                if (temp != null && temp.height == -1) {
                                    p = n.parent;
                                    p.height = 1;
                                    temp.height = 1;
                                    temp.parent.height = -1;
                                    n = temp.parent;
                                } else {
                                    if (n == n.parent.right) {
                                        n = n.parent;
                                        ti.rotateLeft(n);
                                    }

                                    n.parent.height = 1;
                                    n.parent.parent.height = -1;
                                    ti.rotateRight(n.parent.parent);
                                }
                            } else {
                                ShopProductTreeNode temp = n.parent.parent.left;

                                if (temp != null && temp.height == -1) {
                                    p = n.parent;
                                    p.height = 1;
                                    temp.height = 1;
                                    temp.parent.height = -1;
                                    n = temp.parent;
                                } else {
                                    if (n == n.parent.left) {
                                        n = n.parent;
                                        ti.rotateRight(n);
                                    }

                                    n.parent.height = 1;
                                    n.parent.parent.height = -1;
                                    ti.rotateLeft(n.parent.parent);
                                }
                            }
                        }
                        ti.root.height = 1;
                    } else
                        ti.root = n;
                }

                // id advances for every task.
                ++id;
            }

            IntResultHolderTreeMap ti2 = this.eventBus;

            // The level text is parsed again, giving the same value as data.count.
            int key2 = Util.parseIntSafe(lv.trim());

            // red-black insert of the task group keyed by its level; duplicates are skipped
            ResultHolderTreeNode n1, p1;
            n1 = ti2.root;
            p1 = null;
            for (cmp = 0; n1 != null;) {
                p1 = n1;
                if (0 < (cmp = ti2.compare(key2, n1.height)))
                    n1 = n1.right;
                else if (0 > cmp)
                    n1 = n1.left;
                else
                    break;
            }
            if (n1 == null) {
                n1 = new ResultHolderTreeNode();
                n1.height = key2;
                n1.payload = data;
                // Here the key is held in height and the colour in size.
                n1.size = -1;
                if ((n1.parent = p1) != null) {
                    if (0 < cmp)
                        p1.right = n1;
                    else
                        p1.left = n1;

                    while (n1.parent != null && n1.parent.size == -1 && n1.parent.parent != null) {
                        if (n1.parent == n1.parent.parent.left) {
                            ResultHolderTreeNode temp = n1.parent.parent.right;

                            if (temp != null && temp.size == -1) {
                                p1 = n1.parent;
                                p1.size = 1;
                                temp.size = 1;
                                temp.parent.size = -1;
                                n1 = temp.parent;
                            } else {
                                if (n1 == n1.parent.right) {
                                    n1 = n1.parent;
                                    ti2.rotateLeft(n1);
                                }

                                n1.parent.size = 1;
                                n1.parent.parent.size = -1;
                                ti2.rotateRight(n1.parent.parent);
                            }
                        } else {
                            ResultHolderTreeNode temp = n1.parent.parent.left;

                            if (temp != null && temp.size == -1) {
                                p1 = n1.parent;
                                p1.size = 1;
                                temp.size = 1;
                                temp.parent.size = -1;
                                n1 = temp.parent;
                            } else {
                                if (n1 == n1.parent.left) {
                                    n1 = n1.parent;
                                    ti2.rotateRight(n1);
                                }

                                n1.parent.size = 1;
                                n1.parent.parent.size = -1;
                                ti2.rotateLeft(n1.parent.parent);
                            }
                        }
                    }
                    ti2.root.size = 1;
                } else
                    ti2.root = n1;
            }
        }
        return 0;
    }

    /**
     * Clears the session and per-player state. It resets IntFlags.values to six -1 entries, zeroes
     * the battle counters and several strings, empties pending, marks openTable dirty, clears the
     * game API's request state, and empties the owned-item trees and lists. Config tables filled
     * by loadTable are left alone. Always returns 0.
     */
    public final int reset() {
        // grantReward and consumeItem handle type t (1 to 6) only when IntFlags.values[t - 1] is
        // not -1, so right after reset only type 0 goes through.
        IntFlags.values = new int[] { -1, -1, -1, -1, -1, -1 };
        this.battleStage = 0;
        this.battleTick = 0;
        this.primaryKey = "";
        this.avatarUrl = "";
        this.guildName = "";
        this.secondaryKey = "";
        this.extraKey = "";
        this.footerText = "";

        // Goes through GlobalServices.configLoader rather than this.
        GlobalServices.configLoader.pending.clear();

        // Marks openTable for a refresh.
        this.openTable.dirty = true;

        // The session object is kept but set back to state 0, with no target and an empty queue. The
        // open stream goes with its packet, and the requests sent or queued with them, so no reply of
        // the old session is handled after it.
        if (GlobalServices.gameApi != null) {
            GlobalServices.gameApi.requestState = 0;

            if (GlobalServices.gameApi.currentPacket != null) {
                GlobalServices.gameApi.currentPacket = null;
                GlobalServices.gameApi.pendingTask.reset();
                GlobalServices.gameApi.pendingTask = null;
            }
            // packetTree is emptied by dropping its root, and packetList is replaced with a new
            // list instead of being cleared in place.
            GlobalServices.gameApi.packetTree.root = null;
            GlobalServices.gameApi.packetList = new UeList();

            if (GlobalServices.gameApi.cache != null)
                GlobalServices.gameApi.cache.clear();
        }

        // Each collection is checked for null first, because several start null (dataFile,
        // cachedMap, heroFragments, gemItems, gifts, audioPlayer, dialogBox, effectManager) until
        // assigned.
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

        if (this.dataFile != null) {
            ListNodeIterator d = this.dataFile.values().iterator();
            while (d.hasNext())
                d.next().getType();
            // Dropping the root empties the owned heroes.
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

        // Always 0.
        return 0;
    }

    /**
     * Removes or decreases something the player owns, by type: 0 a hero by hero_only_id, 1 an
     * equipment by unique id, 3 a treasure by unique id, and the counted kinds 2, 4, 5 and 6 by
     * template id, decreased by num. Types other than 0 run only when their IntFlags slot is not
     * -1. An unknown id changes nothing. Always returns 0.
     */
    public final int consumeItem(int type, int itemId, int num) {
        if (type == 0 || IntFlags.values[type - 1] != -1) {
            if (type == 0) {
                // itemId is the hero's hero_only_id here.
                PlayerProperty cls = this.dataFile.get(itemId);
                if (cls != null) {
                    HeroTemplate data = GlobalServices.configLoader.characterMap.get(cls.getValue("heroid"));

                    cls.getType();
                    this.dataFile.remove(itemId);

                    // After the removal, if no copy of the same hero template remains (countOwned
                    // type 0), a hero of quality 40 or more leaves cardBuffer, undoing what
                    // grantReward added.
                    if (data != null && countOwned(0, data.id, false) <= 0)
                        if (data.quality / 10 >= 4) {
                            IntValueTreeNode n = GlobalServices.configLoader.cardBuffer.findNode(data.id);
                            if (n != null)
                                GlobalServices.configLoader.cardBuffer.remove(n.key);
                        }

                }
            } else if (type == 1) {
                // Only an existing unique id leads to the deletion.
                if (this.audioPlayer.get(itemId) != null) {
                    EquipmentInstanceTreeMap ti = this.audioPlayer;
                    EquipmentInstanceTreeNode n2, n, p, s;

                    // red-black delete (color -1 is red, 1 is black)
                    p = ti.findNode(itemId);
                    if (p != null) {
                        // A node with at most one child is replaced by that child. A node with two
                        // children instead takes its in-order predecessor's key and value (the
                        // rightmost node of its left subtree), and the predecessor is unlinked.
                        if (p.left == null)
                            n = p.right;
                        else if (p.right == null)
                            n = p.left;
                        else {
                            for (n2 = p.left; n2.right != null; n2 = n2.right) {

                            }
                            n = n2.left;
                            p.key = n2.key;
                            p.value = n2.value;
                            p = n2;
                        }
                        // n2 becomes the parent of the node actually unlinked.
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

                            // Only unlinking a black node (1) needs the repair; a red one leaves
                            // black heights unchanged.
                            if (p.color == 1) {
                                // n may be null, since a missing child counts as black, so the
                                // sibling is found through n2, the unlinked node's parent, rather
                                // than through n.
                                while (n != ti.root && (n == null || n.color == 1)) {
                                    if (n == n2.left) {
                                        s = n2.right;
                                        // Red sibling: recolour it and its parent and rotate, so
                                        // the sibling is black for the cases below.
                                        if (s.color == -1) {
                                            s.color = 1;
                                            n2.color = -1;
                                            ti.rotateLeft(n2);
                                            s = n2.right;
                                        }
                                        if ((s.left == null || s.left.color == 1)
                                                && (s.right == null || s.right.color == 1)) {
                                            // Black sibling with black children: the sibling turns
                                            // red, and the missing black moves up to the parent.
                                            s.color = -1;
                                            n = n2;
                                            n2 = n2.parent;
                                            continue;
                                        }
                                        // Sibling's far child black: rotate the sibling so its red
                                        // near child becomes the far one.
                                        if (s.right == null || s.right.color == 1) {
                                            s.left.color = 1;
                                            s.color = -1;
                                            ti.rotateRight(s);
                                            s = n2.right;
                                        }
                                        // Final case: rotating the parent lets the sibling take
                                        // its place and its far child absorb the missing black;
                                        // setting n to the root ends the loop.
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
                                // Whatever node the loop stops on is painted black.
                                if (n != null)
                                    n.color = 1;
                            }
                        }
                    }
                }
            } else if (type == 2) {
                IntValueTreeNode node = cachedMap.findNode(itemId);
                if (node != null) {
                    int count = node.value;
                    // A num at or above the stored count removes the entry: holding 5 and
                    // consuming 7 leaves nothing, while consuming 3 leaves 2.
                    if (num >= count) {
                        cachedMap.remove(itemId);
                    } else {
                        cachedMap.set(itemId, count - num);
                    }
                }
            } else if (type == 6) {
                IntValueTreeNode node = heroFragments.findNode(itemId);
                if (node != null) {
                    int count = node.value;
                    if (num >= count) {
                        heroFragments.remove(itemId);
                    } else {
                        heroFragments.set(itemId, count - num);
                    }
                    // When no goal is reached and the city scene (sceneType 6) is showing, badge
                    // 10008 is updated through showBadge; grantReward sets a text on the same
                    // badge when a goal is reached.
                    if(FeatureGate.isAnyGoalReached() == false){
                        if (GlobalServices.sceneManager.currentScene.sceneType == 6)
                            ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).showBadge(10008);
                    }
                }
            } else if (type == 3) {
                // Treasures are removed by unique id through the map's own remove.
                if (effectManager.get(itemId) != null)
                    effectManager.remove(itemId);
            } else if (type == 4) {
                IntValueTreeNode node = gemItems.findNode(itemId);
                if (node != null) {
                    int count = node.value;
                    if (num >= count) {
                        gemItems.remove(itemId);
                    } else {
                        gemItems.set(itemId, count - num);
                    }
                    // Only these four item ids are reported through DCItem.consume, with num and
                    // the userCallback prefix.
                    if (itemId == 3007 || itemId == 3008 || itemId == 3004 || itemId == 3005) {
                        DCItem.consume(String.valueOf(itemId), "GameItem", num, GlobalServices.userCallback.prefix);
                        new StringBuilder().append("gmarket.OnItemConsume itemid=").append(String.valueOf(itemId)).append("  type=GameItem  num=").append(String.valueOf(num))
                                .append("  reasone=").append(GlobalServices.userCallback.prefix);
                    }
                }
            } else if (type == 5) {
                IntValueTreeNode node = gifts.findNode(itemId);
                if (node != null) {
                    int count = node.value;
                    if (num >= count) {
                        gifts.remove(itemId);
                    } else {
                        gifts.set(itemId, count - num);
                    }
                }
            }
        }
        return 0;
    }

	// ---- from ConfigLoader.8:
	// Holds the player's owned heroes, equipment, treasures and counted items next to the config
	// tables that describe them, and grants, counts and parses rewards against both.


    // Reward types: 0 hero, 1 equipment, 2 equipment fragment, 3 treasure, 4 item, 5 gift, 6 hero fragment
    public final int grantReward(int type, int id, int uid, int count) {
        // Adds one reward of the given type. Heroes, equipment and treasures become new instances
        // stored under uid, while the counted kinds (2, 4, 5, 6) add count to the stored total for
        // template id. As in consumeItem, types 1 to 6 need their IntFlags slot to differ from -1.
        // Always returns 0.
        if (type== 0 || IntFlags.values[type - 1] != -1) {
            if (type== 0) {
                // A new hero starts at level 1 with no exp, undeployed (position 0), unlocked, and
                // not the player character.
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
                // The hero is stored under uid, the same key that consumeItem and calcHeroStats
                // use.
                this.dataFile.put(uid,heroProp);

                HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap.get(id);
                // Heroes of quality 40 or more are also recorded in cardBuffer, once per template
                // id.
                if (heroTemplate != null && heroTemplate.quality / 10 >= 4) {
                    if (GlobalServices.configLoader.cardBuffer.findNode(id) == null) {
                        GlobalServices.configLoader.cardBuffer.put(id,id);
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
                // The template must exist in equipmentConfigs, since its stats are read directly.
                EquipmentInfo equipInfo = GlobalServices.configLoader.equipmentConfigs.get(equipValue.templateId);
                // At level 1 the growth term is growth * 0 / 100, so a new item carries exactly
                // its template's hp, atk, pdef and mdef.
                equipValue.primaryStat = equipInfo.hp + equipInfo.addHp * (equipValue.level - 1) / 100;
                equipValue.secondaryStat = equipInfo.atk + equipInfo.addAtk * (equipValue.level - 1) / 100;
                equipValue.tertiaryStat = equipInfo.pdef + equipInfo.addPdef * (equipValue.level - 1) / 100;
                int baseValue = equipInfo.mdef;
                equipValue.quaternaryStat = baseValue + equipInfo.addMdef * (equipValue.level - 1) / 100;
                this.audioPlayer.put(uid,equipValue);
            }
            else if (type== 3) {
                TreasureInstance treasure = new TreasureInstance();
                treasure.uniqueId = uid;
                treasure.templateId = id;
                treasure.exp = 0;
                treasure.level = 1;
                treasure.position = 0;
                // Treasure stats come from the template's bonus rows. A row with OpenLv at or
                // below the level contributes Val + ValAdd * (level - OpenLv), cast to int, and
                // rows naming the same stat add up. At level 1 a row with Val 20.5, ValAdd 3 and
                // OpenLv 1 gives 20.
                MapIterator rows = GlobalServices.configLoader.timerWheel.get(treasure.templateId).bonuses.entries().iterator();
                while (rows.hasNext()) {
                    RowData row = rows.next();
                    // Rows that open above the current level are skipped.
                    if (row.index > treasure.level) continue;
                    if (treasure.stats.containsKey(row.label)) {
                        float current = treasure.stats.getValue(row.label);
                        LexicalComparatorG statMap = treasure.stats;
                        String string = row.label;
                        float target = current + row.offsetX;
                        float elapsed = treasure.level - row.index;
                        // An existing stat gets the new row added on top of its current value.
                        statMap.update(string, (int)(target + row.offsetY * elapsed));
                        continue;
                    }
                    LexicalComparatorG statMap = treasure.stats;
                    String string = row.label;
                    float start = row.offsetX;
                    float elapsed = treasure.level - row.index;
                    statMap.put(string, (int)(start + row.offsetY * elapsed));
                }
                this.effectManager.put(uid,treasure);
            }
            else if (type== 2) {
                IntValueTreeNode node = this.cachedMap.findNode(id);
                if (node != null) {
                    int size = node.value;
                    // An existing total grows by count; a first grant stores count.
                    this.cachedMap.set(id,size + count);
                } else {
                    this.cachedMap.put(id,count);
                }
            }
            else if (type== 6) {
                IntValueTreeNode node = this.heroFragments.findNode(id);
                if (node != null) {
                    int size = node.value;
                    this.heroFragments.set(id,size + count);
                } else {
                    this.heroFragments.put(id,count);
                }
                // When FeatureGate reports a goal reached and the city scene is showing, badge
                // 10008 gets a fixed text.
                if (FeatureGate.isAnyGoalReached()) {
                    if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
                        CityScene cityScene = (CityScene)Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene);
                        cityScene.setBadgeText(10008, "\u6709\u788e\u7247\u5df2\u96c6\u9f50\uff0c\u53ef\u4ee5\u5408\u6210\u82f1\u96c4\u4e86\uff01");
                    }
                }
            }
            else if (type== 4) {
                IntValueTreeNode node = this.gemItems.findNode(id);
                if (node != null) {
                    int size = node.value;
                    this.gemItems.set(id,size + count);
                } else {
                    this.gemItems.put(id,count);
                }
                // Only these four item ids are reported through DCItem.get, with the granted count
                // and the userCallback prefix.
                if (id == 3007 || id == 3008 || id == 3004 || id == 3005) {
                    DCItem.get(String.valueOf(id), "GameItem", count, GlobalServices.userCallback.prefix);
                    StringBuilder stringBuilder = new StringBuilder("gmarket.OnItemGet itemid=");
                    stringBuilder.append(String.valueOf(id)).append("  type=GameItem  num=").append(String.valueOf(count)).append("  reasone=").append(GlobalServices.userCallback.prefix);
                }
            }
            else if (type== 5) {
                IntValueTreeNode node = this.gifts.findNode(id);
                if (node != null) {
                    int size = node.value;
                    this.gifts.set(id,size + count);
                } else {
                    this.gifts.put(id,count);
                }
            }
        }
        return 0;
    }

    /**
     * Counts owned things by category, with count holding the template id to look for. Type 0
     * counts heroes with that heroid (only level-1 ones when force is true); types 1 and 3 count
     * equipment and treasure instances of that template; types 2, 4, 5 and 6 return the stored
     * amount. An unknown type or id gives 0.
     */
    public final int countOwned(int catType, int count, boolean force) {
        int id;
        int total = 0;
        if (catType== 0) {
            ListNodeIterator heroes = this.dataFile.values().iterator();
            while (heroes.hasNext()) {
                PlayerProperty heroProp = heroes.next();
                // With force on, a hero counts only at hero_level 1; parseReward uses this for its
                // Hero branch.
                if (count == heroProp.getInt("heroid") && (!force || heroProp.getInt("hero_level") == 1)) {
                    ++total;
                }
            }
        }
        else if (catType== 4) {
            IntValueTreeNode node = this.gemItems.findNode(count);
            if (node != null) {
                total = node.value;
            }
        }
        else if (catType== 1) {
            TextBlockNodeIterator equips = this.audioPlayer.entries().iterator();
            while (equips.hasNext()) {
                // id is set from count on every pass; it is the template id being matched.
                id = count;
                EquipmentInstance equipValue = equips.next();
                if (id != equipValue.templateId) continue;
                ++total;
            }
        }
        else if (catType== 2) {
            IntValueTreeNode node = this.cachedMap.findNode(count);
            if (node != null) {
                total = node.value;
            }
        }
        else if (catType== 6) {
            IntValueTreeNode node = this.heroFragments.findNode(count);
            if (node != null) {
                total = node.value;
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
            IntValueTreeNode node = this.gifts.findNode(count);
            if (node != null) {
                total = node.value;
            }
        }
        return total;
    }

    /**
     * Parses a reward text of the form Kind:id:amount[:uid] into a LineMetrics. left is the id;
     * top is the type code used by grantReward (Hero 0, Equipment 1, EquipmentFragment 2, Treasure
     * 3, Item 4, Gift 5, HeroFragment 6, Property 8, anything else 7); right is the amount; bottom
     * is the uid when force is on. text and width take the name and quality from the matching
     * table, and height the owned count for heroes and items.
     */
    public final LineMetrics parseReward(String text, boolean force) {
        LineMetrics reward = new LineMetrics();
        // Example: "Item:3001:5" gives left 3001, top 4, right 5 and bottom 0, with text and width
        // from Item.json's entry 3001.
        String[] parts = Util.split(text, ":");
        String kind = parts[0];
        if (kind.compareTo("Hero") == 0) {
            reward.left = Util.parseIntSafe(parts[1].trim());
            reward.top = 0;
            reward.right = Util.parseIntSafe(parts[2].trim());
            // force reads a fourth part as the instance uid. Only Hero, Treasure and Equipment
            // read it, so those texts need four parts when force is on.
            if (force) {
                reward.bottom = Util.parseIntSafe(parts[3].trim());
            } else {
                reward.bottom = 0;
            }
            // The template must exist in characterMap, since its name is read directly.
            HeroTemplate heroTemplate = this.characterMap.get(reward.left);
            reward.text = heroTemplate.name;
            reward.width = heroTemplate.quality;
            // height counts only level-1 copies, since countOwned is called with force on.
            reward.height = this.countOwned(0, reward.left, true);
        } else if (kind.compareTo("Treasure") == 0) {
            reward.left = Util.parseIntSafe(parts[1].trim());
            reward.top = 3;
            reward.right = Util.parseIntSafe(parts[2].trim());
            if (force) {
                reward.bottom = Util.parseIntSafe(parts[3].trim());
            } else {
                reward.bottom = 0;
            }
            // Treasure names and quality come from timerWheel.
            ScoreState score = this.timerWheel.get(reward.left);
            reward.text = score.name;
            reward.width = score.quality;
        } else if (kind.compareTo("Equipment") == 0) {
            reward.left = Util.parseIntSafe(parts[1].trim());
            reward.top = 1;
            reward.right = Util.parseIntSafe(parts[2].trim());
            if (force) {
                reward.bottom = Util.parseIntSafe(parts[3].trim());
            } else {
                reward.bottom = 0;
            }
            EquipmentInfo equip = this.equipmentConfigs.get(reward.left);
            reward.text = equip.name;
            reward.width = equip.quality;
        } else if (kind.compareTo("Item") == 0) {
            reward.left = Util.parseIntSafe(parts[1].trim());
            reward.top = 4;
            reward.right = Util.parseIntSafe(parts[2].trim());
            reward.bottom = 0;
            LabeledItem item = this.gameRules.get(reward.left);
            reward.text = item.name;
            reward.width = item.quality;
            // height is the owned amount of this item.
            reward.height = this.countOwned(4, reward.left, false);
        } else if (kind.compareTo("EquipmentFragment") == 0) {
            reward.left = Util.parseIntSafe(parts[1].trim());
            reward.top = 2;
            reward.right = Util.parseIntSafe(parts[2].trim());
            reward.bottom = 0;
            MailSlotItem fragment = this.equipmentFragmentConfigs.get(reward.left);
            reward.text = fragment.name;
            reward.width = fragment.quality;
        }  else if (kind.compareTo("HeroFragment") == 0) {
            reward.left = Util.parseIntSafe(parts[1].trim());
            reward.top = 6;
            reward.right = Util.parseIntSafe(parts[2].trim());
            reward.bottom = 0;
            GuideFrame heroFragment = this.heroFragmentConfigs.get(reward.left);
            reward.text = heroFragment.name;
            reward.width = heroFragment.quality;
        } else if (kind.compareTo("Gift") == 0) {
            reward.left = Util.parseIntSafe(parts[1].trim());
            reward.top = 5;
            reward.right = Util.parseIntSafe(parts[2].trim());
            reward.bottom = 0;
            ShopSlotState gift = this.giftTree.get(reward.left);
            reward.text = gift.name;
            reward.width = gift.quality;
        } else if (kind.compareTo("Property") == 0) {
            reward.left = 0;
            reward.top = 8;
            reward.right = Util.parseIntSafe(parts[2].trim());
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
     * Grants two sets of rewards and returns what was granted as a comma list. The first set is
     * rewardList, with each amount scaled by multiplier; hero, equipment, treasure and unknown
     * entries are skipped there. The second set is json's Effects string, granted unscaled with
     * force on, so its hero, equipment and treasure entries must include the uid part.
     */
    public final String applyRewards(JsonObject json, String rewardList, int multiplier) {
        int current;
        String[] effects;
        String[] fields;
        int i;
        LineMetrics reward;
        String granted = "";
        effects = Util.split(rewardList, ",");
        for (i = 0; i < Util.arrayLength(effects); ++i) {
            boolean force = false;
            reward = this.parseReward(effects[i], force);
            // Types 7, 0, 3 and 1 are skipped in the scaled pass; counted kinds and properties go
            // through.
            if (reward.top == 7 || reward.top == 0 || reward.top == 3 || reward.top == 1) continue;
            // A Property reward adds amount times multiplier to the named key on activeState.
            if (reward.top == 8) {
                PlayerProperty props = this.activeState;
                String key = reward.text;
                current = this.activeState.getInt(reward.text);
                props.setInt(key, current + reward.right * multiplier);
            } else {
                // Counted kinds pass bottom 0 as the uid; grantReward ignores uid for them.
                this.grantReward(reward.top, reward.left, reward.bottom, reward.right * multiplier);
            }
            // Only three-part entries are echoed, with the amount multiplied: "Item:3001:5" and
            // multiplier 2 append "Item:3001:10".
            fields = Util.split(effects[i], ":");
            if (Util.arrayLength(fields) != 3) continue;
            if (granted.compareTo("") == 0) {
                granted = fields[0] + ":" + fields[1] + ":" + String.valueOf(Util.parseIntSafe(fields[2].trim()) * multiplier);
                continue;
            }
            granted = granted + "," + fields[0] + ":" + fields[1] + ":" + String.valueOf(Util.parseIntSafe(fields[2].trim()) * multiplier);
        }
        String effectKey = "Effects";
        // A missing Effects key gives an empty string.
        String affects = json.getString(effectKey, "");
        effects = Util.split(affects, ",");
        for (i = 0; i < Util.arrayLength(effects); ++i) {
            boolean force = true;
            reward = this.parseReward(effects[i], force);
            // In the Effects pass only type 7 is skipped; heroes, equipment and treasures are
            // granted with their uid.
            if (reward.top == 7) continue;
            if (reward.top == 8) {
                PlayerProperty props = this.activeState;
                String key = reward.text;
                current = this.activeState.getInt(reward.text);
                props.setInt(key, current + reward.right);
            } else {
                this.grantReward(reward.top, reward.left, reward.bottom, reward.right);
            }
            // Effects entries are echoed unchanged, without scaling.
            if (granted.compareTo("") == 0) {
                granted = effects[i];
                continue;
            }
            granted = granted + "," + effects[i];
        }
        return granted;
    }

    /**
     * Looks key up in strings and returns the text, or the key itself when the lookup gives an
     * empty string. The result is compared with compareTo, so a missing key must come back as a
     * string, not null.
     */
    public final String localize(String key) {
        String value = this.strings.get(key);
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
                IntVector3 cell = cells.next();
                cell.x = 0;
            }
        }
        if (this.cardList != null) {
            CellNodeIterator cards = this.cardList.entries().iterator();
            while (cards.hasNext()) {
                IntVector3 cell = cards.next();
                cell.x = 0;
            }
        }
        if (this.devotes != null) {
            this.devotes.root = null;
        }
        int n = 0;
        GlobalServices.configLoader.activeState.setInt("IsDevote", n);
        return 0;
    }

	// ---- from ConfigLoader.9:
	// Holds the config tables loaded from JSON files together with related runtime fields. loadTable
	// fills the tables one index at a time.

	public final int loadTable(int index) {
		// Index -1 loads every table from 0 to 54 in order by recursion. Each of those calls
		// counts itself, so a full load adds 55 to loadCount while the -1 call adds nothing.
		if (index == -1) {
			for (int i = 0; i < 55; ++i) {
				this.loadTable(i);
			}
		} else if (index == 0) {
			// Table 0: KeyValue.json holds global settings. A fresh LayoutState replaces config,
			// and every key read with get must exist.
			JsonObject tableKeyValueRaw = loadJsonObject("KeyValue.json", "KeyValue");
			if (tableKeyValueRaw == null) {
				Util.fail("[KeyValue.json] File Error");
			}
			this.config = new LayoutState();
			JsonArray expArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Player_Exp"));
			JsonIterator i = expArray.items.iterator();

			// Player_Exp is stored by level from 1; computeTotalExp sums its entries from level 2
			// up.
			int level = 1;
			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.runMetrics.put(level, exp.asInt());
				++level;
			}

			// Player_AP_Max, Player_AP_Recover and Player_EP_Recover go to lineCount, lineStart
			// and lineEnd.
			this.config.lineCount = tableKeyValueRaw.get("Player_AP_Max").asInt();
			this.config.lineStart = tableKeyValueRaw.get("Player_AP_Recover").asInt();
			this.config.lineEnd = tableKeyValueRaw.get("Player_EP_Recover").asInt();

			// The choosable starting heroes, kept in file order.
			JsonArray heroIds = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Player_Create_ChooseHeros"));
			i = heroIds.items.iterator();

			while (i.hasNext()) {
				JsonValue heroId = i.next();
				this.config.colorIds.add(heroId.asInt());
			}

			JsonArray nameLengths = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Player_Name_Length"));
			i = nameLengths.items.iterator();

			while (i.hasNext()) {
				JsonValue nameLen = i.next();
				this.config.sizeIds.add(nameLen.asInt());
			}

			// Item_RecruitToken, Item_TalentStone, Item_RefineStone and Item_TreasureCream go to
			// scrollX, scrollY, viewWidth and viewHeight.
			this.config.scrollX = tableKeyValueRaw.get("Item_RecruitToken").asInt();
			this.config.scrollY = tableKeyValueRaw.get("Item_TalentStone").asInt();
			this.config.viewWidth = tableKeyValueRaw.get("Item_RefineStone").asInt();
			this.config.viewHeight = tableKeyValueRaw.get("Item_TreasureCream").asInt();
			JsonArray protagonistHeros = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Protagonist_Heros"));
			i = protagonistHeros.items.iterator();

			while (i.hasNext()) {
				JsonValue hero = i.next();
				this.config.weightIds.add(hero.asInt());
			}

			JsonArray buyPriceArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("HeroBag_Buy_Price"));
			i = buyPriceArray.items.iterator();

			while (i.hasNext()) {
				JsonValue price = i.next();
				this.config.fontIds.add(price.asInt());
			}

			// HeroBag_Buy_Slots goes to contentWidth.
			this.config.contentWidth = tableKeyValueRaw.get("HeroBag_Buy_Slots").asInt();
			JsonArray heroUpExpArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_UpExp"));
			i = heroUpExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.shadowIds.add(exp.asInt());
			}

			JsonArray eatExpArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_DevourExp"));
			i = eatExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.outlineIds.add(exp.asInt());
			}

			JsonArray soulArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_Melt_Soul"));
			i = soulArray.items.iterator();

			while (i.hasNext()) {
				JsonValue soul = i.next();
				this.config.underlineIds.add(soul.asInt());
			}

			JsonArray heroCoinArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_Melt_Coin"));
			i = heroCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.strikeIds.add(coin.asInt());
			}

			JsonArray lvCoinArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Hero_LvCoin_Arg"));
			i = lvCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue arg = i.next();
				this.config.spacingIds.add(arg.asInt());
			}

			JsonArray unlockBattle = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Battle_Slot_Unlock"));
			i = unlockBattle.items.iterator();

			while (i.hasNext()) {
				JsonValue unlock = i.next();
				this.config.glyphs.add(unlock.asInt());
			}

			JsonArray unlockFriend = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Friend_Slot_Unlock"));
			i = unlockFriend.items.iterator();

			while (i.hasNext()) {
				JsonValue unlock = i.next();
				this.config.indentIds.add(unlock.asInt());
			}

			JsonArray treasureExpArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_UpExp"));
			i = treasureExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.wordGlyphs.add(exp.asInt());
			}

			JsonArray treasureEatExpArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_DevourExp"));
			i = treasureEatExpArray.items.iterator();

			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.runGlyphs.add(exp.asInt());
			}

			JsonArray treasureCoinArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_UpCoin"));
			i = treasureCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.alignIds.add(coin.asInt());
			}

			JsonArray treasureLvCoinArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Treasure_LvCoin_Arg"));
			i = treasureLvCoinArray.items.iterator();

			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.charGlyphs.add(coin.asInt());
			}

			// Treasure_UpExpArg and the objects after it are copied key by key, each value read as
			// an int.
			JsonObject expLvObject = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_UpExpArg"));
			JsonEntries iEntry = expLvObject.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.charBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upCoinArgObject = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_UpCoinArg"));
			iEntry = upCoinArgObject.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.clipBounds.put(entry.key, entry.value.asInt());
			}

			// Treasure_ExpendRefineCoin goes to maxWidth.
			this.config.maxWidth = tableKeyValueRaw.get("Treasure_ExpendRefineCoin").asInt();
			JsonObject heroExpObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_UpExp_Arg"));
			iEntry = heroExpObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.padBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject eatExpObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_DevourExp_Arg"));
			iEntry = eatExpObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.marginBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject soulExpObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_Soul_Arg"));
			iEntry = soulExpObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.borderBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject soulCoinObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_Coin_Arg"));
			iEntry = soulCoinObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.iconBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject soulJadeObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_SoulJade"));
			iEntry = soulJadeObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.imageBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject talentObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Melt_TalentStone"));
			iEntry = talentObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.tabBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject expendCoinObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Hero_Expend_Coin_Arg"));
			iEntry = expendCoinObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.hitBounds.put(entry.key, entry.value.asInt());
			}

			JsonArray meltArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Equipment_Melt_RefineStone"));
			i = meltArray.items.iterator();

			while (i.hasNext()) {
				JsonArray meltArrayItem = (JsonArray) Util.castTo(JsonArray.class, i.next());
				JsonValue color = meltArrayItem.items.get(0);
				JsonValue nums = meltArrayItem.items.get(1);
				// Each Equipment_Melt_RefineStone entry is a pair [colour, count], stored in
				// hitRuns as colour mapped to count.
				this.config.hitRuns.put(color.asInt(), nums.asInt());
			}

			JsonObject soulJadeArgObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_Melt_SoulJade"));
			iEntry = soulJadeArgObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.selectBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject meltCreamObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_Melt_TreasureCream"));
			iEntry = meltCreamObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.caretBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upArgObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Equipment_Up_Arg"));
			iEntry = upArgObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.lineBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upCoinJsonObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Equipment_Up_Coin"));
			iEntry = upCoinJsonObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.wordBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject upCritJsonObjects = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Equipment_Up_Crit"));
			iEntry = upCritJsonObjects.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.markBounds.put(entry.key, entry.value.asInt());
			}

			JsonObject treasureEatBounds = (JsonObject) Util.castTo(JsonObject.class, tableKeyValueRaw.get("Treasure_UpDevourExpArg"));
			iEntry = treasureEatBounds.entries();

			while (iEntry.hasNext()) {
				JsonEntry entry = iEntry.next();
				this.config.runBounds.put(entry.key, entry.value.asInt());
			}

			JsonArray favoriteHeroStarExp = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("FavoriteHero_UpExp"));
			i = favoriteHeroStarExp.items.iterator();

			// level restarts at 1 for FavoriteHero_UpExp.
			level = 1;
			while (i.hasNext()) {
				JsonValue exp = i.next();
				this.config.styleRuns.put(level, exp.asInt());
				++level;
			}

			// Battle_MaxRound through Battle_DefaultPower go to contentHeight, lineSpacing,
			// charSpacing, the four paddings, alignMode and wrapMode, in that order.
			this.config.contentHeight = tableKeyValueRaw.get("Battle_MaxRound").asInt();
			this.config.lineSpacing = tableKeyValueRaw.get("Battle_MaxPower").asInt();
			this.config.charSpacing = tableKeyValueRaw.get("Battle_Skill2NeedPower").asInt();
			this.config.paddingLeft = tableKeyValueRaw.get("Battle_AtkRevise").asInt();
			this.config.paddingTop = tableKeyValueRaw.get("Battle_MinLvRevise").asInt();
			this.config.paddingRight = tableKeyValueRaw.get("Battle_MaxLvRevise").asInt();
			this.config.paddingBottom = tableKeyValueRaw.get("Battle_PowerRevise").asInt();
			this.config.alignMode = tableKeyValueRaw.get("Battle_PowerRecovery").asInt();
			this.config.wrapMode = tableKeyValueRaw.get("Battle_DefaultPower").asInt();
			// Battle_ArrowSpeed (default 1.0) is divided by the current scene's width, so a scene
			// must be present when table 0 loads.
			this.config.scaleX = tableKeyValueRaw.opt("Battle_ArrowSpeed", 1.0F) / GameState.currentScene.getWidth();
			this.config.scaleY = tableKeyValueRaw.opt("Battle_MoveSpeed", 1.0F);
			// Battle_PlaySpeed is a comma list of floats; each piece is trimmed, parsed and linked
			// into config.floats.
			String[] battleSpeedArray = Util.split(tableKeyValueRaw.opt("Battle_PlaySpeed", ""), ",");

			for (int ii = 0; ii < Util.arrayLength(battleSpeedArray); ++ii) {
				FloatList speeds = this.config.floats;
				float speed = Util.parseFloatSafe(battleSpeedArray[ii].trim());
				// append the speed at the tail, just before the sentinel head
				WeightLink node = new WeightLink();
				WeightLink head = speeds.head;
				WeightLink last = speeds.head.right;
				node.left = head;
				node.right = last;
				node.right.left = node;
				node.left.right = node;
				node.payload = speed;
			}

			JsonArray speedLvArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("Battle_PlaySpeed_OpenLv"));
			i = speedLvArray.items.iterator();

			while (i.hasNext()) {
				JsonValue value = i.next();
				this.config.pixelIds.add(value.asInt());
			}

			// Battle_PassDoorSpeed and Battle_Skill2FlashModel go to flags and state; the Friend
			// settings follow into dirty through caretIndex.
			this.config.flags = tableKeyValueRaw.get("Battle_PassDoorSpeed").asInt();
			this.config.state = tableKeyValueRaw.get("Battle_Skill2FlashModel").asInt();
			this.config.dirty = tableKeyValueRaw.get("Friend_Ep_GetTimes").asInt();
			this.config.visibleStart = tableKeyValueRaw.get("Friend_Ep_PresentTimes").asInt();
			this.config.visibleEnd = tableKeyValueRaw.get("Friend_MaxNum").asInt();
			this.config.selectStart = tableKeyValueRaw.get("Friend_Ep_LogExpireTime").asInt();
			this.config.selectEnd = tableKeyValueRaw.get("Friend_Ep_Num").asInt();
			this.config.caretIndex = tableKeyValueRaw.get("Friend_Recommend_Num").asInt();
			JsonArray coinPriceArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("ExpendGoldBuyCoins"));
			i = coinPriceArray.items.iterator();

			// The three purchase price arrays are keyed from 0, while GoldBuyCoinLvCoins below is
			// keyed from 1.
			int id = 0;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.lineRuns.put(id, coin.asInt());
				++id;
			}

			coinPriceArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("ExpendGoldBuyAp"));
			i = coinPriceArray.items.iterator();

			id = 0;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.lineWidths.put(id, coin.asInt());
				++id;
			}

			coinPriceArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("ExpendGoldBuyEp"));
			i = coinPriceArray.items.iterator();

			id = 0;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.lineHeights.put(id, coin.asInt());
				++id;
			}

			coinPriceArray = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("GoldBuyCoinLvCoins"));
			i = coinPriceArray.items.iterator();

			id = 1;
			while (i.hasNext()) {
				JsonValue coin = i.next();
				this.config.wrapRuns.put(id, coin.asInt());
				++id;
			}

			// ExpendGoldCoinTimes, ExpendGoldApTimes, GoldBuyApNum, ExpendGoldEpTimes and
			// GoldBuyEpNum go to maxHeight, runCount, markIndex, hoverIndex and pressIndex.
			this.config.maxHeight = tableKeyValueRaw.get("ExpendGoldCoinTimes").asInt();
			this.config.runCount = tableKeyValueRaw.get("ExpendGoldApTimes").asInt();
			this.config.markIndex = tableKeyValueRaw.get("GoldBuyApNum").asInt();
			this.config.hoverIndex = tableKeyValueRaw.get("ExpendGoldEpTimes").asInt();
			this.config.pressIndex = tableKeyValueRaw.get("GoldBuyEpNum").asInt();

			// Cat_Move is a comma list stored as strings under 0, 1, 2 and so on; a missing key is
			// read as an empty string.
			String[] paintArray = Util.split(tableKeyValueRaw.opt("Cat_Move", ""), ",");
			int nodeBegin = 0;

			for (int nodeArrayLength = 0; nodeArrayLength < Util.arrayLength(paintArray); ++nodeArrayLength) {
				this.config.paint.put(nodeBegin, paintArray[nodeArrayLength]);
				++nodeBegin;
			}

			JsonArray apRecoverys = (JsonArray) Util.castTo(JsonArray.class, tableKeyValueRaw.get("ApRecoverys"));
			i = apRecoverys.items.iterator();

			// ApRecoverys rows fill three parallel arrays by column index, so there can be no more
			// rows than those arrays hold. MinHour, MaxHour and Ap default to 0.
			int col = 0;
			while (i.hasNext()) {
				JsonObject arrayItem = (JsonObject) Util.castTo(JsonObject.class, i.next());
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
			// Table 1: EquipmentFragment.json into equipmentFragmentConfigs. BuildItemId and
			// NeedNum go to row and column, and parseReward reads these entries for
			// EquipmentFragment rewards.
			JsonArray tableEquipMaterialRaw = loadJsonArray("EquipmentFragment.json", "EquipmentFragment");
			if (tableEquipMaterialRaw == null) {
				Util.fail("[EquipmentFragment.json] File Error");
			}

			JsonIterator jItem = tableEquipMaterialRaw.items.iterator();

			JsonObject arrayItem;
			nextFragment:
			while (jItem.hasNext()) {
				arrayItem = (JsonObject) Util.castTo(JsonObject.class, jItem.next());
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
				MailSlotItemTreeNode searchRoot = tableItem.root;
				int cmpRes = 0;
				MailSlotItemTreeNode parent = null;

				while (searchRoot != null) {
					// Descends right on a positive compare; a node's count holds its key.
					cmpRes = tableItem.compare(key, searchRoot.count);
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

				MailSlotItemTreeNode it = new MailSlotItemTreeNode();
				it.count = key;
				it.payload = equipment;
				it.height = -1;
				it.parent = parent;
				if (parent != null) {
					if (cmpRes > 0) {
						parent.right = it;
					} else {
						parent.left = it;
					}

					while (it.parent != null && it.parent.height == -1 && it.parent.parent != null) {
						if (it.parent == it.parent.parent.left) {
							MailSlotItemTreeNode uncle = it.parent.parent.right;
							if (uncle != null && uncle.height == -1) {
								it.parent.height = 1;
								uncle.height = 1;
								uncle.parent.height = -1;
								it = uncle.parent;
								continue;
							}

							if (it == it.parent.right) {
								it = it.parent;
								tableItem.rotateLeft(it);
							}

							it.parent.height = 1;
							it.parent.parent.height = -1;
							tableItem.rotateRight(it.parent.parent);
							continue;
						}

						MailSlotItemTreeNode uncle = it.parent.parent.left;
						if (uncle != null && uncle.height == -1) {
							it.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							it = uncle.parent;
							continue;
						}

						if (it == it.parent.left) {
							it = it.parent;
							tableItem.rotateRight(it);
						}

						it.parent.height = 1;
						it.parent.parent.height = -1;
						tableItem.rotateLeft(it.parent.parent);
					}

					tableItem.root.height = 1;
				} else {
					tableItem.root = it;
				}
			}
		} else if (index == 2) {
			// Table 2: EquipmentRefine.json into equipmentRefineMap. The AddPercert key is read as
			// spelt.
			JsonArray tableEquipMeltRaw = loadJsonArray("EquipmentRefine.json", "EquipmentRefine");
			if (tableEquipMeltRaw == null) {
				Util.fail("[EquipmentRefine.json] File Error");
			}

			JsonIterator jItem = tableEquipMeltRaw.items.iterator();

			JsonObject arrayItem;
			nextRefine:
			while (jItem.hasNext()) {
				arrayItem = (JsonObject) Util.castTo(JsonObject.class, jItem.next());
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
				TableTreeNode searchRoot = it.root;
				int cmpRes = 0;
				TableTreeNode parent = null;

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

				// The new node keeps its colour in color and starts red.
				TableTreeNode inser = new TableTreeNode();
				inser.key = key;
				inser.data = config;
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
							TableTreeNode uncle = inser.parent.parent.right;
							if (uncle != null && uncle.color == -1) {
								inser.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								inser = uncle.parent;
								continue;
							}

							if (inser == inser.parent.right) {
								inser = inser.parent;
								it.rotateRight(inser);
							}

							inser.parent.color = 1;
							inser.parent.parent.color = -1;
							it.rotateLeft(inser.parent.parent);
							continue;
						}

						TableTreeNode uncle = inser.parent.parent.left;
						if (uncle != null && uncle.color == -1) {
							inser.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							inser = uncle.parent;
							continue;
						}

						if (inser == inser.parent.left) {
							inser = inser.parent;
							it.rotateLeft(inser);
						}

						inser.parent.color = 1;
						inser.parent.parent.color = -1;
						it.rotateRight(inser.parent.parent);
					}

					it.root.color = 1;
				} else {
					it.root = inser;
				}
			}
		} else if (index == 3) {
			// Table 3: HeroFragment.json into heroFragmentConfigs. BuildHeroId goes to frameY and
			// NeedNum to frameX.
			JsonArray tableHeroFragmentRaw = loadJsonArray("HeroFragment.json", "HeroFragment");
			if (tableHeroFragmentRaw == null) {
				Util.fail("[HeroFragment.json] File Error");
			}

			JsonIterator jItem = tableHeroFragmentRaw.items.iterator();

			JsonObject jObject;
			nextHeroFragment:
			while (jItem.hasNext()) {
				jObject = (JsonObject) Util.castTo(JsonObject.class, jItem.next());
				GuideFrame heroFragment = new GuideFrame();
				heroFragment.id = jObject.opt("Id", 0);
				heroFragment.name = jObject.opt("Name", "");
				heroFragment.icon = jObject.opt("Icon", 0);
				heroFragment.star = jObject.opt("Star", 0);
				heroFragment.quality = jObject.opt("Quality", 0);
				heroFragment.frameY = jObject.opt("BuildHeroId", 0);
				heroFragment.frameX = jObject.opt("NeedNum", 0);
				// red-black tree insert keyed by id; an existing id keeps its first entry
				IntRbLookup t = this.heroFragmentConfigs;
				int key = heroFragment.id;
				GuideFrameTreeNode searchRoot = t.root;
				int cmpRes = 0;
				GuideFrameTreeNode parent = null;

				while (searchRoot != null) {
					cmpRes = t.compare(key, searchRoot.count);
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

				GuideFrameTreeNode it = new GuideFrameTreeNode();
				it.count = key;
				it.payload = heroFragment;
				it.height = -1;
				it.parent = parent;
				if (parent != null) {
					if (cmpRes > 0) {
						parent.right = it;
					} else {
						parent.left = it;
					}

					while (it.parent != null && it.parent.height == -1 && it.parent.parent != null) {
						if (it.parent == it.parent.parent.left) {
							GuideFrameTreeNode uncle = it.parent.parent.right;
							if (uncle != null && uncle.height == -1) {
								it.parent.height = 1;
								uncle.height = 1;
								uncle.parent.height = -1;
								it = uncle.parent;
								continue;
							}

							if (it == it.parent.right) {
								it = it.parent;
								t.rotateLeft(it);
							}

							it.parent.height = 1;
							it.parent.parent.height = -1;
							t.rotateRight(it.parent.parent);
							continue;
						}

						GuideFrameTreeNode uncle = it.parent.parent.left;
						if (uncle != null && uncle.height == -1) {
							it.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							it = uncle.parent;
							continue;
						}

						if (it == it.parent.left) {
							it = it.parent;
							t.rotateRight(it);
						}

						it.parent.height = 1;
						it.parent.parent.height = -1;
						t.rotateLeft(it.parent.parent);
					}

					t.root.height = 1;
				} else {
					t.root = it;
				}
			}
		} else if (index == 4) {
			this.loadEquipment();
		} else if (index == 5) {
			this.loadTreasures();
		} else if (index == 6) {
			// Table 6: TreasureRefine.json into gestureHandler.
			JsonArray tableTreasureMeltRaw = loadJsonArray("TreasureRefine.json", "TreasureRefine");
			if (tableTreasureMeltRaw == null) {
				Util.fail("[TreasureRefine.json] File Error");
			}

			JsonIterator jItem = tableTreasureMeltRaw.items.iterator();

			JsonObject arrayItem;
			nextTreasureRefine:
			while (jItem.hasNext()) {
				arrayItem = (JsonObject) Util.castTo(JsonObject.class, jItem.next());
				PlayerInfo treasureConfig = new PlayerInfo();
				// The row's Id goes into rank; its TreasureId is the tree key. PropertyValue is read with get
				// rather than opt, so every row must carry it as an array.
				treasureConfig.rank = arrayItem.opt("Id", 0);
				treasureConfig.level = arrayItem.opt("TreasureId", 0);
				treasureConfig.experience = arrayItem.opt("TreasureNum", 0);
				treasureConfig.name = arrayItem.opt("PropertyName", "");
				treasureConfig.gold = arrayItem.opt("RefineStones", 0);
				JsonArray numArray = (JsonArray) Util.castTo(JsonArray.class, arrayItem.get("PropertyValue"));
				JsonIterator itNum = numArray.items.iterator();

				while (itNum.hasNext()) {
					JsonValue num = itNum.next();
					// PropertyValue entries are kept in file order.
					treasureConfig.profile.add(num.asInt());
				}

				// red-black tree insert keyed by id; an existing id keeps its first entry
				RedBlackIntIndex rBTree = this.gestureHandler;
				int key = treasureConfig.level;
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
				inser.payload = treasureConfig;
				inser.height = -1;
				inser.parent = parent;
				if (parent != null) {
					if (cmpRes > 0) {
						parent.right = inser;
					} else {
						parent.left = inser;
					}

					while (inser.parent != null && inser.parent.height == -1 && inser.parent.parent != null) {
						if (inser.parent == inser.parent.parent.left) {
							IntIndexNode uncle = inser.parent.parent.right;
							if (uncle != null && uncle.height == -1) {
								inser.parent.height = 1;
								uncle.height = 1;
								uncle.parent.height = -1;
								inser = uncle.parent;
								continue;
							}

							if (inser == inser.parent.right) {
								inser = inser.parent;
								rBTree.rotateLeft(inser);
							}

							inser.parent.height = 1;
							inser.parent.parent.height = -1;
							rBTree.rotateRight(inser.parent.parent);
							continue;
						}

						IntIndexNode uncle = inser.parent.parent.left;
						if (uncle != null && uncle.height == -1) {
							inser.parent.height = 1;
							uncle.height = 1;
							uncle.parent.height = -1;
							inser = uncle.parent;
							continue;
						}

						if (inser == inser.parent.left) {
							inser = inser.parent;
							rBTree.rotateRight(inser);
						}

						inser.parent.height = 1;
						inser.parent.parent.height = -1;
						rBTree.rotateLeft(inser.parent.parent);
					}

					rBTree.root.height = 1;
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
			// Table 13: index.json maps each id to a model name in actorPool, which getModelById
			// reads.
			JsonArray indexArray = loadJsonArray("index.json", "Index");
			if (indexArray == null) {
				Util.fail("[index.json] File Error");
			}

			JsonIterator jItem = indexArray.items.iterator();

			JsonObject arrayItem;
			while (jItem.hasNext()) {
				arrayItem = (JsonObject) Util.castTo(JsonObject.class, jItem.next());
				int id = arrayItem.opt("Id", 0);
				String model = arrayItem.opt("Model", "");
				this.actorPool.put(id, model);
			}
		} else if (index == 14) {
			this.loadLanguageConfig();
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
							// Table 37: PlotBubble.json. Each bubble keeps Content1 to Content5
							// under 1 to 5, empty when absent, and goes into friendList by Id.
							JsonArray tablePlotBubbleRaw = loadJsonArray("PlotBubble.json", "PlotBubble");
							if (tablePlotBubbleRaw == null) {
								Util.fail("[PlotBubble.json] File Error");
							}

							JsonIterator itConfig = tablePlotBubbleRaw.items.iterator();

							while (itConfig.hasNext()) {
								JsonObject objBubble = (JsonObject) Util.castTo(JsonObject.class, itConfig.next());
								CounterHolder plotBubble = new CounterHolder();
								plotBubble.count = objBubble.opt("Id", 0);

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
										this.loadGuild();
									} else if (index == 52) {
										this.loadHeroFragmentDrop();
									} else if (index == 53) {
										this.loadMotivation();
									} else if (index == 54 && GlobalServices.userCallback != null) {
										GlobalServices.userCallback.loadRecharge(GlobalServices.userCallback.label);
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
			// The listener fires on exactly the 55th count; a second full load goes past 55 and
			// does not fire it again.
			if (this.loadCount == 55) {
				GlobalServices.loadListener.onConfigLoaded();
			}
		}

		return 0;
	}

	/**
	 * Returns the total experience of a player at level levelA with x exp into that level: the sum
	 * of the Player_Exp entries 2 through levelA, plus x. With entries 2 and 3 of 100 and 250,
	 * levelA 3 and x 40 give 390. A levelA below 2 gives just x. Returns 0 before table 0 has
	 * loaded.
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

	/**
	 * Returns the model name for a nonzero id from actorPool. Id 0 returns an empty string without
	 * a lookup, and an empty model name is passed to Util.fail. The lookup must give a string,
	 * since its length is read.
	 */
	public final String getModelById(int iMonsterId) {
		String modelId = "";
		if (iMonsterId != 0) {
			modelId = this.actorPool.get(iMonsterId);
			if (modelId.length() == 0) {
				Util.fail("GetModelById is error:str is empty");
			}
		}

		return modelId;
	}

	/**
	 * Returns the skill with this id from debuffTable; a missing skill is passed to Util.fail, and
	 * null is returned.
	 */
	public final AttackInfo getSkillById(int skillId) {
		AttackInfo str = this.debuffTable.get(skillId);
		if (str == null) {
			Util.fail("GetSkillById is error:skill is empty");
			str = null;
		}

		return str;
	}

	/**
	 * Converts a total exp into a level and the exp left over, walking up from the level a new
	 * BattleResult holds. While the exp covers the next level's Player_Exp entry, it subtracts
	 * that entry and moves up. From level 1, with entries 2 and 3 of 100 and 250, an exp of 390
	 * reaches level 3 with 40 left. Without table 0 only totalExp is set.
	 */
	public final BattleResult computeLevelInfo(int player_exp) {
		BattleResult info = new BattleResult();
		info.totalExp = player_exp;
		if (this.config != null && this.config.runMetrics != null) {
			// Zero or negative exp skips the loop, leaving level and exp as a new BattleResult has
			// them.
			while (player_exp > 0) {
				// Reaching the table's last level caps the result there with exp 0, and any
				// surplus is discarded.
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
					// The remainder is the exp into the current level, and setting player_exp to 0
					// ends the loop.
					info.exp = player_exp;
					player_exp = 0;
				}
			}
		}

		return info;
	}

	// Read and filled by the requests to the game server.
	// Server addresses: loginUrl takes the account-mode Login, serverUrl the chosen server's
	// requests; both start at apiUrl. urlTemplate is where the versioned files (notices, recruit
	// list, shops) are fetched, {atype} the file's key and {aid} its version (Server/GetVer); no
	// piece of the code names it, so it is the setting game.urlTemplate.
	String loginUrl = apiUrl;
	/**
	 * Field initialisers run in declaration order, so apiUrl, declared at the top of the class, is
	 * already set when loginUrl and serverUrl copy it.
	 */
	String serverUrl = apiUrl;
	String urlTemplate = System.getProperty("game.urlTemplate", "");
	// Reply "Msg" notices (the mail count-down is hpCounter, turnCount and comboCount): mail flags,
	// the last Recharge notice's fields, marquees (roundIndex 1 once a list came).
	int noticeMailState = 0;
	int mailSyncTime = 0;
	int noticeRefreshFlag = 0;
	int sysRefreshFlag = 0;
	String[] rechargeInfo = Util.stringArray;
	boolean firstRechargeDone = false;
	MarqueeList marquees = new MarqueeList();
	// Mails by tab (Mail/GetAll), and the fetched mail contents by id.
	MailList noticeMailList = new MailList();
	MailList sysMailList = new MailList();
	AscendingAbstractIntMutableTreeMap noticeMailMap = new AscendingAbstractIntMutableTreeMap();
	AscendingAbstractIntMutableTreeMap sysMailMap = new AscendingAbstractIntMutableTreeMap();
	AscendingAbstractIntValueTreeMap mailContents = new AscendingAbstractIntValueTreeMap();
	AscendingAbstractIntValueTreeMap altMailContents = new AscendingAbstractIntValueTreeMap();
	// Chest counts by chest item id (Facility/ChestState, Facility/BuyChest).
	AscendingIntIntTreeMap chestCounts = new AscendingIntIntTreeMap();
	// Equipment margins by equipment id (Equip/GetAll).
	AscendingRedBlackIntSet equipMargins = new AscendingRedBlackIntSet();
	// The active ids joined by commas (GetAllActive).
	String activeList = "";
	// The guild invitations (Guild/InviteLog).
	GuideHintList guildInvites = new GuideHintList();
	// The guild members' logs (Guild/PlayerLog).
	GuideStepList guildPlayerLogs = new GuideStepList();
	// The last notice of a NoticeMsg reply.
	NoticeMessage noticeMsg = new NoticeMessage();
	// Award states by copy id (Instance/GetAwardState).
	AscendingIntKeyTree2 levelTree = new AscendingIntKeyTree2();
	// PvP shop goods by id (PvpShop); pvpTree is only ever emptied.
	AscendingIntKeyNodeRbTree pvpGoods = new AscendingIntKeyNodeRbTree();
	AscendingIntKeyNodeRbTree pvpTree = new AscendingIntKeyNodeRbTree();
	// The game shop (Shop): categories by CateId and in a list, items by id, and the purchase
	// states by item id (Shop/GetState).
	LexicalComparatorM shopCategories = new LexicalComparatorM();
	ItemRecordList categoryList = new ItemRecordList();
	AscendingShopItemTree shopItemTree = new AscendingShopItemTree();
	AscendingAbstractIntTreeMap shopStates = new AscendingAbstractIntTreeMap();
	// The grow-task states by task group (Task/GrowTaskState).
	TaskProgressTree progressTree = new TaskProgressTree();
	// The soul jade shop's settings (SoulJadeShop/GetAll).
	SoulJadeShopConfig soulJadeConfig = new SoulJadeShopConfig();
	// The player's purchase records (product id, bought flag) that RechargePanel checks.
	OrderList purchases = new OrderList();
	// The mail ids whose awards were taken (Mail/GetAward).
	HitStarList mailIdSet = new HitStarList();
	// The account's creation time ("date time", like lastMessage) that the level award window counts from.
	String createTime = "";
	// The liveness tasks' [task id, progress] pairs whose met tasks CityScene sums against the
	// liveness boxes; no reply handled in the code fills it.
	IntPairNodeTree livenessEntries = new IntPairNodeTree();
	// Ids still waiting for a reply; the account reset empties the list.
	HitStarList pending = new HitStarList();
	// The operation activities by id and the player's award records by item id (OperationActivityPanel).
	StrokeTree activities = new StrokeTree();
	AwardRecordMap awardRecords = new AwardRecordMap();
}
