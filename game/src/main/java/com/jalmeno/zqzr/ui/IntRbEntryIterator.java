package com.jalmeno.zqzr.ui;

final class IntRbEntryIterator {
   IntRbEntryMap tree = null;

   /**
    * Walks left from the root to the first node; an empty tree gives a null current.
    */
   public final TreeSetIterator iterator() {
      TreeSetIterator cursor = new TreeSetIterator();
      IndexedSpriteImageTreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.current = node;
      return cursor;
   }
}
