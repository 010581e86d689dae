package com.jalmeno.zqzr.ui;

/**
 * Holds the PvP goods tree that ArenaLayer walks in key order.
 */
final class BagHolder {
    IntKeyNodeRbTree tree = null;
}
