package com.jalmeno.zqzr.ui;

/**
 * Reads the JSON config tables into red-black trees keyed by integer id. When an id repeats, the
 * first record read is kept.
 */
final class ConfigLoader {
	String apiUrl = "http://203.0.113.10:9007/{api}";

	ConfigFile dataFile = null;

	HeroList characterMap = new HeroList();

	PlayerProperty activeState = null;

	LanguageMap languageMap = new LanguageMap();

	IntSubtractOrderIm consumables = new IntSubtractOrderIm();

	LexicalComparatorF lexicalComparator = new LexicalComparatorF();

	OpenTable openTable = new OpenTable();

	IntSubtractOrderGc eventBus = new IntSubtractOrderGc();

	IntSubtractOrderGd intOrderTable = new IntSubtractOrderGd();

	/**
	 * Holds treasure blends by id, filled by loadTreasureBlends.
	 */
	IntSubtractOrderGl counterHolder = new IntSubtractOrderGl();

	/**
	 * Holds stars by id. loadStars fills it and countUnlockedStars reads it.
	 */
	IntSubtractOrderGs inputHandler = new IntSubtractOrderGs();

	/**
	 * Holds treasures by id, filled by loadTreasures.
	 */
	IntSubtractOrderGz timerWheel = new IntSubtractOrderGz();

	/**
	 * Holds gifts by id, filled by loadGifts.
	 */
	IntSubtractOrderHa giftTree = new IntSubtractOrderHa();

	/**
	 * Stays null until loadFavoriteHeroes runs, and each call replaces it.
	 */
	MailState favoriteHeroConfig = null;

	/**
	 * Stays null until loadRaiders runs, and each call replaces it.
	 */
	RaidersInfo loginInfo = null;

	private static int packPair(int left, int right) {
		int leftHigh = left / 100000;
		int leftLow = left % 100000;
		int rightHigh = right / 10000;
		int rightLow = right % 10000;
		return leftHigh * rightLow * 10 + leftHigh * rightHigh * 100000 + rightHigh * leftLow + leftLow * rightLow / 10000;
	}

	/**
	 * Always returns 0.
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
			treasure.id = treasureJson.getInt("Id", 0);
			treasure.name = treasureJson.getString("Name", "");
			treasure.icon = treasureJson.getInt("Icon", 0);
			treasure.star = treasureJson.getInt("Star", 0);
			treasure.maxLv = treasureJson.getInt("MaxLv", 0);
			treasure.aptitude = treasureJson.getInt("Aptitude", 0);
			treasure.salePrice = treasureJson.getInt("SalePrice", 0);
			treasure.description = treasureJson.getString("Description", "");
			treasure.isMaterial = treasureJson.getBoolean("IsMaterial");
			treasure.isRefine = treasureJson.getBoolean("IsRefine");
			treasure.isRebirth = treasureJson.getBoolean("IsRebirth");
			treasure.isMelt = treasureJson.getBoolean("IsMelt");
			treasure.place = treasureJson.getInt("Place", 0);
			JsonIterator bonusIterator = ((JsonArray)Util.castTo(JsonArray.class, treasureJson.get("Bonuses"))).items.iterator();

			nextBonus: while(bonusIterator.hasNext()) {
				JsonObject bonusJson = (JsonObject)Util.castTo(JsonObject.class, bonusIterator.next());
				RowData bonus = new RowData();
				bonus.openLv = bonusJson.getInt("OpenLv", 0);
				bonus.property = bonusJson.getString("Property", "");
				bonus.val = bonusJson.getFloat("Val", 0.0F);
				bonus.valAdd = bonusJson.getFloat("ValAdd", 0.0F);
				// Each treasure has its own bonus tree keyed by open level. It is filled before
				// the treasure itself is stored.
				RedBlackBase bonusTree = treasure.bonuses;
				int openLv = bonus.openLv;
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
						// On an equal open level this bonus row is dropped, and the first row read
						// for that level stays.
						continue nextBonus;
					}

					RbNode left = bonusNode.left;
					bonusParent = bonusNode;
					bonusNode = left;
				}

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

					// The loop stops once the parent is black or is the root (no grandparent).
					// Only a red parent above the red new node breaks the no-two-reds rule.
					while(newBonusNode.parent != null && newBonusNode.parent.color == -1 && newBonusNode.parent.parent != null) {
						if(newBonusNode.parent == newBonusNode.parent.parent.left) {
							RbNode uncle = newBonusNode.parent.parent.right;
							if(uncle != null && uncle.color == -1) {
								newBonusNode.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								// Recoloring turns the grandparent red, so the check repeats from
								// there in case its own parent is also red.
								newBonusNode = uncle.parent;
								continue;
							}

							// An inner child is first rotated into the outer position so that one
							// rotation at the grandparent finishes the fix-up.
							if(newBonusNode == newBonusNode.parent.right) {
								newBonusNode = newBonusNode.parent;
								bonusTree.rotateLeft(newBonusNode);
							}

							newBonusNode.parent.color = 1;
							newBonusNode.parent.parent.color = -1;
							bonusTree.rotateRight(newBonusNode.parent.parent);
							// After this rotation the node's parent is black, so the loop ends on
							// its next check.
							continue;
						}

						// This is the mirror image of the case above, with the parent as a right
						// child.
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

					// Recoloring a red uncle can leave the root red, so the root is set back to 1
					// here.
					bonusTree.root.color = 1;
					// This skips the root assignment below, which is only for the empty-tree case.
					continue;
				}

				// In an empty tree the new node becomes the root directly. It keeps color -1 until
				// a later insertion's final root recoloring sets it to 1.
				bonusTree.root = newBonusNode;
			}

			IntKeyTreeC tree = this.timerWheel;
			int id = treasure.id;
			TreasureTreeNode node = tree.root;
			int cmp = 0;
			TreasureTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				cmp = tree.compare(id, node.key);
				if(cmp > 0) {
					TreasureTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					// On a duplicate id the treasure read first stays, and this one is discarded
					// together with its bonuses.
					continue nextTreasure;
				}

				TreasureTreeNode left = node.left;
				parent = node;
				node = left;
			}

			TreasureTreeNode newNode = new TreasureTreeNode();
			newNode.key = id;
			newNode.value = treasure;
			newNode.color = -1;
			newNode.parent = parent;
			if(parent != null) {
				if(cmp > 0) {
					parent.right = newNode;
				} else {
					parent.left = newNode;
				}

				// Same fix-up as for the bonus tree above.
				while(newNode.parent != null && newNode.parent.color == -1 && newNode.parent.parent != null) {
					if(newNode.parent == newNode.parent.parent.left) {
						TreasureTreeNode uncle = newNode.parent.parent.right;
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

					TreasureTreeNode uncle = newNode.parent.parent.left;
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

	private int loadGifts() {
		JsonArray gifts = this.loadJsonArray("Gift.json", "Gift");
		if(gifts == null) {
			Util.fail("[Gift.json] File Error");
		}

		JsonIterator giftIterator = gifts.items.iterator();
		nextGift: while(giftIterator.hasNext()) {
			JsonObject giftJson = (JsonObject)Util.castTo(JsonObject.class, giftIterator.next());
			ShopSlotState gift = new ShopSlotState();
			gift.id = giftJson.getInt("Id", 0);
			gift.name = giftJson.getString("Name", "");
			gift.icon = giftJson.getInt("Icon", 0);
			gift.description = giftJson.getString("Description", "");
			gift.star = giftJson.getInt("Star", 0);
			gift.cate = giftJson.getInt("Cate", 0);
			gift.sex = giftJson.getInt("Sex", 0);
			gift.exp = giftJson.getInt("Exp", 0);
			IntKeyTreeD tree = this.giftTree;
			int id = gift.id;
			GiftTreeNode node = tree.root;
			int cmp = 0;
			GiftTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				cmp = tree.compare(id, node.key);
				if(cmp > 0) {
					GiftTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					continue nextGift;
				}

				GiftTreeNode left = node.left;
				parent = node;
				node = left;
			}

			GiftTreeNode newNode = new GiftTreeNode();
			newNode.key = id;
			newNode.value = gift;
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
						GiftTreeNode uncle = newNode.parent.parent.right;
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

					GiftTreeNode uncle = newNode.parent.parent.left;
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

	private int loadFavoriteHeroes() {
		JsonObject config = this.loadJsonObject("FavoriteHero.json", "FavoriteHero");
		if(config == null) {
			Util.fail("[FavoriteHero.json] File Error");
		}

		this.favoriteHeroConfig = new MailState();
		JsonIterator argIterator = ((JsonArray)Util.castTo(JsonArray.class, config.get("Args"))).items.iterator();

		while(argIterator.hasNext()) {
			JsonObject argJson = (JsonObject)Util.castTo(JsonObject.class, argIterator.next());
			int level = argJson.getInt("MinLv", 0);
			int maxLv = argJson.getInt("MaxLv", 0);
			int arg = argJson.getInt("Arg", 0);
			// Both bounds are inclusive, so MinLv 1, MaxLv 3, Arg 5 maps levels 1, 2 and 3 to 5. A
			// range with MinLv above MaxLv adds nothing, and a later range overwrites any levels
			// an earlier one already set.
			for(; level <= maxLv; level++) {
				this.favoriteHeroConfig.list.put(level, arg);
			}
		}

		JsonEntries properties = ((JsonObject)Util.castTo(JsonObject.class, config.get("Properties"))).entries();
		nextProperty: while(properties.hasNext()) {
			JsonEntry entry = properties.next();
			StateHolder baseProperties = new StateHolder();
			JsonIterator propertyIterator = ((JsonArray)Util.castTo(JsonArray.class, entry.value)).items.iterator();
			// Base property indexes start at 1 to match the cycleIndex + 1 lookup below.
			int index = 1;

			while(propertyIterator.hasNext()) {
				JsonObject propertyJson = (JsonObject)Util.castTo(JsonObject.class, propertyIterator.next());
				MailTip tip = new MailTip();
				tip.index = index;
				tip.property = propertyJson.getString("Property", "");
				tip.val = propertyJson.getInt("Val", 0);
				baseProperties.items.put(tip.index, tip);
				index++;
			}

			// expand the base properties over every configured level, cycling through them
			StateHolder levelProperties = new StateHolder();
			IntKeyDictionary baseItems = baseProperties.items;
			int baseCount = baseItems.root != null ? baseItems.root.count(0) : 0;
			for(int levelIndex = 0; levelIndex < this.favoriteHeroConfig.list.size(); levelIndex++) {
				// Each Properties entry must hold at least one property whenever any level is
				// configured, because with baseCount 0 this modulo divides by zero. For example, 3
				// base properties A, B, C spread over 5 levels give levels 1 to 5 the properties
				// A, B, C, A, B.
				int cycleIndex = levelIndex % baseCount;
				MailTip baseTip = baseProperties.items.get(cycleIndex + 1);
				// Level n is looked up at position n - 1, so the levels must be numbered 1 to
				// size() with no gaps.
				int levelArg = this.favoriteHeroConfig.list.get(levelIndex + 1);
				MailTip levelTip = new MailTip();
				levelTip.index = levelIndex + 1;
				levelTip.property = baseTip.property;
				// The cycled base value is scaled by that level's Arg. For example, a base Val of
				// 10 at a level with Arg 3 gives 30.
				levelTip.val = baseTip.val * levelArg;
				levelProperties.items.put(levelTip.index, levelTip);
			}

			// The object key is trimmed and parsed as the integer key of this property set.
			int entryKey = Util.parseIntSafe(entry.key.trim());
			IntKeyLookup2 tree = this.favoriteHeroConfig.model;
			TreeNodeUf node = tree.root;
			int cmp = 0;
			TreeNodeUf parent = null;

			// red-black insertion keyed by the entry key (-1 marks red, 1 black); an existing key is kept
			while(node != null) {
				cmp = tree.compare(entryKey, node.key);
				if(cmp > 0) {
					TreeNodeUf right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					// A duplicate key discards the level properties just built, and the first
					// entry for that key stays.
					continue nextProperty;
				}

				TreeNodeUf left = node.left;
				parent = node;
				node = left;
			}

			TreeNodeUf newNode = new TreeNodeUf();
			newNode.key = entryKey;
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
						TreeNodeUf uncle = newNode.parent.parent.right;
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

					TreeNodeUf uncle = newNode.parent.parent.left;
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
	 * Counts the stars with ids 1 to lastId whose UnlockTalent is above zero. It reads the shared
	 * Game2.dataManager instance, not this one. Ids with no star are skipped, and a lastId below 1
	 * gives 0.
	 */
	public static int countUnlockedStars(int lastId) {
		int count = 0;

		for(int id = 1; id <= lastId; ++id) {
			AvrValue star = Game2.dataManager.inputHandler.get(id);
			if(star != null && star.unlockTalent > 0) {
				++count;
			}
		}

		return count;
	}

	private int loadStars() {
		JsonArray stars = this.loadJsonArray("Star.json", "Star");
		if(stars == null) {
			Util.fail("[Star.json] File Error");
		}

		JsonIterator starIterator = stars.items.iterator();
		nextStar: while(starIterator.hasNext()) {
			JsonObject starJson = (JsonObject)Util.castTo(JsonObject.class, starIterator.next());
			AvrValue star = new AvrValue();
			star.id = starJson.getInt("Id", 0);
			star.starPlace = starJson.getInt("StarPlace", 0);
			star.name = starJson.getString("Name", "");
			star.atk = starJson.getInt("Atk", 0);
			star.hp = starJson.getInt("Hp", 0);
			star.pdef = starJson.getInt("Pdef", 0);
			star.mdef = starJson.getInt("Mdef", 0);
			star.starNum = starJson.getInt("StarNum", 0);
			star.unlockTalent = starJson.getInt("UnlockTalent", 0);
			IntAvrTreeMap tree = this.inputHandler;
			int id = star.id;
			StarTreeNode node = tree.root;
			int cmp = 0;
			StarTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				cmp = tree.compare(id, node.key);
				if(cmp > 0) {
					StarTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					continue nextStar;
				}

				StarTreeNode left = node.left;
				parent = node;
				node = left;
			}

			StarTreeNode newNode = new StarTreeNode();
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
						StarTreeNode uncle = newNode.parent.parent.right;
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

					StarTreeNode uncle = newNode.parent.parent.left;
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
			JsonIterator idIterator = ((JsonArray)Util.castTo(JsonArray.class, blendJson.get("Ids"))).items.iterator();

			while(idIterator.hasNext()) {
				int itemId = idIterator.next().asInt();
				// Ids of 0 or below are skipped. Each remaining id is stored as both key and
				// value.
				if(itemId > 0) {
					blend.item.put(itemId, itemId);
				}
			}

			IntAwfTreeMap tree = this.counterHolder;
			int id = blend.id;
			BlendTreeNode node = tree.root;
			int cmp = 0;
			BlendTreeNode parent = null;

			// red-black insertion keyed by id (-1 marks red, 1 black); an existing id is kept
			while(node != null) {
				cmp = tree.compare(id, node.key);
				if(cmp > 0) {
					BlendTreeNode right = node.right;
					parent = node;
					node = right;
					continue;
				}

				if(cmp >= 0) {
					continue nextBlend;
				}

				BlendTreeNode left = node.left;
				parent = node;
				node = left;
			}

			BlendTreeNode newNode = new BlendTreeNode();
			newNode.key = id;
			newNode.value = blend;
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
						BlendTreeNode uncle = newNode.parent.parent.right;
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

					BlendTreeNode uncle = newNode.parent.parent.left;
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

	private int loadRaiders() {
		JsonObject config = this.loadJsonObject("Raiders.json", "Raiders");
		if(config == null) {
			Util.fail("[Raiders.json] File Error");
		}

		this.loginInfo = new RaidersInfo();
		// Unlike the per-record loaders, these keys are read with no default value.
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
		JsonIterator sceneIterator = ((JsonArray)Util.castTo(JsonArray.class, config.get("Battle_SecneId"))).items.iterator();

		while(sceneIterator.hasNext()) {
			JsonValue sceneId = sceneIterator.next();
			// Scene ids are stored as both key and value.
			this.loginInfo.battleSceneIds.put(sceneId.asInt(), sceneId.asInt());
		}

		JsonIterator fragmentIterator = ((JsonArray)Util.castTo(JsonArray.class, config.get("TreasureFragmentIds"))).items.iterator();

		while(fragmentIterator.hasNext()) {
			JsonValue fragmentId = fragmentIterator.next();
			this.loginInfo.treasureFragmentIds.put(fragmentId.asInt(), fragmentId.asInt());
		}

		return 0;
	}
}
