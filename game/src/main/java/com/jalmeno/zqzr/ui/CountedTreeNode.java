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
    * Next node through parent links, stepping leftward from IntTreeMap2.firstNode (the rightmost,
    * smallest key) so keys come in ascending order; returns null for the leftmost node.
    */
   public final CountedTreeNode successor() {
      CountedTreeNode node = this;
      CountedTreeNode next;
      if(this.left != null) {
         for(next = this.left; next.right != null; next = next.right) {
            ;
         }
      } else {
         // Climbs while arriving from a left child; the first ancestor reached from its right is
         // next.
         for(next = this.parent; next != null && node == next.left; ) {
            node = next;
            next = next.parent;
         }
      }

      return next;
   }
}
