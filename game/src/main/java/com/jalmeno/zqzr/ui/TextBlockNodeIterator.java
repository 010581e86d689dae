package com.jalmeno.zqzr.ui;

/**
 * Steps by successor(). The cursor starts null, so a fresh iterator has no elements.
 */
final class TextBlockNodeIterator {

    TextBlockCountedNode cursor;

    {
        cursor = null;
    }

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final TextBlockValue next()
    {
        TextBlockCountedNode current = cursor;
        cursor = cursor.successor();
        return current.value;
    }

}
