package com.jalmeno.zqzr.ui;

/**
 * A tree of IntPair entries (the liveness tasks' [task id, progress] pairs that the city scene
 * sums); a null root means the tree is empty.
 */
final class IntPairNodeTree {
   IntPairTreeNode root = null;

   /**
    * The leftmost node, or null for an empty tree.
    */
   public final IntPairTreeNode first() {
      IntPairTreeNode node = this.root;
      if (node != null) {
         while (node.left != null) {
            node = node.left;
         }
      }
      return node;
   }

   public final IntPairView values() {
      IntPairView view = new IntPairView();
      view.tree = this;
      return view;
   }
}
