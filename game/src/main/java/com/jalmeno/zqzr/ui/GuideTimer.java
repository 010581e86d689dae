/*
 * Sprite layer with timer fields; updateTweens calls resetAndShow and returns this for chaining.
 */
package com.jalmeno.zqzr.ui;

final class GuideTimer
extends SpriteLayer {
    String name3 = "";
    int duration = 0;
    int elapsed = 0;
    String tag3 = "0";
    int repeat = 0;

    public final GuideTimer updateTweens() {
        super.resetAndShow();
        return this;
    }
}
