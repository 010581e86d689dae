/*
 * Creates an IntLookupCursor whose current field starts at tree.firstNode(); tree must be non-null
 * when cursor() runs.
 */
package com.jalmeno.zqzr.ui;

final class IntTreeIterator {
   IntLookupTree tree = null;

   public final IntLookupCursor cursor() {
      IntLookupCursor cursor = new IntLookupCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
