/*
 * Builds a MapIterator whose current field starts at the leftmost RbNode of tree; tree must be set
 * before calling.
 */
package com.jalmeno.zqzr.ui;

final class TreeCursor {
   RedBlackBase tree = null;

   public final MapIterator iterator() {
      MapIterator cursor = new MapIterator();
      RbNode node;
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         // Walks left links from the root down to the first node in order.
         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.current = node;
      return cursor;
   }
}
