package com.jalmeno.zqzr.ui;

final class KeyView {
   IntKeyTreeMap tree = null;

   /**
    * Cursor starts at tree.firstNode(); tree must be non-null before calling.
    */
   public final KeyCursor cursor() {
      KeyCursor cursor = new KeyCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
