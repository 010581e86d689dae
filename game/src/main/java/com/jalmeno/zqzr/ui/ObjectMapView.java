package com.jalmeno.zqzr.ui;

final class ObjectMapView {
   IntObjectTreeMap2 tree = null;

   /**
    * Cursor starts at tree.first(); tree must be non-null before calling.
    */
   public final MeshNodeIterator iterator() {
      MeshNodeIterator cursor = new MeshNodeIterator();
      cursor.cursor = this.tree.first();
      return cursor;
   }
}
