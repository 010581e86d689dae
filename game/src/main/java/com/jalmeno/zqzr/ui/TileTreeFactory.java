/*
 * Builds a TileNodeIterator whose cursor starts at the leftmost ResultHolderTreeNode of tree; tree
 * must be non-null.
 */
package com.jalmeno.zqzr.ui;

final class TileTreeFactory {
   IntResultHolderTreeMap tree = null;

   public final TileNodeIterator cursor() {
      TileNodeIterator cursor = new TileNodeIterator();
      ResultHolderTreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         // Follows left children from the root, so the first node in order becomes the start.
         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.cursor = node;
      return cursor;
   }
}
