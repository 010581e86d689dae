/*
 * Sprite layer carrying label text and layout settings; updateTweens calls resetAndShow and
 * returns this for chaining.
 */
package com.jalmeno.zqzr.ui;

final class GuideLabel
extends SpriteLayer {
    int x2 = 0;
    int y2 = 0;
    String text = "";
    int size = 0;
    String color = "";
    int align = 0;
    int lineCount = 0;
    int flags2 = 0;

    public final GuideLabel updateTweens() {
        super.resetAndShow();
        return this;
    }
}
