package com.jalmeno.zqzr.ui;

/**
 * A node of the guild review tree (GuildLayer.reviewItems, an IntKeyRbTree): the request row keyed
 * by its id. All links start null, so a fresh node is a lone leaf.
 */
final class GuideTimerNode {
   int key = 0;
   GuideTimerNode right = null;
   GuideTimerNode left = null;
   GuideTimer value = null;
   int color = 0;
   GuideTimerNode parent = null;
}
