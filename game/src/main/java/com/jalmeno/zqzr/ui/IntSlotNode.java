/*
 * A tree node with an int key, parent and child links, a ScreenState payload and a height counter
 * that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntSlotNode {
   int key = 0;
   IntSlotNode right = null;
   IntSlotNode left = null;
   ScreenState payload = null;
   int height = 0;
   IntSlotNode parent = null;
}
