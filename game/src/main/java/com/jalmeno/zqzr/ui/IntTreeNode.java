/*
 * A tree node with an int key, parent and child links, a Color2 value and a color flag that starts
 * at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntTreeNode {
   int key = 0;
   IntTreeNode right = null;
   IntTreeNode left = null;
   Color2 value = null;
   int color = 0;
   IntTreeNode parent = null;
}
