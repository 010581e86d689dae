package com.jalmeno.zqzr.ui;

final class IntNodeTreeView {
   IntIntTreeMap tree = null;

   /**
    * Walks right from the root to the rightmost node, the smallest key as in IntIntTreeMap.first(),
    * where IntValueTreeNode.successor starts; an empty tree gives a null current.
    */
   public final IntNodeIterator cursor() {
      IntNodeIterator cursor = new IntNodeIterator();
      IntValueTreeNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         while(node.right != null) {
            node = node.right;
         }
      }

      cursor.cursor = node;
      return cursor;
   }
}
