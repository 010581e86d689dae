/*
 * Yields each IntValueTreeNode's int value, advancing cursor with successor until it is null, as
 * hasNext reports.
 */
package com.jalmeno.zqzr.ui;

final class IntNodeIterator {

    IntValueTreeNode cursor;

    {
        cursor = null;
    }

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final int next()
    {
        IntValueTreeNode current = cursor;
        cursor = cursor.successor();
        return current.value;
    }

}
