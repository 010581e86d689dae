package com.jalmeno.zqzr.ui;

/**
 * Cursor of a StringTreeCursor view; current starts at null until the view sets it.
 */
final class StringKeyCursor {
   StringKeyNode current = null;
}
