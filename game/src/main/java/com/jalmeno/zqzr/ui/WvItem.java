package com.jalmeno.zqzr.ui;

/**
 * Entry held by UnlinkableNodeWv (the nodes of WvList); no member of it is read anywhere in the game, so it declares none.
 */
final class WvItem {
}
