/*
 * Returns the ActivityInfo value of each StrokeNode in in-order sequence; next dereferences
 * cursor, so it must be checked for null first, and null marks the end.
 */
package com.jalmeno.zqzr.ui;

final class StrokeNodeIterator {

    StrokeNode cursor;

    {
        cursor = null;
    }

    public final ActivityInfo next()
    {
        StrokeNode current = cursor;

        // move to the in-order successor
        if (cursor.right == null) {
            StrokeNode node = cursor;

            StrokeNode previous;
            do {
                previous = node;
                node = node.parent;
                if (node == null) {
                    break;
                }
            } while (previous == node.right);

            cursor = node;
        } else {
            // With a right subtree present, descend to its leftmost node.
            StrokeNode node = cursor.right;
            while (node.left != null) {
                node = node.left;
            }
            cursor = node;
        }
        return current.value;
    }

}
