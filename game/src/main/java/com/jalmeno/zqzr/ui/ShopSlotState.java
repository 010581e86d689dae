package com.jalmeno.zqzr.ui;

/**
 * Plain holder whose three counters all start at zero.
 */
final class ShopSlotState extends LabelInfo {
    int slotIndex;
    int slotCount;
    int slotFlag;

    public ShopSlotState() {
        this.slotIndex = 0;
        this.slotCount = 0;
        this.slotFlag = 0;
    }
}
