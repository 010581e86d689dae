package com.jalmeno.zqzr.ui;

/**
 * Entry held by StackItemLinkNode; no member of it is read anywhere in the game, so it declares none.
 */
final class StackItem {
}
