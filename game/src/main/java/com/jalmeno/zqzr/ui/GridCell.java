/*
 * Layout cell that treats its first child as its content, with type 18 marking an object as a
 * cell. setContent moves an object in, swapping contents when the object comes from another cell,
 * and getContent reads the first child back.
 */
package com.jalmeno.zqzr.ui;

class GridCell extends DisplayObject {
    float cellWidth = 50;
    float cellHeight = 50;

    GridCell(){

    }


    public boolean canSwapWith(GridCell other) {
        return true;
    }

    public final GridCell updateTweens() {
        {
            this.type = -1;
            // Type 18 is what setContent checks on an object's parent to tell that it came from a
            // cell.
            this.type = 18;
            this.resetTransform();
            this.loaded = true;
        }
        return this;
    }
    public final void place(DisplayObject panel, int width, int height) {
        this.setParent(panel);
        this.setWidth(width);
        this.setHeight(height);
        this.onInit();
    }


    /*
     Puts obj into this cell. When obj comes from another cell, the current
     content moves into that cell, so the two cells swap contents.
     */
    public final void setContent(DisplayObject obj) {
        // Cases: obj already the content does nothing; null releases the current content; an
        // unparented obj joins an empty cell but reports a failure if the cell is occupied; an obj
        // whose parent is not a cell is ignored.
        DisplayObject current = null;

        if (this.childList != null && this.childList.size() != 0) {
            current = this.childList.first();
        } else {
            current = null;
        }


        if (obj != current) {
            if (obj != null) {
                if (obj.parent != null) {
                    if (obj.parent.type == 18) {

                        if (current != null) {
                            GridCell oldParent2 = (GridCell) Util.castTo(GridCell.class, obj.parent);
                            // The current content leaves first, so the cell is empty when obj
                            // arrives.
                            current.setParent(null);

                            // Screen positions are converted to local coordinates so both objects
                            // start where they already appear; transPercentX and transPercentY
                            // then take them toward cellWidth and cellHeight as percents, 50 by
                            // default.
                            float oldLeft = this.convertToLocalX(obj.screenX, this, false);
                            float oldTop = this.convertToLocalY(obj.screenY, this, false);
                            float preX = this.convertToLocalX(current.screenX, oldParent2, false);
                            float preY = this.convertToLocalY(current.screenY, oldParent2, false);



                            obj.setParent(this);
                            obj.setX(oldLeft);
                            obj.setY(oldTop);
                            obj.transPercentX((int) cellWidth, 100);
                            obj.transPercentY((int)cellHeight);



                            // current goes into obj's former cell, completing the swap.
                            current.setParent(oldParent2);
                            current.setX(preX);
                            current.setY(preY);
                            current.transPercentX((int) cellWidth, 100);
                            current.transPercentY((int) cellHeight);


                        } else {
                            Util.castTo(GridCell.class, obj.parent);
                            float oldLeft = this.convertToLocalX(obj.screenX, this, false);
                            float oldTop = this.convertToLocalY(obj.screenY, this, false);
                            obj.setParent(this);
                            obj.setX(oldLeft);
                            obj.setY(oldTop);
                            obj.transPercentX((int) cellWidth, 100);
                            obj.transPercentY((int)cellHeight);

                        }
                    }
                } else {
                    if (current != null) {
                        Util.fail("[sCell:Content] pls sure old content will discard manual");
                    } else {
                        obj.setParent(this);
                        // A new object is set straight to the percent position, with no move from
                        // its screen position.
                        obj.setPercentX(cellWidth);
                        obj.setPercentY(cellHeight);

                    }
                }
            } else {

                if (current != null) {
                    current.release();

                }
            }
        }
    }

    /**
     * Returns the first child, or null when the cell has no children.
     */
    public final DisplayObject getContent() {
        DisplayObject current = null;

            if (this.childList != null) {

                if (this.childList.size() != 0) {
                    current = this.childList.first();
                }
            }


        return current;
    }
}
