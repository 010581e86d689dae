package com.jalmeno.zqzr.ui;

/**
 * Node of an ObjectRbTree; links start null.
 */
final class ObjectTreeNode {
   ObjectTreeNode right = null;
   ObjectTreeNode left = null;
   ObjectTreeNode parent = null;
}
