package com.jalmeno.zqzr.ui;

/**
 * Iterator of a SortableLinkList; list and cursor start at null until the list sets them.
 */
final class SortableIterator {
   SortableLinkList list = null;
   SortableNode cursor = null;
}
