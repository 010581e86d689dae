/*
 * Shows a horizontally scrollable chapter map with normal and elite modes, reveals chapter path
 * points and buttons one step at a time, scrolls the road and foreground behind walking hero
 * animations, and opens level-selection forms from button touches. onShow must run before onBack:
 * it fills resourceFiles and heroNames, which onBack reads to load animations and place heroes.
 * onBack builds the layers, per-chapter path maps and buttons. onLayout, or openNextStage, then
 * sets the chapter count, shows the first matching guide step or the level-up form, and runs any
 * pending command held in configLoader.displayName. onTick scrolls the scenery while the moving
 * flag is set, and onResume releases every sprite and nulls the fields.
 */
package com.jalmeno.zqzr.ui;

class CopyMainForm extends GameScene {
	/**
	 * Root map layer. It is created at a 1704x640 design size and resized to the scene. Every
	 * chapter button, elite button and path point is looked up inside it by name.
	 */
	SpriteLayer scrollLayer = null;
	/**
	 * Animation file paths collected by onShow: hero files first, then the fixed scene_ani files.
	 * onBack copies each one into animFiles.
	 */
	StringList resourceFiles = new StringList();
	/**
	 * Hero animation names. Heroes with id 500 or 501 go under key 0, and other heroes take keys
	 * 1, 2, 3… in the order they are read. onBack reads keys 0 up to the tree's count minus one.
	 */
	AscendingIntStringTreeMap heroNames = new AscendingIntStringTreeMap();
	/**
	 * One map per chapter, at array index chapter − 1. Key 0 holds the chapter's copy button, and
	 * keys 1, 2… hold the path points that lead to it from the previous chapter.
	 */
	IntRbEntryMap chapterPaths[] = new IntRbEntryMap[10];
	/**
	 * Every copy button and path point, so clearSelection can hide the whole map in one pass.
	 */
	DisplayList pathSprites = new DisplayList();
	AnimationSpriteList heroAnims = new AnimationSpriteList();
	DisplayList heroShadows = new DisplayList();
	AnimationSpriteList sceneAnims = new AnimationSpriteList();
	/**
	 * Two foreground tiles, each foregroundWidth wide, which onTick cycles.
	 */
	SpriteImage foregrounds[] = new SpriteImage[2];
	/**
	 * Four road tiles laid side by side with a 20-pixel overlap, which onTick cycles.
	 */
	SpriteImage roads[] = new SpriteImage[4];
	/**
	 * The single "anniu" animation that marks the last revealed chapter button. It is created
	 * once, and later reveals reparent and move it rather than creating another.
	 */
	AnimationSprite buttonAnim = null;
	AnimationSprite skyAnim = null;
	Button2 systemButton = null;
	SpriteImage background = null;
	/**
	 * Full-screen tinted overlay, shown only in elite mode.
	 */
	AnimatedNode eliteTint = null;
	SpriteLayer heroLayer = null;
	SpriteLayer uiLayer = null;
	ItemList animFiles = null;
	SpriteSheet2 bgSheet = null;
	/**
	 * Set by onLoad and cleared by updateTweens. While it is true, onTick scrolls the roads and
	 * foregrounds.
	 */
	boolean moving = false;
	float roadWidth = 0.0F;
	int foregroundWidth = 0;
	/**
	 * Whether the heroes currently play "move". onTick compares moving against this flag, so the
	 * heroes switch animation only when the state changes and do not restart every tick.
	 */
	boolean heroesMoving = false;
	/**
	 * While true, onTick advances the reveal by at most one step per 100 ms. revealPath clears it
	 * once the chapter index leaves its valid range.
	 */
	boolean revealing = false;
	/**
	 * The next array index of chapterPaths to reveal. After a full reveal it equals the number of
	 * chapters shown.
	 */
	int unlockedChapters = 1;
	/**
	 * Number of chapters to reveal in normal mode, set by initLevelCount.
	 */
	int chapterCount = 2;
	/**
	 * Clock time of the last reveal step. revealPath and setSelectMode use it for throttling.
	 */
	int lastRevealTime = 0;
	/**
	 * Key of the next path point to show. It starts at 1 because key 0 is the chapter button, and
	 * revealPath and setSelectMode share it.
	 */
	int pathIndex = 1;
	/**
	 * Index 0 is the normal-mode button and index 1 is the elite-mode button. Both carry tag
	 * 10001, and onTouchUp tells them apart by name.
	 */
	SpriteImage modeButtons[] = new SpriteImage[2];
	SpriteImage modeSelected[] = new SpriteImage[2];
	/**
	 * Elite chapter buttons keyed by chapter number 1 to 10. Each one is named with its number, so
	 * touch handlers can parse the chapter back from it.
	 */
	AscendingIntRbEntryMap eliteButtons = new AscendingIntRbEntryMap();
	/**
	 * The highest elite chapter found unlocked by setSelectMode(true).
	 */
	int eliteChapterCount = 2;
	/**
	 * Reveal cursor used by setSelectMode(true), counted the same way as unlockedChapters.
	 */
	int eliteRevealed = 1;
	AscendingIntRbEntryMap copyButtons = new AscendingIntRbEntryMap();
	SpriteLayer copyLayer = null;
	SpriteLayer bgLayer = null;
	/**
	 * Cycles through 0 to 3 to pick each road tile's frame and flip. Because it is a field, four
	 * increments in onBack bring it back to its starting value.
	 */
	int roadVariant = 0;
	TextLabel eliteCountLabel = null;

	// Shows the next path point of the chapter, or the chapter button once its path is complete.
	private int revealPath(int chapter, int limit, int interval) {
		// The arguments must satisfy 0 ≤ chapter < limit ≤ 10. Any other call changes nothing on
		// the map and only clears revealing.
		if (chapter >= 0 && limit <= 10 && chapter < limit) {
			// With interval 0, as in initLevelCount, every call advances. With onTick's 100, at
			// most one step happens per 100 ms.
			if (Clock.elapsedMillis() - lastRevealTime >= interval) {
				lastRevealTime = Clock.elapsedMillis();
				// chapter is an array index, so unlockedChapters 1 reads the path that leads to
				// chapter 2. stopAllTweens is used throughout this class as the counterpart of
				// unload to make a sprite appear.
				SpriteImage point = chapterPaths[chapter].getValue(pathIndex);
				if (point != null) {
					point.stopAllTweens();
					pathIndex++;
				} else {
					SpriteImage button = chapterPaths[chapter].getValue(0);
					button.stopAllTweens();
					pathIndex = 1;
					unlockedChapters++;
					// Once the last chapter is reached, the anniu marker is placed at that
					// button's position under the same parent.
					if (unlockedChapters >= limit) {
						if (buttonAnim != null) {
							buttonAnim.stopAllTweens();
							buttonAnim.setParent(button.parent);
							buttonAnim.setX(button.x);
							buttonAnim.setY(button.y);
						} else {
							buttonAnim = new AnimationSprite().prepare();
							buttonAnim.initFromObject(button.parent, (int) button.x, (int) button.y, animFiles, "anniu", "");
							buttonAnim.play("action", true);
						}
					}
				}
				// For long maps the scroll offset becomes the scene width minus the 1704 design
				// width. For example, a 1136-wide scene gives −568.
				if (limit >= 8)
					scrollLayer.scrollX = GameState.currentScene.getWidth() - 1704F;
			}
		} else
			revealing = false;
		return 0;
	}

	/**
	 * Sets the hover scale: 1.1 when flag is true, 1.0 otherwise. A null image, for example a name
	 * that matches no key, is ignored.
	 */
	private static int setButtonScale(SpriteImage image, boolean flag) {
		if (image != null)
			if (flag)
				image.setScale(1.1F, 1.1F);
			else
				image.setScale(1F, 1F);
		return 0;
	}

	/**
	 * Restarts every hero animation on the named clip, looping.
	 */
	private int playAllAnimations(String animation) {
		for (AnimationSpriteIterator nodeiterator2 = heroAnims.iterator(); nodeiterator2.hasNext(); nodeiterator2.next()
				.play(animation, true))
			;
		return 0;
	}

	/**
	 * Attaches a looping "action" clip at the origin of the named layer inside scrollLayer, and
	 * keeps it in sceneAnims so onResume can release it.
	 */
	private int addSceneAnim(String layerName, String aniName) {
		SpriteLayer spritelayer = (SpriteLayer) Util.castTo(SpriteLayer.class, scrollLayer.findByName(layerName, -2, 0, 0));
		AnimationSprite animationsprite = new AnimationSprite().prepare();
		animationsprite.initFromObject(spritelayer, 0, 0, animFiles, aniName, "");
		animationsprite.play("action", true);
		animationsprite.drawOrder = 1;
		sceneAnims.add(animationsprite);
		return 0;
	}

	private int setSelectMode(boolean flag) {
		// Elite mode. The normal-mode button shows unselected and the elite button shows selected,
		// and the tint appears. The map is cleared before elite buttons are tested one by one.
		if (flag) {
			modeButtons[0].stopAllTweens();
			modeButtons[1].unload();
			modeSelected[0].unload();
			modeSelected[1].stopAllTweens();
			eliteTint.stopAllTweens();
			clearSelection();
			TreeSetIterator treesetiterator = eliteButtons.values().iterator();
			while (treesetiterator.hasNext()) {
				SpriteImage eliteButton = treesetiterator.next();
				eliteButton.unload();
				// The button's number selects the elite chapter's metrics. The chapter counts as
				// unlocked only when the first position id maps to a cellPool entry with x > 0.
				// Otherwise the button stays hidden.
				ScreenState screenstate = GlobalServices.configLoader.battleState2.metrics
						.get(Util.parseIntSafe(eliteButton.name.trim()));
				if (screenstate == null)
					continue;
				IntFirstNode intfirstnode = screenstate.position.first();
				if (intfirstnode == null || intfirstnode.data == null)
					continue;
				IntVector3 intvector3 = GlobalServices.configLoader.cellPool.get(intfirstnode.data.id);
				if (intvector3 == null || intvector3.x <= 0)
					continue;
				eliteButton.stopAllTweens();
				// Each unlocked button overwrites this value, so the count ends at the last
				// unlocked chapter the iteration visits.
				eliteChapterCount = Util.parseIntSafe(eliteButton.name.trim());
				eliteRevealed = 1;
				// Reveals the paths of the chapters leading up to the unlocked elite chapter at once.
				while (eliteRevealed < eliteChapterCount) {
					// Unlike revealPath, this loop runs without throttling. For eliteChapterCount
					// 3: index 1 shows only its button, because the chapter > 1 test skips its
					// points. Index 2 shows each of its points, then its button, and the anniu
					// marker moves to that button when eliteRevealed reaches 3.
					int chapter = eliteRevealed;
					int limit = eliteChapterCount;
					if (chapter > 0 && limit <= 10 && chapter < limit && Clock.elapsedMillis() - lastRevealTime >= 0) {
						lastRevealTime = Clock.elapsedMillis();
						SpriteImage point = chapterPaths[chapter].getValue(pathIndex);
						if (point != null && chapter > 1) {
							point.stopAllTweens();
							pathIndex++;
							continue;
						}
						SpriteImage button = chapterPaths[chapter].getValue(0);
						button.stopAllTweens();
						pathIndex = 1;
						eliteRevealed++;
						if (eliteRevealed >= limit) {
							if (buttonAnim != null) {
								buttonAnim.stopAllTweens();
								buttonAnim.setParent(button.parent);
								buttonAnim.setX(button.x);
								buttonAnim.setY(button.y);
							} else {
								buttonAnim = new AnimationSprite().prepare();
								buttonAnim.initFromObject(button.parent, (int) button.x, (int) button.y, animFiles,
										"anniu", "");
								buttonAnim.play("action", true);
							}
						}
					}
				}
			}

		} else {
			// Normal mode mirrors the elite branch. initLevelCount then rebuilds the normal reveal
			// from scratch.
			modeButtons[0].unload();
			modeButtons[1].stopAllTweens();
			modeSelected[0].stopAllTweens();
			modeSelected[1].unload();
			eliteTint.unload();
			initLevelCount();
		}
		return 0;
	}

	/**
	 * Hides every copy button, path point and elite button, and the anniu marker.
	 */
	private int clearSelection() {
		for (NodeIterator3 nodeiterator3 = pathSprites.iterator(); nodeiterator3.hasNext(); nodeiterator3.next()
				.unload())
			;
		for (TreeSetIterator treesetiterator = eliteButtons.values().iterator(); treesetiterator.hasNext(); treesetiterator
				.next().unload())
			;

		if (buttonAnim != null)
			buttonAnim.unload();
		return 0;
	}

	private int initLevelCount() {
		clearSelection();
		int count;
		// The chapter count comes from the first cellPool entry with x == 0: y / 100, so y 350
		// gives 3. With no such entry the count is 10, and with an empty pool it is 1.
		if (GlobalServices.configLoader.cellPool.size() > 0) {
			count = 10;
			CellNodeIterator cellnodeiterator = GlobalServices.configLoader.cellPool.entries().iterator();
			while (cellnodeiterator.hasNext()) {
				IntVector3 intvector3 = cellnodeiterator.next();
				if (intvector3.x == 0) {
					count = intvector3.y / 100;
					break;
				}
			}
		} else {
			count = 1;
		}
		chapterCount = count;
		// Runs revealPath with no delay until every chapter is shown. Index 0 has no path points,
		// so the first call shows chapter 1's button directly. Each later index takes one call per
		// point plus one for its button.
		for (unlockedChapters = 0; unlockedChapters < chapterCount; revealPath(unlockedChapters, chapterCount, 0))
			;
		return 0;
	}

	@Override
	public final int onTouchIndex(DisplayObject target, int index) {
		return 0;
	}

	public final CopyMainForm enter() {
		super.asScene();
		return this;
	}

	public final int openNextStage(boolean flag) {
		if (flag) {
			// Rebuilds the normal map first, so the chapter 1 button used by the guide masks below
			// is visible.
			initLevelCount();
			if (!FeatureGate.hasEliteBattleProgress())
				modeButtons[1].unload();
			applyScreenFade(false, true, 0.5F);
			GuideScene guidescene = GlobalServices.sceneManager.topLayer;
			IntValueTreeNode quest1 = GlobalServices.configLoader.guide.findNode(1);
			IntValueTreeNode quest2;
			ShopOrderInfo step1;
			int guideShown;
			// At most one prompt appears. Each guide step is tried in order, and the level-up form
			// is tried last. A step needs its guide-node conditions and a playerGuides entry with
			// a non-empty productCode. The mask position is the sprite's screen position divided
			// by the scene scale.
			if ((quest1 == null || quest1.value >= 2)
					&& (quest2 = GlobalServices.configLoader.guide.findNode(2)) != null && quest2.value < 2
					&& (step1 = GlobalServices.configLoader.playerGuides.get("2-2")) != null
					&& step1.productCode.compareTo("") != 0) {
				SpriteImage spriteimage = ((CopyMainForm) Util.castTo(CopyMainForm.class,
						GlobalServices.sceneManager.currentScene)).chapterPaths[0].getValue(0);
				guidescene.showMask(spriteimage.screenX / GameState.currentScene.scaleX,
						spriteimage.screenY / GameState.currentScene.scaleY, spriteimage.width, spriteimage.height);
				guidescene.showStep(step1);
				guideShown = 1;
			} else {
				guideShown = 0;
			}
			int lvUpShown;
			if (guideShown != 1) {
				GuideScene guidescene1 = GlobalServices.sceneManager.topLayer;
				IntValueTreeNode quest4 = GlobalServices.configLoader.guide.findNode(4);
				IntValueTreeNode quest5;
				ShopOrderInfo step2;
				int guideShown2;
				if ((quest4 == null || quest4.value >= 6)
						&& (quest5 = GlobalServices.configLoader.guide.findNode(5)) != null && quest5.value < 2
						&& (step2 = GlobalServices.configLoader.playerGuides.get("5-2")) != null
						&& step2.productCode.compareTo("") != 0) {
					SpriteImage spriteimage = ((CopyMainForm) Util.castTo(CopyMainForm.class,
							GlobalServices.sceneManager.currentScene)).chapterPaths[0].getValue(0);
					guidescene1.showMask(spriteimage.screenX / GameState.currentScene.scaleX,
							spriteimage.screenY / GameState.currentScene.scaleY, spriteimage.width, spriteimage.height);
					guidescene1.showStep(step2);
					guideShown2 = 1;
				} else {
					guideShown2 = 0;
				}
				if (guideShown2 != 1) {
					GuideScene guidescene2 = GlobalServices.sceneManager.topLayer;
					// This step also requires cellPool entry 110 with x > 0, and guide node 11
					// still at 0 or below.
					IntVector3 intvector3 = GlobalServices.configLoader.cellPool.get(110);
					int guideShown3;
					if (intvector3 != null && intvector3.x > 0) {
						IntValueTreeNode quest11 = GlobalServices.configLoader.guide.findNode(11);
						if (quest11 != null && quest11.value <= 0) {
							ShopOrderInfo step3 = GlobalServices.configLoader.playerGuides.get("11-1");
							if (step3 != null && step3.productCode.compareTo("") != 0) {
								SpriteImage spriteimage = ((CopyMainForm) Util.castTo(CopyMainForm.class,
										GlobalServices.sceneManager.currentScene)).chapterPaths[0].getValue(0);
								guidescene2.showMask(spriteimage.screenX / GameState.currentScene.scaleX,
										spriteimage.screenY / GameState.currentScene.scaleY, spriteimage.width,
										spriteimage.height);
								guidescene2.showStep(step3);
								guideShown3 = 1;
							} else {
								guideShown3 = 0;
							}
						} else {
							guideShown3 = 0;
						}
					} else {
						guideShown3 = 0;
					}
					if (guideShown3 != 1) {
						GuideScene guidescene3 = GlobalServices.sceneManager.topLayer;
						IntValueTreeNode quest12 = GlobalServices.configLoader.guide.findNode(12);
						ShopOrderInfo step4;
						int guideShown4;
						// This step masks the elite-mode button instead of a chapter button, and
						// only applies when elite progress exists.
						if (quest12 != null && quest12.value < 2 && FeatureGate.hasEliteBattleProgress()
								&& (step4 = GlobalServices.configLoader.playerGuides.get("12-2")) != null
								&& step4.productCode.compareTo("") != 0) {
							SpriteImage spriteimage = ((CopyMainForm) Util.castTo(CopyMainForm.class,
									GlobalServices.sceneManager.currentScene)).modeButtons[1];
							guidescene3.showMask(spriteimage.screenX / GameState.currentScene.scaleX,
									spriteimage.screenY / GameState.currentScene.scaleY, spriteimage.width,
									spriteimage.height);
							guidescene3.showStep(step4);
							guideShown4 = 1;
						} else {
							guideShown4 = 0;
						}
						// The level-up form opens when the awarded level is below the current
						// level and heroList has an entry for the current level.
						if (guideShown4 != 1
								&& GlobalServices.configLoader.activeState.getInt("LvUpAward") < GlobalServices.configLoader.activeState.getInt("Lv")
								&& GlobalServices.configLoader.heroList.get(GlobalServices.configLoader.activeState.getInt("Lv")) != null) {
							SceneSwitcherAccess.getInstance().createAndShow(this, "lvup_form",
									(int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(),
									12, 1, true, null, true);
							lvUpShown = 1;
						} else {
							lvUpShown = guideShown4;
						}
					} else {
						lvUpShown = 1;
					}
				} else {
					lvUpShown = 1;
				}
			} else {
				lvUpShown = 1;
			}
			// Only when nothing was shown does a pending "Instance:N" or "EliteInstance:N" command
			// in displayName run. Both paths that open a form return early and leave displayName
			// as it is. Every other path clears it.
			if (lvUpShown == 0) {
				String as[] = Util.split(GlobalServices.configLoader.displayName, ":");
				checkCommand: {
					if (as[0].compareTo("Instance") == 0 && Util.arrayLength(as) >= 2) {
						// N = 0 means the current unlockedChapters. For example, with 5 chapters
						// unlocked, "Instance:3" opens chapter 3 and "Instance:7" shows the
						// "chapter not open" message.
						int chapter = Util.parseIntSafe(as[1].trim());
						if (chapter == 0)
							chapter = unlockedChapters;
						else if (chapter > unlockedChapters || chapter > 10) {
							String s1 = "第{num}章节未开放!";
							s1 = Util.replaceAll(s1, "{num}", String.valueOf(chapter));
							GlobalServices.sceneManager.showMessage(s1, false, 2000);
							break checkCommand;
						}
						HitStarList buffer = new HitStarList();
						buffer.add(chapter);
						SceneSwitcherAccess.getInstance().createAndShow(this, "selection_level_form",
								(int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 6, 1,
								true, buffer, true);
						return 0;
					}
					if (as[0].compareTo("EliteInstance") == 0) {
						// Switches to elite mode first, so the elite map is in place behind the
						// form.
						setSelectMode(true);
						if (Util.arrayLength(as) > 1) {
							EliteInfo eliteinfo = GlobalServices.configLoader.eliteLevels.get(Util.parseIntSafe(as[1].trim()));
							HitStarList buffer = new HitStarList();
							buffer.add(eliteinfo.id);
							SceneSwitcherAccess.getInstance().createAndShow(this, "selection_elite_form",
									(int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 8,
									1, true, buffer, true);
							return 0;
						}
						GlobalServices.configLoader.displayName = "";
						return 0;
					}
				}
				GlobalServices.configLoader.displayName = "";
			}
		} else {
			setStep(6);
		}
		return 0;
	}

	@Override
	public final int onResume() {
		int index;
		// Drops every path map. chapterPaths keeps its 10 slots, so the length test always passes.
		if (chapterPaths.length != 0) {
			for (index = 0; index < 10; index++)
				if (chapterPaths[index] != null) {
					chapterPaths[index].root = null;
					chapterPaths[index] = null;
				}

		}
		// The sprites themselves are released along with the layers and fields further down. Each
		// collection is emptied and nulled, so a later onBack has no resourceFiles to read.
		if (pathSprites != null) {
			pathSprites.clear();
			pathSprites = null;
		}
		if (resourceFiles != null) {
			resourceFiles.clear();
			resourceFiles = null;
		}
		if (heroAnims != null) {
			AnimationSpriteIterator nodeiterator2 = heroAnims.iterator();
			do {
				if (!nodeiterator2.hasNext())
					break;
				nodeiterator2.next().release();
			} while (true);
			heroAnims.clear();
			heroAnims = null;
		}
		if (heroShadows != null) {
			NodeIterator3 nodeiterator3 = heroShadows.iterator();
			do {
				if (!nodeiterator3.hasNext())
					break;
				nodeiterator3.next().release();
			} while (true);
			heroShadows.clear();
			heroShadows = null;
		}
		if (heroNames != null) {
			heroNames.root = null;
			heroNames = null;
		}
		if (sceneAnims != null) {
			AnimationSpriteIterator nodeiterator2 = sceneAnims.iterator();
			do {
				if (!nodeiterator2.hasNext())
					break;
				nodeiterator2.next().release();
			} while (true);
			sceneAnims.clear();
			sceneAnims = null;
		}
		if (foregrounds.length != 0) {
			for (index = 0; index < Util.arrayLength(foregrounds); index++)
				if (foregrounds[index] != null) {
					foregrounds[index].release();
					foregrounds[index] = null;
				}

		}
		if (roads.length != 0) {
			for (index = 0; index < Util.arrayLength(roads); index++)
				if (roads[index] != null) {
					roads[index].release();
					roads[index] = null;
				}

		}
		// Nulling each field after release lets the null checks here, and onTick's
		// roads/foregrounds check, skip objects that are already gone.
		if (buttonAnim != null) {
			buttonAnim.release();
			buttonAnim = null;
		}
		if (skyAnim != null) {
			skyAnim.release();
			skyAnim = null;
		}
		if (systemButton != null) {
			systemButton.release();
			systemButton = null;
		}
		if (background != null) {
			background.release();
			background = null;
		}
		if (eliteTint != null) {
			eliteTint.release();
			eliteTint = null;
		}
		if (heroLayer != null) {
			heroLayer.release();
			heroLayer = null;
		}
		if (uiLayer != null) {
			uiLayer.release();
			uiLayer = null;
		}
		if (scrollLayer != null) {
			scrollLayer.release();
			scrollLayer = null;
		}
		if (animFiles != null) {
			animFiles.release();
			animFiles = null;
		}
		if (bgSheet != null) {
			bgSheet.release();
			bgSheet = null;
		}
		return 0;
	}

	@Override
	public final int onTouchUp(DisplayObject target) {
		SceneSwitcherAccess.getInstance();
		// Touches are ignored while the level-up form is open. Otherwise the target's tagName
		// chooses the action: 10000 is the system menu, 10001 switches mode, 10002 opens a chapter
		// and 10003 opens an elite chapter.
		if (SceneSwitcher.findActive("lvup_form") == null) {
			String s1 = target.tagName;
			String s2 = "10000";
			if (s1.compareTo(s2) == 0) {
				GlobalServices.sceneManager.openSystemMenu();
				setStep(6);
			} else {
				s2 = "10001";
				if (s1.compareTo(s2) == 0) {
					// Before changing mode, scrolls the map back to x 0, keeping the current y.
					scrollLayer.transOffset(0, (int) scrollLayer.scrollY, 50);
					if (target.name.compareTo("notselectelite") == 0) {
						GuideScene guidescene = GlobalServices.sceneManager.topLayer;
						IntValueTreeNode questentry = GlobalServices.configLoader.guide.findNode(12);
						// Touching the elite button completes guide 12, both through gameApi and
						// in the local node, and the guide overlay is cleared.
						if (questentry != null && questentry.value < 2 && FeatureGate.hasEliteBattleProgress()) {
							GlobalServices.gameApi.setGuide(12, 2);
							questentry.value = 2;
						}
						guidescene.updateTweens();
						guidescene.clearSprites();
						setSelectMode(true);
					} else {
						setSelectMode(false);
					}
				} else {
					s2 = "10002";
					if (s1.compareTo(s2) == 0) {
						HitStarList buffer = new HitStarList();
						// The copy button's name is its chapter number, set in onBack. That number
						// is passed to the level form.
						buffer.add(Util.parseIntSafe(target.name.trim()));
						SceneSwitcherAccess.getInstance().createAndShow(this, "selection_level_form",
								(int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(), 6, 1,
								true, buffer, true);
					} else {
						s2 = "10003";
						if (s1.compareTo(s2) == 0) {
							HitStarList buffer = new HitStarList();
							buffer.add(Util.parseIntSafe(target.name.trim()));
							SceneSwitcherAccess.getInstance().createAndShow(this, "selection_elite_form",
									(int) GameState.currentScene.getWidth(), (int) GameState.currentScene.getHeight(),
									8, 1, true, buffer, true);
						}
					}
				}
			}
		}
		return 0;
	}

	@Override
	public final int onBack() {
		// Requires onShow to have filled resourceFiles, because every animation below is created
		// from animFiles.
		started = true;
		bgSheet = new SpriteSheet2();
		bgSheet.loadSheet("fight_map/formcopybg.json");
		animFiles = new ItemList();
		for (StringIterator stringiterator = resourceFiles.iterator(); stringiterator.hasNext();) {
			String file = stringiterator.next();
			animFiles.insert(file);
		}

		scrollLayer = GameLayer.createSizedNode(this, 1704, 640, 2);
		scrollLayer.playUi(this, "CopyMain.json", "scrolllayer", this);
		scrollLayer.setWidth(GameState.currentScene.getWidth());
		scrollLayer.setHeight(GameState.currentScene.getHeight());
		scrollLayer.setTouchEnabled(true);
		scrollLayer.setRootObject(this);
		scrollLayer.markClipDirty();
		scrollLayer.playAnimation("");
		copyLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, scrollLayer.findByName("copylayer", -2, 0, 0));
		// copyLayer is placed at the bottom edge of the scene.
		copyLayer.setY(GameState.currentScene.getHeight());
		copyLayer.setPivotMode(2);
		bgLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, scrollLayer.findByName("layer_after_bg", -2, 0, 0));
		background = new SpriteImage().updateTweens();
		background.createFromImage(bgLayer, 0, 0, "fight_map/copy_bg.jpg");
		background.pivotMode = 8;
		background.setTouchEnabled(true);
		background.setRootObject(this);
		skyAnim = new AnimationSprite().prepare();
		// The sky animation sits at half the background's width and at minus half its height,
		// relative to bgLayer.
		skyAnim.initFromObject(bgLayer, (int) (background.width / 2.0F), (int) ((-background.height) / 2.0F), animFiles,
				"tiankong", "");
		skyAnim.play("action", true);

		addSceneAnim("copyimg3", "tiangong");
		addSceneAnim("copyimg4", "xiaodao");
		addSceneAnim("copyimg6", "shandong");
		addSceneAnim("copyimg7", "yaosai");
		addSceneAnim("copyimg8", "pubu");
		addSceneAnim("copyimg9", "huoshan");
		addSceneAnim("copyimg10", "yuegong");
		// Chapters 1 to 10 must all exist as elitebtnN and copybtnN in CopyMain.json. Tags route
		// touches, and names carry the chapter number.
		for (int chapter = 1; chapter <= 10; chapter++) {
			SpriteImage eliteButton = (SpriteImage) Util.castTo(SpriteImage.class,
					scrollLayer.findByName("elitebtn" + String.valueOf(chapter), -2, 0, 0));
			eliteButton.tagName = "10003";
			eliteButton.name = String.valueOf(chapter);
			eliteButtons.put(chapter, eliteButton);
			SpriteImage copyButton = (SpriteImage) Util.castTo(SpriteImage.class,
					scrollLayer.findByName("copybtn" + String.valueOf(chapter), -2, 0, 0));
			copyButton.tagName = "10002";
			copyButton.name = String.valueOf(chapter);
			copyButtons.put(chapter, copyButton);
			pathSprites.add(copyButton);
			chapterPaths[chapter - 1] = new AscendingIntRbEntryMap();
			chapterPaths[chapter - 1].put(0, copyButton);
			if (chapter != 1) {
				copyButton.unload();
				// Path points are named "{prev}to{chapter}point{n}" and collected until a lookup
				// fails. For chapter 3 these are "2to3point1", "2to3point2" and so on, and all
				// start hidden.
				String pointPrefix = Util.replaceAll(
						Util.replaceAll("{before}to{next}point", "{before}", String.valueOf(chapter - 1)), "{next}",
						String.valueOf(chapter));
				int pointIndex = 1;
				while (true) {
					SpriteImage point = (SpriteImage) Util.castTo(SpriteImage.class,
							scrollLayer.findByName(pointPrefix + String.valueOf(pointIndex), -2, 0, 0));
					if (point == null)
						break;
					point.unload();
					pathSprites.add(point);
					chapterPaths[chapter - 1].put(pointIndex, point);
					pointIndex++;
				}

			} else {
				// Only chapter 1's button starts visible, marked by the anniu animation.
				buttonAnim = new AnimationSprite().prepare();
				buttonAnim.initFromObject(copyButton.parent, (int) copyButton.x, (int) copyButton.y, animFiles,
						"anniu", "");
				buttonAnim.play("action", true);
			}
		}

		heroLayer = GameLayer.createFullscreenNode(this);
		eliteTint = new AnimatedNode().activate();
		eliteTint.placeAt(heroLayer, 0.0F, 0.0F, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
		eliteTint.setColorRgb255(119F, 0.0F, 56F);
		eliteTint.setOpacityFactor(0.3F);
		eliteTint.setRotation(2.0F);
		eliteTint.setPivotMode(2);
		roadWidth = FormatUtils.lookup(bgSheet, "copyroad", 0);
		// Scales the frame width by 1156/1024, matching the 1.1289062 tile scale set below.
		roadWidth = (roadWidth * 1156F) / 1024F;
		for (int index = 0; index < 4; index++) {
			roads[index] = new SpriteImage().updateTweens();
			// The variant picks frame 0, frame 1, frame 1 flipped or frame 0 flipped, so the road
			// repeats with four looks.
			if (roadVariant == 0)
				roads[index].createFromSheet(heroLayer, 0, 0, bgSheet, "copyroad", 0);
			else if (roadVariant == 1)
				roads[index].createFromSheet(heroLayer, 0, 0, bgSheet, "copyroad", 1);
			else if (roadVariant == 2) {
				roads[index].createFromSheet(heroLayer, 0, 0, bgSheet, "copyroad", 1);
				roads[index].toggleFlipX();
			} else if (roadVariant == 3) {
				roads[index].createFromSheet(heroLayer, 0, 0, bgSheet, "copyroad", 0);
				roads[index].toggleFlipX();
			}
			roads[index].setScale(1.1289062F, 1.1289062F);
			// Tiles overlap by 20 pixels. With roadWidth 1156, x is −578, 558, 1694 and 2830.
			roads[index].setX((index * roadWidth) - (roadWidth / 2.0F) - (index * 20));
			roads[index].setY(GameState.currentScene.getHeight());
			roads[index].setRotation(1.0F);
			roads[index].pivotMode = 7;
			roads[index].setTouchEnabled(true);
			roads[index].setRootObject(this);
			roadVariant = (roadVariant + 1) % 4;
		}

		// Twice the frame width, matching the 2.0 scale, so the two tiles sit edge to edge.
		foregroundWidth = (int) (FormatUtils.lookup(bgSheet, "copybeforebg", 0) * 2.0F);
		for (int index = 0; index < 2; index++) {
			foregrounds[index] = new SpriteImage().updateTweens();
			foregrounds[index].createFromSheet(heroLayer, 0, 0, bgSheet, "copybeforebg", index % 2);
			foregrounds[index].setX(foregroundWidth * index);
			foregrounds[index].setY(GameState.currentScene.getHeight());
			foregrounds[index].setRotation(5F);
			foregrounds[index].pivotMode = 8;
			foregrounds[index].setScale(2.0F, 2.0F);
		}

		int heroCount;
		if (heroNames.root != null) {
			heroCount = heroNames.root.count(0);
		} else {
			heroCount = 0;
		}
		for (int index = 0; index < heroCount; index++) {
			String aniName = heroNames.get(index);
			AnimationSprite animationsprite1 = new AnimationSprite().prepare();
			animationsprite1.initFromObject(heroLayer, 0, 0, animFiles, aniName, "");
			// Heroes line up toward the right edge. With 3 heroes they sit at 70, 80 and 90
			// percent, each with a shadow at the same point.
			animationsprite1.setPercentX(100 - (heroCount - index) * 10);
			animationsprite1.setPercentY(90F);
			animationsprite1.setRotation(4F);
			animationsprite1.toggleFlipX();
			animationsprite1.play("stand", true);
			heroAnims.add(animationsprite1);
			SpriteImage shadow = new SpriteImage().updateTweens();
			shadow.createFromSheet(heroLayer, 0, 0, GlobalServices.resourceLoader.textureSet, "shadow", 0);
			shadow.setPercentX(100 - (heroCount - index) * 10);
			shadow.setPercentY(90F);
			shadow.setRotation(3F);
			heroShadows.add(shadow);
		}

		heroLayer.setSortKeyX(1);
		uiLayer = GameLayer.createFullscreenNode(this);
		uiLayer.playUi(this, "CopyMain.json", "uilayer", this);
		systemButton = new Button2().setup();
		// The system button is placed at x equal to the scene width, with its pivot mode set to 4.
		systemButton.createSimple(uiLayer, (int) GameState.currentScene.getWidth(), GlobalServices.resourceLoader.textureSet,
				"systembtn");
		systemButton.setPivotMode(4);
		systemButton.tagName = "10000";
		systemButton.setTouchEnabled(true);
		systemButton.setRootObject(this);
		modeButtons[0] = (SpriteImage) Util.castTo(SpriteImage.class, uiLayer.findByName("notselectnormal", -2, 0, 0));
		modeButtons[0].tagName = "10001";
		modeButtons[1] = (SpriteImage) Util.castTo(SpriteImage.class, uiLayer.findByName("notselectelite", -2, 0, 0));
		modeButtons[1].tagName = "10001";
		modeSelected[0] = (SpriteImage) Util.castTo(SpriteImage.class, uiLayer.findByName("selectednormal", -2, 0, 0));
		modeSelected[1] = (SpriteImage) Util.castTo(SpriteImage.class, uiLayer.findByName("selectedelite", -2, 0, 0));
		eliteCountLabel = (TextLabel) Util.castTo(TextLabel.class, uiLayer.findByName("elite_count", -2, 0, 0));
		String template = "今日剩余挑战次数: {now}/{max}";
		// Remaining elite attempts are the daily maximum (pressedIndex) minus EliteInstanceTimes.
		// For example, 10 and 3 show "7/10".
		String text = Util.replaceAll(template, "{now}",
				String.valueOf(
						GlobalServices.configLoader.battleState2.pressedIndex - GlobalServices.configLoader.activeState.getInt("EliteInstanceTimes")));
		text = Util.replaceAll(text, "{max}", String.valueOf(GlobalServices.configLoader.battleState2.pressedIndex));
		eliteCountLabel.setText(text);
		// Starting in normal mode hides the elite tint and runs the first chapter reveal.
		setSelectMode(false);
		return 0;
	}

	@Override
	public final int onShow() {
		// Gathers hero animations for the heroes whose hero_position is 1 to 9. Each path is
		// appended with a leading comma, so the list joins directly onto "CopyMain.json".
		String files = "";
		int heroSlot = 1;
		for (LinkCursor linkcursor = GlobalServices.configLoader.dataFile.cursor(); linkcursor.hasNext();) {
			PlayerPropertyNode heroentry = linkcursor.next();
			if (heroentry.payload.getInt("hero_position") > 0 && heroentry.payload.getInt("hero_position") < 10) {
				String heroIcon = GlobalServices.configLoader.actorPool
						.get(GlobalServices.configLoader.characterMap.get(heroentry.payload.getInt("heroid")).icon);
				String iconPath = "hero_ani/" + heroIcon + ".json";
				files = files + "," + iconPath;
				resourceFiles.add(iconPath);
				// Heroes 500 and 501 take slot 0, and a later one overwrites an earlier one. Every
				// other hero takes the next numbered slot.
				if (heroentry.payload.getInt("heroid") != 500 && heroentry.payload.getInt("heroid") != 501) {
					heroNames.put(heroSlot, heroIcon);
					heroSlot++;
					continue;
				}
				heroNames.put(0, heroIcon);
			}
		}

		String allFiles = files
				+ ",scene_ani/anniu.json,scene_ani/tiankong.json,scene_ani/tiangong.json,scene_ani/xiaodao.json,scene_ani/shandong.json,scene_ani/yaosai.json,scene_ani/pubu.json,scene_ani/huoshan.json,scene_ani/yuegong.json";
		resourceFiles.add("scene_ani/anniu.json");
		resourceFiles.add("scene_ani/tiankong.json");
		resourceFiles.add("scene_ani/tiangong.json");
		resourceFiles.add("scene_ani/xiaodao.json");
		resourceFiles.add("scene_ani/shandong.json");
		resourceFiles.add("scene_ani/yaosai.json");
		resourceFiles.add("scene_ani/pubu.json");
		resourceFiles.add("scene_ani/huoshan.json");
		resourceFiles.add("scene_ani/yuegong.json");
		// The node is requested with a comma-separated list. With one hero icon "x" it begins
		// "CopyMain.json,hero_ani/x.json,scene_ani/anniu.json".
		NodeFactory.newNode(this, "copy", "CopyMain.json" + allFiles + ",fight_map/formcopybg.json,fight_map/copy_bg.jpg");
		return 0;
	}

	@Override
	public final int detachChild(DisplayObject target) {
		// Restores a copy or elite button to normal scale, finding it by the chapter number in its
		// name.
		if (target != null)
			if (target.tagName.compareTo("10002") == 0)
				setButtonScale(copyButtons.getValue(Util.parseIntSafe(target.name.trim())), false);
			else if (target.tagName.compareTo("10003") == 0)
				setButtonScale(eliteButtons.getValue(Util.parseIntSafe(target.name.trim())), false);
		return 0;
	}

	@Override
	public final int onDraw(DisplayObject target) {
		// Enlarges the touched copy or elite button to 1.1, mirroring detachChild.
		if (target != null)
			if (target.tagName.compareTo("10002") == 0)
				setButtonScale(copyButtons.getValue(Util.parseIntSafe(target.name.trim())), true);
			else if (target.tagName.compareTo("10003") == 0)
				setButtonScale(eliteButtons.getValue(Util.parseIntSafe(target.name.trim())), true);
		return 0;
	}

	@Override
	public final int onLoad() {
		moving = true;
		return 0;
	}

	@Override
	public final int updateTweens() {
		moving = false;
		return 0;
	}

	@Override
	public final int onTick() {
		if (moving) {
			// Null until onBack builds the tiles, and again after onResume releases them.
			if (roads[3] != null && foregrounds[1] != null) {
				// Roads move 2 pixels per tick and foregrounds move 4.
				for (int index = 0; index < 4; index++) {
					DisplayObject road = roads[index];
					roads[index].setX(road.x + 2.0F);
				}

				for (int index = 0; index < 4; index++)
					if (roads[index].x >= GameState.currentScene.getWidth() + roadWidth) {
						if (index == 3)
							roads[3].setX((roads[0].x - roadWidth) + 20F);
						else
							roads[index].setX((roads[index + 1].x - roadWidth) + 20F);
					}

				for (int index = 0; index < 2; index++) {
					DisplayObject foreground = foregrounds[index];
					foregrounds[index].setX(foreground.x + 4F);
				}

				// A foreground past the scene width jumps to −foregroundWidth, just left of the
				// screen.
				for (int index = 0; index < 2; index++)
					if (foregrounds[index].x >= GameState.currentScene.getWidth())
						foregrounds[index].setX(-foregroundWidth);

			}
			if (!heroesMoving) {
				playAllAnimations("move");
				heroesMoving = true;
			}
		} else if (heroesMoving) {
			playAllAnimations("stand");
			heroesMoving = false;
		}
		if (revealing)
			revealPath(unlockedChapters, chapterCount, 100);
		return 0;
	}

	@Override
	public final int onLayout() {
		// Instance data already loaded leads straight into openNextStage. Otherwise the screen
		// fades and instance state is requested from the game API, and openNextStage is not called
		// here.
		if (GlobalServices.configLoader.cellPool.size() > 0) {
			openNextStage(true);
		} else {
			applyScreenFade(true, true, 0.5F);
			GlobalServices.gameApi.requestInstanceState();
		}
		return 0;
	}

	@Override
	public final int onRelease3() {
		return 0;
	}

}
