/*
 * Yields each NamedSpriteImageTreeNode's payload, advancing cursor through successor; next needs a
 * non-null cursor, which hasNext reports.
 */
package com.jalmeno.zqzr.ui;

final class ParticleNodeIterator {

    NamedSpriteImageTreeNode cursor;

    {
        cursor = null;
    }

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final SpriteImage next()
    {
        NamedSpriteImageTreeNode current = cursor;
        cursor = cursor.successor();
        return current.payload;
    }

}
