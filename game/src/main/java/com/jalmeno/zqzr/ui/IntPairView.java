package com.jalmeno.zqzr.ui;

final class IntPairView {
   IntPairNodeTree tree = null;

   /**
    * Iterates the pairs in tree order from tree.first(); tree must be non-null.
    */
   public final RedBlackIterator iterator() {
      RedBlackIterator iterator = new RedBlackIterator();
      iterator.current = this.tree.first();
      return iterator;
   }
}
