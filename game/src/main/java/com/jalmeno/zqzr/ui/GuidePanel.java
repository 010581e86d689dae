/*
 * Picks one of two layouts from guideState, which onInit2 reads from the first callback value
 * before onMessage runs. onInit2 preloads the layout file and the animation files for that mode.
 * onMessage then builds either the guide-end layer, with three tagged choice buttons and looping
 * effects, or the new-function layer through updateTweens, which is driven by the "LvUpAward"
 * config entry. Button taps reach onAfterShow, which routes them by the numeric tag prefix.
 * onPrepare and onBack scale the pressed guide buttons up and back, and onClosed releases whatever
 * sprites and animation data were created and nulls each field.
 */
package com.jalmeno.zqzr.ui;

/**
 * Guide dialog with two modes chosen by guideState: 0 shows the guide-end layer with three choice
 * buttons; any other value shows a new-function layer.
 */
final class GuidePanel extends DialogView {
	/**
	 * 0 selects the guide-end layer and any other value selects the new-function layer. It is set
	 * in onInit2 and read again in onMessage.
	 */
	int guideState = 0;

	/**
	 * Holds the animation files for the current mode. The chat, choice and title sprites are built
	 * from it.
	 */
	ItemList guideAnim = null;
	SpriteLayer bgEffectPanel = null;
	SpriteImage instanceBtn = null;
	SpriteImage recruitBtn = null;
	SpriteImage confirmBtn = null;

	/**
	 * Filled only in mode 0. effectPanels[i] hosts choiceAnims[i], so both arrays must keep the
	 * same length of 3.
	 */
	SpriteLayer[] effectPanels = new SpriteLayer[3];
	AnimationSprite chatAnim = null;
	AnimationSprite[] choiceAnims = new AnimationSprite[3];

	// 展示新功能界面
	SpriteLayer catPanel = null;
	SpriteLayer titlePanel = null;
	SpriteLayer titleEffectPanel = null;
	Button2 gotoButton = null;
	TextLabel funText = null;
	SpriteImage funIcon = null;
	AnimationSprite titleAnim = null;
	AnimationSprite catAnim = null;

	SpriteLayer extraEffect = null;

	/**
	 * Builds the new-function layer from the entry selected by the player's "LvUpAward" value.
	 * That entry must exist, because lc is dereferenced without a check.
	 */
	private int updateTweens() {
		LvUpConfig lc = GlobalServices.configLoader.heroList
				.get(GlobalServices.configLoader.activeState
						.getValue("LvUpAward"));
		guideAnim = new ItemList();
		guideAnim.insert("scene_ani/xinshouyindao_g.json");

		uiLayer.playUi(this, "GuideMain_1.json", "layer_open_fun", this);
		// Places the layer at half the scene's width and height, e.g. 640 by 360 for a 1280 by 720
		// scene.
		uiLayer.setX((float) GameState.currentScene.getWidth() * 0.5f);
		uiLayer.setY((float) GameState.currentScene.getHeight() * 0.5f);
		uiLayer.setPivotMode(2);
		catPanel = (SpriteLayer) Util.castTo(SpriteLayer.class,
				uiLayer.findByName("layer_cat", -2, 0, 0));
		titlePanel = (SpriteLayer) Util.castTo(SpriteLayer.class,
				uiLayer.findByName("layer_title", -2, 0, 0));
		titleEffectPanel = (SpriteLayer) Util.castTo(SpriteLayer.class,
				uiLayer.findByName("layer_title_effect", -2, 0, 0));

		gotoButton = (Button2) Util.castTo(Button2.class,
				uiLayer.findByName("btn_goto", -2, 0, 0));
		funText = (TextLabel) Util.castTo(TextLabel.class,
				uiLayer.findByName("text_fun", -2, 0, 0));
		// The "10000_" prefix makes onAfterShow open the award's interface (FeatureGate.openFeature).
		gotoButton.tagName = ("10000_" + lc.goInterface);
		// Any "{br}" markers in the localized text become spaces, so the label gets a single line.
		funText.setText(Util.replaceAll(GlobalServices.configLoader.localize(lc.text), "{br}", " "));

		// The icon frame is lc.icon plus ".png" from the GuideMain0 sheet, placed at the title
		// panel's origin.
		funIcon = new SpriteImage().updateTweens();
		funIcon.CreateFromSheetName(titlePanel, 0, 0, "GuideMain0.plist",
				lc.icon + ".png");

		titleAnim = (new AnimationSprite()).prepare();
		titleAnim.initFromObject(titleEffectPanel, 0, 0, guideAnim,
				"xinshouyindao_g", "");
		titleAnim.setPivotMode(2);
		titleAnim.play("action", true);

		catAnim = (new AnimationSprite()).prepare();
		// The cat animation is built from the resource loader's fontSet rather than from
		// guideAnim.
		catAnim.initFromObject(catPanel, 0, 0, GlobalServices.resourceLoader.fontSet,
				"x1_xiao_meng_mao", "");
		catAnim.play("stand", true);
		catAnim.setScale(2.0f, 2.0f);
		return 0;
	}

	@Override
	public final int onInit2() {
		// Set before the preload list below, because the list depends on the mode.
		this.guideState = callback.get(0);
		// The preloaded files must match what onMessage loads for the same guideState.
		NodeFactory
				.newNode(
						this,
						"guide_form",
						"GuideMain_1.json,"
								+ (guideState == 0 ? "scene_ani/xinshouyindao_ch.json,scene_ani/xinshouyindao_xz.json"
										: "scene_ani/xinshouyindao_g.json"));
		return 0;
	}

	public final GuidePanel initPanel() {
		super.init();
		return this;
	}

	@Override
	public final int onPreUpdate2() {
		return 0;
	}

	@Override
	public final int notifyTouchBegin(DisplayObject node) {
		return 0;
	}

	@Override
	public final int onPrepare(DisplayObject node) {
		// "guide_btn" is 9 characters long, so every guide_btn1..3 is enlarged on press. onBack
		// restores the scale.
		if (node != null
				&& Util.substring(node.name, 0, 9).compareTo("guide_btn") == 0) {
			node.setScale(1.1f, 1.1f);
		}
		return 0;
	}

	@Override
	public final int onBack(DisplayObject node) {
		if (node != null
				&& Util.substring(node.name, 0, 9).compareTo("guide_btn") == 0) {
			node.setScale(1.0f, 1.0f);
		}
		return 0;
	}

	@Override
	public final int onAfterShow(DisplayObject node) {
		// The tag is split on "_", so "10000_RecruitHero" gives "10000" and "RecruitHero". Tags
		// with any other prefix do nothing.
		String[] n = Util.split(node.tagName, "_");
		String n0 = n[0];
		// "10000_<interface>" opens that feature. "10001" is the confirm button and closes
		// "guide_form".
		if (n0.compareTo("10000") == 0) {
			FeatureGate.openFeature(n[1], this);
		} else if (n0.compareTo("10001") == 0) {
			SceneSwitcherAccess.getInstance().releasePage("guide_form");
		}
		return 0;
	}

	@Override
	public final int onMessage(String anTxt) {
		this.stopAllTweens();
		if (guideState == 0) {
			// Mode 0 needs both files: "ch" drives the chat effect and "xz" drives the three
			// choice effects.
			guideAnim = new ItemList();
			guideAnim.insert("scene_ani/xinshouyindao_ch.json");
			guideAnim.insert("scene_ani/xinshouyindao_xz.json");

			uiLayer.playUi(this, "GuideMain_1.json", "layer_guide_end",
					this);
			uiLayer.setX((float) GameState.currentScene.getWidth() * 0.5f);
			uiLayer.setY((float) GameState.currentScene.getHeight() * 0.5f);
			uiLayer.setPivotMode(2);
			bgEffectPanel = (SpriteLayer) Util.castTo(SpriteLayer.class,
					uiLayer.findByName("guide_bgeffect", -2, 0, 0));

			instanceBtn = (SpriteImage) Util.castTo(SpriteImage.class,
					uiLayer.findByName("guide_btn1", -2, 0, 0));
			recruitBtn = (SpriteImage) Util.castTo(SpriteImage.class,
					uiLayer.findByName("guide_btn2", -2, 0, 0));
			confirmBtn = (SpriteImage) Util.castTo(SpriteImage.class,
					uiLayer.findByName("guide_btn3", -2, 0, 0));

			// Effect panels are named guide_effect1..3, so index i maps to the name i + 1.
			for (int i = 0; i < 3; ++i) {
				effectPanels[i] = (SpriteLayer) Util.castTo(
						SpriteLayer.class,
						uiLayer.findByName("guide_effect" + String.valueOf(i + 1),
								-2, 0, 0));
			}
			// These tags feed onAfterShow. The first two open the Instance and RecruitHero
			// features, and "10001" closes the form.
			instanceBtn.tagName = "10000_Instance";
			recruitBtn.tagName = "10000_RecruitHero";
			confirmBtn.tagName = "10001";

			chatAnim = (new AnimationSprite()).prepare();
			chatAnim.initFromObject(bgEffectPanel, 0, 0, guideAnim,
					"xinshouyindao_ch", "");
			chatAnim.play("action", true);

			// Each choice gets its own sprite from the same "xz" animation, looping "action" on
			// its effect panel.
			for (int i = 0; i < 3; ++i) {
				choiceAnims[i] = (new AnimationSprite()).prepare();
				choiceAnims[i].initFromObject(effectPanels[i], 0, 0, guideAnim,
						"xinshouyindao_xz", "");
				choiceAnims[i].play("action", true);
			}
		} else {
			updateTweens();
		}
		return 0;
	}

	@Override
	public final int onClosed() {
		// Each field is checked for null, because only one mode's objects were ever created.
		if (extraEffect != null) {
			extraEffect.release();
			extraEffect = null;
		}
		if (chatAnim != null) {
			chatAnim.release();
			chatAnim = null;
		}

		for (int i = 0; i < 3; ++i) {
			if (choiceAnims[i] != null) {
				choiceAnims[i].release();
				choiceAnims[i] = null;
			}
		}

		if (funIcon != null) {
			funIcon.release();
			funIcon = null;
		}
		if (titleAnim != null) {
			titleAnim.release();
			titleAnim = null;
		}
		if (catAnim != null) {
			catAnim.release();
			catAnim = null;
		}
		// guideAnim is released after every sprite built from it.
		if (guideAnim != null) {
			guideAnim.release();
			guideAnim = null;
		}
		return 0;
	}

	@Override
	public final int onResult(int anResult) {
		return 0;
	}
}
