package com.jalmeno.zqzr.ui;

final class KeyView {
   IntKeyTreeMap tree = null;

   /**
    * Cursor starts at tree.firstNode(); tree must be non-null before calling.
    */
   public final LinkCursor cursor() {
      LinkCursor cursor = new LinkCursor();
      cursor.current = this.tree.first();
      return cursor;
   }

   /**
    * Iterates the payloads in key order from tree.first(); tree must be non-null.
    */
   public final ListNodeIterator iterator() {
      ListNodeIterator iterator = new ListNodeIterator();
      iterator.cursor = this.tree.first();
      return iterator;
   }
}
