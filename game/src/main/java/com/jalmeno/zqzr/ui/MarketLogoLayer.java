/*
 * Shows a comma-separated list of logo images one after another, each centered on screen, then
 * switches scenes. onShow splits the configured list into logoNames and requests the node, onBack
 * builds a fullscreen layer and shows the first logo, and onTick advances every 1500 ms. onResume
 * releases the sprite and layer. onBack relies on logoNames already holding the split list.
 */
package com.jalmeno.zqzr.ui;

final class MarketLogoLayer extends GameScene {
    String[] logoNames = Util.stringArray;
    SpriteLayer logoLayer = null;
    SpriteImage logoSprite = null;
    int logoIndex = 0;
    /**
     * Stays -1 until the first logo is shown, which keeps onTick from advancing early.
     */
    int logoStartTime = -1;
    public MarketLogoLayer create5()
    {
        super.asScene();
        return this;
    }
    @Override
    public int onRelease3() {
        return 0;
    }
    /**
     * Releases any previous sprite before creating the next one, then restarts the 1500 ms timer.
     */
    private int findChildByState(int state) {
        if (this.logoSprite != null) {
            this.logoSprite.release();
            this.logoSprite = null;
        }
        this.logoIndex = state;
        this.logoSprite = new SpriteImage().updateTweens();
        this.logoSprite.createFromImage(this.logoLayer, (int) (GameState.currentScene.getWidth() / 2.0f), (int) (GameState.currentScene.getHeight() / 2.0f), this.logoNames[state]);
        if (GlobalServices.userCallback.scaleLogoToHeight) {
            // Uniform scale to fill the screen height, e.g. a 360-pixel logo on a 720-pixel screen
            // gets 2.0 on both axes.
            float fScaleY = GameState.currentScene.getHeight()/ this.logoSprite.height;
            this.logoSprite.setScale(fScaleY, fScaleY);
        }
        this.logoStartTime = Clock.elapsedMillis();

        return 0;
    }
    @Override
    public int onResume() {
        if (this.logoSprite != null) {
            this.logoSprite.release();
            this.logoSprite = null;
        }
        if (this.logoLayer != null) {
            this.logoLayer.release();
            this.logoLayer = null;
            return 0;
        }
        return 0;
    }
    @Override
    public int onBack() {
        this.logoLayer = GameLayer.createFullscreenNode(this);
        this.logoLayer.setRotation(2.0f);
        started = true;
        findChildByState(0);
        return 0;
    }
    @Override
    public int onShow() {
        this.logoNames = Util.split(GlobalServices.userCallback.logoImages, ",");
        NodeFactory.newNode(this, "marketlogo", GlobalServices.userCallback.logoImages);
        return 0;
    }
    @Override
    public int onTick() {
        if (this.logoIndex >= 0 && this.logoStartTime >= 0 && Clock.elapsedMillis() > this.logoStartTime + 1500) {
            // With two names, index 1 is last: 1 + 1 >= 2, so the scene changes; setting logoIndex
            // to -1 then stops further ticks.
            if (1 + this.logoIndex >= Util.arrayLength(this.logoNames)) {
                GlobalServices.sceneManager.changeScene(0, false);
                this.logoIndex = -1;
            } else {
                findChildByState(this.logoIndex + 1);
            }
        }
        return 0;
    }
}
