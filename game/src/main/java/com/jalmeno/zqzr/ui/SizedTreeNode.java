/*
 * A tree node with parent and child links, a SheetKey payload, an int key and a height counter.
 */
package com.jalmeno.zqzr.ui;

final class SizedTreeNode {
   SizedTreeNode left = null;
   SizedTreeNode right = null;
   SizedTreeNode parent = null;
   SheetKey payload = null;
   int key = 0;
   int height = 0;

   /**
    * Returns total plus the node count of this subtree; a lone leaf turns 5 into 6, and a node
    * with two leaf children turns 0 into 3.
    */
   public final int countUpTo(int total) {
      if(this.left != null) {
         total = this.left.countUpTo(total);
      }

      if(this.right != null) {
         total = this.right.countUpTo(total);
      }

      return total + 1;
   }
}
