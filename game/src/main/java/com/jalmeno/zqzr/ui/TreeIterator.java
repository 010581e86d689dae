/*
 * firstNode returns an IntObjectCursor whose current field starts at tree.firstNode(); tree must
 * be non-null.
 */
package com.jalmeno.zqzr.ui;

final class TreeIterator {
   IntObjectTreeMap tree = null;

   public final IntObjectCursor firstNode() {
      IntObjectCursor cursor = new IntObjectCursor();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
