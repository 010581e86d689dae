/*
 * Builds a CellNodeIterator whose cursor starts at the leftmost IntVector3TreeNode of tree; tree
 * must be non-null.
 */
package com.jalmeno.zqzr.ui;

final class IntRbMapFactory {
   IntRbMap tree = null;

   public final CellNodeIterator iterator() {
      CellNodeIterator cursor = new CellNodeIterator();
      IntVector3TreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         // Descends left links only, so the root is used when it has no left child.
         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.cursor = node;
      return cursor;
   }
}
