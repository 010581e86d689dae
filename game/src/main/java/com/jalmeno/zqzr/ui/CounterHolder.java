/*
 * Holds a count starting at zero beside an empty ascending int-to-string tree map.
 */
package com.jalmeno.zqzr.ui;

final class CounterHolder {
    int count = 0;
    AscendingIntStringTreeMap store = new AscendingIntStringTreeMap();
}
