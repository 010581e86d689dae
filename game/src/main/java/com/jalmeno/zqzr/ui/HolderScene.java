package com.jalmeno.zqzr.ui;

/**
 * Popup layer holding an index and a ButtonMap. init only runs updateTweens.
 */
class HolderScene extends PopupLayer {
    int index = 0;
    ButtonMap info = new ButtonMap();

    public final HolderScene init() {
        super.updateTweens();
        return this;
    }
}
