/*
 * Sprite layer with position, count, text and index; updateTweens resets, shows and returns it.
 */
package com.jalmeno.zqzr.ui;

final class GuideCounter
extends SpriteLayer {
    int x3 = 0;
    int y3 = 0;
    int count = 0;
    String text = "";
    int index = 0;

    public final GuideCounter updateTweens() {
        super.resetAndShow();
        return this;
    }
}
