/*
 * Dialog for choosing how many of an item to use, from 0 up to a maximum passed in its handler
 * arguments. getLevel wires the buttons once and fills the item view on each call. onLoad handles
 * the +1, +10, -1, -10 and OK buttons by tag and refreshes the remaining-count labels. OK sends
 * useItem for a positive count, notifies the owning dialog and unloads; onOpen clamps the count
 * into range.
 */
package com.jalmeno.zqzr.ui;

final class ItemCountDialog extends ViewBase {
    boolean needInit = true;
    Button2 addTenBtn = null;
    Button2 addBtn = null;
    Button2 minusTenBtn = null;
    Button2 minusBtn = null;
    Button2 okBtn = null;
    TextLabel countText = null;
    SpriteLayer iconLayer = null;
    TextLabel itemNameText = null;
    TextLabel itemNumText = null;
    TextLabel useNumText = null;
    int maxCount = 0;
    int itemId = 0;

    @Override
    public final int getLevel() {
        // Children are looked up and tagged only on the first call; the tags set here are the
        // strings onLoad compares, and each button's root object is this dialog.
        if (needInit) {
            needInit = false;
            addTenBtn = (Button2) Util.castTo(Button2.class, findByName("add_ten", -2, 0, 0));
            addBtn = (Button2) Util.castTo(Button2.class, findByName("add", -2, 0, 0));
            minusTenBtn = (Button2) Util.castTo(Button2.class, findByName("minus_ten", -2, 0, 0));
            minusBtn = (Button2) Util.castTo(Button2.class, findByName("minus", -2, 0, 0));
            okBtn = (Button2) Util.castTo(Button2.class, findByName("select_ok_btn", -2, 0, 0));
            countText = (TextLabel) Util.castTo(TextLabel.class, findByName("count_content", -2, 0, 0));
            iconLayer = (SpriteLayer) Util.castTo(SpriteLayer.class, findByName("layer_icon", -2, 0, 0));
            itemNameText = (TextLabel) Util.castTo(TextLabel.class, findByName("item_name", -2, 0, 0));
            itemNumText = (TextLabel) Util.castTo(TextLabel.class, findByName("item_num", -2, 0, 0));
            useNumText = (TextLabel) Util.castTo(TextLabel.class, findByName("item_usenum", -2, 0, 0));
            addTenBtn.tagName = "add_ten";
            addBtn.tagName = "add";
            minusTenBtn.tagName = "minus_ten";
            minusBtn.tagName = "minus";
            okBtn.tagName = "select_ok_btn";
            addTenBtn.setRootObject(this);
            minusTenBtn.setRootObject(this);
            addBtn.setRootObject(this);
            minusBtn.setRootObject(this);
            okBtn.setRootObject(this);
        }
        // Handler argument 0 is the maximum count and 1 the item id, both trimmed before
        // parseIntSafe.
        maxCount = Util.parseIntSafe(this.handler.get(0).trim());
        itemId = Util.parseIntSafe(this.handler.get(1).trim());
        LabeledItem itemInfo = GlobalServices.configLoader.gameRules.get(itemId);
        ItemSlot widget = new ItemSlot().create();
        widget.setup(iconLayer, 4, itemId, ((int) (iconLayer.width)), ((int) (iconLayer.height)), 1, false, 20, false, false, 0, true, false);
        String tierColor = String.valueOf(ConfigLoader.getTierIndex(itemInfo.quality));
        String label = GlobalServices.configLoader.localize(itemInfo.name);
        itemNameText.setText("<C" + tierColor + ">" + label + "<CE>");
        // The count starts at 1, so both labels show max - 1; e.g. max 5 shows 4.
        countText.setText("1");
        itemNumText.setText("剩余数量:" + String.valueOf(maxCount - 1));
        useNumText.setText("还可以使用" + String.valueOf(maxCount - 1) + "次");
        return 0;
    }

    @Override
    public final int onLoad(DisplayObject text) {
        if (text.tagName.compareTo("add") == 0) {
            int value = Util.parseIntSafe(countText.text.trim()) + 1;
            // Increments clamp at maxCount: count 1 plus add_ten with max 5 gives 5, and the
            // labels then show 0.
            value = (value > maxCount) ? maxCount : value;
            countText.setText(String.valueOf(value));
        }
        if (text.tagName.compareTo("add_ten") == 0) {
            int value = Util.parseIntSafe(countText.text.trim()) + 10;
            value = (value > maxCount) ? maxCount : value;
            countText.setText(String.valueOf(value));
        }
        if (text.tagName.compareTo("minus") == 0) {
            int value = Util.parseIntSafe(countText.text.trim()) - 1;
            // Decrements stop at 0.
            value = (value <= 0) ? 0 : value;
            countText.setText(String.valueOf(value));
        }
        if (text.tagName.compareTo("minus_ten") == 0) {
            int value2 = Util.parseIntSafe(countText.text.trim()) - 10;
            value2 = (value2 <= 0) ? 0 : value2;
            countText.setText(String.valueOf(value2));
        }
        if (text.tagName.compareTo("select_ok_btn") == 0) {
            // A count of 0 skips useItem but still notifies the dialog and closes.
            if (Util.parseIntSafe(countText.text.trim()) > 0) {
                GlobalServices.gameApi.useItem(itemId, Util.parseIntSafe(countText.text.trim()));
            }
            StringList msg = new StringList();
            // The target dialog, if there is one, gets onInput with an empty list; otherwise the
            // overlay's active dialog does.
            if (Util.castTo(DialogView.class, target) != null) {
                ((DialogView) Util.castTo(DialogView.class, target)).onInput(msg);
            } else if (GlobalServices.sceneManager.overlay.activeDialog != null) {
                GlobalServices.sceneManager.overlay.activeDialog.onInput(msg);
            }
            unload();
        }
        // Runs after every tag, keeping both labels at maxCount minus the shown count.
        itemNumText.setText("剩余数量:" + String.valueOf(maxCount - Util.parseIntSafe(countText.text.trim())));
        useNumText.setText("还可以使用" + String.valueOf(maxCount - Util.parseIntSafe(countText.text.trim())) + "次");
        return 0;
    }

    @Override
    public final int onOpen() {
        // Clamps the shown count into 0..maxCount; nothing is done before getLevel has found
        // countText.
        if (countText != null) {
            int value = Util.parseIntSafe(countText.text.trim());
            if (maxCount < value) {
                countText.setText(String.valueOf(maxCount));
            }
            if (value < 0) {
                countText.setText("0");
            }
        }
        return 0;
    }

    public final ItemCountDialog build() {
        super.init();
        return this;
    }

    /**
     * Releases the count label if it was found.
     */
    @Override
    public final int onClose() {
        if (countText != null) {
            countText.release();
        }
        return 0;
    }
}
