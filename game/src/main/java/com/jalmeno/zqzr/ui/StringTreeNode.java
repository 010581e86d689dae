package com.jalmeno.zqzr.ui;

/**
 * All child and parent links start null, so a fresh node is a lone leaf.
 */
final class StringTreeNode {
   String text = "";
   StringTreeNode right = null;
   StringTreeNode left = null;
   ResourceNode payload = null;
   int height = 0;
   StringTreeNode parent = null;
}
