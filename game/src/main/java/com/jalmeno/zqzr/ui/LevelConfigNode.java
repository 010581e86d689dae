/*
 * A tree node with an int key, parent and child links, an LvUpConfig value and a height counter
 * that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class LevelConfigNode {
   int key = 0;
   LevelConfigNode right = null;
   LevelConfigNode left = null;
   LvUpConfig value = null;
   int height = 0;
   LevelConfigNode parent = null;
}
