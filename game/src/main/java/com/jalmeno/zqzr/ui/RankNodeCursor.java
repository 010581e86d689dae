package com.jalmeno.zqzr.ui;

/**
 * Position of an in-order walk over GuildLayer's rank tree (a RotationRbTree); current is the
 * node to visit next, null past the last one.
 */
final class RankNodeCursor {
    GuideLabelNode current = null;
}
