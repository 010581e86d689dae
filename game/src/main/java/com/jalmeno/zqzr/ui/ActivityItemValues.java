package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: the values view of an ActivityItemMap.
 */
final class ActivityItemValues {
   ActivityItemMap map = null;

   /**
    * The cursor starts at the map's first node; it holds null for an empty map.
    */
   public final ActivityItemIterator iterator() {
      ActivityItemIterator cursor = new ActivityItemIterator();
      cursor.cursor = this.map.first();
      return cursor;
   }
}
