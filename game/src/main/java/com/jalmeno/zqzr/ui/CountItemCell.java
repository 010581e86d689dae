/*
 * An item slot with an added text label. bind sets up the base slot at a fixed 88 by 88 size,
 * creates the label in the overlay scene, anchors it at 90 percent of the cell on each axis and
 * returns 0; onRelease2 releases the label if bind created one.
 */
package com.jalmeno.zqzr.ui;

final class CountItemCell extends ItemSlot {
    TextLabel countLabel;

    CountItemCell() {
        this.countLabel = null;
    }

    public final int bind(DisplayObject parentNode, int baseType, int itemId, int width, int count) {
        super.setup(parentNode, baseType, itemId, 88, 88, -1, false, 20, false, false, 0, false, false);
        this.countLabel = new TextLabel().updateTweens();
        this.countLabel.init(this, 0, 0, GlobalServices.sceneManager.overlayScene, "", -1, -1);
        // A negative count leaves the label text empty.
        if (count >= 0) {
            this.countLabel.setText(String.valueOf(count) + "" + String.valueOf(width));
        }
        this.countLabel.setPercentX(90.0f);
        this.countLabel.setPercentY(90.0f);
        this.countLabel.setPivotMode(6);
        return 0;
    }

    public final CountItemCell build() {
        super.create();
        return this;
    }

    @Override
    public final int onRelease2() {
        if (this.countLabel != null) {
            this.countLabel.release();
        }
        return 0;
    }
}
