/*
 * Builds an ImageNodeIterator whose cursor starts at the leftmost RewardInfoNode of tree; tree
 * must be set before calling.
 */
package com.jalmeno.zqzr.ui;

final class ReversedIntKeyTreeFactory {
   ReversedIntKeyTree tree = null;

   public final ImageNodeIterator cursor() {
      ImageNodeIterator cursor = new ImageNodeIterator();
      RewardInfoNode node;
      // An empty tree leaves the cursor null, so iteration yields nothing.
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.cursor = node;
      return cursor;
   }
}
