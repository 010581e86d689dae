/*
 * Plays the after-battle result panel as a small state machine held in the state field, driven by
 * pendingTips.phase and isWin from GlobalServices.featureGate. initialize loads the layout, sets
 * the title, level and exp bar, then enters state 0 on a win or 5 on a loss through
 * findChildByState. On a win other than phase 6, onPostUpdate counts the coin number up in state 1
 * and the exp number in state 2, calling findChildByState again each time to advance. State 2 then
 * either opens the four pick cards (state 4) or lays out the reward panel (state 6). In the card
 * path, a tap on a mask flips that card in two scale tweens, whose end events are handled in
 * onEventCode, which shows the picked reward and then the others. Every path that reaches state 6
 * calls applyRewards, which writes rewards and the new level into configLoader.activeState, and
 * onRelease frees the icons and nodes this object created.
 */
package com.jalmeno.zqzr.ui;

final class BattleResultScene extends SpriteLayer {
	BattleScene scene;
	TextLabel titleText;
	/**
	 * Level and in-level exp after adding pendingTips.expGain, refreshed by updateLevelProgress
	 * and written back as Lv and Exp by applyRewards.
	 */
	BattleResult levelInfo;
	int level;
	int exp;
	/**
	 * Cumulative exp before the battle, from computeTotalExp(level, exp); the gain is added to
	 * this total so computeLevelInfo can carry across level boundaries.
	 */
	int baseLevelExp;
	BitmapText levelText;
	ProgressBar2 expBar;
	/**
	 * Values 4 (cards shown, waiting for a pick) and 6 (rewards applied) are end points that
	 * onPostUpdate ignores; the other values are listed at findChildByState.
	 */
	int state;
	int rewardCoin;
	int rewardSoul;
	BitmapText moneyText;
	/**
	 * Per-tick increments for the coin and exp counters, each set once before its count starts.
	 */
	int moneyStep;
	int expStep;
	BitmapText expText;
	/**
	 * These five arrays are filled by setupCards and indexed 0 to 3, matching the number after the
	 * underscore in the card and mask tags.
	 */
	SpriteImage[] cards;
	SpriteImage[] cardLights;
	SpriteImage[] cardMasks;
	TextLabel[] cardItems;
	SpriteLayer[] robItems;
	SpriteLayer rewardPanel;
	TextLabel loseTip;
	ItemSlotList rewardIcons;
	ItemSlotList extraIcons;
	TextLabel extraLabel;
	/**
	 * Length in milliseconds of each half of a card flip, the shrink and the regrow.
	 */
	float flipDuration;
	boolean[] flippedCards;
	/**
	 * Clock.elapsedMillis value of the last counter tick, compared against a 30 ms gap in
	 * onPostUpdate.
	 */
	int lastTickTime;

	BattleResultScene() {
		this.scene = null;
		this.titleText = null;
		this.levelInfo = null;
		this.level = 0;
		this.exp = 0;
		this.baseLevelExp = 0;
		this.levelText = null;
		this.expBar = null;
		this.state = 0;
		this.rewardCoin = 0;
		this.rewardSoul = 0;
		this.moneyText = null;
		this.moneyStep = 0;
		this.expStep = 0;
		this.expText = null;
		this.cards = new SpriteImage[4];
		this.cardLights = new SpriteImage[4];
		this.cardMasks = new SpriteImage[4];
		this.cardItems = new TextLabel[4];
		this.robItems = new SpriteLayer[4];
		this.rewardPanel = null;
		this.loseTip = null;
		this.rewardIcons = new ItemSlotList();
		this.extraIcons = new ItemSlotList();
		this.extraLabel = null;
		this.flipDuration = 500.0F;
		this.flippedCards = new boolean[] {false, false, false, false};
		this.lastTickTime = 0;
	}

	private int setupCards() {
		// Layout nodes use 1-based suffixes while the arrays and tags use i - 1, so Card_1 is
		// stored at index 0 and tagged 10001_0.
		for (int i = 1; i <= 4; ++i) {
			this.cards[i - 1] = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("Card_" + String.valueOf(i), -2, 0, 0));
			this.cardLights[i - 1] = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("CardLight_" + String.valueOf(i), -2, 0, 0));
			this.cardMasks[i - 1] = (SpriteImage) Util.castTo(SpriteImage.class, this.findByName("CardMask_" + String.valueOf(i), -2, 0, 0));
			this.cardItems[i - 1] = (TextLabel) Util.castTo(TextLabel.class, this.findByName("CardItem_" + String.valueOf(i), -2, 0, 0));
			this.robItems[i - 1] = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("rob_item" + String.valueOf(i), -2, 0, 0));
			this.cards[i - 1].stopAllTweens();
			// Card tags 10001_n are read back by onEventCode when a flip tween ends; mask tags
			// 10000_n by onChildDetach when a mask is tapped.
			this.cards[i - 1].tagName = "10001_" + String.valueOf(i - 1);
			this.cards[i - 1].setRootObject(this);
			// Labels start empty and get text only when onEventCode or revealOtherCards fills that
			// slot.
			this.cardItems[i - 1].setText("");
			this.cardMasks[i - 1].tagName = "10000_" + String.valueOf(i - 1);
			// Only masks take touches, so a pick starts from a mask; onChildDetach turns all four
			// off again after the first one.
			this.cardMasks[i - 1].setTouchEnabled(true);
			this.cardMasks[i - 1].setRootObject(this);
		}

		return 0;
	}

	private int showRewardItems() {
		// Only the entry count is used here for sizing; the raw comma-separated list is passed
		// whole to drawRewardIcons.
		String[] parts = Util.split(GlobalServices.featureGate.pendingTips.rewardList, ",");
		int itemSize = FormatUtils.lookup(GlobalServices.resourceLoader.textureSet, "itembg", 1);
		// Each cell is itemSize plus 50; with itemSize 100 a cell is 150, so width is 750 and
		// minHeight 300.
		int width = (itemSize + 50) * 5;
		int minHeight = (itemSize + 50) * 2;
		// Rows are count / 5 + 1: 7 rewards give 2 rows (300), 12 give 3 rows (450), and a
		// multiple of 5 still adds a row, so 10 gives 3.
		int rowsHeight = (Util.arrayLength(parts) / 5 + 1) * (itemSize + 50);
		int height = rowsHeight < minHeight ? minHeight : rowsHeight;
		// The node is created with the larger height, but setHeight below sets its height back to
		// minHeight before layout.
		this.rewardPanel = GameLayer.createSizedNode(this.scene, width, height, 12);
		this.rewardPanel.setPivot(50.0F, 0.0F);
		this.rewardPanel.setX(GameState.currentScene.getWidth() * 0.5F);
		this.rewardPanel.setY(GameState.currentScene.getHeight() * 0.52F);
		this.rewardPanel.setZOrder(8.0F);
		this.rewardPanel.setWidth(width);
		this.rewardPanel.setHeight(minHeight);
		// Shares tag 1002 and the scene root with node 3 set up in initialize.
		this.rewardPanel.tagName = "1002";
		this.rewardPanel.setTouchEnabled(true);
		this.rewardPanel.setRootObject(this.scene);
		this.rewardPanel.updateLayout();
		// Icons start at a quarter of the width and half of minHeight, using the scene's skillAni.
		FeatureGate.drawRewardIcons(this.rewardPanel, GlobalServices.featureGate.pendingTips.rewardList, width / 4, minHeight / 2, itemSize, 4, null, this.scene.skillAni);
		return 0;
	}

	// Shows the rewards hidden under the cards that were not picked.
	private int revealOtherCards(int chosen) {
		// otherRewards is consumed in order for the three unpicked cards, so it needs at least
		// three entries; if card 2 was picked, cards 0, 1 and 3 get entries 0, 1 and 2.
		int rewardIndex = 0;
		for (int card = 0; card <= 3; card++) {
			if (card != chosen) {
				// Unpicked cards get no flip animation; their mask is simply unloaded.
				this.cardMasks[card].unload();
				SpriteLayer slot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("rob_item" + String.valueOf(card + 1), -2, 0, 0));
				slot.stopAllTweens();
				LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.otherRewards.get(rewardIndex), false);
				ItemSlot icon = new ItemSlot().create();
				// Reward kind 8 is a named value shown as a currency icon labelled with its name
				// and an x count; other kinds use the generic slot with type, id and count.
				if (item.top == 8) {
					icon.setupCurrency(slot, item.text, (int) slot.width, (int) slot.height, -1);
					this.cardItems[card].setText(GlobalServices.configLoader.localize(item.text) + "x" + String.valueOf(item.right));
				} else {
					icon.setup(slot, item.top, item.left, (int) slot.width, (int) slot.height, item.right, false, 20, false, false, 0, true,
							false);
					this.cardItems[card].setText(GlobalServices.configLoader.localize(item.text));
				}
				// applyTierBonus gets item.width, as in the picked-card path of onEventCode.
				ConfigLoader.applyTierBonus(this.cardItems[card], item.width);
				this.cardItems[card].stopAllTweens();
				// Kept in rewardIcons so onRelease can release each icon.
				this.rewardIcons.add(icon);
				rewardIndex++;
			}
		}
		// These cards are display only: applyRewards credits robReward, the picked card's reward,
		// and nothing in this class credits otherRewards.
		this.applyRewards();
		return 0;
	}

	private int showRetryButton() {
		// Runs only when no chip was won; the button is stored in scene.retryButton on its
		// beforeUiLayer, centered at 50% across and 93% down.
		if (GlobalServices.featureGate.pendingTips.chipGot == 0) {
			this.scene.retryButton = new Button2().setup();
			this.scene.retryButton.createSimple(this.scene.beforeUiLayer, 0, GlobalServices.resourceLoader.textureSet, "btnred3word");
			this.scene.retryButton.tagName = "1009";
			this.scene.retryButton.setPercentX(50.0F);
			this.scene.retryButton.setPercentY(93.0F);
			this.scene.retryButton.setTouchEnabled(true);
			this.scene.retryButton.setRootObject(this.scene);
			TextLabel label = new TextLabel().updateTweens();
			label.init(this.scene.retryButton, (int) (this.scene.retryButton.width / 2.0F), (int) (this.scene.retryButton.height / 2.0F),
					GlobalServices.sceneManager.pendingScene, "\u518d\u6b21\u6311\u6218", -1, -1);
			label.setColor(255.0F, 241.0F, 0.0F);
		}
		return 0;
	}

	// Credits the battle rewards to the player and sets up the exit buttons.
	private int applyRewards() {
		// Marks the sequence finished first, so state is 6 even when an unlisted phase returns
		// early below.
		this.state = 6;
		this.scene.endMask.tagName = "1003";
		if (this.scene.nextButton != null) {
			// 1010 retries the normal stage (pendingTips.chapterNo); other battles' end buttons go back as the end mask does.
			this.scene.nextButton.tagName = GlobalServices.featureGate.pendingTips.phase == 1 ? "1010" : "1003";
			this.scene.nextButton.stopAllTweens();
		}
		((Button2) Util.castTo(Button2.class, this.findByName("btn_goto1", -2, 0, 0))).tagName = "1004_Hero";
		((Button2) Util.castTo(Button2.class, this.findByName("btn_goto2", -2, 0, 0))).tagName = "1004_Bag";
		((Button2) Util.castTo(Button2.class, this.findByName("btn_goto3", -2, 0, 0))).tagName = "1004_FavoriteHero";
		((Button2) Util.castTo(Button2.class, this.findByName("btn_goto4", -2, 0, 0))).tagName = "1004_RecruitHero";
		// By here btn_goto1 to 4 carry 1004_ destination tags, which in the loss path overwrite
		// the -1 tags findChildByState set just before. On a win each phase sets
		// userCallback.prefix and then credits its rewards.
		if (GlobalServices.featureGate.pendingTips.isWin == 1) {
			int type = GlobalServices.featureGate.pendingTips.phase;
			if (type == 1) {
				GlobalServices.userCallback.prefix = "Instance/NormalBattle";
				// Phases 1, 2, 7 and 8 credit every entry of the comma-separated rewardList;
				// phases 3, 4 and 11 credit the single robReward instead.
				String[] parts = Util.split(GlobalServices.featureGate.pendingTips.rewardList, ",");
				for (int i = 0; i < Util.arrayLength(parts); i++) {
					LineMetrics item = GlobalServices.configLoader.parseReward(parts[i], true);
					// Kind 7 is skipped; kind 8 adds item.right to the activeState value named
					// item.text, so 200 onto a stored 1500 gives 1700; other kinds go to
					// grantReward with the four parsed fields.
					if (item.top != 7) {
						if (item.top == 8) {
							PlayerProperty props = GlobalServices.configLoader.activeState;
							String key = item.text;
							int current = GlobalServices.configLoader.activeState.getValue(item.text);
							props.putValue(key, item.right + current);
						} else {
							GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
						}
					}
				}
			} else if (type == 2) {
				GlobalServices.userCallback.prefix = "Instance/EliteBattle";
				String[] parts = Util.split(GlobalServices.featureGate.pendingTips.rewardList, ",");
				for (int i = 0; i < Util.arrayLength(parts); i++) {
					LineMetrics item = GlobalServices.configLoader.parseReward(parts[i], true);
					if (item.top != 7) {
						if (item.top == 8) {
							PlayerProperty props = GlobalServices.configLoader.activeState;
							String key = item.text;
							int current = GlobalServices.configLoader.activeState.getValue(item.text);
							props.putValue(key, item.right + current);
						} else {
							GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
						}
					}
				}
			} else if (type == 3) {
				GlobalServices.userCallback.prefix = "Raiders/Plunder";
				// The chip is granted as one item of kind 4 with id chipId, only when chipGot is
				// nonzero.
				if (GlobalServices.featureGate.pendingTips.chipGot != 0) {
					GlobalServices.userCallback.prefix = "Raiders/Plunder";
					GlobalServices.configLoader.grantReward(4, GlobalServices.featureGate.pendingTips.chipId, -1, 1);
				}
				LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.robReward, true);
				if (item.top == 8) {
					PlayerProperty props = GlobalServices.configLoader.activeState;
					String key = item.text;
					int current = GlobalServices.configLoader.activeState.getValue(item.text);
					props.putValue(key, item.right + current);
				} else if (item.top != 7) {
					GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
				}
				// showRetryButton checks chipGot itself, so a won chip means no retry button.
				this.showRetryButton();
			} else if (type == 4) {
				GlobalServices.userCallback.prefix = "Raiders/Recapture";
				if (GlobalServices.featureGate.pendingTips.chipGot != 0) {
					GlobalServices.userCallback.prefix = "Raiders/Recapture";
					GlobalServices.configLoader.grantReward(4, GlobalServices.featureGate.pendingTips.chipId, -1, 1);
				}
				LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.robReward, true);
				if (item.top == 8) {
					PlayerProperty props = GlobalServices.configLoader.activeState;
					String key = item.text;
					int current = GlobalServices.configLoader.activeState.getValue(item.text);
					props.putValue(key, item.right + current);
				} else if (item.top != 7) {
					GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
				}
				this.showRetryButton();
			} else if (type == 8) {
				GlobalServices.userCallback.prefix = "Instance/EventBattle";
				String[] parts = Util.split(GlobalServices.featureGate.pendingTips.rewardList, ",");
				for (int i = 0; i < Util.arrayLength(parts); i++) {
					LineMetrics item = GlobalServices.configLoader.parseReward(parts[i], true);
					if (item.top != 7) {
						if (item.top == 8) {
							PlayerProperty props = GlobalServices.configLoader.activeState;
							String key = item.text;
							int current = GlobalServices.configLoader.activeState.getValue(item.text);
							props.putValue(key, item.right + current);
						} else {
							GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
						}
					}
				}
			} else if (type == 7) {
				GlobalServices.userCallback.prefix = "Instance/EventBattle";
				String[] parts = Util.split(GlobalServices.featureGate.pendingTips.rewardList, ",");
				for (int i = 0; i < Util.arrayLength(parts); i++) {
					LineMetrics item = GlobalServices.configLoader.parseReward(parts[i], true);
					if (item.top != 7) {
						if (item.top == 8) {
							PlayerProperty props = GlobalServices.configLoader.activeState;
							String key = item.text;
							int current = GlobalServices.configLoader.activeState.getValue(item.text);
							props.putValue(key, item.right + current);
						} else {
							GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
						}
					}
				}
			} else {
				// Any other phase, 6 included, returns here, so none of the coin, soul, star,
				// level or exp writes below happen for it.
				if (type != 11) {
					return 0;
				}
				GlobalServices.userCallback.prefix = "Pvp/Fighting";
				LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.robReward, true);
				if (item.top == 8) {
					PlayerProperty props = GlobalServices.configLoader.activeState;
					String key = item.text;
					int current = GlobalServices.configLoader.activeState.getValue(item.text);
					props.putValue(key, item.right + current);
				} else if (item.top != 7) {
					GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
				}
			}
			FeatureGate battle = GlobalServices.featureGate;
			int coin = this.rewardCoin;
			int soul = this.rewardSoul;
			int newLevel = this.levelInfo.level;
			int newExp = this.levelInfo.exp;
			// cellPool keyed by stageId keeps the best star count in x and only raises it, so a
			// 2-star win after a 3-star record leaves 3.
			IntVector3 record = GlobalServices.configLoader.cellPool.get(battle.pendingTips.stageId);
			if (record != null && record.x < battle.pendingTips.stars) {
				record.x = battle.pendingTips.stars;
			}
			// In phase 11 rewardCoin holds prestigeGain from state 0, so it goes to Prestige
			// instead of Coin.
			if (battle.pendingTips.phase == 11) {
				GlobalServices.configLoader.activeState.putValue("Prestige", coin + GlobalServices.configLoader.activeState.getValue("Prestige"));
			} else {
				GlobalServices.configLoader.activeState.putValue("Coin", coin + GlobalServices.configLoader.activeState.getValue("Coin"));
			}
			GlobalServices.configLoader.activeState.putValue("HeroSoul", soul + GlobalServices.configLoader.activeState.getValue("HeroSoul"));
			// Lv and Exp are overwritten, not added to, with the levelInfo that
			// updateLevelProgress computed; every win that reaches this line has passed through
			// state 2, which ran it.
			GlobalServices.configLoader.activeState.putValue("Lv", newLevel);
			GlobalServices.configLoader.activeState.putValue("Exp", newExp);
		} else {
			// On a loss only phases 3, 4 and 11 credit robReward; coin, soul, level and exp stay
			// unchanged.
			int type = GlobalServices.featureGate.pendingTips.phase;
			if (type == 3) {
				GlobalServices.userCallback.prefix = "Raiders/Plunder";
				LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.robReward, true);
				if (item.top == 8) {
					PlayerProperty props = GlobalServices.configLoader.activeState;
					String key = item.text;
					int current = GlobalServices.configLoader.activeState.getValue(item.text);
					props.putValue(key, item.right + current);
				} else if (item.top != 7) {
					GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
				}
				this.showRetryButton();
			} else if (type == 4) {
				GlobalServices.userCallback.prefix = "Raiders/Recapture";
				LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.robReward, true);
				if (item.top == 8) {
					PlayerProperty props = GlobalServices.configLoader.activeState;
					String key = item.text;
					int current = GlobalServices.configLoader.activeState.getValue(item.text);
					props.putValue(key, item.right + current);
				} else if (item.top != 7) {
					GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
				}
				this.showRetryButton();
			} else if (type == 11) {
				GlobalServices.userCallback.prefix = "PVP/Fighting";
				LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.robReward, true);
				if (item.top == 8) {
					PlayerProperty props = GlobalServices.configLoader.activeState;
					String key = item.text;
					int current = GlobalServices.configLoader.activeState.getValue(item.text);
					props.putValue(key, item.right + current);
				} else if (item.top != 7) {
					GlobalServices.configLoader.grantReward(item.top, item.left, item.bottom, item.right);
				}
			}
		}
		return 0;
	}

	private int setupExpCounter() {
		// At or past the last runMetrics entry, expGain is forced to 0 so the level does not move.
		if (this.level >= GlobalServices.configLoader.config.runMetrics.size()) {
			GlobalServices.featureGate.pendingTips.expGain = 0;
			this.expStep = 0;
		} else {
			// The step is 3% of runMetrics[level + 1], the span initialize uses for the bar: 500
			// gives 15 per tick.
			this.expStep = (int) (0.03F * GlobalServices.configLoader.config.runMetrics.get(this.level + 1));
		}
		this.findByName("Exp_Add", -2, 0, 0).stopAllTweens();
		this.expText = (BitmapText) Util.castTo(BitmapText.class, this.findByName("Exp_Num", -2, 0, 0));
		this.expText.stopAllTweens();
		// A positive gain always counts by at least 1; a zero or negative gain gets step 0.
		if (GlobalServices.featureGate.pendingTips.expGain > 0) {
			if (this.expStep <= 0) {
				this.expStep = 1;
			}
		} else {
			this.expStep = 0;
		}
		return 0;
	}

	private int updateLevelProgress() {
		// Uses the full expGain, not the number shown, so the level and bar reach their final
		// values on the first call and later calls repeat the same result.
		int totalExp = this.baseLevelExp + GlobalServices.featureGate.pendingTips.expGain;
		this.levelInfo = GlobalServices.configLoader.computeLevelInfo(totalExp);
		// LVUP and the level text change only when the computed level passes the starting one.
		if (this.levelInfo.level > this.level) {
			this.levelText.setText(String.valueOf(this.levelInfo.level));
			this.findByName("LVUP", -2, 0, 0).stopAllTweens();
		}
		int levelExp = GlobalServices.configLoader.config.runMetrics.get(this.levelInfo.level + 1);
		// A non-positive requirement fills the bar to 100.
		if (levelExp > 0) {
			this.expBar.setAnimation(true, 30);
			this.expBar.onProgress(this.levelInfo.exp * 100 / levelExp);
		} else {
			this.expBar.onProgress(100.0F);
		}
		return 0;
	}

	public final int initialize(BattleScene battle, String layoutName, String layoutPath) {
		this.scene = battle;
		// Every findByName below expects the nodes of layoutName to be present, so the layout is
		// loaded first.
		this.playUi(this.scene, layoutName, layoutPath, null);
		this.setX(GameState.currentScene.getWidth() / 2.0F);
		this.setPivotMode(3);
		DisplayObject closeButton = this.findByName("3", -2, 0, 0);
		closeButton.tagName = "1002";
		closeButton.setTouchEnabled(true);
		closeButton.setRootObject(this.scene);
		this.titleText = (TextLabel) Util.castTo(TextLabel.class, this.findByName("textTitle", -2, 0, 0));
		// The chapter is looked up for every phase but used here only by phases 1 and 2.
		ScreenState chapter = GlobalServices.configLoader.battleState2.metrics.get(GlobalServices.featureGate.pendingTips.chapterNo);
		int type = GlobalServices.featureGate.pendingTips.phase;
		if (type == 1) {
			this.titleText.setText(chapter.counter.get(GlobalServices.featureGate.pendingTips.stageNo).name);
			// Phase 1 shows the Pattern node for the earned star count, one Star_n per battle in
			// the stage, and toggles the first pendingTips.stars of them.
			this.findByName("Pattern_" + String.valueOf(GlobalServices.featureGate.pendingTips.stars), -2, 0, 0).stopAllTweens();
			StageDetail stage = GlobalServices.configLoader.battleState2.metrics.get(GlobalServices.featureGate.pendingTips.chapterNo).counter.get(GlobalServices.featureGate.pendingTips.stageNo);
			for (int i = 1; i <= stage.battleIds.size(); i++) {
				((ImageButton) Util.castTo(ImageButton.class, this.findByName("Star_" + String.valueOf(i), -2, 0, 0))).stopAllTweens();
			}
			for (int i = 1; i <= GlobalServices.featureGate.pendingTips.stars; i++) {
				((ImageButton) Util.castTo(ImageButton.class, this.findByName("Star_" + String.valueOf(i), -2, 0, 0))).setToggled(true);
			}
		} else if (type == 2) {
			this.titleText.setText(GlobalServices.configLoader.localize(chapter.name));
		} else if (type == 3) {
			this.titleText.setText("\u593a\u5b9d\u7ed3\u7b97");
		} else if (type == 4) {
			this.titleText.setText("\u593a\u5b9d\u7ed3\u7b97");
		} else if (type == 5) {
			this.titleText.setText("\u593a\u5b9d\u7ed3\u7b97");
		} else if (type == 6) {
			this.titleText.setText("\u4e16\u754cBOSS");
		} else if (type == 8) {
			this.titleText.setText("\u6d3b\u52a8\u526f\u672c");
		} else if (type == 7) {
			this.titleText.setText("\u6d3b\u52a8\u526f\u672c");
		} else if (type == 11) {
			this.titleText.setText("\u7ade\u6280\u573a\u7ed3\u7b97");
		} else if (type == 12) {
			this.titleText.setText("\u7ade\u6280\u573a\u7ed3\u7b97");
		}
		this.levelInfo = new BattleResult();
		// Level and exp are read before any reward is applied; applyRewards later writes the new
		// values back.
		this.level = GlobalServices.configLoader.activeState.getValue("Lv");
		this.exp = GlobalServices.configLoader.activeState.getValue("Exp");
		this.baseLevelExp = GlobalServices.configLoader.computeTotalExp(this.level, this.exp);
		this.levelText = (BitmapText) Util.castTo(BitmapText.class, this.findByName("Level", -2, 0, 0));
		this.levelText.stopAllTweens();
		this.levelText.setText(String.valueOf(this.level));
		// runMetrics[level + 1] is the exp span of the current level; the bar is integer percent,
		// so exp 45 of 200 shows 22.
		int levelExp = GlobalServices.configLoader.config.runMetrics.get(this.level + 1);
		this.expBar = (ProgressBar2) Util.castTo(ProgressBar2.class, this.findByName("Exp", -2, 0, 0));
		if (levelExp > 0) {
			this.expBar.onProgress(this.exp * 100 / levelExp);
		} else {
			this.expBar.onProgress(100.0F);
		}
		// isWin 0 starts the loss branch (5), any other value the win branch (0), and the first
		// step runs immediately.
		if (GlobalServices.featureGate.pendingTips.isWin == 0) {
			this.state = 5;
		} else {
			this.state = 0;
		}
		this.findChildByState(this.state);
		return 0;
	}

	// Runs one step of the result sequence: 0 win setup, 1 coin count, 2 exp count, 5 lose setup.
	public final int findChildByState(int param) {
		// The argument is stored first and each branch sets state to the next step; the shared
		// tail calls applyRewards whenever that next step is 6.
		this.state = param;
		int current = this.state;
		if (current == 0) {
			GlobalServices.resourceLoader.soundBank.playMusic("BGM_Battel_Win", 0);
			ScreenState chapter = GlobalServices.configLoader.battleState2.metrics.get(GlobalServices.featureGate.pendingTips.chapterNo);
			int type = GlobalServices.featureGate.pendingTips.phase;
			// Phase 1 reads coin and soul from the chapter's counter list and phase 2 from its
			// position list, both by stageNo; phases 3, 4, 7 and 8 use coinGain, 11 uses
			// prestigeGain, and other phases leave both fields as they were, 0 on first use.
			if (type == 1) {
				this.rewardCoin = chapter.counter.get(GlobalServices.featureGate.pendingTips.stageNo).coin;
				this.rewardSoul = chapter.counter.get(GlobalServices.featureGate.pendingTips.stageNo).soul;
				this.findByName("Soul", -2, 0, 0).stopAllTweens();
				this.findByName("Soul_Add", -2, 0, 0).stopAllTweens();
				this.findByName("Soul_Num", -2, 0, 0).stopAllTweens();
				((BitmapText) Util.castTo(BitmapText.class, this.findByName("Soul_Num", -2, 0, 0))).setText(String.valueOf(this.rewardSoul));
			} else if (type == 2) {
				this.rewardCoin = chapter.position.get(GlobalServices.featureGate.pendingTips.stageNo).coin;
				this.rewardSoul = chapter.position.get(GlobalServices.featureGate.pendingTips.stageNo).soul;
				this.findByName("Soul", -2, 0, 0).stopAllTweens();
				this.findByName("Soul_Add", -2, 0, 0).stopAllTweens();
				this.findByName("Soul_Num", -2, 0, 0).stopAllTweens();
				((BitmapText) Util.castTo(BitmapText.class, this.findByName("Soul_Num", -2, 0, 0))).setText(String.valueOf(this.rewardSoul));
			} else if (type == 3) {
				this.rewardCoin = GlobalServices.featureGate.pendingTips.coinGain;
				this.rewardSoul = 0;
			} else if (type == 4) {
				this.rewardCoin = GlobalServices.featureGate.pendingTips.coinGain;
				this.rewardSoul = 0;
			} else if (type == 8) {
				this.rewardCoin = GlobalServices.featureGate.pendingTips.coinGain;
				this.rewardSoul = 0;
			} else if (type == 7) {
				this.rewardCoin = GlobalServices.featureGate.pendingTips.coinGain;
				this.rewardSoul = 0;
			} else if (type == 11) {
				this.rewardCoin = GlobalServices.featureGate.pendingTips.prestigeGain;
				this.rewardSoul = 0;
			}
			// Phase 11 swaps the Money node for the Pre node because its reward is prestige.
			if (GlobalServices.featureGate.pendingTips.phase == 11) {
				this.findByName("Money", -2, 0, 0).unload();
				this.findByName("Pre", -2, 0, 0).stopAllTweens();
			}
			this.findByName("Money_Add", -2, 0, 0).stopAllTweens();
			this.moneyText = (BitmapText) Util.castTo(BitmapText.class, this.findByName("Money_Num", -2, 0, 0));
			this.moneyText.stopAllTweens();
			// The step is 3% of the reward, at least 1 when there is any: 1000 coins count by 30,
			// 20 coins by 1.
			this.moneyStep = (int) (0.03F * this.rewardCoin);
			if (this.moneyStep <= 0 && this.rewardCoin > 0) {
				this.moneyStep = 1;
			}
			// Phase 6 skips counting: rewards are applied now and the method returns before the
			// tail, so applyRewards runs only once.
			if (GlobalServices.featureGate.pendingTips.phase != 3 && GlobalServices.featureGate.pendingTips.phase != 4) {
				if (GlobalServices.featureGate.pendingTips.phase == 6) {
					this.applyRewards();
					this.state = 6;
					return 0;
				}
			} else {
				// Phases 3 and 4 show the contested chip with its icon and a label whose text and
				// color depend on chipGot.
				SpriteLayer chipLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("layer_chip", -2, 0, 0));
				chipLayer.stopAllTweens();
				new ItemSlot().create()
						.setup(chipLayer, 4, GlobalServices.featureGate.pendingTips.chipId, (int) chipLayer.width, (int) chipLayer.height, -1, false, 20, true, false, 0, true, false);
				TextLabel chipStatus = (TextLabel) Util.castTo(TextLabel.class, this.findByName("chip_isget", -2, 0, 0));
				if (GlobalServices.featureGate.pendingTips.chipGot == 1) {
					chipStatus.setText("\u83b7\u5f97");
					chipStatus.setColor(255.0F, 246.0F, 0.0F);
				} else {
					chipStatus.setText("\u672a\u83b7\u5f97");
					chipStatus.setColor(161.0F, 161.0F, 161.0F);
				}
				// Find the treasure the won chip belongs to and show its name and chip number.
				BoxNodeIterator treasureIt = GlobalServices.configLoader.counterHolder.iterator().cursor();
				// The search never breaks, so if the chip id is in more than one entry the last
				// match sets the labels; chipIndex is the 1-based position inside that entry's
				// list.
				while (treasureIt.hasNext()) {
					ItemCount entry = treasureIt.next();
					ScoreState def = GlobalServices.configLoader.timerWheel.get(entry.id);
					IntNodeIterator chipIt = entry.item.cursor().cursor();
					int chipIndex = 1;
					while (chipIt.hasNext()) {
						if (chipIt.next() == GlobalServices.featureGate.pendingTips.chipId) {
							// Quality tens choose the color row: quality 45 gives 4 minus 2 = 2,
							// and anything under 30 uses row 0.
							int colorIndex = def.quality / 10;
							if (colorIndex < 3) {
								colorIndex = 0;
							} else {
								colorIndex -= 2;
							}
							TextLabel nameLabel = (TextLabel) Util.castTo(TextLabel.class, this.findByName("chip_itemname", -2, 0, 0));
							nameLabel.setText(GlobalServices.configLoader.localize(def.name));
							nameLabel.setColor((float) GlobalServices.sceneManager.colorR[colorIndex], (float) GlobalServices.sceneManager.colorG[colorIndex], (float) GlobalServices.sceneManager.colorB[colorIndex]);
							((TextLabel) Util.castTo(TextLabel.class, this.findByName("chip_idx", -2, 0, 0))).setText("\u788e\u7247" + String.valueOf(chipIndex));
						}
						chipIndex++;
					}
				}
			}
			this.state = 1;
		} else if (current == 1) {
			// Reached from onPostUpdate when the coin count is done; the text is set to the exact
			// total and the exp counter is prepared.
			this.moneyText.setText(String.valueOf(this.rewardCoin));
			this.setupExpCounter();
			this.state = 2;
		} else if (current == 2) {
			this.expText.setText(String.valueOf(GlobalServices.featureGate.pendingTips.expGain));
			this.updateLevelProgress();
			int type = GlobalServices.featureGate.pendingTips.phase;
			// Phases 11, 3 and 4 stop at the card pick (4), where onChildDetach and onEventCode
			// take over; 1, 2, 7 and 8 show the reward panel; every other phase goes straight to
			// 6.
			if (type == 11) {
				this.setupCards();
				this.state = 4;
			} else if (type == 3) {
				this.setupCards();
				this.state = 4;
			} else if (type == 4) {
				this.setupCards();
				this.state = 4;
			} else {
				if (type == 1) {
					this.showRewardItems();
				} else if (type == 2) {
					this.showRewardItems();
				} else if (type == 8) {
					this.showRewardItems();
				} else if (type == 7) {
					this.showRewardItems();
				}
				this.state = 6;
			}
		} else if (current == 5) {
			// Loss: the win-only nodes are unloaded and a centered tip label is placed at ExpBg's
			// y.
			GlobalServices.resourceLoader.soundBank.playMusic("BGM_Battel_Lose", 0);
			this.findByName("TextWin", -2, 0, 0).unload();
			this.findByName("Money", -2, 0, 0).unload();
			this.findByName("Soul", -2, 0, 0).unload();
			this.findByName("TextLV", -2, 0, 0).unload();
			this.findByName("Exp", -2, 0, 0).unload();
			this.findByName("ExpBg", -2, 0, 0).unload();
			this.levelText.unload();
			this.loseTip = new TextLabel().updateTweens();
			this.loseTip.init(this, (int) (GameState.currentScene.getWidth() / 2.0F), 0, GlobalServices.sceneManager.overlayScene, " ", -1, -1);
			this.loseTip.setY(this.findByName("ExpBg", -2, 0, 0).y);
			// Phases 3, 4 and 11 still get the card pick after a loss; phase 5 and the rest finish
			// at 6.
			if (GlobalServices.featureGate.pendingTips.phase != 3 && GlobalServices.featureGate.pendingTips.phase != 4) {
				if (GlobalServices.featureGate.pendingTips.phase == 5) {
					this.loseTip.setText("\u5fc3\u7231\u7684\u788e\u7247\u88ab\u62a2\u8d70\u4e86,\u8bf7\u628a\u5b83\u62a2\u56de\u6765\u5427!!!");
					this.state = 6;
				} else if (GlobalServices.featureGate.pendingTips.phase == 11) {
					this.loseTip.setText("\u80dc\u8d25\u4e43\u5175\u5bb6\u5e38\u4e8b\uff01\u4e3b\u4eba\u4e0d\u8981\u751f\u6c14\u54e6~");
					this.setupCards();
					this.state = 4;
				} else {
					this.loseTip.setText("\u4e3b\u4eba\u80dc\u8d25\u4e43\u5175\u5bb6\u5e38\u4e8b\uff0c\u4ee5\u4e0b4\u4e2a\u5730\u65b9\u90fd\u53ef\u4ee5\u63d0\u9ad8\u6218\u6597\u529b\uff01");
					this.state = 6;
				}
			} else {
				this.loseTip.setText("\u6ca1\u6709\u62a2\u5230\u5fc3\u7231\u7684\u788e\u7247,\u8bf7\u7ee7\u7eed\u52aa\u529b\u5427!!!");
				this.setupCards();
				this.state = 4;
			}
			// The goto buttons get tag -1 and the scene root; the applyRewards call at the end of
			// this method then replaces the tags with 1004_ ones.
			if (this.state == 6) {
				for (int index = 1; index <= 4; index++) {
					Button2 button = (Button2) Util.castTo(Button2.class, this.findByName("btn_goto" + String.valueOf(index), -2, 0, 0));
					button.stopAllTweens();
					button.tagName = "-1";
					button.setRootObject(this.scene);
				}
			}
		}
		if (this.state == 6) {
			this.applyRewards();
		}
		return 0;
	}

	@Override
	public final void onRelease() {
		// Each list and node is released, cleared and nulled, so a second call skips it.
		if (this.rewardIcons != null) {
			IconIterator it = this.rewardIcons.iterator();
			while (it.hasNext()) {
				it.next().release();
			}
			this.rewardIcons.clear();
			this.rewardIcons = null;
		}
		if (this.extraIcons != null) {
			IconIterator it = this.extraIcons.iterator();
			while (it.hasNext()) {
				it.next().release();
			}
			this.extraIcons.clear();
			this.extraIcons = null;
		}
		if (this.rewardPanel != null) {
			this.rewardPanel.release();
			this.rewardPanel = null;
		}
		if (this.loseTip != null) {
			this.loseTip.release();
			this.loseTip = null;
		}
		if (this.extraLabel != null) {
			this.extraLabel.release();
			this.extraLabel = null;
		}
	}

	// Event 3 ends a card flip tween, event 16 ends the delay after the picked card is shown.
	@Override
	public final void onEventCode(DisplayObject node, int event) {
		// Tags have the form kind_index, and parts[1] is the 0-based card index.
		String[] parts = Util.split(node.tagName, "_");
		if (event == 3) {
			if (parts[0].compareTo("10001") == 0) {
				// scaleX 0 means the shrink half just ended: the card grows back over
				// flipDuration, and its mask is unloaded if visible, otherwise stopAllTweens is
				// called on it.
				if (node.scaleX == 0.0F) {
					node.transScaleX(1.0F, (int) this.flipDuration);
					if (this.cardMasks[Util.parseIntSafe(parts[1].trim())].isLoadedAndVisible()) {
						this.cardMasks[Util.parseIntSafe(parts[1].trim())].unload();
					} else {
						this.cardMasks[Util.parseIntSafe(parts[1].trim())].stopAllTweens();
					}
				} else {
					// Otherwise the regrow half ended: the picked card shows robReward, the same
					// reward applyRewards credits.
					int index = Util.parseIntSafe(parts[1].trim());
					((TextLabel) Util.castTo(TextLabel.class, this.findByName("text_extra", -2, 0, 0))).stopAllTweens();
					SpriteLayer slot = (SpriteLayer) Util.castTo(SpriteLayer.class, this.findByName("rob_item" + String.valueOf(index + 1), -2, 0, 0));
					slot.stopAllTweens();
					LineMetrics item = GlobalServices.configLoader.parseReward(GlobalServices.featureGate.pendingTips.robReward, true);
					ItemSlot icon = new ItemSlot().create();
					if (item.top == 8) {
						icon.setupCurrency(slot, item.text, (int) slot.width, (int) slot.height, -1);
						this.cardItems[index].setText(GlobalServices.configLoader.localize(item.text) + "x" + String.valueOf(item.right));
					} else {
						icon.setup(slot, item.top, item.left, (int) slot.width, (int) slot.height, item.right, false, 20, false, false, 0,
								true, false);
						this.cardItems[index].setText(GlobalServices.configLoader.localize(item.text));
					}
					// Retagging the slot 10002_n and starting a 500 ms timer aimed at this leads
					// to event 16 below, which reveals the other cards.
					slot.tagName = "10002_" + String.valueOf(index);
					slot.startTimerTween(500).secondTarget = this;
					ConfigLoader.applyTierBonus(this.cardItems[index], item.width);
					this.cardItems[index].stopAllTweens();
					this.rewardIcons.add(icon);
				}
			}
		} else if (event == 16 && parts[0].compareTo("10002") == 0) {
			this.revealOtherCards(Util.parseIntSafe(parts[1].trim()));
		}
	}

	// A card mask was tapped: lock all masks and start flipping the picked card.
	@Override
	public final void onChildDetach(DisplayObject node) {
		String[] parts = Util.split(node.tagName, "_");
		if (parts[0].compareTo("10000") == 0) {
			// All masks lose touch at once so only the first tap starts a flip.
			for (int i = 1; i <= 4; i++) {
				this.cardMasks[i - 1].setTouchEnabled(false);
			}
			// The shrink tween's secondTarget is set to this, matching the event 3 handling in
			// onEventCode.
			this.cards[Util.parseIntSafe(parts[1].trim())].transScaleX(0.0F, (int) this.flipDuration).secondTarget = this;
			this.cardLights[Util.parseIntSafe(parts[1].trim())].stopAllTweens();
			this.flippedCards[Util.parseIntSafe(parts[1].trim())] = true;
		}
	}

	// Counts the coin and exp numbers up every 30 ticks until they reach their totals.
	@Override
	public final void onPostUpdate() {
		if (this.state == 1) {
			// At most one step per 30 ms of Clock.elapsedMillis.
			if (Clock.elapsedMillis() - this.lastTickTime >= 30.0F) {
				this.lastTickTime = Clock.elapsedMillis();
				// The next value is read back from the label text, so the label itself is the
				// counter; it clamps at rewardCoin, so 990 + 30 shows 1000.
				int shown = Util.parseIntSafe(this.moneyText.text.trim()) + this.moneyStep;
				if (this.rewardCoin > shown) {
					this.moneyText.setText(String.valueOf(shown));
				} else {
					this.moneyText.setText(String.valueOf(this.rewardCoin));
				}
				// Once the text equals the total, calling findChildByState with the current state
				// moves to the next step.
				if (this.moneyText.text.compareTo(String.valueOf(this.rewardCoin)) == 0) {
					this.findChildByState(this.state);
				}
			}
		} else if (this.state == 2 && Clock.elapsedMillis() - this.lastTickTime >= 30.0F) {
			this.lastTickTime = Clock.elapsedMillis();
			int shown = Util.parseIntSafe(this.expText.text.trim()) + this.expStep;
			if (GlobalServices.featureGate.pendingTips.expGain > shown) {
				this.expText.setText(String.valueOf(shown));
			} else {
				this.expText.setText(String.valueOf(GlobalServices.featureGate.pendingTips.expGain));
			}
			// Runs every tick, although its result does not depend on the number shown.
			this.updateLevelProgress();
			if (this.expText.text.compareTo(String.valueOf(GlobalServices.featureGate.pendingTips.expGain)) == 0) {
				this.findChildByState(this.state);
			}
		}
	}

	/**
	 * Calls resetAndShow and returns this so creation and setup can be chained.
	 */
	public final BattleResultScene updateTweens() {
		super.resetAndShow();
		return this;
	}

	@Override
	public final void onInit() {
	}
}
