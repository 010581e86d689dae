package com.jalmeno.zqzr.ui;

/**
 * Joins the renderer (GameScene2.renderer) to the app object: init on the first frame, the tick
 * and the drawing pass. moveTo, select and releaseSelection lift the scene so that a focused
 * native text field stays above the soft keyboard (GameLayer.clampToBounds).
 */
final class SceneHandler {
    final AppDelegate app;
    int offsetX;
    int offsetY;

    SceneHandler(AppDelegate app) {
        this.app = app;
    }

    final int init() {
        return app.onInit();
    }

    /** Called once per tick, before the focused text field is looked for. */
    final int clearSelection() {
        return app.onUpdate();
    }

    /** Called once per drawn frame. */
    final int flushInput() {
        return app.onHide();
    }

    final void moveTo(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    final void select(UiElement element) {
        GameState.currentScene.clampToBounds(offsetX, offsetY, element);
    }

    final void releaseSelection() {
        offsetX = 0;
        offsetY = 0;
    }
}
