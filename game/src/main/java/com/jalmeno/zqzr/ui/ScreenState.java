/*
 * Holds one screen's data: a name that starts empty, an index that starts at zero, and three
 * int-keyed tree collections created empty on construction.
 */
package com.jalmeno.zqzr.ui;

final class ScreenState {
    ScreenState() {
        this.position = new AscendingRedBlackIntFirstMap();
        this.name = "";
        this.timer = new AscendingReversedIntTree();
        this.counter = new AscendingReversedIntTreeMap();
        this.index = 0;
    }

    String name;
    AscendingReversedIntTreeMap counter;
    AscendingRedBlackIntFirstMap position;
    AscendingReversedIntTree timer;
    int index;
}
