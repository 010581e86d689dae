package com.jalmeno.zqzr.ui;

final class ValueTreeView {
   ValueTreeMap tree = null;

   /**
    * Cursor starts at tree.firstNode(); tree must be non-null before calling.
    */
   public final ValueTreeCursor cursor() {
      ValueTreeCursor cursor = new ValueTreeCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
