/*
 * Walks StageDetailNode objects in tree order through parent and child links and returns each
 * value; cursor is null once the last node has been returned.
 */
package com.jalmeno.zqzr.ui;

final class SpriteNodeIterator {

    StageDetailNode cursor;

    {
        cursor = null;
    }

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final StageDetail next()
    {
        StageDetailNode current = cursor;
        // move to the in-order successor
        if (cursor.right == null) {
            StageDetailNode node = cursor;
            StageDetailNode previous;
            // Each pass moves up one level; a parent reached from its left side is the successor.
            do {
                previous = node;
                node = previous.parent;
                if (node == null) {
                    break;
                }
            } while (previous == node.right);
            cursor = node;
        } else {
            StageDetailNode node = cursor.right;
            while (node.left != null) {
                node = node.left;
            }
            cursor = node;
        }
        return current.value;
    }

}
