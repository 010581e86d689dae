package com.jalmeno.zqzr.ui;

/**
 * Entry held by AnimInfoNode (the nodes of StrKeyMap); no member of it is read anywhere in the game, so it declares none.
 */
final class AnimInfo {
}
