/*
 * A tree node with an int key, parent and child links, an EliteInfo data field and a color flag
 * that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntFirstNode {
   IntFirstNode left = null;
   EliteInfo data = null;
   int key = 0;
   IntFirstNode right = null;
   int color = 0;
   IntFirstNode parent = null;
}
