/*
 * Creates a StackIterator whose current field starts at tree.firstNode(); tree must be set before
 * iterator() is called.
 */
package com.jalmeno.zqzr.ui;

final class StackView {
   IntTreeMap2 tree = null;

   public final StackIterator iterator() {
      StackIterator cursor = new StackIterator();
      cursor.current = this.tree.firstNode();
      return cursor;
   }
}
