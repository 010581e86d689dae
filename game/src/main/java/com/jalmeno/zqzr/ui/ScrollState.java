/*
 * Holds integer origin coordinates, a count and a VpList of bounds created per instance.
 */
package com.jalmeno.zqzr.ui;

final class ScrollState
{
    int originX;
    int originY;
    int count;
    VpList bounds;

    ScrollState() {
        this.originX = 0;
        this.originY = 0;
        this.count = 0;
        this.bounds = new VpList();
    }
}
