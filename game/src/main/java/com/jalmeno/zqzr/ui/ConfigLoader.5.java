package com.jalmeno.zqzr.ui;

// Loads world boss, language, recruit hero, talent and instance tables from
// JSON and fills the ordered trees that hold them.
final class ConfigLoader {
	String apiUrl = "http://203.0.113.10:9007/{api}";

	ConfigRoot configRoot = null;

	ConfigTable configTable = new ConfigTable();

	ConfigSection configSection = null;

	IdTable idTable = new IdTable();

	IndexTable indexTable = new IndexTable();

	ConfigEntry configEntry = null;

	LookupTable lookupTable = new LookupTable();

	String label = "";

	WorldBossConfig battleState = null;

	/**
	 * Reads WorldBoss.json into a new WorldBossConfig. It holds the scalar settings, win and lost
	 * awards keyed by Rank1, and rate periods keyed by their position from 1. Always returns 0.
	 */
	private int loadWorldBoss() {
		JsonObject json = loadJsonObject("WorldBoss.json", "WorldBoss");
		// Every read below dereferences json with no further null check.
		if (json == null) {
			Util.fail("[WorldBoss.json] File Error");
		}

		battleState = new WorldBossConfig();
		// These fields are read with get rather than a getInt with a default, so this code
		// supplies no fallback for a missing key.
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

		JsonIterator iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("WinAwards")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			WorldBossAward award = new WorldBossAward();
			award.rank1 = item.get("Rank1").asInt();
			award.rank2 = item.get("Rank2").asInt();
			award.award = item.get("Award").asString();

			// Awards are keyed by Rank1; Rank2 is only stored on the award.
			battleState.winAwards.put(award.rank1, award);
		}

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

		// Rates are keyed 1, 2, 3... in file order. Because the key only grows, every rate gets
		// its own node.
		int key = 1;
		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Rates")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			// json is reassigned here. Nothing after this loop reads the root object again.
			json = (JsonObject) (Util.castTo(JsonObject.class, value));

			WorldBossRate rate = new WorldBossRate();
			rate.startTime = json.get("StartTime").asString();
			rate.endTime = json.get("EndTime").asString();

			JsonIterator iter1 = ((JsonArray) (Util.castTo(JsonArray.class,
					json.get("HeroRates")))).items.iterator();
			int i = 0;
			while (iter1.hasNext()) {
				JsonValue value1 = iter1.next();
				JsonArray array = (JsonArray) (Util.castTo(JsonArray.class,
						value1));
				// Each HeroRates entry is a pair. Element 0 goes to heroRates and element 1 to
				// heroRateValues at the same index, e.g. [[3, 50], [4, 20]] gives heroRates[0]=3,
				// heroRateValues[0]=50, heroRates[1]=4, heroRateValues[1]=20. More pairs than the
				// array length throws ArrayIndexOutOfBoundsException.
				rate.heroRates[i] = array.items.get(0).asInt();
				rate.heroRateValues[i] = array.items.get(1).asInt();
				++i;
			}

			iter1 = ((JsonArray) (Util.castTo(JsonArray.class,
					json.get("TreasureRates")))).items.iterator();
			i = 0;
			while (iter1.hasNext()) {
				JsonValue value1 = iter1.next();
				JsonArray array = (JsonArray) (Util.castTo(JsonArray.class,
						value1));
				// TreasureRates pairs fill treasureRates and treasureRateValues the same way, with
				// i restarted at 0.
				rate.treasureRates[i] = array.items.get(0).asInt();
				rate.treasureRateValues[i] = array.items.get(1).asInt();
				++i;
			}

			// Red-black tree insert keyed by the rate's position; an existing key is kept.
			{
				RotatableIntTree tree = battleState.rates;
				RateNode parent = null;
				RateNode element = tree.root;
				int cmp = 0;
				while (null != element) {
					// The tree's own compare sets the order; a positive result descends right and
					// a negative one left. An equal key stops the descent, and the current rate is
					// then dropped.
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

				if (null == element) {
					element = new RateNode();
					element.height = key;
					element.payload = rate;
					// For RateNode the size field holds the node colour: -1 marks red and 1 black.
					// A new node starts red.
					element.size = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						RateNode temp = element;
						// cmp still holds the last comparison from the descent, so it picks the
						// side of parent on which the new node hangs.
						if (cmp > 0) {
							parent.right = element;
						} else {
							parent.left = element;
						}

						// Fix-up runs while the new node's parent is red and has a parent of its
						// own. A red parent directly under the root ends the loop, and the root is
						// then recoloured black below.
						while (null != temp.parent && -1 == temp.parent.size
								&& null != temp.parent.parent) {
							if (temp.parent == temp.parent.parent.left) {
								parent = temp.parent.parent.right;
								// With a red uncle, parent and uncle turn black and the
								// grandparent turns red. The check then moves up two levels, since
								// the grandparent may now sit under a red parent.
								if (null != parent && -1 == parent.size) {
									temp.parent.size = 1;

									parent.size = 1;
									parent.parent.size = -1;
									temp = parent.parent;
								} else {
									// An inner child is first rotated into the outer position so
									// that the single rotation of the grandparent below restores
									// the red-black rules.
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

			++key;
		}

		return 0;
	}

	LanguageTable languageTexts = new LanguageTable();

	/**
	 * Reads the three text sections of LanguageConfig.json into languageTexts. Always returns 0.
	 */
	private int loadLanguageConfig() {
		JsonObject json = loadJsonObject("LanguageConfig.json",
				"LanguageConfig");
		if (json == null) {
			Util.fail("[LanguageConfig.json] File Error");
		}

		JsonIterator iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Error")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			// Error, Information and Story all feed the one languageTexts table, mapping Id to its
			// zhCN text. A missing field gives an empty string.
			languageTexts.put(item.getString("Id", ""), item.getString("zhCN", ""));
		}

		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Information")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject item = (JsonObject) (Util.castTo(JsonObject.class, value));

			languageTexts.put(item.getString("Id", ""), item.getString("zhCN", ""));
		}

		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Story")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			json = (JsonObject) (Util.castTo(JsonObject.class, value));

			languageTexts.put(json.getString("Id", ""), json.getString("zhCN", ""));
		}

		return 0;
	}

	RecruitHeroTable recruitHeroes = new RecruitHeroTable();

	/**
	 * Reads RecruitHero.json into recruitHeroes, one ResourceEntry per element, keyed by Id.
	 * Always returns 0.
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
			entry.offsetX = subJson.getInt("Id", 0);
			entry.text = subJson.getString("Pic", "");
			entry.offsetY = subJson.getInt("ExpendType", 0);
			entry.advance = subJson.getInt("ExpendId", 0);
			entry.width = subJson.getInt("Price", 0);
			entry.height = subJson.getInt("TenPrice", 0);
			entry.lineHeight = subJson.getInt("FreeInterval", 0);
			// BeginTime and EndTime are read as ints and stored as decimal strings; when absent
			// they become "0".
			entry.name = String.valueOf(subJson.getInt("BeginTime", 0));
			entry.filePath = String.valueOf(subJson.getInt("EndTime", 0));

			value = subJson.get("HitStar5");
			// A HitStar5 value whose string form is "NULL" stands for no list, and entry.texture
			// is then not assigned here. Any other value is treated as an array.
			if (0 != value.asString().compareTo("NULL")) {
				entry.texture = new Buffer2();

				JsonIterator iter2 = ((JsonArray) (Util.castTo(
						JsonArray.class, value))).items.iterator();
				while (iter2.hasNext()) {
					value = iter2.next();
					// Elements are read as strings and trimmed before parsing, so values padded
					// with spaces still parse.
					entry.texture.add(Util.parseIntSafe(value.asString().trim()));
				}
			}

			JsonIterator iter3 = ((JsonArray) (Util.castTo(JsonArray.class,
					subJson.get("Heros")))).items.iterator();
			while (iter3.hasNext()) {
				value = iter3.next();
				entry.vertices.add(Util.parseIntSafe(value.asString().trim()));
			}

			// Entries are keyed by the Id stored in offsetX.
			recruitHeroes.put(entry.offsetX, entry);
		}

		return 0;
	}

	/**
	 * Reads Talent.json into the healthBar tree, one IntIndexValue2 per element. Always returns 0.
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
			ind2.id = item.getInt("ID", 0);
			ind2.name = item.getString("Name", "");
			ind2.description = item.getString("Discretion", "");
			ind2.type = item.getInt("Type", 0);
			ind2.isShow = item.getInt("IsShow", 0);
			ind2.effect = item.getString("Effect", "");
			ind2.activeTime = item.getInt("ActiveTime", 0);
			ind2.lastingTime = item.getInt("LastingTime", 0);
			ind2.priority = item.getInt("Priority", 0);
			ind2.parameter1 = item.getString("Paramenter_1", "");
			ind2.parameter2 = item.getString("Paramenter_2", "");
			ind2.impactValue1 = item.getString("ImpactValue_1", "");
			ind2.impactValue2 = item.getString("ImpactValue_2", "");
			ind2.talentEffect1 = item.getString("TalentEffect1", "");
			ind2.talentEffect2 = item.getString("TalentEffect2", "");
			// Red-black tree insert keyed by talent id; an existing id is kept.
			{
				// Talents go into healthBar, keyed by the talent's ID; with no ID the key is 0.
				IntKeyIndex tree = healthBar;
				TalentNode parent = null;
				TalentNode element = tree.root;
				int cmp = 0;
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
						break;
					}
				}

				if (null == element) {
					element = new TalentNode();
					element.key = i;
					element.value = ind2;
					// -1 marks a red node and 1 a black one, the same scheme used by every tree
					// insert in this class.
					element.color = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						TalentNode temp = element;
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

	ViewState battleState2 = null;

	/**
	 * Reads Instance.json into a new ViewState. It holds chapters with their star awards, normal
	 * levels and elite levels, five root-level settings, and event levels. Always returns 0.
	 */
	private int loadInstances() {
		JsonObject json = loadJsonObject("Instance.json", "Instance");
		if (json == null) {
			Util.fail("[Instance.json] File Error");
		}

		battleState2 = new ViewState();

		JsonIterator iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("Chapter")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			JsonObject chapterJson = (JsonObject) (Util.castTo(JsonObject.class, value));

			ScreenState screenState = new ScreenState();
			screenState.index = chapterJson.getInt("Id", 0);
			screenState.name = chapterJson.getString("Name", "");

			// Star awards are keyed 1, 2, 3... by their position in StarAward. Each entry is a
			// pair whose element 0 becomes the index and element 1 the key string.
			int i = 1;
			JsonIterator iter2 = ((JsonArray) (Util.castTo(JsonArray.class,
					chapterJson.get("StarAward")))).items.iterator();
			while (iter2.hasNext()) {
				value = iter2.next();
				JsonArray arr = (JsonArray) (Util.castTo(JsonArray.class, value));

				SheetKey key = new SheetKey();
				key.index = arr.items.get(0).asInt();
				key.key = arr.items.get(1).asString();

				// Red-black tree insert keyed by the award's position; an existing key is kept.
				{
					ReversedIntTree tree = screenState.timer;
					StarAwardNode parent = null;
					StarAwardNode element = tree.root;
					int cmp = 0;
					while (null != element) {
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
						element = new StarAwardNode();
						element.key = i;
						element.value = key;
						element.color = -1;
						element.parent = parent;

						if (null == parent) {
							tree.root = element;
						} else {
							StarAwardNode temp = element;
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

				++i;
			}

			iter2 = ((JsonArray) (Util.castTo(JsonArray.class,
					chapterJson.get("NormalLevels")))).items.iterator();
			while (iter2.hasNext()) {
				value = iter2.next();
				JsonObject subJson = (JsonObject) (Util.castTo(JsonObject.class,
						value));

				StageDetail stageDetail = new StageDetail();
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
					// Zero and negative ids are skipped without using up a number, e.g. [0, 12,
					// -1, 15] gives {1: 12, 2: 15}. value is read twice, once to test and once to
					// store.
					if (value.asInt() > 0) {
						stageDetail.battleIds.put(i++, value.asInt());
					}
				}

				// Red-black tree insert keyed by stage id; an existing id is kept.
				{
					ReversedIntTreeMap tree = screenState.counter;
					SizedTreeNode parent = null;
					SizedTreeNode element = tree.root;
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
						element = new SizedTreeNode();
						element.key = stageId;
						element.value = stageDetail;
						element.color = -1;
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

				EliteInfo info = new EliteInfo();
				info.id = subJson.getInt("Id", 0);
				info.name = subJson.getString("Name", "");
				info.ap = subJson.getInt("AP", 0);
				info.soul = subJson.getInt("Soul", 0);
				info.coin = subJson.getInt("Coin", 0);
				info.award = subJson.getString("Award", "");
				info.battleId = subJson.getInt("BattleId", 0);
				info.dependLevel = subJson.getInt("DependLevel", 0);
				// Each elite level records its chapter id. It is stored both in the chapter's own
				// table and in the class-wide eliteLevels table, keyed by its id in each.
				info.chapterId = screenState.index;

				screenState.position.put(info.id, info);
				eliteLevels.put(info.id, info);
			}

			// Red-black tree insert keyed by chapter id; an existing id is kept.
			{
				// The chapter goes into the tree only after its star awards, normal levels and
				// elite levels are filled. If a chapter id repeats, the later chapter is not
				// stored, yet its elite levels already reached eliteLevels.
				RedBlackIntSlots tree = battleState2.metrics;
				ChapterNode parent = null;
				ChapterNode element = tree.root;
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
					element = new ChapterNode();
					element.key = id2;
					element.value = screenState;
					element.color = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						ChapterNode temp = element;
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

		// These root-level fields must be read before the EventLevel loop, because that loop
		// reassigns json to each event entry.
		battleState2.selectedIndex = json.get("NormalLevel_ExpRate").asInt();
		battleState2.scrollOffset = json.get("EliteLevel_Exp").asInt();
		battleState2.flags = json.get("MopUp_Interval").asInt();
		battleState2.hoverIndex = json.get("MopUp_Max").asInt();
		battleState2.pressedIndex = json.get("EliteLevel_Times_Everyday").asInt();

		iter = ((JsonArray) (Util.castTo(JsonArray.class,
				json.get("EventLevel")))).items.iterator();
		while (iter.hasNext()) {
			JsonValue value = iter.next();
			json = (JsonObject) (Util.castTo(JsonObject.class, value));

			MailRecord record = new MailRecord();
			record.status = json.getInt("Id", 0);
			record.name = json.getString("Name", "");
			record.count = json.getInt("Icon", 0);
			record.level = json.getInt("Difficulty", 0);
			record.kind = json.getInt("Times", 0);
			record.text = json.getString("Award", "");
			record.value = json.getInt("BattleId", 0);

			// Red-black tree insert keyed by event level id; an existing id is kept.
			{
				EventLevelTree tree = battleState2.styleInfo;
				EventLevelNode parent = null;
				EventLevelNode element = tree.root;
				int cmp = 0;
				// Event levels are keyed by their Id, which is held in record.status.
				int idx = record.status;
				while (null != element) {
					cmp = tree.compare(idx, element.key);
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
					element = new EventLevelNode();
					element.key = idx;
					element.value = record;
					element.color = -1;
					element.parent = parent;

					if (null == parent) {
						tree.root = element;
					} else {
						EventLevelNode temp = element;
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

	TalentTable healthBar = new TalentTable();

	EliteLevelTable eliteLevels = new EliteLevelTable();

}
