package com.jalmeno.zqzr.ui;

final class StrokeNodeIterator {

    IntLookupValueNode cursor;

    {
        cursor = null;
    }

    /**
     * The cursor must be non-null before each call, and it becomes null after the last node.
     */
    public final IntLookupValue next()
    {
        IntLookupValueNode current = cursor;

        // move to the in-order successor
        if (cursor.right == null) {
            IntLookupValueNode node = cursor;

            IntLookupValueNode previous;
            // Climbs while arriving from a right child. The first parent reached from a left child
            // comes next.
            do {
                previous = node;
                node = node.parent;
                if (node == null) {
                    break;
                }
            } while (previous == node.right);

            cursor = node;
        } else {
            IntLookupValueNode node = cursor.right;
            while (node.left != null) {
                node = node.left;
            }
            cursor = node;
        }
        return current.value;
    }

}
