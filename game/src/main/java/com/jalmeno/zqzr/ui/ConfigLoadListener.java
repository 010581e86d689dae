package com.jalmeno.zqzr.ui;

/** Told by ConfigLoader.loadTable when the 55th config table has been loaded. */
interface ConfigLoadListener {
    int onConfigLoaded();
}
