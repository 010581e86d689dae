/*
 * Shows live-update progress and drives the update download. onShow requests node creation for the
 * panel layout and the background image. onBack builds the panel, background, progress bar and
 * title, then starts a resource download or an app package download depending on the cached check
 * result. onTick passes the elapsed time to the update manager; a failed request shows a localized
 * message box tagged 100, and confirming that box retries the last request, while onResume
 * releases the panel and the background.
 */
package com.jalmeno.zqzr.ui;

class LoginScene2 extends GameScene {
    TextLabel progressTitle;
    ProgressBar2 progressBar;
    float scaleFactor;
    SpriteLayer panel;
    SpriteImage define;

    public LoginScene2() {
        this.panel = null;
        this.progressTitle = null;
        this.progressBar = null;
        this.define = null;
        this.scaleFactor = 1.0f;
    }

    @Override
    public final boolean onConfirm(boolean modal, int flags) {
        // Only the box tagged 100 is handled, and every path returns true.
        if (flags != 100) {
            return true;
        }
        LiveUpdateManager m_lum = GlobalServices.liveUpdate;
        if (m_lum.requestFile(m_lum.requestBase, m_lum.requestName, "")) {
            return true;
        }
        // If the retry fails again, the state-4 error box is shown with tag 100 again, so
        // confirming it retries once more.
        findChildByState(4);
        return true;
    }

    /**
     * Always returns 0. It shows the localized text whose key is "LiveUpdateError" followed by the
     * state, e.g. LiveUpdateError4.
     */
    public final int findChildByState(int state) {
        GlobalServices.sceneManager.overlay.showMessageBox(this, GlobalServices.configLoader.localize("LiveUpdateError" + state), 100, 1, "", "", "");
        return 0;
    }

    @Override
    public final int onResume() {
        if (this.define != null) {
            this.define.release();
        }
        if (this.panel != null) {
            this.panel.release();
        }
        return 0;
    }

    @Override
    public final int onBack() {
        // The background scale is screen height over 640, never below 1: a height of 960 gives
        // 1.5, while 480 gives 0.75, which is raised to 1.0.
        this.scaleFactor = ((float) GameState.currentScene.getHeight()) * 1.0f;
        this.scaleFactor /= 640.0f;
        if (this.scaleFactor < 1.0f) {
            this.scaleFactor = 1.0f;
        }
        this.panel = new SpriteLayer().resetAndShow();
        this.panel.playUi(this, "updateRes_1.json", "Panel_1", this);
        this.panel.setX(((float) GameState.currentScene.getWidth()) * 0.5f);
        this.panel.setY(((float) GameState.currentScene.getHeight()) * 0.5f);
        SpriteLayer rootLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, this.panel.findByName("", -2, 0, 0));
        this.define = new SpriteImage().updateTweens();
        this.define.createFromImage(rootLayer, 0, 0, "fight_map/login_bg.jpg");
        this.define.setScale(this.scaleFactor, this.scaleFactor);
        this.progressBar = (ProgressBar2) Util.castTo(ProgressBar2.class, this.panel.findByName("progress_bar", -2, 0, 0));
        this.progressTitle = (TextLabel) Util.castTo(TextLabel.class, this.panel.findByName("progress_title", -2, 0, 0));
        this.progressTitle.setText("");
        this.progressBar.onProgress(0.0f);
        this.progressBar.setAnimation(true, 200);
        GlobalServices.sceneManager.currentScene.applyScreenFade(false, true, 0.5f);
        this.started = true;
        LiveUpdateManager liveUpdateManager = GlobalServices.liveUpdate;
        liveUpdateManager.totalDownloaded = 0;
        // totalDownloaded is reset first so that progress starts from zero. A cachedResult of 1
        // continues the resource downloads. A value of 2 sets totalSize to newAppSize and fetches
        // the app package to basePath plus "zqzr_inst.apk". Any other value starts nothing.
        if (liveUpdateManager.cachedResult == 1) {
            liveUpdateManager.downloadNext();
        } else if (liveUpdateManager.cachedResult == 2) {
            liveUpdateManager.totalSize = liveUpdateManager.newAppSize;
            liveUpdateManager.requestFile("", liveUpdateManager.newAppUrl, String.valueOf(liveUpdateManager.basePath) + "zqzr_inst.apk");
        }
        return 0;
    }

    @Override
    public final int onShow() {
        // The layout file and background image named here are the ones onBack later uses.
        NodeFactory.newNode(this, "updategameres", "updateRes_1.json,fight_map/login_bg.jpg");
        return 0;
    }

    @Override
    public final int onTick() {
        if (GlobalServices.liveUpdate != null) {
            GlobalServices.liveUpdate.onProgress(Clock.elapsedMillis());
        }
        return 0;
    }

    public final LoginScene2 init() {
        super.asScene();
        return this;
    }
}
