/*
 * Base for PlayerRecordNode trees that subclasses order through compare; both rotations relink
 * parent and child pointers, keep the in-order sequence intact, and replace root when the top node
 * moves.
 */
package com.jalmeno.zqzr.ui;

abstract class RotatingTree {
   PlayerRecordNode root = null;

   public abstract int compare(int first, int second);

   /**
    * node.right must be non-null: that child B takes node's place, node becomes B's left child,
    * and node inherits B's old left subtree as its right.
    */
   public final int rotateLeft(PlayerRecordNode node) {
      PlayerRecordNode pivot = node.right;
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
    * Mirror image of rotateLeft; node.left must be non-null and becomes the new parent of node.
    */
   public final int rotateRight(PlayerRecordNode node) {
      PlayerRecordNode pivot = node.left;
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
