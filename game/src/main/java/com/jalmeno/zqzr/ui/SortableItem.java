package com.jalmeno.zqzr.ui;

/**
 * Entry held by SortableNode (the nodes of SortableLinkList); no member of it is read anywhere in the game, so it declares none.
 */
final class SortableItem {
}
