package com.jalmeno.zqzr.ui;

final class EntryView {
   StringSetTreeMap tree = null;

   /**
    * Cursor starts at tree.first(); tree must be set before this call.
    */
   public final EffectNodeIterator iterator() {
      EffectNodeIterator cursor = new EffectNodeIterator();
      cursor.cursor = this.tree.first();
      return cursor;
   }
}
