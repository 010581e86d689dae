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
	int id = 0;
	String name = "";
	int icon = 0;
	String description = "";
	int star = 0;
	int cate = 0;
	int sex = 0;
	int exp = 0;
	int quality = 0;
	/**
	 * Price the package and item tips show for selling the gift.
	 */
	int salePrice = 0;
}
