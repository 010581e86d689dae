/*
 * A tree node with a String key (empty at first), child and parent links, a ResourceNode value and
 * a color flag.
 */
package com.jalmeno.zqzr.ui;

final class StringTreeNode {
   String key = "";
   StringTreeNode right = null;
   StringTreeNode left = null;
   ResourceNode value = null;
   int color = 0;
   StringTreeNode parent = null;
}
