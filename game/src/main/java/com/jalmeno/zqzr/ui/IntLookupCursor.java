package com.jalmeno.zqzr.ui;

/**
 * Cursor of an IntTreeIterator; current starts at null until the iterator sets it.
 */
final class IntLookupCursor {
   IntTreeNode current = null;
}
