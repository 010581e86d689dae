package com.jalmeno.zqzr.ui;

/**
 * A link of a VpList that carries one pvp rank band (GuideRect: MinRank, MaxRank and the Coin
 * and Prestige awards); ConfigLoader.loadPvp links one in for each row.
 */
class ChainLink extends ChainLinkVp {
	GuideRect value = null;
}
