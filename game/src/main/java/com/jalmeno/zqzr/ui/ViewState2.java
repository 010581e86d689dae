/*
 * Holds integer origin and anchor coordinates, a zoom starting at 1, and an animation tree created
 * as an AscendingRotatingTree.
 */
package com.jalmeno.zqzr.ui;

final class ViewState2
{
    int originX;
    int originY;
    int anchorX;
    int anchorY;
    float zoom;
    RotatingTree animation;

    ViewState2() {
        this.originX = 0;
        this.originY = 0;
        this.anchorX = 0;
        this.anchorY = 0;
        this.zoom = 1.0f;
        this.animation = new AscendingRotatingTree();
    }
}
