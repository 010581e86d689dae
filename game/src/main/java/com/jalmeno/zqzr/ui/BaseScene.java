/*
 * A plain scene record with a name and a count; getType and getLayer both return 0.
 */
package com.jalmeno.zqzr.ui;

class BaseScene {
    String name = "";
    int count = 0;

    public int getType() {
        return 0;
    }

    public int getLayer() {
        return 0;
    }

    BaseScene() {
    }
}
