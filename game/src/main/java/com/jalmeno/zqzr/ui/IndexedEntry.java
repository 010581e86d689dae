package com.jalmeno.zqzr.ui;

/**
 * Entry held by IndexedEntryTreeNode (the nodes of IndexedEntryTreeMap); no member of it is read anywhere in the game, so it declares none.
 */
final class IndexedEntry {
}
