/*
 * Builds a LayerNodeIterator whose cursor starts at the leftmost DialogViewTreeNode of tree; tree
 * must be non-null.
 */
package com.jalmeno.zqzr.ui;

final class StringMapView {
   StringTreeMap tree = null;

   public final LayerNodeIterator iterator() {
      LayerNodeIterator cursor = new LayerNodeIterator();
      DialogViewTreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         // Descends left links only, ending at the first node in order.
         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.cursor = node;
      return cursor;
   }
}
