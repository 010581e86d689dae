package com.jalmeno.zqzr.ui;

/**
 * Cursor of a StrKeyFirstTree; node starts at null until the tree sets it.
 */
final class SortedTextCursor {
   TextTreeNode node = null;
}
