/*
 * Display object that updateTweens sets to type 7 and marks loaded; onTouchAt attaches it to a
 * parent at the touch point, then calls onInit.
 */
package com.jalmeno.zqzr.ui;

class PopupLayer extends DisplayObject {

    public PopupLayer updateTweens() {
        this.type = -1;
        this.type = 7;
        this.resetTransform();
        this.loaded = true;
        return this;
    }
    public final void onTouchAt(DisplayObject notifyObj, int touchX, int touchY) {
        setParent(notifyObj);
        setPosition((float)touchX, (float)touchY);
        onInit();
    }
}
