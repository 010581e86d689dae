package com.jalmeno.zqzr.ui;

/**
 * Entry held by TextItemNode, as NodeIterator returns it; no member of it is read anywhere in the game, so it declares none.
 */
final class TextContent {
}
