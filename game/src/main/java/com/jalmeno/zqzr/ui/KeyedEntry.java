package com.jalmeno.zqzr.ui;

/**
 * Entry held by KeyedEntryTreeNode (the nodes of KeyedEntryTreeMap); no member of it is read anywhere in the game, so it declares none.
 */
final class KeyedEntry {
}
