package com.jalmeno.zqzr.ui;

/**
 * Cursor of a ReversedIntCursor; current starts at null until it is set.
 */
final class ReversedIntIterator {
   StageDetailNode current = null;

   public final boolean hasNext() {
      return current != null;
   }

   /**
    * Returns the current stage and moves to the in-order successor: the leftmost node of the right
    * subtree, else the first ancestor reached from a left child; null after the last.
    */
   public final StageDetail next() {
      StageDetailNode node = current;
      StageDetailNode next;
      if (node.right != null) {
         for (next = node.right; next.left != null; next = next.left) {
         }
      } else {
         StageDetailNode child = node;
         for (next = node.parent; next != null && child == next.right; next = next.parent) {
            child = next;
         }
      }
      current = next;
      return node.value;
   }
}
