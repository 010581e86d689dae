/*
 * Records one touch: setTarget stores the position and index and marks the point valid, while
 * clear resets it to index -1 at 0,0, marks it invalid and returns it for chaining.
 */
package com.jalmeno.zqzr.ui;

final class TouchPoint {
    int index = 0;
    int x = 0;
    int y = 0;
    boolean valid = false;

    TouchPoint() {
    }

    public final int setTarget(int x2, int y2, int i) {
        this.x = x2;
        this.y = y2;
        this.index = i;
        this.valid = true;
        return 0;
    }

    public final TouchPoint clear() {
        this.index = -1;
        this.x = 0;
        this.y = 0;
        this.valid = false;
        return this;
    }
}
