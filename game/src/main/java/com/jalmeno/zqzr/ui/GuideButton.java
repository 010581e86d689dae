/*
 * Sprite layer carrying button strings and a state; updateTweens resets, shows and returns it.
 */
package com.jalmeno.zqzr.ui;

final class GuideButton
extends SpriteLayer {
    String name2 = "";
    int state6 = 0;
    String text = "";
    String icon = "";
    String action = "";

    public final GuideButton updateTweens() {
        super.resetAndShow();
        return this;
    }
}
