package com.jalmeno.zqzr.ui;

final class ListTreeView {
   ListTreeMap tree = null;

   /**
    * Cursor starts at tree.firstNode(); tree must be set before this call.
    */
   public final ListTreeCursor cursor() {
      ListTreeCursor cursor = new ListTreeCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
