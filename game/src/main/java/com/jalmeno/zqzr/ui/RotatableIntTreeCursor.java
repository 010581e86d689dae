/*
 * Builds a CursorNodeIterator whose current field starts at the leftmost RateNode of tree; tree
 * must be non-null.
 */
package com.jalmeno.zqzr.ui;

final class RotatableIntTreeCursor {
   RotatableIntTree tree = null;

   public final CursorNodeIterator cursor() {
      CursorNodeIterator cursor = new CursorNodeIterator();
      RateNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         // Follows left children from the root down to the first node in order.
         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.current = node;
      return cursor;
   }
}
