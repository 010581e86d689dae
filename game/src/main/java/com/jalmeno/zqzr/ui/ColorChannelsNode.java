/*
 * A tree node with an int key, parent and child links, a ColorChannels value and a height counter
 * that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class ColorChannelsNode {
   int key = 0;
   ColorChannelsNode right = null;
   ColorChannelsNode left = null;
   ColorChannels value = null;
   int height = 0;
   ColorChannelsNode parent = null;
}
