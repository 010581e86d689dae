/*
 * Creates a BoxNodeIterator whose cursor starts at tree.firstNode(); tree must be set before
 * cursor() is called.
 */
package com.jalmeno.zqzr.ui;

final class ValueTreeView {
   ItemCountTreeMap tree = null;

   public final BoxNodeIterator cursor() {
      BoxNodeIterator cursor = new BoxNodeIterator();
      cursor.cursor = this.tree.firstNode();
      return cursor;
   }
}
