/*
 * Shows hero favor levels in a dialog: a hero list, the selected hero's animation and favor
 * progress, per-level attribute bonuses, and the gifts that can be donated to that hero. onMessage
 * loads the layout and either calls buildPanel at once (battleStage 1) or fades the screen and
 * requests favor data. buildPanel finds the widgets, creates one bonus row per level entry, builds
 * the gift cells and hero entries, then shows the hero with the highest tag. Touches on hero
 * buttons and gift cells reach onAfterShow through their tagName strings, and updateFavorAfterGift
 * applies a donation result. onClosed releases the nodes and nulls the collections.
 */
package com.jalmeno.zqzr.ui;

class FavoriteHeroPanel extends DialogView {
	// 英雄好感度属性加成
	SpriteLayer attrPanel = null;
	/**
	 * Parent node for the animation that showHero creates; buildPanel finds it inside attrPanel.
	 */
	SpriteLayer heroImgPanel = null;
	TextLabel nameLabel = null;
	TextLabel flavorLabel = null;

	/**
	 * Each attribute has a caption label and a value label; buildPanel sets the captions once, and
	 * applyAttributeBonuses rewrites the values as "+sum".
	 */
	TextLabel hpLabel = null;
	TextLabel hpValueLabel = null;

	TextLabel mdefLabel = null;
	TextLabel mdefValueLabel = null;

	TextLabel defLabel = null;
	TextLabel defValueLabel = null;

	TextLabel atkLabel = null;
	TextLabel atkValueLabel = null;

	SpriteLayer heroListView = null;
	SpriteLayer noProPanel = null;
	SpriteLayer giftListPanel = null;
	ProgressBar2 progressBar2 = null;
	TextLabel expNumLabel = null;

	/**
	 * One bonus row per level entry, in level order: index i holds the row for level table key
	 * i+1.
	 */
	ObjList levelPanels = new ObjList();
	/**
	 * Gift cells keyed by gift id. updateTweens rebuilds all of them, and findChildByState retags
	 * or unloads each one for the current hero.
	 */
	AscendingRemovableIntTreeMap giftCells = new AscendingRemovableIntTreeMap();

	/**
	 * Highest hero tag seen while building the list, and the hero it belongs to; buildPanel shows
	 * that hero first.
	 */
	int bestPower = 0;
	int bestHeroId = 0;
	/**
	 * Toggle buttons keyed by hero id, each tagged "selectitem_<id>"; onAfterShow toggles on only
	 * the one whose tagName matches.
	 */
	AscendingIntKeyIterRbTree heroToggles = new AscendingIntKeyIterRbTree();

	// 可点击英雄头像列表
	IntSubtractOrderLayerMap heroPanels = new IntSubtractOrderLayerMap();
	/**
	 * Animation resources and node for the shown hero; showHero and onClosed release both before
	 * dropping them.
	 */
	ItemList heroAnim = null;
	AnimationSprite heroAnimNode = null;

	/**
	 * Scratch string shared by showHero (name color tag) and applyAttributeBonuses (localized
	 * attribute name for locked rows).
	 */
	String colorTag = "";

	/**
	 * Favor level of the hero last shown or updated; updateFavorAfterGift compares the new level
	 * against it to detect a level-up.
	 */
	int currentLevel = 0;

	/**
	 * Hero id last picked with a hero button. buildPanel's first showHero does not set it, so the
	 * first hero click always calls showHero.
	 */
	int selectedHeroId = 0;

	ObjList extraPanels = new ObjList();

	// 英雄好感度界面

	private int applyAttributeBonuses(int aHeroId, int aLevel) {
		// Level entries are keyed 1..levelTable.size() in table.items, while levelPanels is
		// 0-based, so entry i uses panel i-1. Entries whose required level (count) is at most
		// aLevel are unlocked: their panel is unloaded and their bonus is summed. Locked entries
		// show their requirement instead.
		StateHolder table = GlobalServices.configLoader.favoriteHeroConfig.model
				.get(aHeroId);
		// Each unlocked entry adds p.val / 100 with integer division, so val 250 adds 2 and val 99
		// adds nothing.
		int hp = 0;
		int mdef = 0;
		int def = 0;
		int atk = 0;
		// Uses the same bound as the loop in buildPanel that fills levelPanels, so
		// levelPanels.get(i - 1) stays in range.
		for (int i = 1; i <= GlobalServices.configLoader.config.styleRuns
				.size(); i++) {
			MailTip p = table.items.get(i);
			if (p.index <= aLevel) {
				// Unlocked rows are unloaded; only locked rows have their texts refreshed in the
				// else branch.
				levelPanels.get(i - 1).unload();
				// Only "Atk", "Hp", "Pdef" and "Mdef" are summed; any other property unlocks its
				// row but adds to no total.
				if (p.property.compareTo("Atk") == 0) {
					atk += p.val / 100;
				} else if (p.property.compareTo("Hp") == 0) {
					hp += p.val / 100;
				} else if (p.property.compareTo("Pdef") == 0) {
					def += p.val / 100;
				} else if (p.property.compareTo("Mdef") == 0) {
					mdef += p.val / 100;
				}
			} else {
				SpriteLayer node = levelPanels.get(i - 1);
				node.stopAllTweens();
				TextLabel level = (TextLabel) Util
						.castTo(TextLabel.class, node
								.findByName("level", -2, 0, 0));
				TextLabel naili = (TextLabel) Util
						.castTo(TextLabel.class, node
								.findByName("naili", -2, 0, 0));
				TextLabel shuxing = (TextLabel) Util
						.castTo(TextLabel.class, node
								.findByName("shuxing", -2, 0, 0));
				// A locked row shows the level it needs, e.g. index 5 gives "Lv5.", plus its
				// attribute name and its bonus.
				level.setText("Lv" + String.valueOf(p.index) + ".");
				// When the property matches none of the four names, colorTag is left unchanged and
				// naili shows whatever it last held.
				if (p.property.compareTo("Atk") == 0) {
					colorTag = GlobalServices.configLoader.localize("Main_FavoriteHero_Atk");
				} else if (p.property.compareTo("Hp") == 0) {
					colorTag = GlobalServices.configLoader.localize("Main_FavoriteHero_HP");
				} else if (p.property.compareTo("Pdef") == 0) {
					colorTag = GlobalServices.configLoader.localize("Main_FavoriteHero_Def");
				} else if (p.property.compareTo("Mdef") == 0) {
					colorTag = GlobalServices.configLoader
							.localize("Main_FavoriteHero_MagDef");
				}
				naili.setText(colorTag);
				shuxing.setText("+" + String.valueOf(p.val / 100));
			}
		}
		// Totals are written even when nothing is unlocked, giving "+0".
		hpValueLabel.setText("+" + String.valueOf(hp));
		mdefValueLabel.setText("+" + String.valueOf(mdef));
		defValueLabel.setText("+" + String.valueOf(def));
		atkValueLabel.setText("+" + String.valueOf(atk));
		// Retags the gift cells for this hero. It must run after updateTweens has rebuilt the
		// cells, and both buildPanel and updateFavorAfterGift keep that order.
		findChildByState(aHeroId);
		return 0;
	}

	private int findChildByState(int aHeroId) {
		// Walks every configured gift; gifts with no giftTree record are left as they are.
		HeroTemplate hero = GlobalServices.configLoader.characterMap
				.get(aHeroId);
		CountedEntryCursor itr = GlobalServices.configLoader.gifts
				.iterator();
		while (itr.hasNext()) {
			IntValueTreeNode entry = itr.next();
			ShopSlotState slot = GlobalServices.configLoader.giftTree
					.get(entry.key);
			if (slot != null) {
				// A gift with sex 0 suits any hero. Gifts meant for the other sex have their cells
				// unloaded.
				if (slot.sex == hero.sex || slot.sex == 0) {
					ItemSlot icon = giftCells.get(entry.key);
					if (icon != null) {
						icon.stopAllTweens();
						// Format "selectgift_<gift>_<heroId>_<level>" is split by onAfterShow.
						// It sends a donation only when the last field is above 0.
						icon.tagName = "selectgift_" + entry.key + "_"
								+ aHeroId + "_"
								+ icon.parseLevel();
					}
				} else {
					ItemSlot icon = giftCells.get(entry.key);
					if (icon != null) {
						icon.unload();
					}
				}
			}
		}
		return 0;
	}

	// 显示英雄形象

	private int showHero(int aHeroId) {
		// The model file comes from the template that cardBuffer maps aHeroId to, while the name,
		// quality and favor data below use aHeroId directly.
		int commanderId = GlobalServices.configLoader.cardBuffer
				.get(aHeroId);

		// 英雄模型信息
		String anFile = "hero_ani/" + GlobalServices.configLoader.getModelById(
				GlobalServices.configLoader.characterMap
						.get(commanderId).model)
				+ ".json";

		// Releases the previous hero's animation before the next one is created under
		// heroImgPanel.
		if (heroAnim != null) {
			heroAnim.release();
			heroAnim = null;
		}
		if (heroAnimNode != null) {
			heroAnimNode.release();
			heroAnimNode = null;
		}
		heroAnim = new ItemList();
		heroAnim.insert(anFile);
		// The new node loops the "stand" animation, is centered at 50%/50% of heroImgPanel and
		// accepts touches.
		heroAnimNode = (new AnimationSprite()).prepare();
		heroAnimNode.initFromObject(heroImgPanel, 0, 0, heroAnim, "", "");
		heroAnimNode.play("stand", true);
		heroAnimNode.setTouchEnabled(true);
		heroAnimNode.setPercentX(50.0f);
		heroAnimNode.setPercentY(50.0f);
		heroAnimNode.setPivotMode(1);

		// f.x is shown as the favor level and f.y as the progress count. A null f means no record,
		// which is treated as level 0.
		GuidePoint f = GlobalServices.configLoader.fadeController
				.getValue(aHeroId);
		HeroTemplate hero = GlobalServices.configLoader.characterMap
				.get(aHeroId);

		// The tens digit of the quality picks the name color, e.g. 45 gives <C3> and 52 gives <C4>.
		// Other values use no color tag.
		if ((hero.quality / 10) == 4) {
			colorTag = "<C3>";
		} else if ((hero.quality / 10) == 5) {
			colorTag = "<C4>";
		} else {
			colorTag = "";
		}

		nameLabel.setText(colorTag + GlobalServices.configLoader.localize(hero.name) + "<CE>");
		// Animation is turned off so the bar jumps to this hero's value rather than animating from
		// the previous hero's.
		progressBar2.setAnimation(false, 0);
		if (f != null) {

			flavorLabel.setText(GlobalServices.configLoader
					.localize("Main_FavoriteHero_Friendly") + "Lv" + f.x);
			// styleRuns at level + 1 is the amount needed for the next level. For example, f.y 30
			// and total 120 gives 30*100/120 = 25 percent and "30/120". A total of 0 or less means
			// no next level, so the bar is full and the current level's amount is shown on both
			// sides.
			int total = GlobalServices.configLoader.config.styleRuns.get(
					f.x + 1);
			currentLevel = f.x;
			if (total > 0) {// 没满值
				progressBar2.onProgress(f.y * 100 / total);
				expNumLabel.setText(String.valueOf(f.y) + "/"
						+ String.valueOf(total));
			} else {
				progressBar2.onProgress(100.0f);
				total = GlobalServices.configLoader.config.styleRuns.get(
						f.x);
				expNumLabel.setText(String.valueOf(total) + "/"
						+ String.valueOf(total));
			}
			applyAttributeBonuses(aHeroId, f.x);
		} else {
			currentLevel = 0;
			flavorLabel.setText(GlobalServices.configLoader
					.localize("Main_FavoriteHero_Friendly") + "Lv0");
			// With no record the next level is 1, and progress starts at 0 percent.
			int total = GlobalServices.configLoader.config.styleRuns.get(
					1);
			if (total > 0) {// 没满值
				progressBar2.onProgress(0 / total);
				expNumLabel.setText("0/" + String.valueOf(total));
			} else {
				progressBar2.onProgress(100.0f);
				total = GlobalServices.configLoader.config.styleRuns.get(0);
				expNumLabel.setText(
						String.valueOf(total) + "/" + String.valueOf(total));
			}
			applyAttributeBonuses(aHeroId, 0);
		}
		return 0;
	}

	private int updateTweens() {
		// Releases every gift cell and builds a new one for each entry in configLoader.gifts,
		// passing the entry value to setup. New cells carry no selectgift tag until
		// findChildByState runs.
		ItemSlotValueIterator i = giftCells.values().iterator();
		while (i.hasNext()) {
			i.next().release();
		}
		// Clearing the root empties the map once its cells are released.
		giftCells.root = null;
		CountedEntryCursor itr = GlobalServices.configLoader.gifts
				.iterator();
		while (itr.hasNext()) {
			IntValueTreeNode ev = itr.next();
			ItemSlot node = new ItemSlot().create();
			ShopSlotState giftRecord = GlobalServices.configLoader.giftTree
					.get(ev.key);
			// Cells are square, using the gift list height for both sides.
			node.setup(giftListPanel, 5, ev.key,
					(int) giftListPanel.height, (int) giftListPanel.height,
					ev.value, false, 20, true, true, giftRecord.slotFlag, true,
					false);
			node.setPivotMode(2);
			node.setRootObject(this);
			node.setTouchEnabled(true);
			giftListPanel.hitTestable = true;
			giftCells.put(ev.key, node);
		}
		return 0;
	}

	@Override
	public final int onInit2() {
		NodeFactory.newNode(this, "greatsoldier_form", "mingjiang_1.json,mingjiang0.png");
		return 0;
	}

	@Override
	public final int onPreUpdate2() {
		return 0;
	}

	@Override
	public final int onMessage(String anTxt) {
		// Loads Panel_55, centers it and looks up the close button before any data work.
		uiLayer.playUi(this, "mingjiang_1.json", "Panel_55",
				this);
		uiLayer.setPercentX(50.0f);
		uiLayer.setPercentY(50.0f);
		this.closeButton = (Button2) Util
				.castTo(Button2.class, findByName("close", -2, 0, 0));
		GameScene.applyScreenFade(false, true, 0.5f);

		if (IntFlags.values[4] == -1) {
			GlobalServices.gameApi.requestGifts();
		}

		// At battleStage 1 the panel is built at once; otherwise the screen is faded and hero
		// favor data is requested.
		if (GlobalServices.configLoader.battleStage == 1) {
			buildPanel();
		} else {
			GameScene.applyScreenFade(true, true, 0.5f);
			GlobalServices.gameApi.requestHeroFavorites();
		}
		uiLayer.playFlash();
		return 0;
	}

	@Override
	public final int notifyTouchBegin(DisplayObject node) {
		return 0;
	}

	@Override
	public final int onDraw(DisplayObject node, int anEvent) {
		return 0;
	}

	/**
	 * Handles a donation result. The loading state set in onAfterShow is always cleared; only on
	 * success (aVal true) are the gift cells, progress, list entry and bonuses refreshed.
	 */
	public final int updateFavorAfterGift(boolean aVal, int anHeroId) {
		SceneSwitcherAccess.getInstance().setLoading(false,
				true);
		if (aVal) {
			updateTweens();
			// f is used without a null check, so the hero must have a favor record when this
			// succeeds.
			GuidePoint f = GlobalServices.configLoader.fadeController
					.getValue(anHeroId);
			int level = f.x;
			if (level <= GlobalServices.configLoader.config.styleRuns.size()) {
				int total = GlobalServices.configLoader.config.styleRuns.get(
						level + 1);
				progressBar2.setAnimation(true, 700);
				// On a level-up the bar is reset to its minimum, its running tween released and
				// the bar redrawn. The 700 ms animation then starts from empty toward the new
				// percentage.
				if (level > currentLevel) {
					ProgressBar2 pb = progressBar2;
					pb.value = pb.minValue;
					pb.notifyChildLeave(pb);
					if (pb.tween != null) {
						NodePool.shared.release(pb.tween);
						pb.tween = null;
					}
					pb.drawNineSlice();
				}
				if (total > 0) {// 没满值
					progressBar2.onProgress(f.y * 100 / total);
					expNumLabel.setText(String.valueOf(f.y) + "/"
							+ String.valueOf(total));
				} else {
					progressBar2.onProgress(100.0f);
					total = GlobalServices.configLoader.config.styleRuns
							.get(f.x);
					expNumLabel.setText(String.valueOf(total) + "/"
							+ String.valueOf(total));
				}
			}

			SpriteLayer entryPanel = heroPanels
					.get(anHeroId);

			HeroTemplate hero = GlobalServices.configLoader.characterMap.get(
					anHeroId);

			if (hero != null) {
				// The tag only grows; for example, quality 45 at level 3 gives 45003. After a
				// raise, setSortKeyY(0) is called on the list again, as buildPanel does.
				if (entryPanel.tag < (hero.quality * 1000 + f.x)) {
					entryPanel.tag = (hero.quality * 1000 + f.x);
					heroListView.setSortKeyY(0);
				}
			}

			// This local label is the list entry's text (using "LV"); the field of the same name
			// is the detail title, updated below with "Lv".
			TextLabel flavorLabel = (TextLabel) Util
					.castTo(TextLabel.class, entryPanel
							.findByName("friendlyText", -2, 0, 0));
			flavorLabel.setText(GlobalServices.configLoader
					.localize("Main_FavoriteHero_Friendly") + "LV" + f.x);

			applyAttributeBonuses(anHeroId, f.x);

			this.flavorLabel.setText(GlobalServices.configLoader
					.localize("Main_FavoriteHero_Friendly") + "Lv" + f.x);
			// 更新当前玩家战斗力
			ConfigLoader.calcTotalCombatPower();

			// 更新等级
			currentLevel = level;
		}
		return 0;
	}

	/**
	 * Runs the base init and returns this so creation can be chained.
	 */
	public final FavoriteHeroPanel initPanel() {
		super.init();
		return this;
	}

	public final int buildPanel() {

		// 英雄好感度属性加成

		attrPanel = (SpriteLayer) Util
				.castTo(SpriteLayer.class, findByName("shuxing", -2, 0, 0));
		// Every lookup assumes onMessage has already loaded Panel_55 into this dialog.
		heroImgPanel = (SpriteLayer) Util
				.castTo(SpriteLayer.class, attrPanel
						.findByName("hero_img", -2, 0, 0));
		nameLabel = (TextLabel) Util.castTo(TextLabel.class, attrPanel
				.findByName("fav_hero_name", -2, 0, 0));
		flavorLabel = (TextLabel) Util
				.castTo(TextLabel.class, attrPanel.findByName("fav_hero_flv", -2, 0, 0));

		hpLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("pro_hp", -2, 0, 0));
		hpLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_HP"));
		hpValueLabel = (TextLabel) Util
				.castTo(TextLabel.class, findByName("pro_hp_val", -2, 0, 0));
		hpValueLabel.setText("0");

		mdefLabel = (TextLabel) Util
				.castTo(TextLabel.class, findByName("magdef", -2, 0, 0));
		mdefLabel.setText(GlobalServices.configLoader
				.localize("Main_FavoriteHero_MagDef"));
		mdefValueLabel = (TextLabel) Util
				.castTo(TextLabel.class, findByName("magdefval", -2, 0, 0));
		mdefValueLabel.setText("0");

		defLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("def", -2, 0, 0));
		defLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Def"));
		defValueLabel = (TextLabel) Util
				.castTo(TextLabel.class, findByName("defval", -2, 0, 0));
		defValueLabel.setText("0");

		atkLabel = (TextLabel) Util.castTo(TextLabel.class, findByName("atk", -2, 0, 0));
		atkLabel.setText(GlobalServices.configLoader.localize("Main_FavoriteHero_Atk"));
		atkValueLabel = (TextLabel) Util
				.castTo(TextLabel.class, findByName("atkval", -2, 0, 0));
		atkValueLabel.setText("0");

		this.heroListView = (SpriteLayer) Util
				.castTo(SpriteLayer.class, findByName("herolistview", -2, 0, 0));
		noProPanel = (SpriteLayer) Util
				.castTo(SpriteLayer.class, findByName("no_pro", -2, 0, 0));
		this.giftListPanel = (SpriteLayer) Util
				.castTo(SpriteLayer.class, findByName("giftlist", -2, 0, 0));
		this.progressBar2 = (ProgressBar2) Util
				.castTo(ProgressBar2.class, findByName("progressbar", -2, 0, 0));

		nameLabel.setText("");
		expNumLabel = (TextLabel) Util
				.castTo(TextLabel.class, findByName("exp_num_label", -2, 0, 0));

		// Creates one Panel_56 row per level entry under noProPanel, in level order, so level key
		// i uses levelPanels index i-1 as applyAttributeBonuses expects.
		for (int i = 1; i <= GlobalServices.configLoader.config.styleRuns
				.size(); ++i) {
			SpriteLayer entryPanel = (new SpriteLayer()).resetAndShow();
			entryPanel.playUi(noProPanel, "mingjiang_1.json",
					"Panel_56", this);
			entryPanel.hitTestable = true;
			TextLabel level = (TextLabel) Util
					.castTo(TextLabel.class, entryPanel
							.findByName("level", -2, 0, 0));
			Util.castTo(TextLabel.class, entryPanel
					.findByName("naili", -2, 0, 0));
			TextLabel shuxing = (TextLabel) Util
					.castTo(TextLabel.class, entryPanel
							.findByName("shuxing", -2, 0, 0));
			level.setText("Lv0.");
			shuxing.setText("0");

			levelPanels.add(entryPanel);
		}

		// 好感度礼物列表

		this.updateTweens();

		// Builds one Panel_54 entry for each id from cardBuffer that has a characterMap template;
		// ids without one get no entry, button or panel.
		SpriteLayer listView = this.heroListView;
		IntNodeIterator it1 = GlobalServices.configLoader.cardBuffer
				.cursor().cursor();
		while (it1.hasNext()) {
			int commanderId = it1.next();
			HeroTemplate hero = GlobalServices.configLoader.characterMap.get(
					commanderId);
			if (hero != null) {
				SpriteLayer entryPanel = (new SpriteLayer()).resetAndShow();
				entryPanel.playUi(listView, "mingjiang_1.json",
						"Panel_54", this);
				TextLabel name = (TextLabel) Util
						.castTo(TextLabel.class, entryPanel
								.findByName("xinxi_name", -2, 0, 0));
				TextLabel flavorLabel = (TextLabel) Util
						.castTo(TextLabel.class, entryPanel
								.findByName("friendlyText", -2, 0, 0));
				SpriteLayer attachPanel = (SpriteLayer) Util
						.castTo(SpriteLayer.class, entryPanel
								.findByName("Panel_19", -2, 0, 0));
				ImageButton save = (ImageButton) Util
						.castTo(ImageButton.class, entryPanel
								.findByName("check_hero", -2, 0, 0));
				entryPanel.hitTestable = true;

				name.setText(GlobalServices.configLoader
						.localize(hero.name));
				entryPanel.setPositionInt(35, 111);

				ItemSlot icon = new ItemSlot().create();
				icon.setup(attachPanel, 0, commanderId,
						(int) attachPanel.width,
						(int) attachPanel.height, 1, true, 20, false, false, 0, true, false);

				// The portrait is not touchable; selection goes through the check_hero button.
				icon.setTouchEnabled(false);
				icon.setPivotMode(2);

				GuidePoint f = GlobalServices.configLoader.fadeController.getValue(
						commanderId);
				if (f != null) {
					// Tag is quality*1000 plus favor level, e.g. quality 52 with no record gives
					// 52000.
					entryPanel.tag = (hero.quality * 1000 + f.x);
					flavorLabel.setText(GlobalServices.configLoader
							.localize("Main_FavoriteHero_Friendly") + "LV" + f.x);
				} else {
					entryPanel.tag = (hero.quality * 1000 + 0);
					flavorLabel.setText(GlobalServices.configLoader
							.localize("Main_FavoriteHero_Friendly") + "LV0");
				}

				// The comparison is strict, so among equal tags the first hero wins; if no tag
				// exceeds 0, bestHeroId stays 0.
				if (entryPanel.tag > bestPower) {
					bestPower = entryPanel.tag;
					bestHeroId = commanderId;
				}

				save.tagName = ("selectitem_" + commanderId);
				save.setToggled(false);
				save.setRootObject(this);
				save.setTouchEnabled(true);
				heroToggles.insert(commanderId, save);

				heroPanels.put(commanderId, entryPanel);
			}
		}
		ImageButton cb = heroToggles
				.get(bestHeroId);
		// The hero is shown and toggled on only when a button exists for bestHeroId.
		if (cb != null) {
			showHero(bestHeroId);
			cb.setToggled(true);
		}
		listView.setSortKeyY(0);
		stopAllTweens();
		return 0;
	}

	@Override
	public final int onAfterShow(DisplayObject node) {
		// Tags are "selectitem_<heroId>" from hero buttons or "selectgift_<gift>_<hero>_<level>"
		// from findChildByState.
		String[] value = Util.split(node.tagName, "_");
		if (value[0].compareTo("selectitem") == 0) {
			int heroId = Util.parseIntSafe(value[1].trim());
			GroupNodeIterator itr = heroToggles.createIterator().cursor();
			while (itr.hasNext()) {
				ImageButton save = itr.next();
				if (node.tagName.compareTo(save.tagName) == 0) {
					save.setToggled(true);
				} else {
					save.setToggled(false);
				}
			}
			// Selecting the hero already shown only updates the toggles.
			if (selectedHeroId != heroId) {
				Util.parseIntSafe(value[1].trim());
				showHero(Util.parseIntSafe(value[1].trim()));
				selectedHeroId = heroId;
			}
		} else if (value[0].compareTo("selectgift") == 0) {
			int heroId = Util.parseIntSafe(value[2].trim());
			int giftId = Util.parseIntSafe(value[1].trim());
			// Gift cells whose level field is 0 or less send nothing.
			if (Util.parseIntSafe(value[3].trim()) > 0) {
				int minLevel = FeatureGate.lookupConstant("Gift/Donate");
				// A minLevel of 0 or less skips the check. For example, minLevel 10 with player Lv
				// 8 shows the message for 2000 ms.
				if (minLevel > 0
						&& GlobalServices.configLoader.activeState.getValue("Lv") < minLevel) {
					String msg = "名将功能需要" + String.valueOf(minLevel)
							+ "级开放";
					GlobalServices.sceneManager.showMessage(msg, false, 2000);
				} else {
					GameApi gi = GlobalServices.gameApi;
					DonateGiftAction g = new DonateGiftAction();
					gi.schedulePacket(g);
					g.soldierId = heroId;
					g.itemId = giftId;

					SceneSwitcherAccess.getInstance()
							.setLoading(true, true);
					GlobalServices.gameApi.lastError = "";
					// The query carries seq, channel id, hero id, gift id and the session token.
					// The loading state set just before stays on until updateFavorAfterGift clears
					// it.
					g.sendRequest(GlobalServices.configLoader.apiUrl, "Gift/Donate",
							"seq=" + g.seq
							+ "&cId=" + GlobalServices.gameApi.channelId
							+ "&hId=" + g.soldierId + "&gid=" + g.itemId
							+ "&tk=" + GlobalServices.gameApi.token, 1);
				}
			}
		}
		return 0;
	}

	@Override
	public final int onClosed() {
		// Releases what buildPanel and showHero created and nulls the collections. After this,
		// buildPanel, showHero, onAfterShow and updateFavorAfterGift must not run on this
		// instance.
		if (heroAnim != null) {
			heroAnim.release();
			heroAnim = null;
		}
		if (heroAnimNode != null) {
			heroAnimNode.release();
			heroAnimNode = null;
		}
		GroupNodeIterator i = heroToggles.createIterator().cursor();
		while (i.hasNext()) {
			i.next().release();
		}
		// The toggle map is emptied through its root once its buttons are released, then the field
		// is dropped.
		heroToggles.root = null;
		heroToggles = null;

		ObjIterator i2 = extraPanels.iterator();
		while (i2.hasNext()) {
			i2.next().release();
		}
		extraPanels.clear();
		extraPanels = null;

		i2 = levelPanels.iterator();
		while (i2.hasNext()) {
			i2.next().release();
		}
		this.levelPanels.clear();
		levelPanels = null;

		TreeEntryIterator i3 = heroPanels.values().iterator();
		while (i3.hasNext()) {
			i3.next().release();
		}
		this.heroPanels.root = null;
		this.heroPanels = null;
		return 0;
	}
}
