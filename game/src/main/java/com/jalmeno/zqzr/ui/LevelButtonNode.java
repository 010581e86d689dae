/*
 * A tree node with an int key, parent and child links, a LevelButton value and a color flag that
 * starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class LevelButtonNode {
   int key = 0;
   LevelButtonNode right = null;
   LevelButtonNode left = null;
   LevelButton value = null;
   int color = 0;
   LevelButtonNode parent = null;
}
