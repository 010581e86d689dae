package com.jalmeno.zqzr.ui;

/**
 * The game's app object as the renderer drives it (SceneManager extends it). A SceneHandler calls
 * onInit on the first GL frame, onUpdate on every tick and onHide on every drawn frame; onShow is
 * the loading hook.
 */
abstract class AppDelegate {
    public abstract int onInit();

    public abstract int onUpdate();

    public abstract int onShow();

    public abstract int onHide();
}
