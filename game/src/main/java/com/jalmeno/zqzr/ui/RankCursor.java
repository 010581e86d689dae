package com.jalmeno.zqzr.ui;

/**
 * Position of a walk over a VpList (ArenaLayer's PvP rank bands): the list and its current link.
 */
final class RankCursor {
	VpList list = null;
	ChainLinkVp node = null;
}
