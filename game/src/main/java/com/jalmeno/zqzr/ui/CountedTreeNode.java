package com.jalmeno.zqzr.ui;

final class CountedTreeNode {
   int key = 0;
   CountedTreeNode right = null;
   CountedTreeNode left = null;
   ServerRequest payload = null;
   int color = 0;
   CountedTreeNode parent = null;

   /**
    * Adds this subtree's node count to total; a node with two leaf children returns total + 3.
    */
   public final int countBefore(int total) {
      if(this.left != null) {
         total = this.left.countBefore(total);
      }

      if(this.right != null) {
         total = this.right.countBefore(total);
      }

      return total + 1;
   }

   /**
    * In-order successor through parent links; returns null for the last node.
    */
   public final CountedTreeNode successor() {
      CountedTreeNode node = this;
      CountedTreeNode next;
      if(this.right != null) {
         for(next = this.right; next.left != null; next = next.left) {
            ;
         }
      } else {
         // Climbs while arriving from a right child; the first ancestor reached from its left is
         // next.
         for(next = this.parent; next != null && node == next.right; ) {
            node = next;
            next = next.parent;
         }
      }

      return next;
   }
}
