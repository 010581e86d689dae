/*
 * Builds a StringKeyCursor whose current field starts at the leftmost StringKeyNode of tree; tree
 * must be set first.
 */
package com.jalmeno.zqzr.ui;

final class StringTreeCursor {
   StringKeyTreeMap tree = null;

   public final StringKeyCursor cursor() {
      StringKeyCursor cursor = new StringKeyCursor();
      StringKeyNode node;
      // An empty tree leaves current null, so iteration yields nothing.
      if(this.tree.root == null) {
         node = null;
      } else {
         node = this.tree.root;

         while(node.left != null) {
            node = node.left;
         }
      }

      cursor.current = node;
      return cursor;
   }
}
