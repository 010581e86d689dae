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
    * Steps over the tree's PlayerProperty values in key order; tree must be non-null.
    */
   public final ListNodeIterator iterator() {
      ListNodeIterator it = new ListNodeIterator();
      it.cursor = this.tree.first();
      return it;
   }
}
