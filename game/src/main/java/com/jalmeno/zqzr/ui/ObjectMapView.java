package com.jalmeno.zqzr.ui;

final class ObjectMapView {
   ObjectTreeMap tree = null;

   /**
    * Cursor starts at tree.firstNode(); tree must be non-null before calling.
    */
   public final ObjectMapCursor cursor() {
      ObjectMapCursor cursor = new ObjectMapCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
