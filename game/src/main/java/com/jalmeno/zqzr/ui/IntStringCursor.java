package com.jalmeno.zqzr.ui;

/**
 * Cursor of an IntStringTreeMap; cursor starts at null until the map sets it.
 */
final class IntStringCursor {
   IntTextTreeNode cursor = null;
}
