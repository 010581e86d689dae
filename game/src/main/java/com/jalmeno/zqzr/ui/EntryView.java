package com.jalmeno.zqzr.ui;

final class EntryView {
   EntryTreeMap tree = null;

   /**
    * Cursor starts at tree.firstNode(); tree must be set before this call.
    */
   public final EntryIterator cursor() {
      EntryIterator cursor = new EntryIterator();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
