package com.jalmeno.zqzr.ui;

/**
 * Cursor of an IntStringTreeMap; cursor starts at null until the map sets it.
 */
final class IntStringCursor {
   IntTextTreeNode cursor = null;

   public final boolean hasNext() {
      return this.cursor != null;
   }

   // Returns cursor and steps to the next key. Larger keys sit on the left in this map, so the
   // walk from first() goes right to left.
   public final IntTextTreeNode next() {
      IntTextTreeNode current = this.cursor;
      IntTextTreeNode node = current;
      if(node.left != null) {
         for(node = node.left; node.right != null; node = node.right);
      } else {
         IntTextTreeNode parent = node.parent;
         while(parent != null && node == parent.left) {
            node = parent;
            parent = parent.parent;
         }
         node = parent;
      }
      this.cursor = node;
      return current;
   }
}
