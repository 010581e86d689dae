/*
 * createSnapshot returns a SortedMapCursor whose current field starts at tree.firstNode(); tree
 * must be non-null.
 */
package com.jalmeno.zqzr.ui;

final class SortedMapView {
   AbstractStringTreeMap tree = null;

   public final SortedMapCursor createSnapshot() {
      SortedMapCursor cursor = new SortedMapCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
