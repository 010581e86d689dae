/*
 * Creates an AnimSlot whose node field starts at tree.first(); tree must be non-null before
 * cursor() is called.
 */
package com.jalmeno.zqzr.ui;

final class ListTreeView {
   StringTreeIndex tree = null;

   public final AnimSlot cursor() {
      AnimSlot cursor = new AnimSlot();
      cursor.node = this.tree.first();
      return cursor;
   }
}
