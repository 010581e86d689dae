/*
 * Builds a PendingLoadIterator whose current field starts at the leftmost PendingLoadTreeNode of
 * tree; tree must be non-null.
 */
package com.jalmeno.zqzr.ui;

final class StringValueView {
   StringValueTreeMap tree = null;

   public final PendingLoadIterator iterator() {
      PendingLoadIterator cursor = new PendingLoadIterator();
      PendingLoadTreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         // Walks left from the root, so a root without a left child is itself the start.
         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.current = node;
      return cursor;
   }
}
