/*
 * Holds a single CountedTreeNode reference in node, starting as null.
 */
package com.jalmeno.zqzr.ui;

final class BufferSlot {
    CountedTreeNode node;

    {
        node = null;
    }
}
