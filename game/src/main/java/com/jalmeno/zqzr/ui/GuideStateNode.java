/*
 * A tree node with a String key (empty at first), child and parent links, a GuideStateData value
 * and a height counter.
 */
package com.jalmeno.zqzr.ui;

final class GuideStateNode {
   String key = "";
   GuideStateNode right = null;
   GuideStateNode left = null;
   GuideStateData value = null;
   int height = 0;
   GuideStateNode parent = null;
}
