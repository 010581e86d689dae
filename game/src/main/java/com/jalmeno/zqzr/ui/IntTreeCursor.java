/*
 * Creates an IntValueCursor whose current field starts at tree.firstNode(); tree must be set
 * before cursor() is called.
 */
package com.jalmeno.zqzr.ui;

final class IntTreeCursor {
   RemovableIntTreeMap tree = null;

   public final IntValueCursor cursor() {
      IntValueCursor cursor = new IntValueCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
