/*
 * Holds a count starting at zero beside an empty ascending int-pair tree.
 */
package com.jalmeno.zqzr.ui;

final class ListHolder {
    int count = 0;
    AscendingIntPairTree list = new AscendingIntPairTree();
}
