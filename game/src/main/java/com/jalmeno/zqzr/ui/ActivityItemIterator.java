package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: walks an activity's items in key order by next().
 */
final class ActivityItemIterator {

    ActivityItemNode cursor = null;

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final ActivityItem next()
    {
        ActivityItemNode current = cursor;
        cursor = cursor.next();
        return current.payload;
    }

}
