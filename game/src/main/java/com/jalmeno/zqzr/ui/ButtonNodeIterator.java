/*
 * Gives each ListHolderNode's list in in-order sequence, starting wherever cursor was set; next
 * needs a non-null cursor, so call hasNext first.
 */
package com.jalmeno.zqzr.ui;

final class ButtonNodeIterator {

    ListHolderNode cursor;

    {
        cursor = null;
    }

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final ListHolder next()
    {
        ListHolderNode current = cursor;

        // move to the in-order successor
        if (cursor.right == null) {
            ListHolderNode node = cursor;

            ListHolderNode previous;
            // Keep climbing while the node came up as a right child; the first ancestor entered
            // from the left comes next, or null past the root.
            do {
                previous = node;
                node = node.parent;

                if (node == null) {
                    break;
                }
            } while (previous == node.right);

            cursor = node;
        } else {
            ListHolderNode node = cursor.right;
            while (node.left != null) {
                node = node.left;
            }
            cursor = node;
        }
        return current.list;
    }

}
