/*
 * Builds a StrokeNodeIterator whose cursor starts at the leftmost StrokeNode of tree; tree must be
 * set before calling.
 */
package com.jalmeno.zqzr.ui;

final class StrokeTreeFactory {
   StrokeTree tree = null;

   public final StrokeNodeIterator cursor() {
      StrokeNodeIterator cursor = new StrokeNodeIterator();
      StrokeNode node;
      // With a null root the cursor stays null, so iteration yields nothing.
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.cursor = node;
      return cursor;
   }
}
