package com.jalmeno.zqzr.ui;

/**
 * Links start null; key and color start at zero until set.
 */
final class DropNode {
   int key = 0;
   DropNode right = null;
   DropNode left = null;
   GuideText value = null;
   int color = 0;
   DropNode parent = null;
}
