/*
 * Shows a scripted guide dialogue one line at a time, with a touchable full-screen background, a
 * bottom talk box, two corner name labels and an animated hero on the speaking side. onMessage
 * builds the widgets and shows the first step, and each later onAfterShow call moves stepIndex
 * forward by one. loadNextStep looks the step up in configLoader.plots for stageId and sets
 * currentStep, and showStep draws it, so showStep must only follow a true result. When no new step
 * loads, the guide flag is stored and the page is released.
 */
package com.jalmeno.zqzr.ui;

final class GuideTalkForm extends DialogView {
	SpriteSheet2 resources = null;
	AnimatedNode background = null;
	SpriteImage plotImgRight = null;
	SpriteImage plotImgBottom = null;
	SpriteLayer talkBox = null;
	SpriteImage[] cornerImgs = new SpriteImage[2];
	TextLabel[] talkTexts = new TextLabel[2];
	/**
	 * Key into configLoader.plots; if there is no entry for it, loadNextStep returns false and
	 * nothing is shown.
	 */
	int stageId = 99999;
	/**
	 * Index into the stage's step list; onMessage loads the starting value and each onAfterShow
	 * adds one before loading.
	 */
	int stepIndex = 0;
	RewardInfo currentStep = null;
	/**
	 * Steps already shown, keyed as "<plot count>_<list count>_<step index>"; a key already
	 * present makes loadNextStep return false, which ends the dialogue.
	 */
	LexicalComparatorU stepCache = new LexicalComparatorU();
	/**
	 * Speaker sprite per side, indexed by currentStep.side; showStep rebuilds only the speaking
	 * side's entry and keeps the other so it can dim it.
	 */
	AnimationSprite[] roleSprites = new AnimationSprite[2];

	// Loads the current guide step; true only the first time that step is reached.
	private boolean loadNextStep() {
		ListHolder holder;
		ListHolderB holderB;
		boolean flag;
		flag = false;
		// Looks up the stage entry, then its sub-list under key 1, then the step at stepIndex; a
		// null holder leaves currentStep unchanged, while a null step stores null in it, and both
		// cases return false.
		holder = GlobalServices.configLoader.plots.findValue(stageId);
		if (holder != null) {
			holderB = holder.list.findValue(1);
			if (holderB != null) {
				currentStep = holderB.list.get(stepIndex);
				if (currentStep != null) {
					// Example: holder.count 3, holderB.count 1 and stepIndex 2 build the key
					// "3_1_2".
					String cacheKey = (new StringBuilder())
							.append((new StringBuilder())
									.append(String.valueOf(holder.count))
									.append("_").toString())
							.append(String.valueOf(holderB.count)).toString();
					cacheKey = (new StringBuilder())
							.append(cacheKey).append("_").toString();
					cacheKey = (new StringBuilder())
							.append(cacheKey)
							.append(String.valueOf(stepIndex)).toString();
					// Only an unseen key is stored and reported, so a step reached twice during
					// this form's life is not shown again.
					if (stepCache.getValue(cacheKey) == null) {
						stepCache.put(cacheKey, currentStep);
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * side indexes two-element arrays, so it must be 0 or 1. heroId selects the hero template.
	 */
	private int showStep() {
		uiLayer.stopAllTweens();
		if (roleSprites[currentStep.side] != null) {
			roleSprites[currentStep.side].release();
			roleSprites[currentStep.side] = null;
		}
		// The template's model selects the actor resource name that the new sprite is built from
		// below.
		HeroTemplate heroTemplate = GlobalServices.configLoader.characterMap
				.get(currentStep.heroId);
		String roleName = GlobalServices.configLoader.actorPool
				.get(heroTemplate.model);
		// The player hero uses another model for the female character
		if (heroTemplate.model == 10500) {
			int sex = GlobalServices.configLoader.activeState
					.getInt("Sex");
			if (sex == 2)
				roleName = GlobalServices.configLoader.actorPool
						.get(10501);
		}
		// The speaking side always gets a fresh sprite, which plays the looping "stand" animation.
		roleSprites[currentStep.side] = new AnimationSprite().prepare();
		roleSprites[currentStep.side].initFromObject(uiLayer, 0, 0,
				GlobalServices.resourceLoader.fontSet, roleName, "");
		roleSprites[currentStep.side].play("stand", true);
		// The new speaker stands at its side's name label, raised by half the label's height. The
		// other side, if it has a sprite, is set to scale 1.5 and tinted 0.3 grey. Side 1 is also
		// mirrored with toggleFlipX.
		if (currentStep.side == 0) {
			roleSprites[0].setX(talkTexts[0].x);
			roleSprites[0].setY(talkTexts[0].y + talkTexts[0].height / 2.0F);
			if (roleSprites[1] != null) {
				roleSprites[1].setScale(1.5F, 1.5F);
				roleSprites[1].setColor(0.3F, 0.3F, 0.3F);
			}
		} else {
			roleSprites[1].setX(talkTexts[1].x);
			roleSprites[1].setY(talkTexts[1].y + talkTexts[1].height / 2.0F);
			roleSprites[1].toggleFlipX();
			if (roleSprites[0] != null) {
				roleSprites[0].setScale(1.5F, 1.5F);
				roleSprites[0].setColor(0.3F, 0.3F, 0.3F);
			}
		}
		// Scale 2.0 is set after the branch, so the speaker ends up larger than the 1.5 given to
		// the other side.
		roleSprites[currentStep.side].setRotation(1.0F);
		roleSprites[currentStep.side].setScale(2.0F, 2.0F);
		cornerImgs[currentStep.side].stopAllTweens();
		String nameKey = GlobalServices.configLoader.characterMap
				.get(currentStep.heroId).name;
		// The player's own heroes show the player's name
		if (nameKey.compareTo("Hero_Name_500") == 0
				|| nameKey.compareTo("Hero_Name_501") == 0)
			talkTexts[currentStep.side]
					.setText(GlobalServices.configLoader.activeState
							.getString("Name"));
		else
			talkTexts[currentStep.side]
					.setText(GlobalServices.configLoader.localize(nameKey));
		// The talk text starts fully transparent and then fades to opacity 1 through transAlpha
		// with 1000. This fade restarts for every step.
		talkBox.setOpacityFactor(0.0F);
		talkBox.setText(GlobalServices.configLoader
				.localize(currentStep.textKey));
		talkBox.transAlpha(1.0F, 1000);
		return 0;
	}

	@Override
	public final int onMessage(String s) {
		stopAllTweens();
		// All images below come from the "plotimg" entries of fight_res.json: entry 2 at the
		// right, entry 0 along the bottom and entry 1 at both corners.
		resources = new SpriteSheet2();
		resources.loadSheet("fight_res.json");
		uiLayer = GameLayer.createFullscreenNode(this);
		background = new AnimatedNode().activate();
		background.placeAt(uiLayer, 0.0F, 0.0F,
				GameState.currentScene.getWidth(),
				GameState.currentScene.getHeight());
		background.setX(0.0F);
		background.setY(0.0F);
		background.setRotation(0.0F);
		background.setPivotMode(2);
		background.setColor(1.0F, 1.0F, 1.0F);
		background.setOpacityFactor(0.0F);
		// The background covers the whole scene at opacity 0, is touch-enabled and has this form
		// as its root object.
		background.tagName = "1007";
		background.setTouchEnabled(true);
		background.setRootObject(this);
		plotImgRight = new SpriteImage().updateTweens();
		plotImgRight.createFromSheet(uiLayer, 0, 0, resources,
				"plotimg", 2);
		// Anchored at the bottom-right corner, with a repeated transY tween on top.
		plotImgRight.setX((float) GameState.currentScene.getWidth()
				- plotImgRight.width);
		plotImgRight
				.setY((float) GameState.currentScene.getHeight() - plotImgRight.height);
		plotImgRight.setRotation(4F);
		plotImgRight.pivotMode = 6;
		plotImgRight.transY(10, 300, false).repeat(-1);
		plotImgBottom = new SpriteImage().updateTweens();
		plotImgBottom.createFromSheet(uiLayer, 0, 0, resources,
				"plotimg", 0);
		plotImgBottom.setX((float) GameState.currentScene.getWidth() / 2.0F);
		plotImgBottom.setY((float) GameState.currentScene.getHeight());
		plotImgBottom.setRotation(2.0F);
		plotImgBottom.pivotMode = 7;
		// Stretch the bottom image to the full screen width
		float scale = ((1.0F * (float) GameState.currentScene
				.getWidth()) / (float) plotImgBottom.width);
		plotImgBottom.setScale(scale, scale);
		// Example: a 1280-wide scene and a 640-wide image give scale 2, so an image 100 high fills
		// a 200-high strip at the bottom.
		float bottomImageScaledWidth = (float) plotImgBottom.width * scale;
		float bottomImageScaledHeight = (float) plotImgBottom.height * scale;
		talkBox = new SpriteLayer().resetAndShow();
		// The talk box is four right-image widths narrower than that strip and 80 shorter; with
		// the strip above, that is 200 - 80 = 120 high.
		talkBox.create(this, (int) (bottomImageScaledWidth - 4F
				* (float) plotImgRight.width),
				(int) (bottomImageScaledHeight - 80F),
				GlobalServices.sceneManager.loadingWidget, " ");
		// Centered horizontally and placed on the middle of the bottom strip: screen height minus
		// half the strip height.
		talkBox.setX((float) GameState.currentScene.getWidth() / 2.0F);
		talkBox.setY((float) GameState.currentScene.getHeight()
				- bottomImageScaledHeight / 2.0F);
		talkBox.setRotation(12F);
		talkBox.setPivotMode(1);
		// t 0 is the left corner and t 1 the right one. Each sits just above the bottom strip,
		// inset from its edge by half its own width.
		for (int t = 0; t <= 1; t++) {
			cornerImgs[t] = new SpriteImage().updateTweens();
			cornerImgs[t].createFromSheet(uiLayer, 0, 0, resources,
					"plotimg", 1);
			if (t == 0)
				cornerImgs[0].setX((float) cornerImgs[0].width / 2.0F);
			else
				cornerImgs[1]
						.setX((float) GameState.currentScene.getWidth()
								- (float) cornerImgs[1].width / 2.0F);
			cornerImgs[t]
					.setY((float) GameState.currentScene.getHeight()
							- bottomImageScaledHeight
							- (float) cornerImgs[t].height / 2.0F);
			cornerImgs[t].setRotation(2.0F);
			cornerImgs[t].pivotMode = 1;
			// Each name label starts at its corner image's position, and showStep later places the
			// speaker relative to that label.
			talkTexts[t] = new TextLabel().updateTweens();
			talkTexts[t]
					.init(uiLayer, (int) cornerImgs[t].x, (int) cornerImgs[t].y,
							GlobalServices.sceneManager.overlayScene, " ", -1,
							-1);
			talkTexts[t].setRotation(3F);
			talkTexts[t].setPivotMode(1);
			// Corners start unloaded; showStep calls stopAllTweens only on the speaking side's
			// corner.
			cornerImgs[t].unload();
		}

		uiLayer.setSortKeyX(1);
		// The first step is drawn only if it loads and is new; otherwise the form stays empty
		// until the next onAfterShow.
		if (loadNextStep())
			showStep();
		return 0;
	}

	public final GuideTalkForm create2() {
		super.init();
		return this;
	}

	@Override
	public final int onAfterShow(DisplayObject widget) {
		// The widget argument is not read, so every call advances exactly one step.
		stepIndex++;
		if (loadNextStep()) {
			showStep();
		} else {
			// No further step: mark the guide as done and close the form
			IntValueTreeNode cachedData = GlobalServices.configLoader.guide
					.findNode(1);
			// Guide node 1 is raised to 2 and sent to the server only while it is below 2, so a
			// repeated finish sends nothing. A missing node skips both steps.
			if (cachedData != null && cachedData.value < 2) {
				cachedData.value = 2;
				GlobalServices.gameApi.setGuide(1, 2);
			}
			GlobalServices.sceneManager.topLayer.updateTweens();
			SceneSwitcherAccess.getInstance().releasePage("guidetalk_form");
			GlobalServices.sceneManager.topLayer.tryStep2();
		}
		return 0;
	}

	@Override
	public final int onInit2() {
		// Registers this form under "guidetalk_form", the same name onAfterShow releases at the
		// end.
		NodeFactory.newNode(this, "guidetalk_form",
				"fight_res.json");
		return 0;
	}
}
