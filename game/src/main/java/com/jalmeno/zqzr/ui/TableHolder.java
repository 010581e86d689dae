/*
 * Holds a count starting at zero beside an empty ascending int-keyed table.
 */
package com.jalmeno.zqzr.ui;

final class TableHolder {
    int count = 0;
    AscendingIntKeyTable table = new AscendingIntKeyTable();
}
