package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls, its only user: a reward button with one image per
 * state, 0 claimable, 1 claimed and 2 not reached yet. Only the current state's image shows and
 * only a claimable button takes touches; lock() holds it while a claim is on its way.
 */
final class RewardButton extends DisplayObject {
    SpriteImage[] stateImages = new SpriteImage[3];
    int rewardState = 0;

    public final RewardButton init() {
        this.type = 2;
        this.finalObject = false;
        this.resetTransform();
        return this;
    }

    public final void setup(DisplayObject parent, int state, String sheetName, String claimable, String claimed, String unreached) {
        this.setParent(parent);
        this.setPosition(0.0F, 0.0F);
        String[] names = {claimable, claimed, unreached};
        for (int i = 0; i < 3; i++) {
            this.stateImages[i] = new SpriteImage().updateTweens();
            this.stateImages[i].CreateFromSheetName(this, 0, 0, sheetName, names[i]);
        }
        this.setState(state);
    }

    public final void setState(int state) {
        this.rewardState = state;
        for (int i = 0; i < 3; i++) {
            if (i == state) {
                this.stateImages[i].stopAllTweens();
            } else {
                this.stateImages[i].unload();
            }
        }
        this.setTouchEnabled(state == 0);
    }

    public final void lock() {
        this.setTouchEnabled(false);
    }

    /**
     * The button is loaded, and takes the size of its images, once they are all loaded.
     */
    @Override
    public final void onPreUpdate() {
        if (this.loaded || this.stateImages[0] == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            if (!this.stateImages[i].loaded) {
                return;
            }
        }
        this.loaded = true;
        this.setWidth(this.stateImages[this.rewardState].getWidth());
        this.setHeight(this.stateImages[this.rewardState].getHeight());
    }
}
