package com.jalmeno.zqzr.ui;

final class EntrySetView {
   StringObjectTreeMap tree = null;

   /**
    * Cursor starts at tree.first(); tree must be non-null before calling.
    */
   public final ParticleNodeIterator cursor() {
      ParticleNodeIterator cursor = new ParticleNodeIterator();
      cursor.cursor = this.tree.first();
      return cursor;
   }
}
