package com.jalmeno.zqzr.ui;

/**
 * Position of a walk over the guild shop tree (GuildLayer.shopItems); current is null once the
 * walk has passed the last node.
 */
final class ShopNodeCursor {
  GuideCounterNode current = null;
}
