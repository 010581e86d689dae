/*
 * A tree node with an int key, parent and child links, a PlayerInfo payload and a height counter
 * that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntIndexNode {
   int key = 0;
   IntIndexNode right = null;
   IntIndexNode left = null;
   PlayerInfo payload = null;
   int height = 0;
   IntIndexNode parent = null;
}
