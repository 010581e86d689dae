/*
 * A tree node with an int key, parent and child links, a ViewBase data field and a color flag that
 * starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntSortedNode {
   int key = 0;
   IntSortedNode right = null;
   IntSortedNode left = null;
   ViewBase data = null;
   IntSortedNode parent = null;
   int color = 0;
}
