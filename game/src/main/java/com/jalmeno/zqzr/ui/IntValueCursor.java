package com.jalmeno.zqzr.ui;

/**
 * Cursor of an IntTreeCursor view; current starts at null until the view sets it.
 */
final class IntValueCursor {
   SuccessorTreeNode current = null;
}
