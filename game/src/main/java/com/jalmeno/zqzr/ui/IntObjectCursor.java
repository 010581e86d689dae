package com.jalmeno.zqzr.ui;

/**
 * Cursor of a TreeIterator view; current starts at null until the view sets it.
 */
final class IntObjectCursor {
   WidgetTreeNode current = null;
}
