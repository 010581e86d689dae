package com.jalmeno.zqzr.ui;

/**
 * Scene 12, the opening. CityScene enters it while guide step 1 is still 0; SceneManager plays the
 * opening music ("piantou1") when it becomes current. It shows the opening picture for 3000 ms,
 * then marks guide step 1 as seen (locally and on the server) and returns to the city, whose next
 * guide step is the guide talk.
 */
final class IntroScene extends GameScene {
    SpriteLayer introLayer = null;
    SpriteImage introImage = null;
    int introStartTime = -1;

    public final IntroScene init() {
        super.asScene();
        return this;
    }

    @Override
    public final int onShow() {
        NodeFactory.newNode(this, "intro", "fight_map/login_bg.jpg");
        return 0;
    }

    @Override
    public final int onBack() {
        this.introLayer = GameLayer.createFullscreenNode(this);
        this.introLayer.setRotation(2.0f);
        this.introImage = new SpriteImage().updateTweens();
        this.introImage.createFromImage(this.introLayer, (int) (GameState.currentScene.getWidth() / 2.0f), (int) (GameState.currentScene.getHeight() / 2.0f), "fight_map/login_bg.jpg");
        float scale = GameState.currentScene.getHeight() / this.introImage.height;
        if (scale > 1.0f) {
            this.introImage.setScale(scale, scale);
        }
        started = true;
        this.introStartTime = Clock.elapsedMillis();
        return 0;
    }

    @Override
    public final int onTick() {
        // -1 means the picture is not shown yet, or the city was already entered.
        if (this.introStartTime >= 0 && Clock.elapsedMillis() > this.introStartTime + 3000) {
            this.introStartTime = -1;
            IntValueTreeNode step = GlobalServices.configLoader.guide.findNode(1);
            if (step != null && step.value <= 0) {
                step.value = 1;
                GlobalServices.gameApi.setGuide(1, 1);
            }
            GlobalServices.sceneManager.changeScene(6, false);
        }
        return 0;
    }

    @Override
    public final int onResume() {
        if (this.introImage != null) {
            this.introImage.release();
            this.introImage = null;
        }
        if (this.introLayer != null) {
            this.introLayer.release();
            this.introLayer = null;
        }
        return 0;
    }
}
