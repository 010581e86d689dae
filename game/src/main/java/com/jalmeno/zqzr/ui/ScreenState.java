package com.jalmeno.zqzr.ui;

/**
 * Every field starts non-null or zero: the name is empty and the index is 0.
 */
final class ScreenState {
    ScreenState() {
        this.position = new IntSubtractOrderPosition();
        this.name = "";
        this.timer = new IntSubtractOrderTimer();
        this.counter = new IntSubtractOrderCounter();
        this.index = 0;
    }

    String name;
    IntSubtractOrderCounter counter;
    IntSubtractOrderPosition position;
    IntSubtractOrderTimer timer;
    int index;
}
