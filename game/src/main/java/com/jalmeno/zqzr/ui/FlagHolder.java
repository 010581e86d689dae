/*
 * Two flags, paused and visible, both false initially; release does nothing.
 */
package com.jalmeno.zqzr.ui;

class FlagHolder {
    FlagHolder() {
    }

    boolean paused = false;
    boolean visible = false;

    public void release() {

    }
}
