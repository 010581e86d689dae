package com.jalmeno.zqzr.ui;

/**
 * Popup layer holding an index and a DisplayList. init only runs updateTweens.
 */
class HolderScene extends PopupLayer {
    int index = 0;
    DisplayList info = new DisplayList();

    public final HolderScene init() {
        super.updateTweens();
        return this;
    }
}
