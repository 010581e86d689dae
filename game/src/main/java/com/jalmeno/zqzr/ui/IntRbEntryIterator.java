package com.jalmeno.zqzr.ui;

final class IntRbEntryIterator {
   IntRbEntryMap tree = null;

   /**
    * Walks right from the root to the rightmost node, where TreeSetIterator's mirrored step
    * starts; an empty tree gives a null current.
    */
   public final TreeSetIterator iterator() {
      TreeSetIterator cursor = new TreeSetIterator();
      IndexedSpriteImageTreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         while(node.right != null) {
            node = node.right;
         }
      }

      cursor.current = node;
      return cursor;
   }
}
