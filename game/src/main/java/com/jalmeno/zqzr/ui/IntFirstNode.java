package com.jalmeno.zqzr.ui;

/**
 * All child and parent links start null, so a fresh node is a lone leaf.
 */
final class IntFirstNode {
   IntFirstNode left = null;
   EliteInfo payload = null;
   int key = 0;
   IntFirstNode right = null;
   int height = 0;
   IntFirstNode parent = null;
}
