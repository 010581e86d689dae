package com.jalmeno.zqzr.ui;

// Loads the liveness task, liveness award and battle tables into their sorted trees.
// loadJsonObject and loadJsonArray are declared with the class's other members.
final class ConfigLoader {

	String apiUrl = "http://203.0.113.1:9007/{api}";
	IntSubtractOrderIx dataFile = null;
	HeroList characterMap = new HeroList();
	PlayerProperty activeState = null;
	LexicalComparatorD lexicalComparator = new LexicalComparatorD();
	IntSubtractOrderIm consumables = new IntSubtractOrderIm();
	LexicalComparatorF comparatorTable = new LexicalComparatorF();
	OpenTable openTable = new OpenTable();
	IntSubtractOrderGc eventBus = new IntSubtractOrderGc();
	IntSubtractOrderGd sortedTable = new IntSubtractOrderGd();
	IntSubtractOrderGf cellPool = new IntSubtractOrderGf();
	IntSubtractOrderIm heroFragments = null;
	IntSubtractOrderGh heroFragmentConfigs = new IntSubtractOrderGh();
	IntSubtractOrderGi messageQueue = new IntSubtractOrderGi();
	String lastMessage = "";
	IntSubtractOrderIm cachedMap = null;
	IntSubtractOrderGk equipmentFragmentConfigs = new IntSubtractOrderGk();
	LayoutState config = null;
	LexicalComparatorH slotArray = new LexicalComparatorH();
	IntSubtractOrderGl counterHolder = new IntSubtractOrderGl();
	IntSubtractOrderIm gemItems = null;
	IntSubtractOrderGf cardList = new IntSubtractOrderGf();
	ViewState battleState2 = null;
	LexicalComparatorH randomSource = new LexicalComparatorH();
	BattleSession battleSession = null;
	IntSubtractOrderGn audioPlayer = null;
	IntSubtractOrderGo effectManager = null;
	IntSubtractOrderIm gifts = null;
	IntSubtractOrderGp colorPalette = new IntSubtractOrderGp();
	IntSubtractOrderGq gridModel = new IntSubtractOrderGq();
	IntSubtractOrderGr equipmentTable = new IntSubtractOrderGr();
	WorldBossConfig battleState = null;
	IntSubtractOrderGs inputHandler = new IntSubtractOrderGs();
	ShareRecord activityData = null;
	String activityTitle = "";
	Buffer2 rankings = new Buffer2();
	IntSubtractOrderGt tickCounter = new IntSubtractOrderGt();
	LexicalComparatorK camera = null;
	String displayName = "";
	String noticeText = "";
	IntSubtractOrderGx equipmentConfigs = new IntSubtractOrderGx();
	IntSubtractOrderGy gameRules = new IntSubtractOrderGy();
	IntSubtractOrderGz timerWheel = new IntSubtractOrderGz();
	IntSubtractOrderHa patternTable = new IntSubtractOrderHa();
	DescendingGComparator animator = new DescendingGComparator();
	int roundIndex = 0;
	boolean isRunning = false;
	int hpCounter = 0;
	int turnCount = 0;
	int comboCount = 0;
	IntList bonusPool = new IntList();
	IntSubtractOrderIx dataSink = new IntSubtractOrderIx();
	int battleTick = 0;
	IntSubtractOrderIm cardBuffer = new IntSubtractOrderIm();
	IntSubtractOrderIm ownedHeroes = new IntSubtractOrderIm();
	String[] tipTexts = Util.stringArray;
	boolean isPaused = false;
	IntSubtractOrderHi equipmentRefineMap = new IntSubtractOrderHi();
	IntSubtractOrderHj gestureHandler = new IntSubtractOrderHj();
	IntSubtractOrderHk dialogBox = null;
	OrderList popupView = null;
	IntSubtractOrderFz actorPool = new IntSubtractOrderFz();
	IntSubtractOrderHo heroList = new IntSubtractOrderHo();
	IntSubtractOrderHn eliteLevels = new IntSubtractOrderHn();
	IntSubtractOrderHt dropTable = new IntSubtractOrderHt();
	IntSubtractOrderHv buffTable = new IntSubtractOrderHv();
	IntSubtractOrderHw debuffTable = new IntSubtractOrderHw();
	LexicalComparatorP attackQueue = new LexicalComparatorP();
	LexicalComparatorQ defenseQueue = new LexicalComparatorQ();
	IntSubtractOrderHx healthBar = new IntSubtractOrderHx();
	MailState favoriteHeroConfig = null;
	IntSubtractOrderIa fadeController = new IntSubtractOrderIa();
	GuildConfig guildConfig = null;
	IntSubtractOrderIc buffEffectTree = new IntSubtractOrderIc();
	IntSubtractOrderId buffTree = new IntSubtractOrderId();
	IntSubtractOrderIe flashEffect = new IntSubtractOrderIe();
	IntSubtractOrderIf dropTree = new IntSubtractOrderIf();
	LexicalComparatorR pathFinder = new LexicalComparatorR();
	UrList musicTrack = new UrList();
	IntSubtractOrderIg soundQueue = new IntSubtractOrderIg();
	IntSubtractOrderIh iconCache = new IntSubtractOrderIh();
	IntSubtractOrderIi fontCache = new IntSubtractOrderIi();
	IntSubtractOrderIh equipStore = new IntSubtractOrderIh();
	IntList bonusList = new IntList();
	IntSubtractOrderIi frameCache = new IntSubtractOrderIi();
	UvList stageList = new UvList();
	UwList reviveList = new UwList();
	IntSubtractOrderIj unitPool = new IntSubtractOrderIj();
	IntSubtractOrderIk buildingPool = new IntSubtractOrderIk();
	IntSubtractOrderIl resourcePool = new IntSubtractOrderIl();
	MailStub mapLoader = null;
	EmptyMarker questState = null;
	LexicalComparatorD profileData = null;
	int loadCount = 0;
	LoginInfo loginInfo = null;
	IntSubtractOrderIp chatLog = new IntSubtractOrderIp();
	IntSubtractOrderIs mailBox = new IntSubtractOrderIs();
	IntSubtractOrderIt friendList = new IntSubtractOrderIt();
	IntSubtractOrderIu plots = new IntSubtractOrderIu();
	ScrollState pvpSettings = null;
	int battleStage = 0;
	String keyA = "";
	String avatarUrl = "";
	String guildName = "";
	String keyD = "";
	String keyE = "";
	String footerText = "";
	IntSubtractOrderIm devotes = new IntSubtractOrderIm();
	IntSubtractOrderIm fieldList = new IntSubtractOrderIm();
	IntSubtractOrderIm achievementList = new IntSubtractOrderIm();
	GiftBox giftBox = new GiftBox();
	String versionTag = "";
	RectBounds assetLoader = new RectBounds();

	/**
	 * Reads LivenessTask.json into gridModel, one RecordData per task, keyed by TaskId.
	 */
	private int loadLivenessTasks() {
		JsonArray array = loadJsonArray("LivenessTask.json", "LivenessTask");
		// A null result is reported through Util.fail. The loop below reads array.items with no
		// null check of its own.
		if (array == null) {
			Util.fail("[LivenessTask.json] File Error");
		}

		JsonIterator elementIt0 = array.items.iterator();
		LABEL_6: while (elementIt0.hasNext()) {
			JsonObject e = (JsonObject) Util.castTo(JsonObject.class, elementIt0.next());
			RecordData record = new RecordData();
			record.index = e.getInt("TaskId", 0);
			record.title = e.getString("DependAction", "");
			record.kind = e.getInt("DependActionArg1", 0);
			record.level = e.getInt("Liveness", 0);
			record.subtitle = e.getString("Name", "");
			record.iconPath = e.getString("Link", "");
			record.description = e.getString("Description", "");

			// red-black tree insert keyed by task id; a task id already present is skipped
			IntAnjTreeMap treeMap = this.gridModel;
			int key = record.index;
			CountedNodeZd cur = treeMap.root;
			CountedNodeZd parent = null;
			int cmp = 0;
			while (cur != null) {
				// The sign of compare picks the side: a positive result descends left, a negative
				// one right, and zero means the id is already taken. cmp keeps the result against
				// the last node visited, which becomes the parent.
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
					// A repeated TaskId drops the later record; the first one in the file stays.
					continue LABEL_6;
				}
			}

			CountedNodeZd node = new CountedNodeZd();
			node.count = key;
			node.payload = record;
			// New nodes start red (-1). A first node becomes the root still red. The next insert
			// skips the loop because the root has no parent, then recolours the root black.
			node.height = -1;
			node.parent = parent;

			if (parent != null) {
				// cmp here is still the comparison with parent, so the new node hangs on the side
				// the search would have taken next. Changing cmp between the search and this test
				// breaks the ordering.
				if (cmp > 0) {
					parent.left = node;
				} else {
					parent.right = node;
				}

				// rebalance: -1 marks a red node, 1 a black one
				while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
					if (node.parent == node.parent.parent.right) {
						CountedNodeZd uncle = node.parent.parent.left;
						// Uncle black or absent: an inner child is first made an outer one by
						// rotating at its parent. Then the parent turns black, the grandparent
						// red, and the grandparent is rotated.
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
						CountedNodeZd uncle = node.parent.parent.right;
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

				// Rotations can move other nodes to the top, so the colour is set on treeMap.root
				// as it stands after the loop, not on a node held earlier.
				treeMap.root.height = 1;
			} else {
				treeMap.root = node;
			}
		}

		// Always 0; a missing file goes through Util.fail instead.
		return 0;
	}

	/**
	 * Reads the LivenessAward object into equipmentTable, one NamedValue per entry.
	 */
	private int loadLivenessAwards() {
		JsonObject config = loadJsonObject("LivenessAward.json", "LivenessAward");
		if (config == null) {
			Util.fail("[LivenessAward.json] File Error");
		}
		JsonEntries elements1 = config.entries();
		// The tree key is the entry's position, not its key text. The third entry gets key 3
		// whatever its key parses to; the parsed value only goes into count.
		int key = 1;
		while (elements1.hasNext()) {
			JsonEntry entry = elements1.next();
			NamedValue entity = new NamedValue();
			// The key text is trimmed before parsing, so surrounding spaces do not change the
			// number.
			entity.count = Util.parseIntSafe(entry.key.trim());
			entity.label = entry.value.getValue();

			// awards are keyed by their position in the file, starting at 1
			IntAniTreeMap treeMap = this.equipmentTable;
			int key2 = key;
			CountedNodeZe cur = treeMap.root;
			CountedNodeZe parent = null;
			int cmp = 0;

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

				break;
			}

			// a key already present is left as it is
			if (cur == null) {
				CountedNodeZe node = new CountedNodeZe();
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

					// Same rebalancing as in loadLivenessTasks: -1 red, 1 black.
					while (node.parent != null && node.parent.height == -1 && node.parent.parent != null) {
						if (node.parent == node.parent.parent.right) {
							CountedNodeZe uncle = node.parent.parent.left;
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
							CountedNodeZe uncle = node.parent.parent.right;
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

					treeMap.root.height = 1;
				} else {
					treeMap.root = node;
				}
			}
			// Advances even when the key was already present, so each key matches the entry's
			// place in the file.
			++key;
		}

		return 0;
	}

	/**
	 * Reads Battle.json into mailBox. Each battle is a CursorState whose entries tree holds its
	 * sections, and each section's animation tree holds that section's monsters.
	 */
	private int loadBattles() {

		JsonArray json = loadJsonArray("Battle.json", "Battle");
		if (json == null) {
			Util.fail("[Battle.json] File Error");
		}

		JsonIterator elementIt0 = json.items.iterator();

		LABEL_6: while (elementIt0.hasNext()) {
			JsonObject element0 = (JsonObject) Util.castTo(JsonObject.class, elementIt0.next());
			CursorState cursor = new CursorState();

			// Restarts at 1 for every battle, so section keys run 1..n within each battle's own
			// cursor.
			int count = 1;
			JsonArray elements1 = (JsonArray) Util.castTo(JsonArray.class, element0.getValue("Sections"));
			JsonIterator elementIt1 = elements1.items.iterator();
			while (elementIt1.hasNext()) {
				JsonValue o = elementIt1.next();
				ViewState2 mapping = new ViewState2();
				mapping.originX = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("SceneId", 0);
				mapping.originY = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("MaxRound", 0);
				mapping.anchorX = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("HpRecovery", 0);
				mapping.anchorY = ((JsonObject) Util.castTo(JsonObject.class, o)).getInt("BossPos", 0);
				// A missing BossScale reads as 1.0; the missing int fields read as 0.
				mapping.zoom = ((JsonObject) Util.castTo(JsonObject.class, o)).getFloat("BossScale", 1.0f);
				JsonArray elements2 = (JsonArray) Util.castTo(JsonArray.class,
						((JsonObject) Util.castTo(JsonObject.class, o)).getValue("Monsters"));
				JsonIterator elementIt2 = elements2.items.iterator();

				LABEL_34: while (elementIt2.hasNext()) {
					JsonValue o1 = elementIt2.next();
					PlayerRecord entity = new PlayerRecord();
					entity.level = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("Id", 0);
					entity.exp = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("Lv", 0);
					entity.gold = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("ArrayPlace", 0);
					entity.locked = ((JsonObject) Util.castTo(JsonObject.class, o1)).getBoolean("IsBoss");
					entity.name = ((JsonObject) Util.castTo(JsonObject.class, o1)).getString("UpProperty", "");
					entity.rank = ((JsonObject) Util.castTo(JsonObject.class, o1)).getInt("UpRate", 0);

					// monsters are keyed by their array place; a place already taken is skipped
					RotatingTree treeMap = mapping.animation;
					// ArrayPlace is the key, so two monsters in one section cannot share a place.
					int key = entity.gold;
					TreeNodeVh cur = treeMap.root;
					TreeNodeVh parent = null;
					int cmp = 0;

					while (cur != null) {
						// Ordering comes from combine here; its sign steers the descent the same
						// way compare does in the other trees.
						cmp = treeMap.combine(key, cur.key);
						if (cmp > 0) {
							parent = cur;
							cur = cur.left;
							continue;
						} else if (cmp < 0) {
							parent = cur;
							cur = cur.right;
							continue;
						} else {
							// Moves on to the next monster of the same section; a repeated
							// ArrayPlace keeps the first monster.
							continue LABEL_34;
						}
					}

					TreeNodeVh node = new TreeNodeVh();
					node.key = key;
					node.payload = entity;
					node.balance = -1;
					node.parent = parent;
					if (parent != null) {
						if (cmp > 0) {
							parent.left = node;
						} else {
							parent.right = node;
						}

						// Same rebalancing as above, with balance as the colour field: -1 red, 1
						// black.
						while (node.parent != null && node.parent.balance == -1 && node.parent.parent != null) {
							if (node.parent == node.parent.parent.right) {
								TreeNodeVh uncle = node.parent.parent.left;
								if (uncle == null || uncle.balance != -1) {
									if (node == node.parent.left) {
										node = node.parent;
										treeMap.rotateLeft(node);
									}

									node.parent.balance = 1;
									node.parent.parent.balance = -1;
									treeMap.rotateRight(node.parent.parent);
								} else {
									node.parent.balance = 1;
									uncle.balance = 1;
									uncle.parent.balance = -1;
									node = uncle.parent;
								}
							} else {
								TreeNodeVh uncle = node.parent.parent.right;
								if (uncle == null || uncle.balance != -1) {
									if (node == node.parent.right) {
										node = node.parent;
										treeMap.rotateRight(node);
									}

									node.parent.balance = 1;
									node.parent.parent.balance = -1;
									treeMap.rotateLeft(node.parent.parent);
								} else {
									node.parent.balance = 1;
									uncle.balance = 1;
									uncle.parent.balance = -1;
									node = uncle.parent;
								}
							}
						}

						treeMap.root.balance = 1;
					} else {
						treeMap.root = node;
					}
				}

				// sections are keyed by their position in the battle, starting at 1
				IntKeyTree treeMap = cursor.entries;
				int key = count;
				TreeNodeVi cur = treeMap.root;
				TreeNodeVi parent = null;
				int cmp = 0;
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
					}

					break;
				}

				// a key already present is left as it is
				if (cur == null) {
					TreeNodeVi node = new TreeNodeVi();
					node.key = key;
					node.payload = mapping;
					node.balance = -1;
					node.parent = parent;
					if (parent != null) {
						if (cmp > 0) {
							parent.left = node;
						} else {
							parent.right = node;
						}

						while (node.parent != null && node.parent.balance == -1 && node.parent.parent != null) {
							if (node.parent == node.parent.parent.right) {
								TreeNodeVi uncle = node.parent.parent.left;
								if (uncle == null || uncle.balance != -1) {
									if (node == node.parent.left) {
										node = node.parent;
										treeMap.rotateLeft(node);
									}

									node.parent.balance = 1;
									node.parent.parent.balance = -1;
									treeMap.rotateRight(node.parent.parent);
								} else {
									node.parent.balance = 1;
									uncle.balance = 1;
									uncle.parent.balance = -1;
									node = uncle.parent;
								}
							} else {
								TreeNodeVi uncle = node.parent.parent.right;
								if (uncle == null || uncle.balance != -1) {
									if (node == node.parent.right) {
										node = node.parent;
										treeMap.rotateRight(node);
									}

									node.parent.balance = 1;
									node.parent.parent.balance = -1;
									treeMap.rotateLeft(node.parent.parent);
								} else {
									node.parent.balance = 1;
									uncle.balance = 1;
									uncle.parent.balance = -1;
									node = uncle.parent;
								}
							}
						}

						treeMap.root.balance = 1;
					} else {
						treeMap.root = node;
					}
				}
				++count;
			}

			// battles are keyed by id; an id already present is skipped
			cursor.position = element0.getInt("Id", 0);
			IntKeyLookup treeMap = this.mailBox;
			int key = cursor.position;
			TreeNodeVj cur = treeMap.root;
			TreeNodeVj parent = null;
			int cmp = 0;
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
					// Leaves this battle; the cursor built above is not stored anywhere.
					continue LABEL_6;
				}
			}

			TreeNodeVj node = new TreeNodeVj();
			node.key = key;
			node.payload = cursor;
			node.balance = -1;
			node.parent = parent;
			if (parent != null) {
				if (cmp > 0) {
					parent.left = node;
				} else {
					parent.right = node;
				}

				// Same rebalancing as for the section and monster trees.
				while (node.parent != null && node.parent.balance == -1 && node.parent.parent != null) {
					if (node.parent == node.parent.parent.right) {
						TreeNodeVj uncle = node.parent.parent.left;
						if (uncle == null || uncle.balance != -1) {
							if (node == node.parent.left) {
								node = node.parent;
								treeMap.rotateLeft(node);
							}

							node.parent.balance = 1;
							node.parent.parent.balance = -1;
							treeMap.rotateRight(node.parent.parent);
						} else {
							node.parent.balance = 1;
							uncle.balance = 1;
							uncle.parent.balance = -1;
							node = uncle.parent;
						}
					} else {
						TreeNodeVj uncle = node.parent.parent.right;
						if (uncle == null || uncle.balance != -1) {
							if (node == node.parent.right) {
								node = node.parent;
								treeMap.rotateRight(node);
							}

							node.parent.balance = 1;
							node.parent.parent.balance = -1;
							treeMap.rotateLeft(node.parent.parent);
						} else {
							node.parent.balance = 1;
							uncle.balance = 1;
							uncle.parent.balance = -1;
							node = uncle.parent;
						}
					}
				}

				treeMap.root.balance = 1;
			} else {
				treeMap.root = node;
			}
		}

		return 0;
	}
}
