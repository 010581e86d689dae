package com.jalmeno.zqzr.ui;

final class EntrySetView {
   StringObjectTreeMap tree = null;

   /**
    * Cursor starts at tree.firstNode(); tree must be non-null before calling.
    */
   public final StringObjectCursor cursor() {
      StringObjectCursor cursor = new StringObjectCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
