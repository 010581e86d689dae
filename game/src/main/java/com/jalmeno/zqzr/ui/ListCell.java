/*
 * Extends AnimationSprite with row and column indexes, an item count, a label, a row size and
 * padding, all starting at zero or empty.
 */
package com.jalmeno.zqzr.ui;

class ListCell extends AnimationSprite
{
    int rowIndex;
    int colIndex;
    int itemCount;
    String label;
    int rowWidth;
    int rowHeight;
    int paddingX;
    int paddingY;

    ListCell() {
        this.rowIndex = 0;
        this.colIndex = 0;
        this.itemCount = 0;
        this.label = "";
        this.rowWidth = 0;
        this.rowHeight = 0;
        this.paddingX = 0;
        this.paddingY = 0;
    }

    /**
     * Runs the inherited prepare and returns this for chaining.
     */
    public final ListCell prepareCell() {
        super.prepare();
        return this;
    }
}
