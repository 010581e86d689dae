/*
 * Yields each PlayerPropertyNode's payload, advancing cursor through successor; next needs the
 * non-null cursor that hasNext reports.
 */
package com.jalmeno.zqzr.ui;

final class ListNodeIterator {

    PlayerPropertyNode cursor;

    {
        cursor = null;
    }

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final PlayerProperty next()
    {
        PlayerPropertyNode current = cursor;
        cursor = cursor.successor();
        return current.payload;
    }

}
