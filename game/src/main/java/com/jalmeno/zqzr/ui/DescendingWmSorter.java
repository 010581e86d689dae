/*
 * Orders treasure instances by sortKey, from highest to lowest.
 */
package com.jalmeno.zqzr.ui;

final class DescendingWmSorter extends WmSorter {
    @Override
    public final int compare(TreasureInstance a, TreasureInstance b) {
        // A larger key sorts first: a=5, b=3 gives -2, so a comes first.
        return b.sortKey - a.sortKey;
    }
}
