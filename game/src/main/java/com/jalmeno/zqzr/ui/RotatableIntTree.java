package com.jalmeno.zqzr.ui;

/**
 * Red-black tree of the world boss drop rates (RateNode), ordered by the subclass's compare.
 * ConfigLoader.loadWorldBoss inserts into it and calls the rotations.
 */
abstract class RotatableIntTree {
   RateNode root = null;

   public abstract int compare(int first, int second);

   /**
    * Needs node.right non-null; the right child takes node's place.
    */
   public final int rotateLeft(RateNode node) {
      RateNode pivot = node.right;
      node.right = pivot.left;
      if(pivot.left != null) {
         pivot.left.parent = node;
      }

      pivot.parent = node.parent;
      if(node.parent != null) {
         if(node == node.parent.left) {
            node.parent.left = pivot;
         } else {
            node.parent.right = pivot;
         }
      } else {
         this.root = pivot;
      }

      pivot.left = node;
      node.parent = pivot;
      return 0;
   }

   /**
    * Mirror of rotateLeft; needs node.left non-null.
    */
   public final int rotateRight(RateNode node) {
      RateNode pivot = node.left;
      node.left = pivot.right;
      if(pivot.right != null) {
         pivot.right.parent = node;
      }

      pivot.parent = node.parent;
      if(node.parent != null) {
         if(node == node.parent.right) {
            node.parent.right = pivot;
         } else {
            node.parent.left = pivot;
         }
      } else {
         this.root = pivot;
      }

      pivot.right = node;
      node.parent = pivot;
      return 0;
   }
}
