/*
 * Builds a LookupIterator whose current field starts at the leftmost LayerTreeNode of tree; tree
 * must be non-null.
 */
package com.jalmeno.zqzr.ui;

final class IntMapView {
   RedBlackIntMap2 tree = null;

   public final LookupIterator cursor() {
      LookupIterator cursor = new LookupIterator();
      LayerTreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         // Following left links from the root ends at the first node in order.
         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.current = node;
      return cursor;
   }
}
